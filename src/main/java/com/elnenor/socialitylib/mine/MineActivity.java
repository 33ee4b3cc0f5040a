/*
 * Shows the signed-in user's own profile screen and lets them edit it, verify their photo, and
 * record or delete a voice introduction. On creation it wires up the views, fills them at once
 * from the MineInfo held in MineInfoCache, then has MinePresenter request fresh data, which
 * arrives through the MineViewCallback methods. showMineInfo is the single path that turns a
 * MineInfo into visible rows: it saves the info back to the cache and shows or hides each section.
 * Taps go through onClick, which opens menus, dialogs or other screens. Results from the edit,
 * certify and voice screens update mineInfo in place and then send a profile-completeness report.
 */
package com.elnenor.socialitylib.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.bean.mine.VoiceInfo;
import com.elnenor.socialitylib.chat.audio.AudioDownloader;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.permission.PermissionUtil;
import com.elnenor.socialitylib.mineedit.adapter.MineTagsAdapter;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.ActionSheetDialog;
import com.elnenor.socialitylib.ui.widget.AudioWavePlayView;
import com.elnenor.socialitylib.ui.widget.ScrollViewPager;
import com.elnenor.socialitylib.util.DataCache;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.MineInfoCache;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.util.WalletNavigator;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料模块
 */
public class MineActivity extends BaseActivityV2 implements View.OnClickListener, MineContract.MineViewCallback {
    /**
     * Title bar views, found in initViews; the back, edit and more views are told apart in onClick
     * by identity.
     */
    private RelativeLayout titleBarLayout;
    private ImageView backView;
    private TextView editView;
    private ImageView moreView;

    /**
     * The scroll position controls video pausing in bindListeners, and the scroll view anchors the
     * voice and certify dialogs.
     */
    private NestedScrollView scrollView;
    /**
     * Avatar carousel whose height initViews sets to four thirds of the screen width.
     */
    private ScrollViewPager avatarPager;
    private TextView nameView;
    private ImageView identifyIconView;
    private TextView constellationTagView;
    private TextView locationTagView;
    private TextView sexAgeTagView;
    private TextView levelTagView;
    /**
     * The two like counters are filled from info.popularity; popularityView opens the want-popular
     * dialog when tapped.
     */
    private TextView likeHeartView, likeStarView, popularityView;
    private TextView cityView;
    private TextView constellationView;
    private RelativeLayout levelLayout;
    private RelativeLayout authenticateLayout;
    private ImageView authenticateIconView;
    private TextView authenticateStateView;
    private ImageView authenticateMoreIconView;
    /**
     * voiceEmptyLayout and voiceLayout are switched as a pair, so exactly one of them is shown
     * after any voice update.
     */
    private RelativeLayout voiceEmptyLayout;
    private RelativeLayout voiceLayout;
    private AudioWavePlayView voicePlayView;
    private ImageView voiceEditIconView;
    private TextView vipLevelView;
    private TextView gradeView;
    private TextView schoolView;
    private TextView educationView;
    private TextView bodyStampView;
    private TextView heightView;
    private TextView tradeView;
    private TextView salaryView;
    private TextView jobView;
    private TextView companyView;
    private TextView emotionalView;
    private TextView petView;
    private TextView signatureView;
    private TextView myTagTitleView;
    private TextView myInterestTitleView;
    private RecyclerView myTagsRecyclerView;
    private RecyclerView interestsRecyclerView;
    private LinearLayout hotChatContainer;
    private TextView hotChatTitleView;
    private ImageView vipIconView;
    private TextView loginTimeView;
    /**
     * editTipsLayout is the container shown by showEditTips; editTipsView is the inner view that
     * plays the scale animation.
     */
    private RelativeLayout editTipsView;
    private RelativeLayout editTipsLayout;

    /**
     * Each adapter keeps a reference to one of the two lists below. showTags changes those lists
     * in place and then notifies the adapter, so the lists must not be replaced after initData.
     */
    private MineTagsAdapter myTagsAdapter;
    private MineTagsAdapter interestsAdapter;
    private ArrayList<MineCatInfo> myTags;
    private ArrayList<MineCatInfo> interestTags;
    /**
     * The profile shown last. It is passed to the edit screen and updated in place by voice
     * deletion and by activity results.
     */
    private MineInfo mineInfo;
    /**
     * Set to this in onCreate and set to null in onDestroy. The voice download callback checks it
     * so it does nothing once the screen is gone.
     */
    private Context context;
    /**
     * Created only in loadMineInfo and detached in onDestroy. deleteVoice relies on it having been
     * created during onCreate.
     */
    private MinePresenter minePresenter;
    /**
     * The popup from the latest tap on the more button; each menu item dismisses it before
     * navigating.
     */
    PopupWindow morePopup;
    /**
     * Makes the scroll listener call pauseCurrentVideo only once per trip below the halfway mark.
     * It is cleared when the user scrolls back above that mark.
     */
    boolean avatarPaused = false;

