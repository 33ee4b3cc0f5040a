/*
 * Hosts the home screen: initPage inflates and binds the layout, starts app-wide modules, wires
 * singleton helpers such as SlideAssist, BgSlideshowAssist and HomePageManager to the bound views,
 * then registers listeners. Three fields tie these together: resumed keeps the background
 * slideshow from restarting while the activity is hidden, pendingRefresh defers the material-entry
 * refresh asked for by PlayManager until onResume, and lastBackPressTime drives the two-press
 * exit. The back key, onNewIntent and the click handler all close the side slide through
 * SlideAssist, and getOuterClassName releases the helpers.
 */
package cn.garmevio.pMix.main.output.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ad.core.AdManager;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.drawerarrow.DrawerArrowDrawable;
import cn.garmevio.pMix.fragment.BgSlideshowAssist;
import cn.garmevio.pMix.fragment.HomePageManager;
import cn.garmevio.pMix.fragment.MaterialEntryManager;
import cn.garmevio.pMix.fragment.PageSwitcher;
import cn.garmevio.pMix.fragment.SlideAssist;
import cn.garmevio.pMix.fragment.SlideBarAssist;
import cn.garmevio.pMix.integration.IntegrationManager;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.prefs.PrefsManager;
import cn.garmevio.pMix.privacy.dialog.PrivacyAgreementHelper;
import cn.garmevio.pMix.privacy.dialog.PrivacyDialog;
import cn.garmevio.pMix.share.ShareImageHelper;
import cn.garmevio.pMix.statistics.DailyStatsTracker;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.update2.UpdateManager;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.hzbeautycommonlib.StaticsManagers.MaineActivityLifeCicle;

import frame.activity.BaseActivity;
import frame.storage.SessionTracker;
import frame.toast.ToastUtils;
import frame.view.ImgView;
import frame.view.verticalViewPager.VerticalViewPager;

public class MainActivity extends BaseActivity {

