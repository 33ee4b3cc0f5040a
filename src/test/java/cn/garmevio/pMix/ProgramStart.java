package cn.garmevio.pMix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.pMix.welcome.output.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pmix.server.StubServer;

/**
 * The program's start (README): the stand-in servers run, CoreApplication starts, then
 * WelcomeActivity and each screen it leads to (the guide's start button is tapped); the host runs
 * the services the screens start. A PNG of each screen goes to target/screens.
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the person allows what the app asks for
        Application app = RuntimeEnvironment.getApplication();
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
            ViewPager guide = activity.findViewById(R.id.guild_viewpager);
            if (guide != null) {
                // the person pages to the guide's last page and taps its start button
                guide.setCurrentItem(2, false);
                // (the swipe's end: the last page stands in the window)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                Finger.tap(activity.findViewById(R.id.btn_start));
            }
            runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("[WelcomeActivity, GuideActivity, MainActivity]", shown.toString());
    }

    /** The host's part: work services that were started run to their end; other services are started. */
    public static void runStartedServices(Application app) throws Exception {
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            Class<?> type = Class.forName(service.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(type.asSubclass(Service.class), service).create().startCommand(0, 1);
            }
        }
    }

    /** A PNG of the activity's window; one not yet shown is laid out at the screen's size first. */
    public static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
