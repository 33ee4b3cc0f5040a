/*
 * Builds the wallet home screen, whose toolbar, title size and status bar follow WalletBg and
 * WalletConfig, and whose recycler view is filled from two chained requests. On each resume,
 * initView finds the views and starts the root animation. When online, it waits 400 ms before
 * initData fetches the recommend list and then, from that callback, the home data;
 * WalletHomeAssist binds both into the recycler view. A pull-to-refresh repeats only the home-data
 * request, reusing the cached recommendResult and the user fields set by initData, and then sets
 * the refresh state. The more button opens a bottom sheet for bills, settings and help.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;
import com.elnenor.missionhall.views.refresh.JanefreshLayout;
import com.elnenor.datingwalletlib.explain.HelpTextActivity;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnterBindView;
import com.elnenor.datingwalletlib.wallet.data.home.WalletHomeAssist;
import com.elnenor.datingwalletlib.wallet.data.home.WalletPictureBindView;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.HomeShowData;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.RecommendList;
import com.elnenor.datingwalletlib.wallet.dialogs.WalletBottomSheetDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.RecommendResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;

import java.util.List;

public class WalletHomepageFragment extends HallBaseFragment implements View.OnClickListener, JanefreshLayout.OnRefreshListener {
    public static final String TAG = "WalletHomepageFragment";

    private RelativeLayout mRl_Root;/*根布局*/
    private RelativeLayout mRlMore;
    private ImageView mIv_Back;
    /**
     * Set by the first recommend reply that has data and reused by every refresh; while it is
     * null, refreshed home data is not bound.
     */
    private List<RecommendResultBean.DataBean> recommendResult;
    /**
     * These three are filled in initData from the host WalletActivity; a refresh passes whatever
     * they hold at that moment.
     */
    private String userId;
    private String appName;
    private String appVersion;
    private JanefreshLayout janefreshLayout;
    private RecyclerView recyclerView;
    private TextView mTvTitle;
    private FrameLayout mFlToolBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only while mLayout is null, so when the view is recreated the same
        // tree is returned and reused.
        if (null == mLayout)
            mLayout = inflater.inflate(R.layout.fragment_homepage, container, false);
        setStatusBarColor();
        return mLayout;
    }

    /*设置状态栏*/
    private void setStatusBarColor() {
        // A Jane app gets a white status bar; otherwise a non-empty walletBgColor is given to
        // Color.parseColor, which throws on a string it cannot parse; with neither, the status bar
        // is left unchanged.
        if (WalletBg.isJaneApp()) {
            StatusBarUtil.setColor(getActivity(), 0xffffffff);
        } else if (!TextUtils.isEmpty(WalletConfig.walletBgColor)) {
            StatusBarUtil.setColorNoTranslucent(getActivity(), Color.parseColor(WalletConfig.walletBgColor));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /*神策埋点*/
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.walletPageView);
        initView();
        init();
        initListener();
    }

    private void init() {
        // Both bind-view click flags are set back to true on every resume.
        WalletEnterBindView.setIsClick(true);
        WalletPictureBindView.setIsClick(true);
    }

    @Override
    protected void initView() {
        mFlToolBar = (FrameLayout) mLayout.findViewById(R.id.fl_toolbar);
        WalletBg.setWalletToolBar(mFlToolBar);

        mTvTitle = (TextView) mLayout.findViewById(R.id.tv_home_title);
        setTitleSize(mTvTitle);

        mRlMore = (RelativeLayout) mLayout.findViewById(R.id.ib_more);
        mIv_Back = (ImageView) mLayout.findViewById(R.id.ib_back);
        mRl_Root = (RelativeLayout) mLayout.findViewById(R.id.wallet_home_root);
        janefreshLayout = (JanefreshLayout) mLayout.findViewById(R.id.fresh_layout_home);
        recyclerView = (RecyclerView) mLayout.findViewById(R.id.recyclerView);
        // The layout is shared with the mission hall's wallet home: its rows are not this wallet's.
        mLayout.findViewById(R.id.ll_hall_home_wallet).setVisibility(View.GONE);
        startAnimation(mRl_Root);
        showData();
    }

    private void setTitleSize(TextView tvTitle) {
        // The JANE wallet type uses a 16sp title and every other type uses 18sp.
        if (WalletConfig.walletType == WalletType.JANE)
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    private void showData() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips initData if the fragment has lost its activity during the 400 ms wait,
                    // because initData casts getActivity() to WalletActivity.
                    if (getActivity() != null) {
                        initData();
                    }
                }
            }, 400);
        } else {
            // Offline, the net-off view replaces the content, and tapping it reruns initView,
            // which checks the network again.
            setNetOffView(mRl_Root);
            setOnNetOffClickListener(new OnNetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    initView();
                    initListener();
                }
            });
        }
    }

    @Override
    protected void initData() {
        appName = ((WalletActivity) getActivity()).getAppName();
        userId = ((WalletActivity) getActivity()).getUserId_2();
        appVersion = ((WalletActivity) getActivity()).getAppVersion();
        RecommendList.getRecommendList(appName, "1", new RecommendList.OnRecommendListData() {
            @Override
            public void onRecommend(RecommendResultBean recommendResultBean) {
                // A null result or null data replaces the content with the load-failure view, and
                // the home-data request is never sent.
                if ((recommendResultBean != null) && (recommendResultBean.getData() != null)) {
                    recommendResult = recommendResultBean.getData();
                    setShowMoney(userId, appName, appVersion, recommendResult);
                } else {
                    /*加载失败页面*/
                    removeViews(mRl_Root);
                    setLoadFailView(mRl_Root);
                }
            }
        });
    }

    /*展示钱币*/
    private void setShowMoney(final String userId, final String appName, final String appVersion, final List<RecommendResultBean.DataBean> recommendResult) {
        HomeShowData.showData(userId, appName, appVersion, new HomeShowData.OnShowHomeData() {
            @Override
            public void onShowData(WalletHomeResultBean walletHomeResultBean) {
                // Both branches clear the overlay views; with no home data, nothing is bound and
                // no failure view is shown, unlike a failed recommend request.
                if ((walletHomeResultBean == null) || (walletHomeResultBean.getData() == null)) {
                    removeViews(mRl_Root);
                } else {
                    removeViews(mRl_Root);
                    if (recommendResult != null) {
                        // Passing this fragment as the last argument hands it to the singleton,
                        // which is why onDestroy clears the singleton.
                        WalletHomeAssist.getInstance().bindView(recyclerView, getActivity(), userId, appName, appVersion, walletHomeResultBean, recommendResult, WalletHomepageFragment.this);
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mRlMore.setOnClickListener(this);
        mIv_Back.setOnClickListener(this);
        janefreshLayout.setOnRefreshListener(this);
    }

    /*用于弹出底部弹出框*/
    private void showBottomSheet() {

        // The listener is set after show(), so the sheet is already visible when its callbacks are
        // wired.
        final WalletBottomSheetDialog bottomSheetDialog = new WalletBottomSheetDialog(getActivity(), R.layout.layout_bottom_sheet_wallet_home);
        bottomSheetDialog.show();
        bottomSheetDialog.setOnBottomSheetListener(new WalletBottomSheetDialog.OnBottomSheetListener() {

            @Override
            public void onBillClicked() {
                Bundle bundle = new Bundle();
                // With a null or empty userId, the key is left out of the bundle and
                // BillRecordActivity gets an empty bundle.
                if (!TextUtils.isEmpty(userId)) {
                    bundle.putString("userId", userId);
                }
                goToActivity(BillRecordActivity.class, bundle);
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onSettingClicked() {
                WalletSettingFragment walletSettingFragment = new WalletSettingFragment();
                // Settings open as a fragment in the activity's container, while bills and help
                // open as activities; each choice then dismisses the sheet.
                goToFragment(R.id.fl_fragment_container, walletSettingFragment, LEFT_RIGHT, "WalletSettingFragment");
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onHelpClicked() {
                goToActivity(HelpTextActivity.class);
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onCancelClicked() {
                bottomSheetDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            // Back closes the whole activity instead of returning to an earlier fragment.
            finishActivity();
        } else if (id == R.id.ib_more) {
            showBottomSheet();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton's state is cleared first, and then the base class's clearAll runs.
        WalletHomeAssist.getInstance().clearAll();
        clearAll();
    }

    /**
     * Load-more has no action on this page.
     */
    @Override
    public void onLoadMore(JanefreshLayout refresh) {
    }

    @Override
    public void onRefresh(JanefreshLayout refresh) {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // The user fields and recommendResult come from the last initData; if no recommend
            // data has arrived yet, the request still runs but nothing is bound.
            reFreshHomeData(userId, appName, appVersion, recommendResult);
        } else {
            // When offline, the refresh ends at once with refreshFinish(SUCCEED) and nothing is
            // requested.
            janefreshLayout.refreshFinish(JanefreshLayout.SUCCEED);
        }
    }

    private void reFreshHomeData(final String userId, final String appName, final String appVersion, final List<RecommendResultBean.DataBean> recommendResult) {
        HomeShowData.showData(userId, appName, appVersion, new HomeShowData.OnShowHomeData() {
            @Override
            public void onShowData(WalletHomeResultBean walletHomeResultBean) {
                if ((walletHomeResultBean == null) || (walletHomeResultBean.getData() == null)) {
                    // FAIL marks a refresh with no home data, SUCCEED a successful one.
                    janefreshLayout.setState(JanefreshLayout.FAIL);
                } else {
                    janefreshLayout.setState(JanefreshLayout.SUCCEED);
                    // The refresh state is set before binding, so the indicator finishes even when
                    // recommendResult is null and nothing is rebound.
                    if (recommendResult != null) {
                        WalletHomeAssist.getInstance().bindView(recyclerView, getActivity(), userId, appName, appVersion, walletHomeResultBean, recommendResult, WalletHomepageFragment.this);
                    }
                }
            }
        });
    }
}
