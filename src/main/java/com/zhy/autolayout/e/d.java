/*
 * Writes messages to the error log under the tag AUTO_LAYOUT, but only while the static flag a is
 * true.
 */
package com.zhy.autolayout.e;

import android.util.Log;

public class d
{

    private final static String b = "AUTO_LAYOUT";
    public static boolean a;

    public static void a(String msg)
    {
        if (a)
            Log.e(b, msg);
    }
}
