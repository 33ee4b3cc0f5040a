/*
 * Shows the coupon rules as a full-screen page with a toolbar titled "规则说明" (rules). On creation
 * it checks connectivity and shows the network-bad state when offline. Otherwise it sends an
 * asynchronous GET to the coupon rule endpoint with a timestamp and a signature built from it. A
 * successful response puts the rule text into the TextView and switches CouponLayoutManager to its
 * normal state, and a network error switches it back to network-bad.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.javabean.response.CouponRule;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class CouponDialogRulePage extends Dialog {
    private static final String TAG = "CouponDialogRulePage";
    private CouponLayoutManager layoutManager;
    private WalletToolbar walletToolbar;
    private TextView tvRuleContent;

    public CouponDialogRulePage(Context context) {
        this(context, -1);
    }

    public CouponDialogRulePage(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_wallet_coupon_dialog_rule_page);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width comes from the display's pixel width and height from MATCH_PARENT, so the page
        // covers the screen.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("规则说明");
        layoutManager = (CouponLayoutManager) findViewById(R.id.layout_manager_coupon_rule_page);
        tvRuleContent = (TextView) findViewById(R.id.tv_coupon_rule_page);
        // Cleared so that no placeholder text from the layout shows before the rules load.
        tvRuleContent.setText("");

        walletToolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initData();
    }

    private void initData() {
        // When offline, no request is sent and the page stays in the network-bad state until it is
        // reopened.
        if (!NetWorkUtils.isNetworkAvailable(getContext())) {
            layoutManager.showStatusNetworkBad();
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        // The timestamp is in milliseconds. The sign is computed over the map as it stands, so any
        // parameter added after the sign is not covered by it.
        param.put("timestamp", String.valueOf(System.currentTimeMillis()));
        //sign
        param.put("sign", UrlEncryption.getWalletAndCouponSign(param));

        try {
            OkHttpManager.getInstance().getAsync(WalletHttpConstant.WALLET_COUPON_RULE_PAGE, param, new OkHttpUICallback.ResultCallback<CouponRule>() {

                @Override
                public void onSuccess(CouponRule couponRule) {
                    // A response counts only when it is non-null, its code is 200 and its data is
                    // non-null. Any other response leaves the text and the status view as they
                    // were.
                    if (couponRule != null && couponRule.getCode() == 200 && couponRule.getData() != null) {
                        tvRuleContent.setText(couponRule.getData());
                        layoutManager.showStatusNormalData(null);
                    }
                }

                @Override
                public void onError(Call request, IOException exception) {
                    // A transport failure shows the network-bad status. The text stays empty.
                    layoutManager.showStatusNetworkBad();
                }
            });
        } catch (IOException e) {
            // An IOException thrown while starting the request is only printed, so the status view
            // stays as it was.
            e.printStackTrace();
        }

    }
}
