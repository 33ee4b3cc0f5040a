/*
 * Shows a bottom share panel over a blurred screenshot and sends each channel button to one of
 * three paths: a share listener registered with HallCallBack (WeChat, Moments, QQ, Weibo), an SMS
 * intent, or a QR code view inside the dialog, posting analytics events along the way. The root
 * RelativeLayout built in onCreate holds the share panel as child 0; showQr hides it and appends
 * the QR layout, and show() strips those extra children again. The isFaceQrShow flag links showQr,
 * dismiss and show: while it is set, dismiss plays an exit animation before closing. isShowEnable
 * ignores a second show() until dismiss() has run. setBackground and setPanelBackground use the
 * panel view looked up in onCreate, so the dialog must be created before they are called.
 */
package com.elnenor.missionhall.missionInfo.dialog_info;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.elnenor.missionhall.utils.TimeManager;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.newBlurUtil.BlurFactor;
import com.elnenor.missionhall.utils.newBlurUtil.NewBlurHelper;
import com.elnenor.missionhall.utils.qr.QRCodeUtil;
import com.elnenor.missionhall.utils.qr.QRCodeUtil_other;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "ShareDialog";
    /**
     * Kept for the network check and as the first argument of the host share listener in onShare.
     */
    private Context mContext;
    /**
     * Source of title, content, icon and link for every channel; set through setShareBean.
     */
    private ShareValueHZCommon mShareBean;
    private LinearLayout mLLShareLayoput;
    private RelativeLayout mRlRootWrapperManager;
    private RelativeLayout mRlInvestShare;
    private View decorView;
    /**
     * Cached from the share bean so postSensors can attach it as share_title.
     */
    private String title;
    private String missionId;

    /**
     * The dialog_share_info_all theme is applied here, before onCreate builds the window.
     */
    public ShareDialog(Context context) {
        super(context, R.style.dialog_share_info_all);
        mContext = context;
    }

    /**
     * 高斯模糊
     */
    private Bitmap getGaussBitmap() {
        // Screenshots decorView, which is set by setView or setBackground, and blurs it with
        // radius 100, sampling 20 and the 0x4D000000 color value.
        BlurFactor factor = new BlurFactor();
        factor.radius = 100;
        factor.sampling = 20;
        factor.color = 0x4D000000;
        Bitmap bitmap = NewBlurHelper.takeScreenShot(decorView);
        return NewBlurHelper.blur(bitmap, getContext(), factor);
    }

    /**
     * Must run after setContentView in onCreate, because findViewById only finds views in the
     * dialog content once that content is set; mRlInvestShare is first assigned here.
     */
    private void initView() {
        mRlInvestShare = (RelativeLayout) findViewById(R.id.rl_invest_share_info);
        TextView tvCancelShare = (TextView) findViewById(R.id.tv_cancel_share);//取消分享

        ImageView ivWechatShare = (ImageView) findViewById(R.id.iv_wechat_share);//微信分享
        ImageView ivMomentsShare = (ImageView) findViewById(R.id.iv_moments_share);//朋友圈
        ImageView ivQqShare = (ImageView) findViewById(R.id.iv_qq_share);//QQ分享
        ImageView ivSinaweiboShare = (ImageView) findViewById(R.id.iv_sinaweibo_share);//微博分享
        ImageView ivFacetofaceShare = (ImageView) findViewById(R.id.iv_facetoface_share);//面对面
        ImageView ivShortmsgShare = (ImageView) findViewById(R.id.iv_shortmsg_share);//短信分享
        tvCancelShare.setOnClickListener(this);
        ivWechatShare.setOnClickListener(this);
        ivMomentsShare.setOnClickListener(this);
        ivQqShare.setOnClickListener(this);
        ivSinaweiboShare.setOnClickListener(this);
        ivFacetofaceShare.setOnClickListener(this);
        ivShortmsgShare.setOnClickListener(this);

        // Records a screen view each time the dialog is created.
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P06_L21");

    }

    /**
     * Posts the shared click event, then a per-channel analytics event for the four listed
     * networks only; any other value gets just the click event before the share is handed to the
     * host.
     */
    private void onShare(ShareValueHZCommon.SocialNetwork network) {
        SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P06_L21_F01");
        switch (network) {
            case WECHAT:
                postSensors("微信好友");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享微信", "1190831", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            case WECHAT_MOMENT:
                postSensors("朋友圈");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享朋友圈", "1190832", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            case WEIBO:
                postSensors("微博");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享微博", "1190833", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            case QQ:
                postSensors("QQ好友");
                EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享QQ", "1190834", MHStatisticEvent.MHStatisticsFlag.Event));
                break;
            default:
                break;
        }

        HallCallBack.OnShareMissionHallListenter listener = HallCallBack.getInstance().mOnShareMissionHallListener;
        if (listener != null && mShareBean != null && mContext != null) {
            // A fresh value copies the stored fields but carries the chosen network and the
            // MissionHall tag, so the stored bean stays unchanged.
            ShareValueHZCommon share = new ShareValueHZCommon(mShareBean.shareTitle, mShareBean.shareContent, mShareBean.shareIcon, mShareBean.shareLinkedUrl, network, ShareValueHZCommon.HZSDKDistinguish.MissionHall);
            if (NetWorkUtils.isNetworkAvailable(mContext))
                listener.onShare(mContext, share);
            else
                ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");

        } else {
            // Reached when no listener is registered, no share bean was set, or the context is
            // null.
            Toast.makeText(getContext(), "哎呀，分享出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 短信分享
     */
    private void share2Msg(ShareValueHZCommon shareBean) {
        if (shareBean == null) {
            Toast.makeText(getContext(), "哎呀，参数为空，分享出错啦...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Timestamp stored before launching the SMS app, for use elsewhere through TimeManager.
        TimeManager.msg_start = System.currentTimeMillis();
        // An smsto: URI with no recipient opens the SMS composer and lets the user pick the
        // contact.
        Uri uri = Uri.parse("smsto:");
        Intent msgIntent = new Intent(Intent.ACTION_SENDTO, uri);
        // Body is content, a full-width comma, title, then the link; content "A", title "B" and
        // url "u" give "A，B 链接地址:u".
        msgIntent.putExtra("sms_body", shareBean.shareContent + "，" + shareBean.shareTitle + " 链接地址:" + shareBean.shareLinkedUrl);
        try {
            getContext().startActivity(msgIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "哎呀，分享出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when startActivity succeeded, so a failed launch records no SMS channel
        // event.
        postSensors("短信");
    }

    /**
     * True while the QR view replaces the share panel; set in showQr and cleared in show().
     */
    private boolean isFaceQrShow;

    @Override
    public void dismiss() {
        // Reset first so the next show() is accepted, whichever close path follows.
        isShowEnable = true;
        if (!isFaceQrShow) {
            super.dismiss();

        } else {
            // The QR branch delays the real close until exitAnim ends; llQrContent and exitAnim
            // exist only after showQr, and that call also sets this flag.
            llQrContent.clearAnimation();
            llQrContent.setAnimation(exitAnim);
            exitAnim.start();
            exitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls Dialog's dismiss directly, because calling this class's dismiss again
                    // would restart the animation.
                    ShareDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * Every branch except face-to-face closes the dialog; face-to-face swaps in the QR view and
     * leaves the dialog open until tv_face_confirm is tapped.
     */
    @Override
    public void onClick(View v) {
        mRlRootWrapperManager.setEnabled(false);
        int id = v.getId();
        if (id == R.id.tv_cancel_share) {  //取消分享
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P06_L21_F02");
            dismiss();
        } else if (id == R.id.iv_wechat_share) {  //微信分享
            onShare(ShareValueHZCommon.SocialNetwork.WECHAT);
            dismiss();
        } else if (id == R.id.iv_moments_share) { //朋友圈
            onShare(ShareValueHZCommon.SocialNetwork.WECHAT_MOMENT);
            dismiss();
        } else if (id == R.id.iv_qq_share) {      //QQ分享
            onShare(ShareValueHZCommon.SocialNetwork.QQ);
            dismiss();
        } else if (id == R.id.iv_sinaweibo_share) { //微博
            onShare(ShareValueHZCommon.SocialNetwork.WEIBO);
            dismiss();
        } else if (id == R.id.iv_facetoface_share) { //面对面
            // Builds an 800x800 QR code of the share link with the app logo embedded, then scales
            // its center square to 700 before display.
            Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mh_logo_artcamera);
            Bitmap qrcode = QRCodeUtil_other.createQRImage(mShareBean.getShareLinkedUrl(), 800, 800, logo);
            Bitmap centerSquareScaleBitmap = QRCodeUtil.centerSquareScaleBitmap(qrcode, 700);
            showQr(centerSquareScaleBitmap);
            postSensors("二维码");
            EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享面对面", "1190836", MHStatisticEvent.MHStatisticsFlag.Event));

        } else if (id == R.id.iv_shortmsg_share) { //短信分享
            // The click stat and the EventBus event below are posted whether or not the SMS app
            // opened, unlike the channel event inside share2Msg.
            share2Msg(mShareBean);
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P06_L21_F01");

            EventBus.getDefault().post(new MHStatisticEvent("任务详情页----分享短信", "1190835", MHStatisticEvent.MHStatisticsFlag.Event));
            dismiss();
        } else if (id == R.id.tv_face_confirm) { //关闭二维码
            dismiss();
        }
    }


    private LinearLayout llQrContent;
    private Animation exitAnim;

    /**
     * Wraps the inflated share layout in a RelativeLayout root so showQr can add a sibling view
     * later; the share layout is always child 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRlRootWrapperManager = new RelativeLayout(getContext());
        mLLShareLayoput = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_share_dialog_v2, null);
        mRlRootWrapperManager.addView(mLLShareLayoput, new WindowManager.LayoutParams(-1, -1));
        mLLShareLayoput.setGravity(Gravity.BOTTOM);
        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mRlRootWrapperManager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRlRootWrapperManager.setGravity(Gravity.BOTTOM);
        // Fills the whole screen with the window and pins content to the bottom, so the space
        // above the panel can take taps that close it.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.FILL_PARENT;
        p.height = WindowManager.LayoutParams.FILL_PARENT;
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(p);
        initView();
        mRlRootWrapperManager.setOnTouchListener(this);
    }


    /**
     * Always returns false; a press above the share panel's top edge calls dismiss and then falls
     * through to the default return.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 点击分享面板上方区域时关闭
                float top = mRlRootWrapperManager.findViewById(R.id.rl_invest_share_info).getTop();
                if (event.getY() < top)
                    dismiss();
                else
                    break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Always sends channel and the fixed share_page; share_title and mh_mission_ID are added only
     * when set and non-empty.
     */
    public void postSensors(String channel) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("share_page", "拉新任务分享");
        if(!TextUtils.isEmpty(title)){
            params.put("share_title", title);
            Logger.i(TAG, "setShareBean: "+title);
        }
        if(!TextUtils.isEmpty(missionId)){
            params.put("mh_mission_ID", missionId);
            Logger.i(TAG, "setShareBean: "+missionId);
        }
        SensorsStatistics.postSensorEventStatics("mission_share", params);
    }


    /**
     * Stores the view for later blurs and uses it now as the panel background with radius 80,
     * sampling 20 and color value 0x99FFFFFF.
     */
    public ShareDialog setBackground(@NonNull View view, @Nullable Context context) {
        decorView = view;
        BlurFactor factor = new BlurFactor();
        factor.radius = 80;
        factor.sampling = 20;
        factor.color = 0x99FFFFFF;
        Bitmap bitmap = NewBlurHelper.takeScreenShot(view);
        Bitmap fastBlur = NewBlurHelper.blur(bitmap, context, factor);
        setPanelBackground(fastBlur);
        return this;
    }

    /**
     * A null bitmap falls back to the solid 0x99FFFFFF color; mRlInvestShare is assigned in
     * initView, so the dialog must be created first.
     */
    public void setPanelBackground(Bitmap panelBitmap) {
        if (panelBitmap != null) {
            mRlInvestShare.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), panelBitmap));
        } else {
            mRlInvestShare.setBackgroundColor(0x99FFFFFF);
        }
    }

    public ShareDialog setSensorsMissionId(String missionId){
        this.missionId = missionId;
        return this;
    }

    /**
     * Also caches the bean's title for postSensors, so shareBean must not be null.
     */
    public ShareDialog setShareBean(ShareValueHZCommon shareBean) {
        mShareBean = shareBean;
        title = shareBean.getShareTitle();
        return this;
    }

    public ShareDialog setView(@NonNull View view) {
        decorView = view;
        return this;
    }

    /**
     * Starts true; show() flips it to false and only dismiss() sets it back.
     */
    private boolean isShowEnable = true;

    @Override
    public void show() {
        if (isShowEnable) {
            if (isFaceQrShow) {
                isFaceQrShow = false;
                // Removes the QR view (every child after index 0) and makes the share panel
                // visible again, so a reopened dialog starts on the panel.
                mRlRootWrapperManager.removeViews(1, mRlRootWrapperManager.getChildCount() - 1);
                mRlRootWrapperManager.getChildAt(0).setVisibility(View.VISIBLE);
            }
            super.show();
            // Flips to false, so later show() calls do nothing until dismiss() runs.
            isShowEnable = !isShowEnable;
        }
    }

    /**
     * Hides the share panel and adds the face-to-face layout, full width and wrap-content height,
     * as the next child of the root.
     */
    public void showQr(Bitmap qr) {
        isFaceQrShow = true;
        mRlRootWrapperManager.getChildAt(0).setVisibility(View.GONE);
        RelativeLayout mRllayoutFace2face = (RelativeLayout) android.view.View.inflate(getContext(), R.layout.activity_facetoface, null);

        mRlRootWrapperManager.addView(mRllayoutFace2face, new WindowManager.LayoutParams(-1, -2));
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.FILL_PARENT;
        p.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(p);
        //得到ImageView对象
        ImageView ivFaceToFace = (ImageView) mRllayoutFace2face.findViewById(R.id.iv_facetoface);
        //显示图象
        if (qr != null)
            ivFaceToFace.setImageBitmap(qr);
        // Kept in a field because dismiss() runs the exit animation on this view.
        llQrContent = (LinearLayout) mRllayoutFace2face.findViewById(R.id.ll_facetoface);
        TextView tv_face_confirm = (TextView) mRllayoutFace2face.findViewById(R.id.tv_face_confirm);
        tv_face_confirm.setOnClickListener(this);
        //准备要添加的动画
        Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        llQrContent.clearAnimation();
        llQrContent.setAnimation(enterAnim);
        enterAnim.start();
        // Turns off the window's own animations so only the content enter and exit animations
        // play.
        getWindow().setWindowAnimations(R.style.window_no_animation);
    }

}
