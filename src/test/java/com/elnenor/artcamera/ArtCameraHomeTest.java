/*
 * Robolectric tests of the home screen, each run on a database that setUp seeds with three
 * material icons. They tap an icon into the editor, drive the share unlock through the material
 * centre's unlock provider and AssitActivity, let a backgrounded home fetch a button advert, open
 * the sample page, and check the unlock flags handed to the material centre and how a broadcast
 * lifts them. ShareSDK keeps its share log and completion switch in static fields, so tearDown
 * resets both after every test. The advert test sets the server's reply through ArtCameraServer's
 * static maps and reads the calls back from its request list.
 */
package com.elnenor.artcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.greendao.IconsDao;
import com.elnenor.artcamera.ui.Activities.AssitActivity;
import com.elnenor.artcamera.ui.Activities.EditActivity;
import com.elnenor.artcamera.ui.Activities.MainActivity;
import com.elnenor.artcamera.ui.Activities.SampleShowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.MaterialUnlockProvider;
import cn.garmevio.materialcenter.ui.aty.MaterialCenterActivity;
import cn.sharesdk.framework.ShareSDK;
import pmix.server.ArtCameraServer;
import pmix.server.StubServer;

/** The older copy's home (I3): its material icons, the editor they open, the unlock flags it gives the material centre, and its unlock by share (I6). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
public class ArtCameraHomeTest {

    /**
     * The Robolectric application, used to send the unlock broadcast that home's receiver handles.
     */
    private Application app;
    /**
     * Icon table of the app's DAO session; setUp writes into it, and the unlock test reads the
     * updated row back by material id.
     */
    private IconsDao icons;

    @Before
    public void setUp() {
        // Reports external storage as mounted before any screen is built, so every test sees the
        // same storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        icons = ArtCameraApplication.getDaoSession().getIconsDao();
        // The ninth argument is the material id, which load uses as the key and which travels as
        // the "id" extra. The seventh is what getIsFree returns. Only the third row has the true
        // flag and the "share" type that the centre test expects to need unlocking.
        icons.insert(new Icons(5, 1, "经典合成", false, true, "icon/diy.png", "free", "null", "38062", false));
        icons.insert(new Icons(4, 2, "Tattoo", false, true, "icon/tattoo.png", "free", "null", "38078", false));
        icons.insert(new Icons(3, 3, "遮罩象限", true, true, "icon/quadrantmask.png", "share", "null", "38081", false));
    }

    /** The icons are laid out by position; tapping one opens the editor on its material. */
    @Test
    public void iconsOpenTheEditorOnTheirMaterial() {
        // setup() runs create, start and resume, so home builds its icon row from the seeded
        // table.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper so the icon views exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = home.findViewById(R.id.ll_icons);
        // One child per seeded row; the advert test expects a fourth child only once an advert
        // joins.
        assertEquals(3, page.getChildCount());
        // Index 1 is expected to be the Tattoo row, and the click goes to the item's picture view.
        page.getChildAt(1).findViewById(R.id.iv_item_home).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the material id as a string extra named "id".
        assertEquals("38078", next.getStringExtra("id"));
    }

    /** Unlock by share (I6): the material centre's WeChat unlock opens the share helper for result 590, which shares to WeChat
     *  and answers locked (791) unless the share completes (790). */
    @Test
    public void unlockShareGoesToTheChosenPlatformAndStaysLockedUnlessShared() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the unlock provider held by the centre's configuration singleton, as the centre
        // would, passing home as the activity that must start the share helper.
        MaterialCenterConfiguration.getInstance().getMaterialUnlockProvider().unlockMaterial(home, "http://img.example/t.png",
                "Tattoo", "http://www.share.example/art_camera/wap/", MaterialUnlockProvider.SocialNetwork.WECHAT);
        // Captures the for-result start rather than a plain one, so the request code can be
        // checked.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(590, request.requestCode);
        // Building the helper from the captured intent runs its whole share during setup; with
        // completion off, the share never reports success.
        AssitActivity locked = Robolectric.buildActivity(AssitActivity.class, request.intent).setup().get();
        // ShareSDK.shared logs every share attempt in order, with the platform name as a string.
        assertEquals("Wechat", ShareSDK.shared.get(0).platform);
        assertEquals("http://www.share.example/art_camera/wap/", ShareSDK.shared.get(0).url);
        assertEquals(791, shadowOf(locked).getResultCode());
        // The helper finishes itself after setting its result, so the caller gets the answer at
        // once.
        assertTrue(locked.isFinishing());

        // Replays the same intent with shares now reporting completion, to show that the result
        // depends only on that outcome.
        ShareSDK.completeShares = true;
        AssitActivity shared = Robolectric.buildActivity(AssitActivity.class, request.intent).setup().get();
        assertEquals(790, shadowOf(shared).getResultCode());
    }

    @After
    public void tearDown() {
        // Both are static, so without this reset a later test would read this test's shares at
        // index 0.
        ShareSDK.shared.clear();
        ShareSDK.completeShares = false;
    }

    /** When home goes to the background it fetches the button adverts of its version; the first joins the icons, opens its page and is counted. */
    @Test
    public void buttonAdvertJoinsTheIconsAndIsCounted() throws InterruptedException {
        // Starts the servers; ArtCameraServer answers from its static maps and logs each request.
        StubServer.startAll();
        Map<String, Object> ad = new HashMap<>();
        // The "tj_url" key is the address requested when the advert is counted.
        ad.put("pos", 1);
        ad.put("title", "Sky Camera");
        ad.put("icon", "http://img.example/app/2.png");
        ad.put("url", "http://www.share.example/sky");
        ad.put("full_i5", "http://img.example/app/2-full.png");
        ad.put("tj_url", "http://sb.media.example/88_8_8/tj?ad=sky");
        // Keyed by version name, matching the "v=1.5.0" the app is expected to send.
        ArtCameraServer.BUTTON_ADS.put("1.5.0", Collections.singletonList(ad));
        // Keeping the controller lets the test move the same activity through later lifecycle
        // steps.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Sending home to the background is what triggers the button-advert fetch.
        controller.pause().stop();
        ViewGroup page = home.findViewById(R.id.ll_icons);
        // Polls at most 100 times with 50 ms sleeps, about 5 s, idling the main looper each round
        // so the reply posted back from the fetch gets laid out. It stops as soon as a fourth
        // child exists.
        for (int i = 0; i < 100 && page.getChildCount() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ArtCameraServer.REQUESTS.contains("button_ad v=1.5.0"));
        assertEquals(4, page.getChildCount());
        // The advert is the fourth child, after the three seeded icons.
        page.getChildAt(3).findViewById(R.id.iv_item_home).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The advert's "url" reaches the next screen as ADVERTISEMENT_URL.
        assertEquals("http://www.share.example/sky", next.getStringExtra("ADVERTISEMENT_URL"));
        // The count request is made off the main thread, so this loop only sleeps, for at most
        // about 5 s.
        for (int i = 0; i < 100 && !ArtCameraServer.REQUESTS.contains("tj sky"); i++) Thread.sleep(50);
        assertTrue(ArtCameraServer.REQUESTS.contains("tj sky"));
    }

    /** The sample button opens the sample page on the page's address. */
    @Test
    public void sampleButtonOpensTheSamplePage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.iv_sample_show).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The sample page is built from the intent home started, so it loads the address that home
        // passed.
        SampleShowActivity sample = Robolectric.buildActivity(SampleShowActivity.class, next).setup().get();
        // The shadow WebView records the last URL instead of fetching it, so the address is
        // compared exactly.
        assertEquals("http://wap.studio.example/topic/photomixer/intro.php?appname=photomixer",
                shadowOf((WebView) sample.findViewById(R.id.wb_sample_show)).getLastLoadedUrl());
    }

    /** The material centre is told which materials need a share; an unlock broadcast lifts that for its material. */
    @Test
    public void materialCentreGetsUnlockFlagsAndUnlockIsKept() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the centre sends a JSON list of the icons' unlock states in the "ids" extra.
        home.findViewById(R.id.iv_material_center2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialCenterActivity.class.getName(), next.getComponent().getClassName());
        // The share row is marked as needing unlock and not yet unlocked, with its
        // seventh-argument type carried as unlockType.
        assertTrue(next.getStringExtra("ids").contains("{\"id\":\"38081\",\"isNeedUnlock\":true,\"isUnlocked\":false,\"unlockType\":\"share\"}"));

        // The action and id mimic the centre's detail screen announcing an unlock; the broadcast
        // is queued for home's receiver.
        app.sendBroadcast(new Intent("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unlock_success").putExtra("id", "38081"));
        // Delivers the broadcast so the receiver can update the stored row.
        shadowOf(Looper.getMainLooper()).idle();
        // The unlock rewrites the row's type to "free" in the database, so it lasts beyond this
        // screen.
        assertEquals("free", icons.load("38081").getIsFree());
        home.findViewById(R.id.iv_material_center2).performClick();
        // Reopening the centre rebuilds the flags from the updated row.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("ids").contains("{\"id\":\"38081\",\"isNeedUnlock\":false,\"isUnlocked\":true"));
    }
}
