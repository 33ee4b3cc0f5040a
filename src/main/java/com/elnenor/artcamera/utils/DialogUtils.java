package com.elnenor.artcamera.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** The one loading dialog of the older copy: shown over a screen, dismissed when the work is done. */
public class DialogUtils {
    private static ProgressDialog dialog;

    public static void show(Context context, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void showProgress(Context context, boolean cancelable) {
        show(context, cancelable);
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the screen that showed it is gone
            }
            dialog = null;
        }
    }
}
