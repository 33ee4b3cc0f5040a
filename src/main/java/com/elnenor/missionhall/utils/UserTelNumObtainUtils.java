/*
 * Sends a signed GET for the user's info and passes the parsed UserInformation, or null on any
 * failure, to the caller's ITelNumObtained.
 */
package com.elnenor.missionhall.utils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.wallet.confirmphone.UserInformation;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Asks the server (getUserInfo) for the user's bound phone number; a failure hands on null.
 */
public class UserTelNumObtainUtils {

    public interface ITelNumObtained {
        void onTelNumObtained(UserInformation userInformation);
    }

    public void getUserInfor(String userId, final ITelNumObtained callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put(HttpConstant.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        // sign is added after userId and the timestamp, so the signature covers only those two.
        params.put("sign", UrlEncryption.getUrl(params));
        try {
            OkHttpManager.getInstance().getAsync(HttpConstant.UserInfoUrl_HZ, params, new OkHttpUICallback.ResultCallback<UserInformation>() {
                @Override
                public void onSuccess(UserInformation response) {
                    // A parsed reply is passed on as it is, even when its success is false.
                    callback.onTelNumObtained(response);
                }

                @Override
                public void onError(Call call, IOException e) {
                    callback.onTelNumObtained(null);
                }
            });
        } catch (IOException e) {
            // On this path the callback runs at once on the calling thread, while on the other two
            // it runs on the main thread after OkHttpManager posts it.
            callback.onTelNumObtained(null);
        }
    }
}
