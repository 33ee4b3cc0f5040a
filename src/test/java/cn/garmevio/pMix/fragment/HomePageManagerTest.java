/*
 * Exercises home's icon pages with ads in place: a community ad stored in its table and a
 * full-screen ad placed in FullscreenAdLoader's static slot. Each test opens MainActivity, runs
 * the main looper and accepts the consent prompt, which setUp clears because the stored flag
 * outlives one test's application. The community ad must appear without overlapping other icons,
 * report its show and click monitors to the stub server and open its landing URL in
 * WebShowActivity. The full-screen ad must open AdvertActivity showing its picture. Helpers write
 * solid PNGs, build monitor strings, search views by text and poll the stub server's hit counts.
 */
package cn.garmevio.pMix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ad.loader.FullscreenAdLoader;
import app.prefs.PrefsStorage;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.db.CommunityAdvertDb;
import cn.garmevio.pMix.advert.output.AdvertActivity;
import cn.garmevio.pMix.advert.output.model.CommunityAdvert;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.main.output.activity.WebShowActivity;

import com.elnenor.admasterlibs.data.AbsFullscreenAdRes;
import com.elnenor.frame.util.HexUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** B1: home shows a stored community ad among its items. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomePageManagerTest {

    @Before
    public void setUp() {
        StubServer.startAll();
        // Hit counts are cleared so each test only sees the monitor reports it caused.
        MaterialAdStorageServer.HITS.clear();
        // as on a fresh install, the consent isn't given yet (the flag store outlives one test's application)
        PrefsStorage.remove(RuntimeEnvironment.getApplication(), (Object) "user_privacy_agreement_flag");
    }

    @After
    public void noAd() {
        // The loader's ad is static, so it is cleared to keep it from showing up in later tests.
        FullscreenAdLoader.ad = null;
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null when
     * none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String monitor(String id, String event) {
        // A single monitor URL on the stub ad host is encoded with HexUtils, wrapped in a JSON
        // array and turned into the stored monitor format.
        return HexUtils.jsonArrayToList(new JSONArray().put(
                HexUtils.encode(new String[]{"http://" + MaterialAdStorageServer.AD_HOST + "/monitor/" + id + "/" + event})));
    }

    /** An 8×8 PNG of one colour in the app's files. */
    private static File solidPicture(String name, int color) throws IOException {
        // Written into the application's files directory, so the app can read it like a downloaded
        // resource.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap solid = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        solid.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            solid.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static void awaitHit(String path) throws InterruptedException {
        // Polls up to 200 × 20 ms, about four seconds, because monitor reports may reach the
        // server after the triggering call returns; it fails with the path as the message.
        for (int i = 0; i < 200 && MaterialAdStorageServer.HITS.get(path) == null; i++) Thread.sleep(20);
        assertNotNull(path, MaterialAdStorageServer.HITS.get(path));
    }

    /** The ad SDK's fullscreen ad 全屏广告, with the picture as its icon and its page. */
    private static void sdkAd(File picture) {
        // Type 2 is passed as in the ad page test; the save directory is the picture's folder.
        AbsFullscreenAdRes ad = new AbsFullscreenAdRes(2) {
            public String GetSaveParentPath() {
                return picture.getParent();
            }

            public void OnDownloadComplete(cn.garmevio.resource.DownloadManager2.DownloadTask task, boolean success) {
            }
        };
        ad.mTitle = "全屏广告";
        ad.mAdm = new String[]{picture.getPath()};
        // The same picture is both the home icon and the page image, so the page test can check
        // its colour.
        ad.mPageAdm = new String[]{picture.getPath()};
        FullscreenAdLoader.ad = ad;
    }

    /** No two icons of home's first page lie over each other. */
    private static void iconsApart(View icons) {
        // The first child of the first child of the icon pager is taken as the first page of
        // icons.
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) icons).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            for (int j = i + 1; j < page.getChildCount(); j++) {
                // Each pair is compared once by its on-screen rectangle; any overlap fails with
                // both rectangles in the message.
                Rect one = new Rect(), other = new Rect();
                page.getChildAt(i).getGlobalVisibleRect(one);
                page.getChildAt(j).getGlobalVisibleRect(other);
                assertFalse(one + " " + other, Rect.intersects(one, other));
            }
        }
    }

    @Test
    public void aStoredCommunityAdIsAHomeItemThatCountsAndOpensItsLink() throws Exception {
        File picture = solidPicture("cm1_pic.img", 0xFF3366CC);
        // Begin and end times are seconds since the epoch: started a minute ago and ending in an
        // hour, so the ad is live.
        long now = System.currentTimeMillis() / 1000;
        CommunityAdvert ad = new CommunityAdvert();
        ad.setAdvertId("cm1");
        ad.setAdvertPos("icon_click");
        ad.setBeginTime(String.valueOf(now - 60));
        ad.setEndTime(String.valueOf(now + 3600));
        // A probability of 100 makes the ad eligible every time it is picked.
        ad.setProbability("100");
        ad.setType("img");
        ad.setResourcePaths(new String[]{picture.getPath()});
        ad.setTitle("社区活动");
        ad.setClickUrl("http://" + MaterialAdStorageServer.AD_HOST + "/landing/cm1");
        ad.setShowMonitor(monitor("cm1", "show"));
        ad.setClickMonitor(monitor("cm1", "click"));
        CommunityAdvertDb.getInstance().insertOrUpdate(ad);
        // A full-screen ad is also present, so the layout must place both without overlap.
        sdkAd(solidPicture("fs1_page.png", 0xFF33AA55));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the startup work queued on the main looper, so the consent prompt is showing before
        // it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap("同意并继续");
        // the SDK's ad stands top left, the community ad left middle, apart
        iconsApart(home.findViewById(R.id.vp_icons));

        View title = withText(home.findViewById(R.id.vp_icons), "社区活动");
        assertNotNull(title);
        // The show monitor must be hit just from the item appearing on home.
        awaitHit("/monitor/cm1/show");

        Finger.tap("社区活动");
        // Lets the click's delayed work on the main looper run for half a second before checking
        // the report and the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitHit("/monitor/cm1/click");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebShowActivity.class.getName(), next.getComponent().getClassName());
        // The landing URL travels in the OPEN_URL_TYPE extra.
        assertEquals("http://" + MaterialAdStorageServer.AD_HOST + "/landing/cm1", next.getStringExtra("OPEN_URL_TYPE"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFullscreenAdFromTheAdSdkIsAHomeItemThatOpensTheAdPageWithItsPicture() throws Exception {
        File picture = solidPicture("fs1_page.png", 0xFF33AA55);
        sdkAd(picture);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap("同意并继续");
        // With the consent accepted, tapping the full-screen ad's title opens its page.
        Finger.tap("全屏广告");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), next.getComponent().getClassName());

        AdvertActivity page = Robolectric.buildActivity(AdvertActivity.class, next).setup().get();
        // Lets the page finish its queued loading so the image view has its picture and size
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View shown = page.findViewById(R.id.iv_advert);
        Bitmap screen = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(screen));
        // The centre pixel must be the picture's green, showing the page displays the ad's own
        // image.
        assertEquals(0xFF33AA55, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }
}
