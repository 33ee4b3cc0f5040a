/*
 * Shows a confirmation dialog asking whether to give up the current adjustment. The right button
 * calls exitDistortion(false) and then steps the toolbar back one level. The dialog is built once
 * and reused until dismissExitDialog discards it.
 */
package cn.garmevio.pMix.assist;

import android.app.Activity;

import cn.garmevio.pMix.preview.DistortionPlug;

import frame.dialog.ConfirmDialog;

public class ExitDialogAssist {

    private volatile static ExitDialogAssist instance;
    private ConfirmDialog dialog;

    private ExitDialogAssist() {

    }

    public static ExitDialogAssist getInstance() {
        if (instance == null) {
            synchronized (ExitDialogAssist.class) {
                if (instance == null) {
                    instance = new ExitDialogAssist();
                }
            }
        }
        return instance;
    }

    public void showExitDialog(Activity activity) {
        // The dialog is bound to the activity passed on the first call; later calls reuse it until
        // dismissExitDialog clears the field.
        if (dialog == null) {
            dialog = new ConfirmDialog(activity);
            dialog.setTitle("是否放弃调整并返回？");
            dialog.setLeftText("取消");
            dialog.setRightText("返回");
            dialog.setListener(i -> {
                if (i == ConfirmDialog.BUTTON_RIGHT) {
                    DistortionPlug.getInstance().exitDistortion(false);
                    // Passes false, so popFragment skips its back interceptors.
                    ToolBarAssist.getInstance().popFragment(false);
                }
            });
        }
        dialog.show();
    }

    public void dismissExitDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = null;
    }
}
