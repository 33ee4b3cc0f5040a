package cn.garmevio.pMix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.garmevio.pMix.welcome.output.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pmix.server.StubServer;

/**
 * The program's start (README): the stand-in servers run, CoreApplication starts, then
 * WelcomeActivity and each screen it leads to; a PNG of each screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    /** The servers are up before the app starts (its start already calls them), as on a device. */
    @BeforeClass public static void servers() {
        StubServer.startAll();
    }

    @Test public void startsFromWelcomeAndSavesEachScreen() throws Exception {
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // the person allows what the app asks for
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        List<String> shown = new ArrayList<>();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        for (int i = 0; i < 4 && next != null && next.getComponent() != null; i++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            save(activity, new File(dir, (i + 1) + "-" + type.getSimpleName() + ".png"));
            shown.add(type.getSimpleName());
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("WelcomeActivity", shown.get(0));
        assertTrue("the welcome screen leads on: " + shown, shown.size() > 1);
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
