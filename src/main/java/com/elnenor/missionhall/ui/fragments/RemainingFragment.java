/*
 * Balance screen for the wallet. Once the activity is created, it reads the user id from
 * WalletActivity, shows a loading overlay and, after a short delay, either requests the account
 * status or shows the network-error panel. The account response code sets canWithdraw and
 * reviewPassed and decides where the balance comes from: code 200 shows it from that response, and
 * codes 184 and 185 fetch it with a second wallet-info request. A click on withdraw checks the
 * network, dataLoaded, canWithdraw and reviewPassed to choose between the withdraw fragment, a
 * waiting toast and the verification dialog. Page start and end statistics are posted on resume
 * and pause.
 */
package com.elnenor.missionhall.ui.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.MHStatisticEvent;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.wallet.FindWalletAccountBean;
import com.elnenor.missionhall.model.wallet.WalletInfoBean;
import com.elnenor.missionhall.model.wallet.WithDrawRule;
import com.elnenor.missionhall.ui.dialog.WithdrawVerifyDialog;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.MoneyUtils;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Title      : 用户余额Fragment</p>
 * <p>Description: 用户余额相关显示和操作页</p>
 */
public class RemainingFragment extends HallBaseFragment {

    //获取到的用户ID
    private String userId;
    //页面中提现按钮的父容器
    private RelativeLayout withdrawLayout;
    //余额文本view
    private TextView balanceText;
    //返回按钮
    private ImageView backButton;
    //提现Fragment
    private WithdrawFragment withdrawFragment;
    //余额提现方式
    private String withdrawType = "ALIPAY";

    /**
     * Frame animation started in startLoadingAnimation and stopped only when the overlay is
     * removed after a response.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Loading overlay, inflated anew by each initViews call and added to rootLayout; removals
     * first check indexOfChild, so removing it twice is harmless.
     */
    private View loadingView;
    /**
     * Hidden until the account request returns, whether it succeeds or fails.
     */
    private LinearLayout moneyLayout;
    private RelativeLayout rootLayout;
    private ImageView loadingImage;
    //是否允许提现，如果不允许提现（账号状态不符合条件）则弹出dialog；否则通过 reviewPassed 判断是否审核中，进行跳转
    private boolean canWithdraw = false;

    //是否审核通过，默认未通过
    private boolean reviewPassed = false;

    //是否数据已经加载完毕
    private boolean dataLoaded = false;

    //账户绑定的余额相关信息
    private FindWalletAccountBean accountBean;
    /**
     * 网络异常页面
     */
    private LinearLayout netOffLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the view is kept in the base rootView, which initViews
        // searches.
        rootView = inflater.inflate(R.layout.fragment_remaining, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //从活动中获取用户ID
        userId = ((WalletActivity) getActivity()).getUserId_2();
        // initViews must run first because the listeners are set on views it finds. It also
        // schedules loadData.
        initViews();
        initListeners();
    }