    /**
     * Intent action checked in onNewIntent; an intent carrying it closes the side slide if it is
     * open.
     */
    public static final String ACTION_BACK_MAIN = "action_backmaim";

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_bg_second)
    ImageView ivBgSecond;
    @BindView(R.id.iv_up_arrow)
    ImageView ivUpArrow;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;
    @BindView(R.id.iv_down_arrow)
    ImageView ivDownArrow;
    @BindView(R.id.ll_vp_point)
    LinearLayout llVpPoint;
    @BindView(R.id.iv_about)
    ImageView ivAbout;
    @BindView(R.id.vp_icons)
    VerticalViewPager vpIcons;
    @BindView(R.id.iv_blur_img)
    ImgView ivBlurImg;
    @BindView(R.id.fl_slide_main)
    FrameLayout flSlideMain;
    @BindView(R.id.iv_slide_left)
    ImageView ivSlideLeft;
    @BindView(R.id.iv_slide_remind)
    ImageView ivSlideRemind;
    @BindView(R.id.iv_material_center)
    ImageView ivMaterialCenter;
    @BindView(R.id.iv_material_remind)
    ImageView ivMaterialRemind;
    @BindView(R.id.edit_root)
    RelativeLayout editRoot;

    private long lastBackPressTime;// 用于记录上次返回事件的时间
    private boolean resumed;         // 标记Activity是否可见
    private boolean pendingRefresh;  // 标记是否需要刷新物料提示

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity);
        // setContentView and ButterKnife.bind must come first, because initViews and initListeners
        // use the bound view fields.
        ButterKnife.bind(this);
        initModules();
        initViews();
        initListeners();
    }

    private void initModules() {
        AdManager.init(this);
        StatisticsManager.getInstance().recordAction("首页");
        setLifecycleListener(PageSwitcher.getInstance().listener);
        PageSwitcher.getInstance().selectPage(0);
        ShareImageHelper.getInstance().prepareShareImages();
        UpdateManager.getInstance().checkUpdate(this);
        IntegrationManager.getInstance().init();
        MaineActivityLifeCicle.getInstance(getApplication()).onMainActivityCreated();
    }

    private void initViews() {
        // The slide reminder shows until the slide is first opened, when the state listener in
        // initListeners clears this preference.
        ivSlideRemind.setVisibility(PrefsManager.getInstance().isSlideFirstRemind() ? View.VISIBLE : View.GONE);
        DrawerArrowDrawable drawable = new DrawerArrowDrawable(this);
        ivSlideLeft.setImageDrawable(drawable);
        ivSlideLeft.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        BgSlideshowAssist.getInstance().init(ivBg, ivBgSecond); // 背景轮播
        SlideAssist.getInstance().init(this, ivBlurImg, flSlideMain, vpIcons, ivMaterialRemind, drawable); // 侧滑栏
        HomePageManager.getInstance().init(this, ivSlideLeft, llVpPoint, vpIcons);
        MaterialEntryManager.getInstance().bind(this, ivMaterialCenter, ivMaterialRemind, 0);
        PrivacyAgreementHelper.showIfNotAgreed(this, new PrivacyDialog.Callback2() {
            @Override
            public void onPrivacyPolicyClick(PrivacyDialog dialog) {
            }

            @Override
            public void onUserAgreementClick(PrivacyDialog dialog) {
            }

            @Override
            public void onAgree(PrivacyDialog dialog) {
            }

            // Declining the privacy agreement notifies StatAgent and then ends the process with
            // System.exit; an exception from StatAgent is printed and does not stop the exit.
            @Override
            public void onDisagree(PrivacyDialog dialog) {
                try {
                    StatAgent.onKillProcess(MainActivity.this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
        });
    }

    private void initListeners() {
        // Opening the slide hides the reminder for good and stops the background timer; closing
        // restarts it only while resumed, so a slide closed behind another screen leaves the
        // slideshow stopped until onResume.
        SlideAssist.getInstance().setStateListener(open -> {
            if (open) {
                ivSlideRemind.setVisibility(View.GONE);
                PrefsManager.getInstance().setSlideFirstRemind(false);
                BgSlideshowAssist.getInstance().stopTimer();
            } else if (resumed) {
                BgSlideshowAssist.getInstance().start();
            }
        });

        // Only a flag is set here; the refresh itself runs in onResume, when the home page is
        // visible again.
        PlayManager.getInstance().setDoneListener(() -> pendingRefresh = true);

        getContentView().addOnLayoutChangeListener((v, left, top, right, bottom,
                                                    oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a change in the bottom edge counts: if bottom moves from 1920 to 1794,
            // setItemWidth(1794) runs and the pages are rebuilt, while changes to left, top or
            // right alone are ignored.
            if (bottom != oldBottom) {
                HomePageManager.getInstance().setItemWidth(bottom);
                HomePageManager.getInstance().refreshPages();
            }
        });
    }

    @Override
    protected void getOuterClassName() {
        StatisticsManager.getInstance().recordPageView("首页");
        PlayManager.getInstance().clearListener();
        SlideAssist.getInstance().release();
        BgSlideshowAssist.getInstance().release();
        HomePageManager.getInstance().release();
        UpdateManager.getInstance().release();
        // ivMaterialRemind is removed from MaterialEntryManager before that manager is released.
        MaterialEntryManager.getInstance().removeImageView(ivMaterialRemind);
        MaterialEntryManager.getInstance().release();
        IntegrationManager.getInstance().destroy();
        SlideBarAssist.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MaineActivityLifeCicle.getInstance(getApplication()).onMainActivityDestryed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back key-down is consumed by returning true, so the default finish never runs;
        // other keys and key-ups go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (SlideAssist.getInstance().isOpen()) {
                SlideAssist.getInstance().closeSlide();
            } else {
                // A first press at 10000 ms with lastBackPressTime 0 shows the toast and stores
                // 10000; a second at 11500 differs by 1500 and exits, while one at 12500 differs
                // by 2500 and shows the toast again. A gap of exactly 2000 also exits.
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    ToastUtils.show(getApplicationContext(), "再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // The start time is saved before System.exit ends the process, since lifecycle
                    // callbacks such as onDestroy do not run after that.
                    DailyStatsTracker.getInstance().setLastTime(CoreApplication.getInstance().startTime);
                    try {
                        StatAgent.onKillProcess(this);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    System.exit(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (action != null && action.equals(ACTION_BACK_MAIN)
                && SlideAssist.getInstance().isOpen()) {
            SlideAssist.getInstance().closeSlide();
        }
        // A "from" extra of third_channel returns the home pager to its first page; null or any
        // other value is ignored.
        if (intent.hasExtra("from")) {
            String from = intent.getStringExtra("from");
            if (from != null) {
                switch (from) {
                    case "third_channel":
                        HomePageManager.getInstance().resetToFirstPage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.getInstance().onPause(this);
        // resumed is cleared here so that a slide closing while paused does not restart the
        // slideshow.
        resumed = false;
        BgSlideshowAssist.getInstance().stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A refresh requested while this activity was in the background is applied once here, then
        // the flag is reset.
        if (pendingRefresh) {
            HomePageManager.getInstance().refreshMaterialEntry();
            pendingRefresh = false;
        }
        // The slideshow restarts only with the slide closed, matching the state listener that
        // stops it when the slide opens.
        if (!SlideAssist.getInstance().isOpen()) {
            BgSlideshowAssist.getInstance().start();
        }
    }

    @OnClick({R.id.fl_slide_main, R.id.iv_slide_left})
    public void onViewClicked(View view) {
        // Clicks on both fl_slide_main and iv_slide_left arrive here, but only iv_slide_left
        // closes the slide; having a click listener makes fl_slide_main clickable, so its taps are
        // consumed with no further action.
        if (view.getId() == R.id.iv_slide_left) {
            SlideAssist.getInstance().closeSlide();
        }
    }

}
