/*
 * Collects an area code, phone number and SMS check code for binding a phone. The area code comes
 * from the area code fragment and is kept in areaCode, so a rebuilt view shows it again. The
 * confirm button is enabled only while both text fields are non-empty. The get-code action checks
 * the number, sends it through SmsCodeManager and, on success, starts a 60 second countdown on the
 * button. Confirm hides the keyboard and runs validateInput 300 ms later.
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
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.SmsCodeManager;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.KeyboardUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;
import com.elnenor.frame.util.ValidateUtils;

import frame.toast.ToastUtils;
import frame.view.pingfang.EditViewMedium;
import frame.view.pingfang.TextViewHeavy;
import frame.view.pingfang.TextViewMedium;

public class BindPhoneFragment extends FrameFragment {
    @BindView(R.id.rl_area_code)
    RelativeLayout rlAreaCode;
    @BindView(R.id.tv_area_code)
    TextViewMedium tvAreaCode;
    @BindView(R.id.et_phone)
    EditViewMedium etPhone;
    @BindView(R.id.et_check)
    EditViewMedium etCheck;
    @BindView(R.id.tv_get_check)
    TextViewHeavy tvGetCheck;
    @BindView(R.id.btn_confirm)
    TextViewMedium btnConfirm;
    @BindView(R.id.tv_agree_protocol)
    TextViewHeavy tvAgreeProtocol;

    private String areaCode;
    private boolean phoneFilled;
    private boolean checkFilled;

    /**
     * Reads both fields on every change rather than the edited one, so editing either field
     * updates the confirm state correctly.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phoneFilled = !TextUtils.isEmpty(etPhone.getText().toString());
            checkFilled = !TextUtils.isEmpty(etCheck.getText().toString());
            btnConfirm.setEnabled(phoneFilled && checkFilled);
        }
    };

    /**
     * Counts down 60 seconds in 1 second ticks. The label shows whole seconds left, for example
     * 45500 ms gives 45, and the button is enabled again when the count ends.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.log("RegisterFragment", "onTick: Thread = " + Thread.currentThread().getName());
            tvGetCheck.setText(millisUntilFinished / 1000 + "s重新获取");
        }

        @Override
        public void onFinish() {
            LogUtils.log("RegisterFragment", "onTick: Thread = " + Thread.currentThread().getName());
            tvGetCheck.setEnabled(true);
            tvGetCheck.setText("重新获取");
        }
    };

    private void initListener() {
        tvGetCheck.setOnClickListener(v -> {
            hideKeyboard();
            sendCheckCode();
        });
        tvAgreeProtocol.setOnClickListener(v -> ((UserActivity) getActivity()).showFragment("PROTOCOL_TAG", true));
        tvAreaCode.setOnClickListener(
                v -> ((UserActivity) getActivity()).showAreaCodeFragment(area -> {
                    areaCode = area.getAreaCode();
                    if (null != tvAreaCode) {
                        tvAreaCode.setText(area.getAreaCode());
                    }
                })
        );
        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(getActivity());
            // validateInput runs on the main handler 300 ms after the keyboard hide request.
            CoreApplication.getInstance().mainHandler.postDelayed(this::validateInput, 300);
        });
        btnConfirm.addTextChangedListener(inputWatcher);
        etPhone.addTextChangedListener(inputWatcher);
        etCheck.addTextChangedListener(inputWatcher);
    }

    private void initView() {
        // Restores the enabled state and the chosen area code when the view is created again.
        btnConfirm.setEnabled(phoneFilled && checkFilled);
        if (!TextUtils.isEmpty(areaCode)) {
            tvAreaCode.setText(areaCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from reaching views after the fragment is destroyed.
        if (null != countDownTimer) countDownTimer.cancel();
    }

    private void sendCheckCode() {
        String phone = etPhone.getText().toString();
        String area = tvAreaCode.getText().toString();
        // Only "+86" numbers are format-checked; numbers for other areas go straight to the
        // network check.
        if ("+86".equals(area)) {
            if (!ValidateUtils.isPhoneNumber(phone)) {
                showMessage(getContext().getResources().getString(R.string.user_msg_phone_type_error));
                return;
            }
        }
        if (!NetworkUtils.isConnected(getContext())) {
            showMessage(getContext().getResources().getString(R.string.user_msg_net_error));
            return;
        }
        // The button stays disabled until the send fails or the countdown ends.
        tvGetCheck.setEnabled(false);
        SmsCodeManager.getInstance().sendSmsCode(area, phone, "register");
        SmsCodeManager.getInstance().setCallback(new SmsCodeManager.SmsCallback() {
            @Override
            public void onSuccess() {
                // Results are posted to the main handler so the timer and the toast are handled on
                // the UI thread.
                CoreApplication.getInstance().mainHandler.post(() -> {
                    countDownTimer.start();
                    ToastUtils.show(getContext(), "验证码发送成功！");
                });
            }

            @Override
            public void onFailure(String message) {
                CoreApplication.getInstance().mainHandler.post(() -> {
                    showMessage(message);
                    tvGetCheck.setEnabled(true);
                });
            }
        });
    }

    /**
     * Applies the same "+86" format check and connectivity check as sendCheckCode and reports the
     * first one that fails as a dialog.
     */
    private void validateInput() {
        String area = tvAreaCode.getText().toString();
        String phone = etPhone.getText().toString();
        String code = etCheck.getText().toString();
        if ("+86".equals(area)) {
            if (!ValidateUtils.isPhoneNumber(phone)) {
                showMessage(getContext().getResources().getString(R.string.user_msg_phone_type_error));
                return;
            }
        }
        if (!NetworkUtils.isConnected(getContext())) {
            showMessage(getContext().getResources().getString(R.string.user_msg_net_error));
            return;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etCheck.getWindowToken(), 0);
    }

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment_bind_phone, container, false);
        setRootView(view);
        ButterKnife.bind(this, view);
        initView();
        initListener();
    }

    /**
     * Assumes the host is a UserActivity, which shows the text in its message dialog.
     */
    public void showMessage(String message) {
        ((UserActivity) getActivity()).showMessageDialog(message);
    }
}
