/*
 * Shows the wallet home screen and sends the user from it to balance, account, bill list, help and
 * advert pages. The view is inflated once and kept; on first activity creation the views are
 * bound, the app name and user id are read from the host WalletActivity, and click handlers are
 * attached. Balance, account and bill-list clicks swap a child fragment into
 * fl_fragment_container. The help entry needs agreementUrl, which an asynchronous rule request
 * started from initViews fills in later. Page start and end statistics are posted from onCreate
 * and onDestroy, and each click posts its own event.
 */
package com.elnenor.missionhall.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.MHStatisticEvent;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.model.missioninfo.jsonbean.PostJsonOfRule;
import com.elnenor.missionhall.model.missioninfo.responsebean.RuleBean;
import com.elnenor.missionhall.ui.activities.AdvertiseActivity;
import com.elnenor.missionhall.ui.activities.AgreementActivity;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.HttpUtils;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;
import com.elnenor.missionhall.views.WalletBottomSheet;
import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 钱包首页
 */

public class WalletHomepageFragment extends HallBaseFragment {

    private ImageView backButton;
    private View moreButton;
    private RoundedImageView adImageFirst;
    private RoundedImageView adImageSecond;
    private LinearLayout remainLayout;
    private LinearLayout accountLayout;
    /**
     * Both child fragments are created on the first click that needs them and then reused on later
     * clicks.
     */
    private AccountFragment accountFragment;
    private RemainingFragment remainingFragment;
    private RelativeLayout adWrapperFirst;
    private RelativeLayout adWrapperSecond;
    private ImageView progressBar1;
    private ImageView progressBar2;
    /**
     * 广告标语
     */
    private TextView adDescView;



    /**
     * These values go to AdvertiseActivity; a click on an advert does nothing unless
     * HttpUtils.isHttpLink accepts its URL.
     */
    private String adUrlFirst;
    private String adUrlSecond;
    private String adDescFirst;
    private String adDescSecond;

    /**
     * Sent both in the signed header map and in the JSON body, so the server gets the same rule
     * type in both places.
     */
    private String paramType = "AGREEMENT";
    /**
     * Holds the most recent serialized request body and is overwritten by each requestRule call.
     */
    private String ruleJson;

    private String userId;
    private String appName;
    /**
     * Computed by UrlEncryption from paramType and the timestamp, and rebuilt on every request.
     */
    private String encryptedUrl;
    /**
     * 协议地址
     */
    private String agreementUrl;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An existing rootView is returned as is, so the layout is inflated only the first time
        // the view is asked for.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is cleared before initializing, so these steps run once even if the activity is
        // created again. initViews must come before initListeners, because the listeners are
        // attached to the views it looks up.
        if (created) {
            created = false;
            initViews();
            loadData();
            initListeners();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start page event is posted once here, matching the end event posted in onDestroy.
        EventBus.getDefault().post(new MHStatisticEvent(
                "钱包首页",
                MHStatisticEvent.PageAction.start,
                MHStatisticEvent.MHStatisticsFlag.Page));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unlike the EventBus start event, which is posted once in onCreate, this page-view event
        // is sent on every resume.
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P01_L1");
    }

    @Override
    protected void initViews() {
        //更多布局
        moreButton = rootView.findViewById(R.id.ib_more);
        backButton = (ImageView) rootView.findViewById(R.id.ib_back);

        //广告
        adImageFirst = (RoundedImageView) rootView.findViewById(R.id.advertise_fir);
        adImageSecond = (RoundedImageView) rootView.findViewById(R.id.advertise_two);

        //余额与提现账号布局
        remainLayout = (LinearLayout) rootView.findViewById(R.id.ll_remain_home_wallet);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.ll_account_home_wallet);

        // The request is asynchronous, so agreementUrl may still be null when the user first opens
        // the help entry.
        requestRule();

