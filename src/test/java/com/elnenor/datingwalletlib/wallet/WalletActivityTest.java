/*
 * End-to-end tests of the wallet home and the pages reached from it, run against stub servers.
 * Each test seeds a per-user wallet in WalletServer and opens the wallet through WalletNavigator.
 * It then taps by visible text or view id and waits with until for the screen, or for the request
 * recorded in LAST, to change. Helpers chain the shared navigation: openWithdraw feeds withdraw,
 * and openSettings feeds certify and smsCheck. Rotation tests keep an ActivityController so they
 * can call recreate and check the restored page is not stacked twice. bindPhone, shown and page
 * walk the host app's phone-bind screens for the one test that runs under the app's own
 * Application.
 */
package com.elnenor.datingwalletlib.wallet;

import static com.elnenor.datingwalletlib.WalletTests.pause;
import static com.elnenor.datingwalletlib.WalletTests.startNext;
import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.advertise.AdvertiseActivity;
import com.elnenor.datingwalletlib.WalletTests;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.account.activity.LoginV2ActivityTest;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.account.page.PasswordSettingPage;
import org.robolectric.Robolectric;
import pmix.server.MemberServer;
import com.elnenor.datingwalletlib.accountbill.activity.BillDetailActivity;
import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;
import com.elnenor.datingwalletlib.explain.HelpTextActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;

