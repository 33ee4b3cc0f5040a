/*
 * Drives MainActivity under Robolectric and checks four things: the home pager, the privacy
 * consent dialog, the back-key toast and the material-centre button, plus the EventBus
 * subscriptions the activity holds for two statistics events. setUp starts the StubServer servers
 * and removes the consent flag, so each built activity asks for consent again. Tests tap its agree
 * button through Finger before they touch the home. Some state outlives one test's application in
 * the same JVM: the consent flag, the MaterialEntryManager singleton and the default EventBus.
 * Tests reset it themselves before building the activity.
 */
package cn.garmevio.pMix.main.output.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import app.prefs.PrefsStorage;

import cn.garmevio.pMix.R;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.MHSensorToji;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.WalletSensorToji;

import frame.view.verticalViewPager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.material_center.output.MaterialCenterHomeActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        StubServer.startAll();
        // as on a fresh install, the consent isn't given yet (the flag store outlives one test's application)
        PrefsStorage.remove(RuntimeEnvironment.getApplication(), (Object) "user_privacy_agreement_flag");
    }

    @Test
    public void homeShowsPlaysAsksForConsentAndWarnsOnFirstBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything the activity posted during setup before the asserts look at the pager
        // and at the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();

        VerticalViewPager pager = activity.findViewById(R.id.vp_icons);
        assertNotNull(pager.getAdapter());
        assertTrue(pager.getAdapter().getCount() > 0);
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, and the
        // privacy_authorize view marks it as the consent dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent.findViewById(R.id.privacy_authorize));
        // the home beneath the consent takes no touch until the person agrees
        assertThrows(AssertionError.class, () -> Finger.tap("素材中心"));
        // The blocked tap must also have started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Finger.tap("同意并继续");
        assertFalse(consent.isShowing());

        // Calls onKeyDown directly with a back key-down. The first press only shows the custom
        // toast, whose text sits in tv_msg, and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedCustomToast("再按一次退出程序", R.id.tv_msg));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theMaterialCentreButtonOpensTheMaterialCentre() {
        // the home of an earlier test in this JVM is gone, as its destroy would tell the entry
        cn.garmevio.pMix.fragment.MaterialEntryManager.getInstance().release();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Finger.tap("同意并继续");
        Finger.tap("素材中心");
        // getNextStartedActivity pops the latest recorded intent, so its component class names the
        // screen the tap opened.
        assertEquals(MaterialCenterHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missionHallAndWalletStatisticsAreTakenWhileHomeLives() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Building the activity must register subscribers for both statistics event types, and
        // destroying it must drop the MHSensorToji one.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(MHSensorToji.class));
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(WalletSensorToji.class));
        home.destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(MHSensorToji.class));
    }
}
