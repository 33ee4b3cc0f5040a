package com.elnenor.hzbeautycommonlib.permission;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Hooks for the permission flow: one receives the request result, and two show the explanation and
 * settings dialogs.
 */
public interface IHZPermission {
    /**
     * 权限申请结果
     *
     * @param activity     activity
     * @param permission    申请的权限
     * @param grantResults  申请的权限结果
     */
    void OnResult(@NonNull Activity activity, @NonNull String[] permission,
                  @NonNull int[] grantResults);

    /**
     * 显示申请权限原因提示弹窗
     *
     * @param activity     activity
     * @param permission    申请的权限
     * @param callback  确定回调
     */
    void ShowPermissionTipDialog(@NonNull Activity activity, @NonNull String[] permission,
                                 @NonNull IOk callback);

    /**
     * 显示设置权限提示弹窗
     *
     * @param activity     activity
     * @param permission    申请的权限
     * @param callback    确定/取消回调
     */
    void ShowSettingTipDialog(@NonNull Activity activity, @NonNull String[] permission,
                              @NonNull ICancelOk callback);

    interface IOk {
        void Ok();
    }

    /**
     * Extends IOk, so the settings dialog callback must handle both Ok and Cancel.
     */
    interface ICancelOk extends IOk {
        void Cancel();
    }
}
