/*
 * Home screen that ties shared singleton controllers to its views: an animated background, a
 * slide-out menu and a vertical icon pager. onInit binds the layout, hands the views to the
 * controllers, starts analytics, update checks and preloading, and only then registers the
 * listeners that call into those controllers. The resumed flag and the menu's showing state
 * together decide when the background animates. The back key closes the menu first, then restores
 * a shrunk pager, and otherwise needs two presses within two seconds to exit.
 */
package cn.garmevio.pMix.main.output;

import android.graphics.Bitmap;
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

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.analytics.tracker.AnalyticsTracker;
import cn.garmevio.pMix.host.holder.HostActivityHolder;
import cn.garmevio.pMix.init.DataPreloader;
import cn.garmevio.pMix.init.ResourceInitializer;
import cn.garmevio.pMix.main.drawable.SlideDrawable;
import cn.garmevio.pMix.main.output.controller.ActivityLifeDispatcher;
import cn.garmevio.pMix.main.output.controller.BackgroundController;
import cn.garmevio.pMix.main.output.controller.IconPagerController;
import cn.garmevio.pMix.main.output.controller.SlideMenuController;
import cn.garmevio.pMix.main.state.BackgroundStateLoader;
import cn.garmevio.pMix.material.manager.MaterialCenterManager;
import cn.garmevio.pMix.user.output.controller.UpdateController;

import com.elnenor.frame.activity.BaseActivity;
import com.elnenor.frame.util.LogUtil;

import helper.BitmapUtils;
import toast.ToastUtil;
import view.verticalViewPager.VerticalViewPager;

