/*
 * Builds an IntroPage with two pictures and pops it over the host's root. It then checks that a
 * tap on the first page turns the pager to page 1, and that the view with id 10 closes the intro.
 */
package cn.garmevio.IntroPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The intro pops up over the menu; a tap on a page turns it, the last page's button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntroPageTest {
	@Test
	public void introPagesTurnAndTheOpenButtonClosesIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		IntroPage intro = new IntroPage(activity);
		intro.setMainIntorImage(new int[] {R.drawable.tips2_i5, R.drawable.tips2_i5});
		activity.popupPage(intro);
		// Runs work that popupPage posted to the main looper before the root is inspected.
		ShadowLooper.idleMainLooper();
		assertSame(intro, root.getChildAt(root.getChildCount() - 1));

		ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) intro.getChildAt(0)).getChildAt(0)).getChildAt(0);
		pager.getChildAt(0).performClick();
		assertEquals(1, pager.getCurrentItem());
		intro.findViewById(10).performClick();
		// Two children left means the intro was removed from the root.
		assertEquals(2, root.getChildCount());
	}
}
