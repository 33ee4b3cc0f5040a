/*
 * This is a bottom-anchored share sheet for a mission detail page, with channel buttons for WeChat
 * Moments, WeChat, QQ, Weibo, SMS and QQ Zone, plus cancel. onClick routes the app channels to
 * onShare, which records statistics, copies the share bean with a channel-specific logo path and
 * hands it to the HallCallBack share listener when the network is up. The SMS channel goes through
 * share2Msg, which starts an SMS intent itself. The share bean must be set before a tap; the
 * mission id is optional.
 */
package com.elnenor.missionhall.missionInfo.dialog_info;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera.MHStatisticEvent;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.interact_gz.ShareIconUtil;
import com.elnenor.missionhall.utils.newBlurUtil.BlurFactor;
import com.elnenor.missionhall.utils.newBlurUtil.NewBlurHelper;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InfoAllShareDialog extends Dialog implements View.OnClickListener {
    /**
     * This is the icon panel that setPanelBackground paints. It is assigned only in initView, so
     * it stays null until onCreate runs.
     */
    private RelativeLayout rlWrapperIcon;
    /**
     * Supplied by setShareBean; while it is null, onShare and share2Msg show an error toast
     * instead of sharing.
     */
    private ShareValueHZCommon mShareBean;

    private String title;
    private String missionId;

    /**
     * Set only by the one-argument constructor. If the two-argument constructor is used directly,
     * it stays null and onShare falls into its error-toast branch.
     */
    private Context mContext;

    private static final String TAG = "InfoAllShareDialog";

    public InfoAllShareDialog(Context context) {
        this(context, -1);
        this.mContext = context;
    }

    public InfoAllShareDialog(Context context, int themeResId) {
        // The style is always dialog_share_info_all; themeResId is not passed on.
        super(context, R.style.dialog_share_info_all);
    }

    private void initView() {
        // Runs from onCreate after setContentView, so these lookups find the inflated layout.
        // Every channel button and the cancel button share this dialog's onClick.
        rlWrapperIcon = findViewById(R.id.rl_wrapper_icon_info_all);

        TextView tvMoments = findViewById(R.id.tv_moments_info_all);
        TextView tvWechat = findViewById(R.id.tv_wechat_info_all);
        TextView tvQQ = findViewById(R.id.tv_qq_info_all);
        TextView tvSinaweibo = findViewById(R.id.tv_sinaweibo_info_all);
        TextView tvMsg = findViewById(R.id.tv_msg_info_all);
        TextView tvQzone = findViewById(R.id.tv_qzone_info_all);
        Button btnCancel = findViewById(R.id.btn_cancel_info_all);

        tvMoments.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvSinaweibo.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        tvQzone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P03_L11");

    }

    private void onShare(ShareValueHZCommon.SocialNetwork socialNetwork) {
        SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P03_L11_F00");
        // Each app channel posts a sensors event with its channel name and an EventBus statistics
        // event; any other network value posts neither.
        switch (socialNetwork) {
            case WECHAT_MOMENT:
                postSensors("朋友圈");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享任务（朋友圈）", "1190826", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            case WECHAT:
                postSensors("微信好友");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享任务（微信）", "1190825", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            case QQ:
                postSensors("QQ好友");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享任务（QQ）", "1190827", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            case WEIBO:
                postSensors("微博");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享任务（微博）", "1190829", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            case QZONE:
                postSensors("QQ空间");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享任务（QQ空间）", "1190828", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            default:
                break;
        }
        HallCallBack.OnShareMissionHallListenter mOnShareMissionHallListener = HallCallBack.getInstance().mOnShareMissionHallListener;
        // All three are needed to share; if any is missing, the user sees an error toast and the
        // dialog still closes below.
        if (mShareBean == null || mOnShareMissionHallListener == null || mContext == null) {
            Toast.makeText(getContext(), "哎呀，参数异常，分享出错啦...", Toast.LENGTH_SHORT).show();
        } else {
            ShareValueHZCommon mShareBeanTemp;
            // Weibo shares carry the Weibo logo path, while every other channel here, including QQ
            // and QQ Zone, reuses the WeChat logo path. The temporary bean copies title, content
            // and link from mShareBean and tags it as MissionHall.
            if (socialNetwork == ShareValueHZCommon.SocialNetwork.WEIBO) {
                String logoPath = ShareIconUtil.getAppLogoPath(mContext, ShareValueHZCommon.SocialNetwork.WEIBO);
                mShareBeanTemp = new ShareValueHZCommon(mShareBean.shareTitle, mShareBean.shareContent, logoPath, mShareBean.shareLinkedUrl, socialNetwork,
                        ShareValueHZCommon.HZSDKDistinguish.MissionHall);
            } else {
                String logoPath = ShareIconUtil.getAppLogoPath(mContext, ShareValueHZCommon.SocialNetwork.WECHAT);
                mShareBeanTemp = new ShareValueHZCommon(mShareBean.shareTitle, mShareBean.shareContent, logoPath, mShareBean.shareLinkedUrl, socialNetwork,
                        ShareValueHZCommon.HZSDKDistinguish.MissionHall);
            }
            // Without a network the listener is not called; only a toast is shown.
            if(NetWorkUtils.isNetworkAvailable(mContext.getApplicationContext())){
                mOnShareMissionHallListener.onShare(mContext, mShareBeanTemp);
            }else{
                ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        }
        // Closes the sheet on every path, whether sharing succeeded or failed.
        dismiss();
    }

    /**
     * Shares by SMS without the HallCallBack listener: it opens the system smsto: composer with a
     * prefilled body, so no network check is made here.
     */
    private void share2Msg(ShareValueHZCommon shareBean) {
        if (shareBean == null) {
            Toast.makeText(getContext(), "哎呀，参数为空，分享出错啦...", Toast.LENGTH_SHORT).show();
        } else {
            postSensors("短信");
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P03_L11_F00");
            EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享任务（短信）", "1190830", MHStatisticEvent.MHStatisticsFlag.Event));
            Intent sendSmsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // The body is content, a full-width comma, title, then the link; for example, content
            // A, title B and url u give "A，B 链接地址:u".
            String sendContent = shareBean.shareContent + "，" + shareBean.shareTitle + " 链接地址:" +
                    shareBean.shareLinkedUrl;
            sendSmsIntent.putExtra("sms_body", sendContent);
            // If no app can handle the intent, ActivityNotFoundException is caught and shown as a
            // toast.
            try {
                getContext().startActivity(sendSmsIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), "哎呀，分享出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_moments_info_all) {
            onShare(ShareValueHZCommon.SocialNetwork.WECHAT_MOMENT);
        } else if (v.getId() == R.id.tv_wechat_info_all) {
            onShare(ShareValueHZCommon.SocialNetwork.WECHAT);
        } else if (v.getId() == R.id.tv_qq_info_all) {
            onShare(ShareValueHZCommon.SocialNetwork.QQ);
        } else if (v.getId() == R.id.tv_sinaweibo_info_all) {
            onShare(ShareValueHZCommon.SocialNetwork.WEIBO);
        } else if (v.getId() == R.id.tv_msg_info_all) {
            // share2Msg does not dismiss, so this branch closes the dialog itself, including after
            // a null-bean error.
            share2Msg(mShareBean);
            dismiss();
        } else if (v.getId() == R.id.tv_qzone_info_all) {
            onShare(ShareValueHZCommon.SocialNetwork.QZONE);
        } else if (v.getId() == R.id.btn_cancel_info_all) {
            // Cancel only records a click statistic and closes; nothing is shared.
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P03_L11_F01");
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_info_all);

        // Anchors the window at the bottom centre, full width and only as tall as its content, so
        // the sheet sits across the bottom of the screen.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        initView();
    }

    /**
     * Builds the mission_share properties. channel and share_page are always set, while
     * share_title and mh_mission_ID are added only when non-empty, so an unset mission id is
     * simply left out.
     */
    public void postSensors(String postType) {
        Map<String, Object> pros = new HashMap<>();
        pros.put("channel", postType);
        pros.put("share_page", "任务详情");
        if (!TextUtils.isEmpty(title)) {
            pros.put("share_title", title);
            Logger.i(TAG, "postSensors: " + title);
        }
        if (!TextUtils.isEmpty(missionId)) {
            pros.put("mh_mission_ID", missionId);
            Logger.i(TAG, "postSensors: " + missionId);
        }
        SensorsStatistics.postSensorEventStatics("mission_share", pros);
    }

    /**
     * Screenshots the given view, blurs it with radius 80, sampling 20 and a translucent white
     * overlay, sets the result behind the icons, and returns this for chaining. Because it writes
     * to rlWrapperIcon, call it only after the dialog has been shown or created.
     */
    public InfoAllShareDialog setBackground(@NonNull View view, @Nullable Context context) {
        BlurFactor factor = new BlurFactor();
        factor.radius = 80;
        factor.sampling = 20;
        factor.color = 0x99FFFFFF;
        Bitmap decorview = NewBlurHelper.takeScreenShot(view);

        Bitmap bmp = NewBlurHelper.blur(decorview, context, factor);
        setPanelBackground(bmp);
        return this;
    }

    public void setPanelBackground(Bitmap bitmap) {
        // When the blur yields no bitmap, the same translucent white (ARGB 0x99FFFFFF) is used as
        // a plain colour.
        if (bitmap != null) {
            rlWrapperIcon.setBackgroundDrawable(new BitmapDrawable(this.getContext().getResources(), bitmap));
        } else {
            rlWrapperIcon.setBackgroundColor(0x99FFFFFF);
        }
    }

    /**
     * The bean must not be null, since its title is read at once; that title feeds the share_title
     * statistic.
     */
    public void setShareBean(ShareValueHZCommon mShareBean) {
        this.mShareBean = mShareBean;
        this.title = mShareBean.getShareTitle();
    }

    /**
     * Stored only for the mh_mission_ID statistics property; null or empty omits it.
     */
    public void setShareMissionId(String missionId) {
        this.missionId = missionId;
    }
}
