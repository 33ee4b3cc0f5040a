/*
 * Runs the second step of phone sign-up or password recovery. The user types the SMS verification
 * code and a new password, and the page submits a registration or a password reset depending on
 * isResetMode, which onData reads from the site. Every request goes through HttpRequest with a
 * string tag, and the single requestCallback routes each success or failure by that tag, so the
 * tags used in the send and submit methods must match the strings tested there. On success the
 * returned ids and tokens are written to UserPrefs and userInfoEntry before postLoginTask starts
 * the inherited login flow. Several fields are inherited and shared: countryCode and phone come
 * from initData, account holds the completed verification code, and isLoading, the animation and
 * the tip view follow the request in flight.
 */
package cn.garmevio.pMix.account.page;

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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.been.ForgetPasswordBeen;
import cn.garmevio.pMix.account.been.RegisterBeen;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.account.commonView.ErrorTipView;
import cn.garmevio.pMix.account.commonView.ResendCodeTimer;
import cn.garmevio.pMix.account.commonView.VerificationCodeInput;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.account.util.CustomGenericDialog;
import cn.garmevio.pMix.account.util.RouteUtils;
import cn.garmevio.pMix.account.util.TouchActionListener;
import cn.garmevio.pMix.account.util.ToastUtil;
import cn.garmevio.pMix.site.SetPasswordSite;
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

import java.util.HashMap;

/**
 * Implements OnClickListener only for the password-visibility icon; the back, resend and next-step
 * views are driven by the TouchActionListener built in initListeners instead.
 */
public class SetPasswordPage extends LoginV2BasePage implements View.OnClickListener {

