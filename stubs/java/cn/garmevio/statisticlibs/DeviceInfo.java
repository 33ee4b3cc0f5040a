/*
 * Stand-in for the maker's analytics SDK (cn.garmevio.statisticlibs), which no registry serves:
 * upload records the device facts the SDK would report in StatAgent's in-memory list.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

    public static void upload(Context context) {
        StatAgent.events.add("device:" + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
    }
}
