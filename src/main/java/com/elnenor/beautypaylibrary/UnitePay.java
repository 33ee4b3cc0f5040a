/*
 * Holds one order's server-signed payload and pay type and starts the matching payment from pay().
 * Alipay runs inside this object on a worker thread and reports through runOnUiThread. WeChat and
 * the bank web pay leave a listener in the shared PayCallbackManager and hand off to another app
 * or activity, whose result reaches that listener later. The Builder copies its fields without
 * checks, so activity and signedParam must be set before pay().
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.elnenor.beautypaylibrary.callback.PayCallback;
import com.elnenor.beautypaylibrary.callback.PayCallbackManager;
import com.elnenor.beautypaylibrary.utils.PayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

/**
 * One pay of an order signed by the server: Alipay (PayTask, status 9000 paid, 6001 cancelled),
 * WeChat (a PayReq built from the signed JSON; WXPayEntryActivity returns the result) or the bank
 * web pay (NetPayActivity).
 */
public class UnitePay {
    private final String signedParam;
    private final PayType payType;
    private final Activity activity;
    private final String orderId;
    private PayCallback payCallback;

    private UnitePay(Builder builder) {
        signedParam = builder.signedParam;
        payType = builder.payType;
        activity = builder.activity;
        orderId = builder.orderId;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void pay() {
        if (payType == PayType.ALIPAY) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, which is why it runs off the UI
                    // thread.
                    Map<String, String> result = new PayTask(activity).payV2(signedParam, true);
                    final String status = result.get("resultStatus");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // payCallback is read when the result arrives, so a callback set after
                            // pay() is still used.
                            if (payCallback == null) return;
                            if ("9000".equals(status)) payCallback.success();
                            else if ("6001".equals(status)) payCallback.cancel();
                            else payCallback.failed();
                        }
                    });
                }
            }).start();
            return;
        }
        // The manager is a singleton with one listener for both routes, so a later pay replaces
        // this one. The listener forwards to whatever payCallback holds when the result comes.
        PayCallbackManager.getInstance().setListener(new PayCallbackManager.PayListener() {
            @Override
            public void onSuccess() {
                if (payCallback != null) payCallback.success();
            }

            @Override
            public void onFail() {
                if (payCallback != null) payCallback.failed();
            }

            @Override
            public void onCancel() {
                if (payCallback != null) payCallback.cancel();
            }
        });
        if (payType == PayType.WEICAHT) {
            // signedParam must be JSON with the keys appid, partnerid, prepayid, package,
            // noncestr, timestamp and sign; a missing key leaves its field null.
            JSONObject json = JSON.parseObject(signedParam);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            req.extData = orderId;
            // When the request can't be sent, the listener is cleared and failure is reported at
            // once, on the calling thread.
            if (!PayUtils.getWXApi(activity).sendReq(req)) {
                PayCallbackManager.getInstance().setListener(null);
                if (payCallback != null) payCallback.failed();
            }
        } else {
            // Any type other than ALIPAY and WEICAHT, null included, opens the bank web pay, which
            // receives the signed payload as its signedParam extra.
            activity.startActivity(new Intent(activity, NetPayActivity.class).putExtra("signedParam", signedParam));
        }
    }

    public static class Builder {
        private String signedParam;
        private PayType payType;
        private Activity activity;
        private String orderId;

        public Builder setSignedParam(String signedParam) {
            this.signedParam = signedParam;
            return this;
        }

        public Builder setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public UnitePay build() {
            return new UnitePay(this);
        }
    }
}
