/*
 * Stand-in for the monitor SDK's run-time constants (its internals are not in the tree): the log
 * tag and the debug mode, which also switches the SDK's debug log.
 */
package com.lorvatec.monitor;

public class Constants {
    public static final String TAG = "LorvatecMonitor";
    public static boolean debugMode = false;

    public static void init() {
        LogConfig.error = true;
    }

    public static void reset() {
        debugMode = false;
        LogConfig.debug = false;
    }

    public static void setDebug(boolean debug) {
        LogConfig.debug = debug;
    }
}
