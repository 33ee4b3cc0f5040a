/*
 * Keeps a builder for a confirm/cancel dialog; only confirming calls the exit callback, and cancel
 * just closes.
 */
package com.elnenor.artcamera.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks whether to leave the editor and drop the edits. */
public class ExitConfirmDialog {
    private final AlertDialog.Builder builder;
    private ExitCallback callback;

    public ExitConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context)
                .setMessage("放弃当前编辑吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Without a callback, confirming only closes the dialog.
                        if (callback != null) callback.onConfirmExit();
                    }
                })
                .setNegativeButton("取消", null);
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a fresh dialog from the stored builder each time.
     */
    public void show() {
        builder.show();
    }

    public interface ExitCallback {
        void onConfirmExit();
    }
}
