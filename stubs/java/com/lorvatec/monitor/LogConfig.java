/*
 * Stand-in for the monitor SDK's log switches (its internals are not in the tree).
 */
package com.lorvatec.monitor;

public class LogConfig {
    public static final String TAG = "LorvatecMonitor";
    public static boolean debug = false;
    public static boolean error = true;
}
