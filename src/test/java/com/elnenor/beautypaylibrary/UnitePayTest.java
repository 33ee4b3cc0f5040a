/*
 * Runs UnitePay's pay routes under Robolectric and reads the outcome through a PayCallback that
 * records the last method called. For Alipay, PayTask's test result decides the outcome; tearDown
 * puts it back to "6001" after each test. The bank web pay route opens NetPayActivity, and the
 * outcome comes from that page's WebView client or from its back-key dialog.
 */
package com.elnenor.beautypaylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.elnenor.beautypaylibrary.callback.PayCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The pay routes of UnitePay: Alipay, WeChat and the bank web pay (NetPayActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnitePayTest {
    static final class Result implements PayCallback {
        /**
         * volatile because the callback may be set from another thread while the test thread polls
         * it in pay.
         */
        volatile String value;

        public void success() { value = "success"; }
        public void failed() { value = "failed"; }
        public void cancel() { value = "cancel"; }
    }

    @After
    public void tearDown() {
        // Each test starts from "6001", which the first Alipay call below expects to map to
        // cancel.
        PayTask.setResultForTest("6001");
    }

    private static String pay(Activity activity, PayType type, String signedParam) {
        Result result = new Result();
        // Each call builds a new UnitePay with a fresh Result, so a value left from an earlier
        // call cannot satisfy the wait loop.
        UnitePay pay = new UnitePay.Builder().setSignedParam(signedParam).setPayType(type).setActivity(activity).setOrderId("o1").build();
        pay.setPayCallback(result);
        pay.pay();
        long end = System.currentTimeMillis() + 5000;
        while (result.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return result.value;
    }

    @Test
    public void alipayIsUnpaidUnlessPaidAndWechatWithoutItsAppFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the same signed order, "6001" gives cancel, "4000" gives failed and "9000" gives
        // success.
        assertEquals("cancel", pay(activity, PayType.ALIPAY, "order=1"));
        PayTask.setResultForTest("4000");
        assertEquals("failed", pay(activity, PayType.ALIPAY, "order=1"));
        PayTask.setResultForTest("9000");
        assertEquals("success", pay(activity, PayType.ALIPAY, "order=1"));
        // With no WeChat app on the Robolectric device, the WeChat route reports failed.
        assertEquals("failed", pay(activity, PayType.WEICAHT, "{\"appid\":\"wx1\",\"prepayid\":\"p1\"}"));
    }

    @Test
    public void bankWebPayReportsTheReturnPageOrTheQuit() {
        // PayConfig is built before the bank route is used.
        new PayConfig.Builder().setAppChannel("beauty_camera").setDebug(true).build();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        UnitePay pay = new UnitePay.Builder().setSignedParam("{\"sign\":1}").setPayType(PayType.YIWANGTONG).setActivity(host).build();
        pay.setPayCallback(result);
        pay.pay();
        // The bank route reports nothing at once; it starts NetPayActivity from the host activity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NetPayActivity.class.getName(), started.getComponent().getClassName());

        NetPayActivity payPage = Robolectric.buildActivity(NetPayActivity.class, started).setup().get();
        WebView webView = payPage.findViewById(cn.garmevio.pMix.R.id.webview_net_pay);
        // Loading a URL that ends in "pay/return.do" through the page's client reports success and
        // finishes the page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.shop.example/pay/return.do");
        assertEquals("success", result.value);
        assertTrue(payPage.isFinishing());

        // Paying again with the same UnitePay opens a second page for the quit path.
        pay.pay();
        NetPayActivity quitPage = Robolectric.buildActivity(NetPayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // With this URL pushed as the page's history entry, the back key opens a confirm dialog
        // instead of going back; confirming it reports cancel and finishes the page.
        shadowOf((WebView) quitPage.findViewById(cn.garmevio.pMix.R.id.webview_net_pay)).pushEntryToHistory("https://bank.example/MB_EUserPay");
        quitPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quitPage.findViewById(cn.garmevio.pMix.R.id.txt_confirm_dialog).performClick();
        assertEquals("cancel", result.value);
        assertTrue(quitPage.isFinishing());
    }
}
