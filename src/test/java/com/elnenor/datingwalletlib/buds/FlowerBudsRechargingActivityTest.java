package com.elnenor.datingwalletlib.buds;

import static com.elnenor.datingwalletlib.WalletTests.startNext;
import static com.elnenor.datingwalletlib.WalletTests.tapCard;
import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsBillActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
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
public class FlowerBudsRechargingActivityTest {
    @Before
    public void server() {
        StubServer.startAll();
        PartG.WALLETS.clear();
        PartG.LAST.clear();
    }

    @Test
    public void buyingBudsUnpaidGivesUpTheOrderAndNoBuds() {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "51");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "花蕾") != null);
        tapCard(wallet, "花蕾");
        FlowerBudsRechargingActivity buds = startNext(FlowerBudsRechargingActivity.class);
        until(() -> text(buds, "60花蕾") != null);
        buds.findViewById(R.id.tv_buds_money_pay).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali_pay_item) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali_pay_item).performClick();
        // the pay stand-in answers unpaid: the order is given up and no buds come in
        until(() -> PartG.LAST.containsKey("socialpay/trade/abandonDeposit"));
        assertEquals(PartG.LAST.get("socialpay/trade/deposit").getString("orderId"), PartG.LAST.get("socialpay/trade/abandonDeposit").getString("orderId"));
        assertEquals(0, PartG.wallet("51").buds);
        assertFalse(PartG.LAST.get("socialpay/trade/order").getJSONArray("productList").isEmpty());
    }

    @Test
    public void earningsCardShowsThePetalsEarned() {
        PartG.wallet("55").petals = 1234.5;
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "55");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "收益") != null);
        tapCard(wallet, "收益");
        FlowerBudsEarningsActivity earnings = startNext(FlowerBudsEarningsActivity.class);
        until(() -> text(earnings, "1,234.50") != null);
        assertEquals("55", PartG.LAST.get("wallet/earnings").getString("userId"));
    }

    @Test
    public void budBillsAskForTheUsersIncomeAndSpending() {
        WalletNavigator.openRecharge(RuntimeEnvironment.getApplication(), "56");
        FlowerBudsRechargingActivity buds = startNext(FlowerBudsRechargingActivity.class);
        until(() -> text(buds, "60花蕾") != null);
        buds.findViewById(R.id.tv_flower_buds_records).performClick();
        startNext(FlowerBudsBillActivity.class);
        until(() -> PartG.LAST.containsKey("wallet/virtualMoney/inCome"));
        assertEquals("56", PartG.LAST.get("wallet/virtualMoney/inCome").getString("userId"));
    }
}
