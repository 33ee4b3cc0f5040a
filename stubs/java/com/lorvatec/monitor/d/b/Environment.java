/*
 * Stand-in for the monitor SDK's environment set-up (its internals are not in the tree): notes
 * when the SDK was first used in this process.
 */
package com.lorvatec.monitor.d.b;

public class Environment {
    public static long startTime;

    public static synchronized void init() {
        if (startTime == 0) startTime = System.currentTimeMillis();
    }
}
