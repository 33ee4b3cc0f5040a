/*
 * Finds out whether a user has a phone number bound by asking the server for it. judgeIsBindPhone
 * signs userId and timestamp and sends an async GET. dealResult turns the response code into a
 * JudgePhoneListener call: true with the phone for code 200 with data, false for code 50126.
 */
package com.elnenor.datingwalletlib.wallet.data.wallethomedata;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.PhoneResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 类 (作用)：  获取当前账户手机号码 用于判断是否绑定手机号码
 */

public class JudgePhoneNum {

    public final static String TAG = "JudgePhoneNum";


    /**
     * isBindPhone is false with an empty phoneNum for an unbound account or a network error.
     */
    public interface JudgePhoneListener {
        void isBindPhone(boolean isBindPhone, String phoneNum);
    }

    public static void judgeIsBindPhone(String userId, JudgePhoneListener listener) {
        // An empty userId returns without calling the listener.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timeStamp);
        params.put("userId", userId);
        String sign = UrlEncryption.getWalletAndCouponSign(params);

        params.put("sign", sign);
        try {
            OkHttpManager.getInstance().getAsync(WalletHttpConstant.WALLET_IS_BIND_PHONE,
                    params, new OkHttpUICallback.ResultCallback<PhoneResultBean>() {

                        @Override
                        public void onSuccess(PhoneResultBean resultBean) {
                            // A null response skips dealResult, so the listener is not called.
                            if (resultBean != null) {
                                dealResult(resultBean, listener);
                            }
                        }

                        @Override
                        public void onError(Call request, IOException e) {
                            if (listener != null) {
                                listener.isBindPhone(false, "");
                            }
                        }
                    });
        } catch (IOException e) {
            // An IOException thrown by getAsync itself is only printed; no callback follows.
            e.printStackTrace();
        }
    }

    private static void dealResult(PhoneResultBean resultBean, JudgePhoneListener listener) {
        if (resultBean != null) {
            int code = resultBean.getCode();
            // Only two codes call back: 200 with data gives (true, phone) and 50126 gives (false,
            // ""). Code 200 with null data and every other code, e.g. 500, leave the listener
            // uncalled.
            switch (code) {
                case 200:
                    if (resultBean.getData() != null) {
                        if (listener != null) {
                            listener.isBindPhone(true, resultBean.getData().getPhone());
                            Logger.i(TAG, "onSuccess: " + resultBean.getData().getPhone());
                        }
                    }
                    break;
                case 50126: // 未绑定手机号
                    if (listener != null) {
                        listener.isBindPhone(false, "");
                    }
                    break;
            }
        }
    }
}
