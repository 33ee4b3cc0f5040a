/*
 * Shows the detail page for one material entry, opened from another screen through launch or
 * launchFromBitmap. Those static entry points check the id, search key and channel and put them in
 * the Intent. They leave the blurred backdrop and any transition info in static fields, which
 * initPage reads and onDestroy clears. initPage binds the views, reads the Intent, builds the
 * three assist objects and places mIvFake over the source position. The first onResume then either
 * plays the zoom animation or shows the list at once, and in both cases starts loading. The list
 * assist passes its first item and its scroll offset to the action and share assists, and template
 * id changes reach the action assist through onIdsChanged.
 */
package cn.garmevio.pMix.material_center.output;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.material_center.output.assist.DetailActionAssist;
import cn.garmevio.pMix.material_center.output.assist.DetailListAssist;
import cn.garmevio.pMix.material_center.output.assist.ShareDetailAssist;
import cn.garmevio.pMix.material_center.output.assist.TemplateManager;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import cn.garmevio.pMix.mix.output.activity.MixActivity;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;

import frame.TimingRecord;
import frame.activity.BaseActivity;
import frame.util.BangUtils;
import frame.view.alpha.AlphaImageView;
import frame.view.blurkit.BlurHelper;
import frame.view.transition.TransitionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材中心详情界面
 */
public class MaterialCenterDetailsActivity extends BaseActivity implements TemplateManager.IdsChangeListener{

    @BindView(R.id.iv_bg_detail_material)
    ImageView mIvBg;
    @BindView(R.id.rl_root_detail_material)
    RelativeLayout mRlRoot;
    @BindView(R.id.v_blend_detail_material)
    View mVBlend;
    @BindView(R.id.iv_fake_detail_material)
    ImageView mIvFake;
    @BindView(R.id.rl_tittle_detail_material)
    RelativeLayout mRlTittle;
    @BindView(R.id.rv_detail_material)
    RecyclerView mRvList;
    @BindView(R.id.iv_back_detail_material)
    AlphaImageView mAivBack;

    /**
     * 详情界面传参
     */
    private static final String KEY_DETAIL_ID = "DETAIL_ID_KEY";
    private static final String KEY_SEARCH_KEY = "SEARCH_KEY_KEY";
    private static final String KEY_NEED_BG_RECYCLE = "NEED_BG_RECYCLE_KEY";
    private static final String KEY_CHANNEL = "CHANNEL_KEY";

    /**
     * 模糊背景与转场信息
     */
    private static Bitmap blurBitmap;
    private static TransitionInfo sharedElementInfo;
    private String detailId;
    private String searchKey;
    private MixChannel channel;
    /**
     * Guards onResume so that the entry animation and the first data load happen once per
     * instance, not on every return to the page.
     */
    private boolean firstShow = true;
    /**
     * Read from the Intent. launchFromBitmap sets the extra to false, while launch leaves it out,
     * so it reads as true.
     */
    private boolean needBgRecycle = true;
    private DetailListAssist detailListAssist;
    private ShareDetailAssist relatedAssist;
    private DetailActionAssist detailPageHelper;

    /**
     * 动画相关
     */
    private ValueAnimator showAnimator;
    /**
     * Set in initAssists. These are the screen bounds against which the transition layout and the
     * zoom animation place the image.
     */
    private float designWidth, designHeight;
    private ValueAnimator titleAnimator;
    private TimingRecord pageTracker;

    /**
     * 转场前按来源位置摆放假图，并隐藏背景与标题
     */
    private void applyTransitionLayout() {
        // Without valid transition info, the default layout stays and the backdrop, blend layer
        // and title keep their layout alpha.
        if (sharedElementInfo != null && sharedElementInfo.isValid()) {
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(sharedElementInfo.width, sharedElementInfo.height);
            // If the source image would pass the right edge, it is pinned to the right with a
            // negative margin. For example, with designWidth 1080, left 900 and width 300,
            // rightMargin is 1080 - 1200 = -120, which keeps the image at its source spot.
            if (sharedElementInfo.width + sharedElementInfo.left > designWidth) {
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageParams.rightMargin = (int) (designWidth - (sharedElementInfo.width + sharedElementInfo.left));
            } else {
                imageParams.leftMargin = sharedElementInfo.left;
            }

            // The same choice is made vertically against designHeight: the image is anchored to
            // the bottom when it runs past that edge.
            if (sharedElementInfo.height + sharedElementInfo.top > designHeight) {
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageParams.bottomMargin = (int) (designHeight - (sharedElementInfo.height + sharedElementInfo.top));
            } else {
                imageParams.topMargin = sharedElementInfo.top;
            }
            mIvFake.setLayoutParams(imageParams);
            mIvFake.setImageBitmap(sharedElementInfo.bitmap);

            // These are hidden here so the zoom animation can fade them in from 0 with its
            // progress.
            mVBlend.setAlpha(0);
            mIvBg.setAlpha(0);
            mRlTittle.setAlpha(0);
        }
    }

