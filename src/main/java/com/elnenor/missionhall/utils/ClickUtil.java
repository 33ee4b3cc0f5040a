/*
 * Rate-limits actions across the whole app through one shared static timestamp, which starts at
 * zero so the first call passes.
 */
package com.elnenor.missionhall.utils;

/**
 * @Description:防止按钮或者功能执行异常
 */
public class ClickUtil {

    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime;

    public static boolean isClickAllowed() {
        boolean result = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            result = true;
            // Only allowed calls reset the timer, so rejected taps don't extend the wait.
            lastClickTime = curClickTime;
        }
        return result;
    }

}
