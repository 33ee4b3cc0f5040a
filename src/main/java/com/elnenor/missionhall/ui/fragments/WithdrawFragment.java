/*
 * Lets the user enter a withdrawal amount, checks it against the wallet rules, and submits it to
 * the wallet server. The account bean given through setAccountBean fills the labels in loadData
 * and supplies the AmountTextWatcher rules in initViews. The watcher filters keystrokes, stores
 * the parsed value in the shared amount field and arms the withdraw button. A click runs
 * requestWithdraw for the local checks, then applyWithdraw signs and posts the request and either
 * opens WithdrawSuccessFragment or maps the server code to a TipDialog. setLoading shows a spinner
 * for the whole request, and the click handler also uses it to refuse a second submit.
 */
package com.elnenor.missionhall.ui.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.elnenor.missionhall.model.wallet.FindWalletAccountBean;
import com.elnenor.missionhall.model.wallet.WithDrawMoney;
import com.elnenor.missionhall.model.wallet.postBean.WithDrawBean;
import com.elnenor.missionhall.ui.dialog.TipDialog;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.MoneyUtils;
import com.elnenor.missionhall.utils.WithdrawAccountUtils;
import com.elnenor.missionhall.utils.codeChange.ValidateUtil;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.elnenor.missionhall.utils.toastUtils.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class WithdrawFragment extends HallBaseFragment {

    private EditText amountInput;
    private Button withdrawButton;
    private TextView remainText;
    private ImageView loadingView;
    private TextView titleText;
    private TextView timesText;
    private TextView accountText;
    private TextView withdrawAllView;
    private ImageView backView;
    private String appName;
    private String userId;
    /**
     * Amount in yuan, parsed by the watcher on each non-empty legal edit and read by
     * requestWithdraw; clearing the field does not reset it.
     */
    private double amount;
    /**
     * The same value goes into the signed parameter map and the JSON body of applyWithdraw.
     */
    private String withdrawType = "ALIPAY";
    /**
     * Created on the first successful withdrawal and reused for any later one.
     */
    private WithdrawSuccessFragment successFragment;
    /**
     * Built once by the watcher and reattached on each non-empty edit, so every edit shares one
     * click handler and its lastClickTime check.
     */
    private View.OnClickListener submitListener;
    private FindWalletAccountBean accountBean;
    private List<Integer> validDays = new ArrayList<>();
    /**
     * True between a posted page-start event and its matching end event, so onPause and onDestroy
     * post at most one end per start.
     */
    private boolean pageStarted;


    /**
     * Must be called with a bean whose getData() is non-null before the view is created, because
     * initViews dereferences it before loadData's null checks run.
     */
    public void setAccountBean(FindWalletAccountBean findWalletAccountBean) {
        accountBean = findWalletAccountBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdraw, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be WalletActivity; the cast supplies the user id and app name that
        // applyWithdraw later signs and sends.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        appName = ((WalletActivity) getActivity()).getAppName();
        // initViews has to run first, since loadData and initListeners use the views it looks up.
        initViews();
        loadData();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面开启记录
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P03_L1");
        MHStatisticEvent pageStart = new MHStatisticEvent("提现页", MHStatisticEvent.PageAction.start, MHStatisticEvent.MHStatisticsFlag.Page);
        EventBus.getDefault().post(pageStart);
        pageStarted = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageStarted) {
            pageStarted = false;
            EventBus.getDefault().post(new MHStatisticEvent("提现页", MHStatisticEvent.PageAction.end, MHStatisticEvent.MHStatisticsFlag.Page));
        }
    }


    @Override
    protected void initViews() {
        amountInput = (EditText) rootView.findViewById(R.id.tv_cashToWithdraw);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading_widthdraw);
        titleText = (TextView) rootView.findViewById(R.id.withdraw_tv_title);
        timesText = (TextView) rootView.findViewById(R.id.withdraw_tv_times);
        accountText = (TextView) rootView.findViewById(R.id.withdraw_Account);
        withdrawAllView = (TextView) rootView.findViewById(R.id.tv_withdrawAll);
        remainText = (TextView) rootView.findViewById(R.id.tv_cashRemain);
        withdrawButton = (Button) rootView.findViewById(R.id.bt_withdraw);
        backView = (ImageView) rootView.findViewById(R.id.bt_back_WithdrawFragment);
        // 提现按钮是否可点
        withdrawButton.setEnabled(false);
        // White at alpha 0x1a, the faded look used wherever the button is disabled.
        withdrawButton.setTextColor(0x1affffff);
        withdrawButton.setBackgroundResource(R.drawable.shape_next_40p);
        // Input type 2 selects money validation in onTextChanged.
        AmountTextWatcher activateTextWatcher = new AmountTextWatcher(2, amountInput);
        // Without a rule result setRules is never called, so min, max, balance and remainingTimes
        // stay 0 and every submit stops at the count dialog (400).
        if (accountBean.getData().getWithdrawRuleResult() != null) {
            FindWalletAccountBean.DataBean.WithdrawRuleResultBean withdrawRuleResultBean = accountBean.getData().getWithdrawRuleResult();
            activateTextWatcher.setRules(withdrawRuleResultBean.getMinValue(), withdrawRuleResultBean.getMaxValue(), accountBean.getData().getBalance(), withdrawRuleResultBean.getRemainingTime(),
                    withdrawRuleResultBean.getWithdrawDays());
        }
        // 输入有效性验证
        amountInput.addTextChangedListener(activateTextWatcher);
        // 设置提提现按钮状态
        if (TextUtils.isEmpty(amountInput.getText().toString())) {
            withdrawButton.setEnabled(false);
            withdrawButton.setTextColor(0x1affffff);
            withdrawButton.setBackgroundResource(R.drawable.shape_next_40p);
        }
    }

    @Override
    protected void loadData() {
        // 加载数据
        if (accountBean != null && accountBean.getData() != null) {
            // 提现账号
            String withdrawAccount = WithdrawAccountUtils.transformWithdrawAccount(accountBean.getData().getWithdrawAccount());
            accountText.setText(withdrawAccount);
            // 可提现余额
            remainText.setText(MoneyUtils.dealMoney(accountBean.getData().getBalance()));
            FindWalletAccountBean.DataBean.WithdrawRuleResultBean withdrawRuleResultBean = accountBean.getData().getWithdrawRuleResult();
            // Missing rules leave the count and title labels at their layout text and only show a
            // toast.
            if (withdrawRuleResultBean != null) {
                // 今天还剩余的提现次数
                timesText.setText("您今天还有" + withdrawRuleResultBean.getRemainingTime() + "次提现机会");
                // 显示提现金额文字
                titleText.setText("提现金额(单笔金额不低于" + withdrawRuleResultBean.getMinValue() + "元)");
            } else {
                Toast.makeText(getContext(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getContext(), "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void initListeners() {
        // 返回键监听
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面点击事件记录
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P03_L1_F05");
                MHStatisticEvent pageFinish = new MHStatisticEvent("余额----提现页----离开提现页", "1190851", MHStatisticEvent.MHStatisticsFlag.Event);
                EventBus.getDefault().post(pageFinish);
                popFragment();
            }
        });
        // 全部提现监听
        withdrawAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MHStatisticEvent withdrawAll = new MHStatisticEvent("余额----提现页----全部提现", "1190850", MHStatisticEvent.MHStatisticsFlag.Event);
                EventBus.getDefault().post(withdrawAll);
                // 页面事件记录
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P03_L1_F03");
                // 全部提现
                String dealMoney = MoneyUtils.dealMoney(accountBean.getData().getBalance());
                // Setting the text fires the watcher, which validates the formatted balance and
                // arms the button just as typing would.
                amountInput.setText(dealMoney);
                // Cursor goes to the end so further typing appends.
                amountInput.setSelection(amountInput.getText().length());
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MHStatisticEvent pageFinish = new MHStatisticEvent("提现页", MHStatisticEvent.PageAction.end, MHStatisticEvent.MHStatisticsFlag.Page);
        // The start event is posted on every onResume and the end event on onPause; here it is
        // posted only if a start is still open.
        if (pageStarted) {
            pageStarted = false;
            EventBus.getDefault().post(pageFinish);
        }
    }

    // 设置提现等待动画
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            // The label is cleared while the spinner runs and restored when loading stops.
            withdrawButton.setText("");
            // Pivots at half width and half height, so the image spins about its centre.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            // The spinner repeats one-second turns until setLoading(false) clears it.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(1000);
            loadingView.startAnimation(rotateAnimation);

        } else {
            withdrawButton.setText("提现");
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.clearAnimation();

        }
    }

    /**
     * Stops the spinner first, so the click handler's visibility check lets the next submit
     * through, records the error-screen view, then shows a TipDialog of the given type.
     */
    private void showErrorDialog(int tipType) {
        setLoading(false);
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P04_L1");
        TipDialog dialog = new TipDialog(getActivity());
        dialog.setTipType(tipType);
        dialog.show();
    }

    /**
     * Same as the one-argument form but also hands the maximum and balance to the dialog; used by
     * the local balance and maximum checks (402 and 414).
     */
    private void showErrorDialog(int tipType, double maxValue, double balance) {
        setLoading(false);
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P04_L1");
        TipDialog dialog = new TipDialog(getActivity());
        dialog.setTipType(tipType);
        dialog.setMaxValue(maxValue);
        dialog.setBalance(balance);
        dialog.show();

    }

    /**
     * Time of the last accepted submit click; later clicks within 1000 ms of it are ignored.
     */
    private long lastClickTime = 0;

    /**
     * Validates each edit of the amount field, keeps the button state in step with it, parses the
     * value into the fragment's amount field and runs the local checks before a submit. Until
     * setRules is called the limits are all 0 and withdrawDays is null.
     */
    public class AmountTextWatcher implements TextWatcher {
        private EditText editText;
        /**
         * Text before the current edit, captured in beforeTextChanged and restored when the new
         * text fails validation.
         */
        private String lastText;
        /**
         * 1 validates as an account, 2 as money; any other value accepts every edit.
         */
        private int inputType;
        private double minValue, maxValue, balance;
        private int remainingTimes;
        private List<Integer> withdrawDays;

        public void setRules(double minValue, double maxValue, double balance, int remainingTimes, List<Integer> withdrawDays) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.balance = balance;
            this.remainingTimes = remainingTimes;
            this.withdrawDays = withdrawDays;

        }

        public AmountTextWatcher(int inputType, EditText editText) {
            this.inputType = inputType;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 设置提提现按钮状态
            if (TextUtils.isEmpty(amountInput.getText().toString())) {
                withdrawButton.setEnabled(false);
                withdrawButton.setTextColor(0x1affffff);
                withdrawButton.setBackgroundResource(R.drawable.shape_next_40p);

            } else {
                // 设置提现按钮背景
                withdrawButton.setBackgroundResource(R.drawable.shape_664781e4_selector);
                withdrawButton.setEnabled(true);
                ColorStateList colorStateList = getResources().getColorStateList(R.color.color_ffffff_selector);
                withdrawButton.setTextColor(colorStateList);
            }
            // 输入格式验证方式
            String str = s.toString();
            if (!TextUtils.isEmpty(str)) {
                boolean isLegal = true;
                switch (inputType) {
                    case 1:
                        isLegal = ValidateUtil.isAccount(str);
                        break;
                    case 2:
                        isLegal = ValidateUtil.isMoney(str);
                        break;
                    default:
                        break;
                }
                if (!isLegal) {
                    // Restoring lastText puts the cursor at its end: lastText "1.2" and an illegal
                    // "1.2a" give differ 1 and selection 4 − 1 = 3.
                    int differ = str.length() - lastText.length();
                    // setText re-enters this watcher with the old legal text, which runs the
                    // button and amount updates for it before this call returns.
                    editText.setText(lastText);
                    editText.setSelection(str.length() - differ);
                    return;
                }
            }
            if (!TextUtils.isEmpty(s.toString())) {
                // Appending "0" lets a trailing dot parse: "12." becomes "12.0" → 12. Without a
                // dot the extra digit is divided back out: "12" becomes "120" → 120 / 10 = 12,
                // while "12.5" becomes "12.50" → 12.5.
                amount = Double.parseDouble(s.toString() + "0");
                if (!(s.toString() + "0").contains(".")) {
                    amount /= 10;
                }
                // 设置提现按钮背景
                withdrawButton.setBackgroundResource(R.drawable.shape_664781e4_selector);
                withdrawButton.setEnabled(true);
                ColorStateList colorStateList = getResources().getColorStateList(R.color.color_ffffff_selector);
                withdrawButton.setTextColor(colorStateList);
                // 发起提现申请
                if (submitListener == null) {
                    submitListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 避免双击按钮，导致提现双申请
                            if (loadingView.getVisibility() == View.VISIBLE) return;
                            // A visible spinner means a request is in flight, so the click is
                            // dropped; otherwise it counts only if more than 1000 ms have passed
                            // since the last accepted one.
                            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                            if ((currentTimeMillis - lastClickTime) > 1000) {
                                lastClickTime = currentTimeMillis;
                                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P03_L1_F04");
                                MHStatisticEvent withdraws = new MHStatisticEvent("余额----提现页----提现", "1190849", MHStatisticEvent.MHStatisticsFlag.Event);
                                EventBus.getDefault().post(withdraws);
                                requestWithdraw();
                            }
                        }
                    };
                }
                withdrawButton.setOnClickListener(submitListener);
            } else {
                // Reached only for empty text; gives the same disabled look as initViews.
                withdrawButton.setEnabled(false);
                withdrawButton.setTextColor(0x1affffff);
                withdrawButton.setBackgroundResource(R.drawable.shape_next_40p);
            }


        }

        /**
         * Only toasts when offline. Otherwise it starts the spinner, then after 100 ms on a
         * Handler bound to the calling thread checks the rules and either shows one error dialog
         * or calls applyWithdraw with a two-decimal string.
         */
        private void requestWithdraw() {
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                setLoading(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 申请提现
                        SimpleDateFormat sdf = new SimpleDateFormat("d");
                        // Format "d" yields the day of month, 1 to 31, which is matched against
                        // withdrawDays.
                        int dayOfMonth = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
                        Logger.i("ExamineTextWatcher", "run: " + dayOfMonth);
                        // Check order: allowed day, then remaining count, then balance and
                        // maximum, then minimum. The first failure is the only dialog shown.
                        // Without a list of days the server's own day check (code 172) decides.
                        if (withdrawDays != null && !withdrawDays.contains(dayOfMonth)) {
                            showErrorDialog(404);
                            return;
                        }

                        if (remainingTimes <= 0) {
                            showErrorDialog(400);
                            return;
                        }
                        // Above the balance the dialog is 414 when the balance is below the
                        // maximum (balance 50, max 200, amount 60) and 402 otherwise (balance 500,
                        // max 200, amount 600). An amount equal to the balance is refused with 402
                        // only when the balance exceeds the maximum (balance 500, max 200, amount
                        // 500).
                        if (amount >= balance) {
                            if (amount > balance) {
                                if (balance < maxValue) {
                                    showErrorDialog(414, maxValue, balance);
                                    Logger.i("TAG", "doApplyWithdraw :" + balance + "   doApplyWithdraw :;" + maxValue);
                                    // Clearing the field fires the watcher, which disables the
                                    // button again.
                                    amountInput.setText("");
                                    return;
                                } else {
                                    showErrorDialog(402, maxValue, balance);
                                    amountInput.setText("");
                                    return;
                                }
                            } else {
                                if (balance > maxValue) {
                                    showErrorDialog(402, maxValue, balance);
                                    amountInput.setText("");
                                    return;
                                }
                            }
                        }

                        // Amounts above or equal to the balance were settled above, so this
                        // catches over-maximum amounts below the balance (balance 500, max 200,
                        // amount 300 → 402).
                        if (amount > maxValue) {
                            if (amount < balance) {
                                showErrorDialog(402, maxValue, balance);
                                amountInput.setText("");
                                return;
                            }
                        }
                        if (amount < minValue) {
                            showErrorDialog(401);
                            amountInput.setText("");
                            return;
                        }
                        // String.valueOf gives at least one fraction digit for ordinary amounts:
                        // one digit is padded ("12.5" → "12.50", "12.0" → "12.00"), and longer
                        // fractions are cut to two ("12.345" → "12.34").
                        final String submit = String.valueOf(amount);
                        // 发送提现申请
                        if (submit.contains(".")) {
                            int index = submit.indexOf(".");
                            if (submit.substring(index + 1, submit.length()).length() == 1) {
                                applyWithdraw(submit.substring(0, index + 2) + "0");
                            } else {
                                applyWithdraw(submit.substring(0, index + 3));
                            }
                        } else {
                            applyWithdraw(submit);
                        }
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


    /**
     * Builds the parameter map with a millisecond timestamp, signs it with UrlEncryption.getUrl,
     * and posts a JSON WithDrawBean carrying the same values plus the sign and time. The amount
     * parameter is the formatted string and shadows the double field.
     */
    private void applyWithdraw(final String amount) {
        setLoading(true);
        String time = String.valueOf(System.currentTimeMillis());
        Map params = new HashMap<>();
        params.put("appName", appName);
        params.put("count", "" + amount);
        params.put("userId", "" + userId);
        params.put("withdrawType", withdrawType);
        params.put(HttpConstant.TIMESTAMP, time);
        String sign = UrlEncryption.getUrl(params);
        try {
            // The body reuses the same amount, appName, userId, withdrawType and time that went
            // into the signed map.
            String jsonParams = JSON.toJSONString(new WithDrawBean("" + amount, appName, userId, withdrawType, sign, time));
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.WALLET_WITH_DRAW, jsonParams, new OkHttpUICallback.ResultCallback<WithDrawMoney>() {
                @Override
                public void onSuccess(WithDrawMoney response) {
                    showResult(response);
                }

                // A null response only stops the spinner and toasts. On failure the server code
                // picks the dialog: 169→402, 170→401, 171→400, 172→404, 173→403, anything else →0;
                // the first four are the types requestWithdraw also raises locally.
                public void showResult(WithDrawMoney response) {
                    if (response == null) {
                        setLoading(false);
                        Toast.makeText(getContext(), "提现申请失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (response.isSuccess()) {
                            if (successFragment == null) successFragment = new WithdrawSuccessFragment();
                            successFragment.setWithdrawResult(response);
                            // The capture is taken before replaceFragment runs, so it shows this
                            // page.
                            successFragment.setBackgroundBitmap(captureBlurredScreen());
                            replaceFragment(R.id.fl_fragment_container, successFragment, 6661,"mWithdrawSuccessFragment");
                            setLoading(false);
                        } else {
                            switch (response.getCode()) {
                                case 169:
                                    showErrorDialog(402);
                                    break;
                                case 170:
                                    showErrorDialog(401);
                                    break;
                                case 171:
                                    showErrorDialog(400);
                                    break;
                                case 172:
                                    showErrorDialog(404);
                                    break;
                                case 173:
                                    showErrorDialog(403);
                                    break;
                                default:
                                    showErrorDialog(0);
                                    break;
                            }
                            setLoading(false);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    setLoading(false);
                    e.printStackTrace();
                }
            });
        } catch (IOException e) {
            // Handled the same way as onError: the spinner stops and nothing is shown.
            setLoading(false);
            e.printStackTrace();
        }
    }
}
