/*
 * Sends a one-off statistics POST for an app start or a user's login, and marks it done in
 * SharedPreferences only after the server reports success. Both public methods build a flag name
 * and pass through report, which skips the request when that flag is already set. A failed report
 * is therefore sent again on the next call.
 */
package com.elnenor.beautyaccount.firstopenapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;

/**
 * Reports the first start of the app on a device, and the first login of each user, once each
 * (the sent flags are kept in SharedPreferences "first_open_app_sta").
 */
public class FirstOpenAppStaManager {
    private static final String PREFS = "first_open_app_sta";

    public static void firstOpenApp(Context context, String appName, String version, String type,
                                    String deviceCode, Long userId, CallbackListener listener) {
        report(context, "firstOpenApp", "open", appName, version, type, deviceCode, userId, listener);
    }

    public static void firstLogin(Context context, String appName, String channel, String type,
                                  String deviceCode, Long userId, CallbackListener listener) {
        // The flag is per user, so userId 42 gives login_42. The channel goes in the version slot
        // and is sent as the version field.
        report(context, "firstLogin", "login_" + userId, appName, channel, type, deviceCode, userId, listener);
    }

    private static void report(Context context, String action, String flag, String appName, String version,
                               String type, String deviceCode, Long userId, final CallbackListener listener) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The flag is checked here but set only in the success callback, so each call made before
        // a reply arrives sends its own request.
        if (prefs.getBoolean(flag, false)) return;
        JSONObject json = new JSONObject();
        json.put("appName", appName);
        json.put("version", version);
        json.put("type", type);
        json.put("deviceCode", deviceCode);
        json.put("userId", userId);
        // The action names both the endpoint, such as /member/statistics/firstLogin, and the
        // sourceTag handed back to the listener.
        HttpRequest.getInstance().postRequest(LoginConstant.loginBaseUrl + "/member/statistics/" + action,
                json.toJSONString(), new CallbackListener() {
                    @Override
                    public void success(JSONObject jsonObject, String sourceTag) {
                        prefs.edit().putBoolean(flag, true).apply();
                        if (listener != null) listener.success(jsonObject, sourceTag);
                    }

                    @Override
                    public void failure(int errorCode, String message, String sourceTag) {
                        if (listener != null) listener.failure(errorCode, message, sourceTag);
                    }
                }, action);
    }
}
