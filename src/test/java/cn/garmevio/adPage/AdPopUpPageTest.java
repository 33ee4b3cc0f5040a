package cn.garmevio.adPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.data.DataOperate;
import cn.garmevio.data.Global;
import cn.garmevio.mianPage.MainPage;
import cn.garmevio.mianPage.MainPager;
import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.resLoader.ResAdUpdate;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pmix.server.LegacyServer;
import pmix.server.StubServer;

/** The host fetches the ads; the save page and the menu's ad icon pop them up, and a touch opens the ad's link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPopUpPageTest {
	@Test
	public void fetchedAdPopsUpOnTheSavePageAndOpensItsLink() throws Exception {
		MainActivity activity = startWithAds();
		Configure.mConfigInfo.enter_savepage_times = 2;
		Configure.mConfigInfo.pop_ad_date = "20140101";
		AdPopUpPage page = (AdPopUpPage) openSavePage(activity);
		ImageView ad = (ImageView) page.getChildAt(0);
		assertNotNull(ad.getDrawable());

		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, ad.getTop() + 1, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, ad.getBottom() - 1, 0));
		assertEquals("http://m.app.example/album", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** The popup waits for the third save page, and for three days since the last one. */
	@Test
	public void popupWaitsForTheThirdVisitAndThreeDays() throws Exception {
		MainActivity activity = startWithAds();
		Configure.mConfigInfo.enter_savepage_times = 1;
		Configure.mConfigInfo.pop_ad_date = "20140101";
		assertFalse(openSavePage(activity) instanceof AdPopUpPage);

		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		Configure.mConfigInfo.pop_ad_date = day.format(new Date(System.currentTimeMillis() - 2 * 86400000L));
		assertFalse(openSavePage(activity) instanceof AdPopUpPage);

		Configure.mConfigInfo.pop_ad_date = day.format(new Date(System.currentTimeMillis() - 3 * 86400000L));
		assertTrue(openSavePage(activity) instanceof AdPopUpPage);
		assertEquals(0, Configure.mConfigInfo.enter_savepage_times);
	}

	/** A popup ad whose picture is gone is passed over for the next one. */
	@Test
	public void anAdWithoutItsPictureIsPassedOver() throws Exception {
		MainActivity activity = startWithAds(new LegacyServer.Ad("Sky", "pop_sky.jpg", null, "http://m.app.example/sky", 0));
		new File(Environment.getExternalStorageDirectory(), "PhotoMix/ad/pop_album.img").delete();
		Configure.mConfigInfo.enter_savepage_times = 2;
		Configure.mConfigInfo.pop_ad_date = "20140101";
		ImageView ad = (ImageView) ((AdPopUpPage) openSavePage(activity)).getChildAt(0);
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, ad.getTop() + 1, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, ad.getBottom() - 1, 0));
		assertEquals("http://m.app.example/sky", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** Back on the menu, its ad icon pops up the ad's full picture; a touch on it opens the ad's link. */
	@Test
	public void menuAdIconPopsUpItsAdAndATouchOpensIt() throws Exception {
		MainActivity activity = startWithAds();
		activity.backToHomePage();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Field f = MainPage.class.getDeclaredField("mMainUI");
		f.setAccessible(true);
		MainPager icons = (MainPager) f.get(((ViewGroup) root.getChildAt(1)).getChildAt(0));
		Finger.tap(icons.getIconItemView(FileUtils.getSDPath() + "PhotoMix/ad/full_camera.img"));
		AdMainPopUpPage popup = (AdMainPopUpPage) root.getChildAt(root.getChildCount() - 1);
		ImageView ad = (ImageView) popup.getChildAt(0);
		assertNotNull(ad.getDrawable());

		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("http://m.app.example/camera", shadowOf(activity).getNextStartedActivity().getDataString());
		// its top-left corner closes it
		Finger.tap(popup.getChildAt(1));
		assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof AdMainPopUpPage);
	}

	/** Starts the host with the stand-in server and waits for its ads. */
	private static MainActivity startWithAds(LegacyServer.Ad... more) throws Exception {
		StubServer.startAll();
		LegacyServer.ADS.addAll(java.util.Arrays.asList(more));
		ResAdUpdate.instance = null; // one per process: each test has its own storage
		DataOperate.ad = null;
		Global.isHasReadAD = false;
		Global.listADBtn.clear();
		Configure.mConfigInfo.pop_ad_id = 0;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		File picture = new File(Environment.getExternalStorageDirectory(), "PhotoMix/ad/pop_album.img");
		for (int i = 0; i < 200 && (DataOperate.ad == null || !picture.exists()); i++) Thread.sleep(50);
		assertTrue(picture.exists());
		return activity;
	}

	/** Opens a save page as the edit page does; returns what is on top. */
	private static View openSavePage(MainActivity activity) {
		activity.openSavePage("none", 0, 100, 100, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888),
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return root.getChildAt(root.getChildCount() - 1);
	}
}
