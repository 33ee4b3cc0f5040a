/*
 * Runs the wallet's withdrawal screen: once the view exists it loads the withdrawal rules
 * (minimum, maximum, remaining count, allowed days of the month) with a signed request, fills the
 * labels and attaches a text watcher to the amount field. The watcher enables the button through
 * MoneyWithDrawUtils and records the accepted amount. A click checks day, count and amount limits
 * locally, then shows either an error dialog or a confirmation dialog. Confirming posts a signed
 * JSON request; success posts a statistics event and replaces the page with the wallet homepage,
 * and failure codes pick an error dialog type. setAccount must run before the rules arrive, and
 * the host must be a WalletActivity.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.missionhall.utils.ClickUtil;
import com.elnenor.datingwalletlib.frame.utils.MoneyUtils;
import com.elnenor.datingwalletlib.frame.utils.MoneyWithDrawUtils;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogWithdrawErrorV3;
import com.elnenor.datingwalletlib.wallet.dialogs.RemainWithdrawDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletResultBean.WithDrawRules;
import com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw.WithDrawPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw.WithDrawResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the listener of its own confirmation dialog, so that dialog's confirm and cancel buttons
 * call back into onWithDrawConfirm and onWithDrawCancel.
 */
public class WithdrawFragment extends HallBaseFragment implements RemainWithdrawDialog.OnRemainWithDrawListener {
    private static final String TAG = "WithdrawFragment";

    /**
     * 提现到哪个帐号
     */
    private String account;
    /**
     * 余额总数
     */
    private double totalMoney;


    /**
     * 头布局
     */
    private WalletToolbar walletToolbar;
    /**
     * 提现金额,输入框
     */
    private EditText mEt_cashToWithdraw;

    /**
     * 单笔金额不低于多少元
     */
    private TextView mTv_Hint;

    /**
     * 提交加载
     */
    private ProgressBar mpbSubmitWithdrawal;

    /**
     * 收款帐号
     */
    private TextView mTv_WithdrawAccount;
    /**
     * 今天还剩多少次提现
     */
    private TextView mTv_WithdrawTimes;
    /**
     * 提现title
     */
    private TextView mTv_WithdrawTitle;

    private FrameLayout mFl_root; // root
    private LinearLayout mLl_root; // root


    /**
     * 全部提现
     */
    private TextView mTv_withdrawAll;
    /**
     * 剩余多少余额
     */
    private TextView mTv_cashRemain;

    private Button mBt_withdraw;
    /**
     * Last amount parsed while the input was accepted; the local checks, the confirmation dialog
     * and the final request all read this value, not the field's current text.
     */
    private double mCashToWithdrawInDouble;
    /**
     * Built once, on the first non-empty input, and reused; it is attached to the button again on
     * each non-empty text change.
     */
    private View.OnClickListener applyToWithdrawListener;
    private RemainWithdrawDialog remainWithdrawDialog;

    /**
     * Set only by the MoneyWithDrawUtils callback in showMoney; only while it is true does
     * onTextChanged copy the field's text into mCashToWithdrawInDouble.
     */
    private boolean isCanWithDraw = false;

    private String userId;
    private String appName;
    /**
     * 提现方式
     */
    private String payClass = "ALIPAY";

