/*
 * Lets the user edit their profile and returns the updated MineInfo when saved. Data comes from
 * the "MINEINFO" intent extra, and showMineInfo fills the rows, tag lists, hot chat topics and an
 * album of up to six media items, adding up a completion percentage. Each row opens a routed
 * editor screen through RouteHelper.openForResult, or an in-place picker. onActivityResult and the
 * picker listeners write each result into mineInfo, refresh the row text and progress, and queue
 * the change on the presenter. Photos and videos go through clip screens, an optional face check
 * and uploadMedia, and the presenter reports back through onUploadComplete or onUploadFailed. The
 * saving flag locks the page from the complete tap until onSaveResult or hideLoading, and a
 * successful save hands mineInfo back as the activity result.
 */
package com.elnenor.socialitylib.mineedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.aliyun.model.UploadFile;
import com.elnenor.socialitylib.aliyun.task.UploadTask;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatPostParams;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.LocationInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.chat.custom.CameraPicker;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.media.ImageSize;
import com.elnenor.socialitylib.mine.WrapperLinearLayoutManager;
import com.elnenor.socialitylib.mineedit.adapter.MineTagsAdapter;
import com.elnenor.socialitylib.mineedit.adapter.OnItemClickListener;
import com.elnenor.socialitylib.mineedit.presenter.MineEditContract;
import com.elnenor.socialitylib.mineedit.presenter.MineEditPresenter;
import com.elnenor.socialitylib.permission.PermissionUtil;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.toolspage.ImageClipAvtivity;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;
import com.elnenor.socialitylib.ui.widget.ActionSheetDialog;
import com.elnenor.socialitylib.ui.widget.AvatarView;
import com.elnenor.socialitylib.ui.widget.PopupContainer;
import com.elnenor.socialitylib.ui.widget.PopupHelper;
import com.elnenor.socialitylib.ui.widget.datepicker.HeightPickerView;
import com.elnenor.socialitylib.ui.widget.datepicker.PickerDateView;
import com.elnenor.socialitylib.util.ConstellationUtil;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心-资料编辑页
 */

public class MineEditActivity extends BaseActivityV2 implements View.OnClickListener, MineEditContract.ViewCallback {
    /**
     * Working copy of the profile, edited in place by every change handler and returned by
     * saveAndFinish. showMineInfo replaces it with the object it is given, and initUserInfo and
     * onActivityResult make sure it and its user_info exist before fields are written.
     */
    private MineInfo mineInfo;
    private AvatarView albumView;
    private GridLayout gridView;
    private RelativeLayout photoGuideLayout;
    private TextView degreeText;
    private TextView cancelButton;
    private TextView completeButton;
    private TextView usernameText;
    private TextView birthdayText;
    private TextView cityText;
    private TextView tradeText;
    private TextView jobText;
    private TextView educationText;
    private TextView schoolText;
    private TextView heightText;
    private TextView petText;
    private TextView bodyStampText;
    private TextView salaryText;
    private TextView emotionalText;
    private TextView signatureText;
    private TextView constellationText;
    private TextView companyText;// 公司简称
    private TextView favoriteObjectText;//性取向
    private TextView intendedUseText;//使用目的
    private RecyclerView myRecycler;
    private RecyclerView interestRecycler;
    private MineTagsAdapter myTagsAdapter;
    private MineTagsAdapter interestAdapter;
    private ArrayList<MineCatInfo> myTagList;
    private ArrayList<MineCatInfo> interestTagList;
    private NestedScrollView scrollView;
    private TextView myTitle;
    private TextView interestTitle;
    private TextView obtainVipText;
    private TextView startCameraText, startMediaText;
    /**
     * Created on first use in showPicturePopup and reused on later calls. Its two text buttons are
     * stored in startCameraText and startMediaText, which stay null until the popup is first
     * built.
     */
    private PopupWindow picturePopup;
    private Context context;
    private static final int REQUEST_SCHOOL = 5;
    private static final int REQUEST_BODY_STAMP = 7;
    private static final int REQUEST_SALARY = 8;
    private static final int REQUEST_EMOTIONAL = 9;
    private static final int REQUEST_SIGNATURE = 10;
    private static final int REQUEST_PET = 11; //上传宠物
    private static final int REQUEST_MY_TAGS = 12;//我的标签添加
    private static final int REQUEST_INTEREST_TAGS = 13;//我的兴趣标签添加
    private static final int REQUEST_HOT_CHAT_TOPIC = 14;//想聊话题
    private static final int REQUEST_FAVORITE_OBJECT = 15;//性取向
    private static final int REQUEST_INTENDED_USE = 16;//使用目的
    private static final int REQUEST_TAKE_PHOTO = 17;//拍照
    private static final int REQUEST_CLIP_IMAGE = 18;//裁剪图片
    private static final int REQUEST_CLIP_VIDEO_SINGLE = 19;
    private static final int REQUEST_RESERVED = 20;
    private static final int REQUEST_CLIP_VIDEO = 21;//裁剪视频
    private static final int REQUEST_COMPANY = 22;//公司简称
    /**
     * Album slot that the next upload or resend goes to. An album item click sets it, and a
     * request 1003 result sets it to the current list size so the new item is appended. Slot 0,
     * avatarSlot, switches the upload type to "avatar" and turns on the face check in
     * handleImagePath.
     */
    private int mediaIndex;
    /**
     * Output path handed out by CameraPicker.recordVideo. It is only read back in onActivityResult
     * for request code 10001, and only when the file exists there.
     */
    private String pickedMediaPath; // 录制视频路径
    private String tempPath;
    /**
     * Path returned by CameraPicker.takePhoto. It is checked for a real file on REQUEST_TAKE_PHOTO
     * before the image is sent to the clip screen.
     */
    private String cameraImagePath; // 拍照相机路径
    private MineEditPresenter presenter;
    /**
     * rawMediaUrl, mediaPhotoUrl and localPhotoUrl hold the files of the most recent upload. The
     * video clip result or restoreMedia sets them, uploadMedia reads them, and onUploadComplete
     * copies them into the finished MediaData. Each new upload overwrites them.
     */
    private String rawMediaUrl;
    private String mediaPhotoUrl;
    private String localPhotoUrl;
    private ArrayList<HotChatTopic> hotChatTopics;
    private LinearLayout hotChatContainer;
    private RelativeLayout usernameLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout petLayout;
    private RelativeLayout tradeLayout;
    private RelativeLayout jobLayout;
    private RelativeLayout companyLayout;
    private RelativeLayout educationLayout;
    private RelativeLayout schoolLayout;
    private RelativeLayout heightLayout;
    private RelativeLayout bodyStampLayout;
    private RelativeLayout salaryLayout;
    private RelativeLayout emotionalLayout;
    private RelativeLayout signatureLayout;
    private RelativeLayout favoriteObjectLayout;//性取向
    private RelativeLayout intendedUseLayout;//使用目的
    private LinearLayout degreeLayout;
    /**
     * Output ratios from the video clip screen, or the stored ratios of an item being resent. Both
     * the loading placeholder and the finished MediaData copy them.
     */
    private float ratioW;
    private float ratioH;
    private int textColor;
    private int hintColor;
    /**
     * Completion percentage, kept as a float and moved in whole steps of progressStep.
     * lastProgress is the value the counter last finished animating to, and animateProgress starts
     * its next animation from it.
     */
    private float progress;
    private float lastProgress;
    /**
     * Set in showMineInfo when the server's displayConfig already marks the profile complete. When
     * set, animateProgress returns at once and onSaveResult skips the VIP grant.
     */
    private boolean infoPerfectDisplay;
    private RelativeLayout rootLayout;
    private RelativeLayout savingMask;
    /**
     * True from a valid complete tap until onSaveResult or hideLoading. While it is set, the
     * scroll view swallows finished taps and onClick rejects cancel and complete, and both shake
     * the save button instead.
     */
    private boolean saving;
    private ImageView saveLoading;
    /**
     * Index of the avatar in the album. It is the only slot constant that the upload, resend and
     * face-check code compares against.
     */
    private final int avatarSlot = 0;
    private final int mediaSlot1 = 1;
    private final int mediaSlot2 = 2;
    private final int mediaSlot3 = 3;
    private final int mediaSlot4 = 4;
    /**
     * Each qualifying field adds or removes this amount. 21 steps give 99.99999, which Math.round
     * turns into 100, the threshold used by animateProgress, the complete tap and onSaveResult.
     * Example: 10 steps = 47.619, shown as 48%.
     */
    private float progressStep = 4.7619047f;
    /**
     * Any callbacks still queued on it are dropped in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        hintColor = 0xffb2b2b2;
        textColor = getResources().getColor(R.color.black);
        // The view tree is built in code: a RelativeLayout root holding the inflated title bar,
        // the scroll view wrapping the inflated content below it, and a full-size mask added last
        // so it sits on top. The findViewById calls in initView work only after setContentView has
        // attached all of this.
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.activity_mine_edit, null);
        // 相对布局添加 标题栏
        View titleBarView = inflater.inflate(R.layout.titlebar_mine_edit, null);
        // The scroll view's layout params use a BELOW rule that points at this id. Without the id,
        // the content would overlap the title bar.
        titleBarView.setId(R.id.mineTitleBar);
        // 滚动view，保存中拦截点击
        scrollView = new NestedScrollView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (saving && ev.getAction() == MotionEvent.ACTION_UP) {
                    shakeSaveButton();
                    return true;
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        scrollView.setBackgroundColor(0xffffffff);
        scrollView.addView(contentView);
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleBarLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(90));
        rootLayout.addView(titleBarView, titleBarLp);
        RelativeLayout.LayoutParams scrollViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewLp.addRule(RelativeLayout.BELOW, R.id.mineTitleBar);
        rootLayout.addView(scrollView, scrollViewLp);
        // 保存时的遮罩层
        savingMask = new RelativeLayout(context);
        savingMask.setVisibility(View.GONE);
        RelativeLayout.LayoutParams maskLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(savingMask, maskLp);
        setContentView(rootLayout);
        StatusBarUtil2.setStatusBar(this);

        // The order is needed. initView finds the views. initUserInfo creates the tag lists and
        // the fallback mineInfo, and setupRecyclerViews passes those lists to the adapters.
        // initListener then registers click handlers on those adapters, and showMineInfo runs last
        // to fill the views and add up the starting progress.
        initView();
        initUserInfo();
        setupRecyclerViews();
        initPresenter();
        initListener();
        showMineInfo(mineInfo);
    }

    /**
     * The adapters keep the same myTagList and interestTagList instances. showMineInfo and
     * onActivityResult only clear and refill those lists before calling notifyDataSetChanged, so
     * assigning new list objects would leave the adapters showing stale data. Nested scrolling is
     * turned off so the outer NestedScrollView alone handles scrolling.
     */
    private void setupRecyclerViews() {
        // 我的兴趣标签
        interestRecycler.setLayoutManager(new WrapperLinearLayoutManager(context));
        // 确保嵌套滚动的view使用专用的计算高度（measure）等
        interestRecycler.setNestedScrollingEnabled(false);
        interestAdapter = new MineTagsAdapter(context, interestTagList);
        interestAdapter.setLayoutMode(1);
        interestRecycler.setAdapter(interestAdapter);
        // 我是标签
        myRecycler.setLayoutManager(new WrapperLinearLayoutManager(context));
        myRecycler.setNestedScrollingEnabled(false);
        myTagsAdapter = new MineTagsAdapter(context, myTagList);
        myRecycler.setAdapter(myTagsAdapter);
    }

