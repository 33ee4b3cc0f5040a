/*
 * Shows centred toasts through CenterToast while suppressing repeats, keeping the last message and
 * its time in static fields shared by all callers.
 */
package com.elnenor.datingwalletlib.frame.utils.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Toast执行持续的时间
     */
    private final static int TOAST_DURATION = 2000;

    /**
     * 上次显示Toast的内容和时间
     */
    private static CharSequence oldMsg;
    private static long lastShowTime;

    /**
     * Toast的提示
     *
     * @param context 上下文
     * @param msg     内容
     */
    public static void showToast(Context context, CharSequence msg) {
        try {
            long currentShowTime = System.currentTimeMillis();
            if (TextUtils.equals(oldMsg, msg)) {
                // A repeat is shown only once more than 2000 ms have passed since the last show: a
                // repeat at 1500 ms is dropped, while one at 2100 ms is shown long.
                if ((currentShowTime - lastShowTime) > TOAST_DURATION) {
                    lastShowTime = currentShowTime;
                    oldMsg = msg;

                    CenterToast.makeToast(context, msg, Toast.LENGTH_LONG).show();
                }
            } else {
                CenterToast.makeToast(context, msg, Toast.LENGTH_SHORT).show();
                lastShowTime = currentShowTime;
                oldMsg = msg;
            }
        } catch (Exception e) {
            //防止是非ui线程
            e.printStackTrace();

        }
    }

}
