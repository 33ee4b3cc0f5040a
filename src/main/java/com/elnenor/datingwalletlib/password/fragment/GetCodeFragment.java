/*
 * Runs the screen where the user asks for an SMS verification code, types it in and submits it
 * before going on to set or change the payment password. The host activity must be
 * ConfirmCodeActivity: onActivityCreated reads the user id, app name, password-set flag and phone
 * number from it, then calls initView, initData and initListener in that order. initData waits 300
 * ms and then, only if setStart(true) was called, starts the 60-second resend countdown and
 * requests a code. Submitting checks the typed code on the server. Code 200 replaces this fragment
 * with ChangePassWordFragment or PassWordSettingFragment and passes the code in a Bundle; any
 * other code resets the button and may show a toast. The single countDownTimer is shared by the
 * resend link, the error handler and every exit path, and each of them cancels it through
 * cancelCountDownTimer.
 */
package com.elnenor.datingwalletlib.password.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.password.data.ConfirmVerificationCode;
import com.elnenor.datingwalletlib.password.data.VerificationCode;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;

public class GetCodeFragment extends HallBaseFragment implements View.OnClickListener, WalletHallCallBack.OnPageExitTouchListener {

    private static final String TAG = GetCodeFragment.class.getSimpleName();
    private LinearLayout mLlSetPassWord;
    private LinearLayout mLlAlterPassWord;
    private TextView mTvPhone;
    private TextView mTvAlertPhone;
    private TextView mTvVerification;
    private Button mBtSubmitVerification;
    private ProgressBar progressBar;
    private EditText mEtVerification;
    private WalletToolbar walletToolbar;
    private String userId;
    private String appName;
    private TextView mTvGetVerification;
    /**
     * Chooses between the alter and set layouts, the toolbar title, the phone text and the next
     * fragment.
     */
    private boolean isHadSetPassWord;
    private String phoneNum;
    private View mLayout;
    /**
     * Read only by the delayed runnable in initData and cleared in goFragment, so it only matters
     * if it is set before that runnable fires.
     */
    private boolean isStart = false;

    public GetCodeFragment() {
    }


