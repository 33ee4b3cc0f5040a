/*
 * Shows a paged list of wallet bill records inside the wallet activity, fetching pages from the
 * wallet trace endpoint and rendering them through the bill list adapter. On first view creation
 * it wires the views and the list, then after 300 ms either requests page one or shows a
 * network-off overlay. Pull-to-refresh and error retry reset to page one and replace the adapter's
 * data, while the adapter's load-more callback advances the page and appends. The fields page,
 * loadedCount and totalCount are shared between request building and response handling. A loading
 * overlay added at setup stays until the first response or error removes it.
 */
package com.elnenor.missionhall.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.adapters.BillListAdapter;
import com.elnenor.missionhall.callback.mission_record.LoadMoreListener;
import com.elnenor.missionhall.model.wallet.BillListJson;
import com.elnenor.missionhall.model.wallet.WalletTraceBean;
import com.elnenor.missionhall.ui.activities.HallActivity;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.TimeManager;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.ui.DividerLine;
import com.elnenor.missionhall.views.PTRRelativeLayout_Bill;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 账单列表
 */
public class BillListFragment extends HallBaseFragment {

    public static final String TAG = BillListFragment.class.getSimpleName();
    /**
     * em_Down covers the first load, pull-to-refresh and retry and makes the response replace the
     * list; em_UP is a load-more request and makes the response append.
     */
    enum CurrentOperateOrientationEm {em_UP, em_Down}

    // onCreateView的视图重复使用标记
    private boolean viewReused = true;
    /**
     * Stays true until the first em_Down response passes through getDelayTime, so the initial data
     * appears without the refresh-animation delay.
     */
    private boolean firstLoad = true;
    /**
     * Read from the hosting WalletActivity on every onCreateView; it goes into each signed request
     * and into the bundle passed to the hall screen.
     */
    private String userId;
    private String appName;

    private PTRRelativeLayout_Bill pullRefreshLayout;
    private View netOffView;
    private TextView findMissionButton;
    private View loadingView;
    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private ImageView backButton;

    //账单列表
    private RecyclerView recyclerView;//账单列表
    private BillListAdapter adapter;


