package cn.garmevio.pMix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.mianPage.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The legacy host's start: the boot page, then the main menu; settings kept across starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LegacyStartTest {
	/** J12: the boot page covers the menu, back does not leave it, then it hands on to the main menu. */
	@Test
	public void bootPageShowsThenHandsOnToTheMenu() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
		ViewGroup root = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof WelcomePage);
		c.get().onBackPressed();
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof WelcomePage);

		ShadowLooper.idleMainLooper();
		assertEquals(2, root.getChildCount());
		assertTrue(((ViewGroup) root.getChildAt(1)).getChildAt(0) instanceof MainPage);
	}

	/** J14: debug mode toggled on the About page is saved and read back at the next start. */
	@Test
	public void debugModeIsKeptForTheNextStart() throws Exception {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(first.relRootUrl.endsWith("/1_2_5_Android/"));
		first.openAboutPage();
		View logo = first.findViewById(android.R.id.content).findViewById(4);
		for (int i = 0; i < 10; i++) logo.performClick();

		Configure.mConfigInfo = new ConfigInfo();
		Configure.readConfig(first);
		assertTrue(Configure.getDebugMode());
		Configure.mConfigInfo = new ConfigInfo();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(next.isDeBug);
		assertTrue(next.relRootUrl.endsWith("/88_8_8/"));
	}
}
