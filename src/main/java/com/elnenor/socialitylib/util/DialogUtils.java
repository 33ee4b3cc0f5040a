/*
 * Every public method fills one private show call with fixed Chinese texts. show builds a
 * NormalDialogView inside a new PopupContainer, wires the confirm button and, when cancel text is
 * given, a cancel button, then shows the popup at the anchor view. tip gives a single acknowledge
 * button with no action, and ask adds a cancel button that only closes. A button click dismisses
 * the popup first and then calls the caller's listener, so the listener runs after the dialog is
 * gone.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;
import android.view.View;

import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.ui.widget.NormalDialogView;
import com.elnenor.socialitylib.ui.widget.PopupContainer;

/**
 * The library's message dialogs: a NormalDialogView over the page. A button closes the dialog,
 * then runs its listener; a ViewActionCallBack is told when the dialog closes without an action.
 */
public class DialogUtils {
    /**
     * Returns the shown popup. A null onConfirm or onCancel just closes the dialog, and a null
     * cancel text means there is no cancel button at all.
     */
    private static PopupContainer show(Context context, View anchor, String title, String message,
                                       String confirm, final View.OnClickListener onConfirm,
                                       String cancel, final View.OnClickListener onCancel, ViewActionCallBack callback) {
        final PopupContainer popup = new PopupContainer(context);
        NormalDialogView dialog = new NormalDialogView(context).setTitle(title).setContentOne(message);
        dialog.setConfirmButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (onConfirm != null) onConfirm.onClick(v);
            }
        });
        if (cancel != null) {
            dialog.setCancelButton(cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (onCancel != null) onCancel.onClick(v);
                }
            });
        }
        // Set before show, so the popup holds the callback from the moment it appears.
        popup.setCallBack(callback);
        popup.show(anchor, dialog);
        return popup;
    }

    /**
     * One button with the acknowledge label and no listener, so pressing it only closes the tip.
     */
    private static void tip(Context context, View anchor, String message) { show(context, anchor, null, message, "知道了", null, null, null, null); }

    private static void ask(Context context, View anchor, String message, String confirm, View.OnClickListener onConfirm) {
        // The confirm label and listener vary; the cancel button always has the same label and no
        // listener, so cancel only closes.
        show(context, anchor, null, message, confirm, onConfirm, "取消", null, null);
    }

    public static void showAvatarTip(Context c, View v) { tip(c, v, "请上传本人清晰的正脸照片作为头像"); }
    public static void showPhotoAvatarDialog(Context c, View v) { tip(c, v, "头像需要是本人清晰的正脸照片"); }
    /**
     * Unlike the other tips, this one runs a listener when acknowledged.
     */
    public static void showVideoAvatarDialog(Context c, View v, View.OnClickListener l) { show(c, v, null, "视频头像需要露出本人正脸", "知道了", l, null, null, null); }
    public static void showSexHintDialog(Context c, View v) { tip(c, v, "性别选择后不可修改"); }
    public static void showCertifySubmittedDialog(Context c, View v) { tip(c, v, "认证已提交，请等待审核"); }
    public static void showCertifyFailedDialog(Context c, View v) { tip(c, v, "认证失败，请重新认证"); }
    public static void showLoginTipDialog(Context c, View v) { tip(c, v, "登录状态已失效，请重新登录"); }
    public static void showRestrictedDialog(Context c, View v) { tip(c, v, "你的账号已被限制使用匹配功能"); }
    public static void showSayHiUsedUpDialog(Context c, View v) { tip(c, v, "今天的打招呼次数已用完"); }
    public static void showMaxSelectTip(Context c, View v) { tip(c, v, "已达到可选择的最大数量"); }
    public static void showSelectLimitTip(Context c, View v) { tip(c, v, "不能同时选择图片和视频"); }
    /**
     * Both no-face dialogs share showNoFace and differ only in the message, photo or video.
     */
    public static void showNoFaceDialog(Context c, View v, ViewActionCallBack cb) { showNoFace(c, v, "照片中没有识别到人脸", cb); }
    public static void showVideoNoFaceDialog(Context c, View v, ViewActionCallBack cb) { showNoFace(c, v, "视频中没有识别到人脸", cb); }

    private static void showNoFace(Context c, View v, String message, final ViewActionCallBack cb) {
        // The same cb gets onAction when the button is pressed and is also handed to the popup as
        // its callback.
        show(c, v, null, message, "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) { if (cb != null) cb.onAction(); }
        }, null, null, cb);
    }

    public static void showClearCacheDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "确定清除缓存吗？", "清除", l); }
    public static void showLogoutDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "确定退出登录吗？", "退出", l); }
    public static void showDeleteVoiceDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "确定删除声音简介吗？", "删除", l); }
    public static void showExitConfirm(Context c, View v, View.OnClickListener l) { ask(c, v, "确定放弃本次录音吗？", "放弃", l); }
    public static void showExitEditDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "修改尚未保存，确定退出吗？", "退出", l); }
    public static void showFavoriteObjectDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "确定修改喜欢的对象吗？", "确定", l); }
    public static void showFriendModeDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "切换为交友模式？", "切换", l); }
    public static void showSettingDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "需要在系统设置中打开权限", "去设置", l); }
    public static void showSayHiGuide(Context c, View v, View.OnClickListener l) { ask(c, v, "点击打招呼，直接开始聊天", "打招呼", l); }
    public static void showSayHiShareDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "打招呼次数已用完，分享后可获得更多次数", "去分享", l); }
    public static void showWantPopularDialog(Context c, View v, View.OnClickListener l) { ask(c, v, "想要更多人气？", "去看看", l); }
    /**
     * This form gives only an exit action, and cancel only closes; the five-argument overload
     * below lets both buttons act.
     */
    public static void showExitDialog(Context c, View v, View.OnClickListener onExit) { ask(c, v, "资料尚未保存，确定退出吗？", "退出", onExit); }

    /**
     * Here the confirm slot means staying and the cancel slot means leaving: onStay runs on the
     * continue button and onExit on the exit button.
     */
    public static void showExitDialog(Context c, View v, View.OnClickListener onStay, View.OnClickListener onExit, ViewActionCallBack cb) {
        show(c, v, null, "资料尚未填写完成，确定退出吗？", "继续填写", onStay, "退出", onExit, cb);
    }

    public static void showCertifyGuideDialog(Context c, View v, View.OnClickListener onCertify, View.OnClickListener onLater) {
        show(c, v, null, "完成真人认证，让更多人认识你", "去认证", onCertify, "以后再说", onLater, null);
    }

    public static void showLikeDialog(Context c, View v, View.OnClickListener onLike, View.OnClickListener onCancel) {
        show(c, v, null, "右滑表示喜欢对方", "喜欢", onLike, "取消", onCancel, null);
    }

    public static void showDislikeDialog(Context c, View v, View.OnClickListener onDislike, View.OnClickListener onCancel) {
        show(c, v, null, "左滑表示跳过对方", "跳过", onDislike, "取消", onCancel, null);
    }

    public static void showMobileNetworkDialog(Context c, View v, View.OnClickListener onPlay, View.OnClickListener onCancel) {
        show(c, v, null, "当前为移动网络，继续播放将消耗流量", "继续播放", onPlay, "取消", onCancel, null);
    }

    /**
     * Both buttons are share targets, with onMoments on the confirm slot and onQQ on the cancel
     * slot; either press closes the dialog first.
     */
    public static void showShareDialog(Context c, View v, View.OnClickListener onMoments, View.OnClickListener onQQ) {
        show(c, v, null, "分享给好友，获得更多匹配次数", "分享到朋友圈", onMoments, "分享到QQ", onQQ, null);
    }

    public static void showMatchLimitDialog(Context c, View v, int min, int second, int matchType, View.OnClickListener onShare) {
        // matchType 2 names the friend-making match and every other value the dating one. With min
        // 5 and second 30 the message reads 5分30秒 until the next match; the numbers are shown as
        // given, with no padding or range check.
        String what = matchType == 2 ? "交友" : "约会";
        show(c, v, null, "今天的" + what + "匹配次数已用完，" + min + "分" + second + "秒后可继续匹配", "分享获得次数", onShare, "取消", null, null);
    }
}
