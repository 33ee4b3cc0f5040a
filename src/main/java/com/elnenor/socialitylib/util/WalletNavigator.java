/*
 * Starts the wallet library's pages by class name, passing the user in a Bundle, and fetches the
 * user's bud count from the server. Each open call first stores the application context and sets
 * the wallet's brand. queryBudsCount therefore works only after an open call or init has stored
 * that context. Several public entry points reuse other pages: buying flowers opens recharge, and
 * VIP purchase opens the wallet.
 */
package com.elnenor.socialitylib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;

import org.json.JSONObject;

import java.util.Map;

/** Opens the wallet library's pages for a user and asks the server for the user's flower buds. */
public class WalletNavigator {
    /**
     * Package prefix joined to the relative class names that open receives, e.g.
     * "wallet.WalletActivity".
     */
    private static final String W = "com.elnenor.datingwalletlib.";
    private static Context appContext;
    /** The channel this app's wallet is known by. */
    public static final String APP_NAME = "art_camera_android";

    /**
     * Receives the bud count on success, where a missing count is reported as 0.
     */
    public static abstract class WalletBudsCallback {
        public abstract void onBudsCount(int count);
    }

    private static void open(Context context, String cls, String userId) {
        // Stored so that later bud queries can reach the data layer without an activity; the
        // application context outlives the caller.
        appContext = context.getApplicationContext();
        // The wallet's pages read the Bundle "data" and draw in the brand set by WalletConfig.
        com.elnenor.datingwalletlib.frame.WalletConfig.setWalletType(com.elnenor.datingwalletlib.frame.WalletType.ARTCAMERA, APP_NAME);
        android.os.Bundle data = new android.os.Bundle();
        data.putString("userId", userId);
        data.putString("appName", APP_NAME);
        data.putString("appVersion", "1.0.0");
        // setClassName with a Context looks the target up in this app's own package by its full
        // class name.
        Intent intent = new Intent().setClassName(context, W + cls).putExtra("data", data);
        // A context that is not an activity has no task to start into, and Android refuses such a
        // start without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWallet(Context context, String userId) { open(context, "wallet.WalletActivity", userId); }
    public static void openRecharge(Context context, String userId) { open(context, "buds.activity.FlowerBudsRechargingActivity", userId); }
    public static void openBuyFlower(Context context, String userId) { openRecharge(context, userId); }
    public static void openIncome(Context context, String userId) { open(context, "buds.activity.FlowerBudsEarningsActivity", userId); }
    public static void openVipPurchase(Context context, String userId) { openWallet(context, userId); }

    public static void queryBudsCount(String userId, final WalletBudsCallback callback) {
        // Without a stored context there is no data manager, so the callback is not called.
        if (appContext == null) return;
        DataManager dm = DataManagerProvider.getInstance(appContext).getDataManager();
        DataManager.io(dm.getApiService().getBudsCount(dm.body(new JSONObject()))).subscribe(new ApiObserver<Map<String, Integer>>() {
            @Override
            protected void onSuccess(BaseModel<Map<String, Integer>> model) {
                // Reads the "buds" entry of the data map; a null map and a missing entry both
                // become 0 on the next line.
                Integer count = model.getData() == null ? null : model.getData().get("buds");
                callback.onBudsCount(count == null ? 0 : count);
            }

            @Override
            protected void onFailure(Map<String, Integer> data, int code, String msg) { }
        });
    }

    public static void requestBudsCount(String userId, WalletBudsCallback callback) { queryBudsCount(userId, callback); }

    /** Called once by the library's pages so that bud queries have a context. */
    public static void init(Context context) { appContext = context.getApplicationContext(); }
}
