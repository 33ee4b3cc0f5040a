/*
 * Shows the user's saved withdrawal account and name, and lets them open a manage sheet from which
 * the account can be deleted. initViews places a loading animation over the layout, then after a
 * short delay either calls loadData or swaps to the offline layout. loadData signs the request
 * fields and serialises them into requestJson, which queryAccount posts. The response callback
 * removes the loading view and shows either the account details or the offline layout. Tapping the
 * offline layout runs the whole initViews sequence again, and clicks from both the page and the
 * manage sheet arrive at the one onClick.
 */
package com.elnenor.missionhall.ui.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.wallet.FindWalletAccountBean;
import com.elnenor.missionhall.model.wallet.WithDrawRule;
import com.elnenor.missionhall.ui.dialogs.AccountDeleteDialog;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

public class AccountManagerFragment extends HallBaseFragment implements View.OnClickListener {

    /**
     * JSON body built by loadData and read by queryAccount, so loadData must run before each
     * query.
     */
    private String requestJson;
    private ImageView backIcon;
    private TextView manageButton;
    private TextView accountText;
    private TextView realNameText;
    private LinearLayout accountDetailLayout;
    private RelativeLayout offlineLayout;
    private BottomSheetDialog manageDialog;
    private View loadingView;
    private ImageView loadingImage;
    private LinearLayout rootLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * Sent both as a request field and as part of the signed map, so the two always carry the same
     * value.
     */
    private String withdrawType = "ALIPAY";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated again on each call, so the view fields are only valid after
        // initViews has run against the current rootView.
        rootView = inflater.inflate(R.layout.fragment_withdraw_edit, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because initListeners attaches listeners to the views it looks
        // up.
        initViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("ContentValues", "onDestroy: ");
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.iv_back_WithdrawFragment);
        manageButton = (TextView) rootView.findViewById(R.id.tv_manage);
        accountText = (TextView) rootView.findViewById(R.id.tv_withdraw_edit_account);
        realNameText = (TextView) rootView.findViewById(R.id.tv_withdraw_edit_realname);
        accountDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_account_detail);
        offlineLayout = (RelativeLayout) rootView.findViewById(R.id.rl_offline);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_rootview);

        //设置加载动画
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_loaddata_before, rootLayout, false);
        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_drawablelist);
        // A new loading view is added on every initViews call, and the indexOfChild checks in the
        // callbacks rely on this exact instance still being the one attached.
        rootLayout.addView(loadingView);
        startLoadingAnimation();
        accountDetailLayout.setVisibility(View.GONE);
        // The network check only picks the branch; a request can still fail later and reach
        // onError.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can fire after the fragment has left its activity, and
                    // loadData casts getActivity(), so it stops early in that case.
                    if (getActivity() == null) {
                        return;
                    }
                    loadData();
                }
            }, 400);
        } else {
            // In the offline branch no request is made, so this task is the only thing that
            // removes the loading view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation.stop();
                    rootLayout.removeView(loadingView);
                    offlineLayout.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    private void startLoadingAnimation() {
        loadingImage.setImageResource(R.drawable.drawablelist_loading);
        // The cast assumes the drawable resource is an animation list; loadingAnimation is kept so
        // the callbacks can stop it later.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P08_L1");
    }

    @Override
    protected void loadData() {
        // Requires the host to be WalletActivity, otherwise the cast throws.
        String userId = ((WalletActivity) getActivity()).getUserId_2();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The sign covers only userId, withdrawType and the timestamp, which are the same values
        // then passed to WithDrawRule.
        Map<String, String> signMap = new ArrayMap<>();
        signMap.put("userId", userId);
        signMap.put("withdrawType", withdrawType);
        signMap.put(HttpConstant.TIMESTAMP, timeStamp);
        String sign = UrlEncryption.getUrl(signMap);
        WithDrawRule withDrawRule = new WithDrawRule(userId, withdrawType, sign, timeStamp);
        requestJson = JSON.toJSONString(withDrawRule);
        queryAccount();
    }

    /**
     * If postAsyncJson throws, the exception is only printed and the loading view stays on screen,
     * because neither callback runs.
     */
    private void queryAccount() {
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.WALLET_WITH_FINDWALLETACCOUNT, requestJson, new OkHttpUICallback.ResultCallback<FindWalletAccountBean>() {
                @Override
                public void onSuccess(FindWalletAccountBean result) {
                    handleAccountResult(result);
                }

                public void handleAccountResult(FindWalletAccountBean findWalletAccountBean) {
                    // 结束加载动画
                    accountDetailLayout.setVisibility(View.VISIBLE);
                    // The loading view may already have been removed, so it is stopped and removed
                    // only while it is still a child of rootLayout.
                    if (rootLayout.indexOfChild(loadingView) != -1) {
                        loadingAnimation.stop();
                        rootLayout.removeView(loadingView);
                    }
                    // A response with no data object is shown the same way as a network failure,
                    // through the offline layout.
                    if (findWalletAccountBean != null && findWalletAccountBean.getData() != null) {
                        FindWalletAccountBean.DataBean data = findWalletAccountBean.getData();
                        offlineLayout.setVisibility(View.GONE);
                        accountDetailLayout.setVisibility(View.VISIBLE);
                        accountText.setText(data.getWithdrawAccount());
                        realNameText.setText(data.getWithdrawUserName());
                    } else {
                        accountDetailLayout.setVisibility(View.GONE);
                        offlineLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Does the same cleanup as a success without data, so a tap on the offline layout
                // is the retry path in both cases.
                @Override
                public void onError(Call call, IOException e) {
                    if (rootLayout.indexOfChild(loadingView) != -1) {
                        loadingAnimation.stop();
                        rootLayout.removeView(loadingView);
                    }
                    accountDetailLayout.setVisibility(View.GONE);
                    offlineLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * tv_pop_cancel and tv_pop_delete belong to the manage sheet, so their listeners are set in
     * showManageDialog rather than here.
     */
    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        offlineLayout.setOnClickListener(this);
    }

    /**
     * Every listener in this fragment dispatches here by view id, covering both page views and
     * sheet views.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back_WithdrawFragment) {
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P08_L1_F01");
            popFragment();
        } else if (v.getId() == R.id.tv_manage) { //管理点击事件
            showManageDialog();
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P08_L1_F00");
        } else if (v.getId() == R.id.tv_pop_cancel) {
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P09_L1_F01");
            manageDialog.dismiss();
        } else if (v.getId() == R.id.tv_pop_delete) {
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P09_L1_F00");
            // The manage sheet is dismissed before the delete dialog opens, so the two never show
            // at once.
            manageDialog.dismiss();
            showDeleteDialog();
        } else if (v.getId() == R.id.rl_offline) { //离线状态点击
            // Reruns the full load sequence: it adds a new loading view and, in the offline
            // branch, shows this layout again after 300 ms.
            initViews();
            offlineLayout.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        AccountDeleteDialog accountDeleteDialog = new AccountDeleteDialog(getActivity());
        accountDeleteDialog.setWalletActivity((WalletActivity) getActivity());
        accountDeleteDialog.show();
    }

    /**
     * The sheet object is reused, but setContentView replaces its content on every call, so the
     * new cancel and delete views need their listeners set each time.
     */
    private void showManageDialog() {
        if (manageDialog == null) {
            manageDialog = new BottomSheetDialog(getContext(), R.style.dialog_dim_30percent_fullscreen);
        }
        manageDialog.setContentView(R.layout.layout_popupwindow_manage);
        View tvCancel = manageDialog.findViewById(R.id.tv_pop_cancel);
        View tvDelete = manageDialog.findViewById(R.id.tv_pop_delete);
        tvCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        manageDialog.show();
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P09_L1");
    }
}