    /**
     * Must be called before the rules response arrives: setViewData shows the account and balance
     * from these fields, and the "withdraw all" link and every amount limit use totalMoney as the
     * balance; without it account stays null and the balance is 0.
     */
    public void setAccount(String account, double totalMoney) {
        this.account = account;
        this.totalMoney = totalMoney;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_withdraw, container, false);
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The casts require the hosting activity to be a WalletActivity, otherwise a
        // ClassCastException is thrown here; userId and appName are read once and reused by both
        // requests.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        appName = ((WalletActivity) getActivity()).getAppName();
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the amount each time the page comes back to the front; once the rules watcher is
        // attached this also fires onTextChanged with empty text, so the minimum hint shows again.
        if (mEt_cashToWithdraw != null) {
            mEt_cashToWithdraw.setText("");
        }
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.widthDrawPage);

    }

    @Override
    protected void initView() {
        walletToolbar = (WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("提现");
        mEt_cashToWithdraw = (EditText) mLayout.findViewById(R.id.tv_cashToWithdraw);
        WalletBg.setCursorBg(mEt_cashToWithdraw);//光标的颜色
        mTv_Hint = (TextView) mLayout.findViewById(R.id.tv_hint);
        mpbSubmitWithdrawal = (ProgressBar) mLayout.findViewById(R.id.pb_submit_withdrawal);
        mTv_WithdrawTitle = (TextView) mLayout.findViewById(R.id.withdraw_tv_title);
        mTv_WithdrawTimes = (TextView) mLayout.findViewById(R.id.withdraw_tv_times);
        mTv_WithdrawAccount = (TextView) mLayout.findViewById(R.id.withdraw_Account);

        mTv_withdrawAll = (TextView) mLayout.findViewById(R.id.tv_withdrawAll);
        mTv_withdrawAll.setTextColor(WalletConfig.walletColor);

        mTv_cashRemain = (TextView) mLayout.findViewById(R.id.tv_cashRemain);

        mBt_withdraw = (Button) mLayout.findViewById(R.id.bt_withdraw);
        WalletBg.setButtonBg(mBt_withdraw);//提现按钮bg

        mFl_root = (FrameLayout) mLayout.findViewById(R.id.fl_root_withdraw);
        mLl_root = (LinearLayout) mLayout.findViewById(R.id.ll_root_withdraw);
        startAnimation(mFl_root);
        // Ends by starting the rules load, so every call of initView, including the retry from the
        // net-off view, checks the network and fetches the rules again; the net-off and loading
        // views are placed in mFl_root.
        setData();

    }

    private void setData() {
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            // With a network the rules request starts 400 ms later on the main thread; without one
            // the net-off view is shown at once and no request is made.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 400);
        } else {
            showNetOffView();
        }
    }

    /** Shows the net-off view; a tap on it tries again. */
    private void showNetOffView() {
        setNetOffView(mFl_root);
        setOnNetOffClickListener(new OnNetOffClickListener() {
            @Override
            public void onNetOffClick() {
                // Because initView ends in setData, this retry checks the network again before
                // sending a new rules request.
                initView();
                initListener();
            }
        });
    }

    @Override
    protected void initData() {
        getWidthDrawRules();
    }

    private void getWidthDrawRules() {
        HashMap<String, String> rulesMap = new HashMap<>();
        // The sign is computed over timestamp and, when present, userId before "sign" itself is
        // put into the map, so the sign never covers its own value.
        rulesMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(userId)) {
            rulesMap.put("userId", userId);
        }
        String rulesSign = UrlEncryption.getWalletAndCouponSign(rulesMap);
        rulesMap.put("sign", rulesSign);
        try {
            OkHttpManager.getInstance().getAsync(WalletHttpConstant.WALLET_WITHDRAW_RULES, rulesMap, new OkHttpUICallback.ResultCallback<WithDrawRules>() {
                @Override
                public void onSuccess(WithDrawRules response) {
                    // A null response returns without removing the overlay from mFl_root or
                    // showing the content layout.
                    if (response == null) {
                        return;
                    }
                    // Removes whatever overlay was added to mFl_root before the content is filled
                    // in.
                    removeViews(mFl_root);
                    setViewData(response);
                }

                @Override
                public void onError(Call request, IOException e) {
                    e.printStackTrace();
                    showNetOffView();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void setViewData(WithDrawRules bean) {
        // The content layout is made visible even when the code is not 200 or data is missing; in
        // that case no watcher is attached, so input is never checked or recorded.
        mLl_root.setVisibility(View.VISIBLE);
        if (bean.getCode() == 200 && bean.isSuccess()) {
            if (bean.getData() != null) {
                double maxValue = bean.getData().getMaxValue();
                double minValue = bean.getData().getMinValue();
                Logger.i(TAG, "setViewData: " + minValue + " maxValue    :" + maxValue);
                // Days of the month on which withdrawal is allowed; doApplyWithdraw compares
                // today's day number against this list.
                List<Integer> withdrawTime = bean.getData().getWithdrawDays();
                int remainingTime = bean.getData().getRemainingTime();
                if (!TextUtils.isEmpty(account)) {
                    mTv_WithdrawAccount.setText(account);
                }


                mTv_cashRemain.setText(MoneyUtils.dealMoney(totalMoney));

                Logger.i(TAG, "setViewData: " + totalMoney);
                // The watcher gets the limits by value together with the current totalMoney, so a
                // later setAccount call does not change them.
                ExamineTextWatcher examineTextWatcher = new ExamineTextWatcher(ExamineTextWatcher.TYPE_MONEY, mEt_cashToWithdraw);
                examineTextWatcher.setRule(minValue, maxValue, totalMoney, remainingTime, withdrawTime);
                mEt_cashToWithdraw.addTextChangedListener(examineTextWatcher);
                // A zero or negative remaining count from the server is shown as 0.
                if (remainingTime <= 0) {
                    mTv_WithdrawTimes.setText("您今天还有0次提现机会");
                } else {
                    mTv_WithdrawTimes.setText("您今天还有" + remainingTime + "次提现机会");
                }
                mTv_Hint.setText("单笔金额不低于" + MoneyUtils.dealMoney(minValue) + "元");
            }
        }
    }

    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawPageBack);
                backFragment();
            }
        });

        /*全部提现*/
        mTv_withdrawAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawAllMoney);
                // Setting the formatted balance fires the watcher, which validates and records it
                // exactly like typed input; the cursor is then moved to the end of the text.
                mEt_cashToWithdraw.setText(MoneyUtils.dealMoneyWithOut(totalMoney));
                mEt_cashToWithdraw.setSelection(mEt_cashToWithdraw.getText().length());
            }
        });

    }

    @Override
    public void onWithDrawConfirm() {
        // Dismisses the confirmation dialog before sending; the spinner started in doApplyWithdraw
        // stays on, and applyWithDraw turns it on again.
        if (remainWithdrawDialog != null) {
            if (remainWithdrawDialog.isShowing()) {
                remainWithdrawDialog.dismiss();
            }
        }
        // The request amount is the recorded double formatted by dealMoney, the same string the
        // confirmation dialog showed.
        applyWithDraw(MoneyUtils.dealMoney(mCashToWithdrawInDouble));
    }

    @Override
    public void onWithDrawCancel() {
        if (remainWithdrawDialog != null) {
            if (remainWithdrawDialog.isShowing()) {
                remainWithdrawDialog.dismiss();
            }
        }
        // Cancel keeps the entered amount and only restores the button label and hides the spinner
        // that doApplyWithdraw turned on.
        isSubmit(false);
    }


    private void showTipDialog() {
        String withdrawMoney = MoneyUtils.dealMoney(mCashToWithdrawInDouble);
        Logger.i(TAG, "withDrawMoney: " + withdrawMoney);
        // A new dialog is built on every call; the field keeps the latest so confirm and cancel
        // can dismiss it, and the listener is attached right after show.
        remainWithdrawDialog = new RemainWithdrawDialog(getActivity());
        remainWithdrawDialog.setWindowBackground(getCurrentGaoSi());
        remainWithdrawDialog.setWithdrawMoney(withdrawMoney, account);
        remainWithdrawDialog.show();
        remainWithdrawDialog.setOnRemainWithDrawListener(this);
    }


    /**
     * 检测输入内容
     */

    public class ExamineTextWatcher implements TextWatcher {
        //tag
        private static final String TAG = "ExamineTextWatcher";
        //examine type
        public static final int TYPE_ACCOUNT = 1;
        public static final int TYPE_MONEY = 2;

        //behavior
        private EditText mEditText;

        //judge type
        private int examineType;

        //rules
        private double max;
        private double min;
        /**
         * Balance used by the limit checks, copied from totalMoney when the rules arrived.
         */
        private double mBalance;
        /**
         * Remaining withdrawals as reported with the rules; nothing here decreases it, so it
         * reflects the count at page load.
         */
        private int times;
        /**
         * Allowed days of the month; null skips the day check entirely.
         */
        private List<Integer> dates;

        /**
         * Must run before the first text change, since doApplyWithdraw reads these fields; until
         * then they are zero and null.
         */
        public void setRule(double min, double max, double mBalance, int times, List<Integer> dates) {
            this.min = min;
            this.max = max;
            this.mBalance = mBalance;
            this.times = times;
            this.dates = dates;
        }

        public ExamineTextWatcher(int examineType, EditText editText) {
            this.examineType = examineType;
            this.mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The minimum-amount hint is shown only while the field is empty.
            String inputText = s.toString();
            if (inputText.length() > 0) {
                mTv_Hint.setVisibility(View.GONE);
            } else {
                mTv_Hint.setVisibility(View.VISIBLE);
            }
            // showMoney runs first because its callback sets isCanWithDraw, which decides below
            // whether the text is parsed; when input is rejected, mCashToWithdrawInDouble keeps
            // the previously accepted value.
            showMoney(s, mEditText);
            if (isCanWithDraw) {
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    // Parses the EditText's current content, so accepted text "12.5" stores 12.5.
                    mCashToWithdrawInDouble = Double.parseDouble(mEditText.getText().toString());
                    Logger.i(TAG, "onTextChanged: " + mCashToWithdrawInDouble);
                }
            }
            // The click listener is attached only after some non-empty input, and it is not
            // removed when the field is cleared later.
            if (!TextUtils.isEmpty(s.toString())) {
                if (applyToWithdrawListener == null) {
                    applyToWithdrawListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The withdraw flow and the keyboard hiding run only when
                            // ClickUtil.isClickAllowed() returns true.
                            if (ClickUtil.isClickAllowed()) {
                                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.widthDrawConfirm);
                                doApplyWithdraw();
                                HideSoftInput();
                            }
                        }
                    };
                }
                mBt_withdraw.setOnClickListener(applyToWithdrawListener);
            }

        }

        /**
         * Without a network only a toast appears and the spinner is not started. With one, the
         * spinner starts and the checks run 100 ms later on the main thread; each failing check
         * calls showError, which stops the spinner, while passing every check leaves it running
         * under the confirmation dialog.
         */
        private void doApplyWithdraw() {
            //校验通过后，进行申请提现，如果没通过则弹窗提示用户。
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                isSubmit(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pattern "d" gives the day of the month without padding in the default
                        // time zone, so the 5th yields 5 and can be matched against the Integer
                        // entries in dates.
                        SimpleDateFormat dayFormat = new SimpleDateFormat("d");
                        Date datetime = new Date(System.currentTimeMillis());
                        int toDay = Integer.parseInt(dayFormat.format(datetime));

                        // With dates [1, 15] the check passes only on the 1st and the 15th; an
                        // empty list fails on every day.
                        if (dates != null && !dates.contains(toDay)) {
                            showError(DialogWithdrawErrorV3.CODE_DATA);
                            return;
                        } // 未指定提现天

                        if (times <= 0) {
                            showError(DialogWithdrawErrorV3.CODE_TIMES);
                            return;
                        }  //提现次数

                        // Order matters: only the first matching rule fires. With min 10, max 500
                        // and balance 300, entering 5 gives CODE_MIN. Entering 600 lands in the
                        // third branch and, being over max, gives CODE_MAX with 500 and 600.
                        // Entering 400 gives CODE_OWNMAX with 500 and 300. With balance 1000,
                        // entering 600 gives CODE_MAX with 500 and 1000. An amount below min but
                        // over the balance skips CODE_MIN and is judged by the later branches.
                        if (mCashToWithdrawInDouble < min && mCashToWithdrawInDouble <= mBalance) {
                            showError(DialogWithdrawErrorV3.CODE_MIN);
                            // Clearing the field also runs onTextChanged, which shows the minimum
                            // hint again.
                            mEt_cashToWithdraw.setText("");
                            return;
                        } else if (mCashToWithdrawInDouble > max && mBalance > max) {
                            showError(DialogWithdrawErrorV3.CODE_MAX, max, mBalance);
                            mEt_cashToWithdraw.setText("");
                            return;
                        } else if (mCashToWithdrawInDouble > mBalance && mBalance < max) {
                            if (mCashToWithdrawInDouble > max) {
                                showError(DialogWithdrawErrorV3.CODE_MAX, max, mCashToWithdrawInDouble);
                                mEt_cashToWithdraw.setText("");
                            } else {
                                showError(DialogWithdrawErrorV3.CODE_OWNMAX, max, mBalance);
                                mEt_cashToWithdraw.setText("");
                            }
                            return;
                        }
                        showTipDialog();

                    }
                }, 100);

            } else {
                ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    private void HideSoftInput() {
        try {
            // Uses the window token of the fragment's root view; any exception, such as a null
            // context or view after the fragment is detached, is caught and printed so the click
            // handler does not crash.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMoney(final CharSequence limitMoney, EditText etRechargeNum) {
        // A new MoneyWithDrawUtils is created on every text change; its callback switches the
        // button between the two states below and so sets isCanWithDraw.
        new MoneyWithDrawUtils().showMoneyLimit(limitMoney, etRechargeNum, new MoneyWithDrawUtils.OnShow() {
            @Override
            public void onShowStatus(boolean result) {
                if (result) {
                    canWidthDraw();
                } else {
                    cantWidthDraw();
                }
            }
        });

    }

    public void cantWidthDraw() {
        // Keeps isCanWithDraw and the button's enabled state in step; the disabled look comes from
        // setButtonBg, the enabled look from setButtonSelectorBg.
        isCanWithDraw = false;
        mBt_withdraw.setEnabled(false);
        WalletBg.setButtonBg(mBt_withdraw);//提现按钮bg
    }

    public void canWidthDraw() {
        isCanWithDraw = true;
        WalletBg.setButtonSelectorBg(mBt_withdraw);//提现按钮bg
        mBt_withdraw.setEnabled(true);
    }


    private void isSubmit(boolean isSubmit) {
        if (isSubmit) {
            // While submitting, the button text is emptied so the progress bar shows in its place;
            // false restores the label "提现".
            mBt_withdraw.setText("");
            mpbSubmitWithdrawal.setVisibility(View.VISIBLE);
        } else {
            mBt_withdraw.setText("提现");
            mpbSubmitWithdrawal.setVisibility(View.GONE);
        }
    }

    //异常弹框
    private void showError(int withdrawEro) {
        // Both showError overloads stop the spinner first, so any error dialog leaves the button
        // with its label back.
        isSubmit(false);//提现失败  加载框消失
        DialogWithdrawErrorV3 errorDialog = new DialogWithdrawErrorV3(getActivity());
        errorDialog.setWindowBackground(getCurrentGaoSi());
        errorDialog.setTypeCode(withdrawEro);
        errorDialog.show();
    }

    //异常弹框toomuch
    private void showError(int withdrawEro, double maxMoney, double myMoney) {
        // In the CODE_MAX and CODE_OWNMAX cases, the second figure is either the balance or the
        // entered amount, depending on the branch in doApplyWithdraw.
        isSubmit(false);//提现失败  加载框消失
        DialogWithdrawErrorV3 errorDialog = new DialogWithdrawErrorV3(getActivity());
        errorDialog.setWindowBackground(getCurrentGaoSi());
        errorDialog.setTypeCode(withdrawEro);
        errorDialog.setMaxMoney(maxMoney);
        errorDialog.setOwnMoney(myMoney);
        errorDialog.show();
    }

    /**
     * The amount arrives already formatted by dealMoney and is sent unchanged as count.
     */
    private void applyWithDraw(String doubleWithDrawMoney) { //提现
        isSubmit(true);
        // One timestamp goes into both the signed map and the posted bean, so the body carries
        // exactly the values the sign was computed from.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> withdrawMap = new HashMap<>();
        withdrawMap.put("appName", appName);
        withdrawMap.put("count", doubleWithDrawMoney + "");
        withdrawMap.put("userId", userId);
        withdrawMap.put("withdrawType", payClass);
        withdrawMap.put("timestamp", timestamp);
        // The sign covers appName, count, userId, withdrawType and timestamp; the posted JSON
        // holds those same values plus the sign.
        String sign = UrlEncryption.getWalletAndCouponSign(withdrawMap);
        WithDrawPostBean postBean = new WithDrawPostBean(doubleWithDrawMoney, appName, userId, payClass, sign, timestamp);
        String json = JSON.toJSONString(postBean);
        Logger.i(TAG, "applyWithDraw: " + json);
        try {
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_WITHDRAW, json, new OkHttpUICallback.ResultCallback<WithDrawResultBean>() {
                @Override
                public void onSuccess(WithDrawResultBean response) {
                    // A null response only stops the spinner; no dialog is shown.
                    if (response == null) {
                        isSubmit(false);//提现失败  加载框消失
                        return;
                    }
                    // A false success flag, a code other than 200 or missing data each count as
                    // failure; the server code then picks the dialog type.
                    if (!response.isSuccess() || response.getCode() != 200 || response.getData() == null) { //提现失败
                        int code = response.getCode();
                        switch (code) {
                            // For 30042 and for unknown codes the entered amount is kept; every
                            // other listed code also clears the field.
                            case 30042:
                                showError(DialogWithdrawErrorV3.CODE_MONEY_LIMIT);
                                break;
                            case 30012:
                                showError(DialogWithdrawErrorV3.CODE_CHANGE_DATE);
                                mEt_cashToWithdraw.setText("");
                                break;
                            case 30009:
                                showError(DialogWithdrawErrorV3.CODE_CHANGE_MAX);
                                mEt_cashToWithdraw.setText("");
                                break;
                            case 30010:
                                showError(DialogWithdrawErrorV3.CODE_CHANGE_MIN);
                                mEt_cashToWithdraw.setText("");
                                break;
                            case 30011:
                                showError(DialogWithdrawErrorV3.CODE_CHANGE_TIMES);
                                mEt_cashToWithdraw.setText("");
                                break;
                            case 30013:
                                showError(DialogWithdrawErrorV3.CODE_CHANGE_BALANCE);
                                mEt_cashToWithdraw.setText("");
                                break;
                            default:
                                showError(DialogWithdrawErrorV3.CODE_CHANGE_RULE);
                        }
                        // showError has already stopped the spinner; this call repeats that.
                        isSubmit(false);
                    } else {
                        // The statistics event is posted from the response first, then the page is
                        // replaced by a new WalletHomepageFragment, and the spinner reset runs on
                        // this fragment's views last.
                        submitWithDrawData(response);
                        replaceFragmentWithAnimation(new WalletHomepageFragment());
                        isSubmit(false);
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    // A transport failure only stops the spinner and prints the trace; no message
                    // is shown to the user.
                    isSubmit(false);//提现失败  加载框消失
                    e.printStackTrace();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void submitWithDrawData(WithDrawResultBean bean) {
        Map<String, Object> map = new HashMap<>();
        // Repeats the caller's success checks, so the map holds fields only for a successful
        // response; the event below is posted either way, with an empty map if the checks fail.
        if (bean.isSuccess() && bean.getCode() == 200 && bean.getData() != null) {
            // The amount is formatted by dealMoneyWithOut, and withdraw_time is added only when
            // the server sent a non-empty apply time.
            map.put("withdraw_amount", String.valueOf(MoneyUtils.dealMoneyWithOut(bean.getData().getWithdrawCount())));
            if (!TextUtils.isEmpty(bean.getData().getApplyDateTime())) {
                map.put("withdraw_time", bean.getData().getApplyDateTime());
            }
            // first_withdraw is sent as the string "true" or "false".
            map.put("first_withdraw", String.valueOf(bean.getData().isFirstFlag()));
        }

        WalletSensorsStatistics.postSensorEventStatics(IWalletStatistics.WIDTHDRAW, map);
    }
}
