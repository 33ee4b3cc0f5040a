package cn.garmevio.pMix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pmix.server.StubServer;

/**
 * The legacy pages' start (README): the stand-in servers run, CoreApplication starts, then the
 * pages' host MainActivity; it shows the boot page while its start's work runs, then the main
 * menu. A PNG of each goes to target/screens/legacy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyProgramStart {

    @Test
    public void startsTheLegacyHostAndSavesEachScreen() throws Exception {
        StubServer.startAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(System.getProperty("screens.dir", "target/screens"), "legacy");
        dir.mkdirs();
        List<String> shown = new ArrayList<>();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity host = controller.get();
        ViewGroup root = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        View boot = root.getChildAt(root.getChildCount() - 1);
        save(host, new File(dir, "1-" + boot.getClass().getSimpleName() + ".png"));
        shown.add(boot.getClass().getSimpleName());
        controller.start().postCreate(null).resume().visible();
        // the host's part: the start's threads work while the main loop turns
        for (int i = 0; i < 200 && boot.getParent() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View menu = ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        save(host, new File(dir, "2-" + menu.getClass().getSimpleName() + ".png"));
        shown.add(menu.getClass().getSimpleName());
        assertEquals("[WelcomePage, MainPage]", shown.toString());
    }

    private static void save(MainActivity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) { // not yet shown: laid out at the screen's size
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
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
