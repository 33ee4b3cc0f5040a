package cn.garmevio.tianutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on. */
public class NetState {
    /** 1 on Wi-Fi, 2 on another connected network, -1 when offline (CountCoreV2 checks -1). */
    public static int GetConnectNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return -1;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean IsConnectNet(Context context) {
        return GetConnectNet(context) != -1;
    }
}
