/*
 * Covers the pay-password flow reached from wallet settings: an SMS code page, then a six-digit
 * keypad entered twice. tapPayPasswordInTheWalletOf resets the stub servers itself, because the
 * class has no @Before. It gives the user a bound phone and walks to the point where the
 * bind-phone check has been requested. The ConfirmCodeActivity launch is left pending for the
 * test, which picks it up with startNext or ActivityController. The SMS code is read back from the
 * server's wallet record, so no fixed code is assumed.
 */
package com.elnenor.datingwalletlib.password;

import static com.elnenor.datingwalletlib.WalletTests.startNext;
import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.os.Looper;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletTests;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.socialitylib.util.WalletNavigator;
import cn.garmevio.pMix.Finger;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pmix.server.WalletServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfirmCodeActivityTest {
    /** Six digits touched on the keypad (a key acts once its pressed state has shown), drawn so the field reports them. */
    private static void type(ConfirmCodeActivity page, String digits) {
        for (char c : digits.toCharArray()) {
            Finger.tap(String.valueOf(c));
            // Idling 200 ms of main-looper time after each key lets the pressed state show before
            // the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Only the draw matters here; the bitmap just needs a nonzero size, since
        // Bitmap.createBitmap rejects zero, and its pixels are thrown away.
        page.findViewById(R.id.et_password).draw(new Canvas(Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888)));
        // Next is tapped once per call, so two calls to type give the entry and then its
        // confirmation.
        Finger.tap(page.findViewById(R.id.bt_password_next));
    }

    /** Opens the wallet of a user with a bound phone, and taps 支付密码 in its settings. */
    private static void tapPayPasswordInTheWalletOf(String user) {
        StubServer.startAll();
        WalletServer.WALLETS.clear();
        WalletServer.LAST.clear();
        WalletTests.forgetLastClick();
        // The phone is set before the wallet opens, so settings and the bind-phone check see a
        // bound phone.
        WalletServer.wallet(user).phone = "13900000000";
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), user);
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "积分") != null);
        Finger.tap(wallet.findViewById(R.id.ib_more));
        Finger.tap("设置");
        // The password row must show "未设置" from the loaded settings before it is tapped; tapping
        // it before the settings request returns would act on a half-loaded page.
        until(() -> WalletServer.LAST.containsKey("wallet/walletSettings") && text(wallet.findViewById(R.id.tv_passWord), "未设置") != null);
        Finger.tap("支付密码");
        until(() -> WalletServer.LAST.containsKey("account/transactionPassword/checkBindPhone"));
        // Spaces out the last tap here from the first tap the caller makes next.
        WalletTests.pause();
    }

    @Test
    public void theSmsCodeAndTheSamePasswordTwiceSetThePayPassword() {
        tapPayPasswordInTheWalletOf("63");
        ConfirmCodeActivity page = startNext(ConfirmCodeActivity.class);
        // The server stores the code it sends on the user's wallet, so the test waits for that
        // value rather than guessing.
        until(() -> WalletServer.wallet("63").code != null);
        ((EditText) page.findViewById(R.id.et_verification)).setText(WalletServer.wallet("63").code);
        // The code is set directly on the field (line below) before this tap, so the server
        // receives the code it issued.
        Finger.tap("下一步");
        until(() -> page.findViewById(R.id.keyBoard_GridView) != null);
        type(page, "135792");
        type(page, "135792");
        // The server's stored password only matches once the second, confirming entry has sent the
        // change request.
        until(() -> "135792".equals(WalletServer.wallet("63").password));
        // The change request carries the SMS code typed on the first page, tying both pages into
        // one request.
        assertEquals(WalletServer.wallet("63").code, WalletServer.LAST.get("account/transactionPassword/changePassword").getString("verifyCode"));
        // On success the page finishes itself.
        until(page::isFinishing);
    }

    /** The code page, turned while the SMS code is awaited, comes back with its code field. */
    @Test
    public void theCodePageStaysWhenTheScreenTurns() {
        tapPayPasswordInTheWalletOf("64");
        // The page is built by hand from the intent the wallet started, instead of startNext, so
        // the test holds a controller that can call recreate.
        ActivityController<ConfirmCodeActivity> page = Robolectric.buildActivity(ConfirmCodeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
        // Waiting for the code makes the recreate happen while the page is awaiting the SMS code.
        until(() -> WalletServer.wallet("64").code != null);
        page.recreate();
        until(() -> text(page.get(), "获取验证码") != null);
        assertNotNull(page.get().findViewById(R.id.et_verification));
    }
}
