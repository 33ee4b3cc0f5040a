/*
 * Static helpers that read network and process state from Android system services and open the
 * wireless settings screen. Each call fetches its service from the given Context, so the methods
 * share no state and need no call order.
 */
package frame.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class ConnectivityUtils {
	private final static String TAG = "q";

	/**
	 * 打开无线网络设置
	 */
	public static void openWirelessSettings(Activity activity) {
		// The "/" action is replaced by VIEW below. The explicit component opens that one settings
		// activity, and request code 0 is what the caller's onActivityResult receives.
		Intent intent = new Intent("/");
		ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
		intent.setComponent(component);
		intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, 0);
	}
	/**
	 * 检查网络是否连接
	 */
	public static Boolean isNetworkConnected(Context context){
		if (context != null){
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null){
				NetworkInfo networkInfo = conn.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()){
					// Either state gives true. A null context, a missing service or no active
					// network falls through to false.
					if(networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getState()==NetworkInfo.State.CONNECTING){
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager == null){
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo == null){
			return false;
		}
		// Only the type of the active network is compared, not isConnected(). A mobile active
		// network therefore gives false.
		return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

	}
	/**
	 * 判断当前应用程序进程的重要程度：处于前台（importance 为 100）时返回 true
	 */
    public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
		// Only the process whose name equals the package name is examined. The loop stops at it,
		// so other processes of the app never count.
		for(ActivityManager.RunningAppProcessInfo runningInfo:tasks){
			if (runningInfo.processName.equals(context.getPackageName())) {
				if (runningInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
				break;
			}
		}

		return false;
	}

    
}
