/*
 * Runs the cold-start splash. It screens out duplicate launcher starts and external view intents,
 * lays out the logo and advert areas, and asks for runtime permissions. It then waits out the rest
 * of a two-second splash before choosing the next screen. Control passes through initPage,
 * requestPermissions, requestRuntimePermissions, enterAfterPermission, startCountdown and
 * scheduleNextPage, in that order. Stored launch preferences carry the external-launch flag from
 * handleExternalIntent to the delayed task. hasAdvert decides which of the two controllers is
 * shown, paused, resumed and released.
 */
package cn.garmevio.pMix.welcome.output;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.util.LoginUtil;
import cn.garmevio.pMix.advert.output.AdvertManager;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.art.config.WelcomeLogoProvider;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.permission.PermissionDialog;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;
import cn.garmevio.pMix.social.SocialGateDataKey;
import cn.garmevio.pMix.social.site.SocialGateActivitySite;
import cn.garmevio.pMix.welcome.output.boot.BootAdController;
import cn.garmevio.pMix.welcome.output.boot.SdCardChecker;
import cn.garmevio.statisticlibs.DeviceInfo;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.frame.util.AppStateUtils;
import com.elnenor.frame.util.LauncherUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;

import frame.activity.BaseActivity;
import frame.dialog.ConfirmDialog;
import frame.toast.ToastUtils;
import frame.util.BitmapResizer;

public class WelcomeActivity extends BaseActivity {

    /**
     * Minimum splash time in milliseconds, counted from the application's start time rather than
     * from this activity's creation.
     */
    public static final int SPLASH_DELAY_MS = 2000;
    @BindView(R.id.rl_advert_layout)
    RelativeLayout advertLayout;
    @BindView(R.id.iv_advert_picture)
    RelativeLayout mAdContentLay;
    @BindView(R.id.rl_advert_bottom)
    RelativeLayout mBottomLay;
    @BindView(R.id.iv_channel_logo_ad)
    ImageView mIvAdChannelLogo;
    @BindView(R.id.iv_channel_logo)
    ImageView ivChannelLogo;
    @BindView(R.id.iv_wel)
    ImageView ivWel;
    private View rootView;


    /**
     * 播放广告和服务控制器
     */
    private BootAdController advertController;
    /**
     * 开机动画控制器
     */
    private BootAdController localController;
    /**
     * 广告站点信息
     */
    private SlideBar advertSite;
    /**
     * 延迟跳转后续页面的任务
     */
    private Runnable nextPageRunnable;

    @Override
    protected boolean shouldSkipWindowFlag() {
        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    protected void initPage(Bundle savedInstanceState) {
        // Tapping the launcher icon while this task already holds other activities would otherwise
        // put a fresh splash on top. Finishing here returns the user to the existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent
                    .hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action
                    .equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        ScreenUtils.initScreen(this);

        //外部唤醒启动处理
        boolean needFinish = handleExternalIntent();
        // True only after the launcher activity has been started and this one finished, so no
        // layout is built.
        if (needFinish) {
            return;
        }

        rootView = LayoutInflater.from(this).inflate(R.layout.welcome_activity, null);
        setContentView(rootView);
        ButterKnife.bind(this);

        setupViews();
        // Both controllers are created unbound here; showAd later binds whichever one hasAdvert
        // selects.
        advertController = new BootAdController();
        localController = new BootAdController();
        requestPermissions();
    }

    /**
     * 初始化外部唤醒启动
     *
     * @return true:已重新启动入口页，应该finish
     */
    private boolean handleExternalIntent() {
        Intent intent = getIntent();
        // Only ACTION_VIEW intents are inspected; every other launch continues with the normal
        // splash.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return false;
        }

        Uri data = intent.getData();
        if (data == null) {
            // Falls back to a Uri passed as EXTRA_STREAM when the intent has no data Uri.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Object object = extras.get(Intent.EXTRA_STREAM);
                if (object instanceof Uri) {
                    data = (Uri) object;
                }
            }
        }
        if (data == null) {
            // A view intent with no Uri restarts the app at its launcher activity with a slide
            // transition. If that class cannot be loaded, the error is logged and the splash
            // carries on.
            try {
                Class<?> launcherClass = Class
                        .forName(LauncherUtils.getLauncherClassName(this));
                startActivity(new Intent(this, launcherClass));
                finish();
                overridePendingTransition(R.anim.user_anim_in_right, R.anim.anim_out_left);
                return true;
            } catch (ClassNotFoundException e) {
                LogUtils.log("dev_user", "checkIsStartFromBrowser: e = " + e);
            }
            return false;
        }

