/*
 * Reports whether external storage is in the MEDIA_MOUNTED state. When it is not, shows an alert
 * that finishes the given activity on OK or on cancel.
 */
package cn.garmevio.pMix.welcome.output.boot;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

/**
 * SD卡挂载状态检查
 */
public class SdCardChecker {
    /**
     * 检查SD卡挂载情况:
     * 返回true代表已挂载，可以正常使用
     * 如果返回false，则弹窗提示并在关闭弹窗时结束当前Activity
     */
    public static boolean checkSdCard(final Activity activity){
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (!isMounted) {
            //当SD卡不挂载时，提示用户无法正常使用，并关闭App;
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setTitle("提示");
            dialog.setMessage("未检测到SD卡,无法正常使用");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (dialogInterface, i) -> activity.finish());
            dialog.setOnCancelListener(dialogInterface -> activity.finish());
            dialog.show();
        }

        // The dialog does not block, so the caller receives false while it is still on screen.
        return isMounted;
    }
}
