/*
 * Wraps one confirmation dialog built once per instance and shown or dismissed on demand; the
 * delete button does nothing itself and only calls the confirm listener held by AdManager.
 */
package com.elnenor.artcamera.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elnenor.artcamera.manager.AdManager;

/** Asks whether to delete a material from the home screen; confirming tells the confirm listener. */
public class DeleteDialog {
    private final AlertDialog dialog;

    public DeleteDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage("确定删除该素材吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is read when the button is pressed, so whichever listener
                        // was set last is called; if none is set, pressing delete only closes the
                        // dialog.
                        AdManager.OnConfirmListener listener = AdManager.getInstance().getConfirmListener();
                        if (listener != null) listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
