/*
 * Full-screen confirm prompt that deletes the user's bound withdrawal account on the server.
 * Tapping delete builds a signed request from the activity's user id, the fixed withdraw type and
 * a timestamp, and posts it as JSON. A successful reply sets isSuccessDeleted and dismisses, while
 * a failed reply or a network error shows a toast and dismisses. dismiss pops the activity's
 * fragment back stack when isSuccessDeleted is set, then plays the exit animation and closes the
 * window in realDimiss. setActivity must be called before delete is tapped.
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.DeleteAccountPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.DeleteAccountResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 账号管理Dialog
 */
public class DialogAccountManager extends Dialog {
    private LinearLayout mllChildRootView;
    private TextView mTv_Delete;
    private TextView mTv_Cancel;
    private RelativeLayout rlParentRootView;

    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * The map is reused across requests; each delete overwrites the same three keys, so the map
     * always holds the latest values.
     */
    private Map<String, String> paramMap = new HashMap<>();
    /**
     * The same withdraw type goes into both the signed map and the post body, so the two match.
     */
    private String withdrawType = "ALIPAY";
    private String userId;
    private WalletActivity activity;

    //代表是否被删除
    public boolean isSuccessDeleted;

    public DialogAccountManager(Context context, int theme) {
        // The theme argument is not passed on; the custom dialog style is always used.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    public DialogAccountManager(Context context) {
        this(context, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WalletBg.isJaneApp()) {
            setContentView(R.layout.layout_delete_dialog_jane);
        } else {
            setContentView(R.layout.layout_delete_dialog);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Width and height are set to the display's pixel size so the window covers the whole
        // screen.
        params.width =  getContext().getResources().getDisplayMetrics().widthPixels;
        params.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
        initView();
        initListener();
    }



    private void initView() {
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);


        rlParentRootView = (RelativeLayout) findViewById(R.id.rl_rootview);
        mllChildRootView = (LinearLayout) findViewById(R.id.ll_dialog);
        mTv_Delete = (TextView) findViewById(R.id.tv_confirmdelete);
        // Delete is styled as the confirm button and cancel as the cancel button, both by
        // WalletBg.
        WalletBg.setDialogTextViewConfirmBg(mTv_Delete);
        mTv_Cancel = (TextView) findViewById(R.id.tv_deletepop_cancel);
        WalletBg.setDialogTextViewCancelBg(mTv_Cancel);
    }


    public void show() {
        super.show();
        // mllChildRootView is null until onCreate has run, and then no enter animation plays.
        if (mllChildRootView != null) {
            mllChildRootView.clearAnimation();
            mllChildRootView.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    public void dismiss() {
        // The flag is set only after a successful delete reply, so cancel alone never pops the
        // back stack. Nothing resets it, so later dismiss calls on this instance pop again.
        if (isSuccessDeleted){
            //假装点击返回按钮
            activity.getSupportFragmentManager().popBackStack();
        }

        if (mllChildRootView != null) {
            mllChildRootView.clearAnimation();
            mllChildRootView.setAnimation(exitAnimation);
            exitAnimation.start();
            // The window closes only when the exit animation ends, through realDimiss.
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    realDimiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void realDimiss() {
        super.dismiss();
    }

    public void setWindowBackground(Bitmap windowBackground) {
        if (null != windowBackground) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), windowBackground);
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    /**
     * Wires three listeners: delete sends the request, cancel dismisses, and the empty one on the
     * box consumes taps.
     */
    protected void initListener() {
        mTv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays open while the request is in flight; the callbacks below close
                // it.
                doAccountDelete();

            }
        });

        mTv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mllChildRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    private void doAccountDelete() {


        String timestamp = String.valueOf(System.currentTimeMillis());
        // The user id comes from the activity, which is why setActivity must come first.
        String accountUserId = activity.getUserId_2();
        paramMap.put("userId", accountUserId);
        paramMap.put("withdrawType", withdrawType);
        paramMap.put("timestamp", timestamp);

        // The sign covers the same user id, type and timestamp that the bean carries, using one
        // timestamp string for both.
        String sign = UrlEncryption.getWalletAndCouponSign(paramMap);

        DeleteAccountPostBean deleteAccountPostBean = new DeleteAccountPostBean(accountUserId, sign, timestamp, withdrawType);

        String postJson = JSON.toJSONString(deleteAccountPostBean);
        Logger.i("ContentValues", "doAccountDelete: " + postJson);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_DELETE_ACCOUNT, postJson, new OkHttpUICallback.ResultCallback<DeleteAccountResultBean>() {
                @Override
                public void onSuccess(DeleteAccountResultBean response) {
                    // isSuccess picks the branch. If true, the flag is set and dismiss pops the
                    // back stack. If false, a failure toast is shown and dismiss closes the dialog
                    // without popping.
                    boolean data = response.isSuccess();

                    Logger.i("ContentValues", "onSuccess: " + data);
                    if (data) {
                        //假装点击设置界面的返回按钮
                        isSuccessDeleted = true;
                        // The flag is set just before this call because dismiss reads it to decide
                        // whether to pop the back stack.
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), "账号删除失败", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    // A network error takes the same path as a failed reply: a toast and a plain
                    // dismiss.
                    Toast.makeText(getContext(), "账号删除失败", Toast.LENGTH_LONG).show();
                    dismiss();
                }
            });
        } catch (IOException e) {
            // If the post throws here, the exception is only printed and the dialog stays open
            // with no toast.
            e.printStackTrace();
        }


    }


    public void setActivity(WalletActivity activity) {

        // dismiss and doAccountDelete both use this activity.
        this.activity = activity;
    }
}