        String scheme = data.getScheme();
        if (scheme != null) {
            switch (scheme) {
                // For this scheme the pageid query value, or "1" when it is absent, is stored as
                // the third-party parameter. Returning false lets the splash continue, so
                // scheduleNextPage can route it later.
                case "artcamera": {
                    //  CAMERA_SHEMA
                    String pageid = data.getQueryParameter("pageid");
                    if (pageid == null) {
                        pageid = "1";
                    }
                    LaunchPrefs.getInstance().setOpenByThird(true);
                    LaunchPrefs.getInstance().setThirdOpenParams(pageid);
                }
            }
        }

        return false;
    }

    /**
     * 计算剩余延迟并在对应时机启动后续页面
     */
    private void scheduleNextPage() {
        long elapsed = System.currentTimeMillis() - CoreApplication.getInstance().startTime;
        // Example: 500 ms after the application starts, the task waits 1500 ms. At 2500 ms the
        // delay is clamped to zero and the task runs at once.
        long delay = elapsed > SPLASH_DELAY_MS ? 0 : SPLASH_DELAY_MS - elapsed;
        nextPageRunnable = () -> {
            // Branches are tried in order, so a pending guide wins over everything else. A
            // third-party route that returns false falls through to the chat and advert checks.
            if (LaunchPrefs.getInstance().isShowGuide()) {
                openActivity(GuideActivity.class, true);
            } else if (LaunchPrefs.getInstance()
                    .isOpenByThird() && ThirdChannelRouter
                    .routeThirdChannel(WelcomeActivity.this, LaunchPrefs.getInstance()
                            .getThirdOpenParams())) {
                // 已按第三方唤起参数跳转
            } else if (getIntent().getBooleanExtra(SocialGateDataKey.KEY_FROM_SOCIAL_NOTICE, false)
                    && LoginUtil.isLogin(WelcomeActivity.this)) {
                // 聊天通知冷启动（SocialGateActivity）：进入首页后打开该聊天
                openActivity(MainActivity.class, true);
                // Opens the chat whose id the notification intent carries, after the main screen
                // has been requested.
                SocialGateActivitySite.GotoSocialChatActivity(WelcomeActivity.this,
                        getIntent().getStringExtra(SocialCenterKeys.KEY_CHAT_ID));
            } else {
                // Only the first launch shows the advert or the local splash; later launches go
                // straight to the main screen.
                if (AppStateUtils.isFirstLaunch(WelcomeActivity.this)) {
                    showAd();
                } else {
                    openActivity(MainActivity.class, true);
                }
            }
        };
        // Posted on the application's main handler rather than a view, so onDestroy must remove it
        // explicitly.
        CoreApplication.getInstance().mainHandler.postDelayed(nextPageRunnable, delay);
    }

    /**
     * 判定是否存在广告
     */
    private boolean hasAdvert() {
        if (advertSite == null) {
            advertSite = SlideBarDao.getInstance().getByEnName("index_ad_tx");
        }
        // An entry counts only when it exists and isLocked reports true.
        return advertSite != null && advertSite.isLocked();
    }

    public void showAd() {
        if (hasAdvert()) {
            // The advert variant draws its channel logo into mIvAdChannelLogo and the local
            // variant into ivChannelLogo. Both use advertLayout and ivWel.
            advertController.bind(this, advertLayout, ivWel, mIvAdChannelLogo);
            advertController.loadAndShow();
        } else {
            localController.bind(this, advertLayout, ivWel, ivChannelLogo);
            localController.loadAndShow();
        }
    }

    /**
     * 权限获取完成后继续入口逻辑
     */
    private void enterAfterPermission() {
        boolean hasStorage = CoreApplication.getInstance().initConfig();
        // If initConfig returns false, a storage hint is shown and the splash closes without
        // scheduling any navigation.
        if (!hasStorage) {
            ToastUtils.show(this, "请在设置中手动打开存储权限");
            finish();
            return;
        }

        // Statistics and preloading start before the countdown, so the services start up during
        // the splash wait.
        initStatistics();

        startCountdown();
    }

    /**
     * 检查通过后，延迟预启动广告服务和播放服务。
     */
    private void preloadAds() {
        // Nothing is preloaded when the SD card check fails.
        if (!SdCardChecker.checkSdCard(this)) return;

        // The 100 ms post defers starting the services until the current main-thread work has
        // finished.
        CoreApplication.getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdvertManager.getInstance().startAdvertServices();
                PlayManager.getInstance().ensureServiceStarted();
            }
        }, 100);
    }

    /**
     * 初始化统计
     */
    private void initStatistics() {
        preloadAds();
        DeviceInfo.upload(getApplicationContext());
    }

    /**
     * 设置各视图
     */
    private void setupViews() {
        // With the flag off, ivChannelLogo keeps whatever visibility the layout declares.
        if (BitmapResizer.channelLogoEnabled) {
            int logoRes = WelcomeLogoProvider.getWelcomeLogo(this);
            if (logoRes != 0) {
                ivChannelLogo.setVisibility(View.VISIBLE);
                ivChannelLogo.setImageResource(logoRes);
            } else {
                ivChannelLogo.setVisibility(View.GONE);
            }
        }

        // 根据是否有广告决定布局处理
        if (hasAdvert()) {
            // With an advert, the bottom area is pinned to the screen bottom at 232 dp high.
            // Without one, the advert container is emptied of its child views.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(232));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomLay.setLayoutParams(params);
        } else {
            advertLayout.removeAllViews();
        }

        // Repositions ivWel after the first layout pass.
        rootView.addOnLayoutChangeListener(layoutChangeListener);
    }


    /**
     * 检查并请求所有运行时权限。
     * <p>
     * 检查存储和电话状态权限。如果有缺失权限，先显示 PermissionDialog，确认后再请求。
     * 权限获取完成后调用 enterAfterPermission() 继续流程。
     */
    private void requestPermissions() {
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };

        // When anything is missing, the dialog's confirm callback is the only path to the system
        // request. Without confirmation the flow stops here.
        if (hasMissingPermission(permissions)) {
            new PermissionDialog(this, permissions, new PermissionDialog.PermissionCallback() {
                @Override
                public void onConfirm() {
                    requestRuntimePermissions();
                }
            });
        } else {
            requestRuntimePermissions();
        }
    }

    /**
     * 启动倒计时，到期后执行页面跳转流程。
     */
    private void startCountdown() {
        scheduleNextPage();
    }


    /**
     * 请求运行时权限。分步请求：先存储权限（必须），再电话状态和网络权限（可选）。
     */
    private void requestRuntimePermissions() {
        final String[] storagePerms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Storage is requested first; the phone and network permissions are asked for only after
        // storage is fully granted.
        requestPermissionsWithCallback(storagePerms, allGranted -> {
            if (allGranted) {
                final String[] phonePerms = {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE
                };
                // enterAfterPermission runs whatever the second result is, so these permissions
                // are optional.
                requestPermissionsWithCallback(phonePerms, granted -> enterAfterPermission());
            } else {
                // On refusal, a one-button dialog appears after 1000 ms. A selection value of 1
                // closes the splash; any other value only dismisses the dialog. This path never
                // reaches enterAfterPermission.
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    ConfirmDialog confirmDialog = new ConfirmDialog(
                            WelcomeActivity.this);
                    confirmDialog.setTitle("请在设置中手动打开存储权限");
                    confirmDialog.setLeftVisibility(View.GONE);
                    confirmDialog.setRightText("知道了");
                    confirmDialog
                            .setListener(new ConfirmDialog.OnSelectListener() {
                                @Override
                                public void onSelect(int which) {
                                    confirmDialog.dismiss();
                                    if (which == 1) {
                                        finish();
                                    }
                                }
                            });
                    confirmDialog.show();
                }, 1000);
            }
        });
    }

    /**
     * 首次布局后移除自身，并按屏幕高度与根视图底部的差值的一半下移 Logo (ivWel)。
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

            if (rootView != null) {
                // The listener removes itself at once, so the offset is applied for the first
                // layout only and not on later passes.
                rootView.removeOnLayoutChangeListener(layoutChangeListener);
            }

            int screenHeight = com.elnenor.frame.util.ScreenUtils.getScreenHeight(WelcomeActivity.this);
            // Example: a screen height of 2400 and a root bottom of 2200 move ivWel down by 100
            // px. A root as tall as the screen gives zero.
            int offsetY = (screenHeight - bottom) / 2;
            ivWel.setTranslationY(offsetY);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending navigation so it cannot open a screen after this activity is gone.
        if (nextPageRunnable != null) {
            CoreApplication.getInstance().mainHandler.removeCallbacks(nextPageRunnable);
        }
        // Uses the same hasAdvert choice as showAd, so the controller that was bound is the one
        // released.
        if (hasAdvert()) {
            if (advertController != null) {
                advertController.release();
            }
        } else {
            if (localController != null) {
                localController.release();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the controller chosen by hasAdvert while the activity is in the background;
        // onResume applies the same choice to resume it.
        if (hasAdvert()) {
            if (advertController != null) {
                advertController.setPaused(true);
            }
        } else {
            if (localController != null) {
                localController.setPaused(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasAdvert()) {
            if (advertController != null) {
                advertController.setPaused(false);
            }
        } else {
            if (localController != null) {
                localController.setPaused(false);
            }
        }
    }
}
