/*
 * Covers where the welcome screen leads after its splash: the guide on a first run, home once the
 * guide is off, home with the link's extra for a deep link, and nowhere after back. When storage
 * access is missing, an explanation dialog comes before any permission request. Each test starts
 * with the listed permissions granted and reads the next started activity only after the splash
 * delay has run down on the main looper.
 */
package cn.garmevio.pMix.welcome.output;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.main.output.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before public void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // All six are granted up front so the welcome screen goes straight on; this runs before
        // each test body, so a test that needs a missing permission can deny it afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private Intent nextStarted(WelcomeActivity activity) {
        // Three seconds of main-looper time covers the delayed start in these tests; a null result
        // means nothing was started in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test public void firstRunOpensTheGuide() {
        // The guide flag is left as it starts, and it must be on for the guide to open.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(activity);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void withoutAGuideOrLinkHomeOpens() {
        LaunchPrefs.getInstance().setShowGuide(false);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Back during the splash leaves the app: no page opens once the splash time is over. */
    @Test public void backDuringTheSplashOpensNothing() {
        LaunchPrefs.getInstance().setShowGuide(false);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        // The activity is destroyed before the looper runs, so any start still queued from the
        // splash would show up in nextStarted.
        welcome.pause().stop().destroy();
        assertNull(nextStarted(welcome.get()));
    }

    @Test public void deepLinkOpensItsTarget() {
        LaunchPrefs.getInstance().setShowGuide(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("artcamera://open?pageid=1"));
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The target receives from=third_channel, and LaunchPrefs reports isOpenByThird as false
        // once the start has happened.
        assertEquals("third_channel", next.getStringExtra("from"));
        assertFalse(LaunchPrefs.getInstance().isOpenByThird());
    }

    @Test public void missingPermissionsAreExplainedThenAsked() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // There is no system request yet: the explanation dialog comes first and asks only after
        // its answer button is pressed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        View answer = ShadowDialog.getLatestDialog().findViewById(R.id.bn_answer);
        // The button gets a raw down and up pair at (0,0), followed by a second of looper time for
        // the request to be made.
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly the two denied permissions are requested, in this order, and the four still
        // granted are left out.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
