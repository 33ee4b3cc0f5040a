package cn.garmevio.aboutPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.garmevio.pMix.Finger;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.mianPage.MainPage;
import cn.garmevio.pMix.ConfigInfo;
import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The legacy host: the menu's head icon opens the About page on the page stack, back closes it; debug mode set there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AboutPageTest {
	@Test
	public void aboutPageOpensOverTheMenuAndBackReturns() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup pages = (ViewGroup) root.getChildAt(1);
		assertTrue(pages.getChildAt(0) instanceof MainPage);

		activity.openAboutPage();
		assertEquals(2, pages.getChildCount());
		assertTrue(pages.getChildAt(1) instanceof AboutPage);
		assertEquals(View.GONE, pages.getChildAt(0).getVisibility());

		activity.onBackPressed();
		assertEquals(1, pages.getChildCount());
		assertTrue(pages.getChildAt(0) instanceof MainPage);
		assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
	}

	/** Ten taps on the logo toggle debug mode; nine do nothing. */
	@Test
	public void tenLogoTapsToggleDebugMode() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.openAboutPage();
		boolean before = Configure.getDebugMode();
		View logo = activity.findViewById(android.R.id.content).findViewById(4);
		for (int i = 0; i < 9; i++) Finger.tap(logo);
		assertEquals(before, Configure.getDebugMode());
		Finger.tap(logo);
		assertEquals(!before, Configure.getDebugMode());
		for (int i = 0; i < 10; i++) Finger.tap(logo);
		assertEquals(before, Configure.getDebugMode());
	}

	/** Debug mode toggled on the About page is saved and read back at the next start. */
	@Test
	public void debugModeIsKeptForTheNextStart() throws Exception {
		Configure.mConfigInfo = new ConfigInfo();
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(first.relRootUrl.endsWith("/1_2_5_Android/"));
		first.openAboutPage();
		View logo = first.findViewById(android.R.id.content).findViewById(4);
		for (int i = 0; i < 10; i++) Finger.tap(logo);

		Configure.mConfigInfo = new ConfigInfo();
		Configure.readConfig(first);
		assertTrue(Configure.getDebugMode());
		Configure.mConfigInfo = new ConfigInfo();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(next.isDeBug);
		assertTrue(next.relRootUrl.endsWith("/88_8_8/"));
	}

	/** A bound nickname holding an ampersand and angle brackets is saved with debug mode and read back at the next start. */
	@Test
	public void nicknameWithAmpersandIsReadBackWithTheSettings() throws Exception {
		Configure.mConfigInfo = new ConfigInfo();
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Configure.setQzoneNickName("Tom & <Jerry>");
		first.openAboutPage();
		View logo = first.findViewById(android.R.id.content).findViewById(4);
		for (int i = 0; i < 10; i++) Finger.tap(logo);

		Configure.mConfigInfo = new ConfigInfo();
		Configure.readConfig(first);
		assertEquals("Tom & <Jerry>", Configure.getQzoneNickName());
		assertTrue(Configure.getDebugMode());
	}
}
