/*
 * Shows that a stored boot ad hands over to MainActivity on its own when nobody skips it. The test
 * reuses BootAdControllerTest's setup, which leaves the shown WelcomeActivity in the shared static
 * activity field read here.
 */
package cn.garmevio.pMix.welcome.output.boot;

import static cn.garmevio.pMix.welcome.output.boot.BootAdControllerTest.activity;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garmevio.pMix.main.output.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A4: without a skip, the boot ad opens home by itself once its show time is over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootAdAutoCloseTest {
    @org.junit.BeforeClass
    public static void servers() {
        // The stub servers must be up before the first app start that the shared setup performs.
        BootAdControllerTest.servers();
    }

    @Test public void adClosesByItselfAfterItsShowTime() throws Exception {
        BootAdControllerTest.startWithStoredAd();
        // The two waits bracket the 3 s show time: 2.9 s after the skip button is up nothing has
        // started, and by 3.1 s home has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
