/*
 * Confirms the deletion and, on the positive button, posts a signed JSON request to
 * withdrawAccount/delete. A successful reply replaces the fragment container with AccountFragment;
 * a failed or null reply shows a toast and leaves the page as it is. setWalletActivity must be
 * called before the button is pressed, because delete() uses the activity at once.
 */
package com.elnenor.missionhall.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.wallet.DeleteAccount;
import com.elnenor.missionhall.model.wallet.VerificationCodeBean;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.ui.fragments.AccountFragment;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;

import java.io.IOException;
import java.util.HashMap;

/**
 * Asks before the bound Alipay account is deleted; once the server has deleted it, the wallet
 * shows the account page again.
 */
public class AccountDeleteDialog extends AlertDialog {
    private WalletActivity walletActivity;

    public AccountDeleteDialog(Context context) {
        super(context);
    }

    public void setWalletActivity(WalletActivity walletActivity) {
        this.walletActivity = walletActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage("确定删除该提现账户吗？");
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "删除", (dialog, which) -> delete());
        super.onCreate(savedInstanceState);
    }

    private void delete() {
        // getUserId_2 supplies the id that is both signed and sent in the body.
        String userId = walletActivity.getUserId_2();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put(HttpConstant.TIMESTAMP, timestamp);
        // The same timestamp string goes into the signed map and into the body, so the signature
        // matches the values that are sent; fastjson serializes the DeleteAccount object.
        String json = JSON.toJSONString(new DeleteAccount(userId, UrlEncryption.getUrl(params), timestamp));
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.BASE_URL + "/services/wallet/withdrawAccount/delete", json,
                    new OkHttpUICallback.ResultCallback<VerificationCodeBean>() {
                        @Override
                        public void onSuccess(VerificationCodeBean result) {
                            if (result != null && result.isSuccess()) {
                                // The swap adds no back stack entry, so Back does not return to
                                // the page of the deleted account.
                                walletActivity.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fl_fragment_container, new AccountFragment()).commitAllowingStateLoss();
                            } else {
                                Toast.makeText(walletActivity, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (IOException e) {
            // An IOException while the request is being set up is only printed, and no toast
            // appears.
            e.printStackTrace();
        }
    }
}