public class MainActivity extends BaseActivity {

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
    @BindView(R.id.vp_icons)
    VerticalViewPager vpIcons;
    @BindView(R.id.iv_blur_img)
    ImageView ivBlurImg;
    @BindView(R.id.fl_slide_main)
    FrameLayout flSlideMain;
    @BindView(R.id.iv_slide_left)
    ImageView ivSlideLeft;
    @BindView(R.id.iv_slide_remind)
    ImageView ivSlideRemind;
    @BindView(R.id.edit_root)
    RelativeLayout editRoot;
    /**
     * Drawable shown on the slide-entry image; the same instance is handed to SlideMenuController.
     */
    private SlideDrawable slideDrawable;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;
    /**
     * True between onResume and onPause, so the menu dismiss callback restarts the background only
     * while the activity is in the foreground.
     */
    private boolean resumed;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setLayout(R.layout.activity_main);
        ButterKnife.bind(this);
        initViews();
        initManagers();
        initListeners();
    }

    private void initListeners() {
        // When the material center reports an unlock, the icon pager reloads its data.
        MaterialCenterManager.getInstance().setPlayChangeListener(MainActivity::onMaterialCenterUnlocked);
        // Root layout changes, such as the visible height shrinking, rescale the icon pager.
        rootView.addOnLayoutChangeListener(this::onRootLayoutChange);

    }

    static void onMaterialCenterUnlocked() {
        LogUtil.d("MainActivity", "initListener: 素材中心解锁完成");
        IconPagerController.getInstance().reloadData();
    }

    final void onRootLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of the bottom edge matters; changes to width alone are ignored.
        if (oldBottom != bottom) {
            int smallHeight = (int) this.getResources().getDimension(R.dimen.xx_1235);
            int defaultHeight = (int) this.getResources().getDimension(R.dimen.xx_1920);
            LogUtil.d("MainActivity", "onLayoutChange: bottom = " + bottom + " oldBottom = " + oldBottom + " defaultHeight = " + defaultHeight);
            // Linear map of bottom between the two dimensions: bottom equal to xx_1235 gives 0 and
            // equal to xx_1920 gives 1. Nothing clamps it, so a bottom outside that range gives a
            // scale below 0 or above 1.
            float scale = (bottom - smallHeight) * 1.0f / (defaultHeight - smallHeight);
            LogUtil.d("MainActivity", "initListener: scale = " + scale);
            IconPagerController.getInstance().setScale(scale);
            // The scale is set before refreshLayout so that the new layout uses it.
            IconPagerController.getInstance().refreshLayout();
        }
    }

    private void initManagers() {

        // Paired with onPageEnd for the same page name in onDestroy.
        AnalyticsTracker.getInstance().onPageStart("首页");

        // This activity's lifecycle events go to the shared dispatcher's listener, which is then
        // told that the current page is 0.
        setOnActivityLifeListener(ActivityLifeDispatcher.getInstance().listener);
        ActivityLifeDispatcher.getInstance().setCurrentPage(0);

        BackgroundStateLoader.getInstance().load();//加载背景的状态
        UpdateController.getInstance().checkUpdate();//版本更新控制器

        ResourceInitializer.getInstance().init();
        DataPreloader.getInstance().preload();

        // The holder keeps this activity until onDestroy calls detach.
        HostActivityHolder.getInstance().attach(this);
    }

    /**
     * Creates the slide drawable and hands it, with the views, to the singleton controllers, which
     * keep them until their release calls in onDestroy.
     */
    private void initViews() {
        //侧边栏---大管家
        slideDrawable = new SlideDrawable(this);
        ivSlideLeft.setImageDrawable(slideDrawable);
        //背景
        BackgroundController.getInstance().init(ivBg, ivBgSecond);
        //侧边栏控制器---大管家
        SlideMenuController.getInstance().init(this, ivBlurImg, flSlideMain, slideDrawable);

        IconPagerController.getInstance().init(this, ivSlideLeft, llVpPoint, vpIcons);
    }

    /**
     * Returns a bitmap made from the slide-entry image view by BitmapUtils.fromView.
     */
    public Bitmap getSlideBitmap() {
        return BitmapUtils.fromView(ivSlideLeft);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("MainActivity", "onResume: ");
        resumed = true;
        // The background stays still under an open menu; resumeBackground restarts it when the
        // menu is dismissed.
        if (!SlideMenuController.getInstance().isShowing()) {
            BackgroundController.getInstance().startAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("MainActivity", "onPause: ");
        resumed = false;
        // The animation pauses whether or not the menu is open.
        BackgroundController.getInstance().pauseAnimation();
    }


    @OnClick({R.id.iv_slide_left, R.id.fl_slide_main})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_slide_left:
                //取消发光
                ivSlideRemind.setVisibility(View.GONE);
                //背景暂停动画
                BackgroundController.getInstance().pauseAnimation();
                //滑入侧边栏
                SlideMenuController.getInstance().toggle();
                // Set after each toggle; on dismiss the background restarts only if the activity
                // is still resumed.
                SlideMenuController.getInstance().seDismissListener(this::resumeBackground);
                break;
            case R.id.fl_slide_main:
                // The slide container is bound for clicks too, but no action is taken for it.
                break;
        }
    }

    final void resumeBackground() {
        if (resumed) {
            BackgroundController.getInstance().startAnimation();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Only the key-down of the back key is handled here, and it is always reported as
        // consumed; every other key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (SlideMenuController.getInstance().isShowing()) {
                SlideMenuController.getInstance().toggle();
            } else if (IconPagerController.getInstance().isShrunk()) {
                //恢复下来
                IconPagerController.getInstance().restore();
            } else {
                // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500
                // (1500 ms later) exits, while a press at 12500 (2500 ms later) shows the hint
                // again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtil.show(getApplicationContext(), "再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    // System.exit(0) then ends the whole process right away.
                    System.exit(0);
                }
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.d("MainActivity", "onDestroy: ");

        // Closes the page timing started in initManagers.
        AnalyticsTracker.getInstance().onPageEnd("首页");

        // Releases the shared managers and controllers set up during init and detaches the
        // activity from the holder.
        MaterialCenterManager.getInstance().release();
        SlideMenuController.getInstance().release();
        BackgroundController.getInstance().release();
        IconPagerController.getInstance().release();
        HostActivityHolder.getInstance().detach();
    }
}