    /**
     * To take effect, this must be called within 300 ms after onActivityCreated, before the
     * runnable posted by initData reads isStart.
     */
    public void setStart(boolean start) {
        isStart = start;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView looks up every view from it, and initView runs later
        // from onActivityCreated.
        mLayout = inflater.inflate(R.layout.fragment_set_pay_password, container, false);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each cast throws ClassCastException if the host is any other activity. These values must
        // be read before initView, because setShowSetOrAlertLayout and showPhoneNumber use them
        // there.
        userId = ((ConfirmCodeActivity) getActivity()).getUserId_2();
        appName = ((ConfirmCodeActivity) getActivity()).getAppName();
        isHadSetPassWord = ((ConfirmCodeActivity) getActivity()).isHadSetPassWord();
        phoneNum = ((ConfirmCodeActivity) getActivity()).getPhoneNum();
        initView();
        initData();
        // Must run after initView, because the listeners attach to the views found there.
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.passWordPageView);
        // setText fires VerificationWatcher, so each resume also shows the hint view again and
        // disables the submit button.
        if (mEtVerification != null) mEtVerification.setText("");
    }

    @Override
    protected void initView() {
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        // setShowSetOrAlertLayout below overwrites this title straight away according to
        // isHadSetPassWord.
        walletToolbar.setTitle("设置支付密码");
        mLlSetPassWord = mLayout.findViewById(R.id.ll_setPassWord);
        mLlAlterPassWord = mLayout.findViewById(R.id.ll_alterPassWord);
        mTvPhone = ((TextView) mLayout.findViewById(R.id.tv_phone));
        mTvAlertPhone = ((TextView) mLayout.findViewById(R.id.tv_alertPassWord));
        // Needs the toolbar and both layouts already found, so it can't move above those lookups.
        setShowSetOrAlertLayout();
        mEtVerification = ((EditText) mLayout.findViewById(R.id.et_verification));
        mTvVerification = ((TextView) mLayout.findViewById(R.id.tv_verification));
        WalletBg.setCursorBg(mEtVerification);
        mTvGetVerification = ((TextView) mLayout.findViewById(R.id.tv_get_verification));
        mTvGetVerification.setTextColor(WalletConfig.walletColor);
        mBtSubmitVerification = ((Button) mLayout.findViewById(R.id.bt_password_verification));
        WalletBg.setButtonBg(mBtSubmitVerification);
        progressBar = mLayout.findViewById(R.id.pb_next_verification);
        showPhoneNumber();
    }

    private void setEditTextHintSize(EditText editText) {
        SpannableString ss = new SpannableString("请输入验证码");
        //设置提示文字大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }


    //验证码请求
    private void getVerificationCode(String userId, String appName) {
        // Returns without a request when either value is empty; both callers have already started
        // the countdown by this point.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appName)) return;
        VerificationCode.getVerificationCode(userId, appName, new VerificationCode.OnVerificationCode() {
            @Override
            public void OnVeriCode(VerificationCodeResultBean veriCodeBean) {
                if (veriCodeBean != null) {
                    int code = veriCodeBean.getCode();
                    Logger.i(TAG, "OnVeriCode: " + code);
                    // On 200 the UI does not change, except in debug builds, where the returned
                    // data is shown in a toast. A null bean is ignored, and every other code goes
                    // to showCodeNoCorrectDialog.
                    if (code == 200) {
                        if (veriCodeBean.getData() != null) {
                            if (WalletHttpConstant.isdebug) {
                                String data = veriCodeBean.getData();
                                Logger.i(TAG, "OnVeriCode: " + data);
                                Toast.makeText(getContext(), "验证码" + data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        showCodeNoCorrectDialog(code);
                    }
                }
            }
        });

    }

    //验证码不正确
    private void showCodeNoCorrectDialog(int code) {
        // Runs for every code, so the submit button gets its label back and the progress bar is
        // hidden even when no toast follows.
        isLoading(false);
        // 50124, 50125 and 50127 share one toast. 100008 also stops the countdown so the resend
        // link is active again. Any other code only resets the loading state.
        switch (code) {
            case 50124:
            case 50125:
            case 50127:
                ToastUtils.showToast(getContext(), "验证码错误，请重新验证");
                break;
            case 100008:
                cancelCountDownTimer();
                ToastUtils.showToast(getContext(),"您获取验证码次数超过限制，请稍候\n再试");
                break;
        }
    }


    public void setShowSetOrAlertLayout() {
        if (isHadSetPassWord) {
            mLlAlterPassWord.setVisibility(View.VISIBLE);
            mLlSetPassWord.setVisibility(View.GONE);
            walletToolbar.setTitle("修改支付密码");
        } else {
            mLlSetPassWord.setVisibility(View.VISIBLE);
            mLlAlterPassWord.setVisibility(View.GONE);
            walletToolbar.setTitle("设置支付密码");
        }
    }

    private void startCountDownTimer() {
        // Starts the countdown only with a network connection. The null check never fails, because
        // the field is set when the fragment is constructed.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }else{
            ToastUtils.showToast(getContext(),"当前网络不可用，请稍后再试");
        }

    }


    @Override
    protected void initData() {

        // The runnable reads isStart when it runs, not when it is posted, which is why a later
        // setStart(true) still works.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    startCountDownTimer();
                    getVerificationCode(userId, appName);
                }
            }
        }, 300);
    }


    private void showPhoneNumber() {
        if (!TextUtils.isEmpty(phoneNum)) {
            if (isHadSetPassWord) {
                mTvAlertPhone.setText("已向当前手机号" + phoneNum + "发送验证短信");
            } else {
                mTvPhone.setText("已向当前手机号" + phoneNum + "发送验证短信");
            }
        }
    }

    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(this);
        mTvGetVerification.setOnClickListener(this);
        // The watcher ties the hint view and the submit button's enabled state to whether the
        // field is empty.
        mEtVerification.addTextChangedListener(new VerificationWatcher());
        mBtSubmitVerification.setOnClickListener(this);
        // Registers this fragment with the shared callback singleton, which calls onPageExitTouch.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }


    class VerificationWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The hint view shows only while the field is empty.
            if (TextUtils.isEmpty(s)) {
                mTvVerification.setVisibility(View.VISIBLE);
            } else {
                mTvVerification.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the EditText rather than s; both hold the same content here.
            if (mEtVerification.getText().length() > 0) {
                WalletBg.setButtonSelectorBg(mBtSubmitVerification);
                mBtSubmitVerification.setEnabled(true);
            } else {
                WalletBg.setButtonBg(mBtSubmitVerification);
                mBtSubmitVerification.setEnabled(false);
            }
        }
    }


    private void setCurrentTime(long millisUntilFinished) {
        if (mTvGetVerification != null) {
            // Integer division truncates, so a tick at 59,998 ms shows 59, and any value below
            // 1,000 shows 0.
            int count = (int) (millisUntilFinished / 1000);
            Logger.i("123", "setCurrentTime: " + count);
            mTvGetVerification.setText("重新获取（" + count + "s）");
            mTvGetVerification.setTextColor(Color.parseColor("#ff999999"));
            // Disabled so that a click during the countdown can't restart the timer or send
            // another request.
            mTvGetVerification.setEnabled(false);
        }
        // Only onFinish passes exactly 0. The block above has already run with 0 by then and is
        // overwritten here with the original link text and colour.
        if (millisUntilFinished == 0 && mTvGetVerification != null) {
            mTvGetVerification.setEnabled(true);
            mTvGetVerification.setTextColor(WalletConfig.walletColor);
            mTvGetVerification.setText("获取验证码");
        }
    }


    /**
     * Sixty seconds in all, with a tick every second. It is a field initializer, so it exists
     * before any view does, which is why setCurrentTime checks for a null view.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            setCurrentTime(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            setCurrentTime(0);
        }
    };

    /**
     * Besides stopping the timer, this puts the link back into its clickable state. It is used by
     * the 100008 error, navigation, back, page exit and onDestroy.
     */
    public void cancelCountDownTimer() {
        if (countDownTimer != null) countDownTimer.cancel();
        if (mTvGetVerification != null) {
            mTvGetVerification.setEnabled(true);
            mTvGetVerification.setTextColor(WalletConfig.walletColor);
            mTvGetVerification.setText("获取验证码");
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before super so that no later tick touches this fragment's views.
        cancelCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar's back image reports this id, because initListener passes this fragment to
        // setBackImageClick.
        if (id == R.id.hall_toolbar_back) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.passWordPageBack);
            cancelCountDownTimer();
            finishActivity();
        } else if (id == R.id.tv_get_verification) {
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                // Checks the network first, unlike startCountDownTimer it has no null check, and
                // it starts the timer before the request is sent.
                countDownTimer.start();
                getVerificationCode(userId, appName);
            }else{
                ToastUtils.showToast(getContext(),"当前网络不可用，请稍后再试");
            }
        } else if (id == R.id.bt_password_verification) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.passWordConfirm);
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                // Hides the keyboard and shows the spinner before the asynchronous check.
                // goFragment or showCodeNoCorrectDialog clears the spinner when the result
                // arrives.
                hideSoftInput();
                isLoading(true);
                confirmVerification();
            }else{
                ToastUtils.showToast(getContext(),"当前网络不可用，请稍后再试");
            }
        }
    }

    //验证验证码正确性
    private void confirmVerification() {
        // Sends the field's current text together with the userId and appName read from the
        // activity.
        ConfirmVerificationCode.ConfirmIsCorrect(mEtVerification.getText().toString(), userId, appName, new ConfirmVerificationCode.OnConfirmCode() {
            @Override
            public void ConfirmCode(VerificationConfirmResultBean bean) {
                if (bean != null) {
                    int code = bean.getCode();
                    Logger.i(TAG, "ConfirmCode: " + code);
                    switch (code) {
                        case 200://验证码正确
                            // The same flag that chose the layout also chooses the next screen.
                            // The tag string passed along becomes that fragment's name in
                            // goToFragment.
                            if (isHadSetPassWord) {
                                ChangePassWordFragment changePassWordFragment = new ChangePassWordFragment();
                                goFragment(changePassWordFragment, "ChangePassWordFragment");
                            } else {
                                PassWordSettingFragment passWordSettingFragment = new PassWordSettingFragment();
                                goFragment(passWordSettingFragment, "PassWordSettingFragment");
                            }
                            break;
                        case 50124:
                        case 50125:
                        case 50127:
                            showCodeNoCorrectDialog(code);
                            break;
                        default:
                            showCodeNoCorrectDialog(code);
                            break;
                    }
                }
            }
        });
    }


    private void goFragment(Fragment fragment, String fragmentName) {
        // The code is read again from the field when navigating, so it matches what was just
        // confirmed unless the text changed in the meantime.
        Bundle bundle = getBundle(mEtVerification.getText().toString());
        // Clears isStart and stops the countdown before leaving, so the resend state does not
        // carry over.
        isStart = false;
        cancelCountDownTimer();
        if (bundle != null && fragment != null) {
            fragment.setArguments(bundle);
        }
        isLoading(false);
        // Swaps the fragment into container_confirm with the inherited LEFT_RIGHT transition.
        goToFragment(R.id.container_confirm, fragment, LEFT_RIGHT, fragmentName);
    }

    public Bundle getBundle(String verificationCode) {
        Bundle bundle = new Bundle();
        // An empty code gives an empty Bundle with no "verifyCode" key, so the receiving fragment
        // must cope with the key being absent.
        if (!TextUtils.isEmpty(verificationCode))
            bundle.putString("verifyCode", verificationCode);
        return bundle;
    }

    @Override
    public void onPageExitTouch(boolean isExit) {
        Logger.i("isExit", "confirmCodeActivity    :  getCodeFragment  " + isExit);
        // true is handled exactly like the toolbar back click (statistic, cancel timer, finish);
        // false is only logged.
        if (isExit) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.passWordPageBack);
            cancelCountDownTimer();
            finishActivity();
        }
    }

    public void isLoading(boolean flag) {
        if (flag) {
            // The label is cleared so the progress bar shows over an empty button;
            // isLoading(false) restores the label.
            mBtSubmitVerification.setText("");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mBtSubmitVerification.setText("下一步");
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // getContext() or getView() can be null once the fragment is detached; the catch then
        // prints the exception instead of crashing.
        try {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
