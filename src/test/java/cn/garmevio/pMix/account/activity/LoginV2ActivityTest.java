package cn.garmevio.pMix.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.site.activity.LoginActivitySite;

import com.elnenor.beautyaccount.LoginConfig;
import com.elnenor.beautyaccount.UrlEncryption;

import frame.storage.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import pmix.server.PartD;
import pmix.server.StubServer;

/** D1: the login pages of LoginV2Activity: phone, then password, against the member service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginV2ActivityTest {
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A tap as the pages' touch listeners see it. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown TextView under view holds the text (the page's own message, not the service's). */
    static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void phoneThenPasswordLogsInAndAWrongPasswordShowsThePageMessage() {
        StubServer.startAll();
        new LoginConfig.Builder().setDebugModel(true).setAppName("art_camera_android").setVersionName("1.0.0").build();
        PartD.Member m = new PartD.Member();
        m.userId = 300001;
        m.zoneNum = "86";
        m.phone = "13700000001";
        m.password = UrlEncryption.Encrypt("secret123");
        PartD.MEMBERS.put("86 13700000001", m);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivitySite.openLoginV2Activity(host, "login_v2", null, "login_v2_normal");
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        login.findViewById(R.id.iv_account).performClick();
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText("13700000001");
        tap(login.findViewById(R.id.fr_container));
        await(() -> login.findViewById(R.id.et_password) != null);

        ((EditText) login.findViewById(R.id.et_password)).setText("wrongpass1");
        tap(login.findViewById(R.id.fr_container));
        await(() -> shows(login.getWindow().getDecorView(), "密码错误"));

        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        tap(login.findViewById(R.id.fr_container));
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(String.valueOf(m.userId), UserPrefs.getString(login, "user_id"));
        assertEquals(m.accessToken, UserPrefs.getString(login, "accessToken"));
    }
}
