/*
 * Collects a withdrawal account, which must be an email or mobile number, and a holder name,
 * checks them, and posts a bind request built from them. onActivityCreated finds the views, then
 * loadData parses the host WalletActivity's user id, then the listeners are attached. onResume
 * calls loadData again, so the id is re-parsed and focus restored each time the page returns. Both
 * fields use the same watcher logic, which enables the submit button only while neither field is
 * empty. submit validates the input, then requestBindAccount sends the request while showLoading
 * spins an indicator until a callback shows the success dialog, the failure dialog or a toast.
 */
package com.elnenor.missionhall.ui.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.MHStatisticEvent;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.record_wallet.CreateAccountJson;
import com.elnenor.missionhall.model.wallet.VerificationCodeBean;
import com.elnenor.missionhall.ui.dialog.BindFailDialog;
import com.elnenor.missionhall.ui.dialog.BindSuccessDialog;
import com.elnenor.missionhall.ui.dialog.ErrorDialog;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.RegularUtils;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于做绑定资料填写
 */
public class AccountEditCreateFragment extends HallBaseFragment {
    /**
     * Used as the log tag when requestBindAccount logs the request object.
     */
    public static final String TAG = AccountEditCreateFragment.class.getSimpleName();
    private EditText accountEdit;
    private EditText nameEdit;
    private Button submitButton;
    private ImageView loadingView;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Stays 0 until loadData parses the host's user id. A failed parse keeps the previous value
     * and blocks submitting until a later parse succeeds.
     */
    private int userId;
    /**
     * Written by every loadData call from that call's own parse, and read only by submit.
     */
    private boolean userIdParsed;
    /**
     * Goes into both the map passed to UrlEncryption.getUrl and the CreateAccountJson body, so
     * both carry the same value.
     */
    private String withdrawType = "ALIPAY";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bind_layout, container, false);
        return rootView;
    }

    /**
     * initViews must run first, because loadData calls requestFocus and setText on views that
     * initViews looks up, and initListeners attaches to those same views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        initListeners();
    }

    @Override
    protected void initViews() {
        accountEdit = (EditText) rootView.findViewById(R.id.et_alipay_account);
        nameEdit = (EditText) rootView.findViewById(R.id.et_username);
        submitButton = (Button) rootView.findViewById(R.id.bt_submit);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        titleView = (TextView) rootView.findViewById(R.id.hall_toolbar_title);
        backButton = (ImageView) rootView.findViewById(R.id.hall_toolbar_back);
    }

    @Override
    protected void loadData() {
        // The host must be a WalletActivity or the cast throws. A null or non-numeric id makes
        // parseInt throw NumberFormatException, which is caught: "12345" gives userId 12345 and
        // userIdParsed true, while "abc" leaves userId unchanged and sets the flag false.
        String strUserId = ((WalletActivity) getActivity()).getUserId_2();
        try {
            userId = Integer.parseInt(strUserId);
            userIdParsed = true;
        } catch (NumberFormatException e) {
            userIdParsed = false;
            e.printStackTrace();
        }
        accountEdit.requestFocus();

        titleView.setText("绑定资料填写");
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume() runs, so the base class sees false while it runs its own
        // onResume.
        hideKeyboardOnResume = false;
        // On the first resume the views already exist, because onActivityCreated runs before
        // onResume; the check only skips the call if accountEdit was never found.
        if (accountEdit != null) {
            accountEdit.requestFocus();
        }
        super.onResume();
        EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程", MHStatisticEvent.PageAction.start, MHStatisticEvent.MHStatisticsFlag.Page));
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P12_L2");
        // On first display loadData therefore runs twice, once from onActivityCreated and once
        // here.
        loadData();
    }

    @Override
    protected void initListeners() {
        accountEdit.addTextChangedListener(new InputTextWatcher());
        nameEdit.addTextChangedListener(new InputTextWatcher());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P12_L12_F00");
                EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程----资料提交", "1190856", MHStatisticEvent.MHStatisticsFlag.Event));
                submit();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程----返回（离开绑定资料页）", "1190857", MHStatisticEvent.MHStatisticsFlag.Event));
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P12_L12_F01");
                // TextUtils.equals treats null as a value, so a null or any other source name
                // falls through to RemainingFragment.
                if (TextUtils.equals(sourceFragmentName, AccountFragment.class.getSimpleName())) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new AccountFragment()).commit();
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new RemainingFragment()).commit();

                }
            }
        });
    }

    /**
     * The account is checked first. If it is neither an email nor a mobile number, only error 408
     * is shown, the account field is cleared and the name is not looked at. A name that is not
     * wholly CJK or wholly English gives error 409 and clears only the name field.
     */
    private void submit() {
        String account = accountEdit.getText().toString();
        String name = nameEdit.getText().toString();

        if (RegularUtils.isEmailValid(account) || RegularUtils.isMobile(account)) {
            //邮箱或者手机号
            if (RegularUtils.isCJKOnly(name) || RegularUtils.isEnglishOnly(name)) {
                // The id check comes after input validation, so bad input is reported before a
                // missing user id.
                if (!userIdParsed) {
                    showFailDialog();
                    return;
                }
                requestBindAccount();
                // The request is asynchronous, so the spinner starts once it is queued; every
                // callback path turns it off through showLoading(false).
                showLoading(true);
            } else {
                showErrorDialog(409);
                nameEdit.setText("");
            }
        } else {
            showErrorDialog(408);
            accountEdit.setText("");
        }
    }

    /**
     * Clearing the button text lets the spinner take the button's place; hiding restores the label
     * and stops the rotation.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            submitButton.setText("");
            // Pivots at half the view's own width and height, so the image turns about its centre.
            // A repeat count of 100 means 101 one-second turns, so the spinner stops by itself
            // after about 101 seconds.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(100);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            loadingView.startAnimation(rotateAnimation);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            submitButton.setText("提交");
            loadingView.clearAnimation();
        }
    }

    /**
     * One timestamp string feeds both the map and the JSON body, so they always agree. Both fields
     * are trimmed here, while submit validated the untrimmed text.
     */
    private void requestBindAccount() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String name = nameEdit.getText().toString().trim();
        String account = accountEdit.getText().toString().trim();

        HashMap<String, String> builderMap = new HashMap<>();
        // Sent as the decimal string of the parsed int, e.g. 12345 becomes "12345".
        builderMap.put("userId", String.valueOf(userId));
        builderMap.put("withdrawAccount", account);
        builderMap.put("withdrawUserName", name);
        builderMap.put("withdrawType", withdrawType);
        builderMap.put(HttpConstant.TIMESTAMP, timeStamp);
        // Computed from all five map entries and sent inside CreateAccountJson together with the
        // same values it was built from.
        String encryption = UrlEncryption.getUrl(builderMap);

        CreateAccountJson createAccountJson = new CreateAccountJson(userId, account, name, withdrawType, encryption, timeStamp);
        Logger.e(TAG, "createAccountJson = " + createAccountJson.toString());
        String requestJson = JSON.toJSONString(createAccountJson);

        try {
            // The response is parsed as a VerificationCodeBean, and onSuccess only forwards it to
            // handleVerification.
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.WALLET_WITHDRAWACCOUNT_TEXT, requestJson, new OkHttpUICallback.ResultCallback<VerificationCodeBean>() {
                @Override
                public void onSuccess(VerificationCodeBean o) {
                    handleVerification(o);
                }

                public void handleVerification(VerificationCodeBean verificationCodeBean) {
                    showLoading(false);
                    // A null bean and a bean whose isSuccess() is false both lead to the failure
                    // dialog.
                    if (verificationCodeBean != null && verificationCodeBean.isSuccess()) {
                        showSuccessDialog();
                    } else {
                        showFailDialog();
                    }
                }

                // A network error only stops the spinner and shows a toast, so the entered text
                // stays for another try.
                @Override
                public void onError(Call call, IOException e) {
                    showLoading(false);
                    Toast.makeText(getContext(), "网络状态异常,请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Gives the dialog the host WalletActivity and sourceFragmentName, the same source value the
     * back button uses.
     */
    private void showSuccessDialog() {
        showLoading(false);
        BindSuccessDialog bindSuccessDialog = new BindSuccessDialog(getActivity());
        bindSuccessDialog.setWalletActivity(((WalletActivity) getActivity()));
        bindSuccessDialog.setSourceFragmentName(sourceFragmentName);
        bindSuccessDialog.show();

    }

    private void showFailDialog() {
        // submit can also reach this before any spinner has started; showLoading(false) then just
        // resets the button label.
        showLoading(false);
        BindFailDialog bindFailDialog = new BindFailDialog(getActivity());
        bindFailDialog.show();
    }

    /**
     * submit passes 408 for a rejected account and 409 for a rejected name, and ErrorDialog
     * receives the value through setErrorType.
     */
    private void showErrorDialog(int errorType) {
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P14_L122");
        ErrorDialog errorDialog = new ErrorDialog(getActivity());
        errorDialog.setErrorType(errorType);
        errorDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page event that onResume starts, so each start is paired with an end.
        EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程", MHStatisticEvent.PageAction.end, MHStatisticEvent.MHStatisticsFlag.Page));

    }

    /**
     * One instance is attached to each field, and each instance reads both fields, so an edit in
     * either one re-evaluates the button.
     */
    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: account "a" with an empty name disables the button and sets text colour
            // 0x1affffff, which is white at alpha 0x1a (about 10%). Once both fields hold text,
            // the button is enabled with the selector background and text colours.
            if (accountEdit.getText().length() > 0 && nameEdit.getText().length() > 0) {
                submitButton.setBackgroundResource(R.drawable.shape_664781e4_selector);
                submitButton.setEnabled(true);
                ColorStateList color = getResources().getColorStateList(R.color.color_ffffff_selector);
                submitButton.setTextColor(color);
            } else {
                submitButton.setBackgroundResource(R.drawable.shape_next_40p);
                submitButton.setEnabled(false);
                submitButton.setTextColor(0x1affffff);
            }
        }
    }

}
