/*
 * Builds and shows a non-cancelable AlertDialog with an exit button and a settings button,
 * forwarding each press to an OnButtonClickListener, and can open this app's system settings page.
 * Title and message fall back to string resources when they are null or empty. init must run
 * before show, because show uses the dialog that init creates. setTitle and setMessage only take
 * effect at the next init.
 */
package com.elnenor.missionhall.permissionschecker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.elnenor.missionhall.R;

public class PermissionDialog {

    /**
     * Implemented by PermissionChecker. onCancelClick receives the dialog so the listener can
     * dismiss it.
     */
    public interface OnButtonClickListener {
        void onCancelClick(DialogInterface dialog);

        void onConfirmClick();
    }

    private static final String PACKAGE_URL_SCHEME = "package:";
    private Activity activity;//acitivity对象，用于获取资源
    private AlertDialog alertDialog; //Dialog
    private AlertDialog.Builder builder;//Dialog 生成器
    private String message;//提示的错误信息
    private OnButtonClickListener onButtonClickListener;
    private String title;//标题

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取提示信息,如果message为空的情况下，给一个默认的提示消息
     */
    private String getMessage() {
        // Read at init time, so a message set after init does not change the current dialog.
        if (PermissionsUtils.isEmpty(message))
            return activity.getString(R.string.check_info_message);
        return message;
    }

    /**
     * 获取标题名字
     */
    private String getTitle() {
        if (PermissionsUtils.isEmpty(title))
            return activity.getString(R.string.check_info_title);
        return title;
    }

    public void init() {
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(getTitle());
        builder.setMessage(getMessage());
        // 拒绝, 退出。拒绝授权的时候
        builder.setCancelable(false);
        builder.setNegativeButton(activity.getString(R.string.check_info_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, a press does nothing beyond the dialog's own dismissal.
                if (onButtonClickListener != null)
                    onButtonClickListener.onCancelClick(dialog);
            }
        });
        // 接受授权的时候
        builder.setPositiveButton(activity.getString(R.string.check_info_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onButtonClickListener != null)
                    onButtonClickListener.onConfirmClick();
            }
        });
        // Replaces any earlier dialog each time init runs, using the current title, message and
        // button labels.
        alertDialog = builder.create();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 显示提示Dialog
     */
    public void show() {
        alertDialog.show();
        // The buttons exist only after show, so their text colors are set here rather than in
        // init.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xff4781e4);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xff4781e4);
    }

    /**
     * 启动当前应用设置页面
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a URI of the form package:<this app's package name>, which the details-settings
        // action needs to open this app's page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
