package com.elnenor.artcamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.garmevio.pMix.ProgramStart;
import com.elnenor.artcamera.ui.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pmix.server.StubServer;

/**
 * The older copy's start (README): the stand-in servers run, ArtCameraApplication starts, then
 * SplashActivity and each screen it leads to (the guide's start button and home's blend button
 * are tapped); the host runs
 * the work services the screens start. A PNG of each screen goes to target/screens/artcamera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtCameraProgramStart {

    @Test
    public void startsFromSplashAndSavesEachScreen() throws Exception {
        StubServer.startAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(System.getProperty("screens.dir", "target/screens"), "artcamera");
        dir.mkdirs();
        List<String> shown = new ArrayList<>();
        Intent next = new Intent(app, SplashActivity.class);
        for (int i = 0; i < 4 && next != null; i++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            ProgramStart.save(activity, new File(dir, (i + 1) + "-" + type.getSimpleName() + ".png"));
            shown.add(type.getSimpleName());
            View start = activity.findViewById(R.id.guild_start);
            if (start != null) {
                // the person pages to the guide's last page and taps its start button
                ((ViewPager) activity.findViewById(R.id.guild_viewpager)).setCurrentItem(2);
                start.performClick();
            }
            View blend = activity.findViewById(R.id.iv_merrage);
            if (blend != null) blend.performClick();
            ProgramStart.runStartedServices(app);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("[SplashActivity, GuildPagerActivity, MainActivity, EditActivity]", shown.toString());
    }
}
