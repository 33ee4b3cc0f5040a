/*
 * Holds a database name and version together with an application context, plus a public lock
 * object that callers can synchronize on.
 */
package com.elnenor.frame.db;

import android.content.Context;

public class DbConfig {

    public final Object lock = new Object();

    private Context context;

    private String name;

    private int version;

    public DbConfig(Context context, String name, int version) {
        // Storing the application context avoids holding on to a passed-in activity.
        this.context = context.getApplicationContext();
        this.name = name;
        this.version = version;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
