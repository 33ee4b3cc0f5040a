/*
 * Shows one mission's details and runs the flow for receiving and completing it. The request
 * fields (appName, userId, missionId, missionInstanceId, appVersion) are set from stored
 * preferences and from the launching intent. getIntentParams runs after super.onCreate, so any
 * field it sets replaces a value already there. Each onResume checks storage permissions and the
 * network, then posts two requests: a signed JSON request for the mission and one for the rule
 * text. The mission response fills the header views once per creation, and on every load it
 * refreshes the status fields and the button area. A button tap passes through login and phone
 * binding, then either receives the mission or starts the action for its type.
 */
package com.elnenor.missionhall.ui.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera.MHStatisticEvent;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.missionInfo.IInfoManager;
import com.elnenor.missionhall.missionInfo.InfoInitStoreUtils;
import com.elnenor.missionhall.missionInfo.dialog_info.InfoAllShareDialog;
import com.elnenor.missionhall.missionInfo.dialog_info.InfoErrorPrompt;
import com.elnenor.missionhall.missionInfo.dialog_info.PhotoUploadDialog;
import com.elnenor.missionhall.missionInfo.dialog_info.RewardPrompt;
import com.elnenor.missionhall.missionInfo.dialog_info.ShareDialog;
import com.elnenor.missionhall.missionInfo.video_info.WebViewManager;
import com.elnenor.missionhall.model.interact_gz.MHInteractTask;
import com.elnenor.missionhall.model.interact_gz.MissionStoreSPParams;
import com.elnenor.missionhall.model.missioninfo.jsonbean.InfoInitPostBean;
import com.elnenor.missionhall.model.missioninfo.jsonbean.PostJsonOfRule;
import com.elnenor.missionhall.model.missioninfo.jsonbean.ReceiveMissionPostBean;
import com.elnenor.missionhall.model.missioninfo.jsonbean.TransferToJoinMissionBean;
import com.elnenor.missionhall.model.missioninfo.responsebean.BindMobileBean;
import com.elnenor.missionhall.model.missioninfo.responsebean.MissionInfoBeanOfNormal;
import com.elnenor.missionhall.model.missioninfo.responsebean.ReceiveMissionBean;
import com.elnenor.missionhall.model.missioninfo.responsebean.RuleBean;
import com.elnenor.missionhall.model.missioninfo.responsebean.TransferToJoinMission;
import com.elnenor.missionhall.model.pub.PubField;
import com.elnenor.missionhall.permissionschecker.PermissionChecker;
import com.elnenor.missionhall.utils.ClickUtil;
import com.elnenor.missionhall.utils.HttpUtils;
import com.elnenor.missionhall.utils.common.DeviceUtils;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.gz_Iutil.TellIsReadAdMission;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.OtherOkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.hz_Iutil.ClickTaskRecord;
import com.elnenor.missionhall.utils.interact_gz.BitmapUtils;
import com.elnenor.missionhall.utils.interact_gz.ShareIconUtil;
import com.elnenor.missionhall.utils.interact_gz.UserMaterialMission.CompleteUserMaterialUtil;
import com.elnenor.missionhall.utils.newBlurUtil.NewBlurHelper;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.werb.pickphotoview.activity.PickPhotoView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MissionInfoActivity extends HallBaseActivity implements View.OnClickListener {
    /**
     * Param keys that initRuleView compares against each rule entry, to take either the agreement
     * text or the link that the agreement text opens.
     */
    private static final String TYPE_TEXT_AGREEMENT = "text";
    private static final String TYPE_URL_AGREEMENT = "url";
    /**
     * Message code handled by mHandler. onMissionReceiving sends it with a 1000 ms delay, so
     * receiveMission is retried while the server reports the mission as still processing.
     */
    private static final int UPDATE_BTN_STATE_RECEIVE_MISSION = 0XC9;
    private static final String TAG = "MissionInfoActivity";
    public static final int SHARE_SUCCESS_RESULT_CODE = 0x3e9;
    public static final int SHARE_FAIL_RESULT_CODE = 0x3ea;
    private RelativeLayout mRlRoot;
    private RelativeLayout mrlWrapper;
    private TextView mToolBarTitle;
    private ImageView mBack;
    private String userId;
    private String missionId;
    private String appName;
    private String missionInstanceId;
    private String appVersion;
    private String activityTag;
    private TextView mtv_MissionRule;
    private ImageView miv_Banner_Info;
    private TextView tv_MissionName;
    private TextView mtv_Cash_Amount;
    private TextView mtv_Integration_Amount;
    private TextView mtv_Coupon_Amount;
    private WebView webView;

    private TextView tv_missionDate;
    private TextView tv_missionRemainTask;
    private RelativeLayout mRlReceiveDoneWrapper;
    private Button mBtnReceiveDone;
    /**
     * Reward amounts read from the intent bundle. They are passed to RewardPrompt once, by
     * showAwardDialog, when isHasAward is set.
     */
    private int cashRecord;
    private int scoreRecord;
    private boolean isHasAward = false;
    private RelativeLayout mRlStatusDescWrapper;
    private TextView mTvStatusDesc;
    private RelativeLayout mrlBtnWrapper;
    private LinearLayout mLLUploadWrapper;
    private Button mBtnUploadDone;
    private Button mBtnUpload;
    private PermissionChecker permissionChecker;
    private RelativeLayout rl_visible;

    /**
     * Set in onCreate and cleared by the first successful mission load. Later loads from onResume
     * therefore refresh only status and buttons and do not rebuild the banner, name, time, award,
     * count or WebView content.
     */
    private boolean isCreate;
    /**
     * isFinish, isUpload and isUploaded are filled by setMissionInfor from the server data.
     * isUpload selects the two-button upload layout, isUploaded switches that layout to the
     * review-pending text, and isFinish decides whether the upload button opens the photo picker.
     */
    private boolean isFinish;
    private boolean isUpload;
    private boolean isUploaded;
    private RelativeLayout mRlButtonAbove;
    private String link;
    private String agreement;
    private String agreementUrl;
    private RelativeLayout mRLWebWrapper;
    private View mPreLoadingView;
    private ImageView mIv_preLoad;
    private AnimationDrawable animationDrawable;
    private ImageView mIvInfoAllShare;

    /**
     * Sent as paramType to the rule endpoint, and included in the map that produces its signature.
     */
    private String paramType = "AGREEMENT";
    /**
     * Compared with the server's status by TextUtils.equals. STATUS_NULL is the four-letter string
     * "null", so a Java null missionStatus does not match it and takes none of the status
     * branches.
     */
    private String STATUS_WAITING = "WAITING";
    private String STATUS_SUCCESS = "SUCCESS";
    private String STATUS_RUNNING = "RUNNING";
    private String STATUS_FAIL = "FAIL";
    private String STATUS_OFFLINE = "OFFLINE";
    private String missionType;
    private String missionStatus;
    private String STATUS_NULL = "null";
    /**
     * Mission type values that continueDoMission dispatches on. The receive and button logic also
     * treats NEWER and MATERIAL specially.
     */
    private String TYPE_NEWER = "NEWER";
    private String TYPE_FORM = "FORM";
    private String TYPE_DISCOVER = "DISCOVER";
    private String TYPE_WELFARE = "WELFARE";
    private String TYPE_VIDEO = "VIDEO";
    private String TYPE_EXPAND = "EXPAND";
    private String TYPE_CPA = "CPA";
    private String TYPE_MATERIAL = "MATERIAL";
    /**
     * Keys for the parameter maps that UrlEncryption.getUrl signs. The same values must also
     * appear in the JSON body or query built alongside each map.
     */
    private String USER_ID = "userId";
    private String RECEIVER_ID = "receiverId";
    private String MISSION_ID = "missionId";
    private String APP_NAME = "appName";
    private String MISSION_INSTANCE_ID = "missionInstanceId";
    private String linkType;
    private String index;
    private String template;
    private String itemId;
    private String searchKey;
    private String SIGN = "sign";
    private String SYSTEM = "system";
    private String DEVICE_ID = "deviceId";
    private String APP_VERSION = "appVersion";

    private CompleteUserMaterialUtil materialUtil;


    private String shareLinkedUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImgUrl;
    /**
     * Storage permissions checked before data is loaded, before an invite share, and before the
     * photo picker opens.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Makes getData request the missing permissions at most once per activity instance. After
     * that, getData does nothing while the permissions are still missing.
     */
    private boolean isHadApplyPermission = false;
    private String appHtmlUrl;
    public IInfoDestory iInfoDestory;
    /**
     * True only after a mission response passed the checks in initNormalView. The share-all icon
     * needs it because mMissionName and mInfoShareAllHtmlUrl are filled in the same load.
     */
    private boolean isShowMissionInfo;
    private String mMissionName;
    private String mInfoShareAllHtmlUrl;
    private ContentObserver mContentObserver;

    /**
     * Handles only the delayed retry message, calling receiveMission again with the field values
     * current at that moment. onDestroy removes pending messages so no retry runs after the screen
     * is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_BTN_STATE_RECEIVE_MISSION) {
                receiveMission(userId, missionId, appName, DeviceUtils.getUniquePsuedoDeviceID(), appVersion);
            }
        }
    };


    /**
     * Looks up every view and hides the award, receive, status and upload areas, so nothing shows
     * until server data picks a state. A loading placeholder is added to mrlWrapper and animated
     * until a response path removes it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_mission_info_v3);
        mRlRoot = (RelativeLayout) findViewById(R.id.activity_mission_info);
        mrlWrapper = (RelativeLayout) findViewById(R.id.rl_scrollview);
        rl_visible = (RelativeLayout) findViewById(R.id.rl_visiable);
        mToolBarTitle = (TextView) findViewById(R.id.hall_toolbar_title);
        mBack = (ImageView) findViewById(R.id.hall_toolbar_back);
        mtv_MissionRule = (TextView) findViewById(R.id.tv_missionrule_info);
        miv_Banner_Info = (ImageView) findViewById(R.id.iv_banner_info);
        tv_MissionName = (TextView) findViewById(R.id.tv_MissionName);
        mtv_Cash_Amount = (TextView) findViewById(R.id.tv_cash_amount);
        mtv_Integration_Amount = (TextView) findViewById(R.id.tv_integration_amount);
        mtv_Coupon_Amount = (TextView) findViewById(R.id.tv_coupon_amount);
        //设置奖励可见性
        inVisibleAwardView();
        webView = (WebView) findViewById(R.id.webview_missioninfo);
        //懒加载占位视图
        mPreLoadingView = LayoutInflater.from(this).inflate(R.layout.item_loaddata_before, mrlWrapper, false);
        mIv_preLoad = (ImageView) mPreLoadingView.findViewById(R.id.iv_drawablelist);
        mrlWrapper.addView(mPreLoadingView);
        startLoadAnimation();

        tv_missionDate = (TextView) findViewById(R.id.tv_time_info);
        tv_missionRemainTask = (TextView) findViewById(R.id.tv_remainingCount_info);

        //领取完成或返回领取任务 布局
        mRlReceiveDoneWrapper = (RelativeLayout) findViewById(R.id.rl_receive_domisson_wrapper_missioninfo);
        mBtnReceiveDone = (Button) findViewById(R.id.btn_receive_domisson_missioninfo);
        mRlReceiveDoneWrapper.setVisibility(View.GONE);

        //任务状态Desc
        mRlStatusDescWrapper = (RelativeLayout) findViewById(R.id.rl_status_desc_wrapper_missioninfo);
        mTvStatusDesc = (TextView) findViewById(R.id.tv_status_desc_missioninfo);
        mRlStatusDescWrapper.setVisibility(View.GONE);

        //上传两个Bt
        mLLUploadWrapper = (LinearLayout) findViewById(R.id.fl_upload_wrapper_missioninfo);
        mBtnUploadDone = (Button) findViewById(R.id.btn_upload_domission_missioninfo);
        mBtnUpload = (Button) findViewById(R.id.btn_upload_missioninfo);
        mLLUploadWrapper.setVisibility(View.GONE);

        //点击遮罩
        mRlButtonAbove = (RelativeLayout) findViewById(R.id.button_above);

        mrlBtnWrapper = (RelativeLayout) findViewById(R.id.rl_btnwrapper_missioninfo);

        mRLWebWrapper = (RelativeLayout) findViewById(R.id.rl_web_wrapper);
        mIvInfoAllShare = (ImageView) findViewById(R.id.iv_info_all_share);
    }

    /**
     * The receive, upload-done, upload, back and share-all views go through this activity's
     * onClick.
     */
    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mBtnReceiveDone.setOnClickListener(this);
        mBtnUploadDone.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        // The empty listener makes the button container consume taps, so they do not reach views
        // lying beneath it.
        mrlBtnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击
            }
        });
        mIvInfoAllShare.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        getRequestParamsFormSP();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentParams(getIntent());
        permissionChecker = new PermissionChecker(this);
        isCreate = true;

        //完善用户资料登陆相关 更新userid
        HallCallBack.ILoginResult loginResult = new HallCallBack.ILoginResult() {
            @Override
            public void loginResult(String loginUserId) {
                // A non-empty id replaces userId. An empty id also clears missionInstanceId, so
                // later requests carry neither an old user nor that user's instance.
                if (!TextUtils.isEmpty(loginUserId)) {
                    userId = loginUserId;
                    Logger.d(TAG, "loginResult: \"完善用户资料任务\" 登录状态同步更新 userId = " + userId);
                } else {
                    userId = loginUserId;
                    missionInstanceId = "";
                    Logger.d(TAG, "loginResult: \"完善用户资料任务\" 登录状态同步更新 userId = " + userId);
                }
            }
        };
        HallCallBack.getInstance().setLoginResult(loginResult);

    }

    @Override
    public void onBackPressed() {
        onExitMissionInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both mission buttons share onMissionBtnClicked, and ClickUtil.isClickAllowed filters
        // repeated taps before any request is sent.
        if (id == R.id.btn_receive_domisson_missioninfo || id == R.id.btn_upload_domission_missioninfo) {
            if (ClickUtil.isClickAllowed()) {
                onMissionBtnClicked();
            }
        } else if (id == R.id.hall_toolbar_back) {
            onExitMissionInfo();
        } else if (id == R.id.btn_upload_missioninfo) {
            // When permissions are missing, only the request is made and the picker does not open,
            // so the user taps upload again after granting them.
            if (isFinish) {
                SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P07_L22");
                MHStatisticEvent mhStatisticEvent = new MHStatisticEvent("任务详情页---上传凭证", "1190823", MHStatisticEvent.MHStatisticsFlag.Event);
                EventBus.getDefault().post(mhStatisticEvent);
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                } else {
                    startPickPhoto();
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), "请先去完成任务才可以上传凭证");

            }
        } else if (id == R.id.iv_info_all_share) {
            // Without a loaded mission the share fields are unset, so a network-unavailable toast
            // is shown instead of the dialog.
            if (isShowMissionInfo) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P02_L1_F02");
                InfoAllShareDialog infoAllShareDialog = new InfoAllShareDialog(this);
                infoAllShareDialog.show();
//            分享id设置
                infoAllShareDialog.setShareMissionId(missionId);
                ShareValueHZCommon shareValueHZCommon = new ShareValueHZCommon();
                shareValueHZCommon.setShareTitle(mMissionName);
                shareValueHZCommon.setShareContent("任务名额限量发放，完成任务拿奖励哦");
                shareValueHZCommon.setShareLinkedUrl(mInfoShareAllHtmlUrl);
                infoAllShareDialog.setShareBean(shareValueHZCommon);
            } else {
                ToastUtils.showToast(getApplicationContext(), "当前网络不可用，请稍后再试");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored. A result without data, or with a
        // missing or empty "intent_img_list_select" list, starts no upload.
        super.onActivityResult(requestCode, resultCode, data);
        //上传图片请求码
        if (requestCode == 21793) {
            if (data != null) {
                ArrayList<String> stringList = data.getStringArrayListExtra("intent_img_list_select");
                if (stringList != null && stringList != null && stringList.size() > 0) {
                    onPickPhotoFinished(stringList);
                }
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        MHStatisticEvent mhStatisticEvent = new MHStatisticEvent("任务详情页", MHStatisticEvent.PageAction.start, MHStatisticEvent.MHStatisticsFlag.Page);
        EventBus.getDefault().post(mhStatisticEvent);

        if (materialUtil != null) {
            materialUtil.getUserInfoCompleted(new CompleteUserMaterialUtil.IUserMateriaCompleted() {
                @Override
                public void onSuccessCompleted() {
                    getData();
                }

                @Override
                public void onFailedCompleted() {

                }
            });
        }

        getData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new MHStatisticEvent("任务详情页", MHStatisticEvent.PageAction.end, MHStatisticEvent.MHStatisticsFlag.Page));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void getData() {
        // Loads only when both storage permissions are held. The first time they are missing it
        // requests them; every later call while they are missing just returns.
        if (permissionChecker.isLackPermissions(PERMISSIONS)) {
            if (!isHadApplyPermission) {
                permissionChecker.requestPermissions();
                isHadApplyPermission = true;
            } else {
                isHadApplyPermission = true;
            }
        } else {
            initMyData();
        }

    }

    /**
     * Both branches wait 300 ms before acting, but the network is checked at call time. Online, an
     * empty appName stops with a toast before any request; otherwise both requests start and the
     * camera logo is stored.
     */
    private void initMyData() {
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(appName)) {
                        ToastUtils.showToast(getApplicationContext(), "数据获取异常，请稍后再试");
                        return;
                    }
                    setDataToAllView(appName, missionId, missionInstanceId, userId);
                    InfoInitStoreUtils.doStoreArtCameraLogo(MissionInfoActivity.this);
                }
            }, 300L);
        } else {
            //无网络时显示断网界面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_visible.setVisibility(View.GONE);
                    View netOffView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mission_layout_net_off, mrlWrapper, false);
                    mrlWrapper.removeView(mPreLoadingView);
                    mrlWrapper.addView(netOffView);
                    netOffView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
                                mrlWrapper.removeView(v);
                                rl_visible.setVisibility(View.VISIBLE);
                                getData();
                            }
                        }
                    });
                }
            }, 300L);
            // Set right away, before the delayed offline view appears, so the share-all icon
            // refuses to share while offline.
            isShowMissionInfo = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionChecker.PERMISSION_REQUEST_CODE && !permissionChecker.hasAllPermissionsGranted(grantResults)) {
            permissionChecker.showDialog();
        }
    }

    @Override
    public void setupToolBar() {
        mToolBarTitle.setText("任务详情");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        storeParamsBeforeFinish();
        mHandler.removeCallbacksAndMessages(null);
        //完善用户资料相关
        HallCallBack.getInstance().setLoginResult(null);

        if (iInfoDestory != null) {
            iInfoDestory.onInfoDestory();
        }
        permissionChecker.clear();
    }

    /**
     * Registers the single listener that onDestroy notifies; a new call replaces the previous
     * listener.
     */
    public void setiInfoDestory(IInfoDestory iInfoDestory) {
        this.iInfoDestory = iInfoDestory;
    }

    public interface IInfoDestory {
        void onInfoDestory();
    }


    /**
     * Detaches the WebView from its parent before stopping, clearing and destroying it, then nulls
     * the field. A second call, such as from onDestroy after onExitMissionInfo, does nothing. Any
     * exception is only printed.
     */
    public void destroyWebView() {
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getGaussBitmap() {
        return NewBlurHelper.blur(NewBlurHelper.takeScreenShot(getWindow().getDecorView()), this);
    }

    /**
     * Builds the signing map and the request bean from the same values, so the signature covers
     * exactly what is sent. Empty userId, missionId or missionInstanceId are left out of both.
     * Example: userId "" and missionId "5" give a map of appName, missionId, timestamp, system and
     * appVersion, with no receiverId. Returns "" if serialization throws.
     */
    private String getNormalRequestJson(String appName, String missionId, String missionInstanceId, String userId) {
        Logger.i(TAG, "setDataToAllView: " + missionId + "     :   " + missionInstanceId + "    :   " + userId);
        InfoInitPostBean infoInitPostBean = new InfoInitPostBean();
        //准备参数的键值对
        HashMap<String, String> infoInitPrams = new HashMap<>();

        //添加appName 参数
        infoInitPrams.put(APP_NAME, appName);
        infoInitPostBean.setAppName(appName);
        //添加接受者id参数
        if (!TextUtils.isEmpty(userId)) {
            infoInitPrams.put(RECEIVER_ID, userId);
            infoInitPostBean.setReceiverId(userId);
        }

        //添加任务id参数
        if (!TextUtils.isEmpty(missionId)) {
            infoInitPrams.put(MISSION_ID, missionId);
            infoInitPostBean.setMissionId(missionId);
        }

        //添加任务实例id
        if (!TextUtils.isEmpty(missionInstanceId)) {
            infoInitPrams.put(MISSION_INSTANCE_ID, missionInstanceId);
            infoInitPostBean.setMissionInstanceId(missionInstanceId);
        }
        //添加时间戳参数
        String timestamp = String.valueOf(System.currentTimeMillis());

        infoInitPrams.put(HttpConstant.TIMESTAMP, timestamp);
        infoInitPostBean.setTimestamp(timestamp);
        //系统属性
        infoInitPrams.put(SYSTEM, KeyConstant.SYSTEM);
        infoInitPostBean.setSystem(KeyConstant.SYSTEM);
        //版本属性
        infoInitPrams.put(APP_VERSION, appVersion);
        infoInitPostBean.setAppVersion(appVersion);
        //拿到生成好的签名
        String sign = null;

        sign = UrlEncryption.getUrl(infoInitPrams);
        infoInitPostBean.setSign(sign);
        //返回json格式的参数

        String postJson = "";
        try {
            postJson = JSON.toJSONString(infoInitPostBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postJson;
    }

    /**
     * Posts the mission request, and each callback first removes the placeholder if it is still
     * attached. On success, the raw json is parsed again to read "code": 200 parses the full bean
     * and calls initNormalView, 120 shows the not-exist prompt, and 11030 shows the
     * unsupported-version prompt. Any other code shows nothing more.
     */
    private void getDataOfNormalFromNet(String getMissionInfoPostJson) {
        Logger.d(TAG, "getDataOfNormalFromNet" + getMissionInfoPostJson);
        Logger.d(TAG, "getDataOfNormalFromNet" + HttpConstant.MISSION_CONTENT);
        try {
            OkHttpManager.getInstance().otherPostAsyncJson(HttpConstant.MISSION_CONTENT, getMissionInfoPostJson, new OtherOkHttpUICallback.ResultCallback<MissionInfoBeanOfNormal>() {
                @Override
                public void onError(Call call, final IOException e) {
                    //移除占位预加载View
                    if (mrlWrapper.indexOfChild(mPreLoadingView) != -1) {
                        mrlWrapper.removeView(mPreLoadingView);
                    }

                    ToastUtils.showToast(getApplicationContext(), "抱歉，数据获取异常，请稍后再试");
                    Logger.d(TAG, "onError: 走了 error ");
                }

                @Override
                public void onSuccess(final MissionInfoBeanOfNormal response, String json) {
                    //移除占位预加载View 显示数据
                    if (mrlWrapper.indexOfChild(mPreLoadingView) != -1) {
                        mrlWrapper.removeView(mPreLoadingView);
                    }

                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        Logger.d(TAG, "onSuccess: " + json);
                        if (jsonObject != null) {
                            int code = jsonObject.getIntValue("code");
                            switch (code) {
                                case 200:
                                    try {
                                        MissionInfoBeanOfNormal infoBeanOfNormal = JSON.parseObject(json, MissionInfoBeanOfNormal.class);
                                        if (infoBeanOfNormal != null) {
                                            initNormalView(infoBeanOfNormal);
                                            Logger.d(TAG, "onSuccess: data " + infoBeanOfNormal.getData());
                                            Logger.d(TAG, "onSuccess: code " + infoBeanOfNormal.getCode());
                                            Logger.d(TAG, "onSuccess: success " + infoBeanOfNormal.isSuccess());
                                        } else {
                                            ToastUtils.showToast(getApplicationContext(), "抱歉，数据获取异常，请稍后再试");
                                            Logger.d(TAG, "onSuccess: infoBeanOfNormal 是空的  ");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToast(getApplicationContext(), "抱歉，数据获取异常，请稍后再试");
                                        Logger.d(TAG, "onSuccess: json 解析 异常  ");
                                    }
                                    break;
                                case 120:
                                    onMissionNotExist();
                                    break;
                                case 11030:
                                    onMissionNotSupportVersion();
                                    break;
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "抱歉，数据获取异常，请稍后再试");
                            Logger.d(TAG, "onSuccess: json obj is null ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d(TAG, "onSuccess: mission info 响应结果是一堆乱七八糟的东西");
                        ToastUtils.showToast(getApplicationContext(), "抱歉，数据获取异常，请稍后再试");
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the unsupported-version prompt, and its dismissal leaves the screen through
     * onExitMissionInfo. The listener is attached after show().
     */
    private void onMissionNotSupportVersion() {
        InfoErrorPrompt infoErrorPrompt = new InfoErrorPrompt(this);
        infoErrorPrompt.setErrorType(InfoErrorPrompt.ERROR_MISSION_NOT_SUPPORT_VERSION);
        infoErrorPrompt.show();
        infoErrorPrompt.setiInfoErrorPromptListener(new InfoErrorPrompt.IInfoErrorPromptListener() {
            @Override
            public void onDismiss() {
                onExitMissionInfo();
            }
        });
    }

    /**
     * Same shape as onMissionNotSupportVersion, but with the mission-not-exist error type.
     */
    private void onMissionNotExist() {
        InfoErrorPrompt infoErrorPrompt = new InfoErrorPrompt(this);
        infoErrorPrompt.setErrorType(InfoErrorPrompt.ERROR_MISSION_NOT_EXIST);
        infoErrorPrompt.show();
        infoErrorPrompt.setiInfoErrorPromptListener(new InfoErrorPrompt.IInfoErrorPromptListener() {
            @Override
            public void onDismiss() {
                onExitMissionInfo();
            }
        });
    }


    /**
     * Expects the loading drawable to be an AnimationDrawable. If the cast or start throws, the
     * exception is printed and animationDrawable may stay null.
     */
    private void startLoadAnimation() {
        try {
            mIv_preLoad.setImageResource(R.drawable.drawablelist_loading);
            animationDrawable = (AnimationDrawable) mIv_preLoad.getDrawable();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rule failures are ignored, so the rule text view keeps whatever it showed before. Success
     * hands the bean to initRuleView.
     */
    private void getDataOfRuleFromNet(final String postJsonParams) {
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.GETMISSION_RULES, postJsonParams, new OkHttpUICallback.ResultCallback<RuleBean>() {
                @Override
                public void onSuccess(final RuleBean ruleBean) {
                    initRuleView(ruleBean, postJsonParams);
                }

                @Override
                public void onError(Call call, final IOException e) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs paramType and one timestamp. The bean is built with a fresh currentTimeMillis, then
     * setTimestamp assigns the signed timestamp string to it.
     */
    private String getRulePostJson() {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("paramType", paramType);
        //添加时间戳参数
        String timestamp = String.valueOf(System.currentTimeMillis());
        mParams.put(HttpConstant.TIMESTAMP, timestamp);
        String sign = UrlEncryption.getUrl(mParams);
        String postJsonParams = "";
        PubField pubField = new PostJsonOfRule(paramType, sign, String.valueOf(System.currentTimeMillis()));
        pubField.setTimestamp(timestamp);
        postJsonParams = JSON.toJSONString(pubField);
        Logger.i(TAG, "getRulePostJson :" + postJsonParams);
        return postJsonParams;
    }

    /**
     * Starts the mission and rule requests one after the other without waiting. Their responses
     * are handled independently, in whatever order they arrive.
     */
    private void setDataToAllView(final String appName, final String missionId, final String missionInstanceId, final String userId) {
        setDataToViewOfNormal(appName, missionId, missionInstanceId, userId);
        setDataToViewOfRule();
        Logger.i(TAG, "setDataToAllView: " + missionId + "     :   " + missionInstanceId + "    :   " + userId);
    }

    private void setDataToViewOfRule() {
        String postJsonParams = getRulePostJson();
        if (postJsonParams != null) {
            getDataOfRuleFromNet(postJsonParams);
        }
    }

    /**
     * Needs both appName and appVersion to be non-empty. Otherwise no request is sent and the
     * placeholder is removed, so the screen does not keep spinning.
     */
    private void setDataToViewOfNormal(String appName, String missionId, String missionInstanceId, String userId) {
        Logger.i(TAG, "setDataToAllView: " + missionId + "     :   " + missionInstanceId + "    :   " + userId);
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appVersion)) {
            String getMissionInfoPostJson = getNormalRequestJson(appName, missionId, missionInstanceId, userId);
            if (getMissionInfoPostJson != null) {
                getDataOfNormalFromNet(getMissionInfoPostJson);
            }
        } else {
            ToastUtils.showToast(getApplicationContext(), "请求参数异常，请稍后再试");
            //移除占位预加载View
            if (mrlWrapper.indexOfChild(mPreLoadingView) != -1) {
                mrlWrapper.removeView(mPreLoadingView);
            }
        }
    }


    /**
     * Applies a mission response. The animation is stopped only when the placeholder is still
     * attached at this point. The type, status and id are stored before initBtnMission and
     * executeMissionFromGZ, because both read those fields. showAwardDialog runs last, over the
     * fully built screen.
     */
    private void initNormalView(MissionInfoBeanOfNormal data) {
        //对View的初始化操作
        //移除占位预加载View显示数据
        if (mrlWrapper != null) {
            if (mrlWrapper.indexOfChild(mPreLoadingView) != -1) {
                animationDrawable.stop();
                mrlWrapper.removeView(mPreLoadingView);
            }
        }
        // A null bean, a false success flag or null data marks the screen as not showing a mission
        // and stops before any view or field changes.
        if (data == null || !data.isSuccess() || data.getData() == null) {
            ToastUtils.showToast(getApplicationContext(), "数据获取异常，请稍后再试");
            isShowMissionInfo = false;
            return;
        }
        isShowMissionInfo = true;
        if (isCreate) {
            isCreate = false;
            sendGetMissionSensors(data);
            setBannerImgInfo(data);
            setMissionName(data);
            setMissionTime(data);
            setMissionAward(data);
            setMissionCount(data);
            setWebViewInfoContent(data);
        }

        setMissionType(data.getData().getMissionType());
        setMissionStatus(data.getData().getStatus());
        setMissionId(data.getData().getId());
        setMissionInfor(data);
        setShareParams(data);
        initBtnMission(data);
        executeMissionFromGZ();

        showAwardDialog();
    }

    /**
     * Builds the property map that doMission later posts with the "take_mission" event.
     * mission_time joins begin and end as "yyyy年MM月dd日-yyyy年MM月dd日" in the default time zone. It
     * is built only on the first load of a creation.
     */
    public void sendGetMissionSensors(MissionInfoBeanOfNormal data) {
        long beginTimeMillis = data.getData().getBeginTime();
        long endTimeMillis = data.getData().getEndTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String beginTime = sdf.format(new Date(beginTimeMillis));
        String endTime = sdf.format(new Date(endTimeMillis));
        mapSensorsGetMission = new HashMap<>();
        mapSensorsGetMission.put("mission_id", "" + data.getData().getId());
        mapSensorsGetMission.put("mission_type", data.getData().getMissionType());
        mapSensorsGetMission.put("mission_name", data.getData().getMissionName());
        mapSensorsGetMission.put("mission_time", beginTime + "-" + endTime);
        Logger.i(TAG, "sendGetMissionSensors   :" + beginTime + "-" + endTime);
    }

    /**
     * Stays null until the first successful mission load calls sendGetMissionSensors.
     */
    Map<String, Object> mapSensorsGetMission;

    /**
     * Replaces the string missionId with the server's numeric id, which later requests then use.
     */
    public void setMissionId(int missionId) {
        this.missionId = String.valueOf(missionId);
    }

    public void setMissionStatus(String missionStatus) {
        this.missionStatus = missionStatus;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    //领取任务第一步
    private void onMissionBtnClicked() {

        //已经登陆过直接发送请求
        if (!TextUtils.isEmpty(userId)) {
            bindMobile(userId);
        } else {
            HallCallBack.OnLoginListener onLoginListener = HallCallBack.getInstance().onLoginListener;
            if (onLoginListener != null) {
                onLoginListener.onLogin("mission_info_activity", this, BitmapUtils.getBitmapGaussBg(this));
                HallCallBack.ILoginResult loginResult = new HallCallBack.ILoginResult() {
                    @Override
                    public void loginResult(String loginUserId) {
                        // A successful login sets the login flag. After the next successful load,
                        // executeMissionFromGZ then taps the button automatically if the mission
                        // is still unreceived.
                        if (!TextUtils.isEmpty(loginUserId)) {
                            userId = loginUserId;
                            setIsFromGZ(true, false);
                        } else {
                            userId = "";
                            missionInstanceId = "";
                        }
                    }
                };
                HallCallBack.getInstance().setLoginResult(loginResult);
            } else {
                ToastUtils.showToast(getApplicationContext(), "哎呀，登录出错啦，请稍后再试");
            }
        }
    }

    /**
     * The sign is computed over userId and the timestamp, then added to the same map, so the GET
     * query carries the values and their signature together.
     */
    private void bindMobile(String userId) {
        //准备参数的键值对
        HashMap<String, String> bindMobileParams = new HashMap<>();

        //添加用户id参数
        bindMobileParams.put(USER_ID, userId);
        //添加时间戳参数
        bindMobileParams.put(HttpConstant.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        //拿到生成好的签名
        String sign = UrlEncryption.getUrl(bindMobileParams);
        bindMobileParams.put(SIGN, sign);
        try {
            OkHttpManager.getInstance().getAsync(HttpConstant.MISSION_INFO_BIND_MOBILE, bindMobileParams, new OkHttpUICallback.ResultCallback<BindMobileBean>() {

                @Override
                public void onError(Call call, final IOException e) {
                    ToastUtils.showToast(getApplicationContext(), "当前网络不可用，请稍后再试");
                }

                @Override
                public void onSuccess(final BindMobileBean bindMobileBean) {
                    // On a successful response, a false data flag hands control to the host's
                    // bind-mobile listener and finishes this screen. A true flag goes on to
                    // doMission.
                    if (bindMobileBean.isSuccess()) {
                        if (bindMobileBean.isData() == false) {
                            HallCallBack.OnBindMobileListener onBindMobileListener = HallCallBack.getInstance().onBindMobileListener;
                            if (onBindMobileListener != null) {
                                onBindMobileListener.onBindMobile("mission_info_activity", MissionInfoActivity.this);
                                overridePendingTransitionEnter();
                                finish();
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "哎呀，绑定手机号失败，请稍后再试");
                            }

                        } else {
//                           根据type做不同的处理行为
                            doMission(missionType, missionStatus);

                        }
                    } else {

                        ToastUtils.showToast(getApplicationContext(), "哎呀，绑定手机号失败，请稍后再试");
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

//  点击完成任务
    private void doMission(String missionType, String missionStatus) {
        // The string "null" means no instance exists yet. That path records the receive events,
        // calls receiveMission and posts "take_mission" with mapSensorsGetMission. Any other
        // status continues an existing mission.
        if (TextUtils.equals(missionStatus, STATUS_NULL)) {
//            点击任务详情页--领取任务
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P02_L1_F03");
            MHStatisticEvent mhStatisticEvent = new MHStatisticEvent("任务详情页----领取任务", "1190818", MHStatisticEvent.MHStatisticsFlag.Event);
            EventBus.getDefault().post(mhStatisticEvent);
            receiveMission(userId, missionId, appName, DeviceUtils.getUniquePsuedoDeviceID(), appVersion);
            SensorsStatistics.postSensorEventStatics("take_mission", mapSensorsGetMission);
        } else {
            continueDoMission(missionType);
            SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P05_L2");
        }
    }

    /**
     * Records the click first, and a failure there is only printed. It then dispatches on the
     * type. FORM, DISCOVER and WELFARE do nothing beyond that record and the statistics event.
     */
    private void continueDoMission(String missionType) {
        try {
            ClickTaskRecord clickTaskRecord = new ClickTaskRecord();
            clickTaskRecord.clickGoTaskRecord(missionId, missionInstanceId, appName, DeviceUtils.getUniquePsuedoDeviceID(), appVersion, KeyConstant.SYSTEM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P05_L2_F00");

        if (TextUtils.equals(missionType, TYPE_NEWER)) {
            MHStatisticEvent mhStatisticEvent = new MHStatisticEvent("任务详情页----邀请分享（参与任务）", "1190819", MHStatisticEvent.MHStatisticsFlag.Event);
            EventBus.getDefault().post(mhStatisticEvent);
            // NEWER needs the storage permissions. When they are missing, only the request is made
            // and nothing is shared.
            if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                permissionChecker.requestPermissions();
            } else {
//                分享素材
                if (!TextUtils.isEmpty(shareImgUrl)) {
                    try {
                        ShareIconUtil.storeShareIcon(getApplicationContext(), shareImgUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
//                分享
                inviteShare();
            }
        } else if (TextUtils.equals(missionType, TYPE_FORM)) {

        } else if (TextUtils.equals(missionType, TYPE_DISCOVER)) {

        } else if (TextUtils.equals(missionType, TYPE_WELFARE)) {

        } else if (TextUtils.equals(missionType, TYPE_VIDEO)) {
//            埋点事件：任务详情_前往完成_广告
            MHStatisticEvent mhStatisticEvent = new MHStatisticEvent("任务详情页----去完成（广告任务）", "1190821", MHStatisticEvent.MHStatisticsFlag.Event);
            EventBus.getDefault().post(mhStatisticEvent);
//            0-外链,1-内链
            if (TextUtils.equals(linkType, "0")) {
                if (!TextUtils.isEmpty(link)) {
                    Uri uri = Uri.parse(link);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException anfe) {
                        ToastUtils.showToast(getApplicationContext(), "哎呀，广告任务跳转失败啦。。。");
                        return;
                    }
                    onDoingADMission();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "哎呀，广告任务跳转失败啦。。。");
                }
            } else if (TextUtils.equals(linkType, "1")) {

                // An http link opens AdvertiseActivity, and a static callback reports progress
                // once that screen signals success.
                if (!TextUtils.isEmpty(link) && HttpUtils.isHttpLink(link)) {
                    Intent intent = new Intent(this, AdvertiseActivity.class);
                    intent.putExtra(KeyConstant.art_inner_ad, link);
                    startActivity(intent);
//                    接受内部广告任务播放结束状态
                    IInfoManager.setiInnerADSuccess(new IInfoManager.IInnerADSuccess() {
                        @Override
                        public void onInnerADSuccess() {
                            onDoingADMission();
                        }
                    });
                } else {
                    //如果link字段不是http开头的，则它是别的app的scheme部分
                    //拼接相应字段打开对应app
                    String scheme = new StringBuffer("ArtCamera://open=").append(link).toString().trim();
                    MHInteractTask mhInteractTask = new MHInteractTask(scheme, 1, this);
                    EventBus.getDefault().post(mhInteractTask);
                    //广告任务完成状态通知后台
                    onDoingADMission();
                }
            }
        } else if (TextUtils.equals(missionType, TYPE_EXPAND)) {
            MHStatisticEvent mhStatisticEvent = new MHStatisticEvent("任务详情页----去完成（互动任务）", "1190820", MHStatisticEvent.MHStatisticsFlag.Event);
            EventBus.getDefault().post(mhStatisticEvent);
            // EXPAND needs a host-registered starter, which receives itemId and searchKey from the
            // last load.
            if (HallCallBack.getInstance().getMissionExpandStarting() != null) {
                Logger.i(TAG, "continueDoMission: " + itemId + "      : " + searchKey);
                HallCallBack.getInstance().getMissionExpandStarting().onExpandStarting(itemId, searchKey, this);
            } else {
                ToastUtils.showToast(getApplicationContext(), "抱歉，打开互动任务失败，请稍后再试");
            }

        } else if (TextUtils.equals(missionType, TYPE_CPA)) {

            MHStatisticEvent mhStatisticEvent = new MHStatisticEvent("任务详情页----去完成（CPA）", "1190822", MHStatisticEvent.MHStatisticsFlag.Event);
            EventBus.getDefault().post(mhStatisticEvent);
            // For CPA, http links open through ACTION_VIEW. Any other non-empty link is treated as
            // a store id and passed to openMarket.
            if (!TextUtils.isEmpty(link)) {
                if (HttpUtils.isHttpLink(link)) {
                    Uri uri = Uri.parse(link);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException anfe) {
                        ToastUtils.showToast(getApplicationContext(), "哎呀，链接跳转失败啦...");
                    }
                } else {
                    openMarket(link);
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), "哎呀，链接为空，跳转失败啦...");
            }
            Logger.e(TAG, "continueDoMission: missionId = " + missionId + " ; link = " + link);
        }else if (TextUtils.equals(TYPE_MATERIAL,missionType)){
            // Keeps a helper bound to the current user and instance, so onResume and
            // onExitMissionInfo can ask whether the profile is complete. An empty-scheme task of
            // type 3 is then posted to the host.
            materialUtil = new CompleteUserMaterialUtil(userId, missionInstanceId);

            MHInteractTask mhInteractTask = new MHInteractTask("", 3, this);
            EventBus.getDefault().post(mhInteractTask);
        }
    }

    /**
     * Without a missionInstanceId there is nothing to report against, so the call is skipped.
     */
    private void onDoingADMission() {
        if (TextUtils.isEmpty(missionInstanceId)) {
            return;
        }
        TellIsReadAdMission tellIsReadAdMission = new TellIsReadAdMission();
        tellIsReadAdMission.doingAdMission(userId, missionInstanceId);
    }

    private void openMarket(String link) {
        Uri uri = Uri.parse("market://details?id=" + link.trim());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            ToastUtils.showToast(getApplicationContext(), "尚未安装应用市场");
        }
    }

    private void inVisibleAwardView() {
        mtv_Cash_Amount.setVisibility(View.GONE);
        mtv_Integration_Amount.setVisibility(View.GONE);
        mtv_Coupon_Amount.setVisibility(View.GONE);
    }


    /**
     * Award type 2 shows points with "分" and type 3 shows cash with "元", and only for amounts
     * above 0. Example: type 3 with amount 5 shows "5元". Other types change nothing, so the coupon
     * view stays hidden.
     */
    private void initAwardView(int awardTypeParams, MissionInfoBeanOfNormal.DataBean.AwardRuleBean awardRuleBean) {
        if (awardTypeParams == 2 && awardRuleBean.getAmount() > 0) {
            mtv_Integration_Amount.setVisibility(View.VISIBLE);
            mtv_Integration_Amount.setText(awardRuleBean.getAmount() + "分");
        }
        if (awardTypeParams == 3 && awardRuleBean.getAmount() > 0) {
            mtv_Cash_Amount.setVisibility(View.VISIBLE);
            mtv_Cash_Amount.setText(awardRuleBean.getAmount() + "元");
        }
    }

    /**
     * 展示奖励
     */
    private void showAwardDialog() {
        // Cleared after showing, because initNormalView runs on every resume and the prompt must
        // appear only once per intent.
        if (isHasAward) {
            RewardPrompt mRewardPrompt = new RewardPrompt(this);
            mRewardPrompt.show();
            mRewardPrompt.setReward(cashRecord, scoreRecord);
            isHasAward = false;
        }
    }

    //领取任务
    private void receiveMission(String receiverId, String missionId, String appName, String deviceId, String appVersion) {

//添加接受者id
        HashMap<String, String> infoInitPrams = new HashMap<>();
        infoInitPrams.put(SYSTEM, KeyConstant.SYSTEM);
//添加任务id参数
        infoInitPrams.put(MISSION_ID, String.valueOf(missionId));
        infoInitPrams.put(APP_NAME, appName);
        infoInitPrams.put(RECEIVER_ID, receiverId);
        infoInitPrams.put(DEVICE_ID, deviceId);
        infoInitPrams.put(APP_VERSION, appVersion);

//添加时间戳参数
        String timestamp = String.valueOf(System.currentTimeMillis());
        infoInitPrams.put(HttpConstant.TIMESTAMP, timestamp);

//拿到生成好的签名
        String sign = UrlEncryption.getUrl(infoInitPrams);
        String json = "";
        PubField pubField = new ReceiveMissionPostBean(Integer.valueOf(receiverId), Integer.valueOf(missionId), appName, sign, KeyConstant.SYSTEM, deviceId, appVersion);
        pubField.setTimestamp(timestamp);
        json = JSON.toJSONString(pubField);
        Logger.i(TAG, "receiveMission: " + json);
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSION_INFO_CREATE_MISSION_INSTANCE, json, new OkHttpUICallback.ResultCallback<ReceiveMissionBean>() {
                @Override
                public void onError(Call call, final IOException e) {
                    ToastUtils.showToast(getApplicationContext(), "当前网络不可用，请稍后再试");
                }

                @Override
                public void onSuccess(final ReceiveMissionBean receiveMissionBean) {
                    if (receiveMissionBean != null) {

                        //成功时设置如下成员变量
                        //1.missionStatus 2.missionInstanceId 3.button状态
                        if (!receiveMissionBean.isSuccess()) {
                            receiveMissionFailed(receiveMissionBean);
                        }
                        if (receiveMissionBean.isSuccess() && receiveMissionBean.getData() != null) {
                            if (receiveMissionBean.getData().getMissionInstanceId() != -1) {
                                missionInstanceId = String.valueOf(receiveMissionBean.getData().getMissionInstanceId());
                            }
                            onMissionReceived(receiveMissionBean.getData().getMissionInstanceId(), receiveMissionBean.getData().getStatus());
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "领取任务失败啦，请稍后再试");
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务领取失败
     *
     * @param receiveMissionBean
     */
    private void receiveMissionFailed(ReceiveMissionBean receiveMissionBean) {
        if (receiveMissionBean != null) {

            if (TextUtils.equals(missionType, "MATERIAL")) {
                if (receiveMissionBean.getCode() == 11028) {
                    InfoErrorPrompt infoErrorPrompt = new InfoErrorPrompt(this);
                    infoErrorPrompt.setErrorType(InfoErrorPrompt.ERROR_RECEIVE_MISSION_MATERIAL_COMPLETED);
                    infoErrorPrompt.show();
                    infoErrorPrompt.setiInfoErrorPromptListener(null);
                } else if (receiveMissionBean.getCode() == 11022) {
                    InfoErrorPrompt infoErrorPrompt = new InfoErrorPrompt(this);
                    infoErrorPrompt.setErrorType(InfoErrorPrompt.ERROR_RECEIVE_MISSION_REPEAT);
                    infoErrorPrompt.show();
                    infoErrorPrompt.setiInfoErrorPromptListener(null);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "哎呀,领取任务出错啦，请稍后再试");
                }
            } else {
                if (receiveMissionBean.getCode() == 11022) {
                    InfoErrorPrompt infoErrorPrompt = new InfoErrorPrompt(this);
                    infoErrorPrompt.setErrorType(InfoErrorPrompt.ERROR_RECEIVE_MISSION_REPEAT);
                    infoErrorPrompt.show();
                    infoErrorPrompt.setiInfoErrorPromptListener(null);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "哎呀,领取任务出错啦，请稍后再试");
                }

            }

            //设置按钮状态
            choiceShowWhichStatus(true, false, false);
            mBtnReceiveDone.setText("领取任务");
            mBtnReceiveDone.setEnabled(true);
            mBtnReceiveDone.setTextColor(Color.parseColor("#ffffffff"));
            mRlButtonAbove.setVisibility(View.GONE);
        }
    }

    //领取完成
    private void onMissionReceived(int missionInstanceId, String status) {
        if (TextUtils.equals(status, "PROCESSING")) {
            onMissionReceiving();
        }
        if (!TextUtils.equals(String.valueOf(missionInstanceId), "-1")) {
            missionStatus = STATUS_RUNNING;
            makeShareHtmlUrl(missionInstanceId);
            mBtnReceiveDone.setEnabled(true);
            //恢复可点击时的样式
            mBtnReceiveDone.setTextColor(Color.parseColor("#ffffffff"));
            mRlButtonAbove.setVisibility(View.GONE);
            // In the upload layout, the upload-done button takes the invite or complete label.
            // Otherwise that label goes on the single receive button.
            if (isUpload) { //按钮为上传+去参加按钮
                choiceShowWhichStatus(false, false, true);
                //判断任务按钮是否可完成
                if (isFinish) {
                    mBtnUpload.setEnabled(true);

                } else {
                    mBtnUpload.setEnabled(true);
                }
                if (TextUtils.equals(missionType, TYPE_NEWER)) {
                    mBtnUploadDone.setText("邀请分享");
                } else {
                    mBtnUploadDone.setText("去完成");
                }


            } else {  //只有去参加一个按钮
                choiceShowWhichStatus(true, false, false);
                //这里只有去参加一个状态 不需要做完成按钮状态处理
                if (TextUtils.equals(missionType, TYPE_NEWER)) {
                    mBtnReceiveDone.setText("邀请分享");
                } else {
                    mBtnReceiveDone.setText("去完成");
                }
            }

        }
    }

    /**
     * Greys the button, shows the tap-blocking mask and schedules the retry message. Each retry
     * that again returns PROCESSING schedules another one, one second later.
     */
    private void onMissionReceiving() {
        mBtnReceiveDone.setEnabled(false);
        mBtnReceiveDone.setText("领取中...");
        mRlButtonAbove.setVisibility(View.VISIBLE);
        mBtnReceiveDone.setTextColor(Color.parseColor("#66ffffff"));
        mHandler.sendEmptyMessageDelayed(UPDATE_BTN_STATE_RECEIVE_MISSION, 1000);
    }

    /*
*设置任务状态等相关信息
* */
    private void choiceShowWhichStatus(boolean showReceive, boolean showStatusDesc, boolean showUpload) {
        if (showReceive) {
            mRlReceiveDoneWrapper.setVisibility(View.VISIBLE);
            mRlStatusDescWrapper.setVisibility(View.GONE);
            mLLUploadWrapper.setVisibility(View.GONE);
        }
        if (showStatusDesc) {
            mRlReceiveDoneWrapper.setVisibility(View.GONE);
            mRlStatusDescWrapper.setVisibility(View.VISIBLE);
            mLLUploadWrapper.setVisibility(View.GONE);
        }
        if (showUpload) {
            mRlReceiveDoneWrapper.setVisibility(View.GONE);
            mRlStatusDescWrapper.setVisibility(View.GONE);
            mLLUploadWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The window is inclusive: begin ≤ now ≤ end uses the status. Each status has its own
     * independent check and the status strings differ, so at most one branch runs. An unknown
     * status leaves the button area as it was before.
     */
    private void initBtnMission(final MissionInfoBeanOfNormal missionInfoBeanOfNormal) {
        long beginTime = missionInfoBeanOfNormal.getData().getBeginTime();
        long endTime = missionInfoBeanOfNormal.getData().getEndTime();
        long curenttime = System.currentTimeMillis();
        if (beginTime <= curenttime && endTime >= curenttime) {

            //用户没领取任务即任务状态为null时
            if (TextUtils.equals(missionStatus, STATUS_NULL)) {
                choiceShowWhichStatus(true, false, false);
                mBtnReceiveDone.setText("领取任务");

            }

            //曾经参与的任务 状态为WAITING
            if (TextUtils.equals(missionStatus, STATUS_WAITING)) {

                if (!isUpload) {
                    if (TextUtils.equals(missionType, TYPE_MATERIAL)) {
                        choiceShowWhichStatus(false, true, false);
                        mTvStatusDesc.setText("任务结果待审核中");
                        mTvStatusDesc.setTextColor(Color.parseColor("#ffffc433"));
                    } else {
                        choiceShowWhichStatus(true, false, false);
                        mBtnReceiveDone.setEnabled(true);
                        mBtnReceiveDone.setBackgroundColor(Color.parseColor("#ff4781e4"));
                        if (TextUtils.equals(missionType, TYPE_NEWER)) {
                            mBtnReceiveDone.setText("邀请分享");
                        } else {
                            mBtnReceiveDone.setText("去完成");
                        }
                    }

                } else {
                    choiceShowWhichStatus(false, true, false);
                    mTvStatusDesc.setText("任务结果待审核中");
                    mTvStatusDesc.setTextColor(Color.parseColor("#ffffc433"));
                }
            }

            //曾经参与的任务 状态为SUCCESS
            if (TextUtils.equals(missionStatus, STATUS_SUCCESS)) {
                choiceShowWhichStatus(false, true, false);
                mTvStatusDesc.setText("任务已完成");
            }
            //曾经参与的任务 状态为OFFLINE
            if (TextUtils.equals(missionStatus, STATUS_OFFLINE)) {
                choiceShowWhichStatus(false, true, false);
                mTvStatusDesc.setText("任务已结束");
                mRlStatusDescWrapper.setBackgroundColor(Color.parseColor("#ff666666"));
            }

            //曾经参与的任务 状态为RUNNING
            if (TextUtils.equals(missionStatus, STATUS_RUNNING)) {

                // showUpload is applied first and then replaced by the status text once a proof
                // has been uploaded, so the final state matches isUploaded.
                if (isUpload) {
                    choiceShowWhichStatus(false, false, true);
                    if (isUploaded) { //如果上传过 则按钮显示为 未审核状态
                        choiceShowWhichStatus(false, true, false);
                        mTvStatusDesc.setText("任务结果待审核中");
                        mTvStatusDesc.setTextColor(Color.parseColor("#ffffc433"));
                    } else {
                        if (isFinish) {
                            mBtnUpload.setEnabled(true);

                        } else {
                            mBtnUpload.setEnabled(true);
                        }
                        if (TextUtils.equals(missionType, TYPE_NEWER)) {
                            mBtnUploadDone.setText("邀请分享");
                        } else {
                            mBtnUploadDone.setText("去完成");
                        }
                    }

                } else {
                    choiceShowWhichStatus(true, false, false);
                    mBtnReceiveDone.setEnabled(true);
                    mBtnReceiveDone.setBackgroundColor(Color.parseColor("#ff4781e4"));
                    if (TextUtils.equals(missionType, TYPE_NEWER)) {
                        mBtnReceiveDone.setText("邀请分享");
                    } else {
                        mBtnReceiveDone.setText("去完成");
                    }
                }


            }

            //曾经参与的任务 状态为FAIL
            if (TextUtils.equals(missionStatus, STATUS_FAIL)) {
                // FAIL is laid out exactly like RUNNING, so a failed mission can be continued or
                // have proof uploaded again.
                if (isUpload) {
                    choiceShowWhichStatus(false, false, true);
                    if (isUploaded) { //如果上传过 则按钮显示为 未审核状态
                        choiceShowWhichStatus(false, true, false);
                        mTvStatusDesc.setText("任务结果待审核中");
                        mTvStatusDesc.setTextColor(Color.parseColor("#ffffc433"));
                    } else {
                        if (isFinish) {
                            mBtnUpload.setEnabled(true);

                        } else {
                            mBtnUpload.setEnabled(true);
                        }
                        if (TextUtils.equals(missionType, TYPE_NEWER)) {
                            mBtnUploadDone.setText("邀请分享");
                        } else {
                            mBtnUploadDone.setText("去完成");
                        }
                    }

                } else {
                    choiceShowWhichStatus(true, false, false);
                    mBtnReceiveDone.setEnabled(true);
                    mBtnReceiveDone.setBackgroundColor(Color.parseColor("#ff4781e4"));
                    if (TextUtils.equals(missionType, TYPE_NEWER)) {
                        mBtnReceiveDone.setText("邀请分享");
                    } else {
                        mBtnReceiveDone.setText("去完成");
                    }
                }

            }


        } else {
            // Outside the window only the status text shows. A future begin gives the not-started
            // text in blue; a past end gives the ended text on grey.
            choiceShowWhichStatus(false, true, false);
            if (beginTime > curenttime) {
                mTvStatusDesc.setText("尚未开始敬请期待");
                mTvStatusDesc.setTextColor(Color.parseColor("#ff4781e4"));
            }
            if (endTime < curenttime) {
                mTvStatusDesc.setText("任务已结束");
                mTvStatusDesc.setTextColor(Color.parseColor("#ffffffff"));
                mRlStatusDescWrapper.setBackgroundColor(Color.parseColor("#ff666666"));
            }
        }
    }

    /**
     * Caches the link fields and flags that continueDoMission, onClick and initBtnMission read.
     * They are refreshed on every successful load.
     */
    private void setMissionInfor(MissionInfoBeanOfNormal data) {
        // 0-外链,1-内链
        linkType = data.getData().getLinkType();
        link = data.getData().getLink();
        index = data.getData().getIndex();
        template = data.getData().getTemplate();
        itemId = data.getData().getItemId();
        searchKey = data.getData().getSearchKey();
        isUpload = data.getData().isIsUpload();
        isFinish = data.getData().isIsFinish();
        isUploaded = data.getData().isIsUploaded();
    }


    /**
     * Handles three independent extras in a fixed order, so later ones win. For example, when both
     * the login and bind extras are present, setIsFromGZ(false, true) clears the login flag set
     * just before.
     */
    private void getIntentParams(Intent intentAddress) {
        //1.带着任务信息打开
        if (intentAddress.hasExtra("data")) {
            //数据从意图中获取 所以需要覆盖掉从sp中获取的数据
            setIsFromGZ(false, false);
            // The "data" bundle resets both auto-continue flags and supplies the ids, the version,
            // the return tag and the reward amounts shown by showAwardDialog.
            Bundle intentBundle = intentAddress.getBundleExtra("data");
            String appName = intentBundle.getString("appName");
            String userId = intentBundle.getString("userId");
            String missionId = intentBundle.getString("missionId");
            String missionInstanceId = intentBundle.getString("missionInstanceId");
            String activityTag = intentBundle.getString("mission_activity_tag");
            appVersion = intentBundle.getString("appVersion");
            if (TextUtils.equals(activityTag, "mission_hall_activity")) {
//                任务详情页（任务广场）  q
                SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P02_L1");
            } else {
//                任务详情页（任务记录）  q
                SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P09_L11");
//                任务记录点击任务详情q
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P09_L11_F01");
            }

            this.scoreRecord = intentBundle.getInt("score");
            this.cashRecord = intentBundle.getInt("mh_cash");
            this.isHasAward = intentBundle.getBoolean("hasLog");
            Logger.i(TAG, "getIntentParams: isHasAward1" + isHasAward);


            this.appName = appName;
            this.userId = userId;
            this.missionId = missionId;
            //针对老接口如果instanceId等于-1 则为不合法字符串 可以不做保存
            if (!TextUtils.equals(missionInstanceId, "-1")) {
                this.missionInstanceId = missionInstanceId;
            }
            this.activityTag = activityTag;
            Logger.d(TAG, "getIntentParams: activityTag = " + activityTag);
        }


        //2.是带着相应用户信息从完善登陆页面返回
        if (intentAddress.hasExtra("mh_login_userid")) {
            userId = intentAddress.getStringExtra("mh_login_userid");

            //标记已经是从完善登陆页面完善登陆成功返回的
            setIsFromGZ(true, false);
        }

        // A bind result stores the success flag, replaces userId only with a non-empty id, and
        // marks the bind flag for executeMissionFromGZ.
        if (intentAddress.hasExtra("mh_bindmobile_bundle_key")) {
            Bundle bundleExtra = intentAddress.getBundleExtra("mh_bindmobile_bundle_key");
            isBindMobileSuccess = bundleExtra.getBoolean("mh_bindmobile_success");
            if (!TextUtils.isEmpty(bundleExtra.getString("mh_bindmobile_userid"))) {
                userId = bundleExtra.getString("mh_bindmobile_userid");
            }
            setIsFromGZ(false, true);
        }


    }

    private boolean isBindMobileSuccess;

    /**
     * Sets both auto-continue flags at once; executeMissionFromGZ reads them after the next
     * successful load.
     */
    private void setIsFromGZ(boolean isFromLoginGZ, boolean isFromBindGZ) {
        setIsFromLoginGZ(isFromLoginGZ);
        setIsFromBindGZ(isFromBindGZ);
    }

    private boolean isFromLoginGZ;
    private boolean isFromBindGZ;

    private void setIsFromBindGZ(boolean isFromBindGZ) {
        this.isFromBindGZ = isFromBindGZ;
    }

    private void setIsFromLoginGZ(boolean isFromLoginGZ) {
        this.isFromLoginGZ = isFromLoginGZ;
    }

    private boolean getIsFromLoginGZ() {
        return isFromLoginGZ;
    }

    private boolean getIsFromBindGZ() {
        return isFromBindGZ;
    }

    /**
     * Runs after every successful load. Each flag is cleared whether or not it acts, so it fires
     * at most once. It taps the mission button only when the user or binding is now present and
     * the status is still "null".
     */
    private void executeMissionFromGZ() {

        if (getIsFromLoginGZ()) {
            if (TextUtils.isEmpty(userId)) {
                setIsFromLoginGZ(false);
            } else {
                setIsFromLoginGZ(false);
                //只有再曾经没有领取过任务的情况下即missionstatus 为nil时 可以自动帮助用户领取
                //否则就是充当没有登录过时的处理逻辑
                if (TextUtils.equals(missionStatus, STATUS_NULL)) {
                    onMissionBtnClicked();
                }
            }
        }

        if (getIsFromBindGZ()) {
            if (!isBindMobileSuccess) {
                setIsFromBindGZ(false);
            } else {
                setIsFromBindGZ(false);
                if (TextUtils.equals(missionStatus, STATUS_NULL)) {
                    onMissionBtnClicked();
                }
            }
        }
    }


    /**
     * Goes through the award rules and skips null entries; a null list shows no award.
     */
    private void setMissionAward(MissionInfoBeanOfNormal data) {
        List<MissionInfoBeanOfNormal.DataBean.AwardRuleBean> awardRuleBean = data.getData().getAwardRule();
        if (awardRuleBean != null) {
            for (MissionInfoBeanOfNormal.DataBean.AwardRuleBean rule : awardRuleBean) {
                if (rule != null) {
                    initAwardView(rule.getAwardType(), rule);
                }
            }
        }

    }

    private void setMissionCount(MissionInfoBeanOfNormal data) {


        // Example: availableCount 3 shows "剩余 3 名".
        int totalCount = data.getData().getTotalSnapshot();
        int remainingCount = data.getData().getAvailableCount();
        tv_missionRemainTask.setText("剩余 " + remainingCount + " 名");
    }


    //构建webview内容 并设置到webview
    private void setWebViewInfoContent(MissionInfoBeanOfNormal data) {
        // WebViewManager renders the content list into mRLWebWrapper; initNormalView calls this
        // only on the first load.
        WebViewManager webViewManager = new WebViewManager(this, mRLWebWrapper, data.getData().getContentList());
        webViewManager.setContentToWebView();
    }

    private void setMissionTime(MissionInfoBeanOfNormal data) {
        long beginTime = data.getData().getBeginTime();
        long endTime = data.getData().getEndTime();
        Logger.i(TAG, "TIME>>>>" + beginTime + ">>>>" + endTime);
        // Example: a begin and end on the same calendar day show as two identical "yyyy.MM.dd"
        // dates around "-", formatted in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");//注意MM是月份
        String beginTimeString = sdf.format(new Date(beginTime));
        String endTimeString = sdf.format(new Date(endTime));
        tv_missionDate.setText("时间 " + beginTimeString + "-" + endTimeString);
    }

    private void setMissionName(MissionInfoBeanOfNormal data) {
        String missionName = data.getData().getMissionName();
        tv_MissionName.setText(missionName);
    }

    private void setBannerImgInfo(MissionInfoBeanOfNormal data) {
        if (data != null && data.getData() != null) {
            if (!TextUtils.isEmpty(data.getData().getPic())) {
                // Loads the banner with the application context, so the request is not bound to
                // this activity's lifecycle.
                Glide.with(getApplicationContext()).load(data.getData().getPic()).into(miv_Banner_Info);
                Logger.e(TAG, "setBannerImgInfo: banner img url = " + data.getData().getPic());
            }
        }
    }

    /**
     * Stores the share texts and icon URL. The server's instance id replaces the field only when
     * it is not -1. The invite link and share-all link are built from the server's own id.
     * Example: id 42 gives INFO_MISSION_SHARE_ALL_PAGE + "?missionId=42&appToken=art_camera".
     */
    private void setShareParams(MissionInfoBeanOfNormal data) {
        String appHtmlUrl = data.getData().getAppHtmlUrl();
        String shareDesc = data.getData().getShareDesc();
        String shareTitle = data.getData().getShareTitle();
        String shareIcon = data.getData().getShareIcon();
        Logger.i(TAG, "setShareParams: appHtmlUrl = " + appHtmlUrl + " shareDesc = " + shareDesc + " shareTitle = " + shareTitle + " shareIcon = " + shareIcon);
        int missionInstanceId = data.getData().getMissionInstanceId();
        this.appHtmlUrl = appHtmlUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareImgUrl = shareIcon;
        if (!TextUtils.equals(String.valueOf(missionInstanceId), "-1")) {
            this.missionInstanceId = String.valueOf(missionInstanceId);
        }

        // Receives the raw server value; for -1, makeShareHtmlUrl keeps any earlier
        // shareLinkedUrl.
        makeShareHtmlUrl(missionInstanceId);
        mMissionName = data.getData().getMissionName();
        this.missionId = String.valueOf(data.getData().getId());
        mInfoShareAllHtmlUrl = makeInfoShareAllHtmlUrl(missionId, "art_camera");
    }

    private String makeInfoShareAllHtmlUrl(String missionId, String appToken) {
        StringBuilder stringBuilder = new StringBuilder(HttpConstant.INFO_MISSION_SHARE_ALL_PAGE);
        String params = "?missionId=" + missionId + "&appToken=" + appToken;
        stringBuilder.append(params);
        return stringBuilder.toString();
    }

    /**
     * Needs appHtmlUrl from a previous setShareParams, so the call in onMissionReceived has an
     * effect only after a load. Example: appHtmlUrl "h" and id 7 give "h?missionInstanceId=7".
     */
    private void makeShareHtmlUrl(int missionInstanceId) {

        if (appHtmlUrl != null && !(missionInstanceId == -1)) {
            StringBuilder stringBuilder = new StringBuilder(appHtmlUrl);
            String params = "?missionInstanceId=" + missionInstanceId;
            stringBuilder.append(params);
            shareLinkedUrl = stringBuilder.toString();
        }
    }

    /**
     * The share bean uses the cached title, description, stored icon path and shareLinkedUrl.
     * shareLinkedUrl is still null if no instance link was ever built.
     */
    private void inviteShare() {
//        邀请分享
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show();
        ShareValueHZCommon shareValueHZCommon = new ShareValueHZCommon(shareTitle, shareDesc, ShareIconUtil.getShareIconPath(getApplicationContext()), shareLinkedUrl);
        shareDialog.setView(getWindow().getDecorView()).setShareBean(shareValueHZCommon).setSensorsMissionId(missionId);

    }


    private void startPickPhoto() {
        // At most 9 photos in a 3-column grid, without a camera tile; the selection returns
        // through onActivityResult.
        new PickPhotoView.Builder(this).setPickPhotoSize(9).setShowCamera(false).setSpanCount(3).setType(true).start();
    }

    private void onPickPhotoFinished(ArrayList<String> list) {
        PhotoUploadDialog photoUploadDialog = new PhotoUploadDialog(this);
        photoUploadDialog.show();
        // String.valueOf turns null fields into the string "null". A successful upload switches
        // the screen to the review-pending state.
        photoUploadDialog.startPhotoUpload(list, String.valueOf(missionInstanceId), String.valueOf(userId), String.valueOf(missionId), appName);
        photoUploadDialog.setOnPhotoUploadSuccessListener(new PhotoUploadDialog.OnPhotoUploadSuccessListener() {
            @Override
            public void onPhotoUploadSuccess() {
                setUploadedPhotoWaitingStatus();
            }
        });

    }

    /**
     * Changes only local state and views, and the next successful load replaces them with the
     * server's status.
     */
    private void setUploadedPhotoWaitingStatus() {
        missionStatus = STATUS_WAITING;
        choiceShowWhichStatus(false, true, false);
        mTvStatusDesc.setText("任务结果待审核中");
        mTvStatusDesc.setTextColor(Color.parseColor("#fffdc534"));
    }

    /**
     * Queries materialUtil with empty callbacks, then picks a destination by activityTag. The hall
     * tag restarts HallActivity with the user and app fields. The record tag opens
     * MissionRecordActivity. The external tag calls the host's exit hook. Any other tag just
     * finishes.
     */
    private void onExitMissionInfo() {

        if (materialUtil!=null){
            materialUtil.getUserInfoCompleted(new CompleteUserMaterialUtil.IUserMateriaCompleted() {
                @Override
                public void onSuccessCompleted() {

                }

                @Override
                public void onFailedCompleted() {

                }
            });
        }

        if (TextUtils.equals(activityTag, "mission_hall_activity")) {
//            任务详情页（任务广场）  P320_B01_M85_P02_L1_F01
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P02_L1_F01");
            Bundle missionHallActivityIntentBundle = new Bundle();
            //missionhall
            missionHallActivityIntentBundle.putString("userId", this.userId);
            missionHallActivityIntentBundle.putString("appName", this.appName);
            missionHallActivityIntentBundle.putString("mission_activity_tag", "mission_info_activity");
            missionHallActivityIntentBundle.putString("appVersion", appVersion);
            Intent missionHallActivityIntent = new Intent(this, HallActivity.class);
            missionHallActivityIntent.putExtra("mission_info_to_other_activity_intent_bundle_key", missionHallActivityIntentBundle);
            startActivity(missionHallActivityIntent);

            overridePendingTransitionExit();
            finish();
            destroyWebView();
        } else if (TextUtils.equals(activityTag, "mission_record_activity")) {
//            任务记录页  "P320_B01_M85_P09_L11_F00"
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P09_L11_F00");
            Logger.i(TAG, "onExitMissionInfo: ----------------mh_back_normal to record------------");
            Intent missionRecordActivityIntent = new Intent(this, MissionRecordActivity.class);
            startActivity(missionRecordActivityIntent);
            overridePendingTransitionExit();
            finish();
            destroyWebView();
        } else if (TextUtils.equals(activityTag, "mh_external_open_info")) {
            HallCallBack.IMHExit mIMHExit = HallCallBack.getInstance().mIMHExit;
            if (mIMHExit != null) {
                mIMHExit.onMHExit();
            }
            try {
                finish();
                overridePendingTransitionExit();
                destroyWebView();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            finish();
            destroyWebView();
            Logger.d(TAG, "onExitMissionInfo: activityTag = " + activityTag);
        }

    }

    /**
     * Saves the current request fields as JSON under "mission_info_activity", which
     * getRequestParamsFormSP reads on the next creation.
     */
    private void storeParamsBeforeFinish() {
        MissionStoreSPParams missionStoreSPParams = new MissionStoreSPParams(this.userId, this.appName, this.missionId, this.missionInstanceId, this.activityTag, 0, appVersion);
        String jsonString = JSON.toJSONString(missionStoreSPParams);
        SharePreferenceUtil.saveData(this, "mission_info_activity", jsonString);
    }

    private void getRequestParamsFormSP() {
        // When parsing yields no object, the fields keep their current values. A stored instance
        // id of "-1" is likewise not applied.
        String jsonString = (String) SharePreferenceUtil.getData(this, "mission_info_activity", "");
        MissionStoreSPParams missionStoreSPParams = JSON.parseObject(jsonString, MissionStoreSPParams.class);
        if (missionStoreSPParams != null) {
            this.activityTag = missionStoreSPParams.getActivityTag();
            Logger.d(TAG, "getRequestParamsFormSP: activityTag = " + activityTag);
            this.appName = missionStoreSPParams.getAppName();
            this.missionId = missionStoreSPParams.getMissionId();
            this.userId = missionStoreSPParams.getReceiverId();
            this.appVersion = missionStoreSPParams.getAppVersion();
            if (!TextUtils.equals(missionStoreSPParams.getMissionInstanceId(), "-1")) {
                this.missionInstanceId = missionStoreSPParams.getMissionInstanceId();
            }
        }
    }


    /**
     * Signs userId and a timestamp, then posts the numeric userId with that signature. An empty
     * userId sends nothing, and both outcomes are only logged.
     */
    @Deprecated
    private void transferToJoinMission(String userId) {
        HashMap<String, String> bindMobileParams = new HashMap<>();
        bindMobileParams.put(USER_ID, userId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        bindMobileParams.put(HttpConstant.TIMESTAMP, timestamp);
        //拿到生成好的签名
        String sign = UrlEncryption.getUrl(bindMobileParams);
        if (!TextUtils.isEmpty(userId)) {

            int userIdParams = Integer.valueOf(userId);
            PubField postJsonBean = new TransferToJoinMissionBean(userIdParams, sign);
            postJsonBean.setTimestamp(timestamp);
            String json = JSON.toJSONString(postJsonBean);
            Logger.i(TAG, "transferToJoinMission: jsonString = " + json + " ; baseurl = " + HttpConstant.MISSION_INFO_APPEND_CHEAT_TO_INSTANCE);
            try {
                OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSION_INFO_APPEND_CHEAT_TO_INSTANCE, json, new OkHttpUICallback.ResultCallback<TransferToJoinMission>() {
                    @Override
                    public void onError(Call call, final IOException e) {
                        Logger.i(TAG, "transferToJoinMission  -----------------  onError:  fail");
                    }

                    @Override
                    public void onSuccess(final TransferToJoinMission transferToJoinMission) {
                        Logger.i(TAG, "transferToJoinMission  --------------------  onSuccess:  succuss");
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置活动规则文字点击效果
     */
    private class ArgumentTextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(agreementUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString(KeyConstant.AGREEMENT, agreementUrl);
                goToActivity(AgreementActivity.class, bundle);
                overridePendingTransitionEnter();
            }


        }

        @Override
        public void updateDrawState(TextPaint ds) {

            ds.setColor(Color.parseColor("#6c6c6c"));
            ds.setUnderlineText(false);
        }
    }


    // 根据活动规则来初始化View
    private void initRuleView(RuleBean ruleJsonObject, String postJsonParams) {
        //普通规则
        if (ruleJsonObject != null) {
            if (ruleJsonObject.getData() == null) return;
            if (!ruleJsonObject.isSuccess()) return;

            for (int i = 0; i < ruleJsonObject.getData().size(); i++) {
                if (ruleJsonObject.getData().get(i) != null) {
                    RuleBean.DataBean dataBean = ruleJsonObject.getData().get(i);
                    if (TextUtils.equals(dataBean.getParamKey(), TYPE_TEXT_AGREEMENT)) {
                        agreement = dataBean.getMissionParamValue();
                    } else if (TextUtils.equals(dataBean.getParamKey(), TYPE_URL_AGREEMENT)) {
                        agreementUrl = dataBean.getMissionParamValue();
                    }
                }
            }


            if (!TextUtils.isEmpty(agreement)) {
                SpannableStringBuilder agreementString = new SpannableStringBuilder(agreement);
                int firstFaBiaoMiao = agreement.indexOf("《");
                int lastFaBiaoMiao = agreement.lastIndexOf("》");
                //只有找到书名号时才设置可点击区域
                if (firstFaBiaoMiao != -1 && lastFaBiaoMiao >= firstFaBiaoMiao) {
                    agreementString.setSpan(new ArgumentTextClick(), firstFaBiaoMiao, lastFaBiaoMiao + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#565656"));
                    agreementString.setSpan(colorSpan, firstFaBiaoMiao, lastFaBiaoMiao + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // LinkMovementMethod is what delivers taps to the ClickableSpan; without it,
                // setting the span alone would not make the text clickable.
                mtv_MissionRule.setMovementMethod(LinkMovementMethod.getInstance());
                mtv_MissionRule.setText(agreementString);
            }
        }
    }


}
