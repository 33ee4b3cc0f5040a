package cn.garmevio.pMix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.garmevio.HelpPage.HelpPage;
import cn.garmevio.adBootScreen.BootScreenAd;
import cn.garmevio.data.DataOperate;
import cn.garmevio.mianPage.MainPage;
import cn.garmevio.mianPage.MainPager;
import cn.garmevio.mixPage.MixPage;
import cn.garmevio.resLoader.MainAdResource;
import cn.garmevio.resLoader.ResBundlesUpdate;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import pmix.server.LegacyServer;
import pmix.server.StubServer;

/** The legacy host's start: boot page, catalogue and its downloads, main ads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LegacyStartTest {
	private MainActivity host;
	private ViewGroup root;

	@Before
	public void newProcess() {
		ResBundlesUpdate.instance = null; // one per process: each test has its own storage
		Configure.mConfigInfo = new ConfigInfo();
		ReflectionHelpers.setStaticField(BootScreenAd.class, "sBootScreenInfo", null);
		newAdCache();
		FileUtils.deleteFile(bootAds()); // its folder is fixed at its first use, outside this test's storage
	}

	/**
	 * On a fresh install the boot page (back does not leave it) stays up while the catalogue
	 * is fetched, then the menu shows the stand-in's effect icons; the main ads are fetched; classic
	 * mix downloads its bundle on the first tap and opens on the next.
	 */
	@Test
	public void freshStartShowsTheCatalogueAndClassicMixOpens() throws Exception {
		start();
		assertTrue(top() instanceof WelcomePage);
		assertNotNull(find((ViewGroup) top(), ProgressBar.class));
		host.onBackPressed();
		assertTrue(top() instanceof WelcomePage);

		await(() -> !(top() instanceof WelcomePage));
		MainPager icons = icons();
		assertNotNull(icons.getIconItemView("sky"));
		assertNotNull(icons.getIconItemView("mask"));
		assertNull(icons.getIconItemView("diy"));
		File ads = new File(FileUtils.getSDPath() + "PhotoMix/appdata/Adv/mainad.xml");
		await(ads::exists);
		assertTrue(new File(MainAdResource.getAdBundleDataForPos("share").pic).exists());
		assertTrue(LegacyServer.ASKED.get(0).contains("pos=recommend,share,sample"));

		View classic = (View) field(menu(), "imgMix");
		classic.performClick();
		await(() -> DataOperate.listBundles.get("diy").restype == 0);
		classic.performClick();
		assertTrue(pages().getChildAt(pages().getChildCount() - 1) instanceof MixPage);
	}

	/** A tapped effect icon's bundle is downloaded, unzipped and kept in the saved catalogue; the next tap opens its help page. */
	@Test
	public void downloadedBundleIsSavedAndOpens() throws Exception {
		start();
		await(() -> !(top() instanceof WelcomePage));
		icons().getIconItemView("sky").performClick();
		await(() -> DataOperate.listBundles.get("sky").restype == 0);
		assertTrue(LegacyServer.ASKED.contains("/livephoto/sb/1_2_5_Android/bundle/sky.zip"));
		assertTrue(new File(FileUtils.getSDPath() + "PhotoMix/bundle/sky/sky.json").exists());
		DataOperate.initialMainBundle(host);
		assertEquals(0, DataOperate.listBundles.get("sky").restype);

		icons().getIconItemView("sky").performClick();
		assertTrue(pages().getChildAt(pages().getChildCount() - 1) instanceof HelpPage);
	}

	/** The boot ad the first start fetched shows on the next start for its show time (3 s), though the catalogue update ends sooner. */
	@Test
	public void bootAdStaysForItsShowTime() throws Exception {
		start();
		await(() -> !(top() instanceof WelcomePage));
		await(new File(bootAds() + "bootscreenad.xml")::exists);
		ResBundlesUpdate.instance = null;
		File catalogue = new File(FileUtils.getSDPath() + "PhotoMix/bundles.json");
		catalogue.delete();

		start();
		View boot = top();
		assertTrue(boot instanceof WelcomePage);
		assertNull(find((ViewGroup) boot, ProgressBar.class)); // the ad, not the plain boot page
		await(catalogue::exists); // saved as the update ends
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertSame(root, boot.getParent());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertNull(boot.getParent());
	}

	/** A main ad whose link holds a query is kept in mainad.xml and read back from it at the next start. */
	@Test
	public void mainAdLinkWithAQueryIsReadBackAtTheNextStart() throws Exception {
		String link = "http://m.app.example/share?from=app&pos=share";
		StubServer.startAll();
		LegacyServer.MAIN_ADS.put("share", URLEncoder.encode(link, "UTF-8")); // the server sends links URL-encoded
		host = Robolectric.buildActivity(MainActivity.class).create().get();
		File ads = new File(FileUtils.getSDPath() + "PhotoMix/appdata/Adv/mainad.xml");
		// the list's date goes in with the last save, once every ad is in
		await(() -> ads.exists() && read(ads).contains(LegacyServer.MAIN_AD_DATE + "</date>") && read(ads).endsWith("</adv>\r\n"));

		newAdCache(); // the next process
		assertEquals(link, MainAdResource.getAdBundleData().get("share").url);
	}

	/** Creates the host; what its start's threads bring is taken in only while the main loop turns. */
	private void start() {
		StubServer.startAll();
		host = Robolectric.buildActivity(MainActivity.class).create().get();
		root = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String bootAds() {
		return ReflectionHelpers.getStaticField(BootScreenAd.class, "xmlFileDir");
	}

	private View top() {
		return root.getChildAt(root.getChildCount() - 1);
	}

	private ViewGroup pages() {
		return (ViewGroup) root.getChildAt(1);
	}

	private MainPage menu() {
		return (MainPage) pages().getChildAt(0);
	}

	private MainPager icons() throws Exception {
		return (MainPager) field(menu(), "mMainUI");
	}

	/** The host's threads work while the main loop turns. */
	private static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = MainPage.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void newAdCache() {
		ReflectionHelpers.setStaticField(MainAdResource.class, "sReaded", false);
		ReflectionHelpers.setStaticField(MainAdResource.class, "adBundleData", null);
	}

	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			return "";
		}
	}

	private static View find(ViewGroup g, Class<?> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (type.isInstance(v)) return v;
			if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) return find((ViewGroup) v, type);
		}
		return null;
	}
}
