/*
 * Collects a new password for a phone number verified on an earlier step, then sends it as a
 * bind-phone request along with the area code, number, verification code and stored user id.
 * onData copies those values from the incoming map and builds the whole view tree in code.
 * bindListeners then wires one touch listener to the back, show-password and next views, and a
 * text watcher to the password field. submitPassword validates locally, sets the requesting flag
 * and posts the request. requestCallback clears the flag; on success it stores the number and
 * hands control to the site, and on failure it maps the server code to a toast.
 */
package cn.garmevio.pMix.account.page;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.account.util.RouteUtils;
import cn.garmevio.pMix.account.util.TouchActionListener;
import cn.garmevio.pMix.account.util.ToastUtil;
import cn.garmevio.pMix.site.PasswordSettingSite;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import cn.garmevio.tianutils.ScreenUtils;
import frame.storage.UserPrefs;
import frame.util.ConnectivityUtils;
import frame.util.ScreenScaleUtils;

import java.util.HashMap;

public class PasswordSettingPage extends IPage {

    /**
     * Cast from the constructor argument, so passing any other BaseSite throws ClassCastException
     * there; the page relies on it for onPasswordSet and finishPage.
     */
    private PasswordSettingSite accountSite;

    private ImageView backButton;

    private LinearLayout contentLayout;

    private TextView phoneText;
    private TextView areaCodeText;
    private ImageView seePwdButton;
    private EditText passwordEdit;
    private TextView nextButton;

    /**
     * Written only by the text watcher; submitPassword reads the field itself rather than this
     * flag.
     */
    private boolean hasInput;
    /**
     * True from the moment a bind request is posted until either callback method runs, so further
     * taps on next cannot post a second request meanwhile.
     */
    private boolean requesting;
    /**
     * False at construction, so a network failure before the first pause still shows the notice.
     */
    private boolean stopped;
    private Context context;
    /**
     * These three come from onData and stay null when their key is absent; submitPassword posts
     * nothing unless all three and the stored user id are non-empty.
     */
    private String zoneNum;
    private String mobile;
    private String verifyCode;

