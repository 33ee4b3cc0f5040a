/*
 * Runs the password-reset screen. The user picks an area code and enters a phone number, an SMS
 * code and a new password, and the confirm button is enabled only while all three pass their
 * checks. One TextWatcher shared by the three fields recomputes the phoneValid, codeValid and
 * passwordValid flags on each edit. refreshConfirmState redoes the phone check and the +86 length
 * filter after an area-code change. The get-code link sends the SMS through SmsCodeManager and
 * starts a 60-second countdown. Confirm calls ForgetPwdManager and shows its result no sooner than
 * one second after the request began.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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
import cn.garmevio.pMix.ui.LoadingView2;
import cn.garmevio.pMix.account.ForgetPwdManager;
import cn.garmevio.pMix.account.SmsCodeManager;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.KeyboardUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;
import com.elnenor.frame.util.PasswordUtil;
import com.elnenor.frame.util.PhoneUtils;

import frame.toast.ToastUtils;
import frame.util.InputUtils;

public class ForgetFragment extends FrameFragment {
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
    @BindView(R.id.et_check)
    EditText etCheck;
    @BindView(R.id.tv_get_check)
    TextView tvGetCheck;
    @BindView(R.id.btn_confirm)
    RelativeLayout btnConfirm;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.iv_anim_circle)
    ImageView ivAnimCircle;

    /**
     * Chosen area code, kept in step with tvAreaCode's text and compared to "+86" to decide
     * whether the phone number is checked and length-limited.
     */
    private String areaCode;
    /**
     * Validity flags written by the text watcher; phoneValid is also written by
     * refreshConfirmState. The confirm button is enabled only when all three are true.
     */
    private boolean phoneValid;
    private boolean passwordValid;
    private boolean codeValid;
    private LoadingView2 buttonStateHelper;
    /**
     * Created on the first +86 selection and reused each later time +86 is chosen.
     */
    private InputUtils.MaxLengthFilter phoneFilter;

    /**
     * Time the reset request began, passed to getRemainingDelay so results wait until at least one
     * second has passed.
     */
    private long requestStartTime;
    /**
     * True from a successful code send until the countdown finishes. While it is true, a failed
     * reset leaves the get-code link disabled.
     */
    private boolean codeTimerRunning;
    @Override
    protected void createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.user_fragment_forget, viewGroup, false);
        setRootView(rootView);
        // Views must be bound before initViews and setListeners, because both use the bound
        // fields.
        ButterKnife.bind(this, rootView);
        initViews();
        setListeners();
    }

    private void setListeners() {
        // Hides the keyboard, then validates and sends the code. sendCheckCode disables this link
        // itself before the request.
        tvGetCheck.setOnClickListener(v -> {
            hideKeyboard();
            sendCheckCode();
        });
        tvAreaCode.setOnClickListener(view -> {
            ((UserActivity) getActivity()).showAreaCodeFragment(areaBean -> {
                areaCode = areaBean.getAreaCode();
                if (tvAreaCode != null) {
                    tvAreaCode.setText(areaBean.getAreaCode());
                    refreshConfirmState();
                }
            });
        });

        // Hides the keyboard, then waits 300 ms on the main handler before resetPassword runs.
        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(getActivity());
            CoreApplication.getInstance().mainHandler.postDelayed(() -> resetPassword(), 300);
        });

        // The same watcher is attached to all three fields, so an edit in any one of them
        // revalidates all three.
        etPassword.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
        etCheck.addTextChangedListener(textWatcher);
    }

    private void initViews() {
        buttonStateHelper = new LoadingView2(getContext(),
                btnConfirm, tvConfirm, ivAnimCircle);
        buttonStateHelper.setControlsEnabled(codeValid && passwordValid && phoneValid);  // 初始状态不可用
        PasswordUtil.bindPasswordToggle(etPassword,cbPsdSwitch);
        // A non-empty areaCode still held by the fragment is restored into the label. The field is
        // then re-read from the label so both agree, whatever text the layout started with.
        if (!TextUtils.isEmpty(areaCode)) {
            tvAreaCode.setText(areaCode);
        }
        areaCode = tvAreaCode.getText().toString();
        refreshConfirmState();
    }

    /**
     * Reapplies the phone length rule for the current area code and rechecks only the phone;
     * codeValid and passwordValid keep whatever values the watcher last set. Example: switching
     * from +86 to another code drops the 11-character filter and makes phoneValid true for any
     * text, so the button enables if the code and password were already valid.
     */
    private void refreshConfirmState() {
        if ("+86".equals(areaCode)) {
            if (phoneFilter == null) {
                phoneFilter = new InputUtils.MaxLengthFilter(11);
            }
            etPhone.setFilters(new android.text.InputFilter[]{phoneFilter});
        } else {
            // Setting an empty filter array removes the 11-character cap for other area codes.
            etPhone.setFilters(new android.text.InputFilter[0]);
        }

        String phone = etPhone.getText().toString();
        phoneValid = true;
        if ("+86".equals(areaCode)){
            phoneValid = PhoneUtils.isValidPhone(phone);
        }

        buttonStateHelper.setControlsEnabled(phoneValid && codeValid && passwordValid);
    }

    /**
     * Re-reads the phone and area code from the views instead of using the stored flags. It shows
     * a dialog and stops on a bad +86 number or no network. Otherwise it disables the link so it
     * cannot be tapped again while the request is pending.
     */
    private void sendCheckCode() {
        String phone = etPhone.getText().toString();
        String areaCode = tvAreaCode.getText().toString();
        boolean phoneValid = true;
        if ("+86".equals(areaCode)) {
            phoneValid = PhoneUtils.isValidPhone(phone);
        }
        if (!phoneValid) {
            showMessage(getContext().getResources().getString(R.string.user_msg_phone_type_error));
            return;
        }
        if (!NetworkUtils.isAvailable(getContext())) {
            showMessage(getContext().getResources().getString(R.string.user_msg_net_error));
            return;
        }
        tvGetCheck.setEnabled(false);
        SmsCodeManager.getInstance().sendSmsCode(areaCode, phone, "find");

        // The callback is held by the SmsCodeManager singleton until onDestroy clears it. Both
        // branches post to the main handler before touching any view.
        SmsCodeManager.getInstance().setCallback(new SmsCodeManager.SmsCallback() {
            @Override
            public void onSuccess() {
                CoreApplication.getInstance().mainHandler.post(() -> {
                    ToastUtils.show(getContext(), "验证码发送成功！");
                    codeTimerRunning = true;
                    codeTimer.start();
                });
            }

            @Override
            public void onFailure(String error) {
                CoreApplication.getInstance().mainHandler.post(() -> {
                    if (getContext() == null) return;
                    tvGetCheck.setEnabled(true);
                    showMessage(error);
                });

            }
        });
    }

    /**
     * Rechecks only the phone and the network. The password and code are sent as typed, so their
     * checks rest on the watcher having enabled the button.
     */
    private void resetPassword() {
        String areaCode = tvAreaCode.getText().toString();
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        String checkCode = etCheck.getText().toString();
        boolean phoneValid = true;
        if ("+86".equals(areaCode)) {
            phoneValid = PhoneUtils.isValidPhone(phone);
        }
        if (!phoneValid) {
            showMessage(getContext().getResources().getString(R.string.user_msg_phone_type_error));
            return;
        }
        if (!NetworkUtils.isAvailable(getContext())) {
            showMessage(getContext().getResources().getString(R.string.user_msg_net_error));
            return;
        }
        // The start time is stored before loading begins so that both callbacks can work out the
        // remaining display delay.
        requestStartTime = System.currentTimeMillis();
        buttonStateHelper.startLoading();
        ForgetPwdManager.getInstance().resetPassword(areaCode, phone, password, checkCode);
        ForgetPwdManager.getInstance().setCallback(new ForgetPwdManager.ForgetPwdCallback() {
            @Override
            public void onSuccess() {
                // Result handling waits until one second has passed since the request began, and
                // it does nothing if the fragment has lost its context by then.
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (getContext() == null) return;
                    buttonStateHelper.stopLoading();
                    onForgetSuccess();
                }, getRemainingDelay(requestStartTime));
            }

            @Override
            public void onFailure(String error) {
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (getContext() == null) return;
                    buttonStateHelper.stopLoading();
                    showMessage(error);
                    // Re-enables the get-code link only when no countdown is running; otherwise
                    // the timer's onFinish re-enables it.
                    if (!codeTimerRunning) tvGetCheck.setEnabled(true);
                }, getRemainingDelay(requestStartTime));
            }
        });
    }

    private void onForgetSuccess() {
        LogUtils.info("ForgetFragment", "forgetSuccess: ");
        // 显示成功消息
        ToastUtils.show(getContext(), "修改成功");
        ((UserActivity) getActivity()).handleBack();
    }

    private void hideKeyboard() {
        // Hides the soft keyboard using each field's window token in turn.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etCheck.getWindowToken(), 0);
    }

    /**
     * Counts down 60 seconds in one-second ticks. onTick shows the whole seconds left before the
     * retry text, so 42500 ms remaining shows as 42s. onFinish clears codeTimerRunning, re-enables
     * the link and shows the retry text alone.
     */
    private CountDownTimer codeTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onFinish() {
            codeTimerRunning = false;
            tvGetCheck.setEnabled(true);
            tvGetCheck.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCheck.setText(millisUntilFinished / 1000 + "s" + "重新获取");
        }
    };

    /**
     * ignoreChange is false only while removeSpaces or limitText rewrite the password. The setText
     * they call fires onTextChanged again, and that nested call skips the work and sets the flag
     * back to true.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        boolean ignoreChange = true;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (ignoreChange) {

                // Spaces are stripped before the length cap. The warning stays visible only for an
                // edit in which spaces were found, and the next clean edit hides it.
                boolean hasSpaces = removeSpaces(etPassword);
                llWarning.setVisibility(hasSpaces ? View.VISIBLE : View.GONE);
                // Caps the password through InputUtils.filterText with a limit of 20.
                limitText(etPassword, 20);

                String phone = etPhone.getText().toString();
                String checkCode = etCheck.getText().toString();
                String password = etPassword.getText().toString();
                // Thresholds apply to InputUtils.getCharWeight, not to String.length: a password
                // needs weight 8 or more and a code needs 6 or more.
                passwordValid = InputUtils.getCharWeight(password) >= 8;
                codeValid = InputUtils.getCharWeight(checkCode) >= 6;
                phoneValid = true;
                if ("+86".equals(areaCode)) {
                    phoneValid = PhoneUtils.isValidPhone(phone);
                }
                buttonStateHelper.setControlsEnabled(codeValid && passwordValid && phoneValid);
            }
            ignoreChange = true;
        }

        private boolean removeSpaces(EditText editText) {
            String original = editText.getText().toString();
            boolean hasSpaces = !TextUtils.isEmpty(original) && original.contains(" ");

            if (hasSpaces) {
                ignoreChange = false;
                String filtered = original.replace(" ", "");
                // The new caret is one before the old one, clamped between 0 and the filtered
                // length. Example: typing a space after "abc" leaves the caret at 4, then the text
                // becomes "abc" and the caret goes to 3.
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
            // When filterText returns the same text, nothing is rewritten and the caret is left
            // where it is.
            String filtered = InputUtils.filterText(original, maxLength);

            if (!original.equals(filtered)) {
                ignoreChange = false;
                // Uses the same caret rule as removeSpaces: one place back from where it was,
                // clamped to the new text.
                int cursor = editText.getSelectionStart() - 1;

                editText.setText(filtered);
                // 安全设置光标位置
                cursor = (cursor > filtered.length()) ? filtered.length() : cursor;
                editText.setSelection(cursor >= 0 ? cursor : 0);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Returns how long to wait so that results appear at least one second after the request began.
     * Example: 300 ms elapsed gives 700, and 1500 ms elapsed gives 0.
     */
    private long getRemainingDelay(long requestStartTime) {
        long loadingTime = System.currentTimeMillis() - requestStartTime;
        if (loadingTime < 1000L) {
            return 1000L - loadingTime;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and clears both singleton callbacks, so neither the timer nor a
        // late response keeps a reference to this fragment after destruction.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        buttonStateHelper.stopLoading();
        SmsCodeManager.getInstance().clearCallback();
        ForgetPwdManager.getInstance().clearCallback();
    }

    /**
     * Casts the host activity to UserActivity and shows msg in its message dialog.
     */
    public void showMessage(String msg) {
        ((UserActivity) getActivity()).showMessageDialog(msg);
    }


}
