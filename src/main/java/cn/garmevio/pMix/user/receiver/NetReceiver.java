/*
 * Reports connectivity changes as one boolean to an optional listener. On each broadcast it reads
 * the Wi-Fi and mobile network states from ConnectivityManager. It reports true when either one is
 * CONNECTED and false otherwise. Nothing is reported when the system service is unavailable or no
 * listener has been set.
 */
package cn.garmevio.pMix.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetReceiver extends BroadcastReceiver {

    /**
     * Holds a single listener, which each setListener call replaces; null silences the reports.
     */
    private NetStateListener listener;

    public void setListener(NetStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.d("NetReceiver", "onReceive: manager = " + manager);
        if (manager != null) {
            // a device may lack a network type, in which case its info is null
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
            boolean connectWifi = false;
            boolean connectMobile = false;
            // Only CONNECTED counts, so states such as CONNECTING or SUSPENDED are treated as not
            // connected.
            if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
                connectWifi = true;
            }
            if (mobile != null && NetworkInfo.State.CONNECTED == mobile) {
                connectMobile = true;
            }
            // For example, Wi-Fi DISCONNECTED with mobile CONNECTED takes the else branch and
            // reports true.
            if (!connectWifi && !connectMobile) {
                Log.d("NetReceiver", "onReceive: 手机没有任何的网络");
                //同时未连上
                if (listener != null) {
                    listener.onNetStateChanged(false);
                }
            } else {
                Log.d("NetReceiver", "onReceive: 网络连接成功");
                //有连上的
                if (listener != null) {
                    listener.onNetStateChanged(true);
                }
            }
        }
    }


    /**
     * Receives true when at least one of Wi-Fi or mobile is connected.
     */
    public interface NetStateListener {
        void onNetStateChanged(boolean connect);
    }
}
