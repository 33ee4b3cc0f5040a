package com.elnenor.missionhall.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera.MHStatisticEvent;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.adapters.MissionRecyclerAdapter;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.model.interact_gz.MissionStoreSPParams;
import com.elnenor.missionhall.model.mission_hall.ReadHallRed;
import com.elnenor.missionhall.model.mission_hall.ReadLayerRed;
import com.elnenor.missionhall.model.mission_hall.Task;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.gz_Iutil.MissionHallEntryTip;
import com.elnenor.missionhall.utils.gz_Iutil.TellHasClick;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.interact_gz.BitmapUtils;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;
import com.elnenor.missionhall.views.FastScrollLinearLayoutManager;
import com.elnenor.missionhall.views.refresh.JanefreshLayout;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务卡片大厅
 */

public class HallActivity extends HallBaseActivity implements View.OnClickListener, JanefreshLayout.OnRefreshListener, MissionRecyclerAdapter.OnItemClickListener {

    private static final String TAG = HallActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ImageView mIv_Back, mIv_Record;
    private ImageView mIv_RemainRed;
    private TextView mToolBarTitle;
    private RecyclerView mRecycler;
    private String layer = "2";
    private String appLogType = "MISSIONHALL";
    private JanefreshLayout mSwipe;
    private FrameLayout mContainer;
    private LayoutInflater mInflater;
    private View mView_NetOff;
    private View mPreLoadingView;
    private ImageView mIv_preLoad;
    private AnimationDrawable animationDrawable;
    private LinearLayoutManager mLayoutManager;
    private MissionRecyclerAdapter mAdapter;
    private List<Task.Mission> data;
    private String MissionId;
    private String userId;
    private boolean isRed;
    private int position;                                                   //记录recyclerView的firstVisiblePosition
    /**
     * This is static, so it is shared by every HallActivity instance and keeps its value after the
     * activity is destroyed.
     */
    private static String appVersion;
    private String appName;
    private String activityTag;                                             //记录是从哪个activity过来的（不同的入口）
    private boolean isFirstTimeLoadingView = true;                          //首次进入，刷新数据会滚动到之前浏览的位置，以后则不需要

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hall);
        mInflater = LayoutInflater.from(this);
        mView_NetOff = mInflater.inflate(R.layout.mission_layout_net_off, mSwipe, false);
        mPreLoadingView = mInflater.inflate(R.layout.item_loaddata_before, mSwipe, false);
        mIv_preLoad = mPreLoadingView.findViewById(R.id.iv_drawablelist);
        mContainer = findViewById(R.id.mission_netoff_container);
        mToolbar = findViewById(R.id.hall_toolbar);
        mIv_Back = findViewById(R.id.hall_toolbar_back);
        mIv_Record = findViewById(R.id.hall_toolbar_right);
        mIv_RemainRed = findViewById(R.id.remind_red);
        mToolBarTitle = findViewById(R.id.hall_toolbar_title);
        mSwipe = findViewById(R.id.swipe_activity_hall);
        mRecycler = findViewById(R.id.recycler_activity_hall);
    }

    @Override
    protected void initData() {
        getRequestParamsFormSP();                                 //从SP取出缓存参数
        data = new ArrayList<>();                                 //任务大厅的数据源
        mToolBarTitle.setText(R.string.mission_hall);
        mToolBarTitle.setOnClickListener(this);
        mLayoutManager = new FastScrollLinearLayoutManager(getApplicationContext());
        mRecycler.setLayoutManager(mLayoutManager);
        mAdapter = new MissionRecyclerAdapter(getApplicationContext(), data);
        mRecycler.setAdapter(mAdapter);
        setOnLoadMoreListener();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(this);
        mIv_Record.setOnClickListener(this);
        mView_NetOff.setOnClickListener(this);
        mIv_Back.setOnClickListener(this);
        mSwipe.setOnRefreshListener(this);
    }

    @Override
    public void setupToolBar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.hall_toolbar_right) {
            clickToMissionRecord();

        } else if (view.getId() == R.id.hall_toolbar_back) {
            onBack();

        } else if (view.getId() == R.id.hall_toolbar_title) {
            // Tapping the title scrolls the list back to the first item.
            mRecycler.smoothScrollToPosition(0);
        } else if (view == mView_NetOff) {
            if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
                mContainer.removeView(mView_NetOff);
                setupView();
            }
        }
    }

    /**
     * 前往任务记录
     */
    private void clickToMissionRecord() {
        String userId = getUserId_2();
        // Only a logged-in user goes to the record page. Otherwise the host login flow is started
        // and this page stays open.
        if (!TextUtils.isEmpty(userId)) {
            //用户已登录,跳转到任务记录页面
            //统计 - 任务大厅 --> 任务记录页面
            EventBus.getDefault().post(new MHStatisticEvent("任务大厅首页----任务记录", "1190816", MHStatisticEvent.MHStatisticsFlag.Event));
            //埋点
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P01_L1_F02");
            Bundle bundle = new Bundle();
            bundle.putString("userId", getUserId_2());
            bundle.putString("appName", getAppName());
            bundle.putString("appVersion", appVersion);
            bundle.putString("mission_activity_tag", "mission_hall_activity");
            goToActivity(MissionRecordActivity.class, bundle);
            // isRed is set only by a successful judgeRedPoint response, so without one the server
            // is not told about a click.
            if (isRed) {
                //有小红点时，通知服务端已点击
                new TellHasClick().hasRedRight(getUserId_2(), layer, appLogType, appName);
            }
            // The hall closes after opening the record page, and onDestroy then saves its
            // parameters to SP.
            finish();

        } else {
            HallCallBack.OnLoginListener onLoginListener = HallCallBack.getInstance().onLoginListener;
            if (null != onLoginListener) {
                //使用模糊背景为Bitmap背景
                onLoginListener.onLogin("mission_hall_activity", this, BitmapUtils.getBitmapGaussBg(this));
                // The login result only stores the userId. It does not reload data or recheck the
                // red dot until onStart runs again.
                HallCallBack.ILoginResult loginResult = new HallCallBack.ILoginResult() {
                    @Override
                    public void loginResult(String loginUserId) {
                        if (!TextUtils.isEmpty(loginUserId)) {
                            //存储userId
                            setUserId(loginUserId);
                        }
                    }
                };
                HallCallBack.getInstance().setLoginResult(loginResult);
            } else {
                // 登录为null时
                ToastUtils.showToast(getApplicationContext(), "哎呀，登录出错啦，请稍后再试");
            }
        }
        // This runs for both the logged-in and the login branches, so the scroll position is saved
        // to SP even when the page stays open for login.
        position = ((LinearLayoutManager) mRecycler.getLayoutManager()).findFirstVisibleItemPosition();
    }

    //加载网络配置后的页面
    private void setupView() {
        //在app端未启动的情况下,各数据可能为null,防止app启动时出现异常
        String appName = getAppName();
        // Both values come from SP or the intent and may be null when the host app has not set
        // them. Without them no request is sent.
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appVersion)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("system", KeyConstant.SYSTEM);
            map.put("appName", appName);
            map.put("appVersion", appVersion);
            // The timestamp is added before signing so that it is covered by the sign. The sign
            // itself is added after and is not part of the signed map.
            map.put(HttpConstant.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
            String sign = UrlEncryption.getUrl(map);
            map.put("sign", sign);
            getHallContent(map);
        } else {
            if (mContainer.indexOfChild(mPreLoadingView) != -1) {
                animationDrawable.stop();
                mContainer.removeView(mPreLoadingView);
            }
            mSwipe.refreshFinish(JanefreshLayout.SUCCEED);
            ToastUtils.showToast(getApplicationContext(), "缺乏必要参数,数据加载异常...");
        }
    }

    @Override
    public void onLoadMore(JanefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(JanefreshLayout refreshLayout) {
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            setupView();

        } else {
            // With no network no request is made, so the refresh indicator has to be stopped here.
            mSwipe.refreshFinish(JanefreshLayout.SUCCEED);
            ToastUtils.showToast(getApplicationContext(), "当前网络不可用，请稍后再试");
        }
    }

    /**
     * 获取大厅数据
     */
    private void getHallContent(HashMap<String, String> map) {
        try {
            OkHttpManager.getInstance().getAsync(HttpConstant.MISSIONS, map, new OkHttpUICallback.ResultCallback<Task>() {
                @Override
                public void onError(Call request, IOException e) {
                    // The preload view is removed at most once. On later pull-to-refresh calls it
                    // is no longer a child, so the animation is not touched.
                    if (mContainer.indexOfChild(mPreLoadingView) != -1) {
                        animationDrawable.stop();
                        mContainer.removeView(mPreLoadingView);
                    }
                    mSwipe.refreshFinish(JanefreshLayout.SUCCEED);
                }

                @Override
                public void onSuccess(Task response) {
                    try {
                        mSwipe.refreshFinish(JanefreshLayout.SUCCEED);

                        if (mContainer.indexOfChild(mPreLoadingView) != -1) {
                            animationDrawable.stop();
                            mContainer.removeView(mPreLoadingView);
                        }

                        if (response == null) {
                            mSwipe.refreshFinish(JanefreshLayout.SUCCEED);                        //刷新停止
                            ToastUtils.showToast(getApplicationContext(), "数据加载异常，请稍后再试");
                            return;
                        }

                        if (!response.isSuccess()) {
                            mSwipe.refreshFinish(JanefreshLayout.SUCCEED);                        //刷新停止
                            ToastUtils.showToast(getApplicationContext(), "数据加载异常，请稍后再试");
                            return;
                        }
                        // Any code other than 200, or null data, leaves the list unchanged with no
                        // message.
                        if (response.getCode() == 200) {
                            if (response.getData() != null) {
                                mAdapter.upData(response.getData());
                                mSwipe.refreshFinish(JanefreshLayout.SUCCEED);                    //刷新停止

                                // The saved position is restored only once and only if it is in
                                // range. For example, with position 5 and 3 items, 5 <= 2 fails,
                                // so there is no scroll and the flag stays true for the next load.
                                if (isFirstTimeLoadingView && position <= mAdapter.getItemCount() - 1) {
                                    mRecycler.scrollToPosition(position);
                                    isFirstTimeLoadingView = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //刷新数据
    private void addData() {
        try {
            OkHttpManager.getInstance().getAsync(HttpConstant.MISSIONS, new OkHttpUICallback.ResultCallback<Task>() {
                @Override
                public void onError(Call request, IOException e) {
                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                    mSwipe.refreshFinish(JanefreshLayout.SUCCEED);                        //刷新停止
                    ToastUtils.showToast(getApplicationContext(), "当前网络不可用，请稍后再试");
                }

                @Override
                public void onSuccess(Task response) {
                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                    mSwipe.refreshFinish(JanefreshLayout.SUCCEED);                        //刷新停止
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        //埋点
        SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P01_L1_F03");
        String activityTag = getActivityTag();
        // A tag that is null or from any other entry counts as not the wallet, so the exit
        // callback and the entry tip still run.
        if (!TextUtils.equals("mission_wallet_activity", activityTag)) {                       //钱包页不显示
            //调用外部实现IMHExit()
            HallCallBack.IMHExit mhExit = HallCallBack.getInstance().mIMHExit;
            if (null != mhExit) {
                mhExit.onMHExit();
            }
            //调用SDK全局方法，显示任务大厅入口提示
            try {
                // When the user is not logged in, an empty string is passed instead of null for
                // the user id.
                if (TextUtils.isEmpty(userId)) {
                    //用户未登录
                    MissionHallEntryTip.showTips(getApplicationContext(), "", "MISSIONHALL", "1", appName, "ANDROID", appVersion, MissionHallEntryTip.missionEntryTipUpdateListener);
                } else {
                    MissionHallEntryTip.showTips(getApplicationContext(), userId, "MISSIONHALL", "1", appName, "ANDROID", appVersion, MissionHallEntryTip.missionEntryTipUpdateListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(new MHStatisticEvent("任务大厅首页----返回（离开任务大厅）", "1190817", MHStatisticEvent.MHStatisticsFlag.Event));
        finish();
        overridePendingTransitionExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //埋点
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P01_L1");
        EventBus.getDefault().post(new MHStatisticEvent("任务大厅首页", MHStatisticEvent.PageAction.start, MHStatisticEvent.MHStatisticsFlag.Page));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new MHStatisticEvent("任务大厅首页", MHStatisticEvent.PageAction.end, MHStatisticEvent.MHStatisticsFlag.Page));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the red dot is checked again each time the page becomes
        // visible, including the return from pages opened from here.
        redCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContainer and mPreLoadingView are assigned only in initView, so initView must already
        // have run by this point. The preload view goes in before any request is made, so the
        // callbacks always find it here on the first load.
        mContainer.addView(mPreLoadingView);
        // This must run before setupView. animationDrawable is assigned only here, and the request
        // callbacks call stop() on it.
        startLoadAnimation();
        getIntentParams(getIntent());
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            setupView();
        } else {
            if (mContainer.indexOfChild(mPreLoadingView) != -1) {
                animationDrawable.stop();
                mContainer.removeView(mPreLoadingView);
            }
            mContainer.addView(mView_NetOff);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("firstVisibleItemPosition", mLayoutManager.findFirstVisibleItemPosition());
        // Parameters are saved here as well as in onDestroy, so they are kept if the process is
        // killed without onDestroy running.
        storeParamsBeforeFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy: 任务大厅首页走了销毁方法");
        storeParamsBeforeFinish();
        mSwipe.destroyDrawingCache();
        // This drops the login callback set in clickToMissionRecord. Its anonymous class holds
        // this activity.
        HallCallBack.getInstance().setLoginResult(null);
    }


    //存储参数到SP中
    private void storeParamsBeforeFinish() {
        // The key must match the one read in getRequestParamsFormSP. The two nulls leave those
        // fields of MissionStoreSPParams empty.
        SharePreferenceUtil.saveData(this, "mission_hall_activity", JSON.toJSONString(new MissionStoreSPParams(getUserId_2(), getAppName(), null, null, getActivityTag(), position, appVersion)));
    }

    //开启加载动画
    private void startLoadAnimation() {
        mIv_preLoad.setImageResource(R.drawable.drawablelist_loading);
        animationDrawable = (AnimationDrawable) mIv_preLoad.getDrawable();
        animationDrawable.start();
    }

    /**
     * 获取缓存中的UserId，AppName
     */
    private void getRequestParamsFormSP() {
        //取出缓存的参数
        String missionStoreSPParams = (String) SharePreferenceUtil.getData(this, "mission_hall_activity", "");
        MissionStoreSPParams sp_params = JSON.parseObject(missionStoreSPParams, MissionStoreSPParams.class);
        // A null parse result leaves userId, appName, tag, position and appVersion at their
        // current values.
        if (null != sp_params) {
            setAppName(sp_params.getAppName());
            setUserId(sp_params.getReceiverId());
            setActivityTag(sp_params.getActivityTag());
            position = sp_params.position;
            appVersion = sp_params.getAppVersion();
        }
    }

    /**
     * 获取用户信息
     *
     * @param intent 包含bundle获取intent
     */
    private void getIntentParams(Intent intent) {
        //从默认的Intent中获取
        // The blocks are checked in order and later ones win. If both data and bill_to_hall are
        // present, bill_to_hall sets the final userId, appName, appVersion and tag.
        if (intent.hasExtra("data")) {
            //初始化数据大厅
            Bundle bundle = intent.getBundleExtra("data");
            String userId = bundle.getString("userId");
            String appName = bundle.getString("appName");
            appVersion = bundle.getString("appVersion");
            setUserId(userId);
            setAppName(appName);
            //置空以保“使从任务记录界面进来的activity可以清空SP中的参数，”从任务记录再次登录，之前的acticityTag则不会覆盖
            setActivityTag(null);
            // An entry from the app starts at the top instead of the position restored from SP.
            position = 0;
        }
        if (intent.hasExtra("mh_login_userid")) {
            //从mh_login中传递过来的userId
            String mhLoginUserId = intent.getStringExtra("mh_login_userid");
            setUserId(mhLoginUserId);
        }
        if (intent.hasExtra("mission_info_to_other_activity_intent_bundle_key")) {
            //从其他页面跳回任务大厅
            Bundle bundle = intent.getBundleExtra("mission_info_to_other_activity_intent_bundle_key");
            String appName = bundle.getString("appName");
            String userId = bundle.getString("userId");
            String appVersion = bundle.getString("appVersion");
            if (!TextUtils.isEmpty(appVersion)) {
                // Only this entry point keeps the old static appVersion when the extra is empty.
                // The data and bill_to_hall blocks overwrite it even with null. The local variable
                // shadows the field, so the class name is needed here.
                HallActivity.appVersion = appVersion;
            }
            setUserId(userId);
            setAppName(appName);
        }
        if (intent.hasExtra("bill_to_hall")) {
            //从钱包进入任务大厅
            Bundle bundle = intent.getBundleExtra("bill_to_hall");
            String userId = bundle.getString("userId");
            String appName = bundle.getString("appName");
            appVersion = bundle.getString("appVersion");
            String activityTag = bundle.getString("mission_activity_tag");
            setUserId(userId);
            setAppName(appName);
            setActivityTag(activityTag);
            // Entering from the wallet also starts at the top and keeps the wallet tag, which
            // onBack uses to skip the entry tip.
            position = 0;
        }
    }

    private void judgeRedPoint(String readRed) {
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSIONHALL_TIPS, readRed, new OkHttpUICallback.ResultCallback<ReadHallRed>() {
                @Override
                public void onError(Call request, IOException e) {
                }

                @Override
                public void onSuccess(ReadHallRed response) {
                    if (null == response) {
                        return;
                    }
                    if (null != response && response.isSuccess() && response.getCode() == 200) {
                        if (null != response.getData()) {
                            Logger.i(TAG, "onSuccess: " + response.toString());
                            if (response.getData().isHasUnRead()) {
                                mIv_RemainRed.setVisibility(View.VISIBLE);
                                isRed = true;
                                Logger.i(TAG, "OnSuccess: " + response.getData().isHasUnRead() + "有小红点");
                            } else {
                                mIv_RemainRed.setVisibility(View.GONE);
                                isRed = false;
                                Logger.i(TAG, "OnSuccess: " + response.getData().isHasUnRead() + "没有小红点");
                            }
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void redCount() {
        //只要返回到首页，更新小红点
        try {
            // The red dot is hidden first, so it stays hidden when the user is not logged in, the
            // request fails, or the response is not a success. Only an unread result shows it.
            mIv_RemainRed.setVisibility(View.GONE);
            String userId = getUserId_2();
            // Layer and appLogType are fixed non-empty fields, so in practice this returns early
            // only when userId or appName is empty.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(layer) || TextUtils.isEmpty(getAppName()) || TextUtils.isEmpty(appLogType)) {
                return;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("receiverId", getUserId_2());
            String timestamp = String.valueOf(System.currentTimeMillis());
            map.put(HttpConstant.TIMESTAMP, timestamp);
            map.put("layer", layer);
            map.put("appLogType", appLogType);
            map.put("appName", getAppName());
            // The sign covers receiverId, timestamp, layer, appLogType and appName. The same
            // timestamp string is passed to ReadLayerRed so the server sees the signed value.
            String sign = UrlEncryption.getUrl(map);
            ReadLayerRed readLayerRed = new ReadLayerRed(userId, layer, sign, timestamp, appLogType, getAppName());
            String json = JSON.toJSONString(readLayerRed);
            Logger.i("isRemindVisible", "isRemindVisible: " + json);
            judgeRedPoint(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //子条目点击事件
    @Override
    public void onItemClick(int position, Task.Mission missionInfo) {
        try {
            //点击任务条目后，认为点击了小红点
            long recommendCreated = missionInfo.getRecommendCreated();
            Logger.i(TAG, "onItemClick: " + recommendCreated);
            // The recommendCreated value is stored under the mission id as a string key, for every
            // click.
            SharePreferenceUtil.saveData(getApplicationContext(), "" + missionInfo.getId(), recommendCreated);
            if (recommendCreated > 0) {
                // The mission is marked as clicked only when it has a positive recommendCreated.
                SharePreferenceUtil.saveData(getApplicationContext(), missionInfo.getId() + "mission", "1");                //将该任务领取状态设为点击过
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //统计
        Map property = new HashMap<>();
        // Position here is the clicked item's index, not the saved first-visible field.
        property.put("mh_theme_position", "" + position);                                                                   //主题位置
        SensorsStatistics.postSensorEventStatics("mission_theme_click", property);
        SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P01_L1_F01");
        //统计--任务大厅点击任务入口
        EventBus.getDefault().post(new MHStatisticEvent("任务大厅任务入口---任务详情页", "1190815", MHStatisticEvent.MHStatisticsFlag.Event));
        MissionId = String.valueOf(missionInfo.getId());
        Bundle bundle = new Bundle();
        Logger.i(TAG, "onItemClickListener: userId  " + getUserId_2());
        // userId is added only when the user is logged in, so a receiving page must cope with it
        // being absent.
        if (!TextUtils.isEmpty(getUserId_2())) {
            bundle.putString("userId", getUserId_2());
        }
        bundle.putString("missionId", MissionId);
        bundle.putString("appName", appName);
        bundle.putString("appVersion", appVersion);
        bundle.putString("mission_activity_tag", "mission_hall_activity");
        Logger.i(TAG, "onItemClickListener: " + MissionId);
        goToActivity(MissionInfoActivity.class, bundle);
        finish();
        // This.position is the field, not the clicked index passed in. It records the first
        // visible row after finish(), which does not destroy the activity at once, so onDestroy
        // still saves the value through storeParamsBeforeFinish.
        this.position = ((LinearLayoutManager) mRecycler.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private void setOnLoadMoreListener() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                Logger.i(TAG, "onScrolled: " + lastVisibleItemPosition + "\t" + firstVisibleItemPosition + "\t" + mAdapter.getItemCount());
                // If every item fits on screen, no footer is shown. For example, with 5 items,
                // first 0 and last 4 gives 4 == 4.
                if (lastVisibleItemPosition - firstVisibleItemPosition == mAdapter.getItemCount() - 1) {
                    Logger.i(TAG, "onScrolled: " + (lastVisibleItemPosition - firstVisibleItemPosition == mAdapter.getItemCount() - 1));
                    mAdapter.setNeedFooter(false);
                } else {
                    // The footer is shown only once the last item is visible on a list that does
                    // not fit on one screen.
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                        mAdapter.setNeedFooter(true);
                    }
                }
                List items = mAdapter.getItems();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        // Each entry of getItems must be a ViewGroup with at least one child, or
                        // the cast or getChildAt(0).postInvalidate() throws while scrolling.
                        ViewGroup childAt = (ViewGroup) items.get(i);
                        View child = childAt.getChildAt(0);
                        child.postInvalidate();
                    }
                }
            }
        });
    }

    public String getAppName() {
        return appName;
    }

    /**
     * 记录该次运行是从哪个入口进入的任务大厅
     */
    private void setActivityTag(String tag) {
        activityTag = tag;
    }

    private String getActivityTag() {
        return activityTag;
    }

    /**
     * 从缓存文件中取出模糊背景至bitmap,设置模糊背景
     */
    private void getGaussBitmapFormCacheAndSetGaussBg() {
        boolean flag = getGaussBgFromMissionHallExcute();
        if (flag) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(new File(getCacheDir(), "mission_hall_activity").getAbsolutePath());
                    if (null == bitmap) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                getWindow().getDecorView().setBackground(drawable);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId_2() {
        return userId;
    }

}