    @Override
    public void initView() {
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        saveLoading = (ImageView) findViewById(R.id.ivSaveLoading);
        ViewUtils.setImageColor(saveLoading, getResources().getColor(R.color.social_app_main_color));
        completeButton = (TextView) findViewById(R.id.tvComplete);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setEnabled(false);
        degreeText = (TextView) findViewById(R.id.tvDegree);
        obtainVipText = (TextView) findViewById(R.id.tvObtainVIP);
        degreeLayout = (LinearLayout) findViewById(R.id.degreeLayout);

        albumView = (AvatarView) findViewById(R.id.albumview);
        gridView = (GridLayout) findViewById(R.id.gridview);
        // On API 24 and above, one extra layout pass of the album view is posted 20 ms after
        // setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            albumView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    albumView.requestLayout();
                }
            }, 20);
        }
        // The album holds at most six items. The photo guide tap reports the album as full when
        // getAllImageSize reaches 6.
        albumView.setMaxItemCount(6);
        albumView.setRootView(gridView);
        photoGuideLayout = (RelativeLayout) findViewById(R.id.photoGuide);
        if (ViewUtils.isPhotoGuideVisible()) {
            photoGuideLayout.setVisibility(View.VISIBLE);
        }
        usernameLayout = (RelativeLayout) findViewById(R.id.usernameLayout);
        usernameText = (TextView) findViewById(R.id.tvUsername);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
        birthdayText = (TextView) findViewById(R.id.tv_birth);
        cityLayout = (RelativeLayout) findViewById(R.id.cityLayout);
        petLayout = (RelativeLayout) findViewById(R.id.petLayout);
        constellationText = (TextView) findViewById(R.id.tv_constellation);
        interestRecycler = (RecyclerView) findViewById(R.id.rv_my_interests);
        hotChatContainer = (LinearLayout) findViewById(R.id.hotChatTopicContainer);
        cityText = (TextView) findViewById(R.id.tvCity);
        tradeText = (TextView) findViewById(R.id.tvTrade);
        jobText = (TextView) findViewById(R.id.tvJob);
        companyText = (TextView) findViewById(R.id.tvCompany);
        educationText = (TextView) findViewById(R.id.tvEducation);
        schoolText = (TextView) findViewById(R.id.tvSchool);
        heightText = (TextView) findViewById(R.id.tvHeight);
        bodyStampText = (TextView) findViewById(R.id.tvBodyStamp);
        salaryText = (TextView) findViewById(R.id.tvSalary);
        emotionalLayout = (RelativeLayout) findViewById(R.id.emotionalLayout);
        emotionalText = (TextView) findViewById(R.id.tvEmotional);
        petText = (TextView) findViewById(R.id.tvPet);
        signatureText = (TextView) findViewById(R.id.tvSignature);
        tradeLayout = (RelativeLayout) findViewById(R.id.tradeLayout);
        jobLayout = (RelativeLayout) findViewById(R.id.jobLayout);
        educationLayout = (RelativeLayout) findViewById(R.id.educationLayout);
        schoolLayout = (RelativeLayout) findViewById(R.id.schoolLayout);
        heightLayout = (RelativeLayout) findViewById(R.id.heightLayout);
        bodyStampLayout = (RelativeLayout) findViewById(R.id.bodyStampLayout);
        salaryLayout = (RelativeLayout) findViewById(R.id.salaryLayout);
        signatureLayout = (RelativeLayout) findViewById(R.id.signatureLayout);
        companyLayout = (RelativeLayout) findViewById(R.id.companyLayout);
        favoriteObjectLayout = (RelativeLayout) findViewById(R.id.favoriteObjectLayout);
        favoriteObjectText = (TextView) findViewById(R.id.tvfavoriteObject);
        intendedUseText = (TextView) findViewById(R.id.tvIntendedUse);
        intendedUseLayout = (RelativeLayout) findViewById(R.id.intendedUseLayout);
        myRecycler = (RecyclerView) findViewById(R.id.myRecyclerview);
        interestTitle = (TextView) findViewById(R.id.myInterestTitle);
        myTitle = (TextView) findViewById(R.id.myTitle);
    }

    /**
     * Both tag lists are created here because setupRecyclerViews passes them to the adapters next.
     * Without the extra, an empty MineInfo with an empty MineBaseInfo is used, so the later reads
     * of user_info fields have an object to work on.
     */
    private void initUserInfo() {
        myTagList = new ArrayList<>();
        interestTagList = new ArrayList<>();
        MineInfo info = (MineInfo) getIntent().getSerializableExtra("MINEINFO");
        if (info != null) {
            mineInfo = info;
        } else {
            mineInfo = new MineInfo();
            mineInfo.user_info = new MineBaseInfo();
        }
    }

    @Override
    public void initPresenter() {
        presenter = new MineEditPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public void initListener() {
        // The scroll offset is passed to the album view on every scroll change.
        cancelButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        completeButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (albumView != null) {
                    albumView.setScrollDistance(scrollY);
                }
            }
        });
        // Any change to the album counts as an edit: the complete button is enabled and the
        // album's current list is handed to the presenter.
        albumView.setOnItemChangeListener(new AvatarView.OnItemChangeListener() {
            @Override
            public void onItemChanged(int start, int end) {
                if (!completeButton.isEnabled()) {
                    completeButton.setEnabled(true);
                    completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
                }
                presenter.updateMediaList(albumView.getImageList());
            }
        });
        albumView.setOnItemClickListener(new AvatarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int index, boolean isSelected) {
                // The slot is stored before the menu opens, because the upload or resend that
                // follows reads mediaIndex, not the index of the click.
                mediaIndex = index;
                showAvatarMenu(index, isSelected);
            }
        });
        // Opens the interest tag editor with the whole my_interests list and the tapped position.
        // The edited list comes back under REQUEST_INTEREST_TAGS.
        interestAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_设置兴趣);
                HashMap<String, Object> params = new HashMap<>();
                params.put("TAGS_TYPE", getString(R.string.mine_my_interest_txt));
                params.put("PAGETITLE", getString(R.string.mine_tag_interest));
                params.put("POSITON", position);
                params.put("LIST", mineInfo.user_tags.my_interests);
                RouteHelper.openForResult(context, ActivityRoutes.MINE_INTEREST_TAGS, params, REQUEST_INTEREST_TAGS);
            }
        });
        myTagsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_选择我是标签);
                HashMap<String, Object> params = new HashMap<>();
                params.put("TAGS_TYPE", getString(R.string.mine_my_txt));
                params.put("PAGETITLE", getString(R.string.mine_tag_my));
                params.put("POSITON", position);
                params.put("LIST", mineInfo.user_tags.my);
                RouteHelper.openForResult(context, ActivityRoutes.MINE_MY_TAGS, params, REQUEST_MY_TAGS);
            }
        });
        // Every row and both title buttons share the single onClick below, which picks the branch
        // by comparing the view instance or its id.
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        petLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        photoGuideLayout.setOnClickListener(this);
        tradeLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        bodyStampLayout.setOnClickListener(this);
        salaryLayout.setOnClickListener(this);
        emotionalLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        hotChatContainer.setOnClickListener(this);
        favoriteObjectLayout.setOnClickListener(this);
        intendedUseLayout.setOnClickListener(this);
    }

    // 处理相册item元素
    private void showAvatarMenu(final int index, final boolean isSelected) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        // A slot that holds an item which is not uploaded gets a resend option, plus reselect for
        // the avatar (index 0) or delete for other slots. Uploaded or empty slots skip this menu
        // and go straight to the pick or delete actions of showAvatarActions.
        if (!albumView.isUploadedOrEmpty(index)) { // 重发，重选，删除
            // 重发选项
            dialog.addItem("重发", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A resend reuses the stored MediaData. restoreMedia uploads it again into the
                    // slot recorded in mediaIndex.
                    MediaData data = albumView.getMedia(index);
                    if (data != null) {
                        restoreMedia(data);
                    }
                    dialog.dismiss();
                }
            });
            if (index == 0) {
                // 重选
                dialog.addItem(getString(R.string.mine_re_election), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The reselect sheet is a fresh dialog shown 400 ms after the first one is
                        // dismissed, and it is anchored on the album view rather than the scroll
                        // view.
                        albumView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActionSheetDialog dialog1 = new ActionSheetDialog(context);
                                showAvatarActions(index, isSelected, dialog1);
                                dialog1.showAt(albumView);
                            }
                        }, 400);
                    }
                });
            } else {
                // Deleting here removes the item and marks the page as changed.
                dialog.addItem(getString(R.string.mine_delete), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!completeButton.isEnabled()) {
                            completeButton.setEnabled(true);
                            completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
                        }
                        albumView.removeItem(index);
                        dialog.dismiss();
                    }
                });
            }
        } else { // 上传
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_上传头像);
            showAvatarActions(index, isSelected, dialog);
        }
        // 弹出dialog
        dialog.showAt(scrollView);
    }

    // 处理点击之后的弹出框操作项
    private void showAvatarActions(final int index, boolean isSelected, final ActionSheetDialog dialog) {
        // The avatar slot, or any unselected slot, gets a header and three pick actions: camera,
        // album and video. A selected non-avatar slot gets only delete. Each pick result comes
        // back through onActivityResult and lands in the slot held in mediaIndex.
        if (index == 0 || !isSelected) {
            // 添加头部
            View headerView = LayoutInflater.from(context).inflate(R.layout.view_avatar_head, null);
            dialog.addHeader(headerView);
            // 拍照选项
            dialog.addItem(getString(R.string.mine_taking_pictures), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openCamera();
                }
            });
            // 相册选择
            dialog.addItem(getString(R.string.select_from_album), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbumPicker();
                    dialog.dismiss();
                }
            });

            // 视频选择
            dialog.addItem(getString(R.string.select_a_video), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoPicker();
                    dialog.dismiss();
                }
            });
        } else {
            // 删除操作项
            dialog.addItem(getString(R.string.mine_delete), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!completeButton.isEnabled()) {
                        completeButton.setEnabled(true);
                        completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
                    }
                    // After the delete, the updated album list is handed to the presenter.
                    albumView.removeItem(index);
                    presenter.updateMediaList(albumView.getImageList());
                }
            });
        }
    }

    private void showPicturePopup() {
        if (picturePopup == null) {
            // The popup's two buttons call this activity's onClick. It tells them apart by
            // instance, which only works once this callback has stored them in the fields.
            picturePopup = PopupHelper.create(this, R.layout.chat_picture_medio_select, true, android.R.style.Animation_Dialog, new PopupHelper.PopupCallback() {
                @Override
                public void onViewCreated(View contentView) {
                    startCameraText = (TextView) contentView.findViewById(R.id.tv_startCamera);
                    startMediaText = (TextView) contentView.findViewById(R.id.tv_startMedio);
                    startCameraText.setOnClickListener(MineEditActivity.this);
                    startMediaText.setOnClickListener(MineEditActivity.this);
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        PopupHelper.show(this, picturePopup, Gravity.CENTER, 0.5f);
    }

    // 录制视频
    private void openMediaPicker() {
        // Request code 10001 is the one onActivityResult checks to take its recorded-video branch.
        // The output path is stored now because that branch reads the file from pickedMediaPath,
        // not from the result intent.
        pickedMediaPath = CameraPicker.recordVideo(this, 10001, 15);
    }


    @Override
    public void onClick(View v) {
        // While saving, only cancel and complete are caught here. Taps on the rows are already
        // stopped by the scroll view's interceptor.
        if (saving && (v == cancelButton || v == completeButton)) {
            shakeSaveButton();
            return;
        }
        if (v == cancelButton) {
            // Goes through onBackPressed, so unsaved changes still ask for confirmation.
            onBackPressed();
        } else if (v == startCameraText) {
            // Dismisses the chooser popup, then launches the system camera, whose photo returns
            // under REQUEST_TAKE_PHOTO.
            picturePopup.dismiss();
            startCameraCapture();
        } else if (v == startMediaText) {
            openMediaPicker();
            picturePopup.dismiss();
            // 完成按钮逻辑点击
        } else if (v == completeButton) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_保存);
            // A save starts only when albumView.canSave() agrees; otherwise the avatar tip is
            // shown and nothing is locked.
            if (!albumView.canSave()) {
                DialogUtils.showAvatarTip(context, scrollView);
            } else {
                saving = true;
                saveLoading.setVisibility(View.VISIBLE);
                saveLoading.startAnimation(ViewUtils.getLoadingAnimation());
                savingMask.setVisibility(View.VISIBLE);
                // Once the rounded progress reaches 100, animateProgress has already put a
                // displayConfig on mineInfo. That config is handed to the presenter before the
                // save itself.
                if (Math.round(progress) >= 100) {
                    presenter.saveDisplayConfig(mineInfo.displayConfig);
                }
                // With face detection on and a non-empty album, the first album item is checked
                // by handleBitmapResult, which saves only when a face is found. With detection off or an
                // empty album the presenter saves at once.
                if (ViewUtils.isFaceDetectEnabled() && albumView.getImageList().size() > 0) {
                    handleBitmapResult(BitmapFactory.decodeFile(albumView.getImagePath(0)), albumView.getImageList().get(0).type);
                } else {
                    presenter.save();
                }
            }
        } else if (v == photoGuideLayout) {
            // Posts event 1003 with the context and whether the album is already full. A result
            // under request code 1003 is handled in onActivityResult, which appends the capture at
            // the end of the album.
            HashMap<String, Object> params = new HashMap<>();
            params.put("context", context);
            params.put(SocialCenterKeys.KEY_MEDIA_FULL, albumView.getAllImageSize() >= 6);
            SocialCenterManager.getInstance().post(new SocialCenterEvent(params, 1003));
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_拍头像Tips);
        } else if (v.getId() == R.id.usernameLayout) {
            // The nickname editor uses request code 0, and its result is read back from the
            // "DEFAULT" extra in case 0.
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_set_nickname));
            params.put("DEFAULT", mineInfo.user_info.nickname);
            params.put("HINT", getString(R.string.mine_edit_hint));
            RouteHelper.openForResult(context, ActivityRoutes.NICKNAME_EDIT, params, 0);
        } else if (v.getId() == R.id.cityLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改地区);
            // The city selector uses request code 1 and gets the current location name as
            // CHECKITEM when user_info exists.
            HashMap<String, Object> params = new HashMap<>();
            if (mineInfo.user_info != null) {
                params.put("CHECKITEM", mineInfo.user_info.location_name);
            }
            RouteHelper.openForResult(context, ActivityRoutes.CITY_SELECT, params, 1);
        } else if (v.getId() == R.id.birthdayLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改生日);
            PickerDateView dateView = new PickerDateView(context);
            // The stored date is used only when the year is set and not "0". Month and day then go
            // through Integer.parseInt, so they must be numeric strings. Otherwise the picker
            // opens at 1996-1-1.
            if (mineInfo != null && mineInfo.user_info != null && !TextUtils.isEmpty(mineInfo.user_info.birthday_year) && !"0".equals(mineInfo.user_info.birthday_year)) {
                dateView.setCyclic(false).setDate(Integer.parseInt(mineInfo.user_info.birthday_year),
                        Integer.parseInt(mineInfo.user_info.birthday_month),
                        Integer.parseInt(mineInfo.user_info.birthday_day));
            } else {
                dateView.setCyclic(false).setDate(1996, 1, 1);
            }
            PopupContainer popupContainer = new PopupContainer(this);
            // On a pick, the date and the constellation derived from month and day are stored and
            // queued as four fields. The row shows the date without zero padding, e.g. 1996-1-5.
            dateView.setOnDateSelectedListener(new PickerDateView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int year, int month, int day) {
                    if (mineInfo.user_info == null) {
                        mineInfo.user_info = new MineBaseInfo();
                    }
                    // Progress rises only when the old year was empty or "0"; an already set date is just
                    // replaced.
                    if (TextUtils.isEmpty(mineInfo.user_info.birthday_year) || "0".equals(mineInfo.user_info.birthday_year)) {
                        progress += progressStep;
                        animateProgress(progress);
                    }
                    mineInfo.user_info.birthday_year = String.valueOf(year);
                    mineInfo.user_info.birthday_month = String.valueOf(month);
                    mineInfo.user_info.birthday_day = String.valueOf(day);
                    String constellation = ConstellationUtil.getConstellation(month, day);
                    mineInfo.user_info.constellation = constellation;
                    constellationText.setText(constellation);
                    setTextWithColor(birthdayText, year + "-" + month + "-" + day, textColor);
                    presenter.putField("birthday_year", mineInfo.user_info.birthday_year);
                    presenter.putField("birthday_month", mineInfo.user_info.birthday_month);
                    presenter.putField("birthday_day", mineInfo.user_info.birthday_day);
                    presenter.putField("constellation", mineInfo.user_info.constellation);
                    if (!completeButton.isEnabled()) {
                        completeButton.setEnabled(true);
                        completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
                    }
                }
            });
            dateView.setOnViewActionCallBack(new ViewActionCallBack() {
                @Override
                public void onAction() {
                    EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_生日设置页_退出生日设置);
                }
            });
            popupContainer.show(v, dateView);
        } else if (v == tradeLayout) {
            // The trade selector uses request code 2 and gets the current trade name as CHECKITEM
            // when one is set.
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改行业);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.edit_trade_title));
            if (mineInfo.user_info.trade != null && !TextUtils.isEmpty(mineInfo.user_info.trade.trade_name)) {
                params.put("CHECKITEM", mineInfo.user_info.trade.trade_name);
            }
            RouteHelper.openForResult(context, ActivityRoutes.TRADE_SELECT, params, 2);
        } else if (v == jobLayout) {
            // The job selector uses request code 3 and gets the current job name as CHECKITEM when
            // one is set.
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改工作领域);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_job_title));
            if (mineInfo.user_info.jobs != null && !TextUtils.isEmpty(mineInfo.user_info.jobs.jobs_name)) {
                params.put("CHECKITEM", mineInfo.user_info.jobs.jobs_name);
            }
            RouteHelper.openForResult(context, ActivityRoutes.JOB_SELECT, params, 3);
        } else if (v == companyLayout) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_company_title));
            params.put("DEFAULT", mineInfo.user_info.company);
            params.put("HINT", "公司简称");
            RouteHelper.openForResult(context, ActivityRoutes.COMPANY_EDIT, params, REQUEST_COMPANY);
        } else if (v == educationLayout) {
            // Education uses request code 4. The selected name and numeric id come back as
            // TYPE_NAME and TYPE_ID.
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_添加学历);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_edu_level_title));
            params.put("VISIBILITY", View.GONE);
            if (!TextUtils.isEmpty(mineInfo.user_info.edu_level)) {
                params.put("CHECKITEM", mineInfo.user_info.edu_level);
            }
            RouteHelper.openForResult(context, ActivityRoutes.EDU_LEVEL_SELECT, params, 4);
        } else if (v == schoolLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_添加毕业院校);
            HashMap<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(mineInfo.user_info.school)) {
                params.put("DEFAULT", mineInfo.user_info.school);
            }
            RouteHelper.openForResult(context, ActivityRoutes.SCHOOL_EDIT, params, REQUEST_SCHOOL);
        } else if (v == bodyStampLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改体型);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_body_stamp_title));
            params.put("VISIBILITY", View.GONE);
            if (!TextUtils.isEmpty(mineInfo.user_info.body_stamp_name)) {
                params.put("CHECKITEM", mineInfo.user_info.body_stamp_name);
            }
            RouteHelper.openForResult(context, ActivityRoutes.BODY_STAMP_SELECT, params, REQUEST_BODY_STAMP);
        } else if (v == salaryLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改月薪范围);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_salary_title));
            params.put("VISIBILITY", View.GONE);
            if (!TextUtils.isEmpty(mineInfo.user_info.monthly_grade_name)) {
                params.put("CHECKITEM", mineInfo.user_info.monthly_grade_name);
            }
            RouteHelper.openForResult(context, ActivityRoutes.SALARY_SELECT, params, REQUEST_SALARY);
        } else if (v == emotionalLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改情感状况);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_emotional_title));
            params.put("VISIBILITY", View.GONE);
            if (!TextUtils.isEmpty(mineInfo.user_info.emotion_name)) {
                params.put("CHECKITEM", mineInfo.user_info.emotion_name);
            }
            RouteHelper.openForResult(context, ActivityRoutes.EMOTION_SELECT, params, REQUEST_EMOTIONAL);
        } else if (v == signatureLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_添加心情);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_signature_hint));
            params.put("DEFAULT", mineInfo.user_info.signature);
            params.put("HINT", "编辑你的个性签名");
            RouteHelper.openForResult(context, ActivityRoutes.SIGNATURE_EDIT, params, REQUEST_SIGNATURE);
        } else if (v == petLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_添加宠物);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", getString(R.string.mine_pet));
            params.put("LIST", mineInfo.user_info.pet);
            RouteHelper.openForResult(context, ActivityRoutes.PET_EDIT, params, REQUEST_PET);
        } else if (v == heightLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改身高);
            HeightPickerView pickerView = new HeightPickerView(context);
            // An unset height opens the picker at 170. A stored stature is parsed with
            // Integer.parseInt, so it must be numeric; a stored "0" is not empty and opens the
            // picker at 0.
            if (TextUtils.isEmpty(mineInfo.user_info.stature)) {
                pickerView.setCyclic(false).setSelectedHeight(170);
            } else {
                pickerView.setCyclic(false).setSelectedHeight(Integer.parseInt(mineInfo.user_info.stature));
            }
            pickerView.setOnHeightSelectedListener(new HeightPickerView.OnHeightSelectedListener() {
                @Override
                public void onHeightSelected(int height) {
                    EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_身高选择页_选择身高);
                    if (!completeButton.isEnabled()) {
                        completeButton.setEnabled(true);
                        completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
                    }
                    setTextWithColor(heightText, height + "cm", textColor);
                    if (mineInfo.user_info == null) mineInfo.user_info = new MineBaseInfo();
                    // Progress only rises when there was no height before, either empty or "0".
                    // Changing one height to another leaves it unchanged.
                    if (TextUtils.isEmpty(mineInfo.user_info.stature) || "0".equals(mineInfo.user_info.stature)) {
                        progress += progressStep;
                        animateProgress(progress);
                    }
                    mineInfo.user_info.stature = String.valueOf(height);
                    presenter.putField("stature", mineInfo.user_info.stature);
                }
            });
            pickerView.setOnViewActionCallBack(new ViewActionCallBack() {
                @Override
                public void onAction() {
                    EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_身高选择页_退出身高页);
                }
            });
            PopupContainer popupContainer = new PopupContainer(context);
            popupContainer.show(v, pickerView);
        } else if (v == hotChatContainer) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改想聊话题);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", context.getString(R.string.mine_user_hot_chat_topic));
            params.put("LIST", mineInfo.topic);
            RouteHelper.openForResult(context, ActivityRoutes.HOT_CHAT_TOPIC, params, REQUEST_HOT_CHAT_TOPIC);
        } else if (v == favoriteObjectLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改性取向);
            // The orientation editor opens only while is_change_favorite_object is false;
            // otherwise a once-a-month toast is shown. The current choice is shown as the "same"
            // label when favorite_object equals sex, and the other label otherwise.
            if (!mineInfo.user_info.is_change_favorite_object) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("PAGETITLE", context.getString(R.string.mine_favorite_object));
                params.put("CHECKITEM", getString(mineInfo.user_info.favorite_object == mineInfo.user_info.sex ? R.string.mine_gay : R.string.mine_notgay));
                params.put("VISIBILITY", View.GONE);
                RouteHelper.openForResult(context, ActivityRoutes.FAVORITE_OBJECT_SELECT, params, REQUEST_FAVORITE_OBJECT);
            } else {
                ToastUtil.show(context, "每月只能修改一次", Toast.LENGTH_SHORT);
            }
        } else if (v == intendedUseLayout) {
            EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_修改使用目的);
            HashMap<String, Object> params = new HashMap<>();
            params.put("PAGETITLE", context.getString(R.string.mine_intended_use));
            // The intended use editor gets the current intended_use text as CHECKITEM. Its result
            // comes back as TYPE_NAME and TYPE_ID under REQUEST_INTENDED_USE.
            params.put("CHECKITEM", mineInfo.user_info.intended_use);
            params.put("VISIBILITY", View.GONE);
            RouteHelper.openForResult(context, ActivityRoutes.INTENDED_USE_SELECT, params, REQUEST_INTENDED_USE);
        }

    }

    /**
     * One shake animation runs on both the button and the loader. Starting it replaces the
     * loader's spin, so the end listener starts the loading animation again on the loader.
     */
    private void shakeSaveButton() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        completeButton.startAnimation(anim);
        saveLoading.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                saveLoading.startAnimation(ViewUtils.getLoadingAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Event 1008 carries the updated profile. The launching intent is reused to hold it under
     * "MINEINFO", and setResult has to come before finish for the caller to receive it.
     */
    private void saveAndFinish() {
        SocialCenterManager.getInstance().post(new SocialCenterEvent(mineInfo, 1008));
        setResult(RESULT_OK, getIntent().putExtra("MINEINFO", mineInfo));
        finish();
        overridePendingTransition(R.anim.animated_slide_none, R.anim.animated_slide_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled editor changes nothing. Any OK result enables
        // the complete button, even when the value is the same as before.
        if (resultCode == RESULT_OK) {
            if (mineInfo == null) {
                mineInfo = new MineInfo();
                mineInfo.user_info = new MineBaseInfo();
            } else if (mineInfo.user_info == null) {
                mineInfo.user_info = new MineBaseInfo();
            }
            if (!completeButton.isEnabled()) {
                completeButton.setEnabled(true);
                completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
            }
            // Request code 10001 comes from openMediaPicker. Every other code goes through the
            // switch, and unknown codes fall to the empty default.
            if (requestCode != 10001) {
                switch (requestCode) {
                    case 0: {
                        String name = data.getStringExtra("DEFAULT");
                        // updateFieldProgress needs the old nickname, so it must run before the
                        // field is overwritten. The same order is kept in every single-value case
                        // below.
                        updateFieldProgress(usernameText, getString(R.string.mine_nickname_hint), name, mineInfo.user_info.nickname);
                        mineInfo.user_info.nickname = name;
                        presenter.putField("nickname", name);
                        break;
                    }
                    case 1: {
                        LocationInfo info = (LocationInfo) data.getSerializableExtra("LOCATIONINFO");
                        // A null LOCATIONINFO clears the city: the name becomes null, location_id
                        // becomes "0", the hint is shown and 0 is sent to the presenter.
                        if (info == null) {
                            progress -= progressStep;
                            animateProgress(progress);
                            setTextWithColor(cityText, getString(R.string.mine_city_hint), hintColor);
                            mineInfo.user_info.location_name = null;
                            mineInfo.user_info.location_id = "0";
                        } else {
                            updateFieldProgress(cityText, getString(R.string.mine_city_hint), info.location_name, mineInfo.user_info.location_name);
                            mineInfo.user_info.location_name = info.location_name;
                            mineInfo.user_info.location_id = info.location_id;
                        }
                        presenter.putField("location_id", (info == null) ? 0 : info.location_id);
                        break;
                    }
                    case 2: {
                        TradeInfo trade = (TradeInfo) data.getSerializableExtra("TRADE");
                        // A null TRADE shows the hint. The trade object, null included, is stored
                        // and passed whole to putTrade; jobs follow the same pattern in case 3.
                        if (trade == null) {
                            progress -= progressStep;
                            animateProgress(progress);
                            setTextWithColor(tradeText, getString(R.string.mine_trade_hint), hintColor);
                        } else {
                            updateFieldProgress(tradeText, getString(R.string.mine_trade_hint), trade.trade_name, mineInfo.user_info.trade == null ? null : mineInfo.user_info.trade.trade_name);
                        }
                        mineInfo.user_info.trade = trade;
                        presenter.putTrade(trade);
                        break;
                    }
                    case 3: {
                        JobsInfo jobs = (JobsInfo) data.getSerializableExtra("JOBS");
                        if (jobs == null) {
                            progress -= progressStep;
                            animateProgress(progress);
                            setTextWithColor(jobText, getString(R.string.mine_job_hint), hintColor);
                        } else {
                            updateFieldProgress(jobText, getString(R.string.mine_job_hint), jobs.jobs_name, mineInfo.user_info.jobs == null ? null : mineInfo.user_info.jobs.jobs_name);
                        }
                        mineInfo.user_info.jobs = jobs;
                        presenter.putJobs(jobs);
                        break;
                    }
                    case 4: {
                        String name = data.getStringExtra("TYPE_NAME");
                        // A missing TYPE_ID becomes 0 and is stored as the string "0". The name
                        // only feeds the display and progress, while the id is what gets queued.
                        int id = data.getIntExtra("TYPE_ID", 0);
                        updateFieldProgress(educationText, getString(R.string.mine_edu_level_hint), name, mineInfo.user_info.edu_level);
                        mineInfo.user_info.edu_level_id = String.valueOf(id);
                        mineInfo.user_info.edu_level = name;
                        presenter.putField("edu_level_id", mineInfo.user_info.edu_level_id);
                        break;
                    }
                    case REQUEST_SCHOOL: {
                        String typeName = data.getStringExtra("TYPE_NAME");
                        updateFieldProgress(schoolText, getString(R.string.mine_school_hint), typeName, mineInfo.user_info.school);
                        mineInfo.user_info.school = typeName;
                        presenter.putField("graduate_institutions", typeName);
                        break;
                    }
                    case REQUEST_BODY_STAMP: {
                        String typeName = data.getStringExtra("TYPE_NAME");
                        int id = data.getIntExtra("TYPE_ID", 0);
                        updateFieldProgress(bodyStampText, getString(R.string.mine_body_stamp_hint), typeName, mineInfo.user_info.body_stamp_name);
                        mineInfo.user_info.body_stamp_id = String.valueOf(id);
                        mineInfo.user_info.body_stamp_name = typeName;
                        presenter.putField("body_stamp_id", String.valueOf(id));
                        break;
                    }
                    case REQUEST_SALARY: {
                        String typeName = data.getStringExtra("TYPE_NAME");
                        int id = data.getIntExtra("TYPE_ID", 0);
                        updateFieldProgress(salaryText, getString(R.string.mine_salary_hint), typeName, mineInfo.user_info.monthly_grade_name);
                        mineInfo.user_info.monthly_grade = String.valueOf(id);
                        mineInfo.user_info.monthly_grade_name = typeName;
                        presenter.putField("monthly_grade", String.valueOf(id));
                        break;
                    }
                    case REQUEST_EMOTIONAL: {
                        String typeName = data.getStringExtra("TYPE_NAME");
                        int id = data.getIntExtra("TYPE_ID", 0);
                        updateFieldProgress(emotionalText, getString(R.string.mine_emotional_hint), typeName, mineInfo.user_info.emotion_name);
                        mineInfo.user_info.emotion_id = String.valueOf(id);
                        mineInfo.user_info.emotion_name = typeName;
                        presenter.putField("emotion_id", String.valueOf(id));
                        break;
                    }
                    case REQUEST_SIGNATURE: {
                        String typeName = data.getStringExtra("TYPE_NAME");
                        updateFieldProgress(signatureText, getString(R.string.mine_signature_hint), typeName, mineInfo.user_info.signature);
                        mineInfo.user_info.signature = typeName;
                        presenter.putField("signature", typeName);
                        break;
                    }
                    case REQUEST_PET: { // 上传宠物
                        // Pet names are joined with newlines and no trailing newline, e.g. ["cat",
                        // "dog"] becomes "cat\ndog". A step is added only when the old pet list
                        // was null or empty. An empty or null result shows the hint and stores
                        // null.
                        ArrayList<EditPetList> petList = (ArrayList<EditPetList>) data.getSerializableExtra("LIST");
                        if (petList != null && petList.size() > 0) {
                            StringBuilder pet = new StringBuilder();
                            for (int idx = 0; idx < petList.size(); idx++) {
                                if (idx == petList.size() - 1) {
                                    pet.append(petList.get(idx).pet_name);
                                } else {
                                    pet.append(petList.get(idx).pet_name).append("\n");
                                }
                            }
                            if (mineInfo.user_info.pet == null || mineInfo.user_info.pet.size() <= 0) {
                                progress += progressStep;
                                animateProgress(progress);
                            }
                            setTextWithColor(petText, pet.toString(), textColor);
                            mineInfo.user_info.pet = petList;
                        } else {
                            setTextWithColor(petText, getString(R.string.mine_pet_hint), hintColor);
                            mineInfo.user_info.pet = null;
                        }
                        presenter.putPets(mineInfo.user_info.pet);
                        break;
                    }
                    case REQUEST_MY_TAGS: { // 我的标签
                        // The returned list replaces the adapter's list and the one in mineInfo.
                        // Progress is compared category by category at the same index before the
                        // old list is cleared: a category that gains its first sub tag adds a
                        // step, one that loses all of them removes a step. Example: two categories
                        // going from empty to filled add two steps.
                        ArrayList<MineCatInfo> myTags = (ArrayList<MineCatInfo>) data.getSerializableExtra("LIST");
                        myTagList.clear();
                        myTagList.addAll(myTags);
                        myTagsAdapter.notifyDataSetChanged();
                        for (int idx = 0; idx < mineInfo.user_tags.my.size(); idx++) {
                            if (myTags.get(idx).sub_tag_list.size() > 0 && mineInfo.user_tags.my.get(idx).sub_tag_list.size() <= 0) {
                                progress += progressStep;
                            } else if (myTags.get(idx).sub_tag_list.size() <= 0 && mineInfo.user_tags.my.get(idx).sub_tag_list.size() > 0) {
                                progress -= progressStep;
                            }
                        }
                        animateProgress(progress);
                        mineInfo.user_tags.my.clear();
                        mineInfo.user_tags.my.addAll(myTags);
                        presenter.putTags(myTags, 0);
                        break;
                    }
                    // Interest tags count as one step in total. A step is added when the new list
                    // has any sub tag and the old had none, and removed in the reverse case.
                    case REQUEST_INTEREST_TAGS: { // 我的兴趣标签
                        ArrayList<MineCatInfo> interestTags = (ArrayList<MineCatInfo>) data.getSerializableExtra("LIST");
                        interestTagList.clear();
                        interestTagList.addAll(interestTags);
                        interestAdapter.notifyDataSetChanged();
                        // 新列表是否全空
                        boolean isSave = true;
                        for (int idx = 0; idx < interestTags.size(); idx++) {
                            if (interestTags.get(idx).sub_tag_list.size() > 0) {
                                isSave = false;
                                break;
                            }
                        }
                        // 原列表是否全空
                        boolean isDelete = true;
                        for (int idx = 0; idx < mineInfo.user_tags.my_interests.size(); idx++) {
                            if (mineInfo.user_tags.my_interests.get(idx).sub_tag_list.size() > 0) {
                                isDelete = false;
                                break;
                            }
                        }
                        if (!isSave && isDelete) {
                            progress += progressStep;
                            animateProgress(progress);
                        } else if (isSave && !isDelete) {
                            progress -= progressStep;
                            animateProgress(progress);
                        }
                        mineInfo.user_tags.my_interests.clear();
                        mineInfo.user_tags.my_interests.addAll(interestTags);
                        presenter.putTags(interestTags, 1);
                        break;
                    }
                    case REQUEST_HOT_CHAT_TOPIC: { // 上传想聊话题
                        // Topics with is_private "1" are sent as their text, and the others as
                        // their topic_id parsed with Integer.valueOf. A step is added when the
                        // topics go from none to some, and removed in the reverse case, before the
                        // list is stored and redrawn.
                        hotChatTopics = (ArrayList<HotChatTopic>) data.getSerializableExtra("LIST");
                        HotChatPostParams params = new HotChatPostParams();
                        params.private_topic_list = new ArrayList<>();
                        params.common_topic_ids = new ArrayList<>();
                        if (hotChatTopics != null && hotChatTopics.size() > 0 && (mineInfo.topic == null || mineInfo.topic.size() <= 0)) {
                            progress += progressStep;
                            animateProgress(progress);
                        } else if ((hotChatTopics == null || hotChatTopics.size() <= 0) && (mineInfo.topic != null && mineInfo.topic.size() > 0)) {
                            progress -= progressStep;
                            animateProgress(progress);
                        }
                        for (HotChatTopic topic : hotChatTopics) { // 区分自定义/系统
                            if ("1".equals(topic.is_private)) {
                                params.private_topic_list.add(topic.topic_content);
                            } else {
                                params.common_topic_ids.add(Integer.valueOf(topic.topic_id));
                            }
                        }
                        mineInfo.topic = hotChatTopics;
                        showHotChatTopics(hotChatTopics);
                        presenter.putHotChatTopics(params);
                        break;
                    }
                    case REQUEST_FAVORITE_OBJECT: { // 性取向设置
                        String favoriteObject = data.getStringExtra("FAVORITE_OBJECT");
                        // When favorite_object is 0, the old value counts as empty, so the first
                        // choice adds a step. The shown text gets the mine_is_private suffix. When
                        // sex is set, the "same" label stores sex and the other label stores the
                        // opposite: sex 1 gives 2, any other value gives 1. Once it is nonzero,
                        // is_change_favorite_object locks further edits from this page.
                        String hintObject = mineInfo.user_info.favorite_object == 0 ? null : getString(mineInfo.user_info.favorite_object == mineInfo.user_info.sex ? R.string.mine_gay : R.string.mine_notgay);
                        updateFieldProgress(favoriteObjectText, getString(R.string.mine_is_private), !TextUtils.isEmpty(favoriteObject) ? favoriteObject.concat(getString(R.string.mine_is_private)) : null, hintObject);
                        if (mineInfo.user_info.sex != 0) {
                            int opposite = mineInfo.user_info.sex != 1 ? 1 : 2;
                            mineInfo.user_info.favorite_object = getString(R.string.mine_gay).equals(favoriteObject) ? mineInfo.user_info.sex : opposite;
                        }
                        mineInfo.user_info.is_change_favorite_object = mineInfo.user_info.favorite_object != 0;
                        presenter.putField("sex_orientation", Integer.valueOf(mineInfo.user_info.favorite_object));
                        break;
                    }
                    case REQUEST_INTENDED_USE: { // 使用目的设置
                        String typeName = data.getStringExtra("TYPE_NAME");
                        int id = data.getIntExtra("TYPE_ID", 0);
                        // The new value is compared with a suffix and the old one without it. Only
                        // emptiness matters to updateFieldProgress, so a change from one purpose
                        // to another keeps progress as it is.
                        updateFieldProgress(intendedUseText, getString(R.string.mine_is_private), !TextUtils.isEmpty(typeName) ? typeName.concat(getString(R.string.mine_is_private)) : null, mineInfo.user_info.intended_use);
                        mineInfo.user_info.intended_use_id = String.valueOf(id);
                        mineInfo.user_info.intended_use = typeName;
                        presenter.putField("intended_use_id", mineInfo.user_info.intended_use_id);
                        break;
                    }
                    case REQUEST_TAKE_PHOTO: { // 拍照
                        // The system camera's photo is sent to the image clip screen only when the
                        // file really exists. The cropped result then comes back as
                        // REQUEST_CLIP_IMAGE.
                        if (!TextUtils.isEmpty(cameraImagePath) && new File(cameraImagePath).exists()) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put(ImageClipAvtivity.CLIP_PATH_KEY, cameraImagePath.toString());
                            RouteHelper.openForResult(context, ActivityRoutes.IMAGE_CLIP, params, REQUEST_CLIP_IMAGE);
                        }
                        break;
                    }
                    case REQUEST_CLIP_IMAGE: { // 裁剪图片
                        // Both the clip screen and the album picker return here. Content type 1
                        // marks an image for handleImagePath, uploadMedia and the upload file
                        // list.
                        String path = data.getStringExtra(ImageClipAvtivity.OUT_PATH_KEY);
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            // 1-图片
                            int contentType = 1;
                            handleImagePath(path, contentType);
                        } else {
                            ToastUtil.show(context, "文件已经被删除", Toast.LENGTH_SHORT);
                            return;
                        }
                        break;
                    }
                    case REQUEST_CLIP_VIDEO: { // 裁剪视频
                        // The first frame, 3:4 cover and ratios must be stored before
                        // handleImagePath runs. The face check reads rawMediaUrl, and uploadMedia
                        // reads all four.
                        if (data == null) return;
                        String newVideoPath = data.getStringExtra(VideoClipActivity.VIDEO_PATH_KEY);
                        if (!TextUtils.isEmpty(newVideoPath) && new File(newVideoPath).exists()) {
                            rawMediaUrl = data.getStringExtra(VideoClipActivity.FIRST_FRAME_PATH_KEY);
                            mediaPhotoUrl = data.getStringExtra(VideoClipActivity.PATH_3_4_KEY);
                            ratioW = data.getFloatExtra(VideoClipActivity.OUTPUT_RATE_X_KEY, 0);
                            ratioH = data.getFloatExtra(VideoClipActivity.OUTPUT_RATE_Y_KEY, 0);
                        } else {
                            ToastUtil.show(context, "文件已经被删除", Toast.LENGTH_SHORT);
                            return;
                        }
                        handleImagePath(newVideoPath, 2);
                        break;
                    }
                    case REQUEST_COMPANY: { // 公司简称
                        String typeName = data.getStringExtra("TYPE_NAME");
                        updateFieldProgress(companyText, getString(R.string.mine_company_hint), typeName, mineInfo.user_info.company);
                        mineInfo.user_info.company = typeName;
                        presenter.putField("company", typeName);
                        break;
                    }
                    // A capture from the custom camera goes to the matching clip screen, image or
                    // video. mediaIndex keeps the slot that was tapped.
                    case 1002: { // 头像拍摄
                        if (data != null) {
                            String path = data.getStringExtra(SocialCenterKeys.KEY_FILE_PATH);
                            String type = data.getStringExtra(SocialCenterKeys.KEY_FILE_TYPE);
                            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(type) && new File(path).exists()) {
                                if (type.equals(SocialCenterKeys.TYPE_IMAGE)) { // 拍的照片
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put(ImageClipAvtivity.CLIP_PATH_KEY, path);
                                    RouteHelper.openForResult(context, ActivityRoutes.IMAGE_CLIP, params, REQUEST_CLIP_IMAGE);
                                } else if (type.equals(SocialCenterKeys.TYPE_VIDEO)) { // 拍的视频
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put(VideoClipActivity.VIDEO_URI_KEY, path);
                                    RouteHelper.openForResult(context, ActivityRoutes.VIDEO_CLIP, params, REQUEST_CLIP_VIDEO);
                                }
                            }
                        }
                        break;
                    }
                    // Same routing as 1002, but mediaIndex is first set to the current list size
                    // so the capture is appended.
                    case 1003: { // 其他添加拍摄头像
                        if (data != null) {
                            String path = data.getStringExtra(SocialCenterKeys.KEY_FILE_PATH);
                            String type = data.getStringExtra(SocialCenterKeys.KEY_FILE_TYPE);
                            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(type) && new File(path).exists()) {
                                mediaIndex = albumView.getImageList().size(); // 添加的位置
                                if (type.equals(SocialCenterKeys.TYPE_IMAGE)) { // 拍的照片
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put(ImageClipAvtivity.CLIP_PATH_KEY, path);
                                    RouteHelper.openForResult(context, ActivityRoutes.IMAGE_CLIP, params, REQUEST_CLIP_IMAGE);
                                } else if (type.equals(SocialCenterKeys.TYPE_VIDEO)) { // 拍的视频
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put(VideoClipActivity.VIDEO_URI_KEY, path);
                                    RouteHelper.openForResult(context, ActivityRoutes.VIDEO_CLIP, params, REQUEST_CLIP_VIDEO);
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else if (!TextUtils.isEmpty(pickedMediaPath) && new File(pickedMediaPath).exists()) { // 录制的视频
                String mediaPath = pickedMediaPath;
                HashMap<String, Object> params = new HashMap<>();
                params.put(VideoClipActivity.VIDEO_URI_KEY, mediaPath);
                RouteHelper.openForResult(context, ActivityRoutes.VIDEO_CLIP, params, REQUEST_CLIP_VIDEO);
            }
        }
    }

    // 非视频上传时用
    private void handleBitmapResult(Bitmap bitmap, final int contentType) {
        if (bitmap != null) {
            // 检测人脸
            if (ViewUtils.hasFace(context, bitmap)) {
                presenter.save();
            } else {
                if (contentType == 2) {
                    DialogUtils.showVideoNoFaceDialog(context, scrollView, new ViewActionCallBack() {
                        @Override
                        public void onAction() {
                            hideLoading();
                        }
                    });
                } else {
                    DialogUtils.showNoFaceDialog(context, scrollView, new ViewActionCallBack() {
                        @Override
                        public void onAction() {
                            hideLoading();
                        }
                    });
                }
            }
        } else {
            ToastUtil.show(context, "获取图片失败", Toast.LENGTH_SHORT);
            hideLoading();
        }
    }

    /**
     * 上传文件(图片和视频)
     */
    private void handleImagePath(String path, final int contentType) {

        // 头像需检测人脸
        if (ViewUtils.isFaceDetectEnabled() && mediaIndex == avatarSlot) {
            boolean isAvatar = false;
            if (contentType == 2) {
                isAvatar = ViewUtils.hasFaceInFile(context, rawMediaUrl);
            } else {
                isAvatar = ViewUtils.hasFaceInFile(context, path);
            }
            if (isAvatar) {
                uploadMedia(path, contentType);
            } else {
                if (contentType == 2) {
                    DialogUtils.showVideoNoFaceDialog(context, scrollView, new ViewActionCallBack() {
                        @Override
                        public void onAction() {
                            hideLoading();
                        }
                    });
                } else {
                    DialogUtils.showNoFaceDialog(context, scrollView, new ViewActionCallBack() {
                        @Override
                        public void onAction() {
                            hideLoading();
                        }
                    });
                }
                ToastUtil.show(context, "未检测到人脸", Toast.LENGTH_SHORT);
            }
        } else {
            uploadMedia(path, contentType);
        }
    }

    // 媒体（图片/视频）上传到阿里云
    private void uploadMedia(String path, int contentType) {
        // The task's first file is the main path with its content type. A video also adds its
        // cover as type 1 and its first frame as type 3. onUploadComplete reads these same type
        // codes back, so the two methods must keep them in step.
        UploadTask task = new UploadTask();
        task.files = new ArrayList<>();
        UploadFile file = new UploadFile();
        file.path = path;
        file.type = contentType;
        task.files.add(file);
        // 上传参数
        if (mediaIndex == avatarSlot) {
            task.uploadType = "avatar";
        } else {
            task.uploadType = "media";
        }
        MediaData data = new MediaData();
        // 生成缓存图bitmap
        Bitmap bitmap;
        if (contentType == 2) {
            data.raw_photo_url = rawMediaUrl;
            data.photo_url = mediaPhotoUrl;// 视频封面
            data.local_photo_url = mediaPhotoUrl;
            data.video_url = path; // 裁剪后视频
            UploadFile file2 = new UploadFile();
            file2.path = mediaPhotoUrl;
            file2.type = 1;
            UploadFile file3 = new UploadFile();
            file3.path = rawMediaUrl;
            file3.type = 3;
            task.files.add(file2);
            task.files.add(file3);
            bitmap = BitmapFactory.decodeFile(mediaPhotoUrl);
            // For a video, the task size comes from the video file. For an image, it comes from
            // the decoded bitmap.
            ImageSize size = ViewUtils.getVideoSize(path);
            task.width = size.width;
            task.height = size.height;
        } else {
            data.photo_url = path;
            data.local_photo_url = path;
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                task.width = bitmap.getWidth();
                task.height = bitmap.getHeight();
            }
        }
        // When the cover or image can't be decoded, a toast is shown and nothing is added to the
        // album or uploaded.
        if (bitmap == null) {
            ToastUtil.show(context, "解析图片失败", Toast.LENGTH_SHORT);
            return;
        }
        // 缩放到300*400的bitmap
        Bitmap fakeBitmap = ViewUtils.scaleBitmap(bitmap, 300, 400, bitmap.getConfig());
        // 使用玻璃蒙版做临时缓存图
        Bitmap cacheBitmap = ImageProcessJni.fakeGlass(fakeBitmap.copy(Bitmap.Config.ARGB_8888, true), 0x66000000);
        fakeBitmap.recycle();
        // 保存到缓存路径
        String fakePath = ViewUtils.saveTempBitmap(cacheBitmap);
        data.type = contentType;
        data.fake_url = fakePath;
        data.uploadState = 2; // 上传中
        data.ratio_w = ratioW;
        data.ratio_h = ratioH;
        // The loading item is placed at mediaIndex with uploadState 2 and the placeholder as
        // fake_url. onUploadComplete later swaps in the real data through
        // albumView.onUploadSuccess.
        albumView.addLoadingItem(data, mediaIndex);
        localPhotoUrl = (contentType == 2) ? mediaPhotoUrl : path;
        presenter.uploadFiles(task);
    }

    // 重发-媒体，上传到阿里云
    private void restoreMedia(MediaData data) {
        // Rebuilds the upload from a stored item. photo_url is always sent as type 1, and a video
        // also sends raw_photo_url as type 3 and video_url as type 2. The shared fields are
        // restored so onUploadComplete builds the same item, and beginReplace reuses the slot
        // instead of adding a new one.
        UploadTask task = new UploadTask();
        task.files = new ArrayList<>();
        UploadFile file = new UploadFile();
        file.path = data.photo_url;
        file.type = 1;
        task.files.add(file);
        // 上传参数
        if (mediaIndex == avatarSlot) {
            task.uploadType = "avatar";
        } else {
            task.uploadType = "media";
        }
        Bitmap bitmap;
        if (data.type == 2) {
            UploadFile file1 = new UploadFile();
            file1.path = data.raw_photo_url;
            file1.type = 3;
            UploadFile file2 = new UploadFile();
            file2.path = data.video_url;
            file2.type = 2;
            task.files.add(file1);
            task.files.add(file2);
            bitmap = BitmapFactory.decodeFile(data.photo_url);
            ImageSize size = ViewUtils.getVideoSize(data.video_url);
            task.width = size.width;
            task.height = size.height;
        } else {
            bitmap = BitmapFactory.decodeFile(data.photo_url);
            if (bitmap != null) {
                task.width = bitmap.getWidth();
                task.height = bitmap.getHeight();
            }
        }
        if (bitmap == null) {
            ToastUtil.show(context, "解析图片失败", Toast.LENGTH_SHORT);
            return;
        }
        mediaPhotoUrl = data.photo_url;
        localPhotoUrl = data.local_photo_url;
        rawMediaUrl = data.raw_photo_url;
        ratioW = data.ratio_w;
        ratioH = data.ratio_h;
        albumView.beginReplace(mediaIndex);
        presenter.uploadFiles(task);
    }

    private void setTextWithColor(TextView text, String content, int color) {
        text.setTextColor(color);
        text.setText(content);
    }

    /**
     * Progress rule shared by the single-value fields. An empty new value shows the hint and takes
     * one step off only when the old value was set. A non-empty value adds a step only when
     * the old one was empty, and replacing one value with another leaves progress unchanged.
     * Example: progress 47.62 with a city set over an empty one becomes 52.38.
     */
    private void updateFieldProgress(TextView view, String hint, String newStr, String oldStr) {
        // 更新进度
        if (TextUtils.isEmpty(newStr)) { // 清空则减少进度，显示提示
            if (!TextUtils.isEmpty(oldStr)) {
                progress -= progressStep;
            }
            setTextWithColor(view, hint, hintColor);
        } else {
            if (TextUtils.isEmpty(oldStr)) { // 原先无，新增
                progress += progressStep;
            }
            setTextWithColor(view, newStr, textColor);
        }
        animateProgress(progress);
    }

    // 拍摄
    private void openCamera() {
        // Without the custom camera, the CAMERA permission is requested and a grant opens the
        // photo/video chooser popup; a denial does nothing. With it, event 1002 is posted in
        // avatar mode, and request code 1002 is handled in onActivityResult.
        if (!ViewUtils.isCustomCameraEnabled()) {
            PermissionUtil.request(new String[]{"android.permission.CAMERA"},
                    context, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_头像拍照);
                            showPicturePopup();
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put(SocialCenterKeys.KEY_CAMERA_MODE, SocialCenterKeys.CAMERA_MODE_AVATAR);
            params.put(SocialCenterKeys.KEY_CONTEXT, context);
            SocialCenterManager.getInstance().post(new SocialCenterEvent(params, 1002));
            EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_头像拍照);
        }
    }

    // 启动拍照
    private void startCameraCapture() {
        // The path of the photo to be taken is kept for the REQUEST_TAKE_PHOTO branch, which
        // checks that the file exists.
        cameraImagePath = CameraPicker.takePhoto(this, REQUEST_TAKE_PHOTO);
    }

    // 相册选择
    public void openAlbumPicker() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_PICKER_TYPE", "image/*");
        params.put("KEY_PICKER_MODE", 1);
        // The picker result is handled by the REQUEST_CLIP_IMAGE branch, so the picked path is
        // read under ImageClipAvtivity.OUT_PATH_KEY (in single mode the picker has it cropped first) and uploaded.
        RouteHelper.openForResult(context, ActivityRoutes.MEDIA_PICKER, params, REQUEST_CLIP_IMAGE);
    }

    // 选择视频
    public void openVideoPicker() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_PICKER_TYPE", "video/*");
        params.put("KEY_PICKER_MODE", 1);
        RouteHelper.openForResult(context, ActivityRoutes.MEDIA_PICKER, params, REQUEST_CLIP_VIDEO);
    }

    /**
     * 更新用户的基本信息到界面上
     */
    public void showMineInfo(MineInfo info) {
        if (info == null) return;
        mineInfo = info;
        // A completed profile hides the percentage row and sets infoPerfectDisplay, which stops
        // all later progress animation.
        if (info.displayConfig != null && info.displayConfig.infoPerfectDisplay) {
            infoPerfectDisplay = info.displayConfig.infoPerfectDisplay;
            degreeLayout.setVisibility(View.GONE);
        } else {
            degreeLayout.setVisibility(View.VISIBLE);
        }
        MineBaseInfo user = info.user_info;
        if (user != null) {
            if (!TextUtils.isEmpty(user.nickname)) {
                progress += progressStep;
                setTextWithColor(usernameText, user.nickname, textColor);
            }
            // The birthday needs a year that is not "0" and a month before it is shown. The text
            // is joined as year-month-day from the stored strings.
            if (!TextUtils.isEmpty(user.birthday_year) && !"0".equals(user.birthday_year) && !TextUtils.isEmpty(user.birthday_month)) {
                progress += progressStep;
                setTextWithColor(birthdayText, user.birthday_year.concat("-").concat(user.birthday_month).concat("-").concat(user.birthday_day), textColor);
            }
            constellationText.setText(user.constellation);
            if (!TextUtils.isEmpty(user.location_name)) {
                progress += progressStep;
                setTextWithColor(cityText, user.location_name, textColor);
            }
            if (user.trade != null && !TextUtils.isEmpty(user.trade.trade_name)) {
                progress += progressStep;
                setTextWithColor(tradeText, user.trade.trade_name, textColor);
            }
            if (user.jobs != null && !TextUtils.isEmpty(user.jobs.jobs_name)) {
                progress += progressStep;
                setTextWithColor(jobText, user.jobs.jobs_name, textColor);
            }
            if (!TextUtils.isEmpty(user.company)) {
                progress += progressStep;
                setTextWithColor(companyText, user.company, textColor);
            }
            if (!TextUtils.isEmpty(user.edu_level)) {
                progress += progressStep;
                setTextWithColor(educationText, user.edu_level, textColor);
            }
            if (!TextUtils.isEmpty(user.school)) {
                progress += progressStep;
                setTextWithColor(schoolText, user.school, textColor);
            }
            if (!TextUtils.isEmpty(user.stature) && !"0".equals(user.stature)) {
                progress += progressStep;
                setTextWithColor(heightText, user.stature.concat("cm"), textColor);
            }
            if (!TextUtils.isEmpty(user.body_stamp_name)) {
                progress += progressStep;
                setTextWithColor(bodyStampText, user.body_stamp_name, textColor);
            }
            if (!TextUtils.isEmpty(user.monthly_grade_name)) {
                progress += progressStep;
                setTextWithColor(salaryText, mineInfo.user_info.monthly_grade_name, textColor);
            }
            if (!TextUtils.isEmpty(user.emotion_name)) {
                progress += progressStep;
                setTextWithColor(emotionalText, user.emotion_name, textColor);
            }
            if (user.pet != null && user.pet.size() > 0) {
                progress += progressStep;
                StringBuilder pet = new StringBuilder();
                for (int idx = 0; idx < user.pet.size(); idx++) {
                    if (idx == user.pet.size() - 1) {
                        pet.append(user.pet.get(idx).pet_name);
                    } else {
                        pet.append(user.pet.get(idx).pet_name).append("\n");
                    }
                }
                setTextWithColor(petText, pet.toString(), textColor);
            }
            if (!TextUtils.isEmpty(user.signature)) {
                progress += progressStep;
                setTextWithColor(signatureText, user.signature, textColor);
            }
            if (!TextUtils.isEmpty(user.intended_use)) {
                progress += progressStep;
                setTextWithColor(intendedUseText, user.intended_use.concat(getString(R.string.mine_is_private)), textColor);
            }
            if (user.favorite_object != 0) {
                progress += progressStep;
                String hintObject = getString(info.user_info.favorite_object == info.user_info.sex ? R.string.mine_gay : R.string.mine_notgay);
                setTextWithColor(favoriteObjectText, hintObject.concat(context.getString(R.string.mine_is_private)), textColor);
            }
        } else {
            // A missing user_info is replaced so the row handlers can write into it. The same goes
            // for media_images and the tag lists below, so later size checks have a list to read.
            mineInfo.user_info = new MineBaseInfo();
        }
        // 媒体列表｜相册封面
        if (info.media_images != null && info.media_images.size() > 0) {
            progress += progressStep;
            albumView.setImage(mineInfo.media_images);
        } else {
            mineInfo.media_images = new ArrayList<>();
        }
        // 显示我的标签和我的兴趣
        if (info.user_tags != null) {
            if (info.user_tags.my != null && info.user_tags.my.size() > 0) {
                for (int j = 0; j < info.user_tags.my.size(); j++) {
                    if (info.user_tags.my.get(j).sub_tag_list.size() > 0) {
                        progress += progressStep;
                    }
                }
                myTitle.setVisibility(View.VISIBLE);
                myTagList.clear();
                myTagList.addAll(info.user_tags.my);
                myTagsAdapter.notifyDataSetChanged();
            } else {
                myTitle.setVisibility(View.GONE);
                // mineInfo is the same object as info at this point, so this gives the missing
                // list to the profile that is being edited.
                mineInfo.user_tags.my = new ArrayList<>();
            }
            if (info.user_tags.my_interests != null && info.user_tags.my_interests.size() > 0) {
                for (MineCatInfo catInfo : info.user_tags.my_interests) {
                    if (catInfo.sub_tag_list.size() > 0) {
                        progress += progressStep;
                        break;
                    }
                }
                interestTitle.setVisibility(View.VISIBLE);
                interestTagList.clear();
                interestTagList.addAll(info.user_tags.my_interests);
                interestAdapter.notifyDataSetChanged();
            } else {
                interestTitle.setVisibility(View.GONE);
                mineInfo.user_tags.my_interests = new ArrayList<>();
            }
        } else {
            mineInfo.user_tags = new MineTagList();
        }
        if (info.topic != null && info.topic.size() > 0) {
            progress += progressStep;
        }
        animateProgress(progress);
        showHotChatTopics(info.topic);
    }

    // 想聊话题处理
    private void showHotChatTopics(List<HotChatTopic> topics) {
        //移除所有view
        hotChatContainer.removeAllViews();
        if (topics != null && topics.size() > 0) {
            for (int i = 0; i < topics.size(); i++) {
                TextView textView = new TextView(context);
                textView.setTextColor(0xff4d4747);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundColor(getResources().getColor(R.color.white));
                textView.setPadding(ViewUtils.getRealPixel(32), 0, ViewUtils.getRealPixel(32), 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                textView.setText(topics.get(i).topic_content);

                LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(120));

                hotChatContainer.addView(textView, tvLayoutParams);

                View divideView = new View(context);
                divideView.setBackgroundColor(0xfff0f0f0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(1));
                hotChatContainer.addView(divideView, params);
            }
        } else {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.mine_hotchattopic_empty, null);
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getRealPixel(120));
            hotChatContainer.addView(emptyView, tvLayoutParams);
        }
    }

    private void animateProgress(float progress) {
        // Once the rounded value reaches 100, a displayConfig marking the profile complete is put
        // on mineInfo, and the complete tap later sends it. The local infoPerfectDisplay flag
        // stays false, so animation continues.
        if (infoPerfectDisplay) return;
        if (Math.round(progress) >= 100) {
            mineInfo.displayConfig = new MineInfo.DisplayConfig();
            mineInfo.displayConfig.infoPerfectDisplay = true;
        }
        // Animates the integer counter from the rounded last value to the rounded new one. The
        // duration is the truncated difference times 150 ms, capped at 1000. Example: 42.857 to
        // 47.619 differs by 4.76, truncated to 4, giving 600 ms. A jump of 7 or more gives the
        // 1000 ms cap.
        final ValueAnimator animator = ValueAnimator.ofInt(Math.round(lastProgress), Math.round(progress));
        long duration = (long) Math.abs(progress - lastProgress) * 150;
        animator.setDuration(duration > 1000 ? 1000 : duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                degreeText.setText(animator.getAnimatedValue().toString().concat("%"));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the field, not the parameter, so the next animation starts from the latest
                // progress value.
                lastProgress = MineEditActivity.this.progress;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    // ---------------------------------------回调--------------------------------------------
    @Override
    public void onSaveResult(BaseModel baseModel) { // 保存后收到
        // A result code of 0 means success. A complete profile that was not already marked
        // complete sets vip to 1 locally and shows the VIP toast. Success then records the edit
        // flag, syncs the album list and emotion id, and returns through saveAndFinish. Any other
        // code only clears the saving flag and the mask, and the page stays open.
        saving = false;
        savingMask.setVisibility(View.GONE);
        if (baseModel.getCode() == 0 && !infoPerfectDisplay && Math.round(progress) >= 100) {
            mineInfo.vip = 1;
            ToastUtil.show(context, "已成功获取30天VIP特权", Toast.LENGTH_SHORT);
        }
        if (baseModel.getCode() == 0) {
            if (!albumView.canSave()) {
                ToastUtil.show(context, "保存成功(未完成上传的头像将会被自动删除)", Toast.LENGTH_SHORT);
            }
            PreferenceUtil.setInfoEdited(context, true);
            mineInfo.media_images = albumView.getImageList();
            PreferenceUtil.saveEmotionId(context, mineInfo.user_info.emotion_id);
            saveAndFinish();
        }
    }

    @Override
    public void onUploadComplete(UploadTask task) { // 收到文件处理
        String videoPath = null;
        String photoPath = null;
        String rawVideoPath = null;
        int type = 1;
        // The item type ends as the last file's type, except that a type 3 file forces 2. Example:
        // uploadMedia's video task [video 2, cover 1, frame 3] ends as 2. restoreMedia's [photo 1,
        // frame 3, video 2] also ends as 2. A one-file image task stays 1.
        for (int idx = 0; idx < task.files.size(); idx++) {
            type = task.files.get(idx).type;
            if (type == 1) {
                photoPath = task.files.get(idx).url;
            } else if (type == 2) {
                videoPath = task.files.get(idx).url;
            } else if (type == 3) {
                rawVideoPath = task.files.get(idx).url;
                type = 2; // 原视频封面按视频类型处理
            }
        }
        MediaData data = new MediaData();
        data.type = type;
        data.recognition_status = 1;
        data.local_photo_url = localPhotoUrl;
        data.video_url = videoPath;
        data.width = task.width;
        data.height = task.height;
        data.ratio_w = ratioW;
        data.ratio_h = ratioH;
        if (type == 2) {
            data.photo_url = photoPath;
            data.raw_photo_url = rawVideoPath;
        } else {
            data.photo_url = photoPath;
        }
        albumView.onUploadSuccess(data);
        presenter.updateMediaList(albumView.getImageList());
        // 更新进度
        if (mineInfo.media_images == null || mineInfo.media_images.size() <= 0) {
            progress += progressStep;
            animateProgress(progress);
        }
        mineInfo.media_images = albumView.getImageList();
        if (!completeButton.isEnabled()) {
            completeButton.setEnabled(true);
            completeButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
        }
    }

    @Override
    public void onUploadFailed() {
        // The album marks its pending upload as failed.
        albumView.markUploadFailed();
    }

    @Override
    public void hideLoading() {
        saving = false;
        savingMask.setVisibility(View.GONE);
        saveLoading.clearAnimation();
        saveLoading.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        EventTracker.onEvent(context, R.string.社交模块_个人中心_资料编辑页_资料编辑主页_退出资料编辑页);
        if (completeButton.isEnabled()) {
            DialogUtils.showExitDialog(context, scrollView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.animated_slide_none, R.anim.animated_slide_bottom_out);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        Glide.get(context).clearMemory();
        presenter.release();
        if (myTagsAdapter != null) {
            myTagsAdapter.release();
        }
        if (interestAdapter != null) {
            interestAdapter.release();
        }
        ViewUtils.deletePath(AppConfig.TEMP_PATH);
        context = null;
    }
}
