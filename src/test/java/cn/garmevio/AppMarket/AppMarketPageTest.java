package cn.garmevio.AppMarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.garmevio.mianPage.MainPage;
import cn.garmevio.pMix.ConfigIni;
import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.MainActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import pmix.server.LegacyServer;
import pmix.server.StubServer;

/** The menu's recommend button lists the server's apps for this app; a confirmed tap opens the market. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppMarketPageTest {
	@Test
	public void recommendedAppsAreListedAndATapOpensTheMarket() throws Exception {
		StubServer.startAll();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = openMarket(activity);
		// Only the maker's own apps are listed (show_otherapplist=0), and never the asking app itself.
		assertEquals(1, list.getAdapter().getCount());
		AppItemLayout row = (AppItemLayout) list.getAdapter().getView(0, null, list);
		assertEquals("艺术相机", row.mTxtAppName.getText().toString());

		row.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.elnenor.artcamera", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.onBackPressed(); // the lists are static: closing the page empties them
	}

	/** With nothing from the server, the list saved at the last fetch is shown. */
	@Test
	public void theLastFetchedListShowsWhenTheServerAnswersNone() throws Exception {
		StubServer.startAll();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, openMarket(activity).getAdapter().getCount());
		activity.onBackPressed();
		LegacyServer.APPS.clear();
		ListView list = openMarket(activity);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("艺术相机", ((AppItemInfo) list.getAdapter().getItem(0)).getAppName());
		activity.onBackPressed();
	}

	/** With other apps shown, the first tab lists the boutique apps and the third the maker's own. */
	@Test
	public void tabsSwitchBetweenTheLists() throws Exception {
		StubServer.startAll();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConfigIni.showOtherAppList = true;
		ListView list = openMarket(activity);
		assertEquals("天空相册", ((AppItemInfo) list.getAdapter().getItem(0)).getAppName());
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(root.getChildCount() - 1).findViewById(14).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("艺术相机", ((AppItemInfo) list.getAdapter().getItem(0)).getAppName());
		activity.onBackPressed();
	}

	/** Icons are cached by their file's name: the second app's icon is its own, not the first app's cached one. */
	@Test
	public void eachAppShowsItsOwnIcon() throws Exception {
		StubServer.startAll();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConfigIni.showOtherAppList = true;
		ListView list = openMarket(activity);
		Bitmap sky = icon((AppItemInfo) list.getAdapter().getItem(0));
		File thumbs = new File(ImageSaveUtils.getCurFolderPath());
		for (int i = 0; i < 100 && thumbs.list((d, n) -> n.endsWith(".img")).length == 0; i++) Thread.sleep(50);
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Finger.tap(root.getChildAt(root.getChildCount() - 1).findViewById(14));
		Bitmap art = icon((AppItemInfo) list.getAdapter().getItem(0));
		assertEquals("艺术相机", ((AppItemInfo) list.getAdapter().getItem(0)).getAppName());
		assertNotEquals(sky.getPixel(1, 1), art.getPixel(1, 1));
		activity.onBackPressed();
		ConfigIni.showOtherAppList = false;
	}

	/** Waits for an app's icon to be loaded. */
	private static Bitmap icon(AppItemInfo app) throws Exception {
		for (int i = 0; i < 200 && AppMarketCache.getCurAppIcon(app.getAppIconUrl()) == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(AppMarketCache.getCurAppIcon(app.getAppIconUrl()));
		return AppMarketCache.getCurAppIcon(app.getAppIconUrl());
	}

	/** Taps the menu's recommend button and waits for the list. */
	private static ListView openMarket(MainActivity activity) throws Exception {
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		MainPage menu = (MainPage) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
		Field f = MainPage.class.getDeclaredField("imgRecom");
		f.setAccessible(true);
		((View) f.get(menu)).performClick();
		ListView list = find((AppMarketPage2) root.getChildAt(root.getChildCount() - 1));
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(list.getAdapter());
		return list;
	}

	private static ListView find(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof ListView) return (ListView) c;
			if (c instanceof ViewGroup && find((ViewGroup) c) != null) return find((ViewGroup) c);
		}
		return null;
	}
}
