/*
 * Asks the wallet server whether a user has a withdrawal account bound for a given withdraw type.
 * JudgeIsHasBind checks its input, builds a timestamped parameter map and signs it. getIsBind then
 * sends the map as an async GET. It hands the parsed WalletAccountResultBean to the
 * OnIsBindAccount listener, or null when the response is empty or the request fails.
 */
package com.elnenor.datingwalletlib.wallet.data.walletaccount;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 类 (作用)：判断当前账号是否绑定提现账户
 */

public class JudgeBindAccount {

    private static final String TAG = "JudgeBindAccount";

    /**
     * Receives the server result; a null argument means no usable answer came back.
     */
    public interface OnIsBindAccount {
        void OnIsBind(WalletAccountResultBean mResultBean);
    }


    /**
     * 判断当前账户是否绑定 -> get(加密)
     */
    public static void JudgeIsHasBind(String userID, String withDrawType, OnIsBindAccount isBindAccount) {
        // An empty userID or withDrawType returns without calling the listener, so a caller
        // waiting on it gets no answer.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(withDrawType)) {
            return;
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());

        //构造键值对 + 加密
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userID)) {
            params.put("userId", userID);
        }
        params.put("withdrawType", withDrawType);
        params.put("timestamp", timeStamp);
        // The sign is computed over userId, withdrawType and timestamp before sign itself is
        // added, so a parameter put into the map after this line is not covered by it.
        String sign = UrlEncryption.getWalletAndCouponSign(params);
        params.put("sign", sign);
        getIsBind(params, isBindAccount);
    }

    /**
     * 判断当前账户是否绑定 -> 接口请求
     */
    private static void getIsBind(HashMap<String, String> params, OnIsBindAccount isBindAccount) {
        try {
            // If getAsync throws IOException it is only printed, and the listener is never called.
            OkHttpManager.getInstance().getAsync(WalletHttpConstant.WALLET_IS_BIND_ACCOUNT, params, new OkHttpUICallback.ResultCallback<WalletAccountResultBean>() {

                @Override
                public void onSuccess(WalletAccountResultBean walletIsHasBindWithDraw) {
                    if (walletIsHasBindWithDraw != null) {
                        if(isBindAccount != null){
                            isBindAccount.OnIsBind(walletIsHasBindWithDraw);
                        }
                    } else {
                        if (isBindAccount != null) {
                            isBindAccount.OnIsBind(null);
                        }
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    if (isBindAccount != null) {
                        isBindAccount.OnIsBind(null);
                    }
                }
            });
        } catch (
                IOException e) {
            e.printStackTrace();
        }

    }
}