        adDescView = (TextView) rootView.findViewById(R.id.tv_ad_desc);
        adWrapperFirst = (RelativeLayout) rootView.findViewById(R.id.rl_wrapper_ad_first);
        adWrapperSecond = (RelativeLayout) rootView.findViewById(R.id.rl_wrapper_ad_second);
        progressBar1 = (ImageView) rootView.findViewById(R.id.iv_pb1);
        progressBar2 = (ImageView) rootView.findViewById(R.id.iv_pb2);
    }

    @Override
    protected void loadData() {
        // Both values come from the host activity; the cast throws ClassCastException if the
        // fragment is attached to any other activity.
        appName = ((WalletActivity) getActivity()).getAppName();
        userId = ((WalletActivity) getActivity()).getUserId_2();
    }

    @Override
    protected void initListeners() {
        remainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P01_L1_F00");
                EventBus.getDefault().post(new MHStatisticEvent(
                        "钱包首页----余额",
                        "1190838",
                        MHStatisticEvent.MHStatisticsFlag.Event));
                if (remainingFragment == null) {
                    remainingFragment = new RemainingFragment();
                }
                // The balance and account clicks both target the same container, so each replaces
                // whatever child page is showing there.
                replaceFragment(R.id.fl_fragment_container, remainingFragment, 6661, "RemainingFragmnt");
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P01_L1_F01");
                EventBus.getDefault().post(new MHStatisticEvent(
                        "钱包首页----提现账号",
                        "1190839",
                        MHStatisticEvent.MHStatisticsFlag.Event));
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                }
                replaceFragment(R.id.fl_fragment_container, accountFragment, 6661, "AccountFragment");
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P01_L1_F02");
                showMoreDialog();
            }
        });
        adImageFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MHStatisticEvent(
                        "钱包首页----广告1",
                        "1190840",
                        MHStatisticEvent.MHStatisticsFlag.Event));
                // The network is checked first: offline gives a toast, while online with a URL
                // that is not an http link does nothing at all.
                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                    if (HttpUtils.isHttpLink(adUrlFirst)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("AdvertiseBanner",adUrlFirst);
                        bundle.putString("BannerDesc",adDescFirst);
                        startPage(AdvertiseActivity.class,bundle);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
                }
            }
        });
        adImageSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MHStatisticEvent(
                        "钱包首页----广告2",
                        "1190841",
                        MHStatisticEvent.MHStatisticsFlag.Event));
                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                    if (HttpUtils.isHttpLink(adUrlSecond)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("AdvertiseBanner",adUrlSecond);
                        bundle.putString("BannerDesc",adDescSecond);
                        startPage(AdvertiseActivity.class,bundle);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P01_L1_F03");
                // After finishing the activity, the back-press callback in HallCallBack is cleared
                // and the exit listener is told, if one is registered.
                getActivity().finish();
                ((WalletActivity) getActivity()).overridePendingTransitionExit();
                HallCallBack.getInstance().setIWalletActivityBackPressed(null);
                HallCallBack.IMHExit mIMHExit = HallCallBack.getInstance().mIMHExit;
                if(mIMHExit != null)
                {
                    mIMHExit.onMHExit();
                }
            }
        });
    }

    private void showMoreDialog() {
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P15_L1");
        EventBus.getDefault().post(new MHStatisticEvent(
                "钱包首页----更多",
                "1190842",
                MHStatisticEvent.MHStatisticsFlag.Event));

        // The dialog is final so the listener callbacks can dismiss it after handling their item.
        final WalletBottomSheet dialog = new WalletBottomSheet(getActivity(), R.layout.layout_wallet_home_dialog);
        dialog.show();
        dialog.setOnBottomSheetListener(new WalletBottomSheet.OnBottomSheetListener() {
            //账单记录
            @Override
            public void onFirstItemClick() {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P15_L1_F00");
                EventBus.getDefault().post(new MHStatisticEvent(
                        "钱包首页----更多----账单记录",
                        "1190843",
                        MHStatisticEvent.MHStatisticsFlag.Event));
                // Unlike the balance and account pages, a new bill list fragment is built on each
                // selection.
                BillListFragment fragment = new BillListFragment();
                replaceFragment(R.id.fl_fragment_container, fragment, 6661, "BillListFragment");
                dialog.dismiss();
            }

            //帮助说明
            @Override
            public void onSecondItemClick() {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P15_L1_F01");
                EventBus.getDefault().post(new MHStatisticEvent(
                        "钱包首页----更多----帮助说明",
                        "1190844",
                        MHStatisticEvent.MHStatisticsFlag.Event));
                // agreementUrl is null until the rule request has succeeded; without it the rules
                // are asked for again instead of opening the page with no address.
                if (TextUtils.isEmpty(agreementUrl)) {
                    requestRule();
                    ToastUtils.showToast(getContext(), "数据获取异常，请稍后再试");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(KeyConstant.AGREEMENT, agreementUrl);
                    startPage(AgreementActivity.class, bundle);
                }
                dialog.dismiss();
            }

            //取消
            @Override
            public void onThirdItemClick() {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P15_L1_F02");
                EventBus.getDefault().post(new MHStatisticEvent(
                        "钱包首页----更多----取消",
                        "1190845",
                        MHStatisticEvent.MHStatisticsFlag.Event));
                dialog.dismiss();
            }
        });
    }

    /**
     * 请求规则
     */
    private void requestRule() {

        HashMap<String, String> header = new HashMap<>();
        header.put("paramType", paramType);
        // The same timestamp string goes into the signed header map and, through setTimestamp,
        // into the body, so the signature and the body carry one value.
        String timestamp =String.valueOf(System.currentTimeMillis());
        header.put(HttpConstant.TIMESTAMP,timestamp);
        encryptedUrl = UrlEncryption.getUrl(header);

        PostJsonOfRule postJson = new PostJsonOfRule(paramType,encryptedUrl, String.valueOf(System.currentTimeMillis()));
        postJson.setTimestamp(timestamp);
        ruleJson = JSON.toJSONString(postJson);
        try {
            // The response is parsed into RuleBean and given to onSuccess, while transport
            // failures reach onError.
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.GETMISSION_RULES, ruleJson, new OkHttpUICallback.ResultCallback<RuleBean>() {
                @Override
                public void onSuccess(RuleBean result) {
                    parseRuleBean(result);
                }
                @Override
                public void onError(Call call, IOException e) {
                }
                // Every entry is scanned, and each one whose paramKey is "url" overwrites
                // agreementUrl, so the last match wins. For example, data [{paramKey "title"},
                // {paramKey "url", value X}] leaves agreementUrl equal to X. A null result, null
                // data or an unsuccessful response leaves it unchanged.
                public void parseRuleBean(RuleBean result) {
                    if (result != null) {
                        if (result.getData() != null && result.isSuccess()) {
                            for (int i = 0; i < result.getData().size(); i++) {
                                RuleBean.DataBean dataBean = result.getData().get(i);
                                if (dataBean != null) {
                                    String paramKey = dataBean.getParamKey();
                                    if (paramKey != null)
                                        if (paramKey.equals("url")) {
                                            agreementUrl = result.getData().get(i).getMissionParamValue();
                                        }
                                }
                            }
                        }
                    }
                }

            });
        } catch (IOException e) {
            // A failure when sending is only printed, and agreementUrl stays as it was.
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This end event pairs with the start event posted in onCreate.
        EventBus.getDefault().post(new MHStatisticEvent(
                "钱包首页",
                MHStatisticEvent.PageAction.end,
                MHStatisticEvent.MHStatisticsFlag.Page));
    }
}
