/*
 * Holds one process-wide set of callbacks that the hosting code registers for login, login
 * results, mobile binding, sharing, wallet back press, exit and module extension starts. Callers
 * get the single instance from getInstance and register through the setters, while other code
 * reads the public fields or getMissionExpandStarting to invoke them. Each slot holds one
 * listener, and a later set replaces the earlier one.
 */
package com.elnenor.missionhall.callback.common;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;

public class HallCallBack {
    private static HallCallBack hallCallBack;

    private HallCallBack() {
    }

    /**
     * Created lazily on first call; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static HallCallBack getInstance() {
        if (hallCallBack == null) {
            synchronized (HallCallBack.class) {
                if (hallCallBack == null) {
                    hallCallBack = new HallCallBack();
                }
            }
        }
        return hallCallBack;
    }

    //登录结果回调
    public ILoginResult mLoginResult;
    //钱包页返回键回调
    public IWalletActivityBackPressed mIWalletActivityBackPressed;
    //任务大厅退出
    public IMHExit mIMHExit;

    /**
     * These public fields are read directly by callers and stay null until their setter is called.
     */
    public OnLoginListener onLoginListener;
    public OnShareMissionHallListenter mOnShareMissionHallListener;
    public OnBindMobileListener onBindMobileListener;
    /**
     * Private, so it is reached only through setMissionExpandStarting and
     * getMissionExpandStarting.
     */
    private IMissionExpandStarting missionExpandStarting;

    public void setIMHExit(IMHExit IMHExit) {
        mIMHExit = IMHExit;
    }

    public void setLoginResult(ILoginResult loginResult) {
        mLoginResult = loginResult;
    }

    public void setIWalletActivityBackPressed(IWalletActivityBackPressed IWalletActivityBackPressed) {
        mIWalletActivityBackPressed = IWalletActivityBackPressed;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }


    public void setOnShareMissionHallListener(OnShareMissionHallListenter listener) {
        this.mOnShareMissionHallListener = listener;
    }

    public void setOnBindMolileListener(OnBindMobileListener onBindMobileListener) {
        this.onBindMobileListener = onBindMobileListener;
    }

    public interface IMHExit {
        void onMHExit();
    }

    public interface IWalletActivityBackPressed {
        void onWalletActivityBackPressed();
    }

    public interface ILoginResult {
        void loginResult(String result);
    }
    public interface OnLoginListener {
        void onLogin(String target, AppCompatActivity activity, Bitmap sharePoster);
    }

    public interface OnShareMissionHallListenter {
        void onShare(Context activity, ShareValueHZCommon value);
    }
    public interface OnBindMobileListener {
        void onBindMobile(String target, AppCompatActivity activity);
    }

    /**
     * 设置模块扩展回调
     */
    public void setMissionExpandStarting(IMissionExpandStarting missionExpandStarting) {
        this.missionExpandStarting = missionExpandStarting;
    }

    public IMissionExpandStarting getMissionExpandStarting() {
        return missionExpandStarting;
    }

    public interface IMissionExpandStarting {
        void onExpandStarting(String type, String value, AppCompatActivity activity);
    }
}
