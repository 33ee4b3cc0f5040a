package cn.garmevio.pMix.account.base;

import android.os.Handler;

import cn.garmevio.pMix.account.been.UsrInfoEntry;

/** The steps of a login or register page (LoginV2BasePage and its pages). */
public interface ILoginRegister {
    void setup(UsrInfoEntry entry, Handler handler);

    void initData();

    void initViews();

    void initListeners();

    void initHandler();

    void refreshViews();

    void resetInput();

    void releaseViews();

    void pausePage();

    void resumePage();

    void startLoadingAnim();

    void stopLoadingAnim();

    void showLoading(String msg);

    void dismissLoading();
}
