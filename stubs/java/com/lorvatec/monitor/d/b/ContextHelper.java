/*
 * Stand-in for the monitor SDK's context helper (its internals are not in the tree).
 */
package com.lorvatec.monitor.d.b;

import android.content.Context;

public class ContextHelper {
    /** The application context, or null for a null context. */
    public static Context getAppContext(Context context) {
        return context == null ? null : context.getApplicationContext();
    }
}
