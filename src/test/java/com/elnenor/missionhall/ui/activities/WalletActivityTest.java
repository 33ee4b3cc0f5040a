package com.elnenor.missionhall.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pmix.server.PartH;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletActivityTest {

    static Fragment shown(WalletActivity wallet) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return wallet.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    static void post(String url, String json) throws Exception {
        OkHttpManager.getInstance().postSyncJson(url, json).close();
    }

    /** User 5 earned 50 yuan with a mission, checked the phone by SMS and bound Alipay; the balance page shows. */
    static WalletActivity balancePage() throws Exception {
        StubServer.startAll();
        post(HttpConstant.MISSION_INFO_CREATE_MISSION_INSTANCE, "{\"receiverId\":5,\"missionId\":101}");
        post(HttpConstant.MISSION_INFO_ADVERTISE, "{\"receiverId\":\"5\",\"missionInstanceId\":\"1\"}");
        PartH.phones.put("5", "13800000005");
        post(HttpConstant.WALLET_SENDSMS, "{\"userId\":\"5\",\"mobile\":\"13800000005\"}");
        post(HttpConstant.WALLET_VERFICATION_CONFIRM, "{\"userId\":\"5\",\"smsCode\":\"" + PartH.smsCodes.get("5") + "\"}");
        post(HttpConstant.WALLET_WITHDRAWACCOUNT_TEXT, "{\"userId\":\"5\",\"withdrawAccount\":\"13800000005\",\"withdrawUserName\":\"张三\"}");

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, HallActivityTest.hallIntent("5")).setup().get();
        wallet.findViewById(R.id.ll_remain_home_wallet).performClick();
        assertTrue(shown(wallet) instanceof RemainingFragment);
        TextView balance = wallet.findViewById(R.id.remaining_tv_money);
        Await.until(() -> "50.00".contentEquals(balance.getText()));
        wallet.findViewById(R.id.rl_withdrawal_remian_wallet).performClick();
        assertTrue(shown(wallet) instanceof WithdrawFragment);
        return wallet;
    }

    static void withdraw(WalletActivity wallet, String yuan) {
        ((EditText) wallet.findViewById(R.id.tv_cashToWithdraw)).setText(yuan);
        wallet.findViewById(R.id.bt_withdraw).performClick();
    }

    @Test
    public void missionRewardIsWithdrawnToTheBoundAlipayAccountAndTraced() throws Exception {
        WalletActivity wallet = balancePage();
        withdraw(wallet, "20");
        Await.until(() -> shown(wallet) instanceof WithdrawSuccessFragment);
        assertEquals("20.00元", ((TextView) wallet.findViewById(R.id.withdraw_success_money)).getText().toString());
        assertTrue(PartH.requests.stream().anyMatch(r -> r.startsWith("/services/wallet/withdraw ") && r.contains("\"count\":\"20")));

        WalletActivity again = Robolectric.buildActivity(WalletActivity.class, HallActivityTest.hallIntent("5")).setup().get();
        again.findViewById(R.id.ib_more).performClick();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(0).performClick();
        assertTrue(shown(again) instanceof BillListFragment);
        RecyclerView bills = again.findViewById(R.id.recycler_bill_wallet);
        Await.until(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() >= 3);
        bills.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        bills.layout(0, 0, 1080, 1920);
        TextView newest = bills.getChildAt(1).findViewById(R.id.tv_money_billlist);
        assertEquals("-20.00", newest.getText().toString());
        bills.getChildAt(1).performClick();
        assertTrue(shown(again) instanceof BillDetailFragment);
        Await.until(() -> again.findViewById(R.id.withdraw_money) != null
                && "20.00元".contentEquals(((TextView) again.findViewById(R.id.withdraw_money)).getText()));
    }

    @Test
    public void moreThanTheBalanceIsRefusedBeforeAnyRequest() throws Exception {
        WalletActivity wallet = balancePage();
        withdraw(wallet, "60");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("余额不足，最多可提现50.00元", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(PartH.requests.stream().anyMatch(r -> r.startsWith("/services/wallet/withdraw ")));
    }

    @Test
    public void alipayAccountIsBoundAfterTheSmsCheck() throws Exception {
        StubServer.startAll();
        PartH.phones.put("6", "13800000006");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, HallActivityTest.hallIntent("6")).setup().get();
        wallet.findViewById(R.id.ll_account_home_wallet).performClick();
        assertTrue(shown(wallet) instanceof AccountFragment);
        View add = wallet.findViewById(R.id.ll_add_count);
        Await.until(() -> add.isShown());
        add.performClick();
        Await.until(() -> shown(wallet) instanceof ConfirmationFragmentV2);
        TextView phone = wallet.findViewById(R.id.tv_tel_number);
        Await.until(() -> phone.getText().toString().contains("0006"));
        wallet.findViewById(R.id.tv_countdown).performClick();
        Await.until(() -> PartH.smsCodes.containsKey("6"));
        ((EditText) wallet.findViewById(R.id.et_tel_validation)).setText(PartH.smsCodes.get("6"));
        wallet.findViewById(R.id.bt_submit).performClick();
        Await.until(() -> shown(wallet) instanceof AccountEditCreateFragment);

        ((EditText) wallet.findViewById(R.id.et_alipay_account)).setText("13800000006");
        ((EditText) wallet.findViewById(R.id.et_username)).setText("李四");
        wallet.findViewById(R.id.bt_submit).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof BindSuccessDialog);
        assertTrue(PartH.requests.stream().anyMatch(r -> r.startsWith("/services/wallet/withdrawAccount/create") && r.contains("李四")));
    }
}
