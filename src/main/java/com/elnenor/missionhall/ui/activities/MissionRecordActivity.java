/*
 * Shows a user's mission records as one list grouped under date headers, with pull-to-refresh and
 * load-more. onCreate reads the identifiers from the intent, builds the views and the adapter, and
 * then calls initMyData for the first request; the adapter calls loadMore for each further page.
 * Both requests go through getDataFromNet, useOkHttpManager and handleResponse, which turns the
 * response into header and item rows and returns them on the main thread through a RecordCallBack.
 * Paging counters are static fields. The identifiers are saved to SharedPreferences in onDestroy
 * and read back in initData.
 */
package com.elnenor.missionhall.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera.MHStatisticEvent;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.adapters.MissionRecordAdapter;
import com.elnenor.missionhall.callback.mission_record.LoadMoreListener;
import com.elnenor.missionhall.callback.mission_record.RecordCallBack;
import com.elnenor.missionhall.callback.mission_record.RecordOnItemClickListener;
import com.elnenor.missionhall.model.interact_gz.MissionStoreSPParams;
import com.elnenor.missionhall.model.pub.PubField;
import com.elnenor.missionhall.model.record_mission.ParentOfRecord;
import com.elnenor.missionhall.model.record_mission.PostJson;
import com.elnenor.missionhall.model.record_mission.PostRead;
import com.elnenor.missionhall.model.record_mission.PostRedBean;
import com.elnenor.missionhall.model.record_mission.RecordData;
import com.elnenor.missionhall.utils.TimeManager;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.gz_Iutil.TellIsReadMRRed;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.viewholder.ItemDividerMissionRecord;
import com.elnenor.missionhall.views.PTRRelativeLayout;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MissionRecordActivity extends HallBaseActivity implements View.OnClickListener {
    private static final String TAG = "MissionRecordActivity";

    private RecyclerView mRecyclerView;
    private MissionRecordAdapter missionRecordAdapter;

    /**
     * Set from the server's totalCount in each handleResponse call. loadMore compares it with the
     * number of record rows to detect the last page. Like the next three fields it is static, so
     * all instances of this activity share it.
     */
    private static int TOTAL_COUNT; //总共的条数
    /**
     * Reset to 1 by initMyData and increased by loadMore before each request, so the request size
     * grows 20, 40, 60 and so on.
     */
    private static int currentPage = 1; //下一页获取的页 默认1  2 3...
    private static int PAGE_COUNT = 20;//每页的条数  默认20
    /**
     * Number of date header rows in the list that handleResponse produced last. It is reset to 0
     * on every response.
     */
    private static int daysCount;   //消息的天数
    private String appName;
    private String userId;
    private PTRRelativeLayout ptrRelativeLayout;  //下拉刷新布局
    private LinearLayout mllContainer_record;    // 数据加载中的布局
    private RelativeLayout mRLContainer_Son;    // 数据加载中的布局的   父布局
    private ImageView mIvBack;
    private View mLoadingView;
    private AnimationDrawable animationDrawable;

    private View netOffView;  //网络无链接的布局

    private String activityTag; //activity切换tag

    private View emptyRecordMission;  //空布局View
    private TextView btnFindMission; //发现任务按钮

    private TextView mToolBarTitle; //标题栏的  TextView

    /**
     * Cleared by the first successful response, so only that response is handled without the
     * minimum refresh delay.
     */
    private boolean isFirstLoadingData = true; //第一次加载数据
    /**
     * Minimum time in milliseconds, counted from TimeManager.ptr_mission_record, before a later
     * response is handled.
     */
    private int waitingTimeRefreshing = 1000;   //刷新页面的最少时间

    /**
     * Stays true until the first successful load. The no-network view replaces the list only while
     * it is true, so a failed refresh after that keeps the rows already shown.
     */
    private boolean isInitData = true; //是否是初始化数据

    private String appVersion;

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {

    }


    /**
     * Order matters: the views must exist before initMyAdapter hands the RecyclerView and refresh
     * layout to the adapter, and the identifiers must be read before initMyData checks them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_mission);
        initIntentParams(); //初始化数据
        initMyView();
        initMyAdapter();
        initMyData();

        // 设置tooBar部分
        setupMyToolBar();
    }


    /**
     * 获取intent界面的参数
     */
    private void initIntentParams() {
        Intent mIntent = getIntent();
        // Without a "data" bundle, the fields keep any values already set, for example by
        // getRequestParamsFormSP.
        if (mIntent.hasExtra("data")) {

            Bundle extras = mIntent.getBundleExtra("data");
            String appName = extras.getString("appName");
            String userId = extras.getString("userId");
            appVersion = extras.getString("appVersion");
            Logger.i(TAG, "initIntentParams: missionrecord" + appVersion);
            String activityTag = extras.getString("mission_activity_tag");
            setUserId(userId);
            setAppName(appName);
            setActivityTag(activityTag);
            Logger.i(TAG, "initIntentParams: appName = " + getAppName() + " ; userId = " + getUserId_2());

        }
    }


    /**
     * 初始化 recycleView
     */
    private void initMyAdapter() {
        // The adapter starts with an empty list. Rows arrive later through setNewDatas.
        ArrayList<ParentOfRecord> records = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        missionRecordAdapter = new MissionRecordAdapter(this, records, mRecyclerView, ptrRelativeLayout);
        mRecyclerView.setAdapter(missionRecordAdapter);
        mRecyclerView.addItemDecoration(new ItemDividerMissionRecord());
        missionRecordAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        missionRecordAdapter.setLoadingView(R.layout.record_loadmore);

        //点击item跳转至任务详情页面。
        missionRecordAdapter.setRecordOnItemClickListener(new RecordOnItemClickListener() {
            @Override
            public void onItemClick(RecordData.DataBeanX.DataBean bean, int position, ImageView ivPoint) {
                // The read notice is sent only for records whose hasLog flag is set. Navigation
                // below happens either way.
                if (bean.isHasLog()) { //hasLog 为true，才发送接口
                    TellIsReadMRRed tellIsReadMRRed = new TellIsReadMRRed();
                    tellIsReadMRRed.TellHasReadMRRed(bean, getUserId_2());
                }

                EventBus.getDefault().post(new MHStatisticEvent("任务记录页----点击记录项", "1190837", MHStatisticEvent.MHStatisticsFlag.Event));
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P08_L1_F00");

                boolean hasLog = bean.isHasLog();

                int mh_cash = bean.getCash();
                int score = bean.getScore();
                // These extras carry the clicked record's cash, score, id and hasLog flag, plus
                // the caller identifiers, to MissionInfoActivity. The tag
                // "mission_record_activity" identifies this page as the origin.
                Bundle bundle = new Bundle();
                bundle.putInt("mh_cash", mh_cash);
                bundle.putInt("score", score);
                bundle.putBoolean("hasLog", hasLog);
                bundle.putString("appName", getAppName());
                bundle.putString("missionInstanceId", String.valueOf(bean.getId()));
                bundle.putString("userId", getUserId_2());
                bundle.putString("appVersion", appVersion);
                bundle.putString("mission_activity_tag", "mission_record_activity");
                goToActivity(MissionInfoActivity.class, bundle);
                // This activity closes after starting the detail page, so it is not kept on the
                // back stack.
                finish();
            }
        });
    }

    private void initMyView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.id_rv_recode_list);
        // 获取标题 TextView
        mToolBarTitle = (TextView) findViewById(R.id.hall_toolbar_title);
        mIvBack = (ImageView) findViewById(R.id.hall_toolbar_back);

        //下拉刷新 头部容器   布局
        ptrRelativeLayout = (PTRRelativeLayout) findViewById(R.id.id_ptrrl_record);
        mllContainer_record = (LinearLayout) findViewById(R.id.id_llcontainer_record);
        mRLContainer_Son = (RelativeLayout) findViewById(R.id.relativeLayout_missionRecord);

        //获取数据加载中布局
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.item_loaddata_before, mllContainer_record, false);
        ImageView ivLoading = (ImageView) mLoadingView.findViewById(R.id.iv_drawablelist);

        mRLContainer_Son.addView(mLoadingView);

        startLoadAnimation(ivLoading);//开启动画

        //启动页面上加载图标的背景动画
        ImageView ivDrawable = (ImageView) findViewById(R.id.iv_drawablelist);
        // A non-null background is cast to AnimationDrawable without a type check, so the layout
        // must give this view an animation-list background.
        Drawable background = ivDrawable.getBackground();
        if (background != null) {
            ((AnimationDrawable) background).start();
        }
    }

    @Override
    protected void initData() {
        getRequestParamsFormSP();  // 获得Sp的appName 和 userId
    }

    /**
     * 从Sp中读取保存的请求参数
     */
    private void getRequestParamsFormSP() {
        // Reads the JSON that storeParamsBeforeFinish writes under the same key. When nothing was
        // stored, parsing yields no object and the current fields are left unchanged.
        String json = (String) SharePreferenceUtil.getData(this, "mission_record_activity", "");
        MissionStoreSPParams params = JSON.parseObject(json, MissionStoreSPParams.class);
        if (params != null) {
            // Only values that are present overwrite the current fields. This keeps intent values
            // from being cleared by gaps in the stored JSON.
            if (params.getActivityTag() != null) {
                setActivityTag(params.getActivityTag());
            }
            if (params.getAppName() != null) {
                setAppName(params.getAppName());
            }
            if (params.getReceiverId() != null) {
                setUserId(params.getReceiverId());
            }
            String spAppVersion = params.getAppVersion();
            if (!TextUtils.isEmpty(spAppVersion)) {
                appVersion = spAppVersion;
            }
        }
    }

    /**
     * 加载记录页面的数据
     */
    public void initMyData() {
        // Without both identifiers, no request is sent, the loading view stays, and a toast is
        // shown.
        if (TextUtils.isEmpty(getUserId_2()) || TextUtils.isEmpty(getAppName())) { //防止userId 或者appName 为空传输到接口去
            Toast.makeText(this, "哎呀，缺少必要参数，数据获取失败啦...", Toast.LENGTH_SHORT).show();
            return;
        }
        currentPage = 1;
        // Requests the first currentPage * PAGE_COUNT records, that is 20 records on a fresh load.
        getDataFromNet(currentPage * PAGE_COUNT, new RecordCallBack() {
            @Override
            public void onFail(String errorMessage) {
                // Called first in both outcomes, so the loading animation and the pull-down header
                // end whether or not the request worked.
                onRefreshed();
                //网络错误的时候 加载网络无链接的布局
                if (netOffView == null) {
                    netOffView = LayoutInflater.from(MissionRecordActivity.this).inflate(R.layout.mission_layout_net_off, null, false);
                    netOffView.setClickable(true);
                }
                if (isInitData) {
                    missionRecordAdapter.setNetOffView(netOffView);
                }
            }

            @Override
            public void onSuccess(ArrayList<ParentOfRecord> parentOfRecords) {
                isInitData = false;
                onRefreshed();
                // handleResponse reports missing data through onFail, so this branch handles a
                // null list passed in directly.
                if (parentOfRecords == null) {
                    Toast.makeText(MissionRecordActivity.this, "数据获取异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (parentOfRecords.size() == 0) {
                        // An empty result gets a fresh empty view each time. Its button is routed
                        // to onClick, which returns to the hall.
                        emptyRecordMission = LayoutInflater.from(MissionRecordActivity.this).inflate(R.layout.layout_empty_recordmission, null, false);
                        missionRecordAdapter.setEmptyView(emptyRecordMission);
                        btnFindMission = (TextView) emptyRecordMission.findViewById(R.id.id_btn_findmission_record);
                        btnFindMission.setOnClickListener(MissionRecordActivity.this);
                    }
                    missionRecordAdapter.setNewDatas(parentOfRecords);
                }
            }
        });
    }


    /**
     * 加载更多
     */

    private void loadMore() {
        // Pre-increment: from page 1 this asks for 2 * 20 = 40 records. Because getDataFromNet
        // always sends page 0, each call fetches the whole list from the start again, not only the
        // new slice.
        getDataFromNet(++currentPage * PAGE_COUNT, new RecordCallBack() {

            @Override
            public void onFail(String errorMessage) {
                missionRecordAdapter.setLoadingState(false);
                Toast.makeText(MissionRecordActivity.this, "哎呀，加载更多失败啦，请检查网络连接...", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ArrayList<ParentOfRecord> parentOfRecords) {
                if (parentOfRecords == null) {
                    Toast.makeText(MissionRecordActivity.this, "数据获取异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list holds one header per day plus one row per record, so subtracting
                // daysCount leaves the record count. Example: 25 records over 3 days give 28 rows,
                // 28 - 3 = 25, and if totalCount is 25 the adapter is told no more data remains.
                if (parentOfRecords.size() - daysCount == TOTAL_COUNT) {
                    missionRecordAdapter.setNoMoreDataState();
                }
                // The full list replaces the adapter's data, matching the from-the-start request
                // above.
                missionRecordAdapter.setNewDatas(parentOfRecords);
                missionRecordAdapter.setLoadingState(false);
            }
        });
    }


    /**
     * 请求数据
     *
     * @param page        请求的条数
     * @param recordCallBack 网络回调
     */
    private void getDataFromNet(int page, final RecordCallBack recordCallBack) {
        // Despite its name, the parameter `page` is the number of records requested. It is sent as
        // "size", and the "page" value is fixed at 0.
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("size", String.valueOf(page));
        stringMap.put("page", String.valueOf(0));
        stringMap.put("appName", getAppName());
        stringMap.put("receiverId", getUserId_2());
        long time = System.currentTimeMillis();
        String timestamp = String.valueOf(time);
        // The same timestamp goes into both the parameter map signed by UrlEncryption.getUrl and
        // the JSON body, so the two always carry the same value.
        stringMap.put(HttpConstant.TIMESTAMP, timestamp);
        String url = UrlEncryption.getUrl(stringMap);

        String json = null;
        if (!TextUtils.isEmpty(getUserId_2())) {
            // Integer.valueOf throws NumberFormatException unless userId is a decimal integer
            // string. The JSON is built from the PostJson body together with the url from
            // UrlEncryption.
            PubField postJson = new PostJson(page, 0, Integer.valueOf(getUserId_2()), getAppName(), url);
            postJson.setTimestamp(timestamp);
            json = JSON.toJSONString(postJson);
            Logger.i(TAG, "json" + json);
            useOkHttpManager(recordCallBack, json);
        } else {
            // With no userId, failure is reported at once through the same callback, and no
            // request is made.
            recordCallBack.onFail("userId不存在");
        }
    }


    private void useOkHttpManager(final RecordCallBack recordCallBack, String json) {
        // If postAsyncJson throws IOException, the exception is only printed and neither callback
        // method runs. An initial load then keeps its loading view, and a load-more keeps its
        // loading state.
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSION_RECORDURL, json, new OkHttpUICallback.ResultCallback<RecordData>() {
                @Override
                public void onError(Call call, IOException e) {
                    recordCallBack.onFail("哎呀，网络连接有问题，请稍后再试");
                }

                @Override
                public void onSuccess(final RecordData result) {
                    //如果是第一次请求数据，没有延迟，
                    long waitingTime = 0;  //默认无延迟
                    if (isFirstLoadingData) {
                        isFirstLoadingData = false;
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Example: a refresh stamped 300 ms ago gives 1000 - 300 = 700 ms of
                        // delay; one stamped 1500 ms ago gives -500, which is clamped to 0.
                        // Load-more responses are measured against the same stamp.
                        long costTime = currentTimeMillis - TimeManager.ptr_mission_record;
                        waitingTime = waitingTimeRefreshing - costTime;
                        if (waitingTime <= 0) {  // 如果为 负值，说明下拉刷新时间已经超过规定的时间，不用延迟
                            waitingTime = 0;
                        }
                    }

                    // Posting to the main looper means handleResponse and both RecordCallBack
                    // methods always run on the UI thread, so they can touch views.
                    Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
                    mMainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse(result, recordCallBack);
                        }
                    }, waitingTime); //延迟处理响应
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理响应数据
     *
     * @param data
     */
    private void handleResponse(RecordData data, RecordCallBack recordCallBack) {
        // Any missing level of the response (the body, its data object or the record list) is
        // reported as a failure and never as an empty list.
        if (data == null || data.getData() == null || data.getData().getData() == null) {
            recordCallBack.onFail("数据获取异常，请稍后再试");
            return;
        }
        RecordData.DataBeanX dataBeanX = data.getData();
        TOTAL_COUNT = dataBeanX.getTotalCount();
        List<RecordData.DataBeanX.DataBean> recordBeanList = dataBeanX.getData();
        ArrayList<ParentOfRecord> lastPageList = new ArrayList<>();
        String currentDate = ""; //当前时间date
        // The count is reset on every response because the whole list is rebuilt from the first
        // record.
        daysCount = 0;

        // Null entries are skipped. A header is added whenever gtmCreated differs from the
        // previous record's value. Example: dates A, A, B give [header A, item, item, header B,
        // item] and daysCount 2. Headers follow the response order, so records that are not sorted
        // by date can produce a repeated header.
        for (int i = 0; i < recordBeanList.size(); i++) {
            if (recordBeanList.get(i) == null) {
                continue;
            }
            RecordData.DataBeanX.DataBean dataBean = recordBeanList.get(i);
            String gtmCreated = dataBean.getGtmCreated();
            if (!TextUtils.equals(currentDate, gtmCreated)) { //日期变化时添加新的一天的头部
                currentDate = gtmCreated;
                //单独处理 头部
                lastPageList.add(new ParentOfRecord(true, gtmCreated, null));
                daysCount++;
            }
            //数组中添加  item
            lastPageList.add(new ParentOfRecord(false, null, dataBean));
        }
        recordCallBack.onSuccess(lastPageList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the current identifiers so that a later instance can restore them in initData.
        storeParamsBeforeFinish();
    }

    /**
     * 当界面销毁的时候保存userId 和 appName
     */
    private void storeParamsBeforeFinish() {
        MissionStoreSPParams params = null;
        // Only receiverId, appName, the activity tag and appVersion are filled; the other
        // constructor slots get null and 0.
        params = new MissionStoreSPParams(getUserId_2(), getAppName(), null, null, getActivityTag(), 0, appVersion);

        SharePreferenceUtil.saveData(this, "mission_record_activity", JSON.toJSONString(params));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page start here is paired with the page end posted in onPause, so each visible
        // period of the screen is reported once.
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P08_L1");
        EventBus.getDefault().post(new MHStatisticEvent("任务记录页", MHStatisticEvent.PageAction.start, MHStatisticEvent.MHStatisticsFlag.Page));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new MHStatisticEvent("任务记录页", MHStatisticEvent.PageAction.end, MHStatisticEvent.MHStatisticsFlag.Page));
    }

    private void setupMyToolBar() {
        mToolBarTitle.setText("任务记录");
        mToolBarTitle.setTextColor(Color.parseColor("#ffffff"));
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void setupToolBar() {
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * This sets animationDrawable, which onRefreshed later stops. The drawable resource must be an
     * animation list for the cast to succeed.
     */
    private void startLoadAnimation(ImageView ivLoading) {
        if (ivLoading == null) {
            return;
        }
        ivLoading.setImageResource(R.drawable.drawablelist_loading);
        animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.start();
    }

    private void onRefreshed() {
        // Resets the pull-to-refresh layout's top margin to 0 with the false flag.
        ptrRelativeLayout.setTopMargin(0, false);
        // The loading view is removed only while it is still a child. Later refreshes therefore
        // skip the stop-and-remove step, and the first-load animation ends exactly once.
        if (mRLContainer_Son.indexOfChild(mLoadingView) != -1) {

            animationDrawable.stop();
            mRLContainer_Son.removeView(mLoadingView);

        }
    }

    /**
     * The system back action is replaced: it always opens HallActivity and closes this page.
     */
    @Override
    public void onBackPressed() {
        backToHall();
    }

    /**
     * 返回任务大厅
     */
    private void backToHall() {
        // A new HallActivity is started each time, and this page then finishes with the exit
        // transition from the base class.
        Intent intent = new Intent(this, HallActivity.class);
        startActivity(intent);
        overridePendingTransitionExit();
        finish();
    }

    public String getActivityTag() {
        return activityTag;
    }

    private void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    @Override
    public void onClick(View v) {
        // Both ids are checked on their own, and each one leads back to the hall. Only the toolbar
        // back button also posts a click statistic.
        if (v.getId() == R.id.id_btn_findmission_record) {  //发现任务按钮
            backToHall();
        }
        if (v.getId() == R.id.hall_toolbar_back) {
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P08_L1_F01");
            backToHall();
        }
    }

    /**
     * Posts the given JSON to the MISSIONRECORD_RED endpoint. Both the success and the error
     * results are ignored, and a thrown IOException is only printed.
     */
    private void TellJavaIsRead(String json) {
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSIONRECORD_RED, json, new OkHttpUICallback.ResultCallback<PostRedBean>() {
                @Override
                public void onError(Call call, IOException e) {

                }

                @Override
                public void onSuccess(PostRedBean result) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the record id and receiver parameters with a timestamp, signs them with
     * UrlEncryption.getUrl, and only logs the resulting PostRead JSON.
     */
    private void PostIsReadRed(RecordData.DataBeanX.DataBean data) {
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("missionInstanceId", String.valueOf(data.getId()));
        stringMap.put("receiverId", getUserId_2());
        long time = System.currentTimeMillis();
        String timestamp = String.valueOf(time);
        stringMap.put(HttpConstant.TIMESTAMP, timestamp);
        String url = UrlEncryption.getUrl(stringMap);
        Logger.i(TAG, "TellJavaIsRead111" + JSON.toJSONString(new PostRead(String.valueOf(data.getId()), getUserId_2(), url, timestamp)));
    }

    /**
     * 从磁盘缓存 高斯模糊的图片获取到当前界面。
     */
    private void getGaussBitampFormCacheAndSetGaussBg() {
        // Returns early when getGaussBgFromMissionHallExcute reports true, so the cached file is
        // then not read.
        boolean gaussBgFromMissionHallExcute = getGaussBgFromMissionHallExcute();
        if (gaussBgFromMissionHallExcute) {
            return;
        }
        //开启子线程
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The file is decoded off the main thread. decodeFile returns null for a
                    // missing or undecodable file, and the background then stays as it is.
                    String path = new File(getCacheDir(), "mission_record_activity").getAbsolutePath();
                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        return;
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // View.setBackground exists only from API 16 (JELLY_BEAN). On older
                            // devices the decoded bitmap is not applied.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                getWindow().getDecorView().setBackground(new BitmapDrawable(getResources(), bitmap));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

}
