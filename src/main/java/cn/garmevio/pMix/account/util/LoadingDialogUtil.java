/*
 * Keeps at most one ProgressDialog in a static field that show, isShowing and dismiss all share.
 */
package cn.garmevio.pMix.account.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The one loading dialog of the login pages. */
public class LoadingDialogUtil {
    private static ProgressDialog dialog;

    public static void show(Context context, String msg, DialogInterface.OnCancelListener cancelListener) {
        // Dismissing first means a second show replaces the earlier dialog instead of stacking
        // another on top of it.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes isShowing report false afterwards and drops the dialog's
            // reference to its context.
            dialog = null;
        }
    }
}