    /**
     * Context passed to the constructor, kept for preferences, strings and dialogs; initListeners
     * casts it to Activity for the keyboard watcher, so the page has to be created with an
     * Activity context.
     */
    private Context context4;
    /**
     * Same object as the base page's site, held with its concrete type so the mode query and the
     * navigation calls of SetPasswordSite can be reached.
     */
    private SetPasswordSite site;
    /**
     * Built in initHandler around resendText; it stays null until then, which is why onClose
     * checks it before cancelling.
     */
    private ResendCodeTimer countdownTimer;
    /**
     * Its completion callback, set in initListeners, is the only place in this page that writes
     * account.
     */
    private VerificationCodeInput verifyCodeInput;
    private EditText passwordInput;
    private TextView resendText;
    private ImageView backButton;
    private LinearLayout contentLayout4;
    private TextView countryCodeText;
    private TextView phoneText;
    private ImageView seePasswordIcon;
    /**
     * False selects registration; the value is read once in onData and then used by the hint, the
     * submit, resend and back handling, and both login-result paths.
     */
    private boolean isResetMode; // 是否重置密码
    private boolean passwordShown;
    private boolean codeRequested;
    /**
     * Shared by all four request kinds; the tag string handed to postRequest is the only thing
     * that tells the branches apart, and a tag matching none of them is ignored on both success
     * and failure.
     */
    private CallbackListener requestCallback = new CallbackListener() {
        @Override
        public void success(JSONObject jsonObject, String tag) {
            stopLoadingAnimation();
            // Registration response: each access-info field is stored as a string and login_type
            // is marked as an app login. If parsing yields null, the only visible effect is the
            // stopped animation.
            if (tag.equals("register")) {
                RegisterBeen registerParam = RouteUtils.parseJsonObject(jsonObject.toJSONString(), RegisterBeen.class);
                if (null != registerParam) {
                    UserPrefs.putString(context4, "status", registerParam.getStatus());
                    UserPrefs.putString(context4, "user_id", String.valueOf(registerParam.getUserId()));
                    UserPrefs.putString(context4, "accessToken", registerParam.getAccessInfo().getAccessToken());
                    UserPrefs.putString(context4, "expireTime", String.valueOf(registerParam.getAccessInfo().getExpireTime()));
                    UserPrefs.putString(context4, "refreshToken", registerParam.getAccessInfo().getRefreshToken());
                    UserPrefs.putString(context4, "appId", String.valueOf(registerParam.getAccessInfo().getAppId()));
                    UserPrefs.putString(context4, "addTime", String.valueOf(registerParam.getAccessInfo().getAddTime()));
                    UserPrefs.putString(context4, "updateTime", String.valueOf(registerParam.getAccessInfo().getUpdateTime()));
                    UserPrefs.putString(context4, "login_type", "login_type_app");
                    //保存userId
                    userInfoEntry.setmUsrId(registerParam.getUserId());
                    userInfoEntry.setmAccessToken(registerParam.getAccessInfo().getAccessToken());
                    // The commit comes after all puts and before postLoginTask, so the new session
                    // values are written as one batch before the login task starts.
                    UserPrefs.getInstance().commit(context4);
                    //隐藏软键盘
                    hideKeyboard();
                    postLoginTask(Long.valueOf(registerParam.getUserId()), registerParam.getAccessInfo().getAccessToken());
                }
            } else if (tag.equals("reset_password")) {
                //重置密码成功
                isLoading = false;
                ForgetPasswordBeen forgetPasswordBeen = RouteUtils.parseJsonObject(jsonObject.toJSONString(), ForgetPasswordBeen.class);
                if (null != forgetPasswordBeen) {
                    UserPrefs.putString(context4, "user_id", String.valueOf(forgetPasswordBeen.getUserId()));
                    UserPrefs.putString(context4, "accessToken", forgetPasswordBeen.getAccessToken());
                    UserPrefs.putString(context4, "expireTime", String.valueOf(forgetPasswordBeen.getExpireTime()));
                    UserPrefs.putString(context4, "refreshToken", forgetPasswordBeen.getRefreshToken());
                    UserPrefs.putString(context4, "appId", String.valueOf(forgetPasswordBeen.getAppId()));
                    UserPrefs.putString(context4, "deviceMark", forgetPasswordBeen.getDeviceMark());
                    UserPrefs.putString(context4, "addTime", String.valueOf(forgetPasswordBeen.getAddTime()));
                    UserPrefs.putString(context4, "updateTime", String.valueOf(forgetPasswordBeen.getUpdateTime()));
                    UserPrefs.getInstance().commit(context4);
                    //保存userId
                    userInfoEntry.setmUsrId(forgetPasswordBeen.getUserId());
                    userInfoEntry.setmAccessToken(forgetPasswordBeen.getAccessToken());
                    //隐藏软键盘
                    hideKeyboard();
                    postLoginTask(Long.valueOf(forgetPasswordBeen.getUserId()), forgetPasswordBeen.getAccessToken());
                }
            } else if (tag.equals("get_verify_code_find") || tag.equals("get_verify_code_regiser")) {
                // 验证码已发送
                ToastUtil.showToast(context4, context4.getString(R.string.checkCodeSended));
                countdownTimer.start();
            }
        }

        @Override
        public void failure(int i, String s, String tag) {
            // Every failure first clears isLoading and the animation, whatever the tag or code, so
            // the user can act again.
            isLoading = false;
            stopLoadingAnimation();
            if (tag.equals("register")) {
                // Register errors pick a tip by server code; a code not listed here shows nothing
                // beyond the stopped animation. For example 55512 shows the checkCodeError tip
                // while the typed code and password stay as they were.
                switch (i) {
                    case 50212:
                        // 用户已存在
                        showTip(context4.getString(R.string.userAlreadyExist));
                        break;

                    case 50217:
                        // 手机号码格式不符合要求
                        showTip(context4.getString(R.string.phoneNumFormatError));
                        break;

                    // Codes 50213 through 50216 all share the generic systemError tip.
                    case 50213:
                    case 50214:
                    case 50215:
                    case 50216:
                        // 服务器繁忙
                        showTip(context4.getString(R.string.systemError));
                        break;

                    case 55033:
                        // 手机号已被注册
                        showTip(context4.getString(R.string.phoneNumAlreadyRegistered));
                        break;

                    case 55512:
                        // 验证码校验不通过
                        showTip(context4.getString(R.string.checkCodeError));
                        break;

                    // Code -2 goes to AccountManager.notifyNetworkError, but only while the page
                    // is not paused; when paused nothing is shown.
                    case -2:
                        if (!paused) {
                            AccountManager.notifyNetworkError(context4);
                        }
                        break;
                }
            } else if (tag.equals("reset_password")) {
                // Unlike the register switch this one has a default that appends the raw code: an
                // unlisted 55999 shows the systemError text followed by ": 55999".
                switch (i) {
                    case 55007:
                        // 参数不合法
                        showTip(context4.getString(R.string.parameterError));
                        break;
                    case 55512:
                        // 验证码校验不通过
                        showTip(context4.getString(R.string.checkCodeError));
                        break;
                    case 55025:
                        // 新密码格式错误
                        showTip(context4.getString(R.string.newPwdFormatError));
                        break;
                    case 55003:
                        // 用户不存在
                        showTip(context4.getString(R.string.userNotExist));
                        break;
                    case 55024:
                        // 密码要求
                        showTip(context4.getString(R.string.pwdRules));
                        break;
                    case -2:
                        if (!paused) {
                            AccountManager.notifyNetworkError(context4);
                        }
                        break;
                    default:
                        // 服务器繁忙
                        showTip(context4.getString(R.string.systemError) + ": " + i);
                        break;
                }
            } else if (tag.equals("get_verify_code_find")) {
                // A failed code request cancels and resets the countdown before choosing a tip, so
                // resendText leaves its counting state straight away.
                countdownTimer.cancel();
                countdownTimer.reset();

                switch (i) {
                    case -2:
                        if (!paused) {
                            AccountManager.notifyNetworkError(context4);
                        }
                        break;
                    case 55034:
                        // 手机号未注册
                        showTip(context4.getString(R.string.phoneNumNotRegistered));
                        break;
                    case 55503:
                        // 验证码发送过于频繁
                        showTip(context4.getString(R.string.checkCodeSendTooMany));
                        break;
                    case 50217:
                        // 手机号码格式不符合要求
                        showTip(context4.getString(R.string.phoneNumFormatError));
                        break;
                    case 55033:
                        showTip(context4.getString(R.string.phoneNumAlreadyRegistered));
                        break;
                    case 55506:
                        showTip(context4.getString(R.string.sendFailRetryLater));
                        break;
                    case 55507:
                        showTip(context4.getString(R.string.checkCodeLimitsRetryTomorrow));
                        break;
                    case 55504:
                        // 55504 is the only case that shows the server's own message s rather than
                        // a local string resource.
                        showTip(s);
                        break;
                    case 55513:
                        showTip(context4.getString(R.string.chooseCountryCode));
                        break;
                }
            } else if (tag.equals("get_verify_code_regiser")) {
                countdownTimer.cancel();
                countdownTimer.reset();

                switch (i) {
                    case -2:
                        if (!paused) {
                            AccountManager.notifyNetworkError(context4);
                        }
                        break;
                    case 55033:
                        // 手机号已注册
                        showTip(context4.getString(R.string.phoneNumAlreadyRegistered));
                        break;
                    case 55503:
                        // 验证码发送过于频繁
                        showTip(context4.getString(R.string.checkCodeSendTooMany));
                        break;
                    case 50217:
                        // 手机号码格式不符合要求
                        showTip(context4.getString(R.string.phoneNumFormatError));
                        break;
                    case 55506:
                        showTip(context4.getString(R.string.sendFailRetryLater));
                        break;
                    case 55507:
                        showTip(context4.getString(R.string.checkCodeLimitsRetryTomorrow));
                        break;
                    case 55504:
                        showTip(s);
                        break;
                    case 55513:
                        showTip(context4.getString(R.string.chooseCountryCode));
                        break;
                }
            }
        }
    };

