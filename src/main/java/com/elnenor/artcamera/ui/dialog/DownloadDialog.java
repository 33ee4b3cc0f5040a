/*
 * Keeps a dialog builder holding the message and both buttons; each button reports its choice to
 * the listener.
 */
package com.elnenor.artcamera.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks whether to download a recommended app; the answer goes to the result listener. */
public class DownloadDialog {
    /**
     * The builder is kept rather than a dialog, so each show() builds and shows a new dialog.
     */
    private final AlertDialog.Builder builder;
    private OnResultListener listener;

    public DownloadDialog(Context context, String name) {
        builder = new AlertDialog.Builder(context)
                .setMessage("下载 " + name + "？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is read at click time, so it may be set after construction;
                        // without one, both buttons only close the dialog.
                        if (listener != null) listener.onResult(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onResult(false);
                    }
                });
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        builder.show();
    }

    public interface OnResultListener {
        /**
         * Gets true for download and false for cancel.
         */
        void onResult(Boolean download);
    }
}
