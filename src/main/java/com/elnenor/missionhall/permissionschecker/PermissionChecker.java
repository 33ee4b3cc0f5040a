/*
 * Drives a runtime-permission prompt for one Activity. isLackPermissions stores the permission
 * list and checks it, and showDialog shows a PermissionDialog with this object as its button
 * listener. The button callbacks then either close the Activity, open the app's settings page, or
 * request the stored permissions again. onConfirmClick and requestPermissions both use the stored
 * list, so isLackPermissions must run before either. The request result reaches the Activity with
 * PERMISSION_REQUEST_CODE, and hasAllPermissionsGranted can judge its grant array there.
 */
package com.elnenor.missionhall.permissionschecker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.elnenor.missionhall.R;

public class PermissionChecker implements PermissionDialog.OnButtonClickListener {
    public static final int PERMISSION_REQUEST_CODE = 0;
    private Activity activity;
    private CheckAsk checkAsk;
    private PermissionDialog dialog; //系统授权管理dialog
    private String[] permissions;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
        dialog = new PermissionDialog(activity);
        checkAsk = new CheckAsk(activity);
    }

    public void clear() {
        if (activity != null)
            activity = null;
        checkAsk.clear();
    }

    /**
     * 结束当前Activity
     */
    public void finishActivity() {
        try {
            if (activity != null) {
                activity.finish();
                // Applied right after finish, so the exit uses the slide animations instead of the
                // default transition.
                activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检测所有的权限是否都已授权，特别注意的是，如果用户在权限请求时选择了"不再询问"了,也将不会再次弹出权限请求框。这种情况下，你需要自己写代码提醒用户需要其权限了。
     *
     * @param grantResults grantResults
     * @return 是否全部授权
     */
    public boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array (an interrupted request) counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // PackageManager.PERMISSION_DENIED  它的值是 -1。
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                // One denied entry is enough: for example {GRANTED, DENIED} returns false.
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否缺少权限
     */
    public boolean isLackPermissions(String[] permissions) {
        // Kept for onConfirmClick and requestPermissions, which take no list of their own.
        this.permissions = permissions;
        return new Checker(activity).lacksPermissions(permissions); //Checker 类，是判断某一项权限是否授权过
    }

    @Override
    public void onCancelClick(DialogInterface dialog) {
        // 点击"取消"时，按钮.
        if (dialog != null) {
            dialog.dismiss();
        }
        finishActivity();
    }

    @Override
    public void onConfirmClick() {
        // 点击"确认"时，按钮。
        if (checkAsk.checkIsSetDontAsk(permissions)) {//用户是否 设置不再询问
            dialog.startAppSettings();
            finishActivity();
        } else {
            requestPermissions();
        }
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    /**
     * 显示提示dialog
     */
    public void showDialog() { //系统授权管理dialog
        dialog.init();
        dialog.show();
        // Registered after show. The dialog's button handlers read the listener only when a button
        // is pressed, so it is in place before any press.
        dialog.setOnButtonClickListener(this);
    }
}
