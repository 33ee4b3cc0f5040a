/*
 * Hosts the login, registration and profile screens as fragments in fl_main, drawn over a
 * background and a blurred bitmap. start or startForResult first writes the tag, bitmaps and exit
 * mode into static fields and then launches the page. initPage reads those statics, shows the
 * matching fragment through the shared FragmentStack and slides the content in. Back first asks
 * the validators that fragments registered, then pops FragmentStack, and only then finishes.
 * finish either plays the slide backwards or closes with a system transition, and onDestroy of the
 * latest instance recycles the static bitmaps.
 */
package cn.garmevio.pMix.user.output.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.album.output.AlbumLauncher;
import cn.garmevio.pMix.framework.RequestCodes;
import cn.garmevio.pMix.ui.FragmentStack;
import cn.garmevio.pMix.ui.TjAssist;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.user.output.fragment.info.UserHeadFragment;
import cn.garmevio.pMix.user.output.fragment.info.UserInfoFragment;
import cn.garmevio.pMix.user.output.fragment.info.UserNicknameFragment;
import cn.garmevio.pMix.user.output.fragment.info.UserPerfectFragment;
import cn.garmevio.pMix.user.output.fragment.info.UserPsdFragment;
import cn.garmevio.pMix.user.output.fragment.info.UserSexFragment;
import cn.garmevio.pMix.user.output.fragment.location.UserCityFragment;
import cn.garmevio.pMix.user.output.fragment.location.UserCountryFragment;
import cn.garmevio.pMix.user.output.fragment.location.UserLocationFragment;
import cn.garmevio.pMix.user.output.fragment.login.AreaCodeFragment;
import cn.garmevio.pMix.user.output.fragment.login.ForgetFragment;
import cn.garmevio.pMix.user.output.fragment.login.LoginFragment;
import cn.garmevio.pMix.user.output.fragment.login.ProtocolFragment;
import cn.garmevio.pMix.user.output.fragment.login.RegisterFragment;

import com.elnenor.frame.callback2.Validator;
import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.NetworkUtils;
import com.elnenor.frame.util.ScreenUtils;

