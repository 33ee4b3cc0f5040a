/*
 * Drops repeated actions: one shared instance posts an empty message per id on a main-thread
 * Handler with no callback, so the message only marks the id as busy, and postIfIdle returns false
 * for that id until the delay runs out.
 */
package cn.garmevio.pMix.account.util;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

public class ClickGuard {
    public static int CLICK_DELAY = 500;
    public static int DEFAULT_DELAY = 1000;

    private Handler handler = new Handler(Looper.getMainLooper());
    private int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();//默认窗口时长

    /**
     * @param what 消息标识
     * @param delayMillis millis, if 0 use default
     * @return true if post msg, false if msg exists.
     */
    public boolean postIfIdle(int what, int delayMillis) {
        // Zero means DEFAULT_DELAY of 1000 ms, so postIfIdle(7, 0) blocks id 7 for one second.
        if (0 == delayMillis)
            delayMillis = DEFAULT_DELAY;

        if (handler.hasMessages(what)) {
            return false;
        }

        handler.sendEmptyMessageDelayed(what, delayMillis);
        return true;
    }

    private static class SingletonHolder {
        private static ClickGuard INSTANCE = new ClickGuard();
    }

    private ClickGuard() {

    }

    public static ClickGuard getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
