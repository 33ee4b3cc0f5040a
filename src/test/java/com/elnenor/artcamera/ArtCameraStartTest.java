package com.elnenor.artcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.resOprate.ResGet;
import com.elnenor.artcamera.ui.Activities.AssitActivity;
import com.elnenor.artcamera.ui.Activities.GuildPagerActivity;
import com.elnenor.artcamera.ui.Activities.MainActivity;
import com.elnenor.artcamera.ui.Activities.SplashActivity;
import com.elnenor.artcamera.utils.upData.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

/** The older copy's start (I1), its guide (I2) and its unlock by share (I6). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
public class ArtCameraStartTest {

    private Application app;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ShareSDK.shared.clear();
        ShareSDK.completeShares = false;
    }

    /** First start: the app asks for updates, the bundled list is written into the icons table, unpacking starts, and the guide opens after two seconds. */
    @Test
    public void firstStartWritesBundlesAndOpensGuide() {
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ResGet.class.getName(), service.getComponent().getClassName());
        assertEquals("解压开始", service.getAction());
        List<Icons> icons = ArtCameraApplication.getDaoSession().getIconsDao().loadAll();
        assertEquals(5, icons.size());
        Icons tattoo = ArtCameraApplication.getDaoSession().getIconsDao().load("38078");
        assertEquals(4, tattoo.getPos());
        assertEquals("icon/tattoo.png", tattoo.getPath());
        assertEquals(0, ArtCameraApplication.getDaoSession().getIconsDao().load("38062").getPos());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(GuildPagerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A later start with no advert to show goes to the home screen. */
    @Test
    public void laterStartWithoutAdvertOpensHome() {
        app.getSharedPreferences("spData", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(ArtCameraApplication.getDaoSession().getIconsDao().loadAll().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The guide clears the first-start flag; its start button waits for the unpacking, then opens home, and the app is marked usable. */
    @Test
    public void guideWaitsForUnpackingThenOpensHome() {
        GuildPagerActivity guide = Robolectric.buildActivity(GuildPagerActivity.class).setup().get();
        assertFalse(app.getSharedPreferences("spData", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        guide.findViewById(com.elnenor.artcamera.R.id.guild_start).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(com.elnenor.artcamera.R.id.wait_res_opreat).getVisibility());
        assertEquals(null, shadowOf(guide).getNextStartedActivity());

        Robolectric.buildIntentService(ResGet.class, new Intent(app, ResGet.class).setAction("解压开始")).create().handleIntent();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("spData", Context.MODE_PRIVATE).getBoolean("canPlayApp", false));
    }

    /** Unlock by share: the code the home screen gives WeChat shares to WeChat; with no completed share the material stays locked (791). */
    @Test
    public void unlockShareGoesToTheChosenPlatformAndStaysLockedUnlessShared() {
        Intent intent = new Intent(app, AssitActivity.class).putExtra("type", 10000).putExtra("text", "Tattoo")
                .putExtra("url", "http://www.share.example/art_camera/wap/").putExtra("thumbUrl", "http://img.example/t.png");
        AssitActivity locked = Robolectric.buildActivity(AssitActivity.class, intent).setup().get();
        assertEquals("Wechat", ShareSDK.shared.get(0).platform);
        assertEquals(791, shadowOf(locked).getResultCode());
        assertTrue(locked.isFinishing());

        ShareSDK.completeShares = true;
        AssitActivity shared = Robolectric.buildActivity(AssitActivity.class, intent.putExtra("type", 10005)).setup().get();
        assertEquals("SinaWeibo", ShareSDK.shared.get(1).platform);
        assertEquals(790, shadowOf(shared).getResultCode());
    }
}
