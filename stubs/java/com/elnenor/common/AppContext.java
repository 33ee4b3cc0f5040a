/* Stand-in for the maker's common library com.elnenor.common.AppContext (not in the tree): holds the application context. */
package com.elnenor.common;

import android.content.Context;

public final class AppContext {
    private static Context context;

    private AppContext() {}

    public static void init(Context c) { context = c.getApplicationContext(); }

    public static Context get() { return context; }
}
