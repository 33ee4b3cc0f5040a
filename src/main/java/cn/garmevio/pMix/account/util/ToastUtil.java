/*
 * Both methods pass their arguments unchanged to ToastUtils.show, so either one gives the same
 * toast.
 */
package cn.garmevio.pMix.account.util;

import android.content.Context;

import frame.toast.ToastUtils;

/** The login pages' toasts (frame.toast.ToastUtils). */
public class ToastUtil {
    public static void show(Context context, String msg) {
        ToastUtils.show(context, msg);
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.show(context, msg);
    }
}
