/*
 * Base class for the wallet screens' fragments. It supplies navigation, a blurred window snapshot,
 * loading, no-network and load-failure overlays, and back-key handling. Navigation helpers run
 * transactions on the host activity's support FragmentManager, and the activity helpers cast the
 * host to WalletActivity for its transitions. When the host is a WalletActivity, onViewCreated
 * registers the fragment with the shared WalletHallCallBack, and onWalletActivityBackPressed then
 * picks a destination by comparing the concrete class's simple name, sometimes refined by
 * preFragmentTag. The overlay helpers share the preLoadView and animation fields: startAnimation
 * adds the spinner, and removeViews, setNetOffView and setLoadFailView take it down before showing
 * their own content.
 */
package com.elnenor.datingwalletlib.frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.certification.fragment.CertificationFragment;
import com.elnenor.datingwalletlib.certification.fragment.CertificationSuccessFragment;
import com.elnenor.datingwalletlib.certification.fragment.PrivacyPolicyFragment;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.missionhall.utils.common.ImageUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountManagerFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;
import com.elnenor.datingwalletlib.wallet.fragments.RemainingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletHomepageFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletSettingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WithdrawFragment;
import com.commit451.nativestackblur.NativeStackBlur;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * fragment基类
 */
public abstract class HallBaseFragment extends Fragment implements WalletHallCallBack.OnWalletActivityBackPressedListener {

    /**
     * When true, onResume hides the soft keyboard for this fragment's window; a subclass sets it
     * to false to leave an open keyboard alone.
     */
    protected boolean shouldHideSoftInput = true;
    /**
     * Assigned in onCreate, so it is still null before that callback has run.
     */
    protected Fragment self; //自身
    /**
     * Blurred bitmap passed in through setGaosi and drawn by showGoSi; null means no blurred
     * background is applied.
     */
    protected Bitmap lastGaussBlur;

    /**
     * Loading overlay views filled in by startAnimation; preLoadView is the inflated root that
     * removeViews looks for, and clearAll drops preLoadView and mIv_preLoad.
     */
    private RelativeLayout mRlBeautyLoadingBg;
    private ImageView mIv_preLoad;
    private View preLoadView;

    /**
     * Frame animation taken from mIv_preLoad in startLoad; stopAnimation only stops it while it is
     * running.
     */
    private AnimationDrawable animation;
    /**
     * No-network page most recently added by setNetOffView; clearAll sets it back to null.
     */
    public View netOffView;
    private View loadFailView;

    //页面跳转动画
    public static final int LEFT_RIGHT = 6661;
    /**
     * goToFragment only tests for LEFT_RIGHT, so passing OPEN, NOTHING, TOLEFT or F_TEST commits
     * without custom animations.
     */
    public static final int OPEN = 6662;
    public static final int NOTHING = 6663;
    public static final int TOLEFT = 6664;
    public static final int F_TEST = 6665;

    protected View mLayout;     //根布局

    protected abstract void initData();     //初始化数据

    protected abstract void initView();

    protected abstract void initListener();     //加载监听器

