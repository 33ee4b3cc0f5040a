/*
 * Reacts to connectivity broadcasts by checking the Wi-Fi and mobile network states and telling a
 * single listener whether either is connected. Registering the receiver is left to callers. Each
 * broadcast produces one listener call, even when the state has not changed since the last one.
 */
package cn.garmevio.pMix.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络变化监听器
 */
public class NetReceiver extends BroadcastReceiver {
    // 网络状态监听器接口
    public interface NetStateListener {
        void onNetworkChanged(boolean isConnected);
    }
    // 网络状态监听器实例
    private NetStateListener listener;
    // 设置网络状态监听器
    public void setListener(NetStateListener listener) {
        this.listener = listener;
    }

    /**
     * 网络变化广播接收者
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取ConnectivityManager对象
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.d("NetReceiver", "onReceive: manager = " + manager);
        // Without a ConnectivityManager the broadcast is ignored and the listener is not called.
        if (manager != null) {
            // 检查Wi-Fi状态（设备不支持该网络类型时为null）
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
            // 检查移动数据状态（设备不支持该网络类型时为null）
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
            // Only the Wi-Fi and mobile types are checked, and only the CONNECTED state counts.
            // CONNECTING, or a network of any other type, is reported as disconnected.
            boolean wifiAvailable = wifi != null && NetworkInfo.State.CONNECTED == wifi;
            boolean mobileAvailable = mobile != null && NetworkInfo.State.CONNECTED == mobile;
            if (!wifiAvailable && !mobileAvailable) {
                // 都没有，就是手机真的没网了
                Log.d("NetReceiver", "onReceive: 手机没有任何的网络");
                if (listener != null) {
                    // 断网
                    listener.onNetworkChanged(false);
                }
            }else {
                // 网络连接成功
                Log.d("NetReceiver", "onReceive: 网络连接成功");
                // listener is read on each broadcast, so setting it to null silences the receiver
                // without unregistering it.
                if (listener != null) {
                    // 连接上网络
                    listener.onNetworkChanged(true);
                }
            }
        }

    }
}