    /**
     * The site has to be a SetPasswordSite; any other BaseSite makes this cast throw
     * ClassCastException.
     */
    public SetPasswordPage(Context context, BaseSite site) {
        super(context, site);
        context4 = context;
        this.site = (SetPasswordSite) site;
    }

    /**
     * Requests a fresh SMS code of type "register" for the number shown. When offline it shows the
     * network error and leaves the countdown alone; otherwise the timer enters its sending state
     * before the request, and requestCallback later restarts it on success or resets it on
     * failure.
     */
    private void sendRegisterCode() {
        if (!ConnectivityUtils.isNetworkConnected(context4)) {
            AccountManager.showNetworkError(context4);
            return;
        }
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_注册验证页_主页面_重新发送验证码);
        countdownTimer.setSendingState();
        String params = RequestParam.sendSmsParam(countryCode, phone, "register");
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, requestCallback, "get_verify_code_regiser");
    }

    /**
     * Recovery counterpart of sendRegisterCode, with the same checks and timer handling, but the
     * SMS type is "find" and the tag routes failures to the branch that handles 55034.
     */
    private void sendFindCode() {
        if (!ConnectivityUtils.isNetworkConnected(context4)) {
            AccountManager.showNetworkError(context4);
            return;
        }
        countdownTimer.setSendingState();
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_找回密码页_主页面_获取验证码);
        String params = RequestParam.sendSmsParam(countryCode, phone, "find");
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, requestCallback, "get_verify_code_find");
    }

    //点击下一步
    private void onSubmitClick() {
        // Reached from both the next-step frame and the Enter key on the password field; the mode
        // decides which validation and endpoint run.
        if (isResetMode) {
            submitResetPassword();
        } else {
            submitRegister();
        }
    }

    @Override
    public boolean onPageActivityResult(int requestCode, int resultCode, Intent data) {
        // LOGIN_REQUEST_CODE is always consumed here by returning true. RESULT_OK leaves through
        // onLoginSucceededAndReturn. Otherwise, reset mode marks an app login and finishes.
        // Register mode re-runs the login task with the id and token saved on registration
        // success.
        switch (requestCode) {
            case AccountManager.LOGIN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    site.onLoginSucceededAndReturn();
                } else {
                    if (isResetMode) {
                        UserPrefs.putString(context4, "login_type", "login_type_app");
                        UserPrefs.getInstance().commit(context4);
                        site.onLoginSucceeded();
                    } else {
                        site.handleSlideBarLogin();
                        showLoading(context4.getString(R.string.in_get_usr_info));
                        // The id and token come from userInfoEntry, which the register success
                        // branch filled before the first login attempt.
                        postLoginTask(Long.valueOf(userInfoEntry.getmUsrId()), userInfoEntry.getmAccessToken());
                    }
                }
                return true;
        }
        // Any other request code is left to the base page.
        return super.onPageActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses passwordInput as the view through which the soft keyboard is hidden; both success
     * branches call it before starting the login task.
     */
    private void hideKeyboard() {
        AccountManager.hideKeyboard(context4, passwordInput);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_see_pwd:
                // HideReturnsTransformationMethod means the text is readable; the field starts
                // that way in initViews, so the first tap masks it and switches to the
                // ic_login2_un_see_pwd icon.
                if (passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // After the transformation changes, the caret is put back after the last
                    // character so typing continues at the end of the password.
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    seePasswordIcon.setImageResource(R.drawable.ic_login2_un_see_pwd);
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    seePasswordIcon.setImageResource(R.drawable.ic_login2_see_pwd);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the glass bitmap drawable set in initViews so the root layout no longer holds it
        // once the page is destroyed.
        rootLayout.setBackground(null);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Stops the countdown when the page closes; the null check covers a page whose initHandler
        // never ran.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onLoginFailed() {
        super.onLoginFailed();
        dismissLoading();
        UserPrefs.putString(context4, "need_to_edit", "1");
        UserPrefs.getInstance().commit(context4);
        site.onLoginSucceededAndReturn();
    }

    //返回
    @Override
    protected void onResumed() {
        super.onResumed();
        // The back button's touch handler calls this method directly. Reset mode records the
        // statistic and leaves at once; register mode asks first, with a dialog whose cancel
        // button finishes the page and whose confirm button only closes the dialog so the user
        // stays.
        if (isResetMode) {
            // 登录注册_找回密码页_主页面_返回登录页
            StatisticsManager.getInstance().recordStringRes(R.string.登录注册_找回密码页_主页面_返回登录页);
            site.finishPage();
        } else {
            // Declared final so the two anonymous button handlers can dismiss this same dialog
            // instance.
            final CustomGenericDialog dialog = new CustomGenericDialog(context4);
            dialog.setTitleAndMessage("", context4.getString(R.string.not_to_exist));
            dialog.setCancelButton(context4.getString(R.string.abandon), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    site.finishPage();
                    StatisticsManager.getInstance().recordStringRes(R.string.登录注册_注册验证页_主页面_返回登录首页);
                }
            });
            dialog.setConfirmButton(context4.getString(R.string.continue_do), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onData(HashMap<String, Object> hashMap) {
        // isResetMode is assigned before initPage, so setup code that checks it, such as the hint
        // choice in initViews, reads the site's value instead of the default false.
        isResetMode = site.isPasswordRequired();
        initPage();
    }

    @Override
    public void initHandler() {
        super.initHandler();
        // 创建计时器对象
        countdownTimer = new ResendCodeTimer(resendText);
        countdownTimer.start();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The page builds its own full-size RelativeLayout root, whose background is the shared
        // glass bitmap taken from UsrInfoEntry.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout = new RelativeLayout(getContext());
        Bitmap bitmap = UsrInfoEntry.getInstance(context4).getmGlassBmp();
        rootLayout.setBackground(new BitmapDrawable(bitmap));
        addView(rootLayout, layoutParams);

        //添加内容父控件,内容与键盘一起上移
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout4 = new LinearLayout(context4);
        contentLayout4.setOrientation(LinearLayout.VERTICAL);
        contentLayout4.setBackgroundResource(R.drawable.bg_login_v2);
        // Bottom alignment means that a translation of minus the keyboard height, applied by the
        // keyboard watcher, lifts this block to sit just above the keyboard while the root and its
        // background stay fixed.
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(contentLayout4, contentLayoutParams);

        /**
         * 返回区  ImageView
         */

        LinearLayout.LayoutParams backRlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal sizes go through scaleFrom1080 and vertical margins through scaleFrom1920, so
        // the raw numbers here are reference values scaled to the screen, not final pixels.
        backRlParams.leftMargin = ScreenScaleUtils.scaleFrom1080(40);
        backRlParams.topMargin = ScreenScaleUtils.scaleFrom1920(40);
        backButton = new ImageView(getContext());
        // iv_back is the id the touch listener switches on to run the back handling in onResumed.
        backButton.setId(R.id.iv_back);
        backButton.setImageResource(R.drawable.ic_login2_back);
        contentLayout4.addView(backButton, backRlParams);

        /**
         * 标题部分---》已发送验证码TextView
         */
        TextView verificationCodeTextView = new TextView(getContext());
        verificationCodeTextView.setTextColor(Color.parseColor("#999999"));
        verificationCodeTextView.setText(R.string.verify_code_sended);
        verificationCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams verificationCodeTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        verificationCodeTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        verificationCodeTextViewParams.topMargin = ScreenScaleUtils.scaleFrom1920(16);
        contentLayout4.addView(verificationCodeTextView, verificationCodeTextViewParams);

        /**
         * 标题部分---》国别码+ 手机号部分
         */
        LinearLayout numberPart = new LinearLayout(getContext());
        numberPart.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams numberPartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        numberPartParams.topMargin = ScreenScaleUtils.scaleFrom1920(24);
        numberPartParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout4.addView(numberPart, numberPartParams);

        //国别码部分
        countryCodeText = new TextView(getContext());
        // countryCode and phone are read here, so initData must have filled them first; a
        // countryCode of "86" is shown as "+86".
        countryCodeText.setText("+" + countryCode);
        countryCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        countryCodeText.getPaint().setFakeBoldText(true);
        countryCodeText.setTextColor(Color.parseColor("#222222"));
        LinearLayout.LayoutParams countryCodeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        numberPart.addView(countryCodeText, countryCodeParam);
        //手机号部分
        phoneText = new TextView(getContext());
        phoneText.setText(phone);
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        phoneText.getPaint().setFakeBoldText(true);
        phoneText.setTextColor(Color.parseColor("#222222"));
        LinearLayout.LayoutParams phoneParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneParam.leftMargin = ScreenScaleUtils.scaleFrom1080(28);
        numberPart.addView(phoneText, phoneParam);


        /**
         * 填写验证码
         */
        verifyCodeInput = new VerificationCodeInput(getContext());
        LinearLayout.LayoutParams verifyCodeInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        verifyCodeInputParams.leftMargin = ScreenScaleUtils.scaleFrom1080(62);
        verifyCodeInputParams.topMargin = ScreenScaleUtils.scaleFrom1920(43);
        verifyCodeInputParams.rightMargin = ScreenScaleUtils.scaleFrom1080(61);
        contentLayout4.addView(verifyCodeInput, verifyCodeInputParams);
        /**
         * 重新发送验证码模块
         */
        LinearLayout sendCodeLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams sendCodeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sendCodeLayoutParams.topMargin = ScreenScaleUtils.scaleFrom1920(44);
        sendCodeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout4.addView(sendCodeLayout, sendCodeLayoutParams);

        //重新发送验证码textView
        resendText = new TextView(getContext());
        // tv_send routes taps to the resend method of the current mode; the same view is handed to
        // ResendCodeTimer in initHandler.
        resendText.setId(R.id.tv_send);
        resendText.setText(R.string.resend);
        resendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        resendText.setTextColor(Color.parseColor("#7c9bff"));
        LinearLayout.LayoutParams resendTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sendCodeLayout.addView(resendText, resendTextParams);

        /**
         * 底部输入模块
         */
        RelativeLayout containerFormRel = new RelativeLayout(getContext());
        containerFormRel.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams bottomRlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomRlParams.topMargin = ScreenScaleUtils.scaleFrom1920(131);
        contentLayout4.addView(containerFormRel, bottomRlParams);

        FrameLayout inputAreaFrame = new FrameLayout(getContext());
        // The input frame and the next-step button share one row: the frame is pinned left at a
        // scaled width of 766, the button is pinned right at 206, and both are centred vertically.
        RelativeLayout.LayoutParams inputAreaFrameParams = new RelativeLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(766), ScreenScaleUtils.scaleFrom1080(140));
        inputAreaFrame.setBackgroundResource(R.drawable.drawble_input_area);
        inputAreaFrameParams.leftMargin = ScreenScaleUtils.scaleFrom1080(40);
        inputAreaFrameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        inputAreaFrameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerFormRel.addView(inputAreaFrame, inputAreaFrameParams);
        // The EditText comes from edittext_layout; the whole inflated view is added to the frame,
        // while only its edit_view child is kept and given the et_password id.
        View edit = LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, null);
        passwordInput = edit.findViewById(R.id.edit_view);
        //输入框
        passwordInput.setId(R.id.et_password);
        passwordInput.setBackground(null);
        passwordInput.setHintTextColor(Color.parseColor("#BDBDBD"));
        passwordInput.setMaxLines(1);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setCursorVisible(true);
        // The 20-character cap matches the upper bound checked in both submit methods, so typed or
        // pasted text never goes past that bound.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        if (isResetMode) {
            passwordInput.setHint(R.string.reset_pwd);
        } else {
            passwordInput.setHint(R.string.setting_login_pwd);
        }
        passwordInput.setTextColor(Color.parseColor("#222222"));
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        passwordInput.setPadding(0, 0, 0, 0);
        // The field starts readable even though the input type is a password; onClick toggles
        // between this method and PasswordTransformationMethod.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        FrameLayout.LayoutParams inputEdittextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        inputEdittextParams.leftMargin = ScreenScaleUtils.scaleFrom1080(46);
        inputEdittextParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        inputAreaFrame.addView(edit, inputEdittextParams);
        //显示密码的按钮
        seePasswordIcon = new ImageView(getContext());
        seePasswordIcon.setId(R.id.iv_see_pwd);
        seePasswordIcon.setImageResource(R.drawable.ic_login2_see_pwd);
        // Hidden until the field has text; afterTextChanged in initListeners shows or hides it.
        seePasswordIcon.setVisibility(View.GONE);
        FrameLayout.LayoutParams seeCodeImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        seeCodeImageParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        seeCodeImageParams.rightMargin = ScreenScaleUtils.scaleFrom1080(62);
        inputAreaFrame.addView(seePasswordIcon, seeCodeImageParams);
        //下一页的按钮
        frameLayout = new FrameLayout(getContext());
        // fr_container is the id the touch listener maps to onSubmitClick, so this frame acts as
        // the next-step button.
        frameLayout.setId(R.id.fr_container);
        frameLayout.setBackgroundResource(R.drawable.drawble_next_step);
        RelativeLayout.LayoutParams nextStepFrParams = new RelativeLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(206), ScreenScaleUtils.scaleFrom1080(132));
        nextStepFrParams.rightMargin = ScreenScaleUtils.scaleFrom1080(40);
        nextStepFrParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextStepFrParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerFormRel.addView(frameLayout, nextStepFrParams);
        // Assigned to the inherited loadingImage field and centred inside the next-step frame.
        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.ic_login_next);
        FrameLayout.LayoutParams loadingImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        loadingImageParams.gravity = Gravity.CENTER;
        frameLayout.addView(loadingImage, loadingImageParams);
        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        // INVISIBLE rather than GONE keeps the tip's space reserved, so showing a tip does not
        // shift the rows around it.
        errorTipView.setVisibility(View.INVISIBLE);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams errorTipViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        errorTipViewParams.leftMargin = ScreenScaleUtils.scaleFrom1080(95);
        errorTipViewParams.topMargin = ScreenScaleUtils.scaleFrom1920(14);
        errorTipViewParams.bottomMargin = ScreenScaleUtils.scaleFrom1920(22);
        contentLayout4.addView(errorTipView, errorTipViewParams);
        // tipText points at the tip view's own TextView rather than at a new view.
        tipText = errorTipView.getTextView();
        errorTipView.getmIvError().setImageResource(R.drawable.ic_login_w2);
    }

    /**
     * 初始化数据。
     */
    @Override
    public void initData() {
        super.initData();
        // Both values are sent unchanged in every request from this page and shown in the header
        // built by initViews.
        phone = userInfoEntry.getmMobile();
        countryCode = userInfoEntry.getmZone_num();

    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        // One listener serves three views, and only onTouchClick acts, switching on the view ids
        // set in initViews; the other touch phases do nothing.
        TouchActionListener touchActionListener = new TouchActionListener() {
            @Override
            public void onTouchDown(View v, MotionEvent event) {

            }

            @Override
            public void onTouchMove(View v, MotionEvent event) {

            }

            @Override
            public void onTouchUp(View v, MotionEvent event) {

            }

            @Override
            public void onTouchCancel(View v, MotionEvent event) {

            }

            @Override
            public void onTouchClick(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        // Back runs through onResumed, which holds this page's leave-or-confirm
                        // logic.
                        onResumed();
                        break;
                    case R.id.tv_send:
                        if (isResetMode) {
                            sendFindCode();
                        } else {
                            sendRegisterCode();
                        }
                        break;
                    case R.id.fr_container:
                        onSubmitClick();
                        break;
                }
            }
        };
        // The same listener instance is attached to all three views, so any new tappable view
        // needs both an id and a case in onTouchClick.
        backButton.setOnTouchListener(touchActionListener);
        resendText.setOnTouchListener(touchActionListener);
        frameLayout.setOnTouchListener(touchActionListener);
        verifyCodeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String str) {
                // account changes only when the widget reports completion, so a partly typed code
                // leaves account at its earlier value, possibly null, which the submit methods
                // reject.
                account = str;
            }
        });
        // Only the eye icon uses this page's onClick.
        seePasswordIcon.setOnClickListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the eye icon only while the field holds text; clearing the field hides it
                // again.
                seePasswordIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        View.OnKeyListener onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是回车键去掉换行，执行点击事件
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    onSubmitClick();
                }
                // Returning false lets the key event continue to the field's normal handling after
                // the submit has run.
                return false;
            }
        };
        passwordInput.setOnKeyListener(onKeyListener);
        // Limits the accepted characters to those listed in the rule_password string resource.
        passwordInput.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getContext().getString(R.string.rule_password).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });

        // Stored in the inherited dialog field and needs context4 to be an Activity. When the
        // keyboard shows, the content is lifted by its height, so an 800-pixel keyboard gives
        // translationY -800; hiding restores 0.
        dialog = new KeyboardWatcher((Activity) context4, rootLayout, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(KeyboardWatcher watcher) {
                contentLayout4.setTranslationY(-watcher.getKeyboardHeight());
            }

            @Override
            public void onKeyboardHidden(KeyboardWatcher watcher) {
                contentLayout4.setTranslationY(0);
            }
        });
    }

    @Override
    protected void onLoggedIn(long userId, String accessToken) {
        // Both modes record an app login and commit it. Reset mode hands over to the site at once;
        // register mode stays, dismisses loading, refreshes user info, and then clears the loading
        // state and the site's user data.
        super.onLoggedIn(userId, accessToken);
        UserPrefs.putString(context4, "login_type", "login_type_app");
        UserPrefs.getInstance().commit(context4);
        if (isResetMode) {
            site.onLoginSucceeded();
        } else {
            //注册成功
            dismissLoading();
            AccountManager.refreshUserInfo(context4);
            resetLoadingState();
        }
    }

    /**
     * Clears isLoading and the animation, then asks the site to clear its user data; in this page
     * only the register path of onLoggedIn calls it.
     */
    private void resetLoadingState() {
        isLoading = false;
        stopLoadingAnimation();
        site.clearUserData();
    }

    /**
     * The checks run in a fixed order and stop at the first failure: network, phone format, code,
     * empty password, password rules. Missing input shakes the field concerned, while rule
     * violations show a tip.
     */
    private void submitRegister() {
        if (!ConnectivityUtils.isNetworkConnected(context4)) {
            AccountManager.showNetworkError(context4);
            return;
        }
        if (!RouteUtils.isValidPhone(countryCode, phone)) {
            showTip(context4.getString(R.string.phoneNumFormatError));
            return;
        }
        // A missing code, or one shorter than 6 characters, shakes the code widget: "12345" stops
        // here and "123456" passes.
        if (TextUtils.isEmpty(account) || account.length() < 6) {
            shake(verifyCodeInput);
            return;
        }
        // Stored in the inherited password field, whereas submitResetPassword keeps the password
        // in a local variable.
        password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            shake(passwordInput);
            return;
        }
        // Length must be 8 to 20, and RouteUtils.matchesRegex must find no hit for the given
        // character class: "abcd1234" passes, while "abc1234" (7 characters) shows the pwdRules
        // tip.
        if (password.length() < 8 || password.length() > 20 || RouteUtils.matchesRegex("[\u4e00-\u9fa5]", password)) {
            showTip(context4.getString(R.string.pwdRules));
            return;
        }
        // isLoading and the animation are set only once every check has passed; requestCallback
        // stops the animation on any result, and the failure path also clears isLoading.
        isLoading = true;
        startLoadingAnimation();

        // 登录注册_注册验证页_主页面_确认注册
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_注册验证页_主页面_确认注册);
        // The verification code held in account is sent together with the phone number and the new
        // password.
        String registerJson = RequestParam.registerParam(countryCode, phone, password, account, true);
        HttpRequest.getInstance().postRequest(LoginConstant.REGISTER_URL, registerJson, requestCallback, "register");
    }

    /**
     * Same checks as submitRegister except the phone format test, so the number from initData is
     * sent without being validated again here.
     */
    private void submitResetPassword() {
        if (!ConnectivityUtils.isNetworkConnected(context4)) {
            AccountManager.showNetworkError(context4);
            return;
        }
        if (TextUtils.isEmpty(account) || account.length() < 6) {
            shake(verifyCodeInput);
            return;
        }
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            shake(passwordInput);
            return;
        }
        // Same 8-to-20-character and character-class rule as registration.
        if (password.length() < 8 || password.length() > 20 || RouteUtils.matchesRegex("[\u4e00-\u9fa5]", password)) {
            showTip(context4.getString(R.string.pwdRules));
            return;
        }
        isLoading = true;
        startLoadingAnimation();

        // 登录注册_找回密码页_主页面_提交密码修改
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_找回密码页_主页面_提交密码修改);
        // The argument order differs from registerParam: here the code comes before the password.
        String resetPwdJson = RequestParam.resetPwdParam(countryCode, phone, account, password);
        HttpRequest.getInstance().postRequest(LoginConstant.FORGET_PWD_URL, resetPwdJson, requestCallback, "reset_password");
    }
}
