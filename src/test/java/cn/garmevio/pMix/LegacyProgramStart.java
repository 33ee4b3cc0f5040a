package cn.garmevio.pMix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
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
        ProgramStart.save(host, new File(dir, "1-" + boot.getClass().getSimpleName() + ".png"));
        shown.add(boot.getClass().getSimpleName());
        controller.start().postCreate(null).resume().visible();
        // the host's part: the start's threads work while the main loop turns
        for (int i = 0; i < 200 && boot.getParent() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View menu = ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        ProgramStart.save(host, new File(dir, "2-" + menu.getClass().getSimpleName() + ".png"));
        shown.add(menu.getClass().getSimpleName());
        assertEquals("[WelcomePage, MainPage]", shown.toString());
    }
}
