/*
 * Each test drives the wallet's coupon page by touch against the stub wallet server. A test seeds
 * coupons or redeemable codes in WalletServer and opens the wallet for a user id. openCoupons then
 * brings up the coupon list, and the test taps and types from there. Assertions check both the
 * screen and the wallet state stored on the server, so a test passes only when the UI action
 * actually reached the server.
 */
package com.elnenor.datingwalletlib.coupon;

import static com.elnenor.datingwalletlib.WalletTests.startNext;
import static com.elnenor.datingwalletlib.WalletTests.tapCard;
import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletTests;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogCouponConvert;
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
import org.robolectric.shadows.ShadowToast;

import pmix.server.WalletServer;
import pmix.server.StubServer;

/** The wallet's coupons page, used by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponBasicFragmentTest {
    /**
     * Runs before every test, so wallets, recorded requests and click timing start empty and one
     * test's coupons cannot show up in another.
     */
    @Before
    public void server() {
        StubServer.startAll();
        WalletServer.WALLETS.clear();
        WalletServer.LAST.clear();
        // Clears the last-click record that WalletTests keeps, so a tap early in this test is not
        // measured against one from the previous test.
        WalletTests.forgetLastClick();
    }

    /**
     * Returns only once the coupon list request is recorded and the "未使用" tab is on screen, so
     * callers can wait for rows without racing the first load.
     */
    private static WalletActivity openCoupons(String userId) {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), userId);
        WalletActivity wallet = startNext(WalletActivity.class);
        // The coupon card exists only after the home page has loaded, so tapping it earlier would
        // find nothing.
        until(() -> text(wallet, "优惠券") != null);
        tapCard(wallet, "优惠券");
        // Both conditions are needed: the request can be answered before the tab is drawn, and the
        // tab can be drawn before the list data arrives.
        until(() -> WalletServer.LAST.containsKey("coupon/cash/findCouponListInCash") && Finger.find("未使用") != null);
        return wallet;
    }

    @Test
    public void theMoreSheetsBatchDeleteDeletesTheTwoPickedCoupons() {
        // Exactly two unused coupons give exactly two rows, which the loop below relies on when it
        // taps rows 0 and 1.
        WalletServer.addCoupon("74", "券甲", 10, 50, "unused");
        WalletServer.addCoupon("74", "券乙", 5, 20, "unused");
        WalletActivity wallet = openCoupons("74");
        // Waiting for the second coupon's name makes sure both rows are bound before their child
        // views are read.
        until(() -> text(wallet, "券乙") != null);
        Finger.tap(wallet.findViewById(R.id.toolbar_iv_more_wallet));
        Finger.tap("批量删除");
        RecyclerView list = wallet.findViewById(R.id.recycler_view_coupon_slide_mh);
        // getChildAt only sees attached rows, so both coupons must be on screen; each tap on a
        // row's select icon marks that row for deletion.
        for (int row = 0; row < 2; row++) Finger.tap(list.getChildAt(row).findViewById(R.id.iv_select_coupon));
        // The same label "删除" is tapped twice: here it opens the confirm prompt, and at the next
        // tap it confirms the deletion inside that prompt.
        Finger.tap("删除");
        until(() -> Finger.find("确定删除选中的优惠券吗？") != null);
        Finger.tap("删除");
        // Passes only when the server's wallet has no coupons left and the list shows its
        // empty-state text.
        until(() -> WalletServer.wallet("74").coupons.isEmpty() && text(wallet, "您没有未使用的优惠券哦") != null);
    }

    @Test
    public void aCodeTypedBelowAnEmptyListIsRedeemed() {
        JSONObject def = new JSONObject();
        def.put("couponName", "兑换券");
        def.put("denomination", 8);
        def.put("amountLimit", 30);
        // The code's definition supplies the name, denomination and limit that the server gives to
        // the coupon it creates on redemption.
        WalletServer.CODES.put("WELCOME9", def);
        // User 75 has no coupons, so the list starts empty and the code field below it is
        // reachable.
        WalletActivity wallet = openCoupons("75");
        until(() -> text(wallet, "您没有未使用的优惠券哦") != null);
        // the code field stands below the empty list: a person touches it and types
        EditText code = wallet.findViewById(R.id.et_coupon_convert);
        Finger.tap(code);
        code.setText("WELCOME9");
        Finger.tap("兑换");
        // The success text embeds the couponName from the definition, so it proves the server's
        // definition reached the dialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof CouponDialogCouponConvert && Finger.find("恭喜您获得兑换券优惠券") != null);
        assertEquals("兑换券", WalletServer.wallet("75").coupons.get(0).getString("couponName"));
        Finger.tap("确定");
        // Dismissing the dialog refreshes the list, which now shows the redeemed coupon.
        until(() -> text(wallet, "兑换券") != null);
        // the same code a second time is refused
        code.setText("WELCOME9");
        Finger.tap("兑换");
        // The refusal appears in a custom toast layout, so its text is read from that layout's
        // text view.
        until(() -> ShadowToast.getLatestToast() != null
                && ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tV_Single_CenterToast)).getText().toString().equals("该优惠码已被使用"));
        // Still one coupon, so the refused second redemption added nothing on the server.
        assertEquals(1, WalletServer.wallet("75").coupons.size());
    }
}
