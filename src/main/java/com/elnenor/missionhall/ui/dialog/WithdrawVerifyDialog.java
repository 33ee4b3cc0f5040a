/*
 * Asks the user to verify before withdrawing and, on confirm, asks the server whether a phone
 * number is bound, then acts on the reply. With no phone number it saves a return marker, hands
 * the activity to the host's OnBindMobileListener and finishes the wallet. With one, it opens
 * ConfirmationFragmentV2 over the current page. userId, sourceFragment and walletActivity are read
 * only when the button is pressed.
 */
package com.elnenor.missionhall.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.model.missioninfo.responsebean.BindMobileBean;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.ui.fragments.ConfirmationFragmentV2;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * Withdrawing needs a bound Alipay account, and binding one needs the phone checked: confirming
 * sends a user without a phone number to the host's binding (coming back to the balance page),
 * and one with it to the SMS check.
 */
public class WithdrawVerifyDialog extends AlertDialog {
    private String userId;
    /**
     * sourceFragment is handed unchanged to ConfirmationFragmentV2.
     */
    private String sourceFragment;
    private WalletActivity walletActivity;

    public WithdrawVerifyDialog(Context context) {
        super(context);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSourceFragment(String sourceFragment) {
        this.sourceFragment = sourceFragment;
    }

    public void setWalletActivity(WalletActivity walletActivity) {
        this.walletActivity = walletActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage("提现前需要绑定支付宝账户，请先验证手机号");
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "去验证", (dialog, which) -> verify());
        super.onCreate(savedInstanceState);
    }

    private void verify() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put(HttpConstant.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        // sign is added last, so UrlEncryption.getUrl sees only userId and the timestamp, not its
        // own output.
        params.put("sign", UrlEncryption.getUrl(params));
        try {
            OkHttpManager.getInstance().getAsync(HttpConstant.MISSION_INFO_BIND_MOBILE, params, new OkHttpUICallback.ResultCallback<BindMobileBean>() {
                @Override
                public void onSuccess(BindMobileBean bean) {
                    // A null reply, or a dialog with no activity set, ends the flow without any
                    // message.
                    if (walletActivity == null || bean == null) return;
                    if (!bean.isData()) {
                        // The marker is written before the host is called, so it is already stored
                        // by the time the host's binding finishes.
                        SharePreferenceUtil.saveData(walletActivity, "wallet_road", "missionhall_remaining_fragment");
                        HallCallBack.OnBindMobileListener listener = HallCallBack.getInstance().onBindMobileListener;
                        if (listener != null) {
                            listener.onBindMobile("mission_wallet_activity", walletActivity);
                            // The wallet closes only after the listener has taken over; with no
                            // listener it stays open, and a toast reports the failure.
                            walletActivity.finish();
                        } else {
                            Toast.makeText(walletActivity, "哎呀，绑定手机号出错啦...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ConfirmationFragmentV2 confirm = new ConfirmationFragmentV2();
                        confirm.setSourceFragment(sourceFragment);
                        // addToBackStack lets Back return from the SMS check to the page beneath
                        // it.
                        walletActivity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_fragment_container, confirm).addToBackStack(null).commitAllowingStateLoss();
                    }
                }
            });
        } catch (IOException e) {
            // An IOException thrown while the request is being set up is only printed, so the user
            // sees no message.
            e.printStackTrace();
        }
    }
}
