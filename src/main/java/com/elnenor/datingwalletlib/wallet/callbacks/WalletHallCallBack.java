/*
 * Holds the host app's hooks for wallet events in one shared place. A lazily created singleton
 * exposes setters, and each setter stores its listener in a slot that the rest of the library can
 * read. Five of the slots are static fields, so the instance setters write class-wide state and a
 * later call replaces the earlier listener. Only the bind-phone notification listener is an
 * instance field, reached through getInstance() and its getter. Every slot stays null until its
 * setter runs, and passing null clears it.
 */
package com.elnenor.datingwalletlib.wallet.callbacks;

public class WalletHallCallBack {
    public static OnLoginListener onLoginListener;
    public static OnBindMobileListener onBindMobileListener;
    public static OnWalletActivityBackPressedListener onWalletActivityBackPressedListener;//任务页面点击了返回键
    public static OnWalletBudsCountChangeClickListener onWalletBudsCountChangeClickListener;
    public static OnPageExitTouchListener onPageExitTouchListener;//页面离开点击事件

    private static WalletHallCallBack hallCallBack;

    /**
     * Checks the field a second time inside a lock on the class, so concurrent first calls create
     * only one instance; later calls return it without taking the lock.
     */
    public static WalletHallCallBack getInstance() {
        if (hallCallBack == null) {
            synchronized (WalletHallCallBack.class) {
                if (hallCallBack == null) {
                    hallCallBack = new WalletHallCallBack();
                }
            }
        }

        return hallCallBack;
    }

    /**
     * Private, so the only instance comes from getInstance().
     */
    private WalletHallCallBack() {

    }

    /**
     * Writes the static slot despite the this qualifier, so every reference to the class sees the
     * same listener and the last caller wins; the four setters below behave the same way.
     */
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public void setOnBindMolileListener(OnBindMobileListener onBindMobileListener) {
        this.onBindMobileListener = onBindMobileListener;
    }

    public void setOnWalletActivityBackPressedListener(OnWalletActivityBackPressedListener onWalletActivityBackPressedListener) {
        this.onWalletActivityBackPressedListener = onWalletActivityBackPressedListener;
    }

    public void setOnWalletBudsCountChangeClickListener(OnWalletBudsCountChangeClickListener onWalletBudsCountChangeClickListener) {
        this.onWalletBudsCountChangeClickListener = onWalletBudsCountChangeClickListener;
    }

    public void setOnPageExitTouchListener(OnPageExitTouchListener onPageExitTouchListener) {
        this.onPageExitTouchListener = onPageExitTouchListener;
    }

    /**
     * Unlike the listener slots above, this one lives on the singleton instance, so it is
     * reachable only through getInstance() and this getter.
     */
    private OnNotificationIsHasBindPhoneListener onNotificationIsHasBindPhoneListener;

    public OnNotificationIsHasBindPhoneListener getOnNotificationIsHasBindPhoneListener() {
        return onNotificationIsHasBindPhoneListener;
    }

    public void setOnNotificationIsHasBindPhoneListener(OnNotificationIsHasBindPhoneListener onNotificationIsHasBindPhoneListener) {
        this.onNotificationIsHasBindPhoneListener = onNotificationIsHasBindPhoneListener;
    }

    /**
     * 登录监听
     */
    public interface OnLoginListener {
        /**
         * 登录
         */
        void onLogin(String id);
    }

    /**
     * 通知app有没有绑定手机
     */
    public interface OnNotificationIsHasBindPhoneListener {
        /**
         * 有没有绑定手机
         */
        void onNotificationIsHasBindPhone(boolean isHasBindPhone);
    }

    /**
     * 绑定手机
     */
    public interface OnBindMobileListener {
        void onBindMobile(String id);
    }

    /**
     * 当点击任务页面的返回键
     */
    public interface OnWalletActivityBackPressedListener {
        void onWalletActivityBackPressed();
    }

    public interface OnWalletBudsCountChangeClickListener {
        void OnWalletBudsCountChangeClick();
    }

    /**
     * 页面离开监听事件
     */
    public interface OnPageExitTouchListener {
        void onPageExitTouch(boolean isBack);
    }

}
