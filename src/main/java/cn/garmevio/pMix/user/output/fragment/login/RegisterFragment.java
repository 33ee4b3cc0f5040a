/*
 * Drives phone-number registration. The user picks an area code, enters a phone number, password
 * and SMS code, requests the code, and then submits. One TextWatcher shared by the three inputs
 * recomputes the phone, password and code validity flags, and enables the next button only when
 * all three hold; updateInputRules reapplies the phone rules when the area code changes. On
 * submit, RegisterManager registers the user, then UserInfoLoader fetches the new user's info,
 * after which the data is stored and the activity switches to the PERFECT_TAG fragment. onDestroy
 * clears each manager callback this fragment set and removes it as the activity's validator.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.ui.LoadingView2;
import cn.garmevio.pMix.account.RegisterManager;
import cn.garmevio.pMix.account.SmsCodeManager;
import cn.garmevio.pMix.account.UserInfoLoader;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.beautyaccount.firstopenapp.FirstOpenAppStaManager;
import com.elnenor.frame.callback2.Validator;
import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.ChannelUtils;
import com.elnenor.frame.util.CommonUtils;
import com.elnenor.frame.util.KeyboardUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;
import com.elnenor.frame.util.PasswordUtil;

import frame.util.InputUtils;
import frame.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends FrameFragment implements Validator {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_check)
    EditText etCheck;
    @BindView(R.id.cb_psd_switch)
    CheckBox cbPsdSwitch;
    @BindView(R.id.tv_get_check)
    TextView tvGetCheck;
    @BindView(R.id.iv_anim_circle)
    ImageView ivAnimCircle;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.btn_next)
    RelativeLayout btnNext;
    @BindView(R.id.ll_warning)
    LinearLayout llWarning;
    @BindView(R.id.tv_agree_protocol)
    TextView tvAgreeProtocol;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;

    /**
     * Current area code text; only "+86" turns on the 11-character phone filter and the
     * isValidPhone check.
     */
    private String areaCode;
    /**
     * Wraps btnNext, tvNext and ivAnimCircle; it is created in setupViews, so everything that uses
     * it must run after createContentView.
     */
    private LoadingView2 nextButton;

    /**
     * Time in milliseconds when the register request was sent; remainingDelay measures from it.
     */
    private long requestTime;

    //输入框规则组件
    private InputUtils.MaxLengthFilter phoneFilter;

    private boolean passwordValid;
    private boolean checkCodeValid;
    private boolean phoneValid;
    /**
     * Set by markClearInfo and consumed by onResume, which clears the inputs once and resets the
     * flag.
     */
    private boolean needClearInfo;

    /**
     * 对密码和手机号的输入监听
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        // False while the watcher rewrites a field with setText, so the nested onTextChanged call
        // that this triggers skips validation; the assignment at the end of that nested call sets
        // the flag back to true.
        private boolean isChanged = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isChanged) {

                String phoneNumber = etPhone.getText().toString();
                String checkCode = etCheck.getText().toString();

                String password = etPassword.getText().toString();

                // Password needs at least 8 counted characters and the code at least 6; the phone
                // check applies only for +86, so any other area code accepts any number.
                passwordValid = InputUtils.countChars(password) >= 8;
                checkCodeValid = InputUtils.countChars(checkCode) >= 6;
                phoneValid = true;
                if ("+86".equals(areaCode)) {
                    phoneValid = CommonUtils.isValidPhone(phoneNumber);
                }

                // The button state is first set from the raw text, then set again below after
                // spaces are stripped and the password is sanitized.
                nextButton.setControlsEnabled(checkCodeValid && passwordValid && phoneValid);

                // Spaces are stripped only from the password, even when the change came from the
                // phone or code field; the warning row shows whenever this call removed a space.
                boolean hasSpace = trimSpaces(etPassword);

                llWarning.setVisibility(hasSpace ? View.VISIBLE : View.GONE);

                // Caps the password at 20 characters through InputUtils.sanitize, then recomputes
                // validity because sanitizing may have shortened it.
                formatInput(etPassword, 20);
                passwordValid = InputUtils.countChars(etPassword.getText().toString()) >= 8;
                nextButton.setControlsEnabled(checkCodeValid && passwordValid && phoneValid);
            }
            isChanged = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        private boolean trimSpaces(EditText editText) {
            String text = editText.getText().toString();
            boolean hasSpace = !TextUtils.isEmpty(text) && text.contains(" ");
            if (hasSpace) {
                isChanged = false;
                String result = text.replace(" ", "");
                // The cursor moves one step left of its old position, clamped to 0 and the new
                // length. Typing a space after "abcd" gives 5 - 1 = 4 in "abcd"; pasting "a b c"
                // gives 4, clamped to length 3.
                int selectionPosition = editText.getSelectionStart() - 1;
                editText.setText(result);
                if (selectionPosition > result.length()) {
                    selectionPosition = result.length();
                }
                editText.setSelection(selectionPosition >= 0 ? selectionPosition : 0);
            }

            return hasSpace;
        }

        private void formatInput(EditText editText, int maxLength) {
            String inputText = editText.getText().toString();
            String result = InputUtils.sanitize(inputText, maxLength);
            if (!inputText.equals(result)) {
                isChanged = false;
                // Uses the same one-step-left, clamped cursor placement as trimSpaces.
                int selectionPosition = editText.getSelectionStart() - 1;
                editText.setText(result);
                if (selectionPosition > result.length()) {
                    selectionPosition = result.length();
                }
                editText.setSelection(selectionPosition >= 0 ? selectionPosition : 0);
            }
        }
    };

    //验证码倒计时效果
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            LogUtils.info("RegisterFragment", "onTick: Thread = " + Thread.currentThread().getName());
            // tvGetCheck stays disabled from the SMS request until this point or until an SMS
            // failure.
            tvGetCheck.setEnabled(true);
            tvGetCheck.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.info("RegisterFragment", "onTick: Thread = " + Thread.currentThread().getName());
            // Integer division drops the fraction, so 59400 ms shows 59.
            tvGetCheck.setText(millisUntilFinished / 1000 + "s重新获取");
        }
    };

    /**
     * Wires the click handlers, registers the fragment as the activity's validator and attaches
     * inputWatcher; it must run after setupViews because the watcher and updateInputRules use
     * nextButton.
     */
    private void initListeners() {

        //重新获取验证码的点击回调
        tvGetCheck.setOnClickListener(v -> {
            hideKeyboard();
            requestSmsCode();
        });

        //《阅读并同意用户协议》的点击回调
        tvAgreeProtocol.setOnClickListener(v -> {
            ((UserActivity) getActivity()).showFragment("PROTOCOL_TAG", true);
        });

        //打开国家/地区的点击回调，用于读取国家/地区里的国家地区代号
        tvAreaCode.setOnClickListener(v -> {
            ((UserActivity) getActivity()).showAreaCodeFragment(area -> {
                // The chosen code is stored before updateInputRules, which decides the +86 rules
                // from this field.
                areaCode = area.getAreaCode();
                if (tvAreaCode != null) {
                    tvAreaCode.setText(area.getAreaCode());
                }
                updateInputRules();
            });
        });

        //下一步按钮的点击回调
        btnNext.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(getActivity());
            // doRegister runs 300 ms later on the main handler, after the keyboard has been asked
            // to hide.
            CoreApplication.getInstance().mainHandler.postDelayed(this::doRegister, 300);
        });

        ((UserActivity) getActivity()).setValidator(this);

        //对密码和手机号的长度设限
        etPassword.addTextChangedListener(inputWatcher);
        // One watcher serves all three fields, so a change in any of them revalidates all of them.
        etPhone.addTextChangedListener(inputWatcher);
        etCheck.addTextChangedListener(inputWatcher);
    }

    private void setupViews() {
        LogUtils.info("RegisterFragment", "initView: ");
        //进度条按钮初始化
        nextButton = new LoadingView2(
            getContext(), btnNext, tvNext, ivAnimCircle);
        // All three flags start false, so the button starts disabled.
        nextButton.setControlsEnabled(checkCodeValid && passwordValid && phoneValid);

        //显示/隐藏密码逻辑初始化
        PasswordUtil.bindPasswordToggle(etPassword, cbPsdSwitch);

        //国家地区代号初始化
        if (!TextUtils.isEmpty(areaCode)) {
            // A code kept in areaCode from an earlier view creation is written back to the view;
            // the field is then re-read from the view, so on first creation it takes the layout's
            // default text.
            tvAreaCode.setText(areaCode);
        }
        areaCode = tvAreaCode.getText().toString();

        updateInputRules();
    }

    private void updateInputRules() {
        if ("+86".equals(areaCode)) {
            // The 11-character filter is created once and reused; any other area code removes all
            // filters, leaving the phone field without a length limit.
            if (phoneFilter == null) {
                phoneFilter = new InputUtils.MaxLengthFilter(11);
            }
            etPhone.setFilters(new InputFilter[]{phoneFilter});
        } else {
            etPhone.setFilters(new InputFilter[]{});
        }
        // A new 6-character filter is set on the code field on every call.
        etCheck.setFilters(new InputFilter[]{new InputUtils.MaxLengthFilter(6)});

        // Phone validity is rechecked against the current text, so switching the area code updates
        // the button right away.
        String phoneNumber = etPhone.getText().toString();
        phoneValid = true;
        if ("+86".equals(areaCode)) {
            phoneValid = CommonUtils.isValidPhone(phoneNumber);
        }

        nextButton.setControlsEnabled(checkCodeValid && passwordValid && phoneValid);
    }

    /**
     * 检测输入的规则
     */
    private void doRegister() {
        // Loading starts before validation; each early return goes through resetAndShowError,
        // which stops it.
        nextButton.startLoading();

        // The area code is read from the view at submit time, not from the areaCode field.
        String areaCode = tvAreaCode.getText().toString();
        String phoneNumber = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        String check = etCheck.getText().toString();

        if ("+86".equals(areaCode)) {
            if (!CommonUtils.isValidPhone(phoneNumber)) {
                resetAndShowError(getContext().getResources().getString(R.string.user_msg_phone_type_error));
                return;
            }
        }

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            resetAndShowError(getContext().getResources().getString(R.string.user_msg_net_error));
            return;
        }

        // Taken just before sending, so the callbacks can pad their UI work to at least one
        // second.
        requestTime = System.currentTimeMillis();
        RegisterManager.getInstance().register(areaCode, password, phoneNumber, check);
        RegisterManager.getInstance().setCallback(new RegisterManager.RegisterCallback() {
            @Override
            public void onSuccess(User user) {
                fetchUserInfo(user);
                LogUtils.info("RegisterFragment", "onRegisterSuccess: ");
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.info("RegisterFragment", "onRegisterFail: 1");
                // The failure message waits for remainingDelay; the getContext null check drops it
                // if the fragment has been detached by then.
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (getContext() == null) {
                        return;
                    }

                    LogUtils.info("RegisterFragment", "onRegisterFail: 2");
                    resetAndShowError(msg);

                }, remainingDelay(requestTime));
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance().recordPageView("注册页");
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from touching tvGetCheck after destruction; the
            // cleared manager callbacks likewise stop calling back into this fragment.
            countDownTimer.cancel();
        }
        if (nextButton != null) {
            nextButton.stopLoading();
        }
        ((UserActivity) getActivity()).removeValidator(this);
        SmsCodeManager.getInstance().clearCallback();
        RegisterManager.getInstance().clearCallback();
        UserInfoLoader.getInstance().clearListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info("RegisterFragment", "onPause: ");

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("RegisterFragment", "onResume: isClearView = " + needClearInfo);
        if (needClearInfo) {
            // Clearing happens here instead of in markClearInfo, so the views are only touched
            // once the fragment is resumed.
            clearInputs();
            needClearInfo = false;
        }
    }

    private void clearInputs() {
        LogUtils.info("RegisterFragment", "clearInfo: ");
        // Each setText fires inputWatcher, which recomputes the flags; the button is then forced
        // off.
        etPhone.setText("");
        etPassword.setText("");
        etCheck.setText("");
        tvGetCheck.setEnabled(true);
        nextButton.setControlsEnabled(false);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using each of the three fields' window tokens.
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etCheck.getWindowToken(), 0);
    }

    private void trackPageStart() {
        StatisticsManager.getInstance().recordAction("注册页");
    }

    private void requestSmsCode() {
        String phoneNumber = etPhone.getText().toString();
        String areaCode = tvAreaCode.getText().toString();
        // Uses the same +86 and network checks as doRegister, but reports errors without touching
        // the loading button.
        if ("+86".equals(areaCode)) {
            if (!CommonUtils.isValidPhone(phoneNumber)) {
                showError(getContext().getResources().getString(R.string.user_msg_phone_type_error));
                return;
            }
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showError(getContext().getResources().getString(R.string.user_msg_net_error));


            return;
        }

        // Disabled at once to block repeat taps; it is re-enabled by the countdown's onFinish or
        // on failure.
        tvGetCheck.setEnabled(false);

        SmsCodeManager.getInstance().sendSmsCode(areaCode, phoneNumber, "register");

        SmsCodeManager.getInstance().setCallback(new SmsCodeManager.SmsCallback() {
            @Override
            public void onSuccess() {
                // The countdown starts only after the send is reported successful, posted on the
                // main handler.
                CoreApplication.getInstance().mainHandler.post(() -> {
                    countDownTimer.start();
                    ToastUtils.show(getContext(), "验证码发送成功！");
                });
            }


            @Override
            public void onFailure(String e) {
                CoreApplication.getInstance().mainHandler.post(() -> {
                    tvGetCheck.setEnabled(true);
                    showError(e);
                });
            }
        });
    }

    public void markClearInfo() {
        LogUtils.info("RegisterFragment", "setClearInfo: ");
        this.needClearInfo = true;
    }

    private void resetAndShowError(String error) {
        // Stops the loading state before the dialog, so the button is usable again.
        nextButton.stopLoading();
        showError(error);
    }

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_fragment_register, container, false);
        setRootView(v);
        ButterKnife.bind(this, v);
        trackPageStart();
        setupViews();
        initListeners();
    }

    /**
     * 查询用户信息
     */
    private void fetchUserInfo(User user) {
        // A null user fails at once, without the one-second padding.
        if (user == null) {
            resetAndShowError("数据异常");
            return;
        }
        UserInfoLoader.getInstance().setListener(new UserInfoLoader.LoadCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LogUtils.info("RegisterFragment", "onGetInfoSuccess: ");
                // After remainingDelay, the posted work stores the user and info, reports first
                // login and the success event, stops loading, and shows the PERFECT_TAG fragment,
                // skipping that switch if the activity is gone.
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (getContext() == null) {
                        return;
                    }

                    UserManager.getInstance().setUserData(user, userInfo);

                    //激活第三方
                    FirstOpenAppStaManager.firstLogin(CoreApplication.getInstance(), "art_camera_android", ChannelUtils.getChannel(CoreApplication.getInstance()),
                        "0", CommonUtils.getDeviceId(getContext()),
                        user.getUserId(), null);
                    StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_注册成功));

                    nextButton.stopLoading();
                    if (getActivity() == null) {
                        return;
                    }
                    ((UserActivity) getActivity()).showFragment("PERFECT_TAG", true);
                }, remainingDelay(requestTime));
                // Runs at once in the callback, before the delayed block above.
                trackSignUp(userInfo);
            }

            @Override
            public void onFailure(int s, String e) {
                LogUtils.error("RegisterFragment", "onGetInfoFail: e = " + e);
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (getContext() == null) {
                        return;
                    }

                    resetAndShowError(e);

                }, remainingDelay(requestTime));
            }
        });

        // The listener is set before the fetch starts, so the result has a receiver.
        UserInfoLoader.getInstance().fetchUserInfo(user.getUserId(), user.getAccessToken(), user.getRefreshToken());
    }

    /**
     * 保存用户信息并上报注册统计
     */
    public void trackSignUp(UserInfo userInfo) {

        // A null info skips both the info refresh and the signUp event.
        if (userInfo == null) {
            return;
        }
        UserManager.getInstance().refreshInfo(userInfo, 0L);
        try {
            JSONObject properties = new JSONObject();
            // The phone number is read from etPhone at the time this runs.
            properties.put("phone", etPhone.getText().toString());
            StatisticsManager.getInstance().onJsonEvent("signUp", properties);
        } catch (JSONException e) {
            LogUtils.error("RegisterFragment", "trackSignUp: ");
        }
    }

    /**
     * Returns how long to wait so that at least 1000 ms have passed since requestTime: 350 ms
     * elapsed gives 650, and 1000 ms or more gives 0.
     */
    private long remainingDelay(long requestTime) {
        long delay = 0L;
        long currentTime = System.currentTimeMillis();
        long realDelay = currentTime - requestTime;
        if (realDelay < 1000) {
            delay = 1000 - realDelay;
        }
        return delay;
    }

    /**
     * 做错误提示的回调
     *
     * @param error 错误信息
     */
    public void showError(String error) {
        ((UserActivity) getActivity()).showMessageDialog(error);
    }

    @Override
    public boolean isValid() {
        StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_注册页返回));
        return false;
    }
}
