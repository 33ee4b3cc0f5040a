/* Stand-in for MobSDK's entry class (share SDK set-up; not served by a registry). */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
