/*
 * Runs the wallet step where the user requests an SMS code for their bound phone and submits it.
 * onViewCreated binds the views and looks up the phone number, then builds the text watcher before
 * attaching it. Tapping the countdown label posts a signed code request and starts a 120-second
 * timer that keeps the label disabled. The submit button is enabled only while the code field has
 * text, and it posts the signed code. A 200 reply opens AccountEditCreateFragment, and other
 * replies show error dialogs. Back returns to AccountFragment or RemainingFragment, based on a tag
 * kept in shared preferences between onViewCreated and onResume.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.SharePreferenceUtil;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.JudgePhoneNum;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogErrorPrompt;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogWithdrawErrorV3;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.ConfirmVerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.VerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 确认已收到短信页
 */

public class ConfirmationFragmentV2 extends HallBaseFragment implements View.OnClickListener {
    public static final String TAG = "ConfirmationFragmentV2";
    private TextView mTv_TelNumber;
    private EditText mEt_TelValidation;
    private TextView mTv_Countdown;
    private TextView mTvTelValidation;
    private Button mBt_Submit;
    private ProgressBar mpbSubmitConfirmMobileNum;
    private RelativeLayout mRlChildRoot;
    /**
     * Built lazily by the text watcher the first time the field gets text, then reused on every
     * later change instead of being recreated.
     */
    private View.OnClickListener mOnSubmitListener;
    /**
     * Read from the host WalletActivity in initData; it goes into both signed requests and is
     * passed to the phone lookup.
     */
    private String userId;
    /**
     * Set by the phone-binding callback: the bound number when one exists, or the empty string
     * when the user has no bound phone.
     */
    private String phoneNumber;
    private Resources resources;
    private String appName;
    private TextWatcher mEditTextWatcher;
    /**
     * Tag read back from shared preferences in onResume; only the value equal to AccountFragment's
     * simple name sends back navigation there, and every other value goes to RemainingFragment.
     */
    private String backFragmentTag;
    private WalletToolbar walletToolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_confirmation, container, false);
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initListenerInstance must run before initListener, because initListener attaches
        // mEditTextWatcher and the watcher only exists once initListenerInstance has built it.
        initView();
        initListenerInstance();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEt_TelValidation != null) {
            // Clearing the field fires the watcher, so the submit button is disabled again each
            // time the page resumes.
            mEt_TelValidation.setText("");
        }
        // onViewCreated, through initData, runs before onResume and persists preFragmentTag.
        // Reading it back here keeps the caller's tag across recreation, and falls back to
        // "RemainingFragment" when nothing was saved.
        backFragmentTag = (String) SharePreferenceUtil.getData(getContext(), "preFragmentTag", "RemainingFragment");
        preFragmentTag = backFragmentTag;
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.confirmPageView);
    }

    @Override
    protected void initView() {
        mRlChildRoot = mLayout.findViewById(R.id.relativeLayout_confirm);
        mTv_TelNumber = mLayout.findViewById(R.id.tv_tel_number);
        mEt_TelValidation = (EditText) mLayout.findViewById(R.id.et_tel_validation);
        mTvTelValidation = mLayout.findViewById(R.id.tv_tel_validation);
        WalletBg.setCursorBg(mEt_TelValidation);
        mEt_TelValidation.setTextColor(0xff333333);
        mTv_Countdown = mLayout.findViewById(R.id.tv_countdown);
        mTv_Countdown.setTextColor(WalletConfig.walletColor);
        mBt_Submit = mLayout.findViewById(R.id.bt_submit);
        WalletBg.setButtonBg(mBt_Submit);
        mpbSubmitConfirmMobileNum = (ProgressBar) mLayout.findViewById(R.id.pb_submit_confirm_mobile_number);
        startAnimation(mRlChildRoot);
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("验证手机");
        // The field is normally empty at this point, so submit starts disabled until the watcher
        // sees input.
        if (mEt_TelValidation.getText().length() == 0) {
            mBt_Submit.setEnabled(false);
            WalletBg.setButtonBg(mBt_Submit);
        }
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            initData();
        } else {
            setNetOffView(mRlChildRoot);
            // Without a network, the retry callback reruns all of initView, rebinding the views
            // and trying initData again.
            setOnNetOffClickListener(new HallBaseFragment.OnNetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    initView();
                }
            });
        }

    }

    /**
     * Applies a 16-dip absolute size span across the whole hint, so only the hint text is sized;
     * the SpannedString wraps the result before it is set.
     */
    private void setEditTextHintSize(EditText editText) {
        final String hint = "请输入验证码";
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(ss);
        editText.setHint(spannedString);
    }

    @Override
    protected void initData() {
        // Casting the host means this fragment must be attached to a WalletActivity.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        appName = ((WalletActivity) getActivity()).getAppName();
        if (!TextUtils.isEmpty(userId)) {
            getUserInfo(userId);
        }
        // Persists the tag that the navigating fragment set, so the later onResume read in this
        // same page gets it back as backFragmentTag.
        if (!TextUtils.isEmpty(preFragmentTag)) {
            SharePreferenceUtil.saveData(getContext(), "preFragmentTag", preFragmentTag);
            Logger.i(TAG, "initData: " + preFragmentTag);
        }
    }


    private void initListenerInstance() {
        mEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框没内容的话，显示提示字
                if (TextUtils.isEmpty(s)) {
                    mTvTelValidation.setVisibility(View.VISIBLE);
                } else {
                    mTvTelValidation.setVisibility(View.GONE);

                }
                // Reads the field itself rather than s; both hold the same content during the
                // callback. The button is enabled and given the click listener only while the
                // length is above zero.
                if (mEt_TelValidation.getText().length() > 0) {
                    WalletBg.setButtonSelectorBg(mBt_Submit);
                    mBt_Submit.setEnabled(true);
                    if (mOnSubmitListener == null) {
                        mOnSubmitListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The network is checked again at click time, because it may have
                                // dropped after the button was enabled.
                                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                                    WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.confirmPageGetVerificationNext);
                                    confirmIsCorrect();
                                } else {
                                    Toast.makeText(getActivity(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                    }
                    mBt_Submit.setOnClickListener(mOnSubmitListener);

                } else {
                    mBt_Submit.setEnabled(false);
                    WalletBg.setButtonBg(mBt_Submit);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    protected void initListener() {
        mTv_Countdown.setOnClickListener(this);
        walletToolbar.setBackImageClick(this);
        mEt_TelValidation.addTextChangedListener(mEditTextWatcher);

    }

    /**
     * 获取用户绑定的手机号码
     *
     * @param userId
     */
    private void getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getContext(), "数据获取异常...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            // The lookup answers through a listener. The number is shown only when the account is
            // bound and the number is non-empty; an unbound account just clears the field value
            // without touching the view.
            JudgePhoneNum.judgeIsBindPhone(userId, new JudgePhoneNum.JudgePhoneListener() {
                @Override
                public void isBindPhone(boolean isBind, String phoneNumber) {
                    Logger.i(TAG, "isBindPhone: " + isBind + " 电话号码  :" + phoneNumber);
                    if (isBind) {
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            ConfirmationFragmentV2.this.phoneNumber = phoneNumber;
                            setPhone();
                        }

                    } else {
                        ConfirmationFragmentV2.this.phoneNumber = "";
                    }
                }
            });
        }
    }

    /**
     * 显示手机号码
     */
    private void setPhone() {
        // Called once a number arrives, so the base class's removeViews runs on the root before
        // the number text is set.
        removeViews(mRlChildRoot);
        if (!TextUtils.isEmpty(phoneNumber)) {
            mTv_TelNumber.setText(phoneNumber);
        } else {
            mTv_TelNumber.setText("");
        }

    }

    /**
     * 请求服务器，确认短信是否正确
     */
    private void confirmIsCorrect() {
        //进度条
        isSubmit(true);
        // The code is trimmed, so input made only of spaces takes the empty-code branch and shows
        // dialog type ERROR_NULL.
        String et_VerificationCode = mEt_TelValidation.getText().toString().trim();
        // The four signed values are appCode channel, code, user id and timestamp. The same
        // timestamp string goes into both the signature map and the posted bean, so the body
        // matches what was signed.
        if (!TextUtils.isEmpty(et_VerificationCode)) {
            final String postTimestamp = String.valueOf(System.currentTimeMillis()); // 获取系统时间戳
            HashMap<String, String> posSign = new HashMap<>(); // 加密请求参数
            posSign.put("appChannel", appName);
            posSign.put("verifyCode", et_VerificationCode);
            posSign.put("userId", userId);
            posSign.put("timestamp", postTimestamp);
            final String encryption = UrlEncryption.getWalletAndCouponSign(posSign); // 加密好的请求参数
            String postServerGson = JSON.toJSONString(new ConfirmVerificationPostBean(userId, et_VerificationCode, appName, encryption, postTimestamp)); // 封装好的请求参数
            Logger.i(TAG, "confirmIsCorrect: " + postServerGson);
            try {
                OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_VERTIFY_PHONE_CODE, postServerGson, new OkHttpUICallback.ResultCallback<VerificationConfirmResultBean>() {

                    @Override
                    public void onSuccess(VerificationConfirmResultBean verificationConfirmResultBean) {
                        // A null body restores the button label and hides the progress bar before
                        // the toast, since the other branches do that through showError or
                        // showErrorDouble.
                        if (verificationConfirmResultBean == null) {
                            isSubmit(false);
                            Toast.makeText(getContext(), "数据获取异常...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = verificationConfirmResultBean.getCode();
                        // Each code picks a dialog: 50127 uses the DialogWithdrawErrorV3 expired
                        // type; 50124 and 50125 use DialogErrorPrompt types; any unlisted code
                        // falls to the same VERIFICATION_ERROR dialog as 50125. On 200, navigation
                        // happens without calling isSubmit(false).
                        switch (code) {
                            case 200:
                                //此时跳到下一个fragement
                                showSuccess();
                                break;
                            case 50127:
                                showErrorDouble(DialogWithdrawErrorV3.ERROR_OUT_DATE);
                                Logger.i(TAG, "onSuccess: 短信验证码已过期\n请重新获取");
                                break;
                            case 50124:
                                showError(DialogErrorPrompt.ERROR_NOT_GET_CODE);
                                Logger.i(TAG, "onSuccess: 没有点击获取验证码，输入的无效验证码，请先点击获取验证码");
                                break;
                            case 50125:
                                showError(DialogErrorPrompt.VERIFICATION_ERROR);
                                Logger.i(TAG, "onSuccess: 验证码错误，请重新输入正确的验证码");
                                break;
                            default:
                                showError(DialogErrorPrompt.VERIFICATION_ERROR);
                                Logger.i(TAG, "onSuccess: 验证码错误，请重新输入正确的验证码");
                                break;

                        }
                    }

                    @Override
                    public void onError(Call call, IOException e) {
                        isSubmit(false);
                        Logger.i(TAG, e.toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { //验证码为空时提示错误
            // Showing the dialog also clears the field through showError, and the watcher then
            // disables submit; the setText here repeats that clear.
            showError(DialogErrorPrompt.ERROR_NULL);
            mEt_TelValidation.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_countdown) {//获取验证码重新倒计时
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.confirmPageGetVerification);
            // The timer is started before the network check, and setCurrentTime(120) shows "120s"
            // at once and disables the label. Both failure paths below therefore call
            // countDownTimerCancel to re-enable it.
            mCountDownTimer.start();//开启倒计时
            setCurrentTime(120);
            mTv_Countdown.setTextColor(getResources().getColor(R.color.timer_countdown));

            //获取服务器验证码
            if (!NetWorkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                countDownTimerCancel();
            } else {
                final String postTimestamp = String.valueOf(System.currentTimeMillis()); // 获取系统时间戳
                HashMap<String, String> posSign = new HashMap<>(); // 加密请求参数
                posSign.put("userId", userId);
                posSign.put("userId", userId);
                posSign.put("appChannel", appName);
                posSign.put("timestamp", postTimestamp);
                String encryption = UrlEncryption.getWalletAndCouponSign(posSign); // 加密好的请求参数
                Logger.e("AccountEditCreateFragment", "sign = " + encryption);
                final String postServerGson = JSON.toJSONString(new VerificationPostBean(userId, appName, encryption, postTimestamp)); // 封装好的请求参数
                try {
                    OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_GET_PHONE_CODE, postServerGson, new OkHttpUICallback.ResultCallback<VerificationCodeResultBean>() {


                        @Override
                        public void onSuccess(VerificationCodeResultBean verificationCodeResultBean) {
                            if (verificationCodeResultBean == null) {
                                return;
                            }
                            int resultCode = verificationCodeResultBean.getCode();
                            Logger.i(TAG, "verificationCode1    :" + resultCode);
                            // Only 200 and 100008 are handled. On 200 the code is toasted only
                            // when the debug flag is set. On 100008 the daily-limit dialog is
                            // shown and the timer is cancelled. Any other code leaves the
                            // countdown running.
                            switch (resultCode) {
                                case 200:
                                    String verificationCodeData = verificationCodeResultBean.getData();
                                    if (WalletHttpConstant.isdebug) {
                                        Toast.makeText(getActivity(), "验证码" + verificationCodeData, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 100008:
                                    showErrorDouble(DialogWithdrawErrorV3.ERROR_ACCOUNT);
                                    countDownTimerCancel();
                                    Logger.i(TAG, "onSuccess: 今天验证码发送数量已满，请明日再试！");
                                    break;
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            // Any transport error re-enables the label so the user can ask for a
                            // code again straight away.
                            Toast.makeText(getContext(), "网络异常，验证码获取失败", Toast.LENGTH_SHORT).show();
                            countDownTimerCancel();
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    countDownTimerCancel();
                }
            }

        } else if (v.getId() == R.id.hall_toolbar_back) {
            // The timer is stopped before leaving, so its ticks stop updating this page's label.
            countDownTimerCancel();
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.confirmPageBack);
            if (TextUtils.equals(backFragmentTag, AccountFragment.class.getSimpleName())) {
                Logger.i(TAG, "onClick1: " + preFragmentTag);
                Logger.i(TAG, "onClick2: " + backFragmentTag);
                replaceFragmentWithAnimation(new AccountFragment());
            } else {
                replaceFragmentWithAnimation(new RemainingFragment());
            }

        }
    }

    /**
     * 验证码错误弹窗
     */
    private void showError(int typeWhere) {
        // Resets the submit button first so the progress bar disappears. Clearing the field then
        // lets the watcher disable submit until a new code is typed.
        isSubmit(false);
        mEt_TelValidation.setText("");
        DialogErrorPrompt dialogErrorPrompt = new DialogErrorPrompt(getActivity());
        dialogErrorPrompt.setTypeCode(typeWhere);
        // Both error helpers set the dialog window background from the base class's
        // getCurrentGaoSi before showing.
        dialogErrorPrompt.setWindowBackground(getCurrentGaoSi());
        dialogErrorPrompt.show();
    }

    /**
     * 验证码弹窗错误
     */
    private void showErrorDouble(int typeWhere) {
        isSubmit(false);
        mEt_TelValidation.setText("");
        // Same steps as showError but with DialogWithdrawErrorV3, whose type constants such as
        // ERROR_OUT_DATE and ERROR_ACCOUNT differ from DialogErrorPrompt's.
        DialogWithdrawErrorV3 dialogErrorPrompt = new DialogWithdrawErrorV3(getActivity());
        dialogErrorPrompt.setTypeCode(typeWhere);
        dialogErrorPrompt.setWindowBackground(getCurrentGaoSi());
        dialogErrorPrompt.show();
    }

    /**
     * 如果验证通过，此时跳到下一个fragment
     */
    private void showSuccess() {
        AccountEditCreateFragment accountEditCreateFragment = new AccountEditCreateFragment();
        // The next fragment receives this class's simple name as its predecessor tag, then is
        // shown in fl_fragment_container with the LEFT_RIGHT transition under the
        // "accountEditCreateFragment" tag.
        accountEditCreateFragment.setPreFragmentTag(ConfirmationFragmentV2.class.getSimpleName());
        goToFragment(R.id.fl_fragment_container, accountEditCreateFragment, LEFT_RIGHT, "accountEditCreateFragment");
    }

    /**
     * 提交是否
     *
     * @param isSubmit
     */
    private void isSubmit(boolean isSubmit) {
        // While submitting, the button text is blanked so the progress bar alone shows the pending
        // request; false restores "下一步" and hides the bar.
        if (isSubmit) {
            mBt_Submit.setText("");
            mpbSubmitConfirmMobileNum.setVisibility(View.VISIBLE);
        } else {
            mBt_Submit.setText("下一步");
            mpbSubmitConfirmMobileNum.setVisibility(View.GONE);
        }
    }

    /**
     * 设置剩余秒数
     *
     * @param currentTime
     */
    private void setCurrentTime(int currentTime) {
        // Every value is shown as seconds, for example 119 shows as "119s", and disables the label
        // so it cannot request another code while counting.
        if (mTv_Countdown != null) {
            mTv_Countdown.setText(currentTime + "s");
            Resources resources = getResources();
            if (resources != null) {
                mTv_Countdown.setTextColor(resources.getColor(R.color.timer_countdown));
            }
            mTv_Countdown.setEnabled(false);
        }
        // At zero, the "0s" just written is replaced: the label is re-enabled, gets the wallet
        // color, and reads "重新获取", unlike the "获取验证码" text set by a cancel.
        if (currentTime == 0) {
            if (mTv_Countdown != null) {
                mTv_Countdown.setEnabled(true);
                if (getResources() != null) {
                    mTv_Countdown.setTextColor(WalletConfig.walletColor);
                }
                mTv_Countdown.setText("重新获取");
            }
        }


    }

    //创建倒计时
    private CountDownTimer mCountDownTimer = new CountDownTimer(2 * 60 * 1000, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            setCurrentTime((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            setCurrentTime(0);

        }
    };

    /**
     * 停止倒计时
     */
    private void countDownTimerCancel() {
        // Cancelling stops onTick and onFinish, and the label is then reset to its idle state with
        // the "获取验证码" text.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mTv_Countdown != null) {
            mTv_Countdown.setEnabled(true);
            // The fetched Resources is stored in the field, and the label text and color are only
            // reset when it is non-null.
            resources = getResources();
            if (resources != null) {
                mTv_Countdown.setTextColor(WalletConfig.walletColor);
                mTv_Countdown.setText("获取验证码");
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer when the view is destroyed, so ticks stop updating its TextView, then
        // calls the base class's clearAll.
        countDownTimerCancel();
        clearAll();
    }
}