import com.elnenor.datingwalletlib.wallet.dialogs.DialogAccountBindSuccess;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogErrorPrompt;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogWithdrawErrorV3;
import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;
import com.elnenor.datingwalletlib.wallet.dialogs.RemainWithdrawDialog;
import com.elnenor.socialitylib.util.WalletNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pmix.server.WalletServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletActivityTest {
    /** The servers (and the https host's certificate) are up before the app starts, as on a device. */
    @org.junit.BeforeClass
    public static void servers() {
        // Called here and again in server(), so startAll runs while the stubs are already up.
        StubServer.startAll();
    }

    @Before
    public void server() {
        StubServer.startAll();
        WalletServer.WALLETS.clear();
        WalletServer.LAST.clear();
        // RECOMMENDS is cleared here too, because the advert test adds to it and home would
        // otherwise show that advert in later tests.
        WalletServer.RECOMMENDS.clear();
        WalletTests.forgetLastClick();
    }

    @Test
    public void homeShowsTheUsersBalanceBudsAndPoints() {
        WalletServer.wallet("42").balance = 12.5;
        WalletServer.wallet("42").buds = 60;
        WalletServer.wallet("42").credit = 300;
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "42");
        WalletActivity wallet = startNext(WalletActivity.class);
        // A balance of 12.5 shows as "12.50", so waiting for that exact text proves the response
        // arrived and was formatted to two decimals.
        until(() -> text(wallet, "12.50") != null);
        assertNotNull(text(wallet, "60"));
        assertNotNull(text(wallet, "300"));
        // LAST keeps the latest request body per path, so these asserts read what the wallet sent
        // to wallet/show.
        assertEquals("42", WalletServer.LAST.get("wallet/show").getString("userId"));
        assertEquals("art_camera_android", WalletServer.LAST.get("wallet/show").getString("appChannel"));
    }

    /** The home, turned, is shown once: the restored page is not covered by a second copy. */
    @Test
    public void homeStaysOnePageWhenTheScreenTurns() {
        WalletServer.wallet("54").balance = 12.5;
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "54");
        org.robolectric.android.controller.ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
        until(() -> text(wallet.get(), "12.50") != null);
        // recreate runs the full destroy and create cycle that a screen turn causes, with saved
        // state passed to the new instance.
        wallet.recreate();
        until(() -> text(wallet.get(), "12.50") != null);
        // If the new instance added its home fragment on top of the one restored from saved state,
        // the container would hold two children.
        assertEquals(1, ((ViewGroup) wallet.get().findViewById(R.id.fl_fragment_container)).getChildCount());
    }

    /** Home, the balance card, then the withdraw button: the withdraw page with its rules loaded. */
    private WalletActivity openWithdraw(String userId, String balance) {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), userId);
        WalletActivity wallet = startNext(WalletActivity.class);
        // balance is the expected formatted text, for example "50.00" for a balance of 50, not the
        // raw amount.
        until(() -> text(wallet, balance) != null);
        Finger.tap("余额(元)");
        // Before moving on, waits for both the balance on the balance page and the
        // withdraw-account lookup, since the withdraw page depends on that account.
        until(() -> text(wallet.findViewById(R.id.remaining_tv_money), balance) != null && WalletServer.LAST.containsKey("wallet/withdrawAccount/find"));
        // The previous tap was just made, so this wait keeps the next tap from being ignored as
        // too soon.
        pause();
        Finger.tap("提现");
        // "次提现机会" comes from the loaded withdraw rules, so the page returned is ready for an
        // amount.
        until(() -> text(wallet, "次提现机会") != null);
        return wallet;
    }

    /**
     * amount is typed as text, so any string the field accepts can be tried.
     */
    private static void withdraw(WalletActivity wallet, String amount) {
        ((EditText) wallet.findViewById(R.id.tv_cashToWithdraw)).setText(amount);
        pause(); // a click within a second (wall clock) of the last one is ignored
        Finger.tap(wallet.findViewById(R.id.bt_withdraw));
    }

    @Test
    public void withdrawOverTheBalanceIsRefusedBeforeAnyRequest() {
        WalletServer.wallet("43").balance = 50;
        WalletServer.wallet("43").account = "13800000000";
        WalletServer.wallet("43").accountName = "张三";
        WalletActivity wallet = openWithdraw("43", "50.00");
        // 80 exceeds the balance of 50, so the page must refuse it locally.
        withdraw(wallet, "80");
        until(() -> ShadowDialog.getLatestDialog() instanceof DialogWithdrawErrorV3);
        // No wallet/withdraw request is recorded, which shows the refusal happened in the app
        // before any request was sent.
        assertFalse(WalletServer.LAST.containsKey("wallet/withdraw"));
        // The delta of 0 requires the balance to stay exactly 50.
        assertEquals(50, WalletServer.wallet("43").balance, 0);
    }

    /** The withdraw moves the money out; the bills list it once, as money out, and its detail names the account. */
    @Test
    public void withdrawWithinTheRulesMovesTheMoneyOutAndIsBilled() {
        WalletServer.wallet("44").balance = 50;
        WalletServer.wallet("44").account = "13800000000";
        WalletServer.wallet("44").accountName = "张三";
        WalletActivity wallet = openWithdraw("44", "50.00");
        withdraw(wallet, "20");
        // A valid amount first brings up a confirm dialog; the money moves only after "确定".
        until(() -> ShadowDialog.getLatestDialog() instanceof RemainWithdrawDialog);
        Finger.tap("确定");
        // 50 minus 20 leaves 30 on the server, and home must show it as "30.00".
        until(() -> WalletServer.wallet("44").balance == 30 && text(wallet, "30.00") != null);
        // The amount is sent formatted to two decimals, "20.00", not as typed.
        assertEquals("20.00", WalletServer.LAST.get("wallet/withdraw").getString("count"));
        // The menu tap follows the confirm tap closely, so it is spaced out here.
        pause();
        Finger.tap(wallet.findViewById(R.id.ib_more));
        Finger.tap("账单记录");
        BillRecordActivity bills = startNext(BillRecordActivity.class);
        until(() -> text(bills, "提现到支付宝") != null);
        // The bill row shows the withdrawal as money out, with a minus sign and two decimals.
        assertEquals("-20.00", ((TextView) bills.findViewById(R.id.tv_money_billList)).getText().toString());
        Finger.tap("提现到支付宝");
        BillDetailActivity detail = startNext(BillDetailActivity.class);
        until(() -> text(detail, "余额提现到支付宝") != null);
        assertEquals("-20.00", ((TextView) detail.findViewById(R.id.w_withdraw_money)).getText().toString());
        // The detail page names the account that the server had on file for the withdrawal.
        assertEquals("13800000000", ((TextView) detail.findViewById(R.id.w_withdraw_Account)).getText().toString());
    }

    @Test
    public void couponsCardListsTheUsersUnusedCoupons() {
        WalletServer.addCoupon("46", "新人券", 10, 50, "unused");
        // The expired coupon is seeded next to the unused one so the list request meets mixed
        // statuses; only the unused one's name and remaining-days text are asserted.
        WalletServer.addCoupon("46", "过期券", 5, 20, "expired");
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "46");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "优惠券") != null);
        // The wait above matches the card's label text, but the tap targets the fuller "优惠券(张)"
        // label.
        Finger.tap("优惠券(张)");
        until(() -> text(wallet, "新人券") != null);
        assertNotNull(text(wallet, "剩余30天"));
        // Proves the coupon list request was made for the user whose wallet was opened.
        assertEquals("46", WalletServer.LAST.get("coupon/cash/findCouponListInCash").getString("userId"));
    }

    @Test
    public void pointsCardShowsTheUsersPoints() {
        WalletServer.wallet("47").credit = 320;
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "47");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "积分") != null);
        Finger.tap("积分");
        // Tapping the points card starts a separate activity, picked up here from the started
        // intent.
        WalletIntegrationActivity points = startNext(WalletIntegrationActivity.class);
        until(() -> text(points.findViewById(R.id.tv_my_integration), "320") != null);
        assertEquals("47", WalletServer.LAST.get("credit/inner/getUserCreditWithRanking").getString("userId"));
    }

    /** The points page, turned, shows the points again, once: the restored page is not covered by a second copy. */
    @Test
    public void pointsPageStaysOnePageWhenTheScreenTurns() {
        WalletServer.wallet("58").credit = 320;
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "58");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "积分") != null);
        Finger.tap("积分");
        // The points page is built from the intent the wallet started, so its controller can
        // recreate it.
        org.robolectric.android.controller.ActivityController<WalletIntegrationActivity> points = Robolectric.buildActivity(WalletIntegrationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
        until(() -> text(points.get().findViewById(R.id.tv_my_integration), "320") != null);
        points.recreate();
        until(() -> text(points.get().findViewById(R.id.tv_my_integration), "320") != null);
        // A second copy of the points content added after restore would make the container hold
        // two children.
        assertEquals(1, ((ViewGroup) points.get().findViewById(R.id.container_integration)).getChildCount());
    }

    private WalletActivity openSettings(String userId) {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), userId);
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "积分") != null);
        Finger.tap(wallet.findViewById(R.id.ib_more));
        Finger.tap("设置");
        // Returns only once the settings request is recorded and the account row shows its loaded
        // text, so callers can read the rows directly.
        until(() -> WalletServer.LAST.containsKey("wallet/walletSettings") && text(wallet.findViewById(R.id.tv_account), "设置") != null);
        return wallet;
    }

    /**
     * Submits without waiting for the outcome, so each caller waits for success or checks that it
     * never came.
     */
    private static void certify(WalletActivity wallet, String name, String idCard) {
        Finger.tap("未认证");
        // The ID field is the last part of the form to appear, so waiting for it means both fields
        // can be filled.
        until(() -> wallet.findViewById(R.id.et_idCard) != null);
        ((EditText) wallet.findViewById(R.id.et_realName)).setText(name);
        ((EditText) wallet.findViewById(R.id.et_idCard)).setText(idCard);
        Finger.tap("提交");
    }

    @Test
    public void settingsShowTheAccountAndRememberTheRealNameCheck() {
        WalletServer.wallet("49").account = "13800000000";
        WalletActivity wallet = openSettings("49");
        assertEquals("已设置", ((TextView) wallet.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("未设置", ((TextView) wallet.findViewById(R.id.tv_passWord)).getText().toString());
        assertEquals("未认证", ((TextView) wallet.findViewById(R.id.tv_Name)).getText().toString());
        // A valid name and ID number should lead to the success page.
        certify(wallet, "李四", "11010519491231002X");
        until(() -> wallet.findViewById(R.id.tv_name_success) != null);
        // the success page shows what was submitted
        assertEquals("李四", ((TextView) wallet.findViewById(R.id.tv_name_success)).getText().toString());
        assertEquals("11010519491231002X", ((TextView) wallet.findViewById(R.id.tv_idCard_success)).getText().toString());
        // A second openSettings makes a fresh settings request, so "已认证" proves the server stored
        // the check, not just the open page.
        WalletActivity again = openSettings("49");
        assertEquals("已认证", ((TextView) again.findViewById(R.id.tv_Name)).getText().toString());
        // the row opens the success page again, with what passed the check
        Finger.tap("已认证");
        until(() -> again.findViewById(R.id.tv_name_success) != null);
        assertEquals("李四", ((TextView) again.findViewById(R.id.tv_name_success)).getText().toString());
        assertEquals("11010519491231002X", ((TextView) again.findViewById(R.id.tv_idCard_success)).getText().toString());
    }

    @Test
    public void realNameCheckRefusesABadIdCard() {
        WalletActivity wallet = openSettings("50");
        // This ID number differs from the one accepted in the other test only in its last
        // character.
        certify(wallet, "张三", "110105194912310021");
        // The check runs right after submit, with no wait: the success page must not be there.
        assertNull(wallet.findViewById(R.id.tv_name_success));
        WalletActivity again = openSettings("50");
        // Reopening settings shows the server still reports the user as unverified.
        assertEquals("未认证", ((TextView) again.findViewById(R.id.tv_Name)).getText().toString());
    }

    @Test
    public void helpListsTheTopicsAndOpensOne() {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "52");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "积分") != null);
        Finger.tap(wallet.findViewById(R.id.ib_more));
        Finger.tap("帮助说明");
        HelpTextActivity help = startNext(HelpTextActivity.class);
        until(() -> text(help, "如何提现") != null);
        Finger.tap("如何提现");
        // the topic's page shows its text
        until(() -> help.findViewById(R.id.help_text_detail_webView) != null
                && shadowOf((WebView) help.findViewById(R.id.help_text_detail_webView)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) help.findViewById(R.id.help_text_detail_webView)).getLastLoadDataWithBaseURL().data.contains("每日三次"));
        // The topic tapped is requested by its code, "withdraw".
        assertEquals("withdraw", WalletServer.LAST.get("wallet/helpInfo").getString("code"));
    }

    @Test
    public void helpListStaysWhenTheScreenTurns() {
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "53");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "积分") != null);
        Finger.tap(wallet.findViewById(R.id.ib_more));
        Finger.tap("帮助说明");
        // The help page's intent is taken from the wallet's started activities, so a controller
        // can be built from it and recreated.
        Intent toHelp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<HelpTextActivity> help = Robolectric.buildActivity(HelpTextActivity.class, toHelp).setup().visible();
        until(() -> text(help.get(), "如何提现") != null);
        help.recreate();
        // The topic list must come back after recreate, not just before it.
        until(() -> text(help.get(), "如何提现") != null);
    }

    /** Settings, account, add: the SMS check of the bound phone, with a code sent and the one typed. */
    private WalletActivity smsCheck(String userId, boolean rightCode) {
        // The bound phone must exist before settings open, because adding an account starts with
        // an SMS check of that phone.
        WalletServer.wallet(userId).phone = "13900000000";
        WalletActivity wallet = openSettings(userId);
        Finger.tap("提现账号");
        until(() -> text(wallet, "添加提现账号") != null);
        Finger.tap("+ 添加提现账号");
        until(() -> wallet.findViewById(R.id.et_tel_validation) != null);
        Finger.tap("获取验证码");
        // The server records the code it sends, so the right code can be typed back.
        until(() -> WalletServer.wallet(userId).code != null);
        // The wrong code always differs from the sent one: normally "000000", or "111111" when the
        // sent code is itself "000000"; for example a sent "482913" gets "000000" typed.
        String code = WalletServer.wallet(userId).code;
        ((EditText) wallet.findViewById(R.id.et_tel_validation)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        Finger.tap("下一步");
        return wallet;
    }

    @Test
    public void aWrongSmsCodeLeadsNoFurther() {
        WalletActivity wallet = smsCheck("57", false);
        // A wrong code brings up the error prompt.
        until(() -> ShadowDialog.getLatestDialog() instanceof DialogErrorPrompt);
        // The account form never appears, and the server still has no account.
        assertNull(wallet.findViewById(R.id.et_alipay_account));
        assertNull(WalletServer.wallet("57").account);
    }

    @Test
    public void bindingAnAlipayAccountTakesTheSmsCodeOfTheBoundPhone() {
        WalletActivity wallet = smsCheck("53", true);
        until(() -> wallet.findViewById(R.id.et_alipay_account) != null);
        ((EditText) wallet.findViewById(R.id.et_alipay_account)).setText("a@b.com");
        ((EditText) wallet.findViewById(R.id.et_username)).setText("张三");
        Finger.tap("提交");
        // Waits for both the server to store the account and the success dialog to show, so the
        // account name check below reads the final state.
        until(() -> "a@b.com".equals(WalletServer.wallet("53").account) && ShadowDialog.getLatestDialog() instanceof DialogAccountBindSuccess);
        assertEquals("张三", WalletServer.wallet("53").accountName);
    }

    /** The shown views of that id under view, in tree order. */
    private static java.util.List<View> shown(View view, int id, java.util.List<View> found) {
        // Depth-first and parent before children, so found lists views in the order they appear in
        // the tree; views that are not shown are skipped but their children are still searched.
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), id, found);
        }
        // Returns the same list it was given, after appending to it.
        return found;
    }

    /** The bind flow's password page under view, or null. */
    private static View page(View view) {
        // Returns the first PasswordSettingPage in depth-first order, or null if none is under
        // view.
        if (view instanceof PasswordSettingPage) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = page(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** On the app's bind page that the intent opens: the phone, its SMS code, a password; the page closes. */
    public static LoginV2Activity bindPhone(Intent intent, String phone) {
        // setup takes the page through create, start and resume; idling the main looper afterwards
        // lets posted layout work finish.
        LoginV2Activity bind = Robolectric.buildActivity(LoginV2Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bind page has several views with the same phone-input id, so only the shown ones are
        // kept, in tree order: the first is the phone field and the second is the code field.
        java.util.List<View> inputs = shown(bind.getWindow().getDecorView(), R.id.et_input_phoneNum, new java.util.ArrayList<>());
        ((EditText) inputs.get(0)).setText(phone);
        // performClick sends the SMS request directly.
        bind.findViewById(R.id.tv_send).performClick();
        // The stub member server keys codes by country code, phone and purpose; the code read back
        // from it is typed into the second shown input.
        until(() -> MemberServer.smsCode("86", phone, "bind_mobile") != null);
        ((EditText) inputs.get(1)).setText(MemberServer.smsCode("86", phone, "bind_mobile"));
        // Next is tapped through the login test's own tap helper.
        LoginV2ActivityTest.tap(bind.findViewById(R.id.tv_next_ac));
        until(() -> page(bind.getWindow().getDecorView()) != null);
        View password = page(bind.getWindow().getDecorView());
        // The password page reuses the same input id; the last shown match under that page is the
        // password field.
        java.util.List<View> fields = shown(password, R.id.et_input_phoneNum, new java.util.ArrayList<>());
        ((EditText) fields.get(fields.size() - 1)).setText("secret123");
        LoginV2ActivityTest.tap(password.findViewById(R.id.tv_next_ac));
        // The page finishing means the bind completed; the activity is returned so the caller can
        // read its result code and intent.
        until(bind::isFinishing);
        return bind;
    }

    /**
     * The bind page is the app's own: it runs under the app's Application, with its shipped settings
     * (debug off: the release account host). The person signed in with WeChat from home's side
     * menu, so no phone is bound yet.
     */
    @Test
    @Config(application = CoreApplication.class)
    public void bindingAPhoneFromTheAccountPageReturnsToTheAccountForm() {
        // Signs in through the host app's flow, so UserManager holds a real user id for the wallet
        // to use.
        LoginV2ActivityTest.signInWithWeChat(LoginV2ActivityTest.homeWithMenu());
        String userId = String.valueOf(UserManager.getInstance().getUserId());
        WalletActivity wallet = openSettings(userId);
        Finger.tap("提现账号");
        until(() -> text(wallet, "添加提现账号") != null);
        Finger.tap("+ 添加提现账号");
        // Lambdas can only capture effectively final locals, so the found intent is kept in a
        // one-element array.
        Intent[] login = new Intent[1];
        until(() -> {
            // Each poll takes every started-for-result intent in turn and keeps the one sent with
            // request code 100; other requests are skipped.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(wallet).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode == 100) login[0] = r.intent;
            }
            return login[0] != null;
        });
        // the host answers the wallet's action with its bind page
        ResolveInfo page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(login[0], 0);
        assertEquals(LoginV2Activity.class.getName(), page.activityInfo.name);
        // setClassName makes the intent explicit, so buildActivity inside bindPhone starts that
        // class.
        LoginV2Activity bind = bindPhone(new Intent(login[0]).setClassName(wallet, page.activityInfo.name), "13700000054");
        // The bound phone must belong to the signed-in user.
        assertEquals(userId, String.valueOf(MemberServer.byPhone("86", "13700000054").userId));

        // Delivers the bind page's result to the wallet under the original request, standing in
        // for the framework's return to the wallet.
        shadowOf(wallet).receiveResult(login[0], shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        until(() -> wallet.findViewById(R.id.et_alipay_account) != null);
        ((EditText) wallet.findViewById(R.id.et_alipay_account)).setText("a@b.com");
        ((EditText) wallet.findViewById(R.id.et_username)).setText("张三");
        Finger.tap("提交");
        until(() -> "a@b.com".equals(WalletServer.wallet(userId).account) && ShadowDialog.getLatestDialog() instanceof DialogAccountBindSuccess);
        // the bind came from the account page, so the form leads back there
        Finger.tap("完成");
        // The form's "完成" leads back to AccountFragment because the bind started from the account
        // page.
        until(() -> wallet.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof AccountFragment);
    }

    @Test
    public void anAdvertPictureOpensItsPageInTheWallet() {
        JSONObject ad = new JSONObject();
        ad.put("imgUrl", "http://topic.wallet.example/img/1.png");
        // A type "5" advert with a url is the kind whose picture opens a page inside the wallet.
        ad.put("type", "5");
        ad.put("url", "http://topic.wallet.example/page/1");
        ad.put("topicId", 1);
        WalletServer.RECOMMENDS.add(ad);
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "59");
        WalletActivity wallet = startNext(WalletActivity.class);
        RecyclerView home = wallet.findViewById(R.id.recyclerView);
        until(() -> {
            // The advert is the home list's last item, so each poll scrolls there until its
            // picture row is bound; the adapter is null until home has set it.
            if (home.getAdapter() != null) home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return wallet.findViewById(R.id.iv_picture) != null;
        });
        Finger.tap(wallet.findViewById(R.id.iv_picture));
        AdvertiseActivity page = startNext(AdvertiseActivity.class);
        WebView web = page.findViewById(R.id.webView_advertise);
        // The advert's page loads the url given in the advert.
        until(() -> "http://topic.wallet.example/page/1".equals(shadowOf(web).getLastLoadedUrl()));
    }

}