    private void initAssists() {
        pageTracker = new TimingRecord("P320_B02_M03_P03_L1");
        detailListAssist = new DetailListAssist(this);
        // This call takes the ids parsed just before, along with sharedElementInfo, so parseIntent
        // must run first.
        detailListAssist.init(detailId, searchKey, sharedElementInfo);

        relatedAssist = new ShareDetailAssist(this);
        relatedAssist.init(detailId);

        detailPageHelper = new DetailActionAssist();
        detailPageHelper.init(this, channel);
        // Read here because applyTransitionLayout, called later in initPage, and the zoom
        // animation both compare positions against these sizes.
        designWidth = getResources().getDimension(R.dimen.xx_1080);
        designHeight = getResources().getDimension(R.dimen.yy_1920);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            detailId = intent.getStringExtra(KEY_DETAIL_ID);
            searchKey = intent.getStringExtra(KEY_SEARCH_KEY);
            needBgRecycle = intent.getBooleanExtra(KEY_NEED_BG_RECYCLE, true);
            channel = (MixChannel) intent.getSerializableExtra(KEY_CHANNEL);
        }
        // finish() only marks the activity to close. initPage still runs its later steps after
        // this returns.
        if (TextUtils.isEmpty(detailId) || TextUtils.isEmpty(searchKey) || channel == null) {
            finish();
        }
    }

    private void bindListeners() {
        mAivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 监听模板id变化
        TemplateManager.getInstance().addIdListener(this);

        // The first loaded item supplies data to both the action helper and the share assist. Each
        // list scroll offset is passed on to setBottomY.
        detailListAssist.setListener(new DetailListAssist.DetailCallback() {
            @Override
            public void onFirstItemReady(ArticleInfoBean.DataBean.RetDataBean.ListBean item) {
                detailPageHelper.setDownData(item);
                relatedAssist.setData(item);
            }

            @Override
            public void onOffsetChanged(int offset) {
                detailPageHelper.setBottomY(offset);
            }
        });

        detailPageHelper.setOpenEditListener(new DetailActionAssist.OpenEditListener() {
            @Override
            public void openEdit(String ids) {
                // Opens MixActivity with the template ids chosen in the action helper, on the same
                // channel this page was opened with. The last argument is passed as 0.
                MixActivity.start(MaterialCenterDetailsActivity.this, ids, channel, 0);
            }
        });
    }

    /**
     * 转场放大动画，结束后显示标题与列表
     */
    private void addBackKeyListener(final TransitionInfo info) {
        // The fixed side matches the choice made in applyTransitionLayout: left or top, unless the
        // image runs past the right or bottom edge. This keeps the margins animating on the side
        // that was set there.
        final boolean leftFixed = info.width + info.left > designWidth ? false : true;
        final boolean topFixed = info.height + info.top > designHeight ? false : true;
        showAnimator = ValueAnimator.ofFloat(0, 1f);
        final int statusBarHeight = BangUtils.getBangHeight(MaterialCenterDetailsActivity.this);
        showAnimator.setDuration(350);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            if (progress <= 1f) {
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mIvFake.getLayoutParams();
                // Width and height both grow toward designWidth, so the image ends as a full-width
                // square. For example, with width 300 and designWidth 1080, progress 0.5 gives 300
                // + 780 * 0.5 = 690.
                imageParams.width = (int) (info.width + (designWidth - info.width) * progress);
                imageParams.height = (int) (info.height + (designWidth - info.height) * progress);
                if (leftFixed) {
                    // The left margin, or the top margin above statusBarHeight, shrinks linearly
                    // to zero, so the finished square sits at the left edge just below
                    // statusBarHeight.
                    imageParams.leftMargin = (int) (info.left * (1 - progress));
                } else {
                    imageParams.rightMargin = (int) ((1 - progress) * (designWidth - (info.width + info.left)));
                }
                if (topFixed) {
                    imageParams.topMargin = (int) (statusBarHeight + info.top * (1 - progress));
                } else {
                    // A bottom-anchored image moves its bottom margin from the source gap to
                    // designHeight - designWidth. In a parent that is designHeight tall, this puts
                    // the top of the finished square at the top edge.
                    float margin = designHeight - (info.height + info.top);
                    imageParams.bottomMargin = (int) (margin + (designHeight - designWidth - margin) * progress);
                }
                mIvFake.setLayoutParams(imageParams);
                // The backdrop and the blend layer fade in with the same progress, starting from
                // the 0 alpha set in applyTransitionLayout.
                mVBlend.setAlpha(progress);
                mIvBg.setAlpha(progress);
            } else {
                mRlTittle.setAlpha((progress - 1) * 2f);
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // titleAnimator is built below but before showAnimator.start(), so it exists by
                // the time this end callback runs.
                titleAnimator.start();
                // The list is shown only after the zoom when a transition plays. Without one,
                // onResume calls showAdapter directly.
                detailListAssist.showAdapter();
                mIvFake.setVisibility(View.GONE);
            }
        });
        titleAnimator = ValueAnimator.ofFloat(0, 1f);
        titleAnimator.setDuration(175);
        titleAnimator.setInterpolator(new LinearInterpolator());
        titleAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            mRlTittle.setAlpha(progress);
        });
        showAnimator.start();
    }

    private void loadBlurBackground() {
        // A recycled bitmap cannot be drawn, so the backdrop is set only while the static bitmap
        // is still usable.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            mIvBg.setImageBitmap(blurBitmap);
        }
    }

    // 页面曝光统计
    private void reportView() {
        try {
            JSONObject map = new JSONObject();
            map.put("series_id", detailId);
            // A null channel is sent with a fixed fallback label, so the view event is still
            // recorded.
            map.put("view_channel", channel == null ? "未知" : channel.getValue()); // 频道
            StatisticsManager.getInstance().onJsonEvent("material_view", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance().recordEvent("P320_B02_M03_P04_L1_F00");

        // Cancelling showAnimator fires its onAnimationEnd, which starts titleAnimator and calls
        // showAdapter. For that reason titleAnimator is cancelled after it, and
        // detailListAssist.destroy() comes later still.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (titleAnimator != null) {
            titleAnimator.cancel();
        }

        // TemplateManager is a singleton, so without this call it would keep holding this
        // destroyed page as an id listener.
        TemplateManager.getInstance().removeIdListener(this);
        detailListAssist.destroy();

        relatedAssist.release();
        detailPageHelper.release();

        // The static handoff fields are cleared so this page's bitmaps are not held once it is
        // gone. launchFromBitmap never sets sharedElementInfo, so clearing it also keeps a page
        // opened that way from reusing old transition info.
        blurBitmap = null;
        if (sharedElementInfo != null) {
            sharedElementInfo.recycle();
        }
        sharedElementInfo = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends and reports the timing started in onResume, so each period the page is visible is
        // measured on its own.
        pageTracker.end();
        pageTracker.report();
        detailPageHelper.dismissDialogs();
        relatedAssist.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次显示时有转场信息则播放转场动画，否则直接显示列表
        if (firstShow) {
            if (sharedElementInfo != null && sharedElementInfo.isValid()) {
                addBackKeyListener(sharedElementInfo);
            } else {
                detailListAssist.showAdapter();
            }
            // Loading starts on the first resume in both branches, while the zoom, if any, is
            // still running.
            detailListAssist.loadData();
            firstShow = false;
        }
        pageTracker.start();
    }

    /**
     * 作为转场使用
     *
     * @param activity 当前Activity对象
     * @param info     转场Bitmap信息
     */
    public static boolean launch(final Activity activity, String detailId, String searchKey, MixChannel channel, TransitionInfo info) {
        // Checked before the static fields are touched, so a rejected call leaves the earlier
        // handoff state alone. The caller gets false and no page starts.
        if (TextUtils.isEmpty(detailId) || TextUtils.isEmpty(searchKey) || channel == null) {
            return false;
        }
        // The caller's window is blurred here, before the new page covers it. The bitmap is passed
        // on through the static field, not the Intent.
        blurBitmap = BlurHelper.getInstance().blur(activity.getWindow().getDecorView(), 25, 0.12f);
        sharedElementInfo = info;
        final Intent intent = new Intent(activity, MaterialCenterDetailsActivity.class);
        intent.putExtra(KEY_DETAIL_ID, detailId);
        intent.putExtra(KEY_SEARCH_KEY, searchKey);
        intent.putExtra(KEY_CHANNEL, channel);
        activity.startActivity(intent);
        // With a valid transition the system window animation is turned off, so only the page's
        // own zoom is seen.
        if (info != null && info.isValid()) {
            activity.overridePendingTransition(0, 0);
        }
        return true;
    }

    @Override
    public void onIdsChanged(String ids) {
        // Called by TemplateManager through the listener added in bindListeners. The new ids go to
        // the action helper.
        detailPageHelper.onParseDone(ids);
    }

    /**
     * 使用传入的模糊背景跳转，背景不需回收
     */
    public static boolean launchFromBitmap(Activity activity, Bitmap bitmap, String detailId, String searchKey, MixChannel channel) {
        if (TextUtils.isEmpty(detailId) || TextUtils.isEmpty(searchKey) || channel == null) {
            return false;
        }
        // Unlike launch, this takes the caller's bitmap as it is, sets no transition info and
        // keeps the default window animation.
        blurBitmap = bitmap;
        final Intent intent = new Intent(activity, MaterialCenterDetailsActivity.class);
        intent.putExtra(KEY_DETAIL_ID, detailId);
        intent.putExtra(KEY_SEARCH_KEY, searchKey);
        intent.putExtra(KEY_CHANNEL, channel);
        intent.putExtra(KEY_NEED_BG_RECYCLE, false);
        activity.startActivity(intent);
        return true;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Order matters here: views must be bound before any step uses them, parseIntent feeds
        // initAssists, and initAssists provides the design size and the assists that the later
        // steps use.
        setContentView(R.layout.mc_activity_details);
        ButterKnife.bind(this);
        parseIntent();
        initAssists();
        loadBlurBackground();
        bindListeners();
        applyTransitionLayout();
        reportView();
    }

}
