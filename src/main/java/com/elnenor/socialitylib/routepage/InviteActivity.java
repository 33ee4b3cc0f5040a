/*
 * Invite-friends page that loads invite data from the API, shows the invite count and explanation
 * texts, and shares an invite link through one of five buttons. onCreate finds the views, wires
 * the buttons, starts the request on the io scheduler with results observed on the main thread,
 * then adjusts the title bar. A successful response fills the text views and builds a ShareInfo,
 * whose thumbnail Glide downloads and saves to a local file. A share tap before any data has
 * arrived shows a progress dialog and retries the request instead of sharing. Once data is
 * present, a tap sets the share channel and dispatches an event with code 1001, whose result
 * onActivityResult turns into a toast.
 */
package com.elnenor.socialitylib.routepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.data.DataManagerProvider;
import com.elnenor.socialitylib.d.ParamUtil;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 邀请好友页面
 */

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, used as the Context for API, Glide, toast and dialog calls, including
     * inside the async callbacks.
     */
    Context context = this;
    //内容中心的LinearLayout
    LinearLayout centerLayout;
    //标题栏
    View titleBar;
    TextView tvTitle;
    //按钮们
    TextView qqZoneText;
    TextView weiboText;
    TextView qqFriendText;
    TextView friendCircleText;
    TextView wxFriendText;

    //等级标签图片
    ImageView levelLabel;
    //返回按钮
    ImageView backButton;
    //后台获取的数据
    TextView inviteTitleText;
    TextView inviteCountText;
    TextView inviteContentText;

    /**
     * Stays null until the first successful response; onClick uses that null as the signal to
     * reload instead of sharing.
     */
    InviteInfo inviteInfo;
    /**
     * Built from inviteInfo in showInviteInfo and reused for every share; only share_channel
     * changes from tap to tap.
     */
    ShareInfo shareInfo;

    /**
     * Created in findViews and shown only by a share tap made before data has loaded; both request
     * callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_main);
        StatusBarUtil2.setStatusBarTransparent(this);
        findViews();
        setClickListeners();
        loadInviteInfo();
        setupTitleBar();
    }

    /**
     * 获取分享页面所有信息
     */
    private void loadInviteInfo() {
        // The body starts empty and is passed through ViewUtils.appendCommonParams and
        // ParamUtil.createRequestBody before it is sent.
        JSONObject jsonObject = new JSONObject();
        // The request runs on the io scheduler, and callbacks come back on the main thread so they
        // can touch views and the dialog.
        DataManagerProvider.getInstance(context).getApiService()
                .getInviteInfo(ParamUtil.createRequestBody(ViewUtils.appendCommonParams(jsonObject, context)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<InviteInfo>() {
                    @Override
                    protected void onSuccess(BaseModel<InviteInfo> t) throws Exception {
                        // The texts are set before the dialog is dismissed, so on a retry the
                        // spinner stays up until the data is visible.
                        showInviteInfo(t.getData());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(InviteInfo inviteInfo, int code, String msg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null.
                        ToastUtil.show(context, ""+msg, Toast.LENGTH_SHORT );
                    }
                });

    }

    private void showInviteInfo(InviteInfo info) {
        inviteInfo = info;
        // A fresh ShareInfo on each load means a reload replaces every copied field, including any
        // earlier channel.
        shareInfo = new ShareInfo();
        shareInfo.share_title = inviteInfo.share_title;
        shareInfo.share_img = inviteInfo.share_img;
        shareInfo.share_content = inviteInfo.share_content;
        shareInfo.share_letters = inviteInfo.share_letters;
        shareInfo.invite_page_url = inviteInfo.invite_page_url;

        //用glide把URL转换为bitmap
        Glide.with(context).load(shareInfo.share_img).asBitmap().centerCrop().override(150,150).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                saveShareBitmap((Bitmap) resource, glideAnimation);
            }

            public void saveShareBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                shareInfo.share_local_img = ViewUtils.saveBitmap(resource);
            }
        });

        // Concatenation passes a String; an int on its own would make TextView.setText look it up
        // as a resource id.
        inviteCountText.setText(""+info.success_invite_count);
        inviteTitleText.setText(""+info.invite_explain_title);
        inviteContentText.setText(""+info.invite_explain_content);

    }

    private void setupTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        tvTitle.setText("邀请好友");
        int statusBarHeight = ViewUtils.getStatusBarHeight(context);
        // The status bar is made transparent in onCreate, so the center layout and the level label
        // are each pulled up by half its height. Because this runs before the first layout pass,
        // editing the params objects in place is enough.
        if (statusBarHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
            // The int cast truncates: with a 75 px bar and a 100 px margin, 100 - 37.5 = 62.5
            // becomes 62.
            params.topMargin = (int) (params.topMargin - statusBarHeight * 1.0f / 2);
            params = (RelativeLayout.LayoutParams) levelLabel.getLayoutParams();
            params.topMargin = (int) (params.topMargin - statusBarHeight * 1.0f / 2);
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        wxFriendText.setOnClickListener(this);
        friendCircleText.setOnClickListener(this);
        qqZoneText.setOnClickListener(this);
        qqFriendText.setOnClickListener(this);

        // The same kind of touch listener with scale 0.8f for the back button and 0.9f for the
        // five share buttons.
        backButton.setOnTouchListener(ViewUtils.getScaleTouchListener(0.8f));
        qqZoneText.setOnTouchListener(ViewUtils.getScaleTouchListener(0.9f));
        friendCircleText.setOnTouchListener(ViewUtils.getScaleTouchListener(0.9f));
        wxFriendText.setOnTouchListener(ViewUtils.getScaleTouchListener(0.9f));
        weiboText.setOnTouchListener(ViewUtils.getScaleTouchListener(0.9f));
        qqFriendText.setOnTouchListener(ViewUtils.getScaleTouchListener(0.9f));

    }

    private void findViews() {
        centerLayout = ((LinearLayout) findViewById(R.id.llcenter));
        titleBar = findViewById(R.id.titleBar);
        levelLabel = (ImageView) findViewById(R.id.ivLevelLabel);
        backButton = (ImageView) findViewById(R.id.ivBack);
        tvTitle = ((TextView) findViewById(R.id.tvTitle));
        qqFriendText = ((TextView) findViewById(R.id.tvQQFriend));
        friendCircleText = ((TextView) findViewById(R.id.tvFriendCircle));
        wxFriendText = ((TextView) findViewById(R.id.tvWXFriend));
        weiboText = ((TextView) findViewById(R.id.tvWeibo));
        qqZoneText = ((TextView) findViewById(R.id.tvQQZone));
        inviteTitleText = (TextView) findViewById(R.id.tvInviteTitle);
        inviteContentText = (TextView) findViewById(R.id.tvInviteContent);
        inviteCountText = (TextView) findViewById(R.id.tvInviteCount);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在获取分享链接...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

    }

    @Override
    public void onClick(View v) {
        // Back is handled first, so it works even while no invite data has loaded.
        if (v == backButton) {
            onBackPressed();
            return;
        }
        // Without data, a share tap becomes a retry: the dialog shows, the request runs again and
        // nothing is dispatched.
        if (inviteInfo == null && progressDialog != null) {
            progressDialog.show();
            loadInviteInfo();
            return;
        }
        // The event carries the context and shareInfo under the keys "context" and "shareinfo".
        HashMap<String, Object> map = new HashMap<>();
        map.put("context", context);
        // Channel numbers by button: Weibo 1, friend circle 2, QQ friend 3, QQ zone 4, WeChat
        // friend 5.
        if (v == weiboText) {
            shareInfo.share_channel = 1;
        } else if (v == friendCircleText) {
            shareInfo.share_channel = 2;
        } else if (v == qqFriendText) {
            shareInfo.share_channel = 3;
        } else if (v == qqZoneText) {
            shareInfo.share_channel = 4;
        } else if (v == wxFriendText) {
            shareInfo.share_channel = 5;
        }
        map.put("shareinfo", shareInfo);

        EventTracker.onEvent(this,R.string.社交模块_个人中心_等级_用户邀请页_分享邀请链接);
        // The event code 1001 is the same value that onActivityResult checks as the request code.
        SocialCenterManager.getInstance().dispatch(new SocialCenterEvent(map, 1001));

    }

    /**
     * 分享结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED produce a toast; any other result code is ignored.
        if (requestCode == 1001) {
            if (Activity.RESULT_OK == resultCode) {
                ToastUtil.show(context, "分享成功", Toast.LENGTH_SHORT);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.show(context, "取消分享", Toast.LENGTH_SHORT);
            }
        }
    }


}
