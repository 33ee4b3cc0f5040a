/*
 * Drives the in-app upgrade prompt. checkUpdate registers a listener with UpdateChecker and starts
 * a check. When the reported type is 1 or 2 and its popup version exceeds the last one recorded, a
 * ChooseDialog is built on the UI thread. Its buttons are assembled from flags in UpdateInfo and
 * mapped back to options through optionActions. A tap then records the version to ignore,
 * downloads the APK, or opens a details page. The singleton shares activity, dialog and updateInfo
 * across these steps, and release clears them.
 */
package cn.garmevio.pMix.update2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import cn.garmevio.pMix.update.UpdateChecker;
import cn.garmevio.pMix.update.info.UpdateInfo;
import cn.garmevio.pMix.popup.PopupVersionStore;

import com.elnenor.frame.util.AppUtil;
import com.elnenor.frame.util.LogUtils;

import frame.dialog.ChooseDialog;
import frame.toast.ToastUtils;
import frame.util.DownloadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateManager {
    private UpdateInfo updateInfo;//最新版本
    private boolean forceUpdate;//是否是强制升级
    /**
     * Set by checkUpdate and nulled by release, so the posted UI task checks it again before use.
     */
    private Activity activity;
    /**
     * Created once and reused for later prompts until release drops it.
     */
    private ChooseDialog dialog;

    private static UpdateManager instance;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: with ignore hidden and download and details shown, the map is {1→0, 2→1}, so a tap
     * at position 1 runs option 2.
     */
    private Map<Integer, Integer> optionActions = new HashMap<>();//Map<操作,按钮位置>，通过按钮位置找到操作

    //展示升级对话框
    private void showUpdateDialog(UpdateInfo updateInfo) {
        if (activity == null)
            return;
        // Posting to the UI thread lets this run from whatever thread the checker's callback uses.
        activity.runOnUiThread(() -> {
            if (activity == null)
                return;
            if (dialog == null) {
                dialog = new ChooseDialog(activity);
                dialog.setCanceledOnTouchOutside(false);
            }
            if (updateInfo.isShowTitle()) {
                String title = updateInfo.getTitle();
                // The version is appended after a space, and only when the title itself is shown.
                if(updateInfo.isShowVersion()) {
                    title = title + " " + updateInfo.getVersion();
                }
                dialog.setTitle(title);
            }
            if (updateInfo.isShowDetails()) {
                // Joins the detail lines with newlines and no trailing one, so {"a","b"} becomes
                // "a\nb".
                int length = updateInfo.getDetails().length;
                String message = "";
                for (int i = 0; i < length; i++) {
                    message = message + updateInfo.getDetails()[i];
                    if (i != length - 1)
                        message = message + "\n";
                }
                dialog.setMessage(message);
                dialog.setTextGravity(Gravity.LEFT);
            }
            List<String> buttons = new ArrayList<>();
            // action counts the buttons already added, so each option maps to its visible
            // position. The details button is last, so it needs no increment.
            int action = 0;
            optionActions.clear();
            if (updateInfo.isShowIgnoreBtn()) {
                buttons.add(updateInfo.getIgnoreBtnName());
                optionActions.put(0, action);
                action++;
            }
            if (updateInfo.isShowDownloadBtn()) {
                buttons.add(updateInfo.getDownloadBtnName());
                optionActions.put(1, action);
                action++;
            }
            if (updateInfo.isShowDetailsBtn()) {
                buttons.add(updateInfo.getDetailBtnName());
                optionActions.put(2, action);
            }
            dialog.setItems(buttons);
            // Scans every option for the tapped position. The Integer is unboxed, so the match
            // compares values.
            dialog.setListener((ChooseDialog.ChooseListener) position -> {
                for (Integer s : optionActions.keySet()) {
                    if (optionActions.get(s) == position)
                        handleOption(s);
                }
            });
            dialog.show();
            // On a forced update the ignore button, at position 0 when it is shown, cannot be
            // chosen. The buttons exist only once the dialog shows.
            dialog.setItemEnabled(0, !forceUpdate || !updateInfo.isShowIgnoreBtn());
        });
    }

    /**
     * which is an option code, not a button position. The details option leaves the dialog open so
     * the user can still choose.
     */
    private void handleOption(int which) {
        switch (which) {
            case 0://暂不更新
                // Storing this popup version keeps checkUpdate silent until a larger one arrives.
                PopupVersionStore.getInstance().setLastVersion(updateInfo.getPopVersion());
                dialog.dismiss();
                break;
            case 1://立即更新
                String url = updateInfo.getDownloadUrlValue();
                // The file name is built from the version: version 2.1 gives ArtCamera_2.1.apk.
                DownloadUtil.download(activity, "新版本下载中...",
                        url, "ArtCamera_" + updateInfo.getVersion() + ".apk");
                dialog.dismiss();
                break;
            case 2:
                String detailUrl = updateInfo.getDetailsUrl();
                openUrl(detailUrl);
                break;
        }
    }

    private void openUrl(String url){
        // Without a browser there is no activity to open the link, so a toast is shown instead.
        if (AppUtil.hasBrowserApp(activity)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(activity, "手机还没有安装浏览器");
        }
    }

    public void checkUpdate(Activity activity) {
        this.activity = activity;
        // Each call replaces the checker's listener. The callback overwrites updateInfo and
        // forceUpdate, which the dialog and handleOption read later.
        UpdateChecker.getInstance().setListener(updateInfo -> {
            this.updateInfo = updateInfo;
            int updateType = updateInfo.getUpdateType();
            //1：提示升级，2：强制升级
            forceUpdate = updateType == 2;
            if (updateType == 1 || updateType == 2) {
                long nowPopVersion = PopupVersionStore.getInstance().getLastVersion();
                LogUtils.print("UpdateManager", "checkAppUpdate: nowPopVersion = " + nowPopVersion + " updateInfo.getPopVersion() = " + updateInfo.getPopVersion());
                //弹窗版本号大于上次弹窗版本号，则弹窗提示
                if (updateInfo.getPopVersion() > nowPopVersion) {
                    showUpdateDialog(updateInfo);
                }
            }
        });
        // The listener is registered before the check starts, so the result has a receiver.
        UpdateChecker.getInstance().checkUpdate();
    }

    /**
     * Clears the listener first so that a late result cannot reopen a dialog on a released
     * activity.
     */
    public void release() {
        UpdateChecker.getInstance().clearListener();
        activity = null;
        if (dialog != null)
            dialog.dismissDialog();
        dialog = null;
    }
}
