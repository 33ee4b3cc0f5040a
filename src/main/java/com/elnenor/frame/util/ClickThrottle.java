/*
 * Rejects a click that comes within one second of the previous one; the state is shared
 * process-wide.
 */
package com.elnenor.frame.util;

public class ClickThrottle {

    private final static int MIN_INTERVAL_MS = 1000;

    //上次点击的时间
    private static long lastClickTime;

    public static boolean allowClick() {
        long now = System.currentTimeMillis();
        boolean allow = now - lastClickTime >= MIN_INTERVAL_MS;
        // The time is updated on rejected clicks too, so tapping every 500 ms keeps being refused.
        lastClickTime = now;
        return allow;
    }
}