    //请求常量
    private static final int REQUEST_EDIT = 0;
    /**
     * Request codes passed to startActivityForResult or the routes, and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CERTIFY = 1;
    private static final int REQUEST_VOICE_EDIT = 2;


    /**
     * The call order matters. The views must exist before listeners are bound. initData creates
     * the adapters that initRecyclerViews attaches. loadMineInfo runs last, so cached data is
     * already on screen while the fresh request is in flight.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        StatusBarUtil2.setStatusBar(this);
        context = this;
        initViews();
        bindListeners();
        initData();
        initRecyclerViews();
        loadMineInfo();
    }

    /**
     * Looks up every view and applies sizes that come from the screen width and scaled pixels.
     * Sections whose content depends on data start in a fixed visibility until showMineInfo
     * decides. For example, with a 1080 px wide screen the avatar pager is 1080 * 4 / 3 = 1440 px
     * tall.
     */
    @Override
    public void initViews() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.mineTitleBar1);
        voicePlayView = (AudioWavePlayView) findViewById(R.id.awWavePlay);
        voicePlayView.setComeFrom(1);
        titleBarLayout.setVisibility(View.VISIBLE);
        backView = (ImageView) findViewById(R.id.ivBack);
        editView = (TextView) findViewById(R.id.editLayout);
        moreView = (ImageView) findViewById(R.id.ivMineMore);

        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        avatarPager = (ScrollViewPager) findViewById(R.id.vpAvatar);
        RelativeLayout.LayoutParams vpLayoutParams = (RelativeLayout.LayoutParams) avatarPager.getLayoutParams();
        vpLayoutParams.height = ViewUtils.screenWidth * 4 / 3;
        avatarPager.setLayoutParams(vpLayoutParams);
        avatarPager.setDotResources(R.drawable.shape_dot_check, R.drawable.shape_dot_uncheck, ViewUtils.scaledPx(65), ViewUtils.scaledPx(10));

        LinearLayout nameContainerView = (LinearLayout) findViewById(R.id.llContainer);
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) nameContainerView.getLayoutParams();
        containerLayoutParams.topMargin = ViewUtils.scaledPx(914);
        nameContainerView.setLayoutParams(containerLayoutParams);
        nameView = (TextView) findViewById(R.id.tvName);
        nameView.setSelected(true);
        identifyIconView = (ImageView) findViewById(R.id.ivIdentifyIcon);
        vipIconView = (ImageView) findViewById(R.id.ivVipLevelIcon);
        constellationTagView = (TextView) findViewById(R.id.tagConstellation);
        locationTagView = (TextView) findViewById(R.id.tagLocation);
        sexAgeTagView = (TextView) findViewById(R.id.tagSexAndAge);
        levelTagView = (TextView) findViewById(R.id.tagLevel);
        ViewUtils.setTagColor(levelTagView, 0xffecc731);

        likeHeartView = (TextView) findViewById(R.id.tvLikeHeart);
        likeStarView = (TextView) findViewById(R.id.tvLikeStar);
        popularityView = (TextView) findViewById(R.id.tvWantPopular);
        // The popularity button becomes visible only when the feature is enabled; otherwise it
        // keeps the visibility set in the layout.
        if (ViewUtils.isWantPopularEnabled()) {
            popularityView.setVisibility(View.VISIBLE);
        }
        popularityView.setOnTouchListener(ViewUtils.touchFeedbackListener());

        cityView = (TextView) findViewById(R.id.tvCity);
        constellationView = (TextView) findViewById(R.id.tvConstellation);
        levelLayout = (RelativeLayout) findViewById(R.id.levelLayout);
        levelLayout.setVisibility(View.VISIBLE);
        authenticateLayout = (RelativeLayout) findViewById(R.id.authenticateStateLayout);
        authenticateIconView = (ImageView) findViewById(R.id.ivAuthenticateIcon);
        authenticateStateView = (TextView) findViewById(R.id.tvAuthenticateState);
        authenticateMoreIconView = (ImageView) findViewById(R.id.ivAuthenticateMoreIcon);
        voiceEmptyLayout = (RelativeLayout) findViewById(R.id.voiceEmptyLayout);
        // The empty-voice placeholder is shown by default until data says a voice exists.
        voiceEmptyLayout.setVisibility(View.VISIBLE);
        voiceLayout = (RelativeLayout) findViewById(R.id.voiceLayout);
        voiceEditIconView = (ImageView) findViewById(R.id.ivVoiceEdit);
        voiceEditIconView.setVisibility(View.VISIBLE);
        vipLevelView = (TextView) findViewById(R.id.tvLevel);
        gradeView = (TextView) findViewById(R.id.tvGrade);
        schoolView = (TextView) findViewById(R.id.tvSchool);
        educationView = (TextView) findViewById(R.id.tvEducation);
        bodyStampView = (TextView) findViewById(R.id.tvBodyStamp);
        heightView = (TextView) findViewById(R.id.tvHeight);
        tradeView = (TextView) findViewById(R.id.tvTrade);
        loginTimeView = (TextView) findViewById(R.id.tvLoginTime);
        salaryView = (TextView) findViewById(R.id.tvSalary);
        jobView = (TextView) findViewById(R.id.tvJob);
        companyView = (TextView) findViewById(R.id.tvCompany);
        emotionalView = (TextView) findViewById(R.id.tvEmotional);
        petView = (TextView) findViewById(R.id.tvPet);
        signatureView = (TextView) findViewById(R.id.tvSignature);
        myTagTitleView = (TextView) findViewById(R.id.myTagTitle);
        myInterestTitleView = (TextView) findViewById(R.id.myInterestTitle);
        myTagsRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerview);
        // Nested scrolling is turned off on both tag lists so they are laid out at full height and
        // scroll together with the outer NestedScrollView.
        myTagsRecyclerView.setNestedScrollingEnabled(false);
        interestsRecyclerView = (RecyclerView) findViewById(R.id.rv_my_interests);
        interestsRecyclerView.setNestedScrollingEnabled(false);

        hotChatContainer = (LinearLayout) findViewById(R.id.hotChatTopicContainer);
        hotChatTitleView = (TextView) findViewById(R.id.hotChatTitle);

        editTipsLayout = (RelativeLayout) findViewById(R.id.editTipsLayout);
        editTipsView = (RelativeLayout) findViewById(R.id.rlEditTips);

        // Called last because it uses editTipsView and editTipsLayout, which are assigned just
        // above.
        showEditTips();
    }

    // region   资料编辑提示
    private void showEditTips() {
        if (PreferenceUtil.isFlagSet(context, "editMineFlag")) {
            PreferenceUtil.clearFlag(context, "editMineFlag");
            final ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.81f, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(500);
            animation.setInterpolator(new OvershootInterpolator(1.6f));
            editTipsView.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            editTipsLayout.setVisibility(View.VISIBLE);
                            editTipsView.startAnimation(animation);
                        }
                    }, 301);
        }
    }
    //endregion


    private void initRecyclerViews() {
        interestsRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        interestsAdapter.setLayoutMode(8);
        interestsRecyclerView.setAdapter(interestsAdapter);

        myTagsRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        myTagsAdapter.setLayoutMode(8);
        myTagsRecyclerView.setAdapter(myTagsAdapter);
    }

    /**
     * Creates the two tag lists and the adapters that share them, then shows any cached profile.
     * Passing true for the cache case tells showMineInfo not to download the voice file.
     */
    public void initData() {
        myTags = new ArrayList<>();
        interestTags = new ArrayList<>();
        myTagsAdapter = new MineTagsAdapter(context, myTags);
        interestsAdapter = new MineTagsAdapter(context, interestTags);
        interestsAdapter.setMoreIconVisibility(1);

        mineInfo = (MineInfo) MineInfoCache.load(context);
        if (mineInfo != null) {
            showMineInfo(mineInfo, true);
        }
    }

    /**
     * Calls super first, so the screen has already begun finishing when the exit event is tracked.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_退出个人信息页);
    }

    /**
     * Any tap first hides the edit tip. Views owned by the activity are matched by reference. The
     * popup's menu items are matched by view id, because a new popup view is inflated each time it
     * opens.
     */
    @Override
    public void onClick(View v) {
        editTipsView.clearAnimation();
        editTipsLayout.setVisibility(View.GONE);
        if (v == backView) {
            onBackPressed();
        } else if (v == moreView) {
            // A new popup is built on every tap of the more button, and its three items route
            // their clicks back into this method.
            morePopup = new PopupWindow(context);
            morePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            morePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(context).inflate(R.layout.view_mine_more_popupwindow, null);
            morePopup.setContentView(view);
            // The popup is focusable, so key events go to its content view. This listener lets the
            // back key close the popup instead of leaving the screen.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int key, KeyEvent event) {
                    if (key == KeyEvent.KEYCODE_BACK) {
                        morePopup.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            LinearLayout walletLayout = (LinearLayout) view.findViewById(R.id.walletLayout);
            LinearLayout vipLayout = (LinearLayout) view.findViewById(R.id.vipLayout);
            LinearLayout settingLayout = (LinearLayout) view.findViewById(R.id.settingLayout);
            settingLayout.setOnClickListener(this);
            settingLayout.setOnTouchListener(ViewUtils.alphaTouchListener(0.8f));
            vipLayout.setOnClickListener(this);
            vipLayout.setOnTouchListener(ViewUtils.alphaTouchListener(0.8f));
            walletLayout.setOnClickListener(this);
            walletLayout.setOnTouchListener(ViewUtils.alphaTouchListener(0.8f));
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
            morePopup.setBackgroundDrawable(dw);
            morePopup.setOutsideTouchable(false);
            morePopup.setFocusable(true);
            // Anchored to the top-end corner. The status bar height is added to the vertical
            // offset so the menu sits at the same place below the status bar on every device.
            morePopup.showAtLocation(moreView, Gravity.TOP | Gravity.END, ViewUtils.scaledPx(18), ViewUtils.scaledPx(105) + ViewUtils.getStatusBarHeight(context));
        } else if (v.getId() == R.id.walletLayout) {
            // The null check covers a tap that could arrive before any popup has been created.
            if (morePopup != null) {
                morePopup.dismiss();
            }
            EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开钱包);
            WalletNavigator.openWallet(context, PreferenceUtil.getUserId(context));
        } else if (v.getId() == R.id.vipLayout) {
            if (morePopup != null) {
                morePopup.dismiss();
            }
            EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开等级);
            RouteHelper.open(this, ActivityRoutes.LEVEL, null);
        } else if (v.getId() == R.id.settingLayout) {
            if (morePopup != null) {
                morePopup.dismiss();
            }
            EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开设置);
            RouteHelper.open(context, ActivityRoutes.SETTING, null);
        } else if (v == editView) {
            EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_编辑个人资料);
            HashMap<String, Object> paramters = new HashMap<>();
            // The current profile is handed over under the key "MINEINFO". onActivityResult reads
            // the edited copy back under the same key.
            paramters.put("MINEINFO", mineInfo);
            RouteHelper.openForResult(this, ActivityRoutes.MINE_EDIT, paramters, REQUEST_EDIT);
        } else if (v == levelLayout) {
            EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开等级);
            RouteHelper.open(this, ActivityRoutes.LEVEL, null);
        } else if (v == authenticateLayout) {
            EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开头像认证);
            // Branches on the verification status. Status "2" only shows a toast refusing a second
            // attempt. Status "3" opens the guide dialog that can lead to the camera. Any other
            // status only records the tracking event.
            if ("2".equals(mineInfo.user_info.authenticate_status)) {
                ToastUtil.show(context, "认证中, 不可重复认证", Toast.LENGTH_SHORT);
            } else if ("3".equals(mineInfo.user_info.authenticate_status)) {
                DialogUtils.showCertifyGuideDialog(context, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.track(context, R.string.社交模块_个人中心_头像认证页_认证说明页_马上配合);
                        // The camera permission is requested before launching the verify screen.
                        // That screen is found by an implicit action built from this app's package
                        // name followed by ".sociality.action.certify", and its result returns as
                        // REQUEST_CERTIFY. If permission is denied, nothing happens.
                        PermissionUtil.request(new String[]{Manifest.permission.CAMERA}, context, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent();
                                intent.setAction(getApplicationInfo().packageName + ".sociality.action.certify");
                                startActivityForResult(intent, REQUEST_CERTIFY);
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.track(context, R.string.社交模块_个人中心_头像认证页_认证说明页_之后再说);
                    }
                });
            }
        } else if (v == voiceEmptyLayout || v == voiceEditIconView) {
            // The avatar video is paused before any voice editing so the two do not play at once.
            if (avatarPager != null) {
                avatarPager.pauseCurrentVideo();
            }
            // With no voice on record, recording starts right away. Otherwise an action sheet
            // offers re-recording or deleting.
            if (mineInfo == null || mineInfo.voiceIntroduce == null || TextUtils.isEmpty(mineInfo.voiceIntroduce.voice_url)) {
                recordVoice();
            } else {
                final ActionSheetDialog dialog = new ActionSheetDialog(context);
                dialog.addItem(getString(R.string.mine_re_record), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.track(context, R.string.社交模块_个人中心_声音简介_声音编辑首页_重录);
                        recordVoice();
                        dialog.dismiss();
                    }
                });
                dialog.addItem(getString(R.string.mine_delete), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is reset before the sheet closes. The confirm dialog is posted
                        // 50 ms later so it opens after the sheet has been dismissed.
                        voicePlayView.reset();
                        dialog.dismiss();
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showDeleteVoiceDialog(context, scrollView, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventTracker.track(context, R.string.社交模块_个人中心_声音简介_声音编辑首页_删除语音);
                                        // Deletion is keyed by voice_id. When the server confirms,
                                        // the presenter's callback onVoiceDeleted swaps the
                                        // layouts.
                                        minePresenter.deleteVoice(mineInfo.voiceIntroduce.voice_id);
                                    }
                                });
                            }
                        }, 50);
                    }
                });
                dialog.showAt(scrollView);
            }
        } else if (v == popularityView) {
            EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_打开更多喜欢);
            // On confirmation, the dialog sends a SocialCenterEvent that carries this screen's
            // context to SocialCenterManager.
            DialogUtils.showWantPopularDialog(context, v, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> paramters = new HashMap<>();
                    paramters.put("context", MineActivity.this.context);
                    SocialCenterManager.getInstance().dispatch(new SocialCenterEvent(paramters, 1003));
                }
            });
        } else if (v == editTipsView) {
            editTipsView.clearAnimation();
            editTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the microphone permission. Only once it is granted does it store a blurred capture
     * of the current screen in DataCache and open the voice editor for a REQUEST_VOICE_EDIT
     * result. Denial leaves the screen unchanged.
     */
    private void recordVoice() {
        PermissionUtil.request(new String[]{Manifest.permission.RECORD_AUDIO}, this, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                EventTracker.track(context, R.string.社交模块_个人中心_我的个人信息页_我的信息页_录音编辑);
                DataCache.getInstance().setBackground(ViewUtils.blur(ViewUtils.captureScreen(context, 0x7f000000), 500));
                HashMap<String, Object> hashMap = new HashMap<>();
                RouteHelper.openForResultFrom(context, ActivityRoutes.VOICE_EDIT, hashMap, REQUEST_VOICE_EDIT, 1);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Creates and attaches the presenter, then requests the listed sections of the profile by
     * name. Adding a section to the screen means adding its key here and reading the matching
     * MineInfo field in showMineInfo.
     */
    @Override
    public void loadMineInfo() {
        minePresenter = new MinePresenter(context);
        minePresenter.attachView(this);
        ArrayList<String> params = new ArrayList<>();
        params.add("user_info");
        params.add("login_time_difference");
        params.add("vip");
        params.add("grade");
        params.add("popularity");
        params.add("media_images");
        params.add("user_tags");
        params.add("topic");
        params.add("match");
        params.add("displayConfig");
        params.add("voiceIntroduce");
        minePresenter.requestMineInfo(params);
    }

    /**
     * Gives the tappable views alpha feedback on touch and routes their clicks to onClick. It also
     * registers the scroll listener that pauses the avatar video.
     */
    @Override
    public void bindListeners() {
        backView.setOnTouchListener(ViewUtils.alphaTouchListener(0.8f));
        moreView.setOnTouchListener(ViewUtils.alphaTouchListener(0.8f));
        editView.setOnTouchListener(ViewUtils.alphaTouchListener(0.8f));
        voiceEditIconView.setOnTouchListener(ViewUtils.alphaTouchListener(0.8f));

        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        voiceEditIconView.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        authenticateLayout.setOnClickListener(this);
        voiceEmptyLayout.setOnClickListener(this);
        moreView.setOnClickListener(this);
        popularityView.setOnClickListener(this);
        editTipsLayout.setOnClickListener(this);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, with a 1440 px tall pager the video is paused once, when scrollY
                // first reaches 720. Scrolling back above 720 allows it to be paused again.
                if (scrollY >= avatarPager.getHeight() / 2) {
                    if (!avatarPaused) {
                        avatarPaused = true;
                        avatarPager.pauseCurrentVideo();
                    }
                } else {
                    avatarPaused = false;
                }
            }
        });
    }

    @Override
    public void onReportLoaded(ArrayList<ReportData> reports) {

    }

    /**
     * Returns at once for null. Otherwise it stores the info both in MineInfoCache and in
     * mineInfo, then updates each section on its own. The voice file is downloaded only when the
     * data did not come from the cache, which avoids a download on every cached display.
     */
    @Override
    public void showMineInfo(MineInfo info, boolean isLoadedFromCache) {
        if (info == null) {
            return;
        }
        MineInfoCache.save(context, info);
        this.mineInfo = info;
        // An empty or missing image list leaves the images already in the pager in place.
        if (info.media_images != null && info.media_images.size() > 0) {
            avatarPager.setImageUrl(info.media_images);
        }

        if (!TextUtils.isEmpty(info.login_time_difference)) {
            loginTimeView.setVisibility(View.VISIBLE);
            loginTimeView.setText(ViewUtils.formatLoginTime(info.login_time_difference));
        } else {
            loginTimeView.setVisibility(View.GONE);
        }

        // For example, grade 5 sets both the tag and the grade row to "LV5". Grade 0 hides only
        // the tag.
        if (info.grade != 0) {
            levelTagView.setVisibility(View.VISIBLE);
            levelTagView.setText("LV" + info.grade);
            gradeView.setText("LV" + info.grade);
        } else {
            levelTagView.setVisibility(View.GONE);
        }

        // For example, vip 2 shows "VIP2" with the vip_lv_two icon. Values other than 1 to 3 set
        // the text but keep whatever icon the view already had.
        if (info.vip != 0) {
            vipIconView.setVisibility(View.VISIBLE);
            vipLevelView.setText("VIP" + info.vip);
            switch (info.vip) {
                case 1:
                    vipIconView.setImageResource(R.drawable.vip_lv_one);
                    break;
                case 2:
                    vipIconView.setImageResource(R.drawable.vip_lv_two);
                    break;
                case 3:
                    vipIconView.setImageResource(R.drawable.vip_lv_three);
                    break;
            }
        } else {
            vipIconView.setVisibility(View.GONE);
        }

        if (info.user_info != null) {
            MineBaseInfo userInfo = info.user_info;
            nameView.setText(userInfo.nickname);
            // Sex 0 hides the tag. For any other value, the age is the current calendar year minus
            // birthday_year, so a birth year 30 years back shows 30. Only sex 1 replaces the tag's
            // icon and colour.
            if (userInfo.sex == 0) {
                sexAgeTagView.setVisibility(View.GONE);
            } else {
                sexAgeTagView.setVisibility(View.VISIBLE);
                int birthday = Integer.parseInt(userInfo.birthday_year);
                Calendar calendar = Calendar.getInstance();
                int time = calendar.get(Calendar.YEAR);
                int age = time - birthday;
                sexAgeTagView.setText(String.valueOf(age));

                if (userInfo.sex == 1) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.mine_male);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sexAgeTagView.setCompoundDrawables(drawable, null, null, null);
                    ViewUtils.setTagColor(sexAgeTagView, 0xff7c9bff);
                }
            }

            // The constellation appears twice: as a detail row, hidden by setOptionalText when
            // empty, and as a header tag, hidden here when empty. Location follows the same
            // pattern below.
            setOptionalText(userInfo.constellation, constellationView);
            if (TextUtils.isEmpty(userInfo.constellation)) {
                constellationTagView.setVisibility(View.GONE);
            } else {
                constellationTagView.setVisibility(View.VISIBLE);
                constellationTagView.setText(userInfo.constellation);
            }
            setOptionalText(userInfo.location_name, cityView);
            if (TextUtils.isEmpty(userInfo.location_name)) {
                locationTagView.setVisibility(View.GONE);
            } else {
                locationTagView.setVisibility(View.VISIBLE);
                locationTagView.setText(userInfo.location_name);
            }

            // Runs only when verification is enabled. Status "1" also shows the verified badge
            // next to the name. Statuses "1" and "2" hide the arrow icon, and any other value
            // keeps the arrow and the row's previous text.
            if (ViewUtils.isAuthenticateEnabled()) {
                authenticateLayout.setVisibility(View.VISIBLE);
                if ("1".equals(userInfo.authenticate_status)) {
                    authenticateMoreIconView.setVisibility(View.GONE);
                    authenticateIconView.setImageResource(R.drawable.authenticate_status_yes);
                    identifyIconView.setVisibility(View.VISIBLE);
                    authenticateStateView.setText(R.string.mine_authenticate_yes);
                } else if ("2".equals(userInfo.authenticate_status)) {
                    authenticateMoreIconView.setVisibility(View.GONE);
                    authenticateIconView.setImageResource(R.drawable.authenticate_status_no);
                    authenticateStateView.setText(R.string.mine_authenticate_ing);
                } else if ("3".equals(userInfo.authenticate_status)) {
                    authenticateIconView.setImageResource(R.drawable.authenticate_status_no);
                    authenticateStateView.setText(R.string.mine_authenticate_no);
                }
            }
            // A missing jobs object hides the row directly, because setOptionalText needs a name
            // to decide.
            if (userInfo.jobs != null) {
                setOptionalText(userInfo.jobs.jobs_name, jobView);
            } else {
                ((RelativeLayout) jobView.getParent()).setVisibility(View.GONE);
            }
            setOptionalText(userInfo.company, companyView);
            setOptionalText(userInfo.school, schoolView);
            // The height gets a unit only when it is present. For example, "175" becomes "175cm",
            // while an empty value becomes null and hides the row.
            setOptionalText(TextUtils.isEmpty(userInfo.stature) ? null : userInfo.stature + "cm", heightView);
            setOptionalText(userInfo.monthly_grade_name, salaryView);
            setOptionalText(userInfo.body_stamp_name, bodyStampView);
            if (userInfo.trade != null) {
                setOptionalText(userInfo.trade.trade_name, tradeView);
            } else {
                ((RelativeLayout) tradeView.getParent()).setVisibility(View.GONE);
            }
            setOptionalText(userInfo.edu_level, educationView);
            setOptionalText(userInfo.emotion_name, emotionalView);
            // Pet names are joined with a newline between them and none after the last, so cat and
            // dog become "cat\ndog".
            if (userInfo.pet != null && userInfo.pet.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < userInfo.pet.size(); i++) {
                    if (i == userInfo.pet.size() - 1) {
                        builder.append(userInfo.pet.get(i).pet_name);
                    } else {
                        builder.append(userInfo.pet.get(i).pet_name).append("\n");
                    }
                }
                setOptionalText(builder.toString(), petView);
            } else {
                ((RelativeLayout) petView.getParent()).setVisibility(View.GONE);
            }
            setOptionalText(userInfo.signature, signatureView);
        }

        if (info.popularity == null) {
            likeHeartView.setVisibility(View.GONE);
            likeStarView.setVisibility(View.GONE);
        } else {
            likeHeartView.setVisibility(View.VISIBLE);
            likeStarView.setVisibility(View.VISIBLE);
            likeHeartView.setText(String.valueOf(info.popularity.object_likes));// 喜欢度
            likeStarView.setText(String.valueOf(info.popularity.friend_like));
        }

        // A voice counts as present only with a non-empty URL. From the cache, the voice layout is
        // shown without an audio path; the file is attached only after a fresh download.
        VoiceInfo voiceIntroduce = info.voiceIntroduce;
        if (voiceIntroduce == null || TextUtils.isEmpty(voiceIntroduce.voice_url)) {
            voiceEmptyLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
        } else {
            voiceEmptyLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            if (!isLoadedFromCache) {
                downloadVoice(voiceIntroduce.voice_url);
            }
        }

        // Both helpers accept null and hide their own sections.
        showTags(info.user_tags);

        showHotChatTopics(info.topic);
    }

    /**
     * Downloads the voice into AppConfig.VOICE_DIR with an m4a extension. The callback switches to
     * the UI thread before touching the play view. It skips all work once onDestroy has set
     * context to null, and it checks that the file exists first. A failed download leaves the
     * player without audio.
     */
    private void downloadVoice(String url) {
        AudioDownloader.getInstance().download(url, AppConfig.VOICE_DIR, "m4a", new AudioDownloader.DownloadCallback() {
            @Override
            public void onSuccess(final String path) {
                if (context == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(path);
                        if (file.exists()) {
                            voicePlayView.setAudioPath(path);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Shows or hides the whole parent row, not just the text, based on whether the text is empty.
     * The cast requires the parent to be a RelativeLayout.
     */
    private void setOptionalText(String text, TextView textView) {
        RelativeLayout container = (RelativeLayout) textView.getParent();
        if (container != null) {
            if (TextUtils.isEmpty(text)) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }

    /**
     * 显示热门话题
     *
     * @param topicList topicList
     */
    private void showHotChatTopics(List<HotChatTopic> topicList) {
        // Rebuilds the container from scratch each time, so a refresh never shows duplicate
        // topics. Each topic adds a white row plus a one-pixel divider, so three topics give six
        // child views.
        if (topicList == null || topicList.size() <= 0) {
            hotChatTitleView.setVisibility(View.GONE);
            hotChatContainer.setVisibility(View.GONE);
        } else {
            hotChatTitleView.setVisibility(View.VISIBLE);
            hotChatContainer.setVisibility(View.VISIBLE);
            hotChatContainer.removeAllViews();

            for (int i = 0; i < topicList.size(); i++) {
                TextView tv = new TextView(context);
                tv.setTextColor(0xff222222);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                tv.setPadding(ViewUtils.scaledPx(32), 0, ViewUtils.scaledPx(32), 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setText(topicList.get(i).topic_content);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewUtils.scaledPx(120));
                hotChatContainer.addView(tv, tvParams);

                View line = new View(context);
                line.setBackgroundColor(0xfff0f0f0);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewUtils.scaledPx(1));
                hotChatContainer.addView(line, lineParams);
            }
        }
    }

    /**
     * 显示标签
     */
    private void showTags(MineTagList tagList) {
        // Keeps only categories that contain at least one sub tag. For example, three categories
        // where one has an empty list produce two rows. A missing or empty source list leaves the
        // previous list contents in place. The checks at the end set both sections' visibility
        // from the list sizes, which overrides the hiding done earlier.
        if (tagList != null) {
            if (tagList.my != null && tagList.my.size() > 0) {
                myTags.clear();
                for (MineCatInfo info : tagList.my) {
                    if (info.sub_tag_list != null && info.sub_tag_list.size() > 0) {
                        myTags.add(info);
                    }
                }
                myTagsAdapter.notifyDataSetChanged();
            }
            if (tagList.my_interests != null && tagList.my_interests.size() > 0) {
                interestTags.clear();
                for (MineCatInfo info : tagList.my_interests) {
                    if (info.sub_tag_list != null && info.sub_tag_list.size() > 0) {
                        interestTags.add(info);
                    }
                }
                interestsAdapter.notifyDataSetChanged();
            } else {
                myInterestTitleView.setVisibility(View.GONE);
                interestsRecyclerView.setVisibility(View.GONE);
            }
        }
        if (myTags.size() > 0) {
            myTagTitleView.setVisibility(View.VISIBLE);
            myTagsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            myTagTitleView.setVisibility(View.GONE);
            myTagsRecyclerView.setVisibility(View.GONE);
        }
        if (interestTags.size() > 0) {
            myInterestTitleView.setVisibility(View.VISIBLE);
            interestsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            myInterestTitleView.setVisibility(View.GONE);
            interestsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModelLoaded(BaseModel model) {
    }

    /**
     * Clears voiceIntroduce so the next voice tap goes straight to recording and the profile
     * report counts the voice as absent.
     */
    @Override
    public void onVoiceDeleted() {
        voiceLayout.setVisibility(View.GONE);
        voiceEmptyLayout.setVisibility(View.VISIBLE);
        mineInfo.voiceIntroduce = null;
    }

    /**
     * Shows the server's message as a short toast.
     */
    @Override
    public void showError(int errorNo, String msg) {
        ToastUtil.show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Stops the avatar video and the voice playback whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (avatarPager != null) {
            avatarPager.pauseCurrentVideo();
        }
        if (voicePlayView != null) {
            voicePlayView.reset();
        }
    }

    /**
     * Releases the voice player, clears Glide's memory cache and detaches the presenter. Setting
     * context to null is the signal that makes a late download callback skip its work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        voicePlayView.release();
        Glide.get(context).clearMemory();
        minePresenter.detachView();
        context = null;
    }

    /**
     * Only RESULT_OK is handled. After any successful result, including a request code not listed
     * here, the profile report is sent, except when the edit result carries no info and the method
     * returns early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // region   编辑资料返回
                case REQUEST_EDIT:
                    //重新获取mineInfo对象，并显示响应数据
                    MineInfo info = (MineInfo) data.getSerializableExtra("MINEINFO");
                    // A missing profile from the edit screen returns before the report is sent.
                    if (info == null) {
                        return;
                    }
                    // Passing true avoids downloading the voice again. The first image's URL is
                    // then stored as the user's avatar.
                    showMineInfo(info, true);
                    if (info.media_images != null && info.media_images.size() > 0) {
                        PreferenceUtil.setAvatarUrl(context, info.media_images.get(0).photo_url);// 更新头像url
                    }
                    break;
                // endregion

                //region    认证返回
                case REQUEST_CERTIFY:
                    // A missing extra reads as 0, which shows no dialog. On success the local
                    // status becomes "2", so later taps on the row show the in-progress toast.
                    int success = data.getIntExtra("CERTIFY_SUCCESS", 0);// 1.认证成功    2.认证依然失败
                    if (success == 1) {
                        DialogUtils.showCertifySubmittedDialog(context, scrollView);
                        mineInfo.user_info.authenticate_status = "2";
                        authenticateStateView.setText(R.string.mine_authenticate_ing);
                        authenticateMoreIconView.setVisibility(View.GONE);
                    } else if (success == 2) {
                        DialogUtils.showCertifyFailedDialog(context, scrollView);
                    }
                    break;
                //endregion

                //region    声音编辑返回
                case REQUEST_VOICE_EDIT:
                    // The voice layout is shown even if the file cannot be found. The local path
                    // is stored as voice_url, which is what the voice click branch and the report
                    // check for presence.
                    String voicePath = data.getStringExtra("VOICE_PATH");
                    int voiceId = data.getIntExtra("VOICE_ID", 0);
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceEmptyLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(voicePath) && new File(voicePath).exists()) {
                        voicePlayView.setAudioPath(voicePath);
                    }
                    if (mineInfo.voiceIntroduce == null) {
                        mineInfo.voiceIntroduce = new VoiceInfo();
                    }
                    mineInfo.voiceIntroduce.voice_id = voiceId;
                    mineInfo.voiceIntroduce.voice_url = voicePath;
                    break;
                //endregion
            }
            reportProfileStats();
        }
    }

    /**
     * Builds one JSON object of filled or unfilled flags for each profile field and sends it
     * through EventTracker.trackProfile. Empty values and the string "0" both count as unfilled.
     * Fields are read from mineInfo as it stands after the latest result. Nothing is sent when
     * mineInfo is null, and a JSON error is only printed.
     */
    private void reportProfileStats() {
        JSONObject object = new JSONObject();
        try {
            if (mineInfo != null && mineInfo.user_info != null) {
                MineBaseInfo base = mineInfo.user_info;
                object.put("identification_portrait", "1".equals(base.authenticate_status) ? "是" : "否");
                object.put("height", TextUtils.isEmpty(base.stature) || "0".equals(base.stature) ? "未填" : "已填");
                object.put("shape", TextUtils.isEmpty(base.body_stamp_name) || "0".equals(base.body_stamp_name) ? "未填" : "已填");
                object.put("salary", TextUtils.isEmpty(base.monthly_grade_name) || "0".equals(base.monthly_grade_name) ? "未填" : "已填");
                object.put("industry", (base.trade == null || TextUtils.isEmpty(base.trade.trade_name) || "0".equals(base.trade.trade_name)) ? "未填" : "已填");
                object.put("working_area", (base.jobs == null || TextUtils.isEmpty(base.jobs.jobs_name) || "0".equals(base.jobs.jobs_name)) ? "未填" : "已填");
                object.put("pet", (base.pet == null || base.pet.size() <= 0) ? "未填" : "已填");
                object.put("education", TextUtils.isEmpty(base.edu_level) || "0".equals(base.edu_level) ? "未填" : "已填");
                object.put("school", TextUtils.isEmpty(base.school) || "0".equals(base.school) ? "未填" : "已填");
                object.put("mood", TextUtils.isEmpty(base.emotion_name) || "0".equals(base.emotion_name) ? "未填" : "已填");
                object.put("voice_introduce", (mineInfo.voiceIntroduce == null || TextUtils.isEmpty(mineInfo.voiceIntroduce.voice_url)) ? "无" : "有");
            }
            if (mineInfo != null) {
                if (mineInfo.media_images != null && mineInfo.media_images.size() > 0) {
                    // Media type 1 is reported as an image; any other type is reported as a video.
                    object.put("portrait_type", mineInfo.media_images.get(0).type == 1 ? "图片" : "视频");

                }
                if (mineInfo.user_tags != null && mineInfo.user_tags.my != null && mineInfo.user_tags.my.size() > 0) {
                    // Index 0 is counted as mytag and index 1, when present, as liketag.
                    object.put("mytag", mineInfo.user_tags.my.get(0).sub_tag_list.size());
                    if (mineInfo.user_tags.my.size() > 1) {
                        object.put("liketag", mineInfo.user_tags.my.get(1).sub_tag_list.size());
                    }
                }
                if (mineInfo.user_tags != null && mineInfo.user_tags.my_interests != null) {
                    // Unlike mytag and liketag, which take the first two categories' sizes
                    // directly, habittag totals the sub tags across every interest category.
                    object.put("habittag", countSubTags(mineInfo.user_tags.my_interests));
                }
                if (mineInfo.topic != null) {
                    // Reports the number of topics, including an empty list as 0.
                    object.put("favour_topic", mineInfo.topic.size());
                }
                EventTracker.trackProfile(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up the sub tags across all categories. For example, categories holding 3 and 2 give 5,
     * and an empty list gives 0. A null sub_tag_list counts as 0.
     */
    private int countSubTags(List<MineCatInfo> list) {
        // The caller passes a non-null list, which it checks against my_interests before calling.
        int count = 0;
        Iterator<MineCatInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            MineCatInfo info = iterator.next();
            if (info.sub_tag_list != null) {
                count += info.sub_tag_list.size();
            }
        }
        return count;
    }
}