    @Override
    protected void initViews() {
        //从父布局中找出提现按钮布局容器
        withdrawLayout = (RelativeLayout) rootView.findViewById(R.id.rl_withdrawal_remian_wallet);
        //从父布局中找出余额文字view
        balanceText = (TextView) rootView.findViewById(R.id.remaining_tv_money);
        //获取返回键view
        backButton = (ImageView) rootView.findViewById(R.id.bt_back);
        //找出代表余额布局的linearlayout
        moneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_parent_money_withdrawal);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root_remain_fragment);
        // rootLayout is passed only for layout params; the overlay is attached explicitly on the
        // next lines.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_loaddata_before, rootLayout, false);
        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_drawablelist);
        //添加加载布局
        rootLayout.addView(loadingView);
        //开始加载动画
        startLoadingAnimation();
        //余额界面
        moneyLayout.setVisibility(View.GONE);
        //网络异常
        netOffLayout = (LinearLayout) rootView.findViewById(R.id.layout_netoff_remain_wallet);
        // Hidden at the start so a retry, which reruns initViews, begins from the loading state.
        netOffLayout.setVisibility(View.GONE);
        //根据网络是否可用来决定显示网络异常界面还是正常的余额布局
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // The request starts 400 ms later through a Handler on the calling thread's looper;
            // the offline path waits 300 ms instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 400);
        } else {
            //让本界面处于网络异常界面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //摘除原布局
                    if (rootLayout.indexOfChild(loadingView) != -1) {
                        rootLayout.removeView(loadingView);
                    }
                    //有网络异常界面控制网络异常界面的显示
                    netOffLayout.setVisibility(View.VISIBLE);
                    //控制重试按钮
                    setRetryListener();
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A start event is posted on every resume and the matching end event on every pause.
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P02_L1");//余额  余额页面
        EventBus.getDefault().post( new MHStatisticEvent("余额页面", MHStatisticEvent.PageAction.start,
                MHStatisticEvent.MHStatisticsFlag.Page));
    }

    /**
     * The resource must be an animation-list, because getDrawable() is cast to AnimationDrawable.
     */
    private void startLoadingAnimation() {
        //设置图片的动画list
        loadingImage.setImageResource(R.drawable.drawablelist_loading);
        //取得设置完成的动画
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        //开始播放动画
        loadingAnimation.start();
    }

    @Override
    protected void loadData() {
        // Reset before each request so that withdraw clicks during a reload show the error toast
        // instead of acting on stale flags.
        dataLoaded = false;
        String timestamp = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // Concatenation turns a null userId into the text "null" rather than failing.
        arrayMap.put("userId", "" + userId);
        arrayMap.put("withdrawType", withdrawType);
        arrayMap.put("timestamp", timestamp);
        // The signature covers userId, withdrawType and timestamp; the rule object carries it with
        // the same values and is sent as a JSON body.
        String url = UrlEncryption.getUrl(arrayMap);
        WithDrawRule findWalletAccountRule = new WithDrawRule(userId, withdrawType, url, timestamp);
        String findWalletAccountRuleStr = JSON.toJSONString(findWalletAccountRule);
        requestWalletAccount(findWalletAccountRuleStr);
    }

    private void requestWalletAccount(String findWalletAccountRuleStr) {
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.WALLET_WITH_FINDWALLETACCOUNT, findWalletAccountRuleStr, new OkHttpUICallback.ResultCallback<FindWalletAccountBean>() {
                @Override
                public void onSuccess(FindWalletAccountBean result) {
                    handleAccountResult(result);
                }

                // The parameter shadows the field of the same name, which is why the field is
                // written through RemainingFragment.this.
                public void handleAccountResult(FindWalletAccountBean accountBean) {
                    if (rootLayout.indexOfChild(loadingView) != -1) {
                        //停止播放动画
                        loadingAnimation.stop();
                        //摘除原布局
                        rootLayout.removeView(loadingView);
                    }
                    //余额布局基础信息布局
                    moneyLayout.setVisibility(View.VISIBLE);
                    // On a null result, dataLoaded stays false, so a later withdraw click only
                    // shows the "data error" toast.
                    if (accountBean == null) {
                        //弹出异常信息
                        Toast.makeText(getContext(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        RemainingFragment.this.accountBean = accountBean;
                        //数据获取到
                        dataLoaded = true;
                        //账户状态 184 审核中-可提现 185 审核中-不可提现 200 审核通过
                        switch (accountBean.getCode()) {
                            case 200://审核通过
                                //非审核中
                                canWithdraw = true;
                                reviewPassed = true;
                                // For code 200, getData() is expected to be non-null; the balance
                                // is formatted by MoneyUtils.
                                double balance = accountBean.getData().getBalance();
                                String balanceStr = MoneyUtils.dealMoney(balance);
                                //设置余额
                                balanceText.setText(balanceStr);
                                break;
                            case 184://审核中-可提现
                                canWithdraw = true;
                                //当前是审核中
                                reviewPassed = false;
                                // Code 184 allows withdrawal, but reviewPassed is false, so
                                // goToWithdraw shows "waiting for review" instead of opening the
                                // withdraw page.
                                requestWalletInfo();
                                break;
                            // Code 185 blocks withdrawal, so a click opens the verification
                            // dialog.
                            case 185://审核中-不可提现
                                canWithdraw = false;
                                //当前是审核中
                                reviewPassed = false;
                                requestWalletInfo();
                                break;
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    e.printStackTrace();
                    // Failure clears the overlay in the same way as success, then shows the
                    // network-error panel and makes it retryable.
                    if (rootLayout.indexOfChild(loadingView) != -1) {
                        //停止播放动画
                        loadingAnimation.stop();
                        //摘除原布局
                        rootLayout.removeView(loadingView);
                    }
                    //增加网络异常界面
                    netOffLayout.setVisibility(View.VISIBLE);
                    //控制重试按钮
                    setRetryListener();
                }
            });
        } catch (IOException e) {
            // Only a failure thrown by postAsyncJson itself lands here; it is printed, and the
            // overlay stays visible.
            e.printStackTrace();
        }
    }

    private void requestWalletInfo() {
        //设置参数集合
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Example: the map {userId, timestamp} is signed first and then gains "sign", so the
        // signature does not cover itself.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put(HttpConstant.TIMESTAMP, timestamp);
        String url = UrlEncryption.getUrl(paramsMap);
        paramsMap.put("sign", url);
        try {
            OkHttpManager.getInstance().getAsync(HttpConstant.WALLET_INFO, paramsMap, new OkHttpUICallback.ResultCallback<WalletInfoBean>() {
                @Override
                public void onSuccess(WalletInfoBean result) {
                    handleWalletInfo(result);
                }

                public void handleWalletInfo(WalletInfoBean walletInfoBean) {
                    // A missing response or data object shows the "data error" toast, and the
                    // balance text keeps its previous content.
                    if (walletInfoBean != null && walletInfoBean.getData() != null) {
                        WalletInfoBean.DataBean dataBean = walletInfoBean.getData();
                        //设置余额信息
                        String balance = MoneyUtils.dealMoney(dataBean.getBalance());
                        balanceText.setText(balance);
                    } else {
                        //弹出异常信息
                        Toast.makeText(getContext(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // This path shows the network-error panel but attaches no retry listener
                    // itself.
                    netOffLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        //返回按钮点击
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P02_L1_F01");
                // Matches what this class's branch in onWalletActivityBackPressed does.
                switchFragment(new WalletHomepageFragment());
            }
        });
        //提现布局的点击监听
        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection, the click posts no statistics and only shows a
                // toast.
                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                    SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P02_L1_F00");
                    EventBus.getDefault().post(new MHStatisticEvent( "余额----提现到支付宝", "1190846", MHStatisticEvent.MHStatisticsFlag.Event));
                    //网络可用继续执行提现操作，否则弹出toast提示网络不可用
                    if (!dataLoaded) {
                        Toast.makeText(getContext(), "数据获取异常...", Toast.LENGTH_SHORT).show();
                    } else if (canWithdraw) {
                        goToWithdraw();
                    } else {
                        showVerifyDialog();
                    }
                } else {
                    ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
                }
            }
        });
    }

    private void goToWithdraw() {
        if (reviewPassed) {
            if (accountBean != null) {
                // Created once and reused, but it receives the latest accountBean on every click.
                if (withdrawFragment == null) {
                    withdrawFragment = new WithdrawFragment();
                }
                withdrawFragment.setAccountBean(accountBean);
                //跳转到提现页面
                replaceFragment(R.id.fl_fragment_container, withdrawFragment, 6661, "WithdrawFragment");
            }
        } else {
            //审核中，提示等待审核
            Toast.makeText(getContext(), "等待审核", Toast.LENGTH_SHORT).show();
        }
    }

    private void showVerifyDialog() {
        // The dialog gets the user id, this class's simple name as its source, and the host
        // activity.
        WithdrawVerifyDialog withdrawVerifyDialog = new WithdrawVerifyDialog(getActivity());
        withdrawVerifyDialog.setUserId(userId);
        withdrawVerifyDialog.setSourceFragment(RemainingFragment.class.getSimpleName());
        withdrawVerifyDialog.setWalletActivity((WalletActivity) getActivity());
        //弹出提现验证dialog
        withdrawVerifyDialog.show();
    }


    /***
     * 设置网络异常界面重试按钮
     */
    private void setRetryListener() {
        // Tapping the panel hides it and reruns initViews, which finds the views again, adds a
        // fresh loading overlay and checks the network again.
        netOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netOffLayout.setVisibility(View.GONE);
                initViews();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page event opened in onResume.
        EventBus.getDefault().post( new MHStatisticEvent("余额页面", MHStatisticEvent.PageAction.end,
                MHStatisticEvent.MHStatisticsFlag.Page));
    }
}
