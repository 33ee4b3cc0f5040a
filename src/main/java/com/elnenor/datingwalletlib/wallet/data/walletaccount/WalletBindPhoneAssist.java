/*
 * Opens the host app's login screen in bind-phone mode, choosing the intent action from
 * WalletConfig.walletType. The target page and user id go along as extras, and the result comes
 * back to the calling activity under request code 100.
 */
package com.elnenor.datingwalletlib.wallet.data.walletaccount;

import android.app.Activity;
import android.content.Intent;

import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;

/**
 * 类 (作用)：  去绑定手机号
 * <p>
 * 21 ->   com.elnenor.21.action.LOGIN
 * Camhomme : ->  com.elnenor.camhomme.action.LOGIN
 * BeautyCamera : ->  my.beautyCamera.action.LOGIN
 * JaneCamera : ->  com.elnenor.jane.action.LOGIN
 * ArtCam : ->  com.elnenor.pMix.action.LOGIN
 * InterPhoto ->  com.elnenor.interphoto.action.LOGIN
 * 根据钱包类型 跳转到不同的绑定手机页面
 */

public class WalletBindPhoneAssist {


    /**
     * 跳转到绑定手机页面, type 传入 bind, 并传入用户的userId
     *
     * @param bindPhonePage - 绑定手机完毕之后 跳转的页面
     */
    public void goToBind(Activity activity, int bindPhonePage, String userID) {
        try {
            Intent intent = null;

            // Each wallet type maps to one action string; if walletType matches none of these
            // branches, intent stays null and the first putExtra below throws, which lands in the
            // catch.
            if (WalletConfig.walletType == WalletType.TWENTY_ONE) {
                intent = new Intent("com.elnenor.21.action.LOGIN");
            } else if (WalletConfig.walletType == WalletType.CAMHOMME) {
                intent = new Intent("com.elnenor.camhomme.action.LOGIN");
            } else if (WalletConfig.walletType == WalletType.BEAUTY) {
                intent = new Intent("my.beautyCamera.action.LOGIN");
            } else if (WalletConfig.walletType == WalletType.JANE) {
                intent = new Intent("com.elnenor.jane.action.LOGIN");
            } else if (WalletConfig.walletType == WalletType.ARTCAMERA) {
                intent = new Intent("com.elnenor.pMix.action.LOGIN");
            } else if (WalletConfig.walletType == WalletType.INTERPHOTO) {
                intent = new Intent("com.elnenor.interphoto.action.LOGIN");
            }
            intent.putExtra("bind_phone_page", bindPhonePage);
            intent.putExtra("type", "bind");
            intent.putExtra("userId", userID);
            intent.putExtra("accessToken", "");
            // The caller's onActivityResult must check request code 100 to pick up the bind
            // outcome.
            activity.startActivityForResult(intent, 100);
        } catch (Exception e) {
            // Any exception, including no activity handling the chosen action, ends here with a
            // toast instead of a crash.
            ToastUtils.showToast(activity.getApplicationContext(), "页面不存在");
        }
    }

}