import frame.activity.BaseActivity;
import frame.dialog.MessageDialog;
import frame.view.ImgView;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseActivity {
    // 登录流
    public static final String LOGIN_TAG = "LOGIN_TAG";
    public static final String REGISTER_TAG = "REGISTER_TAG";
    public static final String FORGET_TAG = "FORGET_TAG";
    public static final String PROTOCOL_TAG = "PROTOCOL_TAG";
    public static final String CODE_CHOOSE_TAG = "CODE_CHOOSE_TAG";
    /**
     * showFragment switches on these strings, so each value must stay distinct; the values from
     * here on drop the _TAG suffix used above.
     */
    public static final String USER_INFO_TAG = "USER_INFO";
    public static final String USER_NICKNAME_TAG = "USER_NICKNAME";
    public static final String USER_SEX_TAG = "USER_SEX";
    public static final String USER_PASSWORD_TAG = "USER_PASSWORD";
    public static final String USER_COUNTRY_TAG = "USER_COUNTRY";
    public static final String USER_CITY_TAG = "USER_CITY";
    public static final String USER_LOCATION_TAG = "USER_LOCATION";
    public static final String USER_HEAD_TAG = "USER_HEAD";
    public static final String PERFECT_TAG = "PERFECT_TAG";

    /**
     * Set by UserActivity_ViewBinding when initPage calls ButterKnife.bind, and set back to null
     * by its unbind.
     */
    @BindView(R.id.iv_background)
    ImgView ivBackground;
    @BindView(R.id.fl_main)
    FrameLayout flMain;
    @BindView(R.id.iv_blur_img)
    ImgView ivBlurImg;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.view_cover)
    View viewCover;

    /**
     * These are static so start can hand the Bitmaps over without an Intent. A second start before
     * this page reads them overwrites them, and onDestroy of the page that last read them recycles
     * both Bitmaps and nulls them.
     */
    private static String initialTag;
    private static Bitmap backgroundBitmap;
    private static Bitmap blurBitmap;
    /**
     * Selects how finish closes the page: true plays animateFromBottom in reverse, false uses the
     * slide transition. handleBack sets it to true before finishing once there is nothing left to
     * pop.
     */
    private static boolean animateExit;
    /**
     * The latest instance to run initPage. onDestroy frees the static bitmaps only while the
     * destroyed page is still this one, so an older instance that closes after a newer one has
     * started leaves them alone.
     */
    private static UserActivity owner;

    /**
     * Kept as fields so that showAreaCodeFragment, updatePerfectFragment, onActivityResult and
     * refreshFragments can reach the instance that showFragment last created or reused.
     */
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ForgetFragment forgetFragment;
    private ProtocolFragment protocolFragment;
    private AreaCodeFragment areaCodeFragment;
    private UserInfoFragment userInfoFragment;
    private UserHeadFragment userHeadFragment;
    private UserNicknameFragment userNicknameFragment;
    private UserPsdFragment userPsdFragment;
    private UserSexFragment userSexFragment;
    private UserCountryFragment userCountryFragment;
    private UserCityFragment userCityFragment;
    private UserLocationFragment userLocationFragment;
    private UserPerfectFragment userPerfectFragment;

    private MessageDialog loadingDialog;

    private ValueAnimator animator;

    /**
     * Validators in the order they were added, newest last; handleBack asks them from the end
     * backwards. The list is created on the first add, and a validator added twice stays in it
     * twice.
     */
    private List<Validator> fragmentStack;

    /**
     * Moves the content horizontally by a value that runs from the screen height to 0 when opening
     * and back when closing, while the blur image's width tracks screenHeight minus that value.
     * For example, with a height of 1920 and a frame value of 480, flMain, ivBack and viewCover
     * are shifted 480 px and the blur is 1440 px wide.
     */
    private void animateFromBottom(boolean isOpen) {
        int screenHeight = ScreenUtils.getScreenHeight(this);
        // A call made while an animation is running is dropped, so a close asked for during the
        // opening slide is ignored.
        if (animator != null && animator.isRunning()) {
            return;
        }
        int start = isOpen ? screenHeight : 0;
        int end = isOpen ? 0 : screenHeight;

        ivBlurImg.setAlignType(2);
        animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int result = (int) animation.getAnimatedValue();
            Log.d("UserActivity", "doAnimFromBottom: result = " + result);
            // Frames can still arrive after unbind has nulled the views, so the layout work runs
            // only while these views exist.
            if (flMain != null && ivBack != null) {
                flMain.setTranslationX(result);
                ivBack.setTranslationX(result);
                viewCover.setTranslationX(result);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBlurImg.getLayoutParams();
                int width = screenHeight - result;
                params.width = width;
                ivBlurImg.setLayoutParams(params);
                Log.d("UserActivity", "doAnimFromBottom: isOpen = " + isOpen + " width = " + width);
            }
            // Only the closing run ends the page, on the frame that reaches end.
            // closeActivity(false) then skips the system transition, since the slide has already
            // played.
            if (!isOpen && result == end) {
                closeActivity(false);
            }
        });
        animator.start();
    }

    /**
     * The order matters: views must be bound before loadInitialPage draws into them, owner must be
     * set so onDestroy can tell that this page is the latest, and the stack must be cleared before
     * the first fragment is pushed.
     */
    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.user_activity);
        ButterKnife.bind(this);
        setLifecycleListener(TjAssist.getInstance().listener);
        owner = this;
        // The pages of an earlier instance that is still closing are not this page's.
        FragmentStack.getInstance().clear();
        loadInitialPage();
    }

    /**
     * Draws only bitmaps that exist and are not recycled, because a recycled Bitmap can no longer
     * be drawn. An empty or null tag ends the page at once through finish, before any fragment is
     * shown.
     */
    private void loadInitialPage() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            this.ivBackground.setAlignType(1);
            this.ivBackground.setBitmapFillWidth(backgroundBitmap, false);
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            this.ivBlurImg.setBitmapFillWidth(blurBitmap, false);
        }
        if (TextUtils.isEmpty(initialTag)) {
            finish();
            return;
        }
        showFragment(initialTag, false);

        animateFromBottom(true);
    }

    /**
     * The tag picks the fragment. Login, register, forget, nickname, sex, password and perfect get
     * a new instance on every call, while the other tags reuse the instance in their field. Some
     * tags also log a statistics event or switch the TjAssist index before the common push at the
     * end.
     */
    public void showFragment(String tag, boolean addToStack) {
        FrameFragment fragment = null;
        switch (tag) {
            case LOGIN_TAG:
                loginFragment = new LoginFragment();
                fragment = loginFragment;
                // Login is always pushed with addToStack false, whatever the caller passed.
                addToStack = false;
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_注册登录));
                break;
            case REGISTER_TAG:
                registerFragment = new RegisterFragment();
                fragment = registerFragment;
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_注册帐号));
                TjAssist.getInstance().switchIndex(1);
                break;
            case FORGET_TAG:
                forgetFragment = new ForgetFragment();
                fragment = forgetFragment;
                TjAssist.getInstance().switchIndex(2);
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_忘记账号));
                break;
            case PROTOCOL_TAG:
                if (protocolFragment == null) {
                    protocolFragment = new ProtocolFragment();
                }
                fragment = protocolFragment;
                break;
            case CODE_CHOOSE_TAG:
                if (areaCodeFragment == null) {
                    areaCodeFragment = new AreaCodeFragment();
                }
                fragment = areaCodeFragment;
                break;
            case USER_INFO_TAG:
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment();
                }
                fragment = userInfoFragment;
                TjAssist.getInstance().switchIndex(3);
                break;
            case USER_HEAD_TAG:
                // The head tag opens the album instead. Its fragment is pushed only when the album
                // calls onResume, and onAction forwards the chosen image path to that fragment if
                // it already exists.
                AlbumLauncher.getInstance().open(this, new AlbumLauncher.AlbumCallback() {
                    @Override
                    public void onResume() {
                        if (userHeadFragment == null) {
                            userHeadFragment = new UserHeadFragment();
                        }
                        FragmentStack.getInstance().pushFragment(UserActivity.this, R.id.fl_main, userHeadFragment, false);
                    }

                    @Override
                    public boolean onAction(String imageOutPath, Activity context) {
                        if (userHeadFragment != null) {
                            userHeadFragment.setImagePath(imageOutPath);
                        }
                        return super.onAction(imageOutPath, context);
                    }

                    @Override
                    public void onFinish() {
                        // When the album finishes and there is no fragment to pop, the whole page
                        // finishes.
                        if (!FragmentStack.getInstance().popFragment(UserActivity.this, R.id.fl_main, false)) {
                            UserActivity.this.finish();
                        }
                    }
                });
                // Returns so that the common push below does not run with a null fragment.
                return;
            case USER_NICKNAME_TAG:
                userNicknameFragment = new UserNicknameFragment();
                fragment = userNicknameFragment;
                break;
            case USER_SEX_TAG:
                userSexFragment = new UserSexFragment();
                fragment = userSexFragment;
                break;
            case USER_PASSWORD_TAG:
                userPsdFragment = new UserPsdFragment();
                fragment = userPsdFragment;
                break;
            case USER_COUNTRY_TAG:
                if (userCountryFragment == null) {
                    userCountryFragment = new UserCountryFragment();
                }
                fragment = userCountryFragment;
                break;
            case USER_CITY_TAG:
                if (userCityFragment == null) {
                    userCityFragment = new UserCityFragment();
                }
                fragment = userCityFragment;
                break;
            case USER_LOCATION_TAG:
                if (userLocationFragment == null) {
                    userLocationFragment = new UserLocationFragment();
                }
                fragment = userLocationFragment;
                break;
            case PERFECT_TAG:
                userPerfectFragment = new UserPerfectFragment();
                fragment = userPerfectFragment;
                break;
        }
        FragmentStack.getInstance().pushFragment(this, R.id.fl_main, fragment, addToStack);
    }

    /**
     * The listener is set after showFragment because showFragment is what creates areaCodeFragment
     * on first use; swapping the two lines would dereference null on the first call.
     */
    public void showAreaCodeFragment(AreaCodeFragment.OnAreaChooseListener listener) {
        showFragment(CODE_CHOOSE_TAG, true);
        areaCodeFragment.setOnAreaChooseListener(listener);
    }

    /**
     * Has no effect until a PERFECT_TAG fragment has been shown, and it reaches only the most
     * recently created one.
     */
    public void updatePerfectFragment(String url) {
        if (userPerfectFragment != null) {
            userPerfectFragment.setHeadUrl(url);
        }
    }

    /**
     * iv_background is bound to this handler too, but it falls to the default case, so taps on the
     * background do nothing.
     */
    @OnClick({R.id.iv_back, R.id.iv_background})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void addBackKeyListener(Validator listener) {
        if (fragmentStack == null) {
            fragmentStack = new ArrayList<>();
        }
        fragmentStack.add(listener);
    }

    @Override
    public void removeBackKeyListener(Validator listener) {
        if (fragmentStack != null) {
            fragmentStack.remove(listener);
        }
    }

    /**
     * These four methods are aliases: addValidator and setValidator both append (setValidator does
     * not replace), while removeValidator and removeFragment both remove the first matching entry.
     */
    public void addValidator(Validator validator) {
        addBackKeyListener(validator);
    }

    public void setValidator(Validator validator) {
        addBackKeyListener(validator);
    }

    public void removeValidator(Validator validator) {
        removeBackKeyListener(validator);
    }

    public void removeFragment(Validator validator) {
        removeBackKeyListener(validator);
    }

    /**
     * The order of steps is: a validator that consumes back wins first, then one fragment pop, and
     * only when popFragment returns false does the page finish with the reverse slide.
     */
    public void handleBack() {
        if (fragmentStack != null && handleBackAt(fragmentStack.size() - 1)) {
            return;
        }
        if (!FragmentStack.getInstance().popFragment(this, R.id.fl_main, true)) {
            animateExit = true;
            finish();
        }
    }

    /**
     * Walks from the given index down to 0 and stops at the first validator whose isValid returns
     * true. For example, with [A, B, C], where C returns false and B returns true, the result is
     * true and A is never asked. An index of -1, as from an empty list, returns false.
     */
    private boolean handleBackAt(int index) {
        if (index < 0) {
            return false;
        }
        Validator validator = fragmentStack.get(index);
        if (validator.isValid()) {
            return true;
        }
        return handleBackAt(index - 1);
    }

    /**
     * Calls super.finish directly, because this.finish would loop back into the override and start
     * the exit animation again. The UserManager status callback is cleared first.
     */
    private void closeActivity(boolean animate) {
        UserManager.getInstance().setStatusCallback(null);
        super.finish();
        if (animate) {
            overridePendingTransition(R.anim.anim_in_right, R.anim.anim_out_left);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Every finish call, whether from fragments, loadInitialPage or handleBack, passes through
     * here and picks the exit style from the static animateExit.
     */
    @Override
    public void finish() {
        if (animateExit) {
            animateFromBottom(false);
        } else {
            closeActivity(true);
        }
    }

    /**
     * Back is always consumed here and routed through handleBack instead of the default activity
     * behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One dialog is created lazily and reused, and each call replaces its title; showMessage and
     * showTip are aliases for this method.
     */
    public void showMessageDialog(String title) {
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.show();
    }

    public void showMessage(String message) {
        showMessageDialog(message);
    }

    public void showTip(String tip) {
        showMessageDialog(tip);
    }

    /**
     * Submission is gated only on the network check, which also shows the error dialog when the
     * network is unavailable.
     */
    public boolean canSubmit() {
        return checkNetwork();
    }

    public boolean checkNetwork() {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!networkAvailable) {
            showMessageDialog(getResources().getString(R.string.user_msg_net_error));
        }
        return networkAvailable;
    }

    /**
     * When this is still the latest page, the static Bitmaps are recycled here, so the Bitmaps a
     * caller passed to start can no longer be drawn. FragmentStack is a shared instance and is
     * cleared too; a newer page cleared it when it started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
        // The dialog is dismissed for every instance, but only the latest page goes on to free the
        // shared statics.
        if (owner != this) {
            return;
        }
        owner = null;
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }
        backgroundBitmap = null;
        blurBitmap = null;
        FragmentStack.getInstance().clear();
    }

    /**
     * The statics must be written before startActivity, because the new page reads them in
     * initPage. No transition is set here because the page animates itself in.
     */
    public static void start(Activity activity, Bitmap backgroundBitmap, Bitmap blurBitmap, @NonNull String fragmentTag, boolean animateExit) {
        UserActivity.initialTag = fragmentTag;
        UserActivity.backgroundBitmap = backgroundBitmap;
        UserActivity.blurBitmap = blurBitmap;
        UserActivity.animateExit = animateExit;
        activity.startActivity(new Intent(activity, UserActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Same hand-over as start, but launched for a result under requestCode.
     */
    public static void startForResult(Activity activity, Bitmap backgroundBitmap, Bitmap blurBitmap, @NonNull String fragmentTag, boolean animateExit, int requestCode) {
        UserActivity.initialTag = fragmentTag;
        UserActivity.backgroundBitmap = backgroundBitmap;
        UserActivity.blurBitmap = blurBitmap;
        UserActivity.animateExit = animateExit;
        activity.startActivityForResult(new Intent(activity, UserActivity.class), requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_FF01 refreshes the info fragment, and only if it has been shown; super is
        // called for every request code.
        if (requestCode == RequestCodes.REQUEST_FF01) {
            if (userInfoFragment != null) {
                userInfoFragment.refreshData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only marks fragments that already exist; register and login fragments that were never shown
     * are skipped.
     */
    public void refreshFragments() {
        if (registerFragment != null) {
            registerFragment.markClearInfo();
        }
        if (loginFragment != null) {
            loginFragment.markClearOnResume();
        }
    }
}
