package com.elnenor.datingwalletlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the main looper until the wallet's answers have arrived; finds shown text. */
public final class WalletTests {
    private WalletTests() {}

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity of the intent the program sent last, laid out on a phone screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup().visible();
        return c.get();
    }

    /** The first shown TextView under root whose text contains s, or null. */
    public static TextView text(View root, String s) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static TextView text(Activity a, String s) {
        return text(a.getWindow().getDecorView(), s);
    }

    /** Taps the wallet home card whose title is shown as title. */
    public static void tapCard(Activity wallet, String title) {
        View v = text(wallet, title);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        cn.garmevio.pMix.Finger.tap(v);
    }

    /** Lets a second pass: the wallet ignores a click within a second of the last. */
    public static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The click guard keeps the last click's time across tests, while each test's clock starts anew. */
    public static void forgetLastClick() {
        try {
            java.lang.reflect.Field last = com.elnenor.missionhall.utils.ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
