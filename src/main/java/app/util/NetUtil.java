/*
 * Static helpers that query system services for process and connectivity state, and one that opens
 * the wireless settings screen. Both connectivity checks look only at the network that
 * ConnectivityManager reports as active, and they keep no state between calls.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class NetUtil {

    private static final String logTag = "c";

    public static boolean isAppInForeground(Context mContext){
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pInfo = am.getRunningAppProcesses();
        // The scan ends at the first process whose name equals the package name; any later process
        // with the same name is never checked.
        for(ActivityManager.RunningAppProcessInfo info : pInfo){
            if(info.processName.equals(mContext.getPackageName())){
                // 只看第一个同名进程，重要性为IMPORTANCE_FOREGROUND时返回true
                if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    return true;
                break;
            }
        }
        // Reached when no process has the package name, or when the first match is not in the
        // foreground.
        return false;
    }

    /*
     * check network connection
     */
    public static Boolean isNetworkConnected(Context context){
        // A null context or a missing manager gives Boolean.FALSE, never a null Boolean.
        if (context != null){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null){
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                // All three must hold: an active network exists, it reports connected, and its
                // state is CONNECTED or CONNECTING.
                return (netInfo != null && netInfo.isConnected()
                    && (netInfo.getState() == NetworkInfo.State.CONNECTED || netInfo.getState() == NetworkInfo.State.CONNECTING));
            }
        }
        return false;
    }

    /*
	 * check wifi connection
	 */
    public static boolean isWifiConnected(Context context) {
        boolean isOK = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Only the type of the active network is tested; an active network of any other type,
            // such as mobile data, gives false.
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                isOK = true;
            }
        }
        return isOK;
    }

    /**
     * 打开无线设置界面
     * @param activity
     */
    public static void openWirelessSettings(Activity activity){
        // The action given here is replaced by setAction below, so the screen that opens depends
        // only on the explicit settings component and the VIEW action.
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        // Request code 0 is what this activity's onActivityResult receives when the settings
        // screen returns.
        activity.startActivityForResult(intent, 0);
    }
}
