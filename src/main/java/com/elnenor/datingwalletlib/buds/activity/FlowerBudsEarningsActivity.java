/*
 * Hosts the buds earnings home page inside a FrameLayout with a page list for back navigation, and
 * drives withdraw and exchange flows through dialogs. onCreate reads userId, appName and the
 * "wallet_to_budsearning" tag from the intent's "data" bundle, copies them into static fields and
 * into bundleBudsInternal, then adds BudsEarningsHomeLayout and wires its click, withdraw and
 * withdraw-success listeners. A withdraw request opens BudsEarningsWithdrawDialog: type 0 hands
 * cancel and confirm back to the layout, while other types call BudsLeafExchange.exchangeBuds and
 * show a success dialog on success. Confirming that dialog returns to the wallet, either by going
 * back or by starting WalletActivity, depending on tagType.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.constant.BudsPageParameters;
import com.elnenor.datingwalletlib.buds.data.BudsLeafExchange;
import com.elnenor.datingwalletlib.buds.dialog.BudsEarningsWithdrawDialog;
import com.elnenor.datingwalletlib.buds.dialog.BudsWithdrawSuccessDialog;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IBudsEarningsWithdrawListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IBudsEarningsWithdrawResultListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IBudsWithDrawSuccessListener;
import com.elnenor.datingwalletlib.buds.layout.BudsEarningsHomeLayout;
import com.elnenor.datingwalletlib.explain.HelpTextActivity;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;

import java.util.ArrayList;

public class FlowerBudsEarningsActivity extends BaseWalletAppCompatActivity implements BudsWithdrawSuccessDialog.OnBudsWithDrawSuccessClickListener,
        IBudsWithDrawSuccessListener, WalletHallCallBack.OnPageExitTouchListener {

    private static final String TAG = "BudsToRMBEarningsActivi";
    private FrameLayout mFLContentContainer;
    private String userId;
    private String appVersion;
    private String appName;

    /**
     * Defaults to 0 when the intent lacks the key; the value 1 makes goToWalletPage go back
     * instead of starting WalletActivity.
     */
    private int tagType;


    private ArrayList<ViewGroup> pagesArray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFLContentContainer = new FrameLayout(this);
        setContentView(mFLContentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StatusBarUtil.setColor(this, Color.WHITE);
        pagesArray = new ArrayList<>();
        initIntent();
        addBudsEarningLayout();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so returning from the bill or help page counts as another view
        // of this screen.
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.budsEarningPage);
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    private Intent intentBudsInternal;
    private Bundle bundleBudsInternal;

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getBundleExtra("data");
            if (data != null) {
                userId = data.getString("userId");
                appVersion = "1.0.0";
                appName = data.getString("appName");
                // Only non-empty values overwrite the static fields, so a value set earlier stays
                // when this intent lacks one.
                if (!TextUtils.isEmpty(appName)) {
                    WalletKeyConstant.appNameChannel = appName;
                }
                if (!TextUtils.isEmpty(userId)) {
                    WalletKeyConstant.appUserId = userId;
                }
                if (data.containsKey("wallet_to_budsearning")) {
                    tagType = data.getInt("wallet_to_budsearning");
                }
            }
        }

        Logger.i(TAG, "initIntent: userid = " + userId + "  ; appversion = " + appVersion);

        // bundleBudsInternal is kept so the bill page launch can reuse it, and intentBudsInternal
        // is later retargeted to WalletActivity in goToWalletPage.
        intentBudsInternal = new Intent();
        bundleBudsInternal = new Bundle();
        intentBudsInternal.putExtra("data", bundleBudsInternal);
        bundleBudsInternal.putString("userId", userId);
        bundleBudsInternal.putString("appVersion", appVersion);
        bundleBudsInternal.putString("appName", appName);
        BudsPageParameters.userId = userId;
        BudsPageParameters.appVersion = appVersion;
    }

    private void addBudsEarningLayout() {
        // Declared final because the anonymous listeners below capture it.
        final BudsEarningsHomeLayout budsEarningsLayout = new BudsEarningsHomeLayout(this);
        mFLContentContainer.removeAllViews();
        mFLContentContainer.addView(budsEarningsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        budsEarningsLayout.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int resId) {
                if (resId == R.id.hall_toolbar_back) {
                    onBackPressed();
                } else if (resId == R.id.tv_buds_to_rmb_earnings_bill) {
                    WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsEarningBill);
                    // The bill page receives bundleBudsInternal under the same "data" key this
                    // activity reads in initIntent.
                    Intent intent = new Intent(FlowerBudsEarningsActivity.this, FlowerBudsEarningsBillActivity.class);
                    intent.putExtra("data", bundleBudsInternal);
                    startActivity(intent);
                } else if (resId == R.id.ll_withdraw_balance_today_can_operation) {
                } else if (resId == R.id.iv_withdraw_balance_today_can_answers) {
                    Intent intent = new Intent(FlowerBudsEarningsActivity.this, HelpTextActivity.class);
                    startActivity(intent);
                } else if (resId == R.id.rl_change_buds) {
                }
            }
        });
        pagesArray.add(budsEarningsLayout);


        budsEarningsLayout.setIBudsEarningsWithdrawListener(new IBudsEarningsWithdrawListener() {
            @Override
            public void onWithdraw(final String withBalance, final int type) {
                // The network is checked before any dialog opens; offline, only a toast is shown
                // and no withdraw starts.
                if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
                    earningsWithdraw(budsEarningsLayout, withBalance, type);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "当前网络不可用，请稍后再试");
                }
            }
        });

        // The layout reports a completed withdraw through onBudsWithDrawSuccess, which shows the
        // success dialog with type 0.
        budsEarningsLayout.setIBudsWithDrawSuccessListener(this);

    }


    private void earningsWithdraw(final BudsEarningsHomeLayout budsEarningsLayout, final String withBalance, final int type) {
        final BudsEarningsWithdrawDialog withdrawDialog = new BudsEarningsWithdrawDialog(FlowerBudsEarningsActivity.this);
        withdrawDialog.setWindowBackground(getCurrentGaoSi());
        withdrawDialog.dialogType(type);
        withdrawDialog.setWithdrawBalance(withBalance);
        withdrawDialog.show();
        withdrawDialog.setIBudsEarningsWithdrawResultListener(new IBudsEarningsWithdrawResultListener() {
            @Override
            public void onWithdrawCancel() {
                // For type 0 the cancel is delegated to the layout and the dialog is not dismissed
                // here; any other type just dismisses the dialog.
                if (type == 0) {
                    budsEarningsLayout.onWithdrawCancel();
                } else if (withdrawDialog != null && withdrawDialog.isShowing()) {
                    withdrawDialog.dismiss();
                }
            }

            @Override
            public void onWithdrawConfirmed() {
                // For type 0 the layout handles confirmation; otherwise the dialog closes and, for
                // example, a balance of "50" becomes exchangeBuds(userId, "50", appName,
                // callback), whose success shows dialog type 1 and whose failure shows a toast.
                if (type == 0) {
                    budsEarningsLayout.onWithdrawConfirmed();
                } else {
                    if (withdrawDialog != null && withdrawDialog.isShowing()) {
                        withdrawDialog.dismiss();
                    }
                    BudsLeafExchange.exchangeBuds(userId, withBalance, appName, new BudsLeafExchange.OnBudsExchange() {
                        @Override
                        public void budsExchange(boolean isSuccess) {
                            if (isSuccess) {
                                showSuccessDialog(1);

                            } else {
                                ToastUtils.showToast(getApplicationContext(), "兑换失败");
                            }
                        }
                    });
                }
            }
        });
    }

    private void popStackLayout() {
        // Same page-stack rule as onBackPressed: with one page nothing happens, otherwise the top
        // page is dropped and the new top is shown, or the activity finishes if that entry is
        // null.
        if (pagesArray.size() > 1) {
            // 移除最后一个
            ViewGroup popView = pagesArray.get(pagesArray.size() - 1);
            pagesArray.remove(popView);

            mFLContentContainer.removeAllViews();

            popView = pagesArray.get(pagesArray.size() - 1);

            if (popView != null) {
                mFLContentContainer.addView(popView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The back statistic is posted on every back press, whether it pops a page or finishes.
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsEarningPageBack);
        if (pagesArray.size() < 2) {
            super.onBackPressed();
        } else {
            popStackLayout();
        }
    }


    @Override
    public void onPageExitTouch(boolean isToInternalPage) {
        if (isToInternalPage) {
            // The exit path posts the same back statistic as onBackPressed before finishing.
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.budsEarningPageBack);
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    public void onBudsWithDrawSuccess() {
        showSuccessDialog(0);
    }

    /**
     * type is 0 after a withdraw reported by the layout and 1 after a successful exchange; the
     * dialog appears 200 ms later, while its click listener is set at once.
     */
    private void showSuccessDialog(int type) {
        final BudsWithdrawSuccessDialog successDialog = new BudsWithdrawSuccessDialog(FlowerBudsEarningsActivity.this);
        successDialog.setWindowBackground(getCurrentGaoSi());
        successDialog.setDialogType(type);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                successDialog.show();
            }
        }, 200);
        successDialog.setOnBudsWithDrawSuccessClickListener(this);
    }


    @Override
    public void success() {
        // Called from the success dialog's click listener registered in showSuccessDialog.
        goToWalletPage();
    }

    /**
     * 回到钱包首页
     */
    private void goToWalletPage() {
        try {
            // With tagType 1 this goes back, which with one page finishes to the caller; otherwise
            // WalletActivity is started with the same "data" bundle and this activity finishes,
            // and any exception while starting it is only logged.
            if (tagType == 1) {
                onBackPressed();
            } else {
                if (intentBudsInternal != null) {
                    intentBudsInternal.setClass(FlowerBudsEarningsActivity.this, WalletActivity.class);
                    startActivity(intentBudsInternal);
                    finish();
                }
            }
        } catch (Exception e) {
            Logger.i("钱包首页不存在");
        }
    }

}