    /**
     * Page numbers start at 1; buildRequestBody reads this field when loadData is called, so
     * loadNextPage and refresh change it before requesting.
     */
    public int page = 1;//每次从第一页开始滚动
    private int pageSize = 20;//每次加载x条数据
    /**
     * Taken from the latest response and compared with loadedCount after each load-more to decide
     * when to show the no-more-data footer.
     */
    private int totalCount;//数据总数
    /**
     * Sums the item counts of every accepted response. With totalCount 45 and pageSize 20, pages
     * of 20, 20 and 5 bring it to 45 on page 3.
     */
    private int loadedCount;// 已经加载的记录数
    // 下拉刷新的间隔时间
    private int refreshDelayMillis = 1000;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The casts assume the host is WalletActivity; any other host throws ClassCastException
        // here.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        appName = ((WalletActivity) getActivity()).getAppName();
        // rootView outlives view destruction, so a re-created view reuses the inflated layout, and
        // viewReused tells onViewCreated to skip setting it up again.
        if (rootView == null) {
            viewReused = false;
            rootView = inflater.inflate(R.layout.fragment_bill_list_v2, container, false);
        }else{
            viewReused = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When hidden, the base class's userVisible flag is cleared and onInvisible is invoked;
        // when shown, only the flag is set.
        if (this.getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (created) {
            created = false;
        }

        // Only a freshly inflated root gets views, listeners and the list set up; a reused root
        // keeps its adapter and data.
        if (!viewReused) {
            initViews();
            initListeners();
            //设置布局管理器
            initRecyclerView();
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                // The Handler binds to the calling thread's looper, so after the 300 ms delay the
                // request or the net-off view runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载数据
                        loadData(CurrentOperateOrientationEm.em_Down);
                    }
                },300);

            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //显示网络状态异常界面
                        showNetOffView();
                    }
                },300);

            }
        }
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_back_other);

        pullRefreshLayout = (PTRRelativeLayout_Bill) rootView.findViewById(R.id.ptr_bill);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_bill_wallet);

        //加载等待界面使用另外一个视图控件
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_loaddata_before, null, false);

        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_drawablelist);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT);

        // The loading overlay fills the refresh layout until handleResponse or showNetOffView
        // removes it, each checking indexOfChild first so removal happens once.
        pullRefreshLayout.addView(loadingView, frameLayoutParams);

        startLoadingAnimation();
        //启动界面的动画
        ImageView ivDrawableBefore = (ImageView) rootView.findViewById(R.id.iv_drawablelist);
        // The iv_drawablelist view found from rootView has its background started if it has one;
        // the cast assumes that background is an AnimationDrawable.
        Drawable drawable = ivDrawableBefore
                .getBackground();
        if (drawable != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }

        //应用版本统计,账单页面
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P16_L11");
    }

    private void startLoadingAnimation() {
        loadingImage.setImageResource(R.drawable.drawablelist_loading);
        // The drawable is kept in loadingAnimation so it can be stopped when the overlay is
        // removed.
        loadingAnimation = ((AnimationDrawable) loadingImage.getDrawable());
        loadingAnimation.start();
    }

    /**
     * The no-argument form does nothing here; every request goes through loadData(em).
     */
    @Override
    protected void loadData() {

    }

    /**
     * 初始化recyclerview设置
     */
    private void initRecyclerView() {

        // Layout manager, divider and listeners are attached only when no adapter exists, so a
        // repeated call would not add a second divider decoration.
        if (adapter == null) {

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            DividerLine dividerLine = new DividerLine(DividerLine.VERTICAL);
            dividerLine.setSize(1);
            // ARGB colour: white with alpha 0x10 out of 0xFF, giving a faint 1-pixel line.
            dividerLine.setColor(0x10FFFFFF);
            recyclerView.addItemDecoration(dividerLine);

            //设置适配器
            adapter = new BillListAdapter(new ArrayList<>(), getActivity(), pullRefreshLayout, this);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setAdapter(adapter);
            //设置加载更多时的视图布局
            adapter.setHeaderLayout(R.layout.view_loadmore);
            //还有更多数据时候的加载时候的回调
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            });

            // A tap reports a click statistic, then opens the detail fragment with the record's
            // walletTraceId and a blurred capture of the current screen as its background.
            adapter.setOnItemClickListener(new BillListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String walletTraceId) {
                    SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P16_L11_F01");///账单-记录
                    BillDetailFragment billDetailFragment = new BillDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("walletTraceId", walletTraceId);
                    billDetailFragment.setArguments(bundle);
                    billDetailFragment.setBackgroundBitmap(captureBlurredScreen());
                    replaceFragment(R.id.fl_fragment_container,billDetailFragment, 6661,"BillDetailFragment");
                }
            });


        }

    }

    private void loadNextPage() {
        // The page is advanced before loadData because the request body reads page when it is
        // built; after the first page, one load-more asks for page 2.
        page++;
        loadData(CurrentOperateOrientationEm.em_UP);
    }


    /**
     * 没有更多数据了
     */
    private void showNoMoreData() {
        // Marks the adapter as having no more data and swaps in the no-more-data footer.
        adapter.setHasMore(false);
        //设置没有更多数据时的视图布局
        adapter.setFooterLayout(R.layout.view_nomoredata);
    }


    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //应用版本统计,账单页面-返回点击数
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P16_L11_F00");
                // Pops the fragment back stack if it has entries, otherwise switches to the wallet
                // homepage fragment.
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getActivity().getSupportFragmentManager().popBackStack();
                else
                    switchFragment(new WalletHomepageFragment());
            }
        });
    }

    /**
     * 下拉刷新数据
     */
    public void refresh() {
        // The page is reset before the request body is built and loadedCount is cleared, so
        // counting restarts from the new first page.
        page = 1;
        loadData(CurrentOperateOrientationEm.em_Down);
        loadedCount = 0;
    }

    /**
     * 加载账单数据
     * @param em 当前操作方式：向上滚动/向下拉动
     */
    public void loadData(final CurrentOperateOrientationEm em) {
        // The body captures page, pageSize and userId as they are now, so later changes to page do
        // not alter a request already sent.
        String jsBodyStr = buildRequestBody();

        Logger.i("setupView", "setupView"+jsBodyStr);
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.WALLET_TRACE, jsBodyStr, new OkHttpUICallback.ResultCallback<WalletTraceBean>() {
                @Override
                public void onSuccess(WalletTraceBean data) {
                    handleResponse(data);
                }

                public void handleResponse(WalletTraceBean response) {
                    // Only the first response finds the loading overlay attached; later responses
                    // skip the stop and removal.
                    if (pullRefreshLayout.indexOfChild(loadingView) != -1) {
                        loadingAnimation.stop();
                        pullRefreshLayout.removeView(loadingView);
                    }
                    handleTraceData(response, em);
                }

                @Override
                public void onError(Call call, IOException e) {
                    onLoadError();
                }
            });

        } catch (IOException e) {
            // An IOException thrown while posting is only printed, and no error view is shown on
            // this path.
            e.printStackTrace();
        }
    }

    /**
     * 处理账单加载的数据
     * @param response   响应数据 对象
     * @param em  当前数据加载方式   em_UP上来刷新   em_Down下拉刷新数据
     */
    private void handleTraceData(WalletTraceBean response, CurrentOperateOrientationEm em) {
        // A null response or null data leaves the current list and counters untouched.
        if (response == null) {
            return;
        }


        //2.判断是否有数据
        if (response.getData() == null) {
            return;
        }

        // A total of zero adds the empty-bill view before the item list is examined.
        if (response.getData().getTotalCount() ==0) {//若没有账单数据，则显示空账单界面
            showEmptyView();
            return;
        }

        if (response.getData().getData() == null) {
            return;
        }
        //有数据
        final List items = response.getData().getData();
        totalCount = response.getData().getTotalCount();
        // Counted for both directions, so loadedCount depends on refresh clearing it before a new
        // first page arrives.
        loadedCount += items.size();

        switch (em) {
            case em_Down://第一次加载或者是下拉刷新  刷新数据等同于第一次加载数据
                //下拉刷新：用当前时间减去上次下拉刷新的时间，与刷新动画应停留的时间比较，得到实际要延迟的时间
                long delayMillis = getDelayTime();
                // The replacement waits on the main looper so the refresh animation stays for at
                // least refreshDelayMillis before setData swaps the list and total.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(items,totalCount);
                    }
                }, delayMillis);
                break;
            case em_UP:     //上拉加载一页数据
                // Load-more clears the adapter's loading state, shows the footer when loadedCount
                // reaches totalCount, then appends. With a total of 45, the 5-item third page
                // makes 40 + 5 = 45 and shows the footer.
                adapter.resetLoading();
                //判断已经加载的数量是不是等于总数量
                if (loadedCount == totalCount) {
                    //隐藏加载时侯的转圈圈
                    showNoMoreData();
                }
                //追加数据
                adapter.appendData(items);
                break;
        }
    }

    /**
     * Returns 0 on the first call and clears firstLoad. Later it subtracts the time since
     * TimeManager.ptr_bill_record from refreshDelayMillis: 400 ms elapsed gives 1000 - 400 = 600
     * ms of delay, and 1200 ms elapsed gives -200, clamped to 0.
     */
    private long getDelayTime() {
        long delay = 0;
        if (firstLoad) {
            firstLoad = false;
        } else {
            long ptr_bill_record = TimeManager.ptr_bill_record;
            long curr_time = System.currentTimeMillis();
            long used_time = curr_time - ptr_bill_record;
            long time_difference = refreshDelayMillis - used_time;//刷新动画需要停留的时间与实际用掉的时间的差
            if (time_difference >= 0) {
                delay = time_difference;
            }
        }
        return delay;
    }

    /**
     * 加载错误
     */
    private void onLoadError() {
        // Clears the adapter's loading state, moves the refresh content offset back to 0 without
        // animation, then shows the network-off view.
        adapter.resetLoading();
        //复原刷新
        pullRefreshLayout.setContentOffset(0, false);
        //加载错误
        showNetOffView();
    }

    /**
     * 当前账户没有账单 的布局
     */
    private void showEmptyView() {
        // Inflated against the refresh layout for its layout params but not attached, then added
        // with full-size params; each call adds another copy.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_empty_billlist, pullRefreshLayout, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        pullRefreshLayout.addView(view, lp);
        findMissionButton = (TextView) view.findViewById(R.id.id_btn_findmission_account);
        // The button bundles userId, appName, app version and a source tag, starts HallActivity
        // with it, and finishes the wallet activity.
        findMissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至任务大厅
                Bundle billToHall = new Bundle();
                billToHall.putString("userId", userId);
                billToHall.putString("appName", appName);
                billToHall.putString(KeyConstant.appVersion, ((WalletActivity)getActivity()).getAppVersion());
                billToHall.putString("mission_activity_tag", "mission_wallet_activity");
                Intent intent = new Intent(getActivity(), HallActivity.class);
                intent.putExtra("bill_to_hall", billToHall);
                startActivity(intent);
                getActivity().finish();
            }
        });

    }


    /**
     * 构建请求参数
     * @return jsBodyStr
     */
    @NonNull
    private String buildRequestBody() {
        // One timestamp string feeds both the signature map and the JSON body, so the signed
        // values match the sent ones.
        String time =String.valueOf(System.currentTimeMillis());

        HashMap<String,String> urlParams = new HashMap<>();

        urlParams.put("userId",userId);urlParams.put("page",String.valueOf(page));urlParams.put("size",String.valueOf(pageSize));
        urlParams.put(HttpConstant.TIMESTAMP,time);

        // The signature covers userId, page, size and timestamp; the same values plus the
        // signature are put into BillListJson and serialised with fastjson.
        String sign = UrlEncryption.getUrl(urlParams);

        BillListJson json = new BillListJson(userId,String.valueOf(page),String.valueOf(pageSize), sign,time);
        return JSON.toJSONString(json);
    }


    /**
     * 网络连接错误
     */
    private void showNetOffView() {

        // Also runs on load errors after the first success, when the overlay is already gone and
        // the removal is skipped.
        if (pullRefreshLayout.indexOfChild(loadingView) != -1) {
            loadingAnimation.stop();
            pullRefreshLayout.removeView(loadingView);
        }

        // Each error inflates and adds a new network-off view. Tapping it removes that view and
        // reloads from the first page with em_Down.
        netOffView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_net_off, null, false);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT);

        pullRefreshLayout.addView(netOffView, frameLayoutParams);

        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再次加载数据，首先去掉offView
                pullRefreshLayout.removeView(netOffView);
                refresh();
            }
        });

    }

    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by screen density and adds 0.5 before truncating, so 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

}