    /**
     * Only stores the context and site; no views exist until onData runs, so nothing that touches
     * the view fields may be called before it.
     */
    public PasswordSettingPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.accountSite = (PasswordSettingSite) site;
    }

    @Override
    public void onData(HashMap<String, Object> data) {
        if (null != data) {
            if (data.containsKey("area_code")) {
                zoneNum = (String) data.get("area_code");
            }
            if (data.containsKey("phone")) {
                mobile = (String) data.get("phone");
            }
            if (data.containsKey("verify_code")) {
                verifyCode = (String) data.get("verify_code");
            }
        }
        initViews(context);
    }

    @Override
    public void onShow() {
    }

    /**
     * Builds, top to bottom inside one vertical layout: the title bar with back arrow and centred
     * title, a hint line, the area code and phone row, the white password row with its
     * show-password icon, and the next button. bindListeners runs last because it needs
     * backButton, seePwdButton, nextButton and passwordEdit to be non-null.
     */
    private void initViews(Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a translucent status bar the content would start underneath it, so it is pushed
        // down by the status bar height plus a further scaled 32.
        if (ScreenUtils.isTranslucentStatusBar) {
            params1.topMargin = ScreenUtils.statusBarHeight + ScreenScaleUtils.scaleFrom1920(32);
        }
        addView(contentLayout, params1);

        RelativeLayout titleBar = new RelativeLayout(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaleUtils.scaleFrom1920(127));
        titleBar.setId(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        contentLayout.addView(titleBar, titleParams);

        backButton = new ImageView(context);
        backButton.setId(R.id.iv_back);
        backButton.setImageResource(R.drawable.ic_nav_back);
        RelativeLayout.LayoutParams backPrams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backPrams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backPrams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(backButton, backPrams);
        TextView titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(R.string.password_setting);
        RelativeLayout.LayoutParams titleParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, titleParams1);

        TextView hintTextView = new TextView(context);
        hintTextView.setTextColor(Color.parseColor("#949494"));
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hintTextView.setText(R.string.password_setting_tips1);
        LinearLayout.LayoutParams tipsParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParams1.gravity = Gravity.CENTER_HORIZONTAL;
        tipsParams1.setMargins(0, ScreenScaleUtils.scaleFrom1920(88), 0, 0);
        contentLayout.addView(hintTextView, tipsParams1);

        LinearLayout phoneLayout = new LinearLayout(context);
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams5.setMargins(0, ScreenScaleUtils.scaleFrom1920(34), 0, 0);
        layoutParams5.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(phoneLayout, layoutParams5);

        areaCodeText = new TextView(context);
        areaCodeText.setTextColor(Color.parseColor("#333333"));
        areaCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        // Shown with a leading plus sign, for example a zoneNum of "86" displays as "+86".
        areaCodeText.setText("+" + zoneNum);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenScaleUtils.scaleFrom1080(43);
        params.gravity = Gravity.CENTER_VERTICAL;
        phoneLayout.addView(areaCodeText, params);

        phoneText = new TextView(getContext());
        phoneText.setId(R.id.et_input_phoneNum);
        phoneText.setText(mobile);
        phoneText.setBackground(null);
        phoneText.setTextColor(Color.parseColor("#333333"));
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        phoneText.setGravity(Gravity.CENTER_VERTICAL);
        phoneText.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneParams.leftMargin = ScreenScaleUtils.scaleFrom1080(26);
        phoneParams.gravity = Gravity.CENTER_VERTICAL;
        phoneLayout.addView(phoneText, phoneParams);

        LinearLayout passwordLayout = new LinearLayout(context);
        passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
        passwordLayout.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaleUtils.scaleFrom1920(128));
        passwordLayoutParams.setMargins(0, ScreenScaleUtils.scaleFrom1920(90), 0, 0);
        contentLayout.addView(passwordLayout, passwordLayoutParams);
        //输入密码
        View passwordEditView = LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, null);
        passwordEdit = (EditText) passwordEditView.findViewById(R.id.edit_view);
        passwordEdit.setId(R.id.et_input_phoneNum);
        passwordEdit.setBackground(null);
        passwordEdit.setHintTextColor(Color.parseColor("#a4a4a4"));
        passwordEdit.setMaxLines(1);
        // Stops typing or pasting past 20 characters, matching the upper bound that submitPassword
        // checks.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordEdit.setCursorVisible(true);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(R.string.hint_setting_password);
        passwordEdit.setTextColor(Color.parseColor("#b2b2b2"));
        passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Starts with the plain-text transformation, so the password is readable until the icon is
        // tapped; the toggle compares against this same shared instance.
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        LinearLayout.LayoutParams editPwdParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editPwdParams.weight = 1;
        editPwdParams.leftMargin = ScreenScaleUtils.scaleFrom1080(39);
        editPwdParams.gravity = Gravity.CENTER_VERTICAL;
        passwordLayout.addView(passwordEditView, editPwdParams);
        //查看密码
        seePwdButton = new ImageView(context);
        seePwdButton.setId(R.id.iv_see_pwd);
        seePwdButton.setImageResource(R.drawable.ic_password_visible);
        seePwdButton.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams seePwdParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seePwdParams.setMargins(0, 0, ScreenScaleUtils.scaleFrom1920(55), 0);
        seePwdParams.gravity = Gravity.CENTER_VERTICAL;
        passwordLayout.addView(seePwdButton, seePwdParams);
        //完成
        nextButton = new TextView(context);
        nextButton.setId(R.id.tv_next_ac);
        // Starts with the grey background; setNextEnabled swaps in the other drawable once the
        // field has text.
        nextButton.setBackground((getResources().getDrawable(R.drawable.shape_next_e6e6e6)));
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nextButton.setTextColor(getResources().getColor(R.color.white));
        nextButton.setText(R.string.camera_record_next);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(648), ScreenScaleUtils.scaleFrom1920(112));
        layoutParams2.setMargins(0, ScreenScaleUtils.scaleFrom1920(114), 0, 0);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(nextButton, layoutParams2);
        bindListeners();
    }

    /**
     * One TouchActionListener serves the three tappable views and tells them apart by id in
     * onTouchClick; only the click callback does anything. The text watcher keeps the next button
     * in step with whether the field is empty.
     */
    private void bindListeners() {
        TouchActionListener touchListener = new TouchActionListener() {
            @Override
            public void onTouchClick(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        exitSettings();
                        break;
                    case R.id.iv_see_pwd:
                        // The identity comparison works because getInstance returns a shared
                        // instance; any other transformation counts as hidden and switches back to
                        // plain text.
                        if (passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            // Reapplying the transformation re-renders the text, so the cursor is
                            // put back at the end, for example at index 9 for a nine-character
                            // password.
                            passwordEdit.setSelection(passwordEdit.getText().toString().length());
                            seePwdButton.setImageResource(R.drawable.ic_login2_un_see_pwd);
                        } else {
                            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            passwordEdit.setSelection(passwordEdit.getText().toString().length());
                            seePwdButton.setImageResource(R.drawable.ic_login2_see_pwd);
                        }
                        break;
                    case R.id.tv_next_ac:
                        // Recorded on every tap, before any validation, so it counts taps even
                        // when submitPassword then returns early.
                        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_绑定手机填写密码_主页面_下一步);
                        submitPassword();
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
        backButton.setOnTouchListener(touchListener);
        nextButton.setOnTouchListener(touchListener);
        seePwdButton.setOnTouchListener(touchListener);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so three spaces enable the button, while submitPassword
                // trims them to an empty string and shows the empty-password toast.
                hasInput = s.length() > 0;
                setNextEnabled(hasInput);
            }
        });
    }

    private void hideKeyboard() {
        AccountManager.hideKeyboard(context, passwordEdit);
    }

    /**
     * Only delegates to the site; it runs after the bind has succeeded and the new number has been
     * saved.
     */
    private void finishAfterBind() {
        accountSite.onPasswordSet();
    }

    @Override
    public void onBack() {
        exitSettings();
    }

    private void exitSettings() {
        StatisticsManager.getInstance().recordStringRes(R.string.登录注册_绑定手机填写密码_主页面_退出设置密码);
        accountSite.finishPage();
    }

    /**
     * Checks run in a fixed order: network, emptiness, password rules, then the in-flight flag, so
     * a validation toast still appears while a request is pending. After trimming, "" gives the
     * empty-password toast, "abc1234" (7 characters) gives the rules toast and "abc12345" (8)
     * passes. A password for which RouteUtils.matchesRegex reports a match against the CJK
     * ideograph range U+4E00 to U+9FA5 is also rejected.
     */
    private void submitPassword() {
        if (!ConnectivityUtils.isNetworkConnected(context)) {
            AccountManager.showNetworkError(context);
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        if (password.length() == 0) {
            showToast(context.getString(R.string.pleaseInputPwd));
            return;
        } else if (password.length() < 8 || password.length() > 20 || RouteUtils.matchesRegex("[\u4e00-\u9fa5]", password)) {
            showToast(context.getString(R.string.pwdRules));
            return;
        }

        if (requesting) {
            return;
        }
        // The user id comes from stored preferences, not from onData. If it or any of the three
        // onData values is empty, the method returns silently with no toast and requesting stays
        // false.
        String userId = UserPrefs.getString(context, "user_id");
        if (!TextUtils.isEmpty(zoneNum) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(userId)) {
            // Set before posting so that a second tap returns at the check above; both callback
            // methods clear it.
            requesting = true;
            String bindParam = RequestParam.bindPhoneParam(zoneNum, mobile, verifyCode, userId, password);
            // The "bind_phone" tag is what the callback branches on to recognise this request's
            // result.
            HttpRequest.getInstance().postRequest(LoginConstant.BIND_PHONE_URL, bindParam, requestCallback, "bind_phone");
        }
    }

    /**
     * Both methods clear requesting first, whatever the tag, so the next tap can post again. Only
     * the "bind_phone" tag has a failure mapping, and the "user_login_action" success branch just
     * stores the current time in preferences.
     */
    private CallbackListener requestCallback = new CallbackListener() {
        @Override
        public void success(JSONObject result, String tag) {
            requesting = false;
            if (tag.equals("bind_phone")) {
                ToastUtil.show(context, context.getString(R.string.bindSuccess));
                // 保存手机号
                UserPrefs.putString(context, "mobile", mobile);
                UserPrefs.putString(context, "zone_num", zoneNum);
                // commit persists the two putString calls, and the in-memory user entry then
                // receives the same two values.
                UserPrefs.getInstance().commit(context);
                UsrInfoEntry.getInstance(context).setmZone_num(zoneNum);
                UsrInfoEntry.getInstance(context).setmMobile(mobile);
                // The keyboard is hidden before the site takes over, while passwordEdit is still
                // attached.
                hideKeyboard();
                finishAfterBind();
            } else if (tag.equals("user_login_action")) {
                UserPrefs.putString(context, "last_login_time", String.valueOf(System.currentTimeMillis()));
                UserPrefs.getInstance().commit(context);
            }
        }

        @Override
        public void failure(int errorCode, String msg, String tag) {
            requesting = false;
            if (tag.equals("bind_phone")) {
                // Each listed code shows its own message, while the page stays open so the user
                // can correct the input and tap next again.
                switch (errorCode) {
                    case -2://网络中断
                        if (!stopped) {
                            AccountManager.notifyNetworkError(context);
                        }
                        break;
                    case 50219:
                        //手机号码已与认证终端绑定过
                        showToast(context.getString(R.string.userPhoneNumAlreadyBinded));
                        break;
                    case 50218:
                        //手机号码已被其他号绑定
                        showToast(context.getString(R.string.phoneNumBinded));
                        break;
                    case 55512:
                        //验证码输入有误
                        showToast(context.getString(R.string.checkCodeError));
                        break;
                    case 50217:
                        //手机号无效，请重新输入
                        showToast(context.getString(R.string.phoneNumFormatError));
                        break;
                    case 55022:
                        //密码格式有误
                        showToast(context.getString(R.string.pwdFormattError));
                        break;
                    case 55003:
                        //用户不存在
                        showToast(context.getString(R.string.userNotExist));
                        break;
                    case 55026:
                        //系统出错
                        showToast(context.getString(R.string.systemError));
                        break;
                    case 55007:
                        //参数不完整
                        showToast(context.getString(R.string.parameterError));
                        break;
                    // Any unlisted code shows the system-error text with the code appended, for
                    // example 12345 becomes the message followed by ": 12345".
                    default:
                        showToast(context.getString(R.string.systemError) + ": " + errorCode);
                        break;
                }

            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Until the next resume, stopped suppresses the network notice in failure.
        stopped = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
    }

    private void showToast(String msg) {
        ToastUtil.show(context, msg);
    }

    /**
     * Sets enabled, clickable and background together so the three never disagree. It is called
     * only from the text watcher, so before the first edit the button keeps the grey background
     * from initViews.
     */
    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
            nextButton.setBackground(getResources().getDrawable(R.drawable.shape_next_7c9bff));
        } else {
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
            nextButton.setBackground(getResources().getDrawable(R.drawable.shape_next_e6e6e6));
        }
    }
}
