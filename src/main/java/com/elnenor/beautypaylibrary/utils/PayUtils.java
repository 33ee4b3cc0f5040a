/*
 * Keeps one process-wide WeChat API handle. The handle is created on first use from the
 * application context and registered with the configured app id, so every caller of getWXApi or
 * isWXAppInstalled shares the same handle.
 */
package com.elnenor.beautypaylibrary.utils;

import android.content.Context;

import com.elnenor.beautypaylibrary.PayConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat API set-up for the pay library. */
public class PayUtils {
    /**
     * Null until the first init; after that it is set once and reused by every later call.
     */
    private static IWXAPI wxApi;

    public static void init(Context context) {
        if (wxApi == null) {
            // The application context is used so the static handle does not keep an Activity
            // alive.
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), PayConfig.wxAppId);
            wxApi.registerApp(PayConfig.wxAppId);
        }
    }

    public static IWXAPI getWXApi(Context context) {
        // Calling init first means this never returns null, even when no caller ran init before.
        init(context);
        return wxApi;
    }

    public static boolean isWXAppInstalled(Context context) {
        return getWXApi(context).isWXAppInstalled();
    }
}
