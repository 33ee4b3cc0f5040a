/*
 * Runs a profile-completion form that collects six items (media, nickname, sex, birthday, emotion
 * and favorite object) and records each filled item as a key in completedItems. It submits them
 * through a MineInfoUploader only when all six are present. On start it binds cached info or asks
 * the uploader for it, then slides the form in. The class implements MineEditContract.View2, whose
 * methods receive emotion tags, user info, upload outcomes and the submit result. Media come from
 * the camera, the album, a video picker or the host app and pass through clip screens via
 * onActivityResult. They are then uploaded while a blurred placeholder sits in the avatar grid,
 * and shared fields such as currentAvatarIndex, photoUrl, rawPhotoUrl and the ratios must be set
 * before each upload starts. Closing slides the form out and caches the unsent info unless a
 * submit succeeded.
 */
package com.elnenor.socialitylib.mineedit;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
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
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.chat.custom.CameraPicker;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.media.ImageSize;
import com.elnenor.socialitylib.mineedit.presenter.MineEditContract;
import com.elnenor.socialitylib.mineedit.mvp.MineInfoUploader;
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
import com.elnenor.socialitylib.ui.widget.FlowLayout;
import com.elnenor.socialitylib.ui.widget.PopupContainer;
import com.elnenor.socialitylib.ui.widget.PopupHelper;
import com.elnenor.socialitylib.ui.widget.datepicker.PickerDateView;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.MineInfoCache;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for every tappable view, including the two texts inside the photo
 * popup. It is also the view that loadUserInfo attaches to the uploader; onDestroy detaches it
 * again.
 */
public class CompletionInfoActvity extends BaseActivityV2 implements View.OnClickListener, MineEditContract.View2 {
    /**
     * Request codes used with onActivityResult. Camera, recorder and host results are forwarded to
     * the clip screens, and those answer under REQUEST_PICK_IMAGE or REQUEST_PICK_VIDEO. As a
     * result, the album, camera and host flows all end in the same two cases. The nickname screen
     * uses code 0 and video recording uses 10001.
     */
    private static final int REQUEST_PHOTO_CAPTURE = 17;
    private static final int REQUEST_PICK_IMAGE = 18;
    private static final int REQUEST_RESERVED_19 = 19;
    private static final int REQUEST_RESERVED_20 = 20;
    private static final int REQUEST_PICK_VIDEO = 21;

    private GridLayout avatarGrid;
    private AvatarView avatarView;
    private RelativeLayout usernameLayout;
    private TextView usernameText;
    private TextView nicknameTitleText;
    private TextView avatarHintText;
    private ImageView sexGirlView;
    private ImageView sexBoyView;
    private TextView sexualFemaleText;
    private RelativeLayout birthLayout;
    private TextView birthTitleText;
    private TextView birthdayText;
    private TextView sexTitleText;
    private FlowLayout emotionTagsLayout;
    private TextView emotionTitleText;
    private TextView sexualMaleText;
    private TextView completeButton;
    private RelativeLayout completeLayout;
    private TextView favoriteTitleText;
    /**
     * Set by edits, by the nickname result and by upload success or failure. onBackPressed asks
     * for confirmation only while it is true, so a screen left untouched closes directly.
     */
    private boolean hasChanges;
    /**
     * The favorite tag that is currently highlighted, or null when neither is. Comparing the
     * tapped tag with it decides between deselect and switch.
     */
    private TextView selectedFavoriteView;
    /**
     * Records which favorite tag was selected last. It is read only by applySexFavorite and is not
     * reset when a tag is deselected.
     */
    private boolean favoriteIsMale;
    private Context context;
    /**
     * Holds the keys media, nickname, sex, birthday, emotion and favoriteObject as items get
     * filled. validateRequiredFields treats a size of exactly six as complete, so each key must be
     * added at most once for the count to mean all items.
     */
    private ArrayList<String> completedItems;
    /**
     * The emotion tag currently shown as selected, or null. The tag click handler uses it to reset
     * the previous tag when another is chosen.
     */
    private TextView selectedEmotionView;
    private NestedScrollView scrollView;
    private ImageView selectedSexView;
    private ImageView cancelIcon;
    /**
     * The grey used for unset hint texts; it is assigned in initData together with blackTextColor.
     */
    private int defaultHintColor;
    private int blackTextColor;
    /**
     * The grid slot tapped last. Camera, picker and upload steps read this field instead of
     * receiving the index, so it picks the avatar or media upload type. It also decides whether
     * onUploadFinished inserts at the front or appends.
     */
    private int currentAvatarIndex;
    private LinearLayout contentContainer;
    private MineInfoUploader uploader;
    private MineInfo mineInfo;
    /**
     * Output ratios from the video clip result or from a re-uploaded item. They are copied into
     * the placeholder in addMediaFromPath and into the MediaData built in onUploadFinished.
     */
    private float ratioW;
    private float ratioH;
    /**
     * The local still image of the latest upload: the 3:4 cover for a video, or the file itself
     * for a photo. onUploadFinished stores it as local_photo_url and runs face detection on it for
     * photos.
     */
    private String localPhotoUrl;
    /**
     * The video's first-frame path. It is uploaded as file type 3, and for slot 0 it is the image
     * passed to face detection.
     */
    private String rawPhotoUrl;
    private MediaData uploadedMedia;
    private final int initialOffset = 0;
    /**
     * The output path returned by CameraPicker.takePhoto. The REQUEST_PHOTO_CAPTURE result checks
     * that the file exists before forwarding it to the image clip screen.
     */
    private String photoCapturePath;
    /**
     * Used for the delayed slide-in; onDestroy removes everything still queued on it.
     */
    private Handler handler = new Handler();
    private PopupWindow popupWindow;
    private TextView startCameraText;
    private TextView startMediaText;
    private String videoCapturePath;
    private String pendingMediaPath;
    /**
     * The 3:4 cover path for the current video, set by the REQUEST_PICK_VIDEO result or by
     * setMediaFromData. addMediaFromPath uploads it as file type 1.
     */
    private String photoUrl;
    /**
     * Becomes true only after a successful submit. It stops finishWithAnimation from saving the
     * cache that onSubmitResult has just cleared.
     */
    private boolean infoSubmitted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. Views must be found before initData sets the scroll background, and
        // listeners and views must exist before loadUserInfo binds cached data into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion_info);
        context = this;
        ViewUtils.init(this);
        initViews();
        initData();
        bindListeners();
        loadUserInfo();


