/*
 * Builds and runs a bottom-sheet login page, assembled in code, where the user enters a phone
 * number or signs in through WeChat. initViews builds the view tree, initData loads the saved
 * country code and phone, initListeners wires the touch, key and keyboard handlers, and
 * initHandler fills the banner and starts the slide-in. A submitted number is first checked on the
 * server, and the shared httpCallback then opens password login or requests a registration SMS and
 * moves on. The fields isLoading, cancelled, countryCode, phone, scale and stage come from the
 * base page and are shared by all these paths. The close button, and taps on the background or
 * banner while the keyboard is hidden, all end in slideOutAndClose, which finishes the activity
 * after its animation.
 */
package cn.garmevio.pMix.account.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.been.CheckIsMobileExistBeen;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.account.commonView.ErrorTipView;
import cn.garmevio.pMix.account.commonView.HomePlayView2;
import cn.garmevio.pMix.account.commonView.ImageLoadContract;
import cn.garmevio.pMix.account.commonView.IndicatorView;
import cn.garmevio.pMix.account.util.AccountCallback;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.account.util.RouteUtils;
import cn.garmevio.pMix.account.util.TouchActionListener;
import cn.garmevio.pMix.account.util.WeChatLoginHelper;
import cn.garmevio.pMix.account.util.ToastUtil;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.site.InputPhoneSite;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.tianutils.KeyboardWatcher;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import frame.storage.UserPrefs;
import frame.util.ConnectivityUtils;
import frame.util.ScreenScaleUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InputPhonePage extends LoginV2BasePage implements View.OnClickListener {
    private InputPhoneSite pageSite;
    /**
     * Used for strings, toasts, prefs and network checks, and cast to Activity in slideOutAndClose
     * and for the KeyboardWatcher, so the page must be built with an Activity context.
     */
    private Context context2;
    /**
     * 获取微信数据
     */
    private WeChatLoginHelper wechatLoginHelper;
    private ImageView closeButton;
    /**
     * Reused in initViews: it first holds the phone box params and is then replaced by the
     * next-button params. Each view keeps the object it was added with.
     */
    private RelativeLayout.LayoutParams inputAreaParams;
    /**
     * Reassigned several times in initViews. Each child keeps the params object it was added with,
     * so the field ends up holding the error tip's params.
     */
    private FrameLayout.LayoutParams frameParams;
    private HomePlayView2 homePlayView;
    private IndicatorView indicatorView;
    private TextView areaCodeText;
    private TextView protocolText;
    private LinearLayout protocolRow;
    private LinearLayout weixinArea;
    private LinearLayout bodyLayout;
    private LinearLayout contentLayout2;
    private EditText phoneEdit;
    private ImageView deleteButton;
    private FrameLayout errorContainer;
    private ImageView protocolCheck;
    private List<String> cachedStrings;
    /**
     * Banner entries for homePlayView. refreshBanner makes sure the list holds at least one item
     * before it is shown.
     */
    private List<ImageLoadContract.ImageRequest> bannerItems;
    /**
     * Starts false, so the agreement checkbox must be ticked before submitPhone sends anything. It
     * is flipped in onClick.
     */
    private boolean protocolChecked = false;

    public InputPhonePage(Context context, BaseSite site) {
        super(context, site);
        // The site must be an InputPhoneSite, or this cast throws ClassCastException.
        pageSite = (InputPhoneSite) site;
        this.context2 = context;
    }

    @Override
    public boolean onPageActivityResult(int requestCode, int resultCode, Intent data) {
        return super.onPageActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The ids are set in initViews. This listener is registered on the area code, the protocol
        // checkbox, the protocol text and the root layout.
        switch (v.getId()) {
            case R.id.tv_area:
                //选择地区code
                hideKeyboard();
                pageSite.openCountryAreaCodeSite();
                break;
            // rl_body is the full-screen rootLayout. bodyLayout is clickable and swallows its own
            // taps, so only taps on the dimmed area land here. With the keyboard up the tap hides
            // it; otherwise toggleKeyboard closes the page.
            case R.id.rl_body:
                //隐藏键盘或退出页面
                toggleKeyboard();
                break;
            case R.id.iv_account:
                //同意互动用户协议
                protocolChecked = !protocolChecked;
                // The icon mirrors the flag, so it always shows the state that submitPhone will
                // check.
                if (protocolChecked) {
                    protocolCheck.setImageResource(R.drawable.ic_protocol_check);
                } else {
                    protocolCheck.setImageResource(R.drawable.ic_protocol_uncheck);
                }
                break;
            case R.id.tv_protocol:
                //跳转到协议内容
                hideKeyboard();
                pageSite.openUserAgreement();
                break;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper's static state. The failure, cancel and error callbacks and
        // onLoggedIn do the same.
        WeChatLoginHelper.release();
        // Drops the BitmapDrawable that initViews built from UsrInfoEntry's glass bitmap, so the
        // destroyed page's root no longer holds it.
        rootLayout.setBackground(null);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled flow may leave the loading dialog up, so it is dismissed here before the
        // login-expired check runs.
        dismissLoading();
        AccountCallback.checkLoginExpired(context2);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Here the close button and background taps land too. slideOutAndClose closes the page once
        // its animation ends.
        slideOutAndClose(bodyLayout);
    }

    @Override
    public void onData(HashMap<String, Object> hashmap) {
        initPage();
    }

    @Override
    protected void onLoggedIn(long uid, String token) {
        // A login result that arrives after the user cancelled is dropped without calling super,
        // so nothing is saved and the site is not notified.
        if (cancelled)
            return;
        super.onLoggedIn(uid, token);
        //登录平台
        UserPrefs.putString(context2, "login_type", "login_type_we_chat");
        // Persists the login_type value written just above.
        UserPrefs.getInstance().commit(context2);
        WeChatLoginHelper.release();
        dismissLoading();
        // After the WeChat state is released and loading dismissed, control passes to the site for
        // the success path.
        pageSite.onLoginSucceeded();
    }

    private void slideIn(View v) {
        //从下往上进入
        AnimatorSet animatorSet = new AnimatorSet();
        // Both callers pass bodyLayout, so zeroing its alpha before start keeps the body from
        // showing at full opacity for one frame before the fade begins.
        bodyLayout.setAlpha(0);
        //位移动画
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", stage * 1.0f, 0f);
        //透明度
        ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        //联合动画
        animatorSet.play(oa).with(a1);
        // Translation runs from stage (the body height) to 0. For example, with stage 900 the
        // bottom-aligned body starts 900 px lower, fully below its place, and rises over 350 ms.
        // If stage is 0 only the fade is seen.
        animatorSet.setDuration(350);
        animatorSet.start();
    }

    /**
     * Exit animation: the reverse of slideIn over 200 ms. When it ends the page finishes with
     * RESULT_CANCELED and a fade transition, so every path that calls this closes the page.
     */
    private void slideOutAndClose(View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        // This mirrors slideIn: from its resting place down by the full body height while fading
        // to 0.
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", 0f, stage * 1f);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        animatorSet.play(oa).with(a1);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The exit is recorded in statistics only after the animation has finished, just
                // before the result is forwarded.
                StatisticsManager.getInstance().recordStringRes(R.string.登录注册_登录首页_主页面_退出登录注册);
                //关闭当前页面
                PageNavigator.onActivityResultForward(context2, Activity.RESULT_CANCELED, null);
                ((Activity) context2).overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
        });
        animatorSet.start();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the soft keyboard for phoneEdit. The area-code, protocol and password/SMS paths
        // call it before leaving the page.
        AccountManager.hideKeyboard(context2, phoneEdit);
    }

    @Override
    protected void postLoginTask(long uid, String token) {
        super.postLoginTask(uid, token);
        // Marks a binding as under way for every login passed through this page, including the
        // WeChat success callback, which also sets it.
        bindingInProgress = true;
    }

    @Override
    public void onPageReturn(int siteId, HashMap<String, Object> params) {
        super.onPageReturn(siteId, params);
        // Only the country-code picker's return is handled. The chosen code updates the shared
        // field, the user entry and the "+code" label together.
        if (params != null && params.containsKey("key_country_code")) {
            countryCode = (String) params.get("key_country_code");
            userInfoEntry.setmZone_num(countryCode);
            areaCodeText.setText("+" + countryCode);
        }
    }

    @Override
    protected void showTip(String errMsg) {
        // This is an absolute time 3 s from now, as Timer.schedule with a Date expects.
        long delay = System.currentTimeMillis() + 3000;
        if (errorTipView.getVisibility() != View.VISIBLE) {
            errorTipView.setVisibility(View.VISIBLE);
        }
        // The tip and protocolRow are stacked in the same errorContainer FrameLayout, so the
        // agreement row is hidden while a tip shows and comes back when it clears.
        if (protocolRow.getVisibility() != View.GONE) {
            protocolRow.setVisibility(View.GONE);
        }
        tipText.setText(errMsg);
        // Shaking draws attention even when the same message repeats.
        shake(errorTipView);
        // 恢复提示
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
        // The block above always leaves timer null, so each call schedules a fresh Timer.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so the view changes are
                    // posted to handler and run on its thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorTipView.getVisibility() != View.GONE) {
                                errorTipView.setVisibility(View.GONE);
                            }
                            if (protocolRow.getVisibility() != View.VISIBLE) {
                                protocolRow.setVisibility(View.VISIBLE);
                            }
                            // Clearing both fields after the restore lets the next showTip start
                            // without cancelling a finished timer.
                            timer.cancel();
                            timer = null;
                            timerTask.cancel();
                            timerTask = null;
                        }
                    });
                }
            };
            timer.schedule(timerTask, new Date(delay));
        }
    }

    private boolean bindingInProgress;
    /**
     * 微信回调
     */
    private WeChatLoginHelper.Callback wechatCallback = new WeChatLoginHelper.Callback() {
        @Override
        public void onSuccess(long result, String userName, String headImg) {
            // A success that comes after the user cancelled is ignored. Otherwise the returned
            // result and user name are passed on to postLoginTask.
            if (!cancelled) {
                bindingInProgress = true;
                postLoginTask(result, userName);
            }
        }

        @Override
        public void onFail() {
            dismissLoading();
            WeChatLoginHelper.release();
        }

        @Override
        public void onStart() {
            // Shows the same binding text that startWeChatLogin already shows, so the dialog is up
            // either way.
            showLoading(context2.getString(R.string.inBinding));
        }

        @Override
        public void onCancel() {
            dismissLoading();
            WeChatLoginHelper.release();
        }

        @Override
        public void onError(String msg) {
            dismissLoading();
            WeChatLoginHelper.release();
        }
    };

    /**
     * Serves both server requests of this page. The method string passed to postRequest tells
     * which one answered.
     */
    private CallbackListener httpCallback = new CallbackListener() {
        @Override
        public void failure(int errCode, String errMsg, String method) {
            // Every failure clears the loading state first, so the next button can be used again
            // whatever the code.
            stopLoadingAnimation();
            isLoading = false;
            // This tag must match the one passed in sendRegisterCode character for character, or
            // the failure falls through with no message.
            if (method.equals("get_verify_code_regiser")) {
                switch (errCode) {
                    case 50217: //电话格式不正确
                        showTip(context2.getString(R.string.phoneNumFormatError));
                        break;
                    case 55503: //验证码发送太多
                        showTip(context2.getString(R.string.checkCodeSendTooMany));
                        break;
                    case 55033: //当前手机号已经注册
                        showTip(context2.getString(R.string.phoneNumAlreadyRegistered));
                        break;
                    case 55507:  //验证码已超限额,请明天重试
                        showTip(context2.getString(R.string.checkCodeLimitsRetryTomorrow));
                        break;
                    case 55506: //发送失败,请稍后再试
                        showTip(context2.getString(R.string.sendFailRetryLater));
                        break;
                    // A code already sent to this phone is treated like success: the page moves on
                    // to the next site without asking for a new SMS.
                    case 55504://验证码已发送到当前手机
                        goToVerifyPage();
                        break;
                    case -2://网络连接错误
                        // The network error is shown only while the page is not paused. Codes not
                        // listed here leave the page without any message.
                        if (!paused)
                            AccountManager.notifyNetworkError(context2);
                        break;
                }
            } else if (method.equals("check_is_mobile_exist")) {
                // Any failure of the existence check shows the same generic retry tip, whatever
                // the code.
                showTip(context2.getString(R.string.try_it_later));
            }
        }

        @Override
        public void success(JSONObject info, String method) {
            stopLoadingAnimation();
            // For the SMS request isLoading is cleared here. For the existence check it stays true
            // when the flow chains into sendRegisterCode.
            if (method.equals("get_verify_code_regiser")) {
                isLoading = false;
                ToastUtil.show(context2, context2.getString(R.string.checkCodeSended));
                //验证码发送成功
                goToVerifyPage();
            } else if (method.equals("check_is_mobile_exist")) {
                //接收返回的数据
                CheckIsMobileExistBeen result = RouteUtils.parseJsonObject(info.toString(), CheckIsMobileExistBeen.class);
                // Only code 200 is acted on; isData() then chooses between the password and SMS
                // paths. Any other code silently resets the loading state.
                if (result.getCode() == 200) {
                    // The keyboard is hidden before either next step.
                    hideKeyboard();
                    if (result.isData()) {
                        //直接跳输入密码页
                        isLoading = false;
                        stopLoadingAnimation();
                        goToPasswordLogin();
                    } else {
                        //调用发送验证码
                        sendRegisterCode();
                    }
                } else {
                    isLoading = false;
                    stopLoadingAnimation();
                }
            }
        }
    };

    /**
     * Reached only from the existence-check success, while isLoading is still true. Each exit path
     * clears it or hands it on to httpCallback.
     */
    private void sendRegisterCode() {
        // The text is read again because it may have changed while the existence check was
        // running.
        phone = phoneEdit.getText().toString();
        if (!ConnectivityUtils.isNetworkConnected(context2)) {
            AccountManager.showNetworkError(context2);
            stopLoadingAnimation();
            isLoading = false;
            return;
        }
        // The network and format checks are repeated because time has passed since submitPhone
        // checked them.
        if (!RouteUtils.isValidPhone(countryCode, phone)) {
            stopLoadingAnimation();
            isLoading = false;
            showTip(context2.getString(R.string.phoneNumFormatError));
            return;
        }
        // Zone and mobile are stored before the request, so the next site can read them from
        // userInfoEntry.
        userInfoEntry.setmZone_num(countryCode);
        userInfoEntry.setmMobile(phone);
        //发送验证码
        startLoadingAnimation();
        String params = RequestParam.sendSmsParam(countryCode, phone, "register");
        // The answer comes back to httpCallback with the get_verify_code_regiser tag.
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, httpCallback, "get_verify_code_regiser");
    }

    /**
     * 提交手机号, 检查是否已注册
     */
    private void submitPhone() {
        // phone is updated before any guard, so it follows the field even when submitting stops
        // early.
        phone = phoneEdit.getText().toString();
        // The checks run in order: agreement, request in flight, network, empty field, then phone
        // format. Only the format failure shows a tip.
        if (!protocolChecked) {
            ToastUtil.show(context2, context2.getString(R.string.read_and_agree_protocol));
            return;
        }
        // Blocks duplicate submits, for example repeated taps or the Enter key firing on both key
        // down and key up, while a request is running.
        if (isLoading) {
            return;
        }
        if (!ConnectivityUtils.isNetworkConnected(context2)) {
            AccountManager.showNetworkError(context2);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            // An empty field only shakes the input. No tip or request follows.
            shake(phoneEdit);
            return;
        }
        if (!RouteUtils.isValidPhone(countryCode, phone)) {
            showTip(context2.getString(R.string.phoneNumFormatError));
            return;
        }
        userInfoEntry.setmZone_num(countryCode);
        userInfoEntry.setmMobile(phone);
        // cancelled is reset so that responses to this new request are not dropped by an earlier
        // cancel.
        cancelled = false;
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_登录首页_主页面_提交手机号);
        // isLoading stays true until httpCallback or sendRegisterCode clears it.
        isLoading = true;
        startLoadingAnimation();
        String params = RequestParam.checkMobileExistsParams(phone, countryCode);
        HttpRequest.getInstance().postRequest(LoginConstant.CHECK_MOBILE_IS_EXISTS, params, httpCallback, "check_is_mobile_exist");
    }

    private void refreshBanner() {
        // Puts in the placeholder image when there is no banner data, so the banner and indicator
        // are never empty.
        if (bannerItems.size() == 0)
            addDefaultBanner();
        homePlayView.setHomeInfoList(bannerItems);
        // The indicator gets one dot per item, so its count always matches the banner list.
        indicatorView.setIndicatorNums(bannerItems.size());
    }

    /**
     * Set by the KeyboardWatcher listener and read by toggleKeyboard to choose between hiding the
     * keyboard and closing the page.
     */
    private boolean keyboardShown;

    /**
     * 跳转到密码登录页
     */
    private void goToPasswordLogin() {
        // Used when the existence check reports the number as registered.
        pageSite.openLoginSite();
    }

    /**
     * 跳转到验证码页
     */
    private void goToVerifyPage() {
        // Calls openSetPasswordSite. It is reached after an SMS was sent or the server reports one
        // was already sent. Zone and mobile are already in userInfoEntry.
        pageSite.openSetPasswordSite();
    }

    /**
     * 微信登录
     */
    private void startWeChatLogin() {
        // The network check runs before any loading dialog, so offline taps only show the error.
        if (!ConnectivityUtils.isNetworkConnected(context2)) {
            AccountManager.showNetworkError(context2);
            return;
        }
        cancelled = false;
        showLoading(context2.getString(R.string.inBinding));
        // The callback is set before login() so that start, success and failure all reach
        // wechatCallback.
        wechatLoginHelper.setCallback(wechatCallback);
        wechatLoginHelper.login();
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_登录首页_主页面_微信登录);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        // The lists and the helper are created here, and homePlayView must already exist, so
        // initViews has to run before this method.
        cachedStrings = new ArrayList<>();
        bannerItems = new ArrayList<>();
        wechatLoginHelper = new WeChatLoginHelper(context2);
        // Keeps the indicator in step with the banner page, and makes a banner tap behave like a
        // background tap.
        homePlayView.setHomeClickListener(new ImageLoadContract.ImageLoadCallback() {
            @Override
            public void onImageReady(String s, Bitmap bitmap) {

            }

            @Override
            public void onCheckedChanged(int i, boolean b) {
                indicatorView.setCurrentPosition(i);
            }

            @Override
            public void onIndexSelected(int i) {
                toggleKeyboard();
            }
        });
        // bannerItems was just created empty, so this call always adds the default image.
        refreshBanner();
        // stage may not yet hold the measured height here. The onPreDraw listener calls slideIn
        // again once it does.
        slideIn(bodyLayout);
    }

    private void toggleKeyboard() {
        // With the keyboard up this only hides it. Otherwise onResumed runs slideOutAndClose,
        // which closes the page.
        if (keyboardShown)
            hideKeyboard();
        else
            onResumed();
    }

    /**
     * 没有轮播数据时添加默认图片
     */
    private void addDefaultBanner() {
        ImageLoadContract.ImageRequest item = new ImageLoadContract.ImageRequest();
        // source holds a drawable id; path is set to the fixed tag the image loader receives for
        // this item.
        item.source = R.drawable.ic_login2_img3;
        item.path = "restype_img";
        bannerItems.add(item);
    }

    @Override
    public void initViews() {
        super.initViews();
        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // The full-screen root carries the rl_body id handled in onClick, and its background is
        // the shared glass bitmap.
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setId(R.id.rl_body);
        rootLayout.setOnClickListener(this);
        rootLayout.setBackground(new BitmapDrawable(UsrInfoEntry.getInstance(context2).getmGlassBmp()));
        addView(rootLayout, frameParams);

        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The body is aligned to the parent's bottom, so a positive translationY moves it down and
        // off screen.
        bodyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        bodyLayout = new LinearLayout(getContext());
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        // Being clickable, the body consumes taps so they do not reach rootLayout's close handler.
        bodyLayout.setClickable(true);
        rootLayout.addView(bodyLayout, bodyParams);

        //取消按钮
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.CENTER_HORIZONTAL;
        closeButton = new ImageView(getContext());
        closeButton.setId(R.id.iv_close);
        closeButton.setImageResource(R.drawable.ic_login_close);
        bodyLayout.addView(closeButton, closeParams);
        //中间白色区域
        FrameLayout layoutFlame = new FrameLayout(context2);
        LinearLayout.LayoutParams whiteAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.addView(layoutFlame, whiteAreaParams);
        //白色区域底部
        View view = new View(context2);
        view.setBackgroundColor(Color.WHITE);
        // A white strip, 30 units on a 1920 scale, at the bottom of the frame. It is added first,
        // so the card is drawn over it.
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenScaleUtils.scaleFrom1920(30));
        bottomParams.gravity = Gravity.BOTTOM;
        layoutFlame.addView(view, bottomParams);
        //圆角卡片
        CardView cardView = new CardView(context2);
        cardView.setRadius(ScreenScaleUtils.scaleFrom1920(25));
        cardView.setCardBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The negative margin pushes the card's bottom 25 units past the frame. Together with the
        // white strip, only the top corners stay visibly rounded.
        cardParams.bottomMargin = -ScreenScaleUtils.scaleFrom1920(25);
        layoutFlame.addView(cardView, cardParams);
        //圆角内容区域
        LinearLayout roundLayout = new LinearLayout(context2);
        roundLayout.setOrientation(LinearLayout.VERTICAL);
        cardView.addView(roundLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        //轮播控件区域
        FrameLayout playContainer = new FrameLayout(getContext());
        // The banner height is fixed at 650 units on the 1080 scale.
        LinearLayout.LayoutParams playContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenScaleUtils.scaleFrom1080(650));
        roundLayout.addView(playContainer, playContainerParams);
        homePlayView = new HomePlayView2(getContext());
        homePlayView.setTurningTime(3000);
        homePlayView.setMakeGlassBitmap(false);
        FrameLayout.LayoutParams playParams = new
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // frameParams is reassigned here and below; each child keeps the object it was added with.
        frameParams = playParams;
        playContainer.addView(homePlayView, playParams);
        //轮播图下方小圆点
        indicatorView = new IndicatorView(getContext());
        indicatorView.setSize(ScreenScaleUtils.scaleFrom1080(36), ScreenScaleUtils.scaleFrom1080(10), ScreenScaleUtils.scaleFrom1080(22));
        indicatorView.setIsNeedDrawRoundRect(true);
        FrameLayout.LayoutParams frameParams2 =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParams = frameParams2;
        frameParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        frameParams2.bottomMargin = ScreenScaleUtils.scaleFrom1080(40);
        // frameParams now refers to frameParams2, so the indicator is centred 40 units above the
        // banner's bottom.
        playContainer.addView(indicatorView, frameParams);
        //输入区域上半部分区域
        contentLayout2 = new LinearLayout(getContext());
        contentLayout2.setBackgroundColor(Color.WHITE);
        contentLayout2.setClickable(true);
        contentLayout2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        roundLayout.addView(contentLayout2, contentParams);
        //输入手机号 国家码 请输入
        RelativeLayout rlInputArea = new RelativeLayout(getContext());
        LinearLayout.LayoutParams inputRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputRowParams.topMargin = ScreenScaleUtils.scaleFrom1080(74);
        // The row holds the phone box on the left and the next button on the right, both
        // vertically centred.
        contentLayout2.addView(rlInputArea, inputRowParams);
        //输入框背景
        RelativeLayout rlInputPhone = new RelativeLayout(getContext());
        rlInputPhone.setBackgroundResource(R.drawable.drawble_input_area);
        rlInputPhone.setFocusable(true);
        rlInputPhone.setFocusableInTouchMode(true);
        inputAreaParams = new
                RelativeLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(766), ScreenScaleUtils.scaleFrom1080(140));
        inputAreaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        inputAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputAreaParams.leftMargin = ScreenScaleUtils.scaleFrom1080(40);
        rlInputArea.addView(rlInputPhone, inputAreaParams);
        //国家地区
        areaCodeText = new TextView(getContext());
        areaCodeText.setId(R.id.tv_area);
        // Shows countryCode as it is when the views are built. onPageReturn updates this label
        // after a new code is picked.
        areaCodeText.setText("+" + countryCode);
        areaCodeText.getPaint().setFakeBoldText(true);
        areaCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        areaCodeText.setTextColor(Color.parseColor("#333333"));
        areaCodeText.setPadding(ScreenScaleUtils.scaleFrom1080(64), ScreenScaleUtils.scaleFrom1080(5), 0, ScreenScaleUtils.scaleFrom1080(5));
        RelativeLayout.LayoutParams areaParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        areaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        areaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlInputPhone.addView(areaCodeText, areaParams);
        //下拉箭头
        ImageView ivDown = new ImageView(getContext());
        ivDown.setId(R.id.iv_down);
        ivDown.setImageResource(R.drawable.ic_login_down);
        RelativeLayout.LayoutParams downParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        downParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // RIGHT_OF depends on the tv_area id set above; the edit field is chained to iv_down the
        // same way.
        downParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_area);
        downParams.leftMargin = ScreenScaleUtils.scaleFrom1080(2);

        rlInputPhone.addView(ivDown, downParams);
        //手机号码
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.edittext_layout, null);
        // The EditText comes from an inflated layout and then gets the id et_input_phoneNum.
        phoneEdit = v.findViewById(R.id.edit_view);
        phoneEdit.setId(R.id.et_input_phoneNum);
        phoneEdit.setBackground(null);
        phoneEdit.setHintTextColor(Color.parseColor("#a4a4a4"));
        phoneEdit.setMaxLines(1);
        // Input is capped at 11 characters for every country code; isValidPhone does the
        // per-country check on submit.
        phoneEdit.setFilters(new InputFilter[]{new
                InputFilter.LengthFilter(11)});
        phoneEdit.setCursorVisible(true);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHint(R.string.please_input_phone_number);
        phoneEdit.setTextColor(Color.parseColor("#222222"));
        phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Shows whatever phone holds when the views are built. setSelection puts the cursor after
        // the text.
        phoneEdit.setText(phone); //设置手机号
        phoneEdit.setSelection(phoneEdit.getText().length());
        phoneEdit.setGravity(Gravity.CENTER_VERTICAL);
        phoneEdit.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams editParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        editParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_down);
        editParams.leftMargin = ScreenScaleUtils.scaleFrom1080(18);
        rlInputPhone.addView(v, editParams);
        //删除按钮
        deleteButton = new ImageView(getContext());
        deleteButton.setId(R.id.iv_delete);
        deleteButton.setImageResource(R.drawable.ic_delete_phone);
        // Hidden at first; the TextWatcher in initListeners shows it once the field has text.
        deleteButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams deleteParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.rightMargin = ScreenScaleUtils.scaleFrom1080(36);
        rlInputPhone.addView(deleteButton, deleteParams);
        //下一步按钮
        frameLayout = new FrameLayout(getContext());
        frameLayout.setId(R.id.fr_container);
        frameLayout.setBackgroundResource(R.drawable.drawble_next_step);
        inputAreaParams = new
                RelativeLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(206), ScreenScaleUtils.scaleFrom1080(132));
        inputAreaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputAreaParams.rightMargin = ScreenScaleUtils.scaleFrom1080(40);
        rlInputArea.addView(frameLayout, inputAreaParams);
        // The arrow icon inside the next button; loadingImage is a base-page field.
        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.ic_login_next);
        FrameLayout.LayoutParams loadingParams = new
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        frameLayout.addView(loadingImage, loadingParams);

        //错误提示
        errorContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams errorContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        errorContainerParams.topMargin = ScreenScaleUtils.scaleFrom1920(24);
        contentLayout2.addView(errorContainer, errorContainerParams);

        //用户协议
        protocolRow = new LinearLayout(getContext());
        protocolRow.setOrientation(LinearLayout.HORIZONTAL);
        frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.leftMargin = ScreenScaleUtils.scaleFrom1080(80);
        protocolRow.setGravity(Gravity.CENTER_VERTICAL);
        errorContainer.addView(protocolRow, frameParams);

        protocolCheck = new ImageView(getContext());
        protocolCheck.setId(R.id.iv_account);
        protocolCheck.setImageResource(R.drawable.ic_protocol_uncheck);
        LinearLayout.LayoutParams checkParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolRow.addView(protocolCheck, checkParams);

        TextView tvAgree = new TextView(getContext());
        tvAgree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvAgree.setTextColor(Color.parseColor("#808080"));
        tvAgree.setText(R.string.read_and_agree);
        LinearLayout.LayoutParams agreeParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolRow.addView(tvAgree, agreeParams);
        protocolText = new TextView(getContext());
        protocolText.setId(R.id.tv_protocol);
        protocolText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        protocolText.getPaint().setFakeBoldText(true);
        protocolText.setTextColor(Color.parseColor("#7c9bff"));
        protocolText.setText(R.string.man_protocol1);
        LinearLayout.LayoutParams protocolParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolRow.addView(protocolText, protocolParams);
        //错误提示内容
        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        errorTipView.setVisibility(View.GONE);
        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParams.rightMargin = ScreenScaleUtils.scaleFrom1080(60);
        frameParams.leftMargin = ScreenScaleUtils.scaleFrom1080(80);
        errorContainer.addView(errorTipView, frameParams);
        // tipText is the view whose text showTip sets.
        tipText = errorTipView.getTextView();
        errorTipView.getmIvError().setImageResource(R.drawable.ic_login_w2);
        //微信登录
        weixinArea = new LinearLayout(getContext());
        weixinArea.setId(R.id.ll_weixin_area);
        weixinArea.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // These margins and the WeChat row make up the height that onPreDraw measures as scale.
        layoutParams.topMargin = ScreenScaleUtils.scaleFrom1080(110);
        layoutParams.bottomMargin = ScreenScaleUtils.scaleFrom1080(84);
        contentLayout2.addView(weixinArea, layoutParams);

        ImageView wechatImage = new ImageView(getContext());
        wechatImage.setImageResource(R.drawable.ic_login_weixin);
        LinearLayout.LayoutParams wechatIconParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        wechatIconParams.gravity = Gravity.CENTER_VERTICAL;
        weixinArea.addView(wechatImage, wechatIconParams);
        TextView tvWeixinLogin = new TextView(getContext());
        tvWeixinLogin.setText(R.string.wei_xin_login);
        tvWeixinLogin.setTextColor(Color.parseColor("#41C038"));
        tvWeixinLogin.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams wechatTextParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        wechatTextParams.setMargins(ScreenScaleUtils.scaleFrom1080(5), 0, 0, 0);
        wechatTextParams.gravity = Gravity.CENTER_VERTICAL;
        weixinArea.addView(tvWeixinLogin, wechatTextParams);
    }

    @Override
    public void initData() {
        super.initData();

        // An empty saved zone keeps countryCode's existing value.
        if (!TextUtils.isEmpty(userInfoEntry.getmZone_num())) {
            countryCode = userInfoEntry.getmZone_num();
        }
        // The saved mobile is copied as is and later shown by phoneEdit.setText.
        phone = userInfoEntry.getmMobile();
    }

    @Override
    public void initListeners() {
        // Only onTouchClick acts, dispatching on the view id. The other callbacks are left empty.
        TouchActionListener listener = new TouchActionListener() {
            @Override
            public void onTouchDown(View view, MotionEvent motionEvent) {

            }

            @Override
            public void onTouchMove(View view, MotionEvent motionEvent) {

            }

            @Override
            public void onTouchUp(View view, MotionEvent motionEvent) {

            }

            @Override
            public void onTouchCancel(View view, MotionEvent motionEvent) {

            }

            @Override
            public void onTouchClick(View view, MotionEvent motionEvent) {
                switch (view.getId()) {
                    case R.id.iv_close:
                        // The close button goes through onResumed, which runs the exit animation
                        // and then finishes the page.
                        onResumed();
                        break;
                    case R.id.iv_delete:
                        // Clearing the text makes the TextWatcher hide this button again.
                        phoneEdit.setText("");
                        phoneEdit.setSelection(phoneEdit.getText().length());
                        break;
                    case R.id.fr_container:
                        //提交手机号
                        submitPhone();
                        break;
                    case R.id.ll_weixin_area:
                        //微信登录
                        startWeChatLogin();
                        break;
                }
            }
        };

        // Touch listeners go on four views and click listeners on three; rootLayout's click
        // listener was set in initViews.
        closeButton.setOnTouchListener(listener);
        frameLayout.setOnTouchListener(listener);
        protocolCheck.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        areaCodeText.setOnClickListener(this);
        weixinArea.setOnTouchListener(listener);
        deleteButton.setOnTouchListener(listener);
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // i is the key code. Enter submits on both key down and key up, and the isLoading
                // guard in submitPhone stops the second call once a request has started.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    //手机号注册
                    submitPhone();
                }
                // Returning false lets the EditText handle the key as usual.
                return false;
            }
        };
        phoneEdit.setOnKeyListener(keyListener);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is visible exactly when the field has text.
                deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // The watcher is stored in the base-page field dialog and needs an Activity, hence the
        // cast.
        dialog = new KeyboardWatcher((Activity) context2, rootLayout,
                new KeyboardWatcher.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(KeyboardWatcher watcher) {
                        // The body rises by the keyboard height minus scale plus 40 units. With a
                        // keyboard of 800, scale 300 and 40 units equal to 40 px, translationY is
                        // -540, so the WeChat row may sit behind the keyboard while the input
                        // stays above it.
                        bodyLayout.setTranslationY(-(dialog.getKeyboardHeight() - scale + ScreenScaleUtils.scaleFrom1080(40)));
                        keyboardShown = true;
                    }

                    @Override
                    public void onKeyboardHidden(KeyboardWatcher watcher) {
                        // Puts the body back at its resting place when the keyboard closes.
                        bodyLayout.setTranslationY(0);
                        keyboardShown = false;
                    }
                });
        // The listener removes itself on its first call, so scale and stage are measured only
        // once.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // This runs once, on the first frame, when heights are known. scale is the part of
                // contentLayout2 below errorContainer (the WeChat row and its margins). stage is
                // the full body height, the slide distance of slideIn and slideOutAndClose.
                scale = contentLayout2.getHeight() - errorContainer.getBottom();
                stage = bodyLayout.getHeight();
                // A zero height means layout has not given the body any size, so the slide is
                // skipped.
                if (stage != 0)
                    slideIn(bodyLayout);
                // Returning false skips this frame, so the body does not flash at its final place
                // before slideIn starts.
                return false;
            }
        });
    }
}