    //父级Fragment Tag
    public String preFragmentTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the field is available to every later lifecycle callback.
        self = this;


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens only inside a WalletActivity. Each new wallet fragment clears and
        // then sets itself here, so the back-press listener on the shared WalletHallCallBack
        // follows the fragment whose view was created last.
        if (getActivity() instanceof WalletActivity) {
            WalletHallCallBack.getInstance().setOnWalletActivityBackPressedListener(null);
            WalletHallCallBack.getInstance().setOnWalletActivityBackPressedListener(this);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the keyboard closes whenever the fragment returns to the
        // foreground. It uses this fragment's view token, so the view must exist by then.
        if (shouldHideSoftInput) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//获取系统
            imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);// 隐藏软键盘
        }


    }


    /**
     * 跳转并携带数据
     *
     * @param clazz
     * @param extras
     */
    public void goToActivity(Class clazz, Bundle extras) {
        // Extras travel as one nested Bundle under the key "data" and only when non-empty; a null
        // or empty Bundle leaves that key out, so the receiver has to allow for a missing bundle.
        Intent intent = new Intent(getActivity(), clazz);
        if (extras != null && extras.size() != 0) {
            intent.putExtra("data", extras);
        }
        startIntentActivity(intent);

    }

    /**
     * 跳转
     *
     * @param clazz
     */
    public void goToActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startIntentActivity(intent);

    }

    public void startIntentActivity(Intent intent) {
        // The cast requires the host to be a WalletActivity, whose overridePendingTransitionEnter
        // supplies the enter transition for the started activity.
        startActivity(intent);
        ((WalletActivity) getActivity()).overridePendingTransitionEnter();

    }

    /**
     * 跳转下一个fragment
     *
     * @param fragment  要跳转的Fragment
     * @param animation 动画
     */
    public void goToFragment(@IdRes int containerId, Fragment fragment, int animation, String pageName) {
        // Nothing happens when the fragment is detached; otherwise whatever sits in containerId is
        // replaced.
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            //动画
            if (animation == LEFT_RIGHT) {
                // With LEFT_RIGHT the new fragment slides in from the right and the old one out to
                // the left; the last two animations play when this entry is popped.
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);

            }

            // A null or empty pageName replaces without a back-stack entry, so a later pop cannot
            // return to the replaced fragment; any other name records the transaction under that
            // name.
            if (TextUtils.isEmpty(pageName)) {
                transaction.replace(containerId, fragment).commit();

            } else {
                transaction.addToBackStack(pageName)
                        .replace(containerId, fragment).commit();

            }

        }

    }

    public void goToFragmentWithoutAnimating(@IdRes int containerId, HallBaseFragment fragment, String pageName) {

        // Always records a back-stack entry under pageName, even a null one, and uses no custom
        // animations; it needs an attached activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(pageName).replace(containerId, fragment).commit();
    }

    /**
     * 以动画替换当前fragment
     *
     * @param fragment 需要替换的fragment
     */
    public void replaceFragmentWithAnimation(HallBaseFragment fragment) {
        // Always targets R.id.fl_fragment_container and adds no back-stack entry, so the previous
        // fragment is removed, not kept for a pop. The animations mirror goToFragment's
        // LEFT_RIGHT: the new fragment slides in from the left.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        //设置动画
        transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right, R.anim.slide_from_right, R.anim.slide_to_left);


        transaction.replace(R.id.fl_fragment_container, fragment);

        transaction.commit();

    }

    /**
     * 返回
     */
    public void backFragment() {
        if (getActivity() != null) {
            // Queues an asynchronous pop of the top back-stack entry, which does nothing on an
            // empty stack; a detached fragment skips it.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 返回到指定的fragment,注意，当返回到到指定的fragment,在指定的fragment之上的fragment并没有销毁
     *
     * @param tag
     */
    public void backFragment(String tag) {
        // Hides this fragment and shows the one registered under tag in one transaction without
        // popping, so both stay in the FragmentManager; tag must name an existing fragment.
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).show(getActivity().getSupportFragmentManager().findFragmentByTag(tag)).commit();
    }

    public void backFragment(int level) {

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // Pops one entry synchronously per iteration, so level 0 or below does nothing and pops
        // past the stack depth just return false. For example, level 2 with three entries leaves
        // one.
        for (int i = 0; i < level; i++) {
            supportFragmentManager.popBackStackImmediate();
        }

    }

    /**
     * Builds a blurred snapshot of the whole window: screenshot, shrink, blur with NativeStackBlur
     * at radius 100, then pass it through ImageUtils.toConformBitmap.
     */
    protected Bitmap getCurrentGaoSi() {
        //当前界面使用视图截图
        Bitmap bitmap = getWindowBitmap();
        // The screenshot is shrunk to a tenth of the screen size before blurring; on a 1080x1920
        // display integer division gives 108x192.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;
        //上层界面压缩，高斯模糊
        bitmap = ImageUtils.reduce(bitmap, screenW / 10, screenH / 10, true);
        bitmap = NativeStackBlur.process(bitmap, 100);
        return ImageUtils.toConformBitmap(bitmap);
    }

    private Bitmap getWindowBitmap() {
        Activity activity = getActivity();
        // Uses the decor view, so the snapshot covers the whole window, not just this fragment,
        // and an attached activity is required.
        View dView = activity.getWindow().getDecorView();
        // The returned bitmap is a copy of the decor view's drawing cache, built from what is
        // currently on screen.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache(true);
        Bitmap cache = dView.getDrawingCache();
        // The cache is copied because the next line destroys it; when the view produced no cache,
        // for example at zero size, null is returned.
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        dView.destroyDrawingCache();
        dView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void setGaosi(Bitmap gaosi) {
        // Keeps the bitmap for showGoSi; a non-null one is also written to the cache directory on
        // a background thread, while null only clears the field.
        this.lastGaussBlur = gaosi;

        if (gaosi != null) {
            storeGaussBg(gaosi);
        }

    }

    protected void showGoSi(View backRoot) {
        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices keep their
        // background, as does any view when no blur is stored.
        if (lastGaussBlur != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backRoot.setBackground(new BitmapDrawable(lastGaussBlur));

        }

    }

    /**
     * 检查当前的Fragment是否注册在Activity中是否有效
     *
     * @param fragment
     * @return
     */
    protected boolean isAlive(Fragment fragment) {
        try {
            // getActivity() is null once the fragment is detached; the resulting
            // NullPointerException is reported as false. Otherwise the result is whether the
            // manager's current list holds this exact instance.
            return getActivity().getSupportFragmentManager().getFragments().contains(fragment);
        } catch (NullPointerException npe) {
            return false;
        }
    }

    /**
     * 结束Acitivity
     */
    public void finishActivity() {
        try {
            getActivity().finish();
            // The exit transition is set right after finish so the closing screen slides out to
            // the right; an exception such as a null activity is only printed.
            getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * wallet 点返回键
     */
    @Override
    public void onWalletActivityBackPressed() {
        // Each check below is independent and compares the exact simple name of the concrete
        // class. A subclass of a listed fragment matches none of them, and an unlisted fragment
        // ignores the back key here.
        Logger.i("back", "onWalletActivityBackPressed: " + this.getClass().getSimpleName());


        //钱包首页
        if (TextUtils.equals(this.getClass().getSimpleName(), WalletHomepageFragment.class.getSimpleName())) {
            // On the homepage, back closes the activity with the slide-out transition.
            finishActivity();
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), RemainingFragment.class.getSimpleName())) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.remainPageBack);
            // Back rebuilds a new WalletHomepageFragment through replaceFragmentWithAnimation
            // instead of popping, so the destination is a fresh instance; where a statistics event
            // is posted, it comes before navigation.
            replaceFragmentWithAnimation(new WalletHomepageFragment());
        }
        //提现设置页
        if (TextUtils.equals(this.getClass().getSimpleName(), WalletSettingFragment.class.getSimpleName())) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletSettingPageBack);
            replaceFragmentWithAnimation(new WalletHomepageFragment());
        }
        //收款账号首页
        if (TextUtils.equals(this.getClass().getSimpleName(), AccountFragment.class.getSimpleName())) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawAccountPageBack);
            replaceFragmentWithAnimation(new WalletSettingFragment());
        }

        //实名认证
        if (TextUtils.equals(this.getClass().getSimpleName(), CertificationFragment.class.getSimpleName())) {
            Logger.i("CertificationFragment", "onWalletActivityBackPressed: " + preFragmentTag);
            // Coming from ConfirmationFragmentV2 just pops. Any other or null tag shows
            // WalletSettingFragment and then also queues a pop; both are asynchronous and run in
            // that order.
            if (TextUtils.equals(preFragmentTag, ConfirmationFragmentV2.class.getSimpleName())) {
                backFragment();
            } else {
                replaceFragmentWithAnimation(new WalletSettingFragment());
                backFragment();
            }

        }
        //实名认证成功
        if (TextUtils.equals(this.getClass().getSimpleName(), CertificationSuccessFragment.class.getSimpleName())) {
            replaceFragmentWithAnimation(new WalletSettingFragment());

        }
        //隐私协议
        if (TextUtils.equals(this.getClass().getSimpleName(), PrivacyPolicyFragment.class.getSimpleName())) {
            // Returns by popping, so it depends on this page having been opened with a back-stack
            // entry.
            backFragment();

        }
        //提现确认
        if (TextUtils.equals(this.getClass().getSimpleName(), ConfirmationFragmentV2.class.getSimpleName())) {
            Logger.i("back", "onWalletActivityBackPressed: " + preFragmentTag);
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.confirmPageBack);
            // Returns to AccountFragment only when that was the recorded predecessor; a null or
            // other tag falls back to RemainingFragment.
            if(TextUtils.equals(preFragmentTag, AccountFragment.class.getSimpleName())){
                replaceFragmentWithAnimation(new AccountFragment());

            }else {
                replaceFragmentWithAnimation(new RemainingFragment());

            }

        }

        //编辑页面
        if (TextUtils.equals(this.getClass().getSimpleName(), AccountEditCreateFragment.class.getSimpleName())) {

            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.writeAccountPageBack);
            // The shared phone-binding flag is cleared on every back press from the edit page,
            // before a route is chosen.
            WalletKeyConstant.appIsBindPhone = false;
            // ConfirmationFragmentV2 pops the back stack, RemainingFragment rebuilds that page,
            // and anything else, null included, rebuilds AccountFragment.
            if (TextUtils.equals(preFragmentTag, ConfirmationFragmentV2.class.getSimpleName())) {
                backFragment();
            } else if (TextUtils.equals(preFragmentTag, RemainingFragment.class.getSimpleName())) {
                replaceFragmentWithAnimation(new RemainingFragment());
            } else {
                replaceFragmentWithAnimation(new AccountFragment());
            }

        }
        //管理账号
        if (TextUtils.equals(this.getClass().getSimpleName(), AccountManagerFragment.class.getSimpleName())) {
            backFragment();
        }
        //现金提现
        if (TextUtils.equals(this.getClass().getSimpleName(), WithdrawFragment.class.getSimpleName())) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawPageBack);
            replaceFragmentWithAnimation(new RemainingFragment());

        }
        //优惠券
        if (TextUtils.equals(this.getClass().getSimpleName(), CouponBasicFragment.class.getSimpleName())) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletCouponPageBack);
            replaceFragmentWithAnimation(new WalletHomepageFragment());

        }


    }

    private Bitmap getStoredGaussBg() {

        String gaosibgname = "com.elnenor.missionhall/wallet/fragmet/gaussbg/" + getClass().getSimpleName();
        File file = new File(getActivity().getCacheDir(), gaosibgname);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        Logger.i("compress", "getStoredGaussBg: gaussbgname = " + file.getAbsolutePath());

        return bitmap;

    }

    //存储 fragmentGaussBlurBitmap
    private void storeGaussBg(final Bitmap gaussblur) {

        // Runs on a new plain thread, so compression and disk writes stay off the caller's thread;
        // nothing waits for it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                FileOutputStream fileOutputStream = null;
                try {
                    // The file is named after the concrete class's simple name under a fixed path
                    // in the app cache directory, so every instance of one fragment class
                    // overwrites the same file.
                    String gaosibgname = "com.elnenor.missionhall/wallet/fragmet/gaussbg/" + HallBaseFragment.this.getClass().getSimpleName();
                    File file = new File(getActivity().getCacheDir(), gaosibgname);
                    // Parent folders are created first because createNewFile fails when they are
                    // missing. An existing file is kept, and the output stream then truncates it.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    fileOutputStream = new FileOutputStream(file);
                    if (gaussblur != null) {
                        // JPEG at quality 60, so any transparency is lost; the boolean result is
                        // only logged.
                        boolean compress = gaussblur.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                        Logger.i("compress", "run: gaussbgname = " + file.getAbsolutePath() + "; compress = " + compress);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    // The stream is closed in finally whether or not compression succeeded; any
                    // exception in the thread is only printed.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();

    }

    /**
     * 设置父级Fragment Tag
     *
     * @param preFragmentTag
     */
    public void setPreFragmentTag(String preFragmentTag) {
        // preFragmentTag holds the name of the page that opened this one.
        // onWalletActivityBackPressed compares it with class simple names, so a caller must pass
        // the predecessor's getSimpleName() for the routes to match.
        this.preFragmentTag = preFragmentTag;
    }

    public String getPreFragmentTag() {
        return this.preFragmentTag;
    }


    /***************************************************
     ** 加 载 动 画
     *****************************************************/

    //加载动画
    public void startAnimation(ViewGroup viewgroup) {
        // Inflated with attachToRoot false so the layout params come from viewgroup, then added as
        // its last child. A second call replaces preLoadView, so removeViews can only remove the
        // newest overlay.
        preLoadView = LayoutInflater.from(getActivity()).inflate(R.layout.wallet_layout_load_data_animation,viewgroup,false);
        mRlBeautyLoadingBg = (RelativeLayout) preLoadView.findViewById(R.id.beauty_loading_bg);
        WalletBg.setLoadingBgVisible(mRlBeautyLoadingBg);
        mIv_preLoad = (ImageView) preLoadView.findViewById(R.id.iv_drawablelist);
        viewgroup.addView(preLoadView);
        startLoad();
    }
    /**
     * 开启动画
     */
    private void startLoad() {
        if (mIv_preLoad != null) {
            WalletBg.setAnimationBg(mIv_preLoad);
            // The cast expects the drawable set by WalletBg.setAnimationBg to be an
            // AnimationDrawable; a null drawable skips start.
            animation = (AnimationDrawable) mIv_preLoad.getDrawable();
            if (animation != null) {
                animation.start();
            }
        }
    }

    /**
     * 停止
     */
    private void stopAnimation() {
        // Guarded, so calling it twice or before any start does nothing.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * 移除动画
     */
    public void removeViews(ViewGroup viewGroup) {
        // Removes the loading overlay only while it is still a direct child of viewGroup, stopping
        // the animation first; otherwise nothing changes, so it can be called when no overlay was
        // shown.
        if ((preLoadView != null) && viewGroup.indexOfChild(preLoadView) != -1) {
            stopAnimation();
            viewGroup.removeView(preLoadView);
        }
    }


    /***************************************************
     ** 没 有 网 络
     *****************************************************/

    /**
     * 设置没有网络页面
     */
    public void setNetOffView(final ViewGroup rootView) {
        // Any loading overlay in rootView is taken down first, then the no-network page is added
        // as a full-size child using FrameLayout params.
        removeViews(rootView);
        netOffView = LayoutInflater.from(getActivity()).inflate(R.layout.wallet_narmal_net_off, rootView, false);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(netOffView, params);
        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click leaves the page in place. With one, the page is
                // removed before onNetOffClick runs, so the handler sees a rootView without it.
                if (onNetOffClickListener != null) {
                    rootView.removeView(netOffView);
                    onNetOffClickListener.onNetOffClick();
                }
            }
        });
    }

    public OnNetOffClickListener onNetOffClickListener;

    public interface OnNetOffClickListener {
        public void onNetOffClick();

    }

    /**
     * 设置无网络页面点击监听
     */
    public void setOnNetOffClickListener(OnNetOffClickListener onNetOffClickListener) {
        this.onNetOffClickListener = onNetOffClickListener;
    }


    /***************************************************
     ** 加 载 失 败
     *****************************************************/
    public void setLoadFailView(ViewGroup viewGroup) {
        // Nothing is added when there is no attached context. The loading overlay is removed
        // before the failure page goes in at full size, and no click handling is attached.
        if (getContext() != null) {
            loadFailView = LayoutInflater.from(getContext()).inflate(R.layout.wallet_layout_load_fail, viewGroup, false);
            removeViews(viewGroup);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (loadFailView != null) {
                viewGroup.addView(loadFailView, params);
            }
        }
    }


    //退出时清空动画与视图引用
    public void clearAll() {
        // Only drops references: it neither removes views still attached to a parent nor stops a
        // running animation.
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

    @Override
    public void onDestroy() {
        // Runs after super.onDestroy, dropping the overlay references as the fragment is
        // destroyed.
        super.onDestroy();
        clearAll();
    }


}
