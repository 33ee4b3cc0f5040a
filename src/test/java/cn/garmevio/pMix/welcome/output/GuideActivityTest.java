/*
 * Drives the welcome guide to its last page and taps the start button. The test then checks that
 * this opens MainActivity, clears the guide flag in LaunchPrefs and finishes the guide itself.
 */
package cn.garmevio.pMix.welcome.output;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.i.material.MaterialStore;
import cn.garmevio.pMix.main.output.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test public void lastPageStartsTheAppAndEndsTheGuide() {
        // This is set before the guide is built, so the material store counts as initialized while
        // the activity starts.
        MaterialStore.getInstance().setInitialized(true);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.guild_viewpager);
        // Page index 2 is the third and last page; false skips the scroll animation.
        pager.setCurrentItem(2, false);
        // (the swipe's end: the last page stands in the window)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // On the last page, point_layout is hidden.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.point_layout).getVisibility());

        Finger.tap(activity.findViewById(R.id.btn_start));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LaunchPrefs.getInstance().isShowGuide());
        assertTrue(activity.isFinishing());
    }
}
