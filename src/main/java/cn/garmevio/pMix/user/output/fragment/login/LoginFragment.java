/*
 * Runs the phone-and-password login screen. A text watcher on both fields keeps phoneValid and
 * passwordValid current and enables the login button only when both pass. A login tap goes to
 * LoginManager. On success UserInfoLoader fetches the profile, UserManager stores user and
 * profile, a waiting status callback is notified once, and the activity finishes. Failures at
 * either step show a dialog, no sooner than one second after the request began. The fragment also
 * registers with UserActivity as a Validator and can be told to clear its inputs on the next
 * resume.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.garmevio.pMix.ui.LoadingView2;
import cn.garmevio.pMix.ui.TjAssist;
import cn.garmevio.pMix.account.LoginManager;
import cn.garmevio.pMix.account.UserInfoLoader;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.callback2.Validator;
import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.KeyboardUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;
import com.elnenor.frame.util.PasswordUtil;
import com.elnenor.frame.util.PhoneUtils;

import frame.util.InputUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends FrameFragment implements Validator {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.cb_psd_switch)
    CheckBox cbPsdSwitch;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;
    @BindView(R.id.ll_warning)
    LinearLayout llWarning;
    @BindView(R.id.btn_login)
    RelativeLayout btnLogin;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.iv_anim_circle)
    ImageView ivAnimCircle;

    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forget_psw)
    TextView tvForgetPsw;

    /**
     * Mirrors tvAreaCode's text; "+86" switches on the phone check and the 11-character filter.
     */
    private String areaCode;
    private LoadingView2 buttonStateHelper;
    private boolean phoneValid;
    private boolean passwordValid;
    private long requestStartTime;  // 记录请求开始时间
    /**
     * Set by markClearOnResume and consumed by the next onResume.
     */
    private boolean needClearOnResume = false;
    private InputUtils.MaxLengthFilter phoneFilter;

    @Override
    protected void createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.user_fragment_login, viewGroup, false);
        setRootView(rootView);
        LogUtils.info("LoginFragment", "onBaseCreateView: ");
        ButterKnife.bind(this, rootView);
        // Page tracking runs before the views are set up: it records the login-page action and
        // calls switchIndex(0) on TjAssist.
        initPageTracking();
        initViews();
        setListeners();
    }

    private void initPageTracking(){
        StatisticsManager.getInstance().recordAction("登录页");
        TjAssist.getInstance().switchIndex(0);
    }

    private void initViews() {
        buttonStateHelper = new LoadingView2(getContext(),
                btnLogin, tvLogin, ivAnimCircle);
        buttonStateHelper.setControlsEnabled(passwordValid && phoneValid);  // 初始状态不可用
        PasswordUtil.bindPasswordToggle(etPassword, cbPsdSwitch);
        // A non-empty areaCode kept from an earlier view is restored into the label, then the
        // field is re-read from the label so both agree.
        if (!TextUtils.isEmpty(areaCode)) {
            tvAreaCode.setText(areaCode);
        }
        areaCode = tvAreaCode.getText().toString();
        refreshConfirmState();
    }

    /**
     * Wires the links and buttons and registers this fragment as a Validator with UserActivity,
     * which onDestroy undoes. It also attaches one watcher to both input fields.
     */
    private void setListeners() {
        // The register and forget-password links ask UserActivity for fragments by tag, passing
        // true.
        tvRegister.setOnClickListener(view -> {
            ((UserActivity) getActivity()).showFragment("REGISTER_TAG", true);
        });
        tvForgetPsw.setOnClickListener(view -> {

            ((UserActivity) getActivity()).showFragment("FORGET_TAG", true);
        });

        tvAreaCode.setOnClickListener(view -> {

            ((UserActivity) getActivity()).showAreaCodeFragment(areaBean -> {
                areaCode = areaBean.getAreaCode();
                if (tvAreaCode != null) {
                    tvAreaCode.setText(areaBean.getAreaCode());
                }
                refreshConfirmState();
            });
        });

        btnLogin.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(getActivity());
            // Waits 300 ms after hiding the keyboard and skips the login if the fragment has lost
            // its context by then.
            CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                if (getContext() == null) return;
                doLogin();
            }, 300);
        });

        ((UserActivity) getActivity()).addValidator(this);
        etPassword.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
    }

    /**
     * Reapplies or removes the 11-character phone filter for the current area code, then
     * recomputes both flags from the current text. Example: with a code other than +86, phoneValid
     * is true for any text, so only the password weight decides the button.
     */
    private void refreshConfirmState() {
        if ("+86".equals(areaCode)) {
            if (phoneFilter == null) {
                phoneFilter = new InputUtils.MaxLengthFilter(11);
            }
            etPhone.setFilters(new android.text.InputFilter[]{phoneFilter});
        } else {
            etPhone.setFilters(new android.text.InputFilter[0]);
        }

        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        passwordValid = InputUtils.getCharWeight(password) >= 8;
        phoneValid = true;
        if ("+86".equals(areaCode)) {
            phoneValid = PhoneUtils.isValidPhone(phone);
        }

        buttonStateHelper.setControlsEnabled(passwordValid && phoneValid);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("RegisterFragment", "onResume: isClearView = " + needClearOnResume);
        if (needClearOnResume) {
            clearInputs();
            needClearOnResume = false; // 重置标记
        }
    }

    private void clearInputs() {
        LogUtils.info("LoginFragment", "clearInfo: ");
        // Each setText runs the text watcher on the emptied fields before the button is disabled.
        etPhone.setText("");
        etPassword.setText("");
        buttonStateHelper.setControlsEnabled(false);// 清除后禁用按钮
    }

    /**
     * 由外部调用标记需要清除输入
     */
    public void markClearOnResume() {
        LogUtils.info("LoginFragment", "setClearInfo: ");
        needClearOnResume = true;
    }

    /**
     * Checks only the network here; phone and password rely on the watcher having enabled the
     * button. The callback is installed before login is called, and the start time is taken right
     * after loading begins.
     */
    private void doLogin() {
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        String areaCode = tvAreaCode.getText().toString();
        if (!NetworkUtils.isAvailable(getContext())) {
            showMessage(getContext().getResources().getString(R.string.user_msg_net_error));
            return;
        }

        buttonStateHelper.startLoading();
        LogUtils.info("LoginFragment", "bindUser: ");
        requestStartTime = System.currentTimeMillis();
        LoginManager.getInstance().setCallback(new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(User user) {
                loadUserInfo(user);
                LogUtils.info("LoginFragment", "update onGetInfoSuccess: ");
            }

            @Override
            public void onFailure(String message) {
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (getContext() == null) return;
                    onLoginFail(message);
                }, getRemainingDelay(requestStartTime));
            }
        });

        LoginManager.getInstance().login(areaCode, phone, password);
    }

    private void loadUserInfo(User user) {
        // A null user fails at once instead of going through the delayed post.
        if (user == null) {
            onLoginFail("数据异常");
            return;
        }
        UserInfoLoader.getInstance().setListener(new UserInfoLoader.LoadCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LogUtils.info("UserManager", "onGetInfoSuccess: userInfo = " + userInfo);
                // UI completion is held to the one-second minimum, but saveUserInfo below runs at
                // once. The profile refresh and login event therefore happen even if the delayed
                // block later returns early for lack of a context.
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (getContext() == null) return;
                    UserManager.getInstance().setUserData(user,
                            userInfo);
                    StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_登录成功));
                    buttonStateHelper.stopLoading();
                    // Notifies the waiting login-state listener once, then passes null to
                    // setStatusCallback.
                    Validator loginStateListener = UserManager.getInstance().getStatusCallback();
                    if (loginStateListener != null) {
                        loginStateListener.isValid();
                        UserManager.getInstance().setStatusCallback(null);
                    }
                    if (getActivity() == null) return;
                    getActivity().finish();
                }, getRemainingDelay(requestStartTime));
                saveUserInfo(userInfo);

            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.error("UserManager", "onGetInfoFail: e = " + message);
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (getContext() == null) return;
                    onLoginFail(message);
                }, getRemainingDelay(requestStartTime));
            }
        });
        // The listener is installed first, then the fetch uses the id and both tokens from the
        // login result.
        UserInfoLoader.getInstance().fetchUserInfo(user.getUserId(), user.getAccessToken(), user.getRefreshToken());
    }

    /**
     * Ignores a null profile. Otherwise it passes the profile with 0L to refreshInfo and records a
     * "login" JSON event whose login_type is the phone-number label.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) return;
        UserManager.getInstance().refreshInfo(userInfo, 0L);
        try {
            JSONObject json = new JSONObject();
            json.put("login_type", "手机号");
            StatisticsManager.getInstance().onJsonEvent("login", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same minimum-display rule as in ForgetFragment. Example: 250 ms elapsed returns 750, and
     * anything from 1000 ms up returns 0.
     */
    private long getRemainingDelay(long requestStartTime) {
        long loadingTime = System.currentTimeMillis() - requestStartTime;
        if (loadingTime < 1000L) {
            return 1000L - loadingTime;
        }
        return 0;
    }

    private void onLoginFail(String message) {
        // 登录失败处理
        buttonStateHelper.stopLoading();
        showMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("LoginFragment", "onDestroy: ");
        StatisticsManager.getInstance().recordPageView("登录页");
        LoginManager.getInstance().clearCallback();
        UserInfoLoader.getInstance().clearListener();
        ((UserActivity) getActivity()).removeValidator(this);
        if (buttonStateHelper != null) {
            buttonStateHelper.stopLoading();
        }
    }

    public void showMessage(String msg) {
        ((UserActivity) getActivity()).showMessageDialog(msg);
    }

    /**
     * Validator hook registered with UserActivity: each call records the register/login back
     * statistics event and returns false.
     */
    @Override
    public boolean isValid() {
        StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_返回));
        return false;
    }


    /**
     * Watches only the phone and password fields. ignoreChange is false only during the setText
     * inside removeSpaces or limitText; the nested callback skips the checks and resets the flag.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        boolean ignoreChange = true;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (ignoreChange) {

                // Spaces are removed before the 20-character cap, and the warning shows only for
                // an edit that contained spaces.
                boolean hasSpaces = removeSpaces(etPassword);
                llWarning.setVisibility(hasSpaces ? View.VISIBLE : View.GONE);
                limitText(etPassword, 20);

                String phone = etPhone.getText().toString();
                String password = etPassword.getText().toString();
                // The password passes when InputUtils.getCharWeight is 8 or more; the phone is
                // checked only for +86.
                passwordValid = InputUtils.getCharWeight(password) >= 8;
                phoneValid = true;
                if ("+86".equals(areaCode)) {
                    phoneValid = PhoneUtils.isValidPhone(phone);
                }
                buttonStateHelper.setControlsEnabled(passwordValid && phoneValid);
            }
            ignoreChange = true;
        }


        private boolean removeSpaces(EditText editText) {
            String original = editText.getText().toString();
            boolean hasSpaces = !TextUtils.isEmpty(original) && original.contains(" ");

            if (hasSpaces) {
                ignoreChange = false;
                String filtered = original.replace(" ", "");
                // Example: with "ab cd" and the caret after "d" at 5, the text becomes "abcd" and
                // the caret moves to 4.
                int cursor = editText.getSelectionStart() - 1;

                editText.setText(filtered);
                // 安全设置光标位置
                cursor = (cursor > filtered.length()) ? filtered.length() : cursor;
                editText.setSelection(cursor >= 0 ? cursor : 0);
            }
            return hasSpaces;
        }

        private void limitText(EditText editText, int maxLength) {

            String original = editText.getText().toString();
            // Text is rewritten only when filterText changes it, and the caret follows the same
            // one-back rule.
            String filtered = InputUtils.filterText(original, maxLength);

            if (!original.equals(filtered)) {
                ignoreChange = false;
                int cursor = editText.getSelectionStart() - 1;

                editText.setText(filtered);
                // 安全设置光标位置
                cursor = (cursor > filtered.length()) ? filtered.length() : cursor;
                editText.setSelection(cursor >= 0 ? cursor : 0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


}
