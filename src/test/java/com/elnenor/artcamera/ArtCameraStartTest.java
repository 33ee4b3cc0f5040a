/*
 * Drives SplashActivity and GuildPagerActivity under Robolectric and checks which activity each
 * kind of start leads to. The first-start flag is the "isFirst" boolean in the "spData"
 * preferences. Tests that want a later start write false there before the splash is built. The
 * splash moves on only after a delay, so tests advance the main looper's clock by 2000 ms before
 * reading the next started activity. The guide test runs ResGet by hand with the same action the
 * splash sends, which is what lets the guide's start button go on to MainActivity.
 */
package com.elnenor.artcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.elnenor.artcamera.bean.beanMaterials.AdvertDB;
import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.config.AppConfig;
import com.elnenor.artcamera.resOprate.ResGet;
import com.elnenor.artcamera.ui.Activities.GuildPagerActivity;
import com.elnenor.artcamera.ui.Activities.MainActivity;
import com.elnenor.artcamera.ui.Activities.SplashActivity;
import com.elnenor.artcamera.utils.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The older copy's start (I1) and its guide (I2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
public class ArtCameraStartTest {

    private Application app;

    @Before
    public void setUp() {
        // Storage is marked mounted before any activity or service is built, so code that checks
        // the external storage state finds it available in every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    /** First start: the bundled list is written into the icons table, unpacking starts, and the guide opens after two seconds. */
    @Test
    public void firstStartWritesBundlesAndOpensGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records a started service's intent without running it, so no unpacking
        // happens during this test; the last test runs ResGet explicitly.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ResGet.class.getName(), service.getComponent().getClassName());
        assertEquals("解压开始", service.getAction());
        List<Icons> icons = ArtCameraApplication.getDaoSession().getIconsDao().loadAll();
        // Five rows are written on a first start; rows are keyed by a string id, which is what
        // load takes below.
        assertEquals(5, icons.size());
        Icons tattoo = ArtCameraApplication.getDaoSession().getIconsDao().load("38078");
        assertEquals(4, tattoo.getPos());
        assertEquals("icon/tattoo.png", tattoo.getPath());
        // Id "38062" is at position 0 and "38078" at position 4, so the written order is checked
        // at both checked ends.
        assertEquals(0, ArtCameraApplication.getDaoSession().getIconsDao().load("38062").getPos());

        // idleFor runs every main-looper task posted with a delay of up to 2000 ms. With a shorter
        // idle the splash's delayed navigation has not run, and getNextStartedActivity returns
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(GuildPagerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A later start with no advert to show goes to the home screen. */
    @Test
    public void laterStartWithoutAdvertOpensHome() {
        // commit writes synchronously, so the flag is already stored when the splash reads it
        // during setup.
        app.getSharedPreferences("spData", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a later start nothing is written to the icons table.
        assertTrue(ArtCameraApplication.getDaoSession().getIconsDao().loadAll().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** A later start whose stored adverts all have probability 0 shows none and goes to the home screen. */
    @Test
    public void laterStartWithNeverPickedAdvertOpensHome() {
        // Locale.CANADA gives English day and month names for the EEE and MMM fields of this
        // pattern.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.CANADA);
        // The row's window runs from now minus 3,600,000 ms (one hour) to now plus the same, so
        // the current time falls inside it; the row still must not lead to an advert.
        ArtCameraApplication.getDaoSession().getAdvertDBDao().insert(new AdvertDB("spring.png", null, null, null, "0", "3",
                format.format(new Date(System.currentTimeMillis() - 3600_000L)), format.format(new Date(System.currentTimeMillis() + 3600_000L)),
                null, null, 0, "/none", AppConfig.debug));
        app.getSharedPreferences("spData", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The guide clears the first-start flag; its start button waits for the unpacking of the bundled material, then opens home, and the app is marked usable. */
    @Test
    public void guideWaitsForUnpackingThenOpensHome() {
        // Building the guide alone clears the flag. It is read back with a default of true, so a
        // missing key would also fail the check.
        GuildPagerActivity guide = Robolectric.buildActivity(GuildPagerActivity.class).setup().get();
        assertFalse(app.getSharedPreferences("spData", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        // Before unpacking has finished, a click only shows the wait view and starts nothing.
        guide.findViewById(com.elnenor.artcamera.R.id.guild_start).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(com.elnenor.artcamera.R.id.wait_res_opreat).getVisibility());
        assertEquals(null, shadowOf(guide).getNextStartedActivity());

        // handleIntent runs ResGet's work synchronously on the test thread. When it returns, the
        // waiting guide has already started MainActivity and stored canPlayApp as true.
        Robolectric.buildIntentService(ResGet.class, new Intent(app, ResGet.class).setAction("解压开始")).create().handleIntent();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("spData", Context.MODE_PRIVATE).getBoolean("canPlayApp", false));
        // The unpacked material for id "38062" is now readable through DatabaseManager, with one
        // image list entry.
        assertEquals("diy", DatabaseManager.getInstance().getMaterials("38062").get(0).getName());
        assertEquals(1, DatabaseManager.getInstance().getImageAList("38062").size());
    }
}
