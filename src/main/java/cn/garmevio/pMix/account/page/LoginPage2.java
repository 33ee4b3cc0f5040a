/*
 * Runs the password step of a phone login for a number already held in the shared user info entry.
 * initData copies the mobile number and country code, initViews builds the whole view tree in
 * code, and initListeners attaches touch, click, text, key and soft-keyboard listeners to those
 * views, so it depends on initViews having run. Pressing the submit button or Enter calls login,
 * which posts the credentials. A single callback object handles replies for the tags "login",
 * "user_login_action" and "get_verify_code_find". The shared isLoading flag blocks duplicate login
 * requests and is cleared again on failure, on an unparsable login reply, in onLoginFailed and in
 * returnToHome.
 */
package cn.garmevio.pMix.account.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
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
import cn.garmevio.pMix.account.been.LoginBeen;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.account.commonView.ErrorTipView;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.account.util.ClickGuard;
import cn.garmevio.pMix.account.util.RouteUtils;
import cn.garmevio.pMix.account.util.TouchActionListener;
import cn.garmevio.pMix.account.util.ToastUtil;
import cn.garmevio.pMix.site.LoginPage2Site;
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

public class LoginPage2 extends LoginV2BasePage implements View.OnClickListener {
    public static final int REQUEST_CODE_LOGIN = 0x50501;
    public static final String KEY_LOGIN_FOR_ACTIVITY_SUCCESS = "key_login_for_activity_success";
    public static final String KEY_LOGIN_FOR_WHAT_TYPE = "key_login_for_what_type";
    private boolean loginPending;
    private EditText passwordEdit;
    private LinearLayout contentLayout3;
    private ImageView backIcon;
    private TextView countryCodeText;
    private TextView phoneText;
    private ImageView seePwdIcon;
    private TextView forgetPwdText;
    /**
     * One listener serves all three requests and branches on requestTag. Because failure clears
     * isLoading and the loading animation before it branches, a failure under any tag re-enables
     * the submit button, including the forgotten-password and login-record requests.
     */
    private CallbackListener loginCallback = new CallbackListener() {
        @Override
        public void failure(int errorCode, String message, String requestTag) {
            isLoading = false;
            stopLoadingAnimation();
            if (requestTag.equals("login")) {
                // Server codes map to tip strings. Unknown codes append the number to the generic
                // error text, so code 500 shows the systemError string followed by "500".
                switch (errorCode) {
                    case 55001:
                        showTip(context3.getString(R.string.pleaseInputPhoneNumber));
                        break;
                    case 55002:
                        showTip(context3.getString(R.string.pleaseInputPwd));
                        break;
                    case 55003:
                        showTip(context3.getString(R.string.userNotExist));
                        break;
                    case 55004:
                        showTip(context3.getString(R.string.accountRestrict));
                        break;
                    case 55005:
                        showTip(context3.getString(R.string.wrong_password));
                        break;
                    // -2 goes to AccountManager.notifyNetworkError, and only while the page is not
                    // paused, so a page in the background raises no notice.
                    case -2:
                        if (!paused) {
                            AccountManager.notifyNetworkError(context3);
                        }
                        break;
                    default:
                        showTip(context3.getString(R.string.systemError) + errorCode);
                        break;
                }
            } else if (requestTag.equals("user_login_action")) {
                // a failed login record needs no feedback
            } else if (requestTag.equals("get_verify_code_find")) {
                stopLoadingAnimation();
                // Codes in the forgotten-password branch map to tips, except 55504, which opens
                // the set-password site just as success does. Codes not listed here produce no
                // feedback at all.
                switch (errorCode) {
                    case -2:
                        if (!paused) {
                            AccountManager.notifyNetworkError(context3);
                        }
                        break;
                    case 50217:
                        showTip(context3.getString(R.string.phoneNumFormatError));
                        break;
                    case 55033:
                        showTip(context3.getString(R.string.phoneNumAlreadyRegistered));
                        break;
                    case 55034:
                        showTip(context3.getString(R.string.phoneNumNotRegistered));
                        break;
                    case 55503:
                        showTip(context3.getString(R.string.checkCodeSendTooMany));
                        break;
                    case 55504:
                        site.openSetPasswordSite();
                        break;
                    case 55506:
                        showTip(context3.getString(R.string.sendFailRetryLater));
                        break;
                    case 55507:
                        showTip(context3.getString(R.string.checkCodeLimitsRetryTomorrow));
                        break;
                    case 55513:
                        showTip(context3.getString(R.string.chooseCountryCode));
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void success(JSONObject response, String requestTag) {
            if (requestTag.equals("login")) {
                // The raw JSON is serialised again and parsed into LoginBeen. A null result skips
                // storage and stops the spinner, so the user can try again.
                LoginBeen resultBean = RouteUtils.parseJsonObject(response.toJSONString(), LoginBeen.class);
                // If parsing gives null, nothing is stored and only the loading state is cleared
                // for this response.
                if (resultBean != null) {
                    // Numeric fields go through String.valueOf before storage. For example, a user
                    // id of 123 is stored as "123". All seven puts come before the single commit
                    // call that follows them.
                    UserPrefs.putString(context3, "user_id", String.valueOf(resultBean.getUserId()));
                    UserPrefs.putString(context3, "accessToken", resultBean.getAccessToken());
                    UserPrefs.putString(context3, "expireTime", String.valueOf(resultBean.getExpireTime()));
                    UserPrefs.putString(context3, "refreshToken", resultBean.getRefreshToken());
                    UserPrefs.putString(context3, "appId", String.valueOf(resultBean.getAppId()));
                    UserPrefs.putString(context3, "addTime", String.valueOf(resultBean.getAddTime()));
                    UserPrefs.putString(context3, "updateTime", String.valueOf(resultBean.getUpdateTime()));
                    UserPrefs.getInstance().commit(context3);

                    // The same id, tokens and expiry are also set on the UsrInfoEntry instance, so
                    // code that reads that object sees the new session values.
                    UsrInfoEntry.getInstance(context3).setmUsrId(String.valueOf(String.valueOf(resultBean.getUserId())));
                    UsrInfoEntry.getInstance(context3).setmAccessToken(resultBean.getAccessToken());
                    UsrInfoEntry.getInstance(context3).setmRefreshToken(resultBean.getRefreshToken());
                    UsrInfoEntry.getInstance(context3).setmExpireTime(String.valueOf(resultBean.getExpireTime()));

                    // isLoading is left true here on purpose. The spinner keeps running until
                    // onLoggedIn reaches returnToHome or onLoginFailed clears it.
                    postLoginTask(Long.valueOf(resultBean.getUserId()), resultBean.getAccessToken());
                } else {
                    isLoading = false;
                    stopLoadingAnimation();
                }
            } else if (requestTag.equals("user_login_action")) {
                // A successful login-record request stores the current time in epoch milliseconds
                // under "last_login_time".
                UserPrefs.putString(context3, "last_login_time", String.valueOf(System.currentTimeMillis()));
                UserPrefs.getInstance().commit(context3);
            } else if (requestTag.equals("get_verify_code_find")) {
                // On success the toast comes first, then control passes to the set-password site
                // through the page's site controller.
                stopLoadingAnimation();
                ToastUtil.show(context3, context3.getString(R.string.checkCodeSended));
                site.openSetPasswordSite();
            }
        }
    };
    /**
     * Kept from the constructor and used for every string, preference and keyboard call in this
     * class.
     */
    private Context context3;
    private LoginPage2Site site;

    public LoginPage2(Context context, BaseSite controller) {
        super(context, controller);
        context3 = context;
        // The cast throws ClassCastException if the controller passed in is not a LoginPage2Site.
        // Every site call in this class relies on it.
        site = (LoginPage2Site) controller;
    }

    private void hideKeyboard() {
        AccountManager.hideKeyboard(context3, passwordEdit);
    }

    private void showKeyboardDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountManager.focusAndShowKeyboard(context3, passwordEdit);
            }
        }, 300L);
    }

    /**
     * The checks run in order: an empty password shakes the field, no network shows an error, and
     * an outstanding request returns silently. Only after all of them are the statistic, loading
     * state and request issued.
     */
    private void login() {
        String pwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            shake(passwordEdit);
            return;
        }
        if (!ConnectivityUtils.isNetworkConnected(context3)) {
            AccountManager.showNetworkError(context3);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showTip(context3.getString(R.string.pleaseInputPwd));
            return;
        }
        // isLoading is set before the request is posted, so a second tap or Enter press during the
        // request does nothing until a callback path clears it.
        if (isLoading) {
            return;
        }
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_确认登录页_主页面_确认登录);
        isLoading = true;
        startLoadingAnimation();
        // countryCode and phone come from initData, and only the password is read from the field
        // here.
        String params = RequestParam.loginParam(countryCode, phone, pwd);
        HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, params, loginCallback, "login");
    }

    /**
     * This method does not check or set isLoading. Repeat taps are filtered by ClickGuard in
     * onClick instead, and the callback stops the animation on either outcome.
     */
    private void sendFindPwdVerifyCode() {
        if (!ConnectivityUtils.isNetworkConnected(context3)) {
            AccountManager.showNetworkError(context3);
            return;
        }
        startLoadingAnimation();
        ToastUtil.show(context3, "正在获取验证码");
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_确认登录页_主页面_忘记密码);
        String params = RequestParam.sendSmsParam(countryCode, phone, "find");
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, loginCallback, "get_verify_code_find");
    }

    @Override
    public void initViews() {
        super.initViews();
        // layoutParams is a shared field that is reassigned several times below. Each assignment
        // builds a fresh object before it is used, so earlier views keep their own parameters.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout = new RelativeLayout(getContext());
        // The backdrop comes from the bitmap held by UsrInfoEntry. onDestroy clears it again.
        rootLayout.setBackground(new BitmapDrawable(UsrInfoEntry.getInstance(context3).getmGlassBmp()));
        this.addView(rootLayout, layoutParams);
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The content panel is pinned to the bottom of the root layout. The keyboard watcher moves
        // this panel, not the root.
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout3 = new LinearLayout(getContext());
        contentLayout3.setBackgroundResource(R.drawable.bg_login_v2);
        contentLayout3.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout3, rLayoutParams);

        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backIcon = new ImageView(getContext());
        backIcon.setId(R.id.iv_back);
        backIcon.setImageResource(R.drawable.ic_login2_back);
        // Every size in this method passes through ScreenScaleUtils.scaleFrom1080 instead of being
        // used as raw pixels.
        lLayoutParams.topMargin = ScreenScaleUtils.scaleFrom1080(40);
        lLayoutParams.leftMargin = ScreenScaleUtils.scaleFrom1080(40);
        contentLayout3.addView(backIcon,lLayoutParams);

        TextView hasRegistered = new TextView(getContext());
        hasRegistered.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hasRegistered.setGravity(Gravity.CENTER);
        hasRegistered.setTextColor(Color.parseColor("#999999"));
        hasRegistered.setText(R.string.has_registered);
        lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        lLayoutParams.topMargin = ScreenScaleUtils.scaleFrom1080(16);
        contentLayout3.addView(hasRegistered,lLayoutParams);

        LinearLayout numberLayout = new LinearLayout(getContext());
        numberLayout.setOrientation(LinearLayout.HORIZONTAL);
        lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.topMargin = ScreenScaleUtils.scaleFrom1080(24);
        lLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout3.addView(numberLayout,lLayoutParams);

        countryCodeText = new TextView(getContext());
        // countryCode is read when the view is built, so initData must already have filled it. A
        // code of 86 shows as "+86".
        countryCodeText.setText("+" + countryCode);
        countryCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        countryCodeText.getPaint().setFakeBoldText(true);
        countryCodeText.setTextColor(Color.parseColor("#222222"));
        lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        numberLayout.addView(countryCodeText,lLayoutParams);

        phoneText = new TextView(getContext());
        // phone is likewise captured once at build time. A later change to the field does not
        // update this text.
        phoneText.setText(phone);
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        phoneText.getPaint().setFakeBoldText(true);
        phoneText.setTextColor(Color.parseColor("#222222"));
        lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.leftMargin = ScreenScaleUtils.scaleFrom1080(28);
        numberLayout.addView(phoneText,lLayoutParams);

        // Holds the password box on the left and the submit button on the right, with the button
        // vertically centred against the box.
        final RelativeLayout contReleativeLayout = new RelativeLayout(getContext());
        lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.topMargin = ScreenScaleUtils.scaleFrom1080(60);
        contentLayout3.addView(contReleativeLayout,lLayoutParams);

        final FrameLayout passwordLayout = new FrameLayout(getContext());
        rLayoutParams = new RelativeLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(766), ScreenScaleUtils.scaleFrom1080(140));
        passwordLayout.setBackgroundResource(R.drawable.drawble_input_area);
        rLayoutParams.leftMargin = ScreenScaleUtils.scaleFrom1080(40);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contReleativeLayout.addView(passwordLayout, rLayoutParams);

        // The field comes from an inflated layout and gets the et_password id. The inflated parent
        // is what goes into passwordLayout, not the EditText alone.
        View editView = LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, null);
        passwordEdit = (EditText) editView.findViewById(R.id.edit_view);
        passwordEdit.setId(R.id.et_password);
        passwordEdit.setBackground(null);
        passwordEdit.setHintTextColor(Color.parseColor("#BDBDBD"));
        passwordEdit.setMaxLines(1);
        // The input type is a password type, but the transformation set below shows the text in
        // the clear. The eye toggle in onClick compares against that same HideReturns instance.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setCursorVisible(true);
        // Input is capped at 20 characters, and longer pastes are cut by the filter.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordEdit.setHint(R.string.please_input_login_pwd);
        passwordEdit.setTextColor(Color.parseColor("#222222"));
        passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        passwordEdit.setGravity(Gravity.CENTER_VERTICAL);
        passwordEdit.setPadding(0, 0, 0, 0);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = ScreenScaleUtils.scaleFrom1080(46);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        passwordLayout.addView(editView, layoutParams);

        seePwdIcon = new ImageView(getContext());
        seePwdIcon.setId(R.id.iv_see_pwd);
        seePwdIcon.setImageResource(R.drawable.ic_login2_see_pwd);
        // Hidden at first and shown by the text watcher only while the field holds at least one
        // character. Its initial image matches the visible-text state.
        seePwdIcon.setVisibility(View.GONE);
        layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = ScreenScaleUtils.scaleFrom1080(62);
        passwordLayout.addView(seePwdIcon,layoutParams);

        // frameLayout is the submit button. The fr_container id is what the touch listener
        // switches on, and loadingImage is placed inside it.
        frameLayout = new FrameLayout(getContext());
        frameLayout.setId(R.id.fr_container);
        frameLayout.setBackgroundResource(R.drawable.drawble_next_step);
        rLayoutParams = new RelativeLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(206), ScreenScaleUtils.scaleFrom1080(132));
        rLayoutParams.rightMargin = ScreenScaleUtils.scaleFrom1080(40);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contReleativeLayout.addView(frameLayout, rLayoutParams);

        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.ic_login_next);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(loadingImage, layoutParams);

        // Starts INVISIBLE rather than GONE, so its space is always reserved and showing a tip
        // does not shift the layout. tipText is taken from this view.
        errorTipView = new ErrorTipView(getContext());
        errorTipView.setOrientation(LinearLayout.HORIZONTAL);
        errorTipView.setVisibility(View.INVISIBLE);
        errorTipView.setGravity(Gravity.CENTER_VERTICAL);
        lLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.leftMargin = ScreenScaleUtils.scaleFrom1080(71);
        lLayoutParams.topMargin = ScreenScaleUtils.scaleFrom1080(30);
        contentLayout3.addView(errorTipView,lLayoutParams);
        tipText = errorTipView.getTextView();
        errorTipView.getmIvError().setImageResource(R.drawable.ic_login_w2);

        forgetPwdText = new TextView(getContext());
        forgetPwdText.setId(R.id.btn_forget_pwd);
        forgetPwdText.setText(R.string.find_pwd_back);
        forgetPwdText.getPaint().setFakeBoldText(true);
        forgetPwdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        forgetPwdText.setTextColor(Color.parseColor("#7c9bff"));
        lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.topMargin = ScreenScaleUtils.scaleFrom1080(29);
        lLayoutParams.bottomMargin = ScreenScaleUtils.scaleFrom1080(86);
        lLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout3.addView(forgetPwdText,lLayoutParams);
    }

    @Override
    public void initData() {
        super.initData();
        // Both values are read from userInfoEntry. They must be set before initViews runs, or the
        // header texts show whatever the fields held before.
        phone = userInfoEntry.getmMobile();
        countryCode = userInfoEntry.getmZone_num();
    }

    @Override
    public void initListeners() {
        // Only onTouchClick acts: the submit id calls login, and the back id calls onResumed,
        // which finishes the page in this class. The other touch phases are left empty.
        TouchActionListener touchListener = new TouchActionListener() {
            @Override
            public void onTouchClick(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.fr_container:
                        login();
                        break;
                    case R.id.iv_back:
                        onResumed();
                        break;
                    default:
                        break;
                }
            }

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
        };

        // The forgot-password text and the eye icon use this class's onClick, while the back icon
        // and submit button use the touch listener above.
        forgetPwdText.setOnClickListener(this);
        seePwdIcon.setOnClickListener(this);
        backIcon.setOnTouchListener(touchListener);
        frameLayout.setOnTouchListener(touchListener);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon tracks whether the field is empty. Clearing the field hides it
                // again without resetting the transformation.
                if(s.length() > 0){
                    seePwdIcon.setVisibility(View.VISIBLE);
                }else {
                    seePwdIcon.setVisibility(View.GONE);
                }
            }
        });

        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key events are not filtered by action, so one Enter press can call login
                // more than once. The isLoading check in login stops a second request once the
                // first is sent. Returning false lets the field handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    login();
                }
                return false;
            }
        };
        passwordEdit.setOnKeyListener(keyListener);

        //动态监听软键盘挤页面
        dialog = new KeyboardWatcher((Activity) context3, rootLayout, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(KeyboardWatcher keyboardWatcher) {
                contentLayout3.setTranslationY(-dialog.getKeyboardHeight());
            }

            @Override
            public void onKeyboardHidden(KeyboardWatcher keyboardWatcher) {
                contentLayout3.setTranslationY(0);
            }
        });
    }

    @Override
    public boolean onPageActivityResult(int requestCode, int resultCode, Intent data) {
        return super.onPageActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_forget_pwd:
                // The verification code is requested only when ClickGuard.postIfIdle returns true
                // for this view id.
                if (ClickGuard.getInstance().postIfIdle(R.id.btn_forget_pwd, 0)) {
                    sendFindPwdVerifyCode();
                }
                break;
            case R.id.iv_see_pwd:
                // The check is by identity against the shared HideReturns instance, so visible
                // text switches to masked and any other state switches back to visible. After each
                // switch the cursor goes to the end; for "abc" the selection becomes 3.
                if(passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    seePwdIcon.setImageResource(R.drawable.ic_login2_un_see_pwd);
                }else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    seePwdIcon.setImageResource(R.drawable.ic_login2_see_pwd);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view's reference to the glass bitmap set in initViews, after the base cleanup
        // has run.
        rootLayout.setBackground(null);
    }

    @Override
    protected void onLoginFailed() {
        super.onLoginFailed();
        isLoading = false;
        stopLoadingAnimation();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        site.finishPage();
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_确认登录页_主页面_返回登录首页);
    }

    /**
     * Clears the loading state before handing control to the site, so the spinner is not left
     * running during navigation.
     */
    protected void returnToHome() {
        isLoading = false;
        stopLoadingAnimation();
        site.onLoginSucceeded();
    }

    @Override
    public void onData(HashMap<String, Object> project) {
        initPage();
    }

    @Override
    protected void postLoginTask(long id, String accessToken) {
        super.postLoginTask(id, accessToken);
    }

    @Override
    public void initHandler() {
        super.initHandler();
    }

    private void recordUserLogin(long id, String accessToken) {
        // The reply arrives under "user_login_action". Success stores last_login_time, and failure
        // gives no feedback apart from the loading reset at the top of failure().
        String param = RequestParam.openAppRecord(id, accessToken, "false");
        HttpRequest.getInstance().postRequest(LoginConstant.USER_LOGIN_ACTION, param, loginCallback, "user_login_action");
    }

    @Override
    protected void onLoggedIn(long id, String accessToken) {
        // The login type is stored and committed, and the user info is saved to file, all before
        // returnToHome passes control to the site.
        super.onLoggedIn(id, accessToken);
        UserPrefs.putString(context3, "login_type", "login_type_app");
        UserPrefs.getInstance().commit(context3);
        userInfoEntry.saveToSPFile(context3);
        returnToHome();
    }
}
