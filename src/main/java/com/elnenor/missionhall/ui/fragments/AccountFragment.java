/*
 * Shows the user's bound withdrawal account, or an entry for adding one. onCreateView reads the
 * user id from WalletActivity, and initViews puts a frame-animation loading overlay over the
 * content. loadData then either queries the account endpoint after 200 ms or, with no network,
 * shows an offline panel after 300 ms. The response chooses one of three layouts: the account row,
 * the add-account entry or the offline retry panel, and every path removes the overlay first.
 * Tapping add first checks whether a mobile number is bound: if not, the flow hands off through
 * HallCallBack and finishes the activity, and if so it opens ConfirmationFragmentV2. hasAccount
 * decides which statistics page end event onDestroy posts.
 */
package com.elnenor.missionhall.ui.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.MHStatisticEvent;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.model.missioninfo.responsebean.BindMobileBean;
import com.elnenor.missionhall.model.wallet.FindWalletAccountBean;
import com.elnenor.missionhall.model.wallet.WithDrawRule;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.WithdrawAccountUtils;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于发送 获取支付宝账号 请求 并显示结果
 */

public class AccountFragment extends HallBaseFragment implements View.OnClickListener {

    /**
     * Used as the log tag for the user id logged in onCreateView.
     */
    public static final String TAG = AccountFragment.class.getSimpleName();
    private LinearLayout addAccountLayout;
    private ImageView backButton;
    private TextView alipayText;
    private LinearLayout alipayAccountLayout;
    private FrameLayout rootLayout;
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * Kept as the raw string from WalletActivity and sent without parsing, unlike the integer id
     * in the bind form.
     */
    private String userId;
    private View loadingView;
    private ImageView loadingImage;
    private LinearLayout offlineLayout;
    private AnimationDrawable loadingAnimation;
    private String withdrawType = "ALIPAY";
    /**
     * Created on the first tap by a user whose mobile is bound, then reused on later taps.
     */
    private ConfirmationFragmentV2 confirmFragment;
    private AccountManagerFragment accountManagerFragment;
    /**
     * Query keys for requestBindMobile's GET parameters; signKey is added only after the signature
     * has been computed.
     */
    private String userIdKey = "userId";
    private String signKey = "sign";
    /**
     * Set true when an account is shown and false when the response has no data; an empty account
     * string leaves it as it was.
     */
    private boolean hasAccount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here, before onActivityCreated, so both request methods already have it.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        Logger.i(TAG, "userId   :" + userId);
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P07_L1");
    }

    @Override
    protected void initViews() {
        addAccountLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_count);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        alipayAccountLayout = (LinearLayout) rootView.findViewById(R.id.ll_alipay_account_wallet);
        alipayText = (TextView) rootView.findViewById(R.id.tv_alipay);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.fl_root_account_wallet);
        offlineLayout = (LinearLayout) rootView.findViewById(R.id.layout_netoff_account_wallet);

        // Inflated with rootLayout's layout params but attached separately; as the last child of
        // the FrameLayout it draws on top of the content.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_loaddata_before, rootLayout, false);
        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_drawablelist);
        rootLayout.addView(loadingView);
        startLoadingAnimation();

        // All three content layouts stay hidden until a response or the offline path picks one.
        addAccountLayout.setVisibility(View.GONE);
        alipayAccountLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);

    }

    private void startLoadingAnimation() {
        loadingImage.setImageResource(R.drawable.drawablelist_loading);
        // The cast needs drawablelist_loading to be an animation-list drawable; any other drawable
        // type throws ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
    }

    @Override
    protected void loadData() {
        // Each call creates a Handler on the calling thread's looper, which is the main thread
        // when called from lifecycle or click code.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestWithdrawAccount();
                }
            }, 200L);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // indexOfChild returns -1 once the overlay is gone, so the stop and removal
                    // happen at most once for each overlay, whichever path gets there first.
                    if (rootLayout.indexOfChild(loadingView) != -1) {
                        loadingAnimation.stop();
                        rootLayout.removeView(loadingView);
                    }
                    offlineLayout.setVisibility(View.VISIBLE);
                }
            }, 300L);
        }

    }

    /**
     * Builds the same kind of signed body as the bind form: userId, withdrawType and one timestamp
     * go into the map for UrlEncryption.getUrl, then all of them go into WithDrawRule.
     */
    private void requestWithdrawAccount() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> builderMap = new ArrayMap<>();
        builderMap.put("userId", userId);
        builderMap.put("withdrawType", withdrawType);
        builderMap.put(HttpConstant.TIMESTAMP, timeStamp);
        String encryption = UrlEncryption.getUrl(builderMap);
        WithDrawRule withDrawRule = new WithDrawRule(userId, withdrawType, encryption, timeStamp);
        String withdrawJson = JSON.toJSONString(withDrawRule);

        Logger.i("fuck", "提现规则: " + withdrawJson);
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.WALLET_WITH_FINDWALLETACCOUNT, withdrawJson, new OkHttpUICallback.ResultCallback<FindWalletAccountBean>() {
                @Override
                public void onSuccess(FindWalletAccountBean o) {
                    handleWithdrawAccount(o);
                }

                public void handleWithdrawAccount(FindWalletAccountBean bean) {
                    // Three outcomes. Data with a non-empty account shows the account row. Data
                    // with a null or empty account shows the add entry. A null bean or null data
                    // shows the add entry, sets hasAccount false and starts the bind-flow page
                    // event.
                    if (bean != null && bean.getData() != null) {
                        String account = bean.getData().getWithdrawAccount();
                        if (!TextUtils.isEmpty(account)) {
                            // Displays the string that
                            // WithdrawAccountUtils.transformWithdrawAccount returns, not the raw
                            // account.
                            showAccount(account);
                            hasAccount = true;
                            EventBus.getDefault().post(new MHStatisticEvent("提现账号", MHStatisticEvent.PageAction.start, MHStatisticEvent.MHStatisticsFlag.Page));
                            if (rootLayout.indexOfChild(loadingView) != -1) {
                                loadingAnimation.stop();
                                rootLayout.removeView(loadingView);
                            }
                            offlineLayout.setVisibility(View.GONE);
                            addAccountLayout.setVisibility(View.GONE);
                            alipayAccountLayout.setVisibility(View.VISIBLE);
                        } else {
                            // This branch posts no statistics event and leaves hasAccount
                            // unchanged.
                            if (rootLayout.indexOfChild(loadingView) != -1) {
                                loadingAnimation.stop();
                                rootLayout.removeView(loadingView);
                            }
                            offlineLayout.setVisibility(View.GONE);
                            alipayAccountLayout.setVisibility(View.GONE);
                            addAccountLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程", MHStatisticEvent.PageAction.start, MHStatisticEvent.MHStatisticsFlag.Page));
                        hasAccount = false;
                        if (rootLayout.indexOfChild(loadingView) != -1) {
                            loadingAnimation.stop();
                            rootLayout.removeView(loadingView);
                        }
                        offlineLayout.setVisibility(View.GONE);
                        alipayAccountLayout.setVisibility(View.GONE);
                        addAccountLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // Shows the offline panel, whose click handler re-runs initViews and loadData
                    // to retry.
                    if (rootLayout.indexOfChild(loadingView) != -1) {
                        loadingAnimation.stop();
                        rootLayout.removeView(loadingView);
                    }
                    alipayAccountLayout.setVisibility(View.GONE);
                    addAccountLayout.setVisibility(View.GONE);
                    offlineLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showAccount(String account) {
        String encryptAccount = WithdrawAccountUtils.transformWithdrawAccount(account);
        alipayText.setText(encryptAccount);
    }

    @Override
    protected void initListeners() {
        addAccountLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        alipayAccountLayout.setOnClickListener(this);
        offlineLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by the id of the clicked view; each id matches a layout or button
        // registered in initListeners.
        if (v.getId() == R.id.ll_add_count) {
            EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程----添加支付宝账号", "1190852", MHStatisticEvent.MHStatisticsFlag.Event));
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P07_L1_F00");
            //请求验证手机号接口
            requestBindMobile(userId);
        } else if (v.getId() == R.id.iv_back) {
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P07_L1_F02");
            switchFragment(new WalletHomepageFragment());
        } else if (v.getId() == R.id.ll_alipay_account_wallet) {
            // Created lazily and kept, so later taps reuse the same instance.
            if (accountManagerFragment == null) {
                accountManagerFragment = new AccountManagerFragment();
            }
            //已经绑定提现账号
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P07_L1_F01");
            // The blurred capture is handed over before the replace, and this class's simple name
            // is passed as the source tag.
            accountManagerFragment.setBackgroundBitmap(captureBlurredScreen());
            replaceFragment(R.id.fl_fragment_container, accountManagerFragment, 6661, this.getClass().getSimpleName());
        } else if (v.getId() == R.id.layout_netoff_account_wallet) {
            //重新请求数据
            initViews();
            loadData();
        }
    }

    /**
     * Sends a GET with userId, a timestamp and a sign value. The sign is computed from the first
     * two entries before it is added, so it does not cover itself.
     */
    private void requestBindMobile(String userId) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> bindMobileNumberHaspmap = new HashMap<>();

        bindMobileNumberHaspmap.put(userIdKey, userId);
        bindMobileNumberHaspmap.put(HttpConstant.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        String encryption = UrlEncryption.getUrl(bindMobileNumberHaspmap);

        bindMobileNumberHaspmap.put(signKey, encryption);
        try {
            OkHttpManager.getInstance().getAsync(HttpConstant.MISSION_INFO_BIND_MOBILE, bindMobileNumberHaspmap, new OkHttpUICallback.ResultCallback<BindMobileBean>() {
                @Override
                public void onSuccess(BindMobileBean o) {
                    handleBindMobile(o);
                }

                public void handleBindMobile(BindMobileBean bean) {
                    // Only a non-null bean whose isData() is false counts as unbound; a null bean
                    // takes the else branch, like a bound mobile.
                    if (bean != null && !bean.isData()) {
                        //还未绑定手机号
                        SharePreferenceUtil.saveData(getContext(), "wallet_road", "missionhall_account_fragmnet");
                        HallCallBack.OnBindMobileListener onBindMobileListener = HallCallBack.getInstance().onBindMobileListener;
                        if (onBindMobileListener != null) {
                            onBindMobileListener.onBindMobile("mission_wallet_activity", (AppCompatActivity) getActivity());
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "哎呀，绑定手机号出错啦...", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        //已经绑定手机号
                        if (confirmFragment == null) {
                            confirmFragment = new ConfirmationFragmentV2();
                            confirmFragment.setSourceFragment("AccountFragment");
                        }
                        // The simple name equals the literal "AccountFragment", so both calls set
                        // the same value; this one runs on every tap, including reuse.
                        confirmFragment.setSourceFragment(AccountFragment.class.getSimpleName());
                        // Unlike the account-manager replace, an empty string is passed as the
                        // last argument here.
                        replaceFragment(R.id.fl_fragment_container, confirmFragment, 6661, "");
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // Shows only a toast; the current layout stays as it is.
                    ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hasAccount true ends the account page event started when the account was shown;
        // otherwise it ends the bind-flow event.
        if (hasAccount) {
            EventBus.getDefault().post(new MHStatisticEvent("提现账号", MHStatisticEvent.PageAction.end, MHStatisticEvent.MHStatisticsFlag.Page));
        } else {
            EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程", MHStatisticEvent.PageAction.end, MHStatisticEvent.MHStatisticsFlag.Page));
        }
    }
}
