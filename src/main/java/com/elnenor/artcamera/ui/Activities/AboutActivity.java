/*
 * Shows the about screen with the app version, a feedback page opened in a browser, and a bottom
 * popup of share targets. One onClick serves both the screen's buttons and the popup's icons,
 * because initSharePopup registers this activity as the listener for all four icons. initData
 * writes into a view found by initView, and the share button shows the popup built in afterInit,
 * so those hooks must have run first. Taps on the picture strip count in the shared
 * AppState.clickCount, and the fifth tap opens EasterEggDialog.
 */
package com.elnenor.artcamera.ui.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.utils.AppUtils;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.config.AppState;
import com.elnenor.artcamera.stats.AppInitializer;
import com.elnenor.artcamera.ui.dialogs.EasterEggDialog;
import com.elnenor.artcamera.utils.DeviceUtils;
import com.elnenor.artcamera.utils.ShareManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView feedbackButton;
    private ImageView shareButton;
    private ImageView backButton;
    private LinearLayout picturesLayout;
    private RelativeLayout rootLayout;
    private PopupWindow sharePopup;
    private View sharePopupView;
    private TextView versionText;
    private ImageView momentsButton;
    private ImageView wechatButton;
    private ImageView weiboButton;
    private ImageView qqButton;
    private String shareTitle = "宇宙级潮人必备,玩转指尖潮视觉。";
    private String shareDesc = "";
    private String shareThumbUrl = AppConstants.SHARE_THUMB_URL;
    private String shareThumbUrlAlt = AppConstants.SHARE_THUMB_URL_ALT;
    private String shareUrl = "http://www.share.example/art_camera/wap/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared tap count each time this screen is created, so the five taps must fall
        // within one visit.
        AppState.clickCount = 0;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_about);
        feedbackButton = (ImageView) findViewById(R.id.bt_about_feedback);
        shareButton = (ImageView) findViewById(R.id.bt_about_share);
        backButton = (ImageView) findViewById(R.id.iv_about_back);
        picturesLayout = (LinearLayout) findViewById(R.id.ll_about_tupian);
        versionText = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    protected void initData() {
        versionText.setText("v" + AppUtils.getVersionName(this));
    }

    @Override
    protected void bindListeners() {
        feedbackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        picturesLayout.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {
        initSharePopup();
    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_about_back:
                finish();
                break;
            case R.id.ll_about_tupian:
                // The check is for exactly 5, so taps after the fifth open nothing more until the
                // screen is created again.
                AppState.clickCount++;
                if (AppState.clickCount == 5) {
                    EasterEggDialog easterEggDialog = new EasterEggDialog(this);
                    easterEggDialog.show();
                }
                break;
            case R.id.bt_about_feedback:
                AppInitializer.trackEvent(R.integer.进入问题反馈界面);
                showFeedback();
                break;
            case R.id.bt_about_share:
                AppInitializer.trackEvent(R.integer.关于界面或样片展示界面点击三方分享按钮);
                // Shows the popup anchored to the root layout, at the bottom, horizontally
                // centred, with no offset.
                sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_share2moments:
                ShareManager.getInstance().shareToMoments(this, shareTitle, shareDesc, shareThumbUrl, shareUrl);
                break;
            case R.id.iv_share2wecheat:
                ShareManager.getInstance().shareToWechat(this, shareTitle, shareDesc, shareThumbUrl, shareUrl);
                break;
            case R.id.iv_share2sinaweibo:
                // The last two targets use the alternate thumbnail URL, while the first two use
                // the standard one.
                ShareManager.getInstance().shareToWeibo(this, shareTitle, shareDesc, shareThumbUrlAlt, shareUrl);
                break;
            case R.id.iv_share2qqmoments:
                ShareManager.getInstance().shareToQzone(this, shareTitle, shareDesc, shareThumbUrlAlt, shareUrl);
                break;
        }
    }

    private void showFeedback() {
        // Maximum heap in whole megabytes: 268435456 bytes gives 256 and the string "256MB".
        Long total = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        String memory = total + "MB";
        Bundle bundle = new Bundle();
        bundle.putString("appname", "sample_photomixer_android");
        bundle.putString("client_ver", AppUtils.getVersionName(this).trim());
        bundle.putString("os_ver", Build.VERSION.RELEASE);
        bundle.putString("memory", memory);
        String phone_info = Build.MODEL;
        String mGuid = new DeviceUtils().getDeviceInfo();
        mGuid = DeviceUtils.encodeDeviceInfo(mGuid);
        // With an empty device string, phone_info stays the bare model name. Otherwise the model
        // and device string are joined and URL-encoded. If encoding throws, the joined text is
        // kept unencoded.
        if (!TextUtils.isEmpty(mGuid)) {
            try {
                phone_info = Build.MODEL + ", " + mGuid;
                phone_info = URLEncoder.encode(phone_info, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // encodeUrl runs before phone_type is put into the bundle, so that already-encoded value
        // is left out of this string. It is appended by hand below instead of being encoded a
        // second time.
        String s = com.mob.tools.utils.ResHelper.encodeUrl(bundle);
        s = "http://m.feedback.example/app/feedback/index.php?" + s;
        bundle.putString("phone_type", phone_info);
        StringBuffer url = new StringBuffer(s).append("&").append("phone_type" + "=").append(bundle.getString("phone_type"));
        // Checks for a browser first so the VIEW intent has a handler; otherwise it only shows a
        // toast.
        if (AppUtils.isBrowserAvailable(this)) {
            Uri uri = Uri.parse(url.toString());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } else {
            Toast.makeText(this, "手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    private void initSharePopup() {
        sharePopupView = this.getLayoutInflater().inflate(R.layout.popup_share, null);
        momentsButton = (ImageView) sharePopupView.findViewById(R.id.iv_share2moments);
        wechatButton = (ImageView) sharePopupView.findViewById(R.id.iv_share2wecheat);
        weiboButton = (ImageView) sharePopupView.findViewById(R.id.iv_share2sinaweibo);
        qqButton = (ImageView) sharePopupView.findViewById(R.id.iv_share2qqmoments);
        momentsButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);

        // 创建PopupWindow
        sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The constructor's last argument makes the popup focusable. Together with a background
        // drawable, even one with no bitmap, this lets the popup close on back or on a touch
        // outside it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置动画播放
        sharePopup.setAnimationStyle(R.style.anim_menu_bottombar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the browser or a share records the event
        // again.
        AppInitializer.trackEvent(R.integer.进入关于界面);
    }
}
