/*
 * Stand-in for the monitor SDK's debug uploader (its internals are not in the tree; its server is
 * not known): a plain switch that debug mode turns on and off.
 */
package com.lorvatec.monitor.h;

import android.content.Context;

public class Uploader {
    public static Context context;
    public static boolean running;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void start() {
        running = true;
    }

    public static void stop() {
        running = false;
    }
}
