/*
 * Drives the wallet screens against the stub server: reading the balance, withdrawing, listing
 * bills, and binding an Alipay account after an SMS check. Shared helpers seed user 5 through
 * direct HTTP posts, open the wallet, and move from the balance page to the withdraw form. Screens
 * are told apart by the fragment in the container after the looper is advanced. Server-side
 * effects are checked through the request strings the stub records. The last test starts user 6
 * from nothing and binds the account through the UI instead.
 */
package com.elnenor.missionhall.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.missionhall.Await;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.ui.dialog.BindSuccessDialog;
import com.elnenor.missionhall.ui.fragments.AccountEditCreateFragment;
import com.elnenor.missionhall.ui.fragments.AccountFragment;
import com.elnenor.missionhall.ui.fragments.BillDetailFragment;
import com.elnenor.missionhall.ui.fragments.BillListFragment;
import com.elnenor.missionhall.ui.fragments.ConfirmationFragmentV2;
import com.elnenor.missionhall.ui.fragments.RemainingFragment;
import com.elnenor.missionhall.ui.fragments.WithdrawFragment;
import com.elnenor.missionhall.ui.fragments.WithdrawSuccessFragment;
import com.elnenor.missionhall.ui.dialog.TipDialog;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pmix.server.MissionServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletActivityTest {

    /**
     * Advancing the main looper by one second lets pending fragment transactions and delayed posts
     * run before the container is read; the result may be null if no fragment is attached.
     */
    static Fragment shown(WalletActivity wallet) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return wallet.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * A synchronous post whose response is closed at once; only the stub's state change matters.
     */
    static void post(String url, String json) throws Exception {
        OkHttpManager.getInstance().postSyncJson(url, json).close();
    }

    /** User 5 earned 50 yuan with a mission, checked the phone by SMS and bound Alipay; the balance page shows. */
    static WalletActivity balancePage() throws Exception {
        StubServer.startAll();
        post(HttpConstant.MISSION_INFO_CREATE_MISSION_INSTANCE, "{\"receiverId\":5,\"missionId\":101}");
        post(HttpConstant.MISSION_INFO_ADVERTISE, "{\"receiverId\":\"5\",\"missionInstanceId\":\"1\"}");
        // The phone must be registered with the stub before the SMS request, which sends a code to
        // this number.
        MissionServer.phones.put("5", "13800000005");
        post(HttpConstant.WALLET_SENDSMS, "{\"userId\":\"5\",\"mobile\":\"13800000005\"}");
        // Reads the code the stub stored for user 5 during the previous post, so the two posts
        // must stay in this order.
        post(HttpConstant.WALLET_VERFICATION_CONFIRM, "{\"userId\":\"5\",\"smsCode\":\"" + MissionServer.smsCodes.get("5") + "\"}");
        post(HttpConstant.WALLET_WITHDRAWACCOUNT_TEXT, "{\"userId\":\"5\",\"withdrawAccount\":\"13800000005\",\"withdrawUserName\":\"张三\"}");

        // The hall's intent builder is reused here; it carries the user id "5" into the wallet.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, HallActivityTest.hallIntent("5")).setup().get();
        Finger.tap("余额");
        assertTrue(shown(wallet) instanceof RemainingFragment);
        TextView balance = wallet.findViewById(R.id.remaining_tv_money);
        // 50.00 is the reward of mission 101, which the mission record test also shows as 现金+50元.
        Await.until(() -> "50.00".contentEquals(balance.getText()));
        Finger.tap("提现");
        assertTrue(shown(wallet) instanceof WithdrawFragment);
        return wallet;
    }

    /**
     * The amount is set directly on the field, bypassing key-by-key input, before the button is
     * tapped.
     */
    static void withdraw(WalletActivity wallet, String yuan) {
        ((EditText) wallet.findViewById(R.id.tv_cashToWithdraw)).setText(yuan);
        Finger.tap(wallet.findViewById(R.id.bt_withdraw));
    }

    @Test
    public void missionRewardIsWithdrawnToTheBoundAlipayAccountAndTraced() throws Exception {
        WalletActivity wallet = balancePage();
        withdraw(wallet, "20");
        Await.until(() -> shown(wallet) instanceof WithdrawSuccessFragment);
        assertEquals("20.00元", ((TextView) wallet.findViewById(R.id.withdraw_success_money)).getText().toString());
        // The trailing space after "withdraw" keeps this from matching the withdrawAccount paths,
        // and the "count":"20 prefix also matches "20.00".
        assertTrue(MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/wallet/withdraw ") && r.contains("\"count\":\"20")));

        // A second wallet for the same user shows that the bill list comes from the server, not
        // from the first activity's state.
        WalletActivity again = Robolectric.buildActivity(WalletActivity.class, HallActivityTest.hallIntent("5")).setup().get();
        Finger.tap(again.findViewById(R.id.ib_more));
        Finger.tap("账单记录");
        assertTrue(shown(again) instanceof BillListFragment);
        RecyclerView bills = again.findViewById(R.id.recycler_bill_wallet);
        // The text is polled along with the count because rows bind after the adapter reports its
        // items.
        Await.until(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() >= 3 && Finger.find("-20.00") != null);
        // the newest bill comes first
        assertEquals(bills.getChildAt(1).findViewById(R.id.tv_money_billlist), Finger.find("-20.00"));
        Finger.tap("-20.00");
        assertTrue(shown(again) instanceof BillDetailFragment);
        // The detail view may not exist yet, so the null check guards the cast while the fragment
        // inflates.
        Await.until(() -> again.findViewById(R.id.withdraw_money) != null
                && "20.00元".contentEquals(((TextView) again.findViewById(R.id.withdraw_money)).getText()));
    }

    @Test
    public void moreThanTheBalanceIsRefusedBeforeAnyRequest() throws Exception {
        WalletActivity wallet = balancePage();
        // Sixty yuan is more than the 50.00 balance seeded by balancePage.
        withdraw(wallet, "60");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("余额不足，最多可提现50.00元", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // No withdraw request was sent, which shows the balance check happens on the client.
        assertFalse(MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/wallet/withdraw ")));
    }

    @Test
    public void aRefusedKeyLeavesTheSumTheFieldShows() throws Exception {
        WalletActivity wallet = balancePage();
        EditText amount = wallet.findViewById(R.id.tv_cashToWithdraw);
        // "01" is no sum, so the field goes back to "0"; 0 yuan is below the 1-yuan minimum
        Finger.type(amount, "01");
        // The field holds "0" after typing, not "01".
        assertEquals("0", amount.getText().toString());
        Finger.tap(wallet.findViewById(R.id.bt_withdraw));
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("提现金额低于单笔最低金额", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // As with the balance check, the minimum is enforced before any withdraw request is sent.
        assertFalse(MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/wallet/withdraw ")));
    }

    @Test
    public void alipayAccountIsBoundAfterTheSmsCheck() throws Exception {
        // User 6 has only a phone registered: no reward and no bound account, so the account page
        // offers the add button.
        StubServer.startAll();
        MissionServer.phones.put("6", "13800000006");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, HallActivityTest.hallIntent("6")).setup().get();
        Finger.tap("提现账号");
        assertTrue(shown(wallet) instanceof AccountFragment);
        View add = wallet.findViewById(R.id.ll_add_count);
        Await.until(() -> add.isShown());
        Finger.tap("+ 添加提现账号");
        Await.until(() -> shown(wallet) instanceof ConfirmationFragmentV2);
        TextView phone = wallet.findViewById(R.id.tv_tel_number);
        // The number is polled and matched on its last four digits, which allows a masked display
        // of the rest.
        Await.until(() -> phone.getText().toString().contains("0006"));
        Finger.tap("获取验证码");
        // The stub stores the code once the SMS request arrives, and the test reads it from there
        // as the user would from the message.
        Await.until(() -> MissionServer.smsCodes.containsKey("6"));
        ((EditText) wallet.findViewById(R.id.et_tel_validation)).setText(MissionServer.smsCodes.get("6"));
        Finger.tap("下一步");
        Await.until(() -> shown(wallet) instanceof AccountEditCreateFragment);

        ((EditText) wallet.findViewById(R.id.et_alipay_account)).setText("13800000006");
        ((EditText) wallet.findViewById(R.id.et_username)).setText("李四");
        Finger.tap("提交");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof BindSuccessDialog);
        // Matching on the name confirms that the form's fields reached the stub's account-create
        // request.
        assertTrue(MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/wallet/withdrawAccount/create") && r.contains("李四")));
    }
}