        // The form slides in 300 ms after creation. If the activity is destroyed first, onDestroy
        // drops this pending callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideInContent();
            }
        }, 300);

    }

    private void slideInContent() {
        // The container is made visible and then rises from ViewUtils.scale(1920) below its place
        // to 0. At the same time the bottom bar rises from the scale(139) offset set in initViews,
        // with both running together for 600 ms with deceleration.
        contentContainer.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentContainer, "translationY", ViewUtils.scale(1920), 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(completeLayout, "translationY", completeLayout.getTranslationY(), 0);
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();
        animatorList.add(animator);
        animatorList.add(animator2);
        set.playTogether(animatorList);
        set.setDuration(600);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    @Override
    public void initViews() {
        completeLayout = (RelativeLayout) findViewById(R.id.rlComplete);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        avatarView = (AvatarView) findViewById(R.id.avatarView);
        avatarGrid = (GridLayout) findViewById(R.id.gridLayout);
        // The grid takes at most three items. Slot 0 is treated as the avatar everywhere else in
        // this class.
        avatarView.setMaxItemCount(3);
        avatarView.setRootView(avatarGrid);
        // Only on API 24 and later, another layout pass of the avatar view is requested 20 ms
        // after the views are found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            avatarView.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {

                                           avatarView.requestLayout();
                                       }
                                   },
                    20);
        }

        usernameText = (TextView) findViewById(R.id.tvUsername);
        usernameLayout = (RelativeLayout) findViewById(R.id.usernameLayout);
        sexGirlView = (ImageView) findViewById(R.id.sexGirl);
        sexBoyView = (ImageView) findViewById(R.id.sexBoy);
        birthLayout = (RelativeLayout) findViewById(R.id.birthLayout);
        birthdayText = (TextView) findViewById(R.id.tvBirthday);
        avatarHintText = (TextView) findViewById(R.id.tvAvatarHint);
        nicknameTitleText = (TextView) findViewById(R.id.tvUserNameTitle);
        sexTitleText = (TextView) findViewById(R.id.tvSexTitle);
        birthTitleText = (TextView) findViewById(R.id.tvBirthTitle);
        emotionTitleText = (TextView) findViewById(R.id.tvEmotionTitle);
        favoriteTitleText = (TextView) findViewById(R.id.tvFavoriteTitle);

        sexualMaleText = (TextView) findViewById(R.id.tvExualMale);
        // Both favorite tags and the complete button get fixed scaled sizes in code. These
        // override whatever the layout declares; the female tag also gets a scaled left gap of 38.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sexualMaleText.getLayoutParams();
        lp.width = ViewUtils.scale(308);
        lp.height = ViewUtils.scale(86);
        sexualMaleText.setLayoutParams(lp);

        sexualFemaleText = (TextView) findViewById(R.id.tvSexualFemale);
        lp = (LinearLayout.LayoutParams) sexualFemaleText.getLayoutParams();
        lp.width = ViewUtils.scale(308);
        lp.height = ViewUtils.scale(86);
        lp.leftMargin = ViewUtils.scale(38);
        sexualFemaleText.setLayoutParams(lp);

        emotionTagsLayout = (FlowLayout) findViewById(R.id.emotionTags);
        completeButton = (TextView) findViewById(R.id.completeBtn);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) completeButton.getLayoutParams();
        layoutParams.width = ViewUtils.scale(676);
        layoutParams.height = ViewUtils.scale(94);
        completeButton.setLayoutParams(layoutParams);


        // The bottom bar starts pushed down by scale(139). slideInContent brings it to 0, and
        // finishWithAnimation returns it to this same offset.
        completeLayout.setTranslationY(ViewUtils.scale(139));

        contentContainer = (LinearLayout) findViewById(R.id.llContainer);
        cancelIcon = (ImageView) findViewById(R.id.ivCancel);
    }

    public void initData() {
        // A fixed light grey for hints, while the black comes from resources.
        defaultHintColor = 0xffB2B2B2;
        blackTextColor = getResources().getColor(R.color.black);

        // A blank record so later handlers never see a null mineInfo. loadUserInfo replaces it
        // with cached data or with a fresh blank record.
        mineInfo = new MineInfo();
        mineInfo.user_info = new MineBaseInfo();

        completedItems = new ArrayList<>();

        // An optional thumbnail passed as bytes becomes the scroll background. If the bytes are
        // present but don't decode, the background is left as it was. Without the extra, a flat
        // grey is used.
        byte[] thumbBytes = getIntent().getByteArrayExtra("thumb");
        if(null != thumbBytes){
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            if (bitmap != null) {
                scrollView.setBackground(bitmapDrawable);
            }
        }else{
            scrollView.setBackgroundColor(0xff7D7D7D);
        }
    }

    @Override
    public void loadUserInfo() {

        // The uploader is created and this activity attached as its view before any request is
        // made through it.
        uploader = new MineInfoUploader(context);
        uploader.attachView(this);
        uploader.init();

        MineInfo info = (MineInfo) MineInfoCache.load(context);

        // Cached data is used only when it carries user_info, and it is bound at once. Otherwise a
        // blank record is kept and the user_info and media_images parts are requested from the
        // uploader.
        if (null != info && null != info.user_info) {
            mineInfo = info;
            bindUserInfo(info);
        } else {
            mineInfo = new MineInfo();
            mineInfo.user_info = new MineBaseInfo();
            ArrayList<String> tags = new ArrayList<>();
            tags.add("user_info");
            tags.add("media_images");
            uploader.requestUserInfo(tags);
        }
    }


    @Override
    public void bindListeners() {
        // Pull-down-to-dismiss is active only while the scroll view is at its top. dragStartY
        // starts at 0, so the first qualifying move re-bases it to the current rawY and yields
        // offset 0. After that, moves more than 10 px below the base move the content, and smaller
        // ones fall through to normal scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (event.getRawY() - dragStartY > 10 && scrollView.getScrollY() == 0) {
                            if (!dragging) {
                                dragging = true;
                                dragStartY = event.getRawY();
                            }
                            Log.i("onTouch", "ACTION_MOVE:" + (event.getRawY() - dragStartY));

                            // The content follows the finger without limit, while the cancel icon
                            // and bottom bar stop at dismissThreshold. Alpha is (350 - offset) /
                            // 350: offset 175 gives 0.5, and offset 400 gives about -0.14, which
                            // is clamped to 0.
                            float offset = event.getRawY() - dragStartY;
                            contentContainer.setTranslationY(offset);
                            cancelIcon.setTranslationY(offset > dismissThreshold ? dismissThreshold : offset);
                            completeLayout.setTranslationY(offset > dismissThreshold ? dismissThreshold : offset);
                            float alpha = (dismissThreshold - offset) / dismissThreshold;
                            if (alpha < 0) {
                                alpha = 0;
                            }
                            cancelIcon.setAlpha(alpha);

                            // Consuming the move keeps the scroll view from scrolling while the
                            // form is being dragged.
                            return true;
                        } else {
                            return false;
                        }
                    // Every release or cancel resets the drag base. A content offset under a third
                    // of the screen height, for example 640 on a 1920 px screen, springs back.
                    // Anything further goes through onBackPressed, which may still ask for
                    // confirmation.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        dragStartY = 0;
                        if (contentContainer.getTranslationY() < ViewUtils.getScreenHeight() / 3.0F) {
                            restoreContentPosition();
                        } else {
                            onBackPressed();
                        }
                        break;
                }
                return false;
            }
        });

        avatarView.setOnItemClickListener(new AvatarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int index, final boolean canDelete) {
                // The slot is stored before the menu opens because the later capture, picker and
                // upload steps read currentAvatarIndex.
                currentAvatarIndex = index;
                showAvatarMenu(index, canDelete);
            }
        });

        usernameLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        sexGirlView.setOnClickListener(this);
        sexBoyView.setOnClickListener(this);
        sexualMaleText.setOnClickListener(this);
        sexualFemaleText.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);


        completeButton.setOnClickListener(this);

    }

    /**
     * The raw Y where the current drag started. It is 0 between drags, and the first qualifying
     * move replaces it.
     */
    float dragStartY;
    boolean dragging = false;
    /**
     * The pull distance in pixels at which the cancel icon is fully transparent and where the icon
     * and bottom bar stop following.
     */
    float dismissThreshold = 350;

    private void restoreContentPosition() {
        // Animates the content, cancel icon and bottom bar back to zero translation and the icon
        // back to full alpha, each over 200 ms. The exit dialog's continue and cancel actions use
        // it to undo a drag.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentContainer, "translationY", contentContainer.getTranslationY(), 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        animator = ObjectAnimator.ofFloat(cancelIcon, "translationY", cancelIcon.getTranslationY(), 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        animator = ObjectAnimator.ofFloat(cancelIcon, "alpha", cancelIcon.getAlpha(), 1);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        animator = ObjectAnimator.ofFloat(completeLayout, "translationY", completeLayout.getTranslationY(), 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void showAvatarMenu(final int index, final boolean canDelete) {
        final ActionSheetDialog actionSheet = new ActionSheetDialog(context);

        // When isUploadedOrEmpty returns false for the slot, the menu offers re-upload plus either
        // re-election (slot 0) or delete (other slots). For any other slot it goes straight to the
        // capture choices.
        if (!avatarView.isUploadedOrEmpty(index)) {
            actionSheet.addItem(getString(R.string.mine_re_upload), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-upload works from the item's stored MediaData. If the slot has none, the
                    // sheet is simply dismissed.
                    MediaData data = avatarView.getMedia(index);
                    if (data != null) {
                        setMediaFromData(data);
                    }
                    actionSheet.dismiss();
                }
            });
            if (index == 0) {
                actionSheet.addItem(getString(R.string.mine_re_election), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionSheet.dismiss();
                        // The first sheet is dismissed, and a fresh sheet with the capture choices
                        // is shown 400 ms later, anchored on the avatar view instead of the scroll
                        // view.
                        avatarView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActionSheetDialog asd = new ActionSheetDialog(context);
                                showAvatarActions(index, canDelete, asd);
                                asd.showAt(avatarView);
                            }
                        }, 400);
                    }
                });
            } else {
                actionSheet.addItem(getString(R.string.mine_delete), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When this deletion empties the grid, the media key is dropped, so
                        // validation fails until something is added again.
                        avatarView.removeItem(index);
                        if (avatarView.getImageList().size() <= 0) {
                            if (completedItems.contains("media")) {
                                completedItems.remove("media");
                            }
                        }
                        actionSheet.dismiss();
                    }
                });
            }


        } else {
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置个人头像);
            showAvatarActions(index, canDelete, actionSheet);
        }

        actionSheet.showAt(scrollView);
    }

    private void showAvatarActions(final int index, final boolean canDelete, final ActionSheetDialog actionSheet) {

        // Slot 0, or any slot that cannot be deleted, gets the header view and three sources:
        // camera, album and video. Every other slot gets only a destructive delete entry.
        if (index == 0 || !canDelete) {
            actionSheet.setHeaderView(LayoutInflater.from(context).inflate(R.layout.view_avatar_head, null));
            actionSheet.addItem(getString(R.string.mine_taking_pictures), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheet.dismiss();
                    takePhoto();

                }
            });
            actionSheet.addItem(getString(R.string.select_from_album), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImage();
                    actionSheet.dismiss();
                }
            });
            actionSheet.addItem(getString(R.string.select_a_video), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickVideo();
                    actionSheet.dismiss();
                }
            });

        } else {
            actionSheet.addItem(getString(R.string.mine_delete), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheet.dismiss();
                    avatarView.removeItem(index);
                }
            });
        }

    }

    private void showPhotoPopup() {
        // The popup is built on first use and kept for later calls. Its camera and recorder texts
        // send clicks to onClick, which compares them before any other view.
        if (popupWindow == null) {
            popupWindow = PopupHelper.createPopup(this, R.layout.chat_picture_medio_select, true, android.R.style.Animation_Dialog, new PopupHelper.PopupCallback() {
                @Override
                public void onCreateView(View contentView) {
                    startCameraText = (TextView) contentView.findViewById(R.id.tv_startCamera);
                    startMediaText = (TextView) contentView.findViewById(R.id.tv_startMedio);
                    startCameraText.setOnClickListener(CompletionInfoActvity.this);
                    startMediaText.setOnClickListener(CompletionInfoActvity.this);
                }

                @Override
                public void onDismiss() {
                }
            });
        }
        PopupHelper.showPopup(this, popupWindow, Gravity.CENTER, 0.5f);
    }

    //开始录像
    private void startVideoRecord() {
        // The returned output path is kept so case 10001 in onActivityResult can check that the
        // file exists. The value 15 is passed through as is.
        videoCapturePath = CameraPicker.recordVideo(this, 10001, 15);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view identity. The two popup texts are null until the popup is first
        // built, and comparing a real view against null never matches.
        int id = v.getId();

        if (v == startCameraText) {//开启拍照
            popupWindow.dismiss();
            startCameraCapture();
        } else if (v == startMediaText) {//开启录像
            popupWindow.dismiss();
            startVideoRecord();
        } else if (id == R.id.birthLayout) {
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置生日);
            PickerDateView pickerDateView = new PickerDateView(context);
            // A stored birthday reopens the picker only if the year is non-empty and not "0".
            // Month and day are then parsed without checks, so a non-numeric value throws
            // NumberFormatException. Otherwise the picker opens at 1996-1-1.
            if (null != mineInfo.user_info &&
                    !TextUtils.isEmpty(mineInfo.user_info.birthday_year) &&
                    !"0".equals(mineInfo.user_info.birthday_year)) {
                pickerDateView.setCyclic(false).setDate(Integer.parseInt(mineInfo.user_info.birthday_year),
                        Integer.parseInt(mineInfo.user_info.birthday_month),
                        Integer.parseInt(mineInfo.user_info.birthday_day));
            } else {
                pickerDateView.setCyclic(false).setDate(1996, 1, 1);
            }

            PopupContainer dateContainer = new PopupContainer(this);
            pickerDateView.setOnDateSelectedListener(new PickerDateView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int year, int month, int day) {
                    hasChanges = true;
                    EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_生日设置页_确认日期);

                    // The date is shown unpadded, for example 1996-3-7. The parts are stored as
                    // decimal strings, the same form bindUserInfo later joins with dashes.
                    setTextAndColor(birthdayText, year + "-" + month + "-" + day, blackTextColor);

                    mineInfo.user_info.birthday_day = String.valueOf(day);
                    mineInfo.user_info.birthday_month = String.valueOf(month);
                    mineInfo.user_info.birthday_year = String.valueOf(year);

                    // The red title set by shakeView is reset only the first time the birthday key
                    // is added.
                    if (!completedItems.contains("birthday")) {
                        completedItems.add("birthday");
                        birthTitleText.setTextColor(getResources().getColor(R.color.texthint));
                    }
                }
            });
            pickerDateView.setOnViewActionCallBack(new ViewActionCallBack() {
                @Override
                public void onCancel() {
                    EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_生日设置页_退出生日设置);
                }
            });
            dateContainer.show(v, pickerDateView);

        } else if (v == sexGirlView || v == sexBoyView) {
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置性别);
            hasChanges = true;

            // Tapping the already selected icon clears both icons and the sex key. Tapping the
            // other icon shows the sex hint dialog and selects it through setSex.
            if (selectedSexView == v) {
                sexBoyView.setImageResource(R.drawable.completion_boy_uncheck);
                sexGirlView.setImageResource(R.drawable.completion_girl_uncheck);

                if (completedItems.contains("sex")) {
                    completedItems.remove("sex");
                }
                selectedSexView = null;
            } else {
                DialogUtils.showSexHintDialog(context, scrollView);
                setSex(v == sexBoyView);
                selectedSexView = (ImageView) v;
            }

        } else if (v == usernameLayout) {
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置昵称);
            HashMap<String, Object> hashMap = new HashMap<>();
            // The nickname screen is prefilled under DEFAULT with the current nickname, or with
            // the edit hint when there is no record. It returns under request code 0.
            if (mineInfo != null && mineInfo.user_info != null) {
                hashMap.put("DEFAULT", mineInfo.user_info.nickname);
            } else {
                hashMap.put("DEFAULT", getString(R.string.mine_edit_hint));
            }
            hashMap.put("ISCOMPLETION", true);
            hashMap.put("PAGETITLE", getString(R.string.mine_set_nickname));
            RouteHelper.startForResult(this, ActivityRoutes.NICKNAME, hashMap, 0);
        } else if (v == sexualMaleText) {
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置你喜欢);
            // While is_change_favorite_object is true, both favorite tags refuse changes and show
            // a short toast.
            if (!mineInfo.user_info.is_change_favorite_object) {
                hasChanges = true;
                // A second tap on the selected tag deselects it and removes the key. A tap on the
                // other tag clears the opposite style first, then selects this one, which adds the
                // key once.
                if (selectedFavoriteView == sexualMaleText) {
                    setFavoriteMaleSelected(false);
                    selectedFavoriteView = null;

                    if (completedItems.contains("favoriteObject")) {
                        completedItems.remove("favoriteObject");
                    }
                } else {
                    setFavoriteFemaleSelected(false);
                    setFavoriteMaleSelected(true);

                    selectedFavoriteView = sexualMaleText;
                }
            } else {
                ToastUtil.show(context, "每月只能修改一次", Toast.LENGTH_SHORT);
            }

        } else if (v == sexualFemaleText) {
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置你喜欢);
            if (!mineInfo.user_info.is_change_favorite_object) {
                hasChanges = true;
                if (selectedFavoriteView == sexualFemaleText) {
                    setFavoriteFemaleSelected(false);
                    selectedFavoriteView = null;

                    if (completedItems.contains("favoriteObject")) {
                        completedItems.remove("favoriteObject");
                    }
                } else {
                    setFavoriteMaleSelected(false);
                    setFavoriteFemaleSelected(true);

                    selectedFavoriteView = sexualFemaleText;
                }
            } else {
                ToastUtil.show(context, "每月只能修改一次", Toast.LENGTH_SHORT);
            }

        } else if (v == completeButton) {

            // Submission needs all six keys and a qualified avatar from the grid. If the avatar
            // fails that check, the dialog depends on the first item's type, where 2 is the video
            // type used throughout this class.
            if (validateRequiredFields()) {
                if (!avatarView.isAvatarQualified()) {
                    if (avatarView.getImageList().get(0).type == 2) {
                        DialogUtils.showVideoAvatarDialog(context, scrollView, null);
                    } else {
                        DialogUtils.showPhotoAvatarDialog(context, scrollView);
                    }

                } else {
                    // applySexFavorite must run before user_info is handed to the uploader so
                    // favorite_object is filled in. The grid's current list replaces media_images,
                    // and the reply arrives in onSubmitResult.
                    applySexFavorite();
                    mineInfo.media_images = avatarView.getImageList();
                    uploader.setMediaImages(avatarView.getImageList());
                    uploader.setUserInfo(mineInfo.user_info);
                    uploader.submit();
                }
            }
        } else if (v == cancelIcon) {
            onBackPressed();
        }

    }

    /**
     * Stores favorite_object relative to the user's own sex rather than as an absolute value.
     * Choosing the male tag stores the user's own sex value, and the female tag stores the other
     * of 1 and 2. For example, sex 2 with the female tag gives 2 == 1 ? 2 : 1 = 1, and sex 1 with
     * the male tag gives 1. Nothing is written while sex is still 0 or no favorite is chosen.
     */
    private void applySexFavorite() {
        if (mineInfo.user_info.sex != 0 && completedItems.contains("favoriteObject")) {
            if (favoriteIsMale) {
                mineInfo.user_info.favorite_object = mineInfo.user_info.sex;
            } else {
                mineInfo.user_info.favorite_object = mineInfo.user_info.sex == 1 ? 2 : 1;
            }
        }
    }

    /**
     * Scrolls to the top before sliding out, so the content leaves from its first row. The bottom
     * bar returns to the same scaled offset it started from in initViews. The end listener still
     * fires although it is added after start, because the set runs for 200 ms after start returns.
     * The media list is taken from the grid and cached before the activity closes, unless the info
     * was submitted.
     */
    private void finishWithAnimation() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentContainer, "translationY", contentContainer.getTranslationY(), ViewUtils.getScreenHeight());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(completeLayout, "translationY", completeLayout.getTranslationY(), ViewUtils.scale(139));
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(cancelIcon, "translationY", cancelIcon.getTranslationY(), ViewUtils.getScreenHeight());
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(cancelIcon, "alpha", cancelIcon.getAlpha(), 0);
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();
        animatorList.add(animator);
        animatorList.add(animator2);
        animatorList.add(animator3);
        animatorList.add(animator4);
        set.playTogether(animatorList);
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mineInfo.media_images = avatarView.getImageList();

                // 保存当前用户信息
                if (!infoSubmitted) {
                    MineInfoCache.save(context, mineInfo);
                }
                // The fade pair is applied right after finish so the screen fades instead of using
                // the default close transition.
                finish();
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
        });
    }

    private void takePhoto() {
        // With the host camera, the request goes out as a social center event with code 1002, the
        // same code onActivityResult handles for host results. Otherwise camera permission is
        // requested first; a denial does nothing, and a grant opens the photo or video popup.
        if (ViewUtils.useHostCamera()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put(SocialCenterKeys.KEY_ACTION, SocialCenterKeys.ACTION_CAMERA);
            map.put(SocialCenterKeys.KEY_CONTEXT, context);
            SocialCenterManager.getInstance().post(new SocialCenterEvent(map, 1002));
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_头像拍照);
        } else {
            PermissionUtil.requestPermissions(new String[]{Manifest.permission.CAMERA}, context, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_头像拍照);
                    showPhotoPopup();
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    private void startCameraCapture() {
        // The path is kept so the capture result can be verified and forwarded to the image clip
        // screen under REQUEST_PICK_IMAGE.
        photoCapturePath = CameraPicker.takePhoto(this, REQUEST_PHOTO_CAPTURE);
    }

    public void pickImage() {
        HashMap<String, Object> map = new HashMap<>();
        // Asks the media picker for images. The result arrives under REQUEST_PICK_IMAGE with its
        // path under ImageClipAvtivity.OUT_PATH_KEY, the same case that receives clipped camera
        // photos.
        map.put("KEY_PICKER_TYPE", "image/*");
        map.put("KEY_PICKER_MODE", 1);

        RouteHelper.startForResult(this, ActivityRoutes.MEDIA_PICKER, map, REQUEST_PICK_IMAGE);
    }

    public void pickVideo() {
        HashMap<String, Object> map = new HashMap<>();
        // The same picker restricted to videos. Its result goes to the REQUEST_PICK_VIDEO case,
        // which reads the clip screen's keys.
        map.put("KEY_PICKER_TYPE", "video/*");
        map.put("KEY_PICKER_MODE", 1);

        RouteHelper.startForResult(this, ActivityRoutes.MEDIA_PICKER, map, REQUEST_PICK_VIDEO);
    }

    /**
     * Builds the upload task and a loading placeholder for the current slot. Type 2 means video:
     * the video (file type 2), its 3:4 cover (type 1) and its first frame (type 3) are uploaded,
     * using photoUrl and rawPhotoUrl set by the REQUEST_PICK_VIDEO result just before. Type 1
     * uploads only the photo.
     */
    private void addMediaFromPath(String path, int type) {

        // 构建上传实体
        UploadTask task = new UploadTask();
        task.files = new ArrayList<>();
        UploadFile file = new UploadFile();
        file.path = path;
        file.type = type;
        task.files.add(file);
        // Slot 0 uploads as avatar and every other slot as media.
        if (currentAvatarIndex == 0) {
            task.uploadType = "avatar";
        } else {
            task.uploadType = "media";
        }

        Bitmap bitmap;

        MediaData data = new MediaData();

        if (type == 2) {
            data.raw_photo_url = rawPhotoUrl;
            data.photo_url = photoUrl;
            data.local_photo_url = photoUrl;

            data.video_url = path;

            UploadFile photo3_4File = new UploadFile();
            photo3_4File.path = photoUrl;
            photo3_4File.type = 1;
            UploadFile videoFistFrameFile = new UploadFile();
            videoFistFrameFile.path = rawPhotoUrl;
            videoFistFrameFile.type = 3;

            task.files.add(photo3_4File);
            task.files.add(videoFistFrameFile);

            // For video, the preview bitmap is decoded from the cover, while the task's width and
            // height are read from the video itself.
            bitmap = BitmapFactory.decodeFile(photoUrl);

            ImageSize size = ViewUtils.getMediaSize(path);
            task.width = size.width;
            task.height = size.height;
        } else {
            data.photo_url = path;
            data.local_photo_url = path;

            bitmap = BitmapFactory.decodeFile(path);
            if (null != bitmap) {
                task.width = bitmap.getWidth();
                task.height = bitmap.getHeight();
            }
        }

        // If the preview cannot be decoded, a toast is shown and nothing is added to the grid or
        // uploaded.
        if (null == bitmap) {
            ToastUtil.show(context, "解析图片失败", Toast.LENGTH_SHORT);
            return;
        }

        //虚化处理
        Bitmap scaledBitmap = ViewUtils.scaleBitmap(bitmap, 300, 400, bitmap.getConfig());

        // The preview, scaled with 300 and 400 passed to scaleBitmap, is copied into a mutable
        // ARGB_8888 bitmap. The scaled bitmap is then recycled, and the copy goes through
        // ImageProcessJni.fakeGlass. The result is saved to a file whose path becomes fake_url.
        Bitmap btMap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        scaledBitmap.recycle();
        btMap = ImageProcessJni.fakeGlass(btMap, 0x66000000);
        String fakeUrl = ViewUtils.saveBitmap(btMap);


        data.type = type;
        data.fake_url = fakeUrl;
        data.uploadState = 2;
        data.ratio_w = ratioW;
        data.ratio_h = ratioH;

        // The placeholder is added before the upload starts, so onUploadSuccess or
        // markUploadFailed finds an item to update.
        avatarView.addLoadingItem(data, currentAvatarIndex);
        // Records the local still image that onUploadFinished stores and, for photos, runs face
        // detection on.
        localPhotoUrl = type == 2 ? photoUrl : path;

        uploader.upload(task);

    }

    /**
     * Re-uploads an item already in the grid. The cover (type 1) goes first, and for video the
     * first frame (type 3) and the video (type 2) follow. Video dimensions come from the first
     * frame, and photo dimensions from the decoded cover.
     */
    private void setMediaFromData(MediaData data) {


        UploadTask task = new UploadTask();
        task.files = new ArrayList<>();
        UploadFile photo3_4File = new UploadFile();
        photo3_4File.path = data.photo_url;
        photo3_4File.type = 1;
        task.files.add(photo3_4File);
        if (currentAvatarIndex == 0) {
            task.uploadType = "avatar";
        } else {
            task.uploadType = "media";
        }


        Bitmap bitmap;
        if (data.type == 2) {
            UploadFile videoFistFrameFile = new UploadFile();
            videoFistFrameFile.path = data.raw_photo_url;
            videoFistFrameFile.type = 3;

            UploadFile videoFile = new UploadFile();
            videoFile.path = data.video_url;
            videoFile.type = 2;

            task.files.add(videoFistFrameFile);
            task.files.add(videoFile);

            bitmap = BitmapFactory.decodeFile(data.photo_url);
            ImageSize size = ViewUtils.getMediaSize(data.raw_photo_url);
            task.width = size.width;
            task.height = size.height;
        } else {
            bitmap = BitmapFactory.decodeFile(data.photo_url);
            if (null != bitmap) {
                task.width = bitmap.getWidth();
                task.height = bitmap.getHeight();
            }


        }
        // A cover that fails to decode aborts the re-upload before any shared field or grid state
        // changes.
        if (null == bitmap) {
            ToastUtil.show(context, "解析图片失败", Toast.LENGTH_SHORT);
            return;
        }

        // The item's paths and ratios are copied into the shared fields that onUploadFinished
        // reads to rebuild the MediaData.
        photoUrl = data.photo_url;
        localPhotoUrl = data.local_photo_url;
        rawPhotoUrl = data.raw_photo_url;
        ratioW = data.ratio_w;
        ratioH = data.ratio_h;

        // The slot is marked for replacement before the upload, so the success or failure callback
        // updates this slot.
        avatarView.beginReplace(currentAvatarIndex);

        uploader.upload(task);
    }

    private boolean validateRequiredFields() {
        // Exactly six keys count as complete. On failure, five titles get an asterisk built fresh
        // from their resource string, so repeated taps leave a single star instead of stacking
        // them. The avatar hint gets no star but can still be shaken.
        if (completedItems.size() != 6) {
            nicknameTitleText.setText(getString(R.string.mine_nickname).concat("*"));
            sexTitleText.setText(getString(R.string.sex).concat("*"));
            birthTitleText.setText(getString(R.string.mine_birth).concat("*"));
            emotionTitleText.setText(getString(R.string.mine_emotional).concat("*"));
            favoriteTitleText.setText(getString(R.string.mine_favorite_object).concat("*"));
            scrollToFirstMissingField();
            return false;
        } else {
            return true;
        }
    }

    private void scrollToFirstMissingField() {
        // Only the first missing item is highlighted, in the order media, nickname, sex, birthday,
        // emotion, favorite. The first three scroll to the top, and the rest scroll to half the
        // view height.
        if (!completedItems.contains("media")) {
            scrollView.fullScroll(View.FOCUS_UP);
            shakeView(avatarHintText);
        } else if (!completedItems.contains("nickname")) {
            scrollView.fullScroll(View.FOCUS_UP);
            shakeView(nicknameTitleText);
        } else if (!completedItems.contains("sex")) {
            scrollView.fullScroll(View.FOCUS_UP);
            shakeView(sexTitleText);
        } else if (!completedItems.contains("birthday")) {
            scrollView.smoothScrollTo(0, scrollView.getHeight() / 2);
            shakeView(birthTitleText);
        } else if (!completedItems.contains("emotion")) {
            scrollView.smoothScrollTo(0, scrollView.getHeight() / 2);
            shakeView(emotionTitleText);
        } else if (!completedItems.contains("favoriteObject")) {
            scrollView.smoothScrollTo(0, scrollView.getHeight() / 2);
            shakeView(favoriteTitleText);
        }
    }

    private void shakeView(TextView title) {
        // The title stays red after the shake until completing that item sets a new colour.
        title.setTextColor(Color.RED);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        animation.setDuration(400);
        animation.setInterpolator(new CycleInterpolator(2));
        title.startAnimation(animation);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and mineInfo with its user_info is guaranteed first. Every
        // case except the nickname one returns early; media changes are marked later by the upload
        // callbacks instead.
        if (resultCode == RESULT_OK) {

            if (null == mineInfo) {
                mineInfo = new MineInfo();
                mineInfo.user_info = new MineBaseInfo();
            } else if (null == mineInfo.user_info) {
                mineInfo.user_info = new MineBaseInfo();
            }

            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // Album picks and clipped camera or host photos both arrive here. A path that
                    // is empty or points to a missing file only shows a toast.
                    String localMediePath = data.getStringExtra(ImageClipAvtivity.OUT_PATH_KEY);
                    if (!TextUtils.isEmpty(localMediePath) && new File(localMediePath).exists()) {
                        addMediaFromPath(localMediePath, 1);
                    } else {
                        ToastUtil.show(context, "文件已经被删除", Toast.LENGTH_SHORT);
                    }
                    return;
                case REQUEST_PICK_VIDEO:
                    if (null == data) {
                        return;
                    }

                    String videoPath = data.getStringExtra(VideoClipActivity.VIDEO_PATH_KEY);
                    if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                        ToastUtil.show(context, "文件已经被删除", Toast.LENGTH_SHORT);
                        return;
                    }

                    // The first frame, 3:4 cover and ratios must be stored before
                    // addMediaFromPath, which reads them from fields. Missing ratio extras default
                    // to 0.
                    rawPhotoUrl = data.getStringExtra(VideoClipActivity.FIRST_FRAME_PATH_KEY);
                    photoUrl = data.getStringExtra(VideoClipActivity.PATH_3_4_KEY);
                    ratioW = data.getFloatExtra(VideoClipActivity.OUTPUT_RATE_X_KEY, 0);
                    ratioH = data.getFloatExtra(VideoClipActivity.OUTPUT_RATE_Y_KEY, 0);
                    addMediaFromPath(videoPath, 2);
                    return;

                case REQUEST_PHOTO_CAPTURE:
                    // A capture whose file is missing is dropped silently; otherwise it goes to
                    // the image clip screen, whose answer comes back under REQUEST_PICK_IMAGE.
                    if (!TextUtils.isEmpty(photoCapturePath) && new File(photoCapturePath).exists()) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(ImageClipAvtivity.CLIP_PATH_KEY, photoCapturePath.toString());
                        RouteHelper.startForResult(context, ActivityRoutes.IMAGE_CLIP, map, REQUEST_PICK_IMAGE);
                    }
                    return;

                case 0:

                    // The nickname screen returns the edited name under the same DEFAULT key used
                    // for the prefill.
                    String name = data.getStringExtra("DEFAULT");
                    usernameText.setText(name);
                    setTextAndColor(usernameText, name, blackTextColor);

                    mineInfo.user_info.nickname = name;

                    if (!completedItems.contains("nickname")) {
                        completedItems.add("nickname");
                        nicknameTitleText.setTextColor(getResources().getColor(R.color.texthint));
                    }

                    break;

                case 10001:// 录像
                    // A recorded video goes to the video clip screen, which answers under
                    // REQUEST_PICK_VIDEO with the cover, first frame and ratios.
                    if (!TextUtils.isEmpty(videoCapturePath) && new File(videoCapturePath).exists()) {
                        String videoUri = videoCapturePath;

                        HashMap<String, Object> map = new HashMap<>();
                        map.put(VideoClipActivity.VIDEO_URI_KEY, videoUri);
                        RouteHelper.startForResult(context, ActivityRoutes.VIDEO_CLIP, map, REQUEST_PICK_VIDEO);
                    }
                    return;

                case 1002:// 来自social center的event
                    if (data != null) {
                        // Host results carry a path and a media type. The photo type goes to image
                        // clipping, the video type to video clipping, and any other type or a
                        // missing file is ignored.
                        String path = data.getStringExtra(SocialCenterKeys.KEY_PATH);
                        String which = data.getStringExtra(SocialCenterKeys.KEY_MEDIA_TYPE);
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            if (SocialCenterKeys.TYPE_PHOTO.equals(which)) {// 拍照
                                HashMap<String, Object> map = new HashMap<>();
                                map.put(ImageClipAvtivity.CLIP_PATH_KEY, path);
                                RouteHelper.startForResult(context, ActivityRoutes.IMAGE_CLIP, map, REQUEST_PICK_IMAGE);
                            } else if (SocialCenterKeys.TYPE_VIDEO.equals(which)) {// 录像
                                HashMap<String, Object> map = new HashMap<>();
                                map.put(VideoClipActivity.VIDEO_URI_KEY, path);
                                RouteHelper.startForResult(context, ActivityRoutes.VIDEO_CLIP, map, REQUEST_PICK_VIDEO);
                            }
                        }
                    }
                    return;

            }
            // Reached only from the nickname case, the one branch that breaks instead of
            // returning.
            hasChanges = true;
        }
    }


    private void setFavoriteFemaleSelected(boolean isSelected) {
        // Selecting sets favoriteIsMale to false, styles the tag white on a tinted background and
        // adds the favoriteObject key once. Deselecting only restores the look, leaving
        // selectedFavoriteView and completedItems to the caller.
        if (isSelected) {

            favoriteIsMale = false;

            sexualFemaleText.setBackgroundResource(R.drawable.shape_completion_tag_select_bg);
            sexualFemaleText.setTextColor(Color.WHITE);

            ViewUtils.tintBackground(sexualFemaleText, context.getResources().getColor(R.color.completion_favorite_text));

            if (!completedItems.contains("favoriteObject")) {
                completedItems.add("favoriteObject");
                favoriteTitleText.setTextColor(0xff333333);
            }

        } else {
            sexualFemaleText.setBackgroundResource(R.drawable.shape_completion_tag_bg2);
            sexualFemaleText.setTextColor(context.getResources().getColor(R.color.completion_favorite_text));
        }
    }

    private void setFavoriteMaleSelected(boolean isSelected) {
        // The mirror of the female tag, except that selecting sets favoriteIsMale to true.
        if (isSelected) {

            favoriteIsMale = true;

            sexualMaleText.setBackgroundResource(R.drawable.shape_completion_tag_select_bg);
            sexualMaleText.setTextColor(Color.WHITE);

            ViewUtils.tintBackground(sexualMaleText, context.getResources().getColor(R.color.completion_favorite_text));

            if (!completedItems.contains("favoriteObject")) {
                completedItems.add("favoriteObject");
                favoriteTitleText.setTextColor(0xff333333);
            }

        } else {
            sexualMaleText.setBackgroundResource(R.drawable.shape_completion_tag_bg2);
            sexualMaleText.setTextColor(context.getResources().getColor(R.color.completion_favorite_text));
        }
    }

    private void setSex(boolean isBoy) {
        // Stores sex as 1 for the boy icon and 2 for the girl icon, and saves a matching label in
        // preferences. It adds the sex key only once, so repeated switches keep the count correct.
        if (isBoy) {
            sexBoyView.setImageResource(R.drawable.completion_boy_check);
            sexGirlView.setImageResource(R.drawable.completion_girl_uncheck);

            // 设置性别
            mineInfo.user_info.sex = 1;

            PreferenceUtil.saveSex(context, "男");
        } else {
            sexBoyView.setImageResource(R.drawable.completion_boy_uncheck);
            sexGirlView.setImageResource(R.drawable.completion_girl_check);

            // 设置性别
            mineInfo.user_info.sex = 2;

            PreferenceUtil.saveSex(context, "女");
        }

        if (!completedItems.contains("sex")) {
            completedItems.add("sex");
            sexTitleText.setTextColor(getResources().getColor(R.color.texthint));
        }
    }

    private void setTextAndColor(TextView textView, String text, int color) {
        textView.setTextColor(color);
        textView.setText(text);
    }

    @Override
    public void bindEmotions(final ArrayList<Emotion> emotions) {
        // Rebuilds every emotion tag from the list; a null list leaves the current tags in place.
        // A tag whose name equals the stored emotion_name starts selected.
        if (emotions == null) return;
        emotionTagsLayout.removeAllViews();

        for (int i = 0; i < emotions.size(); i++) {

            final TextView tv = new TextView(context);
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setGravity(Gravity.CENTER);

            if (mineInfo.user_info != null && emotions.get(i).emotion_name.equals(mineInfo.user_info.emotion_name)) {
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.shape_completion_tag_select_bg);
                ViewUtils.tintBackground(tv, context.getResources().getColor(R.color.completion_emotion_bg));
                selectedEmotionView = tv;
                completedItems.add("emotion");
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.completion_emotion_text));
                tv.setBackgroundResource(R.drawable.shape_completion_tag_bg1);
            }

            tv.setText(emotions.get(i).emotion_name);
            // Each tag has a fixed scaled size of 308 by 87 and a bottom gap. Tags at even indexes
            // 0, 2, 4 also get a right gap of 38.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewUtils.scale(308), ViewUtils.scale(87));

            if (i % 2 == 0) {
                layoutParams.rightMargin = ViewUtils.scale(38);
            }

            layoutParams.bottomMargin = ViewUtils.scale(40);

            emotionTagsLayout.addView(tv, layoutParams);

            // The index is captured so the click handler can read the matching Emotion's id and
            // name.
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasChanges = true;
                    EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_设置情感状况);

                    // A different tag that was selected is reset first, so at most one tag shows
                    // as selected.
                    if (null != selectedEmotionView) {
                        if (selectedEmotionView != tv) {
                            selectedEmotionView.setTextColor(context.getResources().getColor(R.color.completion_emotion_text));
                            selectedEmotionView.setBackgroundResource(R.drawable.shape_completion_tag_bg1);
                            selectedEmotionView = null;
                        }
                    }

                    // The selected state is read from the text colour, where white means selected.
                    // Toggling off clears emotion_name and drops the key; toggling on stores both
                    // id and name.
                    if (tv.getCurrentTextColor() == Color.WHITE) {
                        tv.setTextColor(context.getResources().getColor(R.color.completion_emotion_text));
                        tv.setBackgroundResource(R.drawable.shape_completion_tag_bg1);
                        selectedEmotionView = null;

                        mineInfo.user_info.emotion_name = "";

                        if (completedItems.contains("emotion")) {
                            completedItems.remove("emotion");
                        }

                    } else {
                        tv.setTextColor(Color.WHITE);
                        tv.setBackgroundResource(R.drawable.shape_completion_tag_select_bg);
                        ViewUtils.tintBackground(tv, context.getResources().getColor(R.color.completion_emotion_bg));
                        selectedEmotionView = tv;

                        if (!completedItems.contains("emotion")) {
                            completedItems.add("emotion");
                            emotionTitleText.setTextColor(0xff333333);
                        }

                        mineInfo.user_info.emotion_id = String.valueOf(emotions.get(index).emotion_id);
                        mineInfo.user_info.emotion_name = emotions.get(index).emotion_name;
                    }
                }
            });
        }
    }

    @Override
    public void bindUserInfo(MineInfo userInfo) {
        // Replaces mineInfo with the given record and marks each filled item complete as it is
        // bound into the views.
        if (null == userInfo) return;

        mineInfo = userInfo;
        if (null != userInfo.user_info) {

            MineBaseInfo info = userInfo.user_info;

            if (!TextUtils.isEmpty(info.nickname)) {
                setTextAndColor(usernameText, info.nickname, blackTextColor);
                completedItems.add("nickname");
            }

            if (info.sex == 1) {
                setSex(true);
            } else if (info.sex == 2) {
                setSex(false);
            }

            // The stored favorite is relative to sex, mirroring applySexFavorite: a favorite equal
            // to sex selects the male tag, anything else the female tag. For example, sex 2 with
            // favorite 2 selects male, and sex 2 with favorite 1 selects female.
            if (info.favorite_object != 0) {

                if (info.favorite_object == info.sex) {
                    setFavoriteMaleSelected(true);
                } else {
                    setFavoriteFemaleSelected(true);
                }
            }


            // A birthday is shown only when the year is set and not "0"; otherwise the grey hint
            // text is shown.
            if (!TextUtils.isEmpty(info.birthday_year) && !"0".equals(info.birthday_year)) {
                setTextAndColor(birthdayText, info.birthday_year.concat("-").concat(info.birthday_month).concat("-").concat(info.birthday_day),
                        Color.BLACK);
                completedItems.add("birthday");
            } else {
                setTextAndColor(birthdayText, getString(R.string.mine_birthday_hint), defaultHintColor);
            }

        } else {
            mineInfo.user_info = new MineBaseInfo();
        }

        // Existing media fill the grid and count as complete. Otherwise an empty list is kept so
        // later code can add to it.
        if (userInfo.media_images != null && userInfo.media_images.size() > 0) {
            avatarView.setImage(userInfo.media_images);
            completedItems.add("media");
        } else {
            mineInfo.media_images = new ArrayList<>();
        }

    }

    @Override
    public void onSubmitResult(BaseModel o) {
        // Only code 0 counts as success. Any other code leaves the screen open with nothing
        // changed.
        if (o.getCode() == 0) {
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_提交补全资料);
            // 标记为已经补全信息
            PreferenceUtil.setInfoCompleted(context, true);

            Intent intent = new Intent();
            intent.putExtra(SocialCenterKeys.KEY_MINE_INFO, mineInfo);
            setResult(RESULT_OK, intent);

            SocialCenterManager.getInstance().post(new SocialCenterEvent(mineInfo, 1008));
            PreferenceUtil.saveEmotionId(context, mineInfo.user_info.emotion_id);
            if (mineInfo.media_images != null && mineInfo.media_images.size() > 0) {
                // The first media item's photo_url is saved as the avatar URL.
                PreferenceUtil.saveAvatarUrl(context, mineInfo.media_images.get(0).photo_url);
            }
            // The flag is set before finishWithAnimation so its end listener skips re-saving the
            // cache that is cleared next.
            infoSubmitted = true;
            MineInfoCache.clear(context);
            finishWithAnimation();
        }
    }

    @Override
    public void onUploadCancelled() {

    }

    @Override
    public void onUploadFinished(UploadTask task) {
        hasChanges = true;

        int type = 1;
        String url = null;
        String videFrame = null;
        String videoUrl = null;
        // The last file in the task decides the final type, and a frame file (type 3) also counts
        // as video. For a new video the files are video, cover, frame, so the loop ends on 3 and
        // type is 2. A re-uploaded video ends on the video file, giving 2; a photo task has one
        // file, giving 1.
        for (int i = 0; i < task.files.size(); i++) {
            type = task.files.get(i).type;
            if (type == 2) {
                videoUrl = task.files.get(i).url;
                type = 2;
            } else if (type == 1) {
                url = task.files.get(i).url;
                type = 1;
            } else if (type == 3) {
                videFrame = task.files.get(i).url;
                type = 2;
            }
        }

        uploadedMedia = new MediaData();
        uploadedMedia.type = type;
        uploadedMedia.local_photo_url = localPhotoUrl;
        uploadedMedia.video_url = videoUrl;
        uploadedMedia.width = task.width;
        uploadedMedia.height = task.height;
        uploadedMedia.ratio_w = ratioW;
        uploadedMedia.ratio_h = ratioH;
        if (type == 2) {
            uploadedMedia.photo_url = url;
            uploadedMedia.raw_photo_url = videFrame;
        } else {
            uploadedMedia.photo_url = url;
        }

        if (null == mineInfo.media_images) {
            mineInfo.media_images = new ArrayList<>();
        }

        // For slot 0, the item goes to the front of media_images and may get recognition_status 1
        // if a face is found in the first frame or the photo. Other slots append. On submit, the
        // grid's list replaces this list anyway.
        if (currentAvatarIndex == 0) {// 头像的时候执行
            if (ViewUtils.isFaceRecognitionEnabled() && ViewUtils.hasFace(context, type == 2 ? rawPhotoUrl : localPhotoUrl)) {// 识别用
                uploadedMedia.recognition_status = 1;
            }
            mineInfo.media_images.add(0, uploadedMedia);
        } else {
            mineInfo.media_images.add(uploadedMedia);
        }

        avatarView.onUploadSuccess(uploadedMedia);

        // The first successful upload marks media complete and greys the avatar hint.
        if (!completedItems.contains("media")) {
            completedItems.add("media");
            avatarHintText.setTextColor(0xffA9A9A9);
        }
    }

    @Override
    public void onUploadError() {
        // A failed upload still counts as a change, so leaving the screen asks for confirmation.
        avatarView.markUploadFailed();
        hasChanges = true;
    }

    @Override
    public void onBackPressed() {
        // An untouched form closes directly. Otherwise applySexFavorite runs first, so the cache
        // saved on exit includes favorite_object. Continue or cancel in the dialog undoes any drag
        // offset.
        if (!hasChanges) {
            EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_退出个人注册资料页);
            finishWithAnimation();
        } else {
            applySexFavorite();
            DialogUtils.showExitDialog(context, scrollView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {//继续填写
                    restoreContentPosition();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {//退出
                    EventTracker.track(context, R.string.社交模块_注册登陆_补全信息页_个人资料注册主页_退出个人注册资料页);
                    finishWithAnimation();
                }
            }, new ViewActionCallBack() {
                @Override
                public void onCancel() {
                    restoreContentPosition();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the uploader and drops pending delayed work such as the slide-in. It also
        // removes the temporary directory used for blurred previews and clip outputs.
        uploader.detachView();
        handler.removeCallbacksAndMessages(null);
        scrollView = null;
        ViewUtils.deleteFile(AppConfig.TEMP_DIR);
    }
}
