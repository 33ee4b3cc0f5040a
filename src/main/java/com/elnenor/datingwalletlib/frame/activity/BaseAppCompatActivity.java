/*
 * Base activity for the wallet screens. In onCreate it hides the title bar, records whether the
 * launching Intent carried a "data" bundle, and registers with EventBus; onDestroy drops view
 * references and unregisters. goToActivity opens other screens and wraps extras under the same
 * "data" key that preIntent checks for. getCurrentGaoSi shrinks and blurs a snapshot of the
 * screen, and storeGaussBg writes such a bitmap to the cache directory on a background thread.
 * Loading and no-network overlays are added to and removed from a ViewGroup the caller passes in,
 * and they share the preLoadView, animation and netOffView fields.
 */
package com.elnenor.datingwalletlib.frame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.missionhall.utils.common.ImageUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.hzbeautycommonlib.login.event.LoginEvent;
import com.elnenor.hzbeautycommonlib.login.event.LogoutEvent;
import com.commit451.nativestackblur.NativeStackBlur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity Base类
 * 提供一些;共用的方法
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    private String TAG = BaseAppCompatActivity.class.getSimpleName();

    private ImageView mIv_preLoad;
    private RelativeLayout mRlBeautyLoadingBg;
    private View preLoadView;
    private AnimationDrawable animation;
    private View netOffView;
    private boolean isGaussBgFromMissionHallExcute;
    public OnNetOffClickListener onNetOffClickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // supportRequestWindowFeature has to run before any content is set, so subclasses must
        // call setContentView after super.onCreate.
        initStatus();
        preIntent();
        // This registration pairs with the unregister in onDestroy. Both subscribers are sticky,
        // so a sticky LoginEvent or LogoutEvent that was already posted reaches this activity as
        // soon as it registers and finishes it.
        EventBus.getDefault().register(this);
    }

    private void initStatus() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 拿到传过来的一些数据，比如高斯模糊
     */
    private void preIntent() {
        Intent intent = getIntent();
        // Only the presence of the "data" extra sets the flag; its contents do not matter.
        // goToActivity adds this extra only when its bundle is non-empty.
        if (intent.hasExtra("data")) {
            setGaussBgFromMissionHallExcute(true);
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null && bundle.containsKey("background")) {
                Bitmap localBg = bundle.getParcelable("background");
                int buildVersion = Build.VERSION.SDK_INT;
            }
        } else {
            setGaussBgFromMissionHallExcute(false);
        }
    }

    /**
     * 存储高斯模糊到本地
     */
    protected void storeGaussBg(final Bitmap localGaussbg, final String localActivityTag) {
        // The PNG encoding runs on a new unmanaged thread so it stays off the UI thread. The
        // caller gets no signal when the write finishes or fails, and a null tag skips the write
        // entirely.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (null == localActivityTag) {
                    return;
                }
                FileOutputStream fos = null;
                try {
                    // The tag is the file name inside getCacheDir(), so writing again with the
                    // same tag overwrites the previous snapshot.
                    final File file = new File(getCacheDir(), localActivityTag);
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the encoder ignores the quality value of 100.
                    localGaussbg.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    public void goToActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null or empty bundle adds no extra, so the target's preIntent sets its flag to false.
        if (null != bundle && bundle.size() != 0) {
            intent.putExtra("data", bundle);
        }
        startActivity(intent);
        // The new screen slides in from the right while the current one slides out to the left.
        overridePendingTransitionEnter();
    }

    public void goToActivity(Class clazz, Bundle bundle, Bundle opts) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle && bundle.size() != 0) {
            intent.putExtra("data", bundle);
        }
        int currentAPI = android.os.Build.VERSION.SDK_INT;
        // Activity options need API 16 (JELLY_BEAN); on older versions this overload starts no
        // activity. Unlike the two-argument overload, it applies no slide transition.
        if (currentAPI >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, opts);
        }
    }

    /**
     * 获取当前高斯模糊图,缩小尺寸
     */
    protected Bitmap getCurrentGaoSi() {
        Bitmap windowBitmap = getWindowBitmap();
        //缩小Bitmap的尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;
        // Shrinking to a tenth of the screen size cuts the pixel count about a hundredfold before
        // blurring. A 1080x1920 screen gives a 108x192 bitmap, which NativeStackBlur then blurs
        // with radius 100.
        windowBitmap = ImageUtils.reduce(windowBitmap, screenW / 10,
                screenH / 10, true);
        return ImageUtils.toConformBitmap(NativeStackBlur.process(windowBitmap, 100));
    }

    private Bitmap getWindowBitmap() {
        View currentView = getWindow().getDecorView();
        // Uses a copy of the decor view's drawing cache as the snapshot; the cache itself is
        // released afterwards.
        currentView.setDrawingCacheEnabled(true);
        currentView.buildDrawingCache(true);
        Bitmap cache = currentView.getDrawingCache();
        // The copy must be taken before destroyDrawingCache runs, because that call recycles the
        // cache bitmap. If no cache could be built, the result is null.
        Bitmap windowBitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        currentView.destroyDrawingCache();
        currentView.setDrawingCacheEnabled(false);
        return windowBitmap;
    }

    /**
     * 设置高斯模糊的来源 “是否是从任务大厅跳转‘
     */
    private void setGaussBgFromMissionHallExcute(boolean isGaussBgFromMissionHallExcute) {
        this.isGaussBgFromMissionHallExcute = isGaussBgFromMissionHallExcute;
    }

    /**
     * Subclasses read this to choose their background depending on whether the launch carried
     * "data".
     */
    public boolean getGaussBgFromMissionHallExcute() {
        return this.isGaussBgFromMissionHallExcute;
    }

    public void overridePendingTransitionEnter() {
        // overridePendingTransition only takes effect when it is called right after startActivity
        // or finish.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearAll only nulls the fields. It neither stops the animation nor removes the overlays
        // from their parents.
        clearAll();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every registered instance receives this event on the main thread, so one post closes all
     * open screens built on this class.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent logoutEvent) {//当触发登出事件后，关闭所有activity
        Logger.i(TAG, "onMessageEvent: 您的账号已在其他设备登录，请重新登录");
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent loginEvent) {//当触发登录事件后，关闭所有activity
        Logger.i(TAG, "onMessageEvent: 登录成功");
        finish();
    }

    /**
     * 显示loading动画
     */
    public void startAnimation(ViewGroup rootView) {
        // The view is inflated without attaching and then added last, so it draws above the root's
        // other children. Calling this twice adds a second overlay, and the fields then point only
        // to the newer one.
        preLoadView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wallet_layout_load_data_animation, rootView, false);
        mRlBeautyLoadingBg = (RelativeLayout) preLoadView.findViewById(R.id.beauty_loading_bg);
        WalletBg.setLoadingBgVisible(mRlBeautyLoadingBg);
        mIv_preLoad = (ImageView) preLoadView.findViewById(R.id.iv_drawablelist);
        rootView.addView(preLoadView);
        startLoad();
    }

    /**
     * 开始loading动画
     */
    private void startLoad() {
        if (mIv_preLoad != null) {
            WalletBg.setAnimationBg(mIv_preLoad);
            // The cast expects the image's drawable, as set by WalletBg.setAnimationBg, to be an
            // AnimationDrawable.
            animation = (AnimationDrawable) mIv_preLoad.getDrawable();
            if (animation != null) {
                animation.start();
            }
        }
    }

    /**
     * 结束loading动画
     */
    private void stopAnimation() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * 动画绑定的ViewGroup调用此方法来移除
     */
    public void removeViews(ViewGroup rootView) {
        if (preLoadView != null) {
            // The overlay is stopped and removed only when it is a direct child of the rootView
            // passed in; for any other group this does nothing.
            if (rootView.indexOfChild(preLoadView) != -1) {
                stopAnimation();
                rootView.removeView(preLoadView);
            }
        }
    }

    /**
     * 显示无网络
     */
    public void setNetOffView(final ViewGroup rootView) {
        //先移除所有View
        removeViews(rootView);

        //显示无网络界面
        netOffView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wallet_narmal_net_off, rootView, false);
        // MATCH_PARENT in both directions makes the offline view cover the whole root, so it
        // catches taps anywhere on it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(netOffView, params);
        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击屏幕
                if (onNetOffClickListener != null) {
                    // With no listener set, taps do nothing and the offline view stays. With a
                    // listener, the view is removed before the callback, so the callback can show
                    // the loading overlay again for a retry.
                    rootView.removeView(netOffView);
                    onNetOffClickListener.onNetOffClick();
                }
            }
        });
    }

    /**
     * 外部设置点击事件
     */
    public void setOnNetOffClickListener(OnNetOffClickListener onNetOffClickListener) {
        // Set the listener before the user can tap the offline view, or the tap is ignored.
        this.onNetOffClickListener = onNetOffClickListener;
    }

    public interface OnNetOffClickListener {
        void onNetOffClick();
    }


    /**
     * 清除资源
     */
    public void clearAll() {
        if (preLoadView != null) {
            preLoadView = null;
        }
        if (mIv_preLoad != null) {
            mIv_preLoad = null;
        }
        if (animation != null) {
            animation = null;
        }
        if (netOffView != null) {
            netOffView = null;
        }
    }
}
