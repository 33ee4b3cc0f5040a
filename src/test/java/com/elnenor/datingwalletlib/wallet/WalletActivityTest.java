package com.elnenor.datingwalletlib.wallet;

import static com.elnenor.datingwalletlib.WalletTests.pause;
import static com.elnenor.datingwalletlib.WalletTests.startNext;
import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.widget.EditText;

import com.elnenor.datingwalletlib.R;

import java.time.Duration;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogWithdrawErrorV3;
import com.elnenor.datingwalletlib.wallet.dialogs.RemainWithdrawDialog;
import com.elnenor.socialitylib.util.WalletNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pmix.server.PartG;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletActivityTest {
    @Before
    public void server() {
        StubServer.startAll();
        PartG.WALLETS.clear();
    }

    @Test
    public void homeShowsTheUsersBalanceBudsAndPoints() {
        PartG.wallet("42").balance = 12.5;
        PartG.wallet("42").buds = 60;
        PartG.wallet("42").credit = 300;
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "42");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "12.50") != null);
        assertNotNull(text(wallet, "60"));
        assertNotNull(text(wallet, "300"));
        assertEquals("42", PartG.LAST.get("wallet/show").getString("userId"));
        assertEquals("art_camera_android", PartG.LAST.get("wallet/show").getString("appChannel"));
    }

    /** Home, the balance card, then the withdraw button: the withdraw page with its rules loaded. */
    private WalletActivity openWithdraw(String userId, String balance) {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), userId);
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, balance) != null);
        wallet.findViewById(R.id.rl_wallet_main).performClick();
        until(() -> text(wallet.findViewById(R.id.remaining_tv_money), balance) != null && PartG.LAST.containsKey("wallet/withdrawAccount/find"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pause();
        wallet.findViewById(R.id.rl_withdrawal_remian_wallet).performClick();
        until(() -> text(wallet, "次提现机会") != null);
        return wallet;
    }

    private static void withdraw(WalletActivity wallet, String amount) {
        ((EditText) wallet.findViewById(R.id.tv_cashToWithdraw)).setText(amount);
        pause(); // a click within a second (wall clock) of the last one is ignored
        wallet.findViewById(R.id.bt_withdraw).performClick();
    }

    @Test
    public void withdrawOverTheBalanceIsRefusedBeforeAnyRequest() {
        PartG.wallet("43").balance = 50;
        PartG.wallet("43").account = "13800000000";
        PartG.wallet("43").accountName = "张三";
        WalletActivity wallet = openWithdraw("43", "50.00");
        withdraw(wallet, "80");
        until(() -> ShadowDialog.getLatestDialog() instanceof DialogWithdrawErrorV3);
        assertFalse(PartG.LAST.containsKey("wallet/withdraw"));
        assertEquals(50, PartG.wallet("43").balance, 0);
    }

    @Test
    public void withdrawWithinTheRulesMovesTheMoneyOut() {
        PartG.wallet("44").balance = 50;
        PartG.wallet("44").account = "13800000000";
        PartG.wallet("44").accountName = "张三";
        WalletActivity wallet = openWithdraw("44", "50.00");
        withdraw(wallet, "20");
        until(() -> ShadowDialog.getLatestDialog() instanceof RemainWithdrawDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remain_withdraw_confirmed).performClick();
        until(() -> PartG.wallet("44").balance == 30);
        assertEquals("20.00", PartG.LAST.get("wallet/withdraw").getString("count"));
    }
}
