/*
 * Drives the wallet's flower-bud screens, opened through WalletNavigator, against WalletServer.
 * WalletServer holds a wallet per user id (buds, balance, petals, traces) and LAST, a JSON object
 * recorded per request path. Both are cleared before each test. Each step starts the activity from
 * the intent the previous step sent (startNext), waits with until for server answers to render,
 * and taps by shown text through Finger. Assertions then read WalletServer's state to confirm what
 * the screens asked for.
 */
package com.elnenor.datingwalletlib.buds;

import static com.elnenor.datingwalletlib.WalletTests.startNext;
import static com.elnenor.datingwalletlib.WalletTests.tapCard;
import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingInstructionsActivity;
import com.elnenor.datingwalletlib.buds.dialog.BudsEarningsWithdrawDialog;
import com.elnenor.datingwalletlib.buds.dialog.BudsWithdrawSuccessDialog;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsBillActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsBillActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.socialitylib.util.WalletNavigator;

import cn.garmevio.pMix.Finger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pmix.server.WalletServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowerBudsRechargingActivityTest {
    @Before
    public void server() {
        // Both maps are cleared after the servers start, so each test begins with new wallets and
        // no recorded requests.
        StubServer.startAll();
        WalletServer.WALLETS.clear();
        WalletServer.LAST.clear();
    }

    @Test
    public void buyingBudsUnpaidGivesUpTheOrderAndNoBuds() {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "51");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "花蕾") != null);
        tapCard(wallet, "花蕾");
        FlowerBudsRechargingActivity buds = startNext(FlowerBudsRechargingActivity.class);
        until(() -> text(buds, "60花蕾") != null);
        // PayTask's test result is not set here; the Alipay test puts it back to "6001" in its
        // finally block, so this payment comes back unpaid.
        Finger.tap("立即支付");
        until(() -> Finger.find("支付宝支付") != null);
        Finger.tap("支付宝支付");
        // the pay stand-in answers unpaid: the order is given up and no buds come in
        until(() -> WalletServer.LAST.containsKey("socialpay/trade/abandonDeposit"));
        // The abandoned order must be the deposited one: both recorded requests carry the same
        // orderId.
        assertEquals(WalletServer.LAST.get("socialpay/trade/deposit").getString("orderId"), WalletServer.LAST.get("socialpay/trade/abandonDeposit").getString("orderId"));
        assertEquals(0, WalletServer.wallet("51").buds);
        // The order request still carried the chosen offer in its productList.
        assertFalse(WalletServer.LAST.get("socialpay/trade/order").getJSONArray("productList").isEmpty());
    }

    @Test
    public void buyingBudsFromTheBalanceMovesTheBalanceAndTheBudsAndBillsThem() {
        // The balance is set before the wallet opens, so the wallet shows it as 100.00.
        WalletServer.wallet("60").balance = 100;
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "60");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "100.00") != null);
        tapCard(wallet, "花蕾");
        FlowerBudsRechargingActivity buds = startNext(FlowerBudsRechargingActivity.class);
        until(() -> text(buds, "60花蕾") != null);
        // the middle offer (60 buds for 30 yuan) is chosen, and the balance covers it
        Finger.tap("立即支付");
        // The wait is for both the server's bud count and the page's funds figure, so the
        // assertions below run after the page has refreshed.
        until(() -> WalletServer.wallet("60").buds == 60 && text(buds.findViewById(R.id.tv_flower_buds_funds_item), "60.00") != null);
        // 100 less the 30 paid for the offer leaves 70; the delta of 0 requires an exact value.
        assertEquals(70, WalletServer.wallet("60").balance, 0);
        // The payment is recorded as the wallet's first trace, with the balance-transfer type.
        assertEquals("SOCIAL_TRANSFER_BALANCE", WalletServer.wallet("60").traces.get(0).getString("traceType"));
        // the paid note closes by itself
        until(() -> Finger.find("支付成功") == null);
        Finger.tap("账单");
        FlowerBudsBillActivity bills = startNext(FlowerBudsBillActivity.class);
        until(() -> text(bills, "充值60花蕾") != null);
    }

    @Test
    public void anAlipayOrderPaidByTheTestIsCreditedWhenThePaymentIsNotified() {
        // try/finally restores "6001", so the paid result cannot carry over into tests that expect
        // an unpaid order.
        PayTask.setResultForTest("9000");
        try {
            // openRecharge goes straight to the recharge page without the wallet screen.
            WalletNavigator.openRecharge(RuntimeEnvironment.getApplication(), "64");
            FlowerBudsRechargingActivity buds = startNext(FlowerBudsRechargingActivity.class);
            until(() -> text(buds, "60花蕾") != null);
            Finger.tap("立即支付");
            until(() -> Finger.find("支付宝支付") != null);
            Finger.tap("支付宝支付");
            // the paid order's buds show on the page
            until(() -> text(buds.findViewById(R.id.tv_flower_buds_funds_item), "60.00") != null);
            // A paid order is never abandoned.
            assertFalse(WalletServer.LAST.containsKey("socialpay/trade/abandonDeposit"));
        } finally {
            PayTask.setResultForTest("6001");
        }
    }

    @Test
    public void rechargeInstructionsShowTheServicesPage() {
        WalletNavigator.openRecharge(RuntimeEnvironment.getApplication(), "65");
        FlowerBudsRechargingActivity buds = startNext(FlowerBudsRechargingActivity.class);
        // the list shows once the server has answered
        until(() -> buds.findViewById(R.id.recycler_view_recharging_options) != null);
        RecyclerView list = buds.findViewById(R.id.recycler_view_recharging_options);
        // Each pass scrolls to the last item, because the agreement row at the end of the list has
        // no view until it is laid out on screen.
        until(() -> {
            if (list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return buds.findViewById(R.id.tv_buds_recharging_argument_dwl) != null;
        });
        // the middle of the line is the agreement's linked name
        Finger.tap("已阅读并同意《用户充值协议》");
        FlowerBudsRechargingInstructionsActivity page = startNext(FlowerBudsRechargingInstructionsActivity.class);
        until(() -> page.findViewById(R.id.web_view_buds_recharging_instructions) != null);
        WebView web = page.findViewById(R.id.web_view_buds_recharging_instructions);
        // The page loads the server's text with loadDataWithBaseURL, and that text must match
        // WalletServer.INSTRUCTIONS exactly.
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(WalletServer.INSTRUCTIONS, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    /** The wallet the earnings were opened from. */
    private WalletActivity wallet;

    /**
     * Opens the wallet for userId and stores it in the field so a test can tap its cards again
     * later. Then it opens the earnings page and waits until petals, in its displayed form, is
     * shown.
     */
    private FlowerBudsEarningsActivity openEarnings(String userId, String petals) {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), userId);
        wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "收益") != null);
        tapCard(wallet, "收益");
        FlowerBudsEarningsActivity earnings = startNext(FlowerBudsEarningsActivity.class);
        until(() -> text(earnings, petals) != null);
        return earnings;
    }

    @Test
    public void petalWithdrawMovesThePetalsToTheBalance() {
        // 1234.5 petals are shown as "1,234.50", with digit grouping and two decimals.
        WalletServer.wallet("55").petals = 1234.5;
        FlowerBudsEarningsActivity earnings = openEarnings("55", "1,234.50");
        Finger.tap("提现到余额");
        until(() -> ShadowDialog.getLatestDialog() instanceof BudsEarningsWithdrawDialog);
        Finger.tap("确定");
        // The full 1234.5 moves to the balance, and the page's withdrawable-today figure drops to
        // 0.00.
        until(() -> WalletServer.wallet("55").balance == 1234.5 && text(earnings.findViewById(R.id.tv_withdraw_balance_today_can), "0.00") != null);
        assertEquals(0, WalletServer.wallet("55").petals, 0);
        assertEquals("SOCIAL_WITHDRAW_BALANCE", WalletServer.wallet("55").traces.get(0).getString("traceType"));
        // the earnings bill lists the withdraw as petals out, not as petals in (the note leads back to the wallet)
        until(() -> Finger.find("返回钱包") != null);
        Finger.tap("返回钱包");
        // The note's button finishes the earnings page, and the wallet kept in the field is in
        // front again.
        assertTrue(earnings.isFinishing());
        tapCard(wallet, "收益");
        startNext(FlowerBudsEarningsActivity.class);
        Finger.tap("明细");
        FlowerBudsEarningsBillActivity bill = startNext(FlowerBudsEarningsBillActivity.class);
        Finger.tap("支出");
        // Both texts must be shown on the expense tab, and the same amount must not also appear as
        // income.
        until(() -> text(bill, "-1,234.50") != null && text(bill, "暂无收益账单") != null);
        assertNull(text(bill, "+1,234.50"));
    }

    @Test
    public void petalExchangeTurnsEachPetalIntoTenBuds() {
        // Exchange uses whole petals only: 37 petals × 10 = 370 buds.
        WalletServer.wallet("66").petals = 37.8;
        FlowerBudsEarningsActivity earnings = openEarnings("66", "37.80");
        Finger.tap("兑换成花蕾");
        until(() -> ShadowDialog.getLatestDialog() instanceof BudsEarningsWithdrawDialog);
        // The confirm dialog states the 370 buds before anything is sent.
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换成370花蕾"));
        Finger.tap("确定");
        until(() -> ShadowDialog.getLatestDialog() instanceof BudsWithdrawSuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(370, WalletServer.wallet("66").buds);
        // back to the wallet, which shows the new figures
        Finger.tap("返回钱包");
        assertTrue(earnings.isFinishing());
        // A new wallet activity is opened so that it loads the figures from the server again.
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "66");
        WalletActivity wallet = startNext(WalletActivity.class);
        // 37.8 petals less 37 leave 0.80
        until(() -> text(wallet, "370") != null && text(wallet, "0.80") != null);
    }
}
