/*
 * Runs a phone-verification step inside WalletActivity: it looks up the user's mobile number, lets
 * the user request an SMS code with a 120-second resend countdown, and posts the entered six-digit
 * code for confirmation. onViewCreated must run initViews before createInputWatcher and
 * initListeners, because initListeners attaches to views found by initViews and registers the
 * watcher that createInputWatcher builds. loadData fills userId and appName, and
 * onUserInfoObtained fills mobile; the send request in onClick and the confirm request in
 * submitVerificationCode both read these fields. A 200 confirmation replaces this fragment with
 * AccountEditCreateFragment, and back returns to AccountFragment or RemainingFragment depending on
 * sourceFragmentName.
 */
package com.elnenor.missionhall.ui.fragments;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.MHStatisticEvent;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.record_wallet.SmsPostJson;
import com.elnenor.missionhall.model.record_wallet.SmsVerificationJson;
import com.elnenor.missionhall.model.wallet.VerificationCodeBean;
import com.elnenor.missionhall.model.wallet.VerificationConfirmBean;
import com.elnenor.missionhall.model.wallet.confirmphone.UserInformation;
import com.elnenor.missionhall.ui.dialogs.ErrorDialog;
import com.elnenor.missionhall.ui.dialogs.TipDialog;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.UserTelNumObtainUtils;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.common.NetWorkUtils;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so one onClick serves both the countdown label, which sends a
 * code, and the toolbar back arrow; the submit button gets its own listener from the text watcher.
 */
public class ConfirmationFragmentV2 extends HallBaseFragment implements View.OnClickListener {

    private ImageView backView;
    /**
     * Small spinner over the submit button, shown and rotated by setLoadingState(true) and hidden
     * by setLoadingState(false).
     */
    private ImageView loadingView;
    private TextView   titleView;
    private TextView   countdownView;
    private TextView   telNumberView;
    private EditText   codeInput;
    private Button     submitButton;
    /**
     * Parent to which the loading item and the offline view are added and removed; indexOfChild
     * checks against it tell whether either is still attached.
     */
    private RelativeLayout confirmLayout;
    /**
     * Only written by resetCountdown; updateCountdown uses a local variable of the same name
     * instead.
     */
    private Resources resources;
    /**
     * Filled by onUserInfoObtained and stays null until a lookup returns data; onClick puts it
     * into the signed send-code request.
     */
    private String mobile;
    private View netOffView;
    /**
     * JSON body of the most recent send-code request.
     */
    private String smsPostJson;
    private View loadingItemView;
    private ImageView loadingImage;
    /**
     * Frame animation taken from the loading item's image, started in startLoadingAnimation and
     * stopped whenever the loading item is removed.
     */
    private AnimationDrawable loadingAnimation;

    private TextWatcher inputWatcher;
    /**
     * Built once, the first time the input reaches six characters, then reattached to the submit
     * button on later matches.
     */
    private View.OnClickListener submitListener;
    private String appName;
    /**
     * Parsed in loadData; stays 0 if the activity returns an empty id, since loadData then skips
     * the parse.
     */
    private int userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in the inherited rootView, which initViews searches for
        // every child view.
        rootView = inflater.inflate(R.layout.fragment_confirmation, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initListeners registers inputWatcher and listens on views that are only
        // assigned in initViews and createInputWatcher.
        initViews();
        createInputWatcher();
        initListeners();
    }

    @Override
    protected void initViews() {
        confirmLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_confirm);
        telNumberView = (TextView) rootView.findViewById(R.id.tv_tel_number);
        codeInput = (EditText) rootView.findViewById(R.id.et_tel_validation);
        codeInput.setTextColor(Color.WHITE);
        countdownView = (TextView) rootView.findViewById(R.id.tv_countdown);
        submitButton = (Button) rootView.findViewById(R.id.bt_submit);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        //加载动画
        loadingItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_loaddata_before, confirmLayout, false);
        loadingImage =(ImageView) loadingItemView.findViewById(R.id.iv_drawablelist);
        confirmLayout.addView(loadingItemView);
        startLoadingAnimation();

        //title
        titleView = (TextView) rootView.findViewById(R.id.hall_toolbar_title);
        titleView.setText("验证手机");
        backView = ((ImageView) rootView.findViewById(R.id.hall_toolbar_back));


        // On first setup the field is empty, so submit starts disabled with faint text; the
        // watcher toggles it from then on. When the offline retry reruns initViews, this check
        // runs again on whatever text is present.
        if (codeInput.getText().length() == 0) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(0x1affffff);
            submitButton.setBackgroundResource(R.drawable.shape_next_40p);
        }

        // When offline, loadData is skipped, so userId, appName and mobile stay unset until a
        // retry finds the network.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            //网络可用
            loadData();
        } else {
            //延迟显示无网络视图
            new  Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetOffView();//无网络视图显示
                }
            },300);

        }
    }

    private void startLoadingAnimation() {
        loadingImage.setImageResource(R.drawable.drawablelist_loading);
        // The cast requires drawablelist_loading to inflate to an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view on every resume, so returning from a dialog or the background
        // counts again.
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P10_L1");
        // A start event is posted on every resume and the matching end event on every pause.
        EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程", MHStatisticEvent.PageAction.start,MHStatisticEvent.MHStatisticsFlag.Page));
    }

    //显示无网视图
    private void showNetOffView() {
        // Inflated without a parent, so it has no layout params of its own; addView below supplies
        // full-size ones.
        netOffView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_net_off, null,false);
        // The offline view fills the layout, on top of the form.
        confirmLayout.addView(netOffView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // indexOfChild returns -1 once the loading item is gone, so the stop and removal happen
        // only while it is still attached.
        if (confirmLayout.indexOfChild(loadingItemView) != -1) {
            loadingAnimation.stop();
            confirmLayout.removeView(loadingItemView);
        }
        //点击刷新
        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns all of initViews: a fresh loading item is added and the network
                // checked again. If still offline, another offline view is scheduled 300 ms later,
                // while this one is removed right away.
                initViews();
                if (confirmLayout.indexOfChild(netOffView) != -1) {
                    confirmLayout.removeView(netOffView);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        //获取用户ID
        String userIdText = ((WalletActivity) getActivity()).getUserId_2();
        if (!TextUtils.isEmpty(userIdText)) {
            //从接口里得到用户电话号码

            UserTelNumObtainUtils.ITelNumObtained iTelNumObtained = new UserTelNumObtainUtils.ITelNumObtained() {
                @Override
                public void onTelNumObtained(UserInformation userInformation) {
                    onUserInfoObtained(userInformation);
                }
            };
            // userId and appName are assigned right after the lookup is started; Integer.parseInt
            // throws NumberFormatException for non-numeric text such as "12a".
            new UserTelNumObtainUtils().getUserInfor(userIdText,iTelNumObtained);
            userId = Integer.parseInt(userIdText);
            appName = ((WalletActivity) getActivity()).getAppName();
        }
    }

    /**
     * The loading item is removed whatever the outcome. A null response and a response with null
     * data show different toasts, and on either failure mobile keeps its previous value.
     */
    private void onUserInfoObtained(UserInformation userInformation) {
        if (confirmLayout.indexOfChild(loadingItemView) != -1) {
            loadingAnimation.stop();
            confirmLayout.removeView(loadingItemView);
        }
        if (userInformation != null) {
            if (userInformation.getData() != null) {
                mobile = userInformation.getData().getMobile();
                telNumberView.setText(mobile);
            } else {
                telNumberView.setText("");
                Toast.makeText(getContext(), "数据获取异常，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        } else {
            telNumberView.setText("");
            Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void createInputWatcher() {
        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the callback arguments: exactly 6 characters
                // enables submit, while 5 or 7 fall to the else branch and disable it.
                if (codeInput.getText().length() == 6) {
                    submitButton.setBackgroundResource(R.drawable.shape_664781e4_selector);
                    submitButton.setEnabled(true);
                    // The selector resource gives the text a state-dependent color instead of the
                    // single faint color used while disabled.
                    ColorStateList csl = getResources().getColorStateList(R.color.color_ffffff_selector);
                    submitButton.setTextColor(csl);
                    // Reuses one listener instance across every time the length returns to six.
                    if (submitListener == null) {

                        submitListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The network is checked at click time, so a stale enabled button
                                // only shows a toast while offline.
                                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                                    submitVerificationCode();
                                    SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P10_L1_F01");
                                } else {
                                    Toast.makeText(getActivity(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                    }
                    submitButton.setOnClickListener(submitListener);

                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(0x1AFFFFFF);
                    submitButton.setBackgroundResource(R.drawable.shape_next_40p);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    protected void initListeners() {
        // The countdown label and back arrow share this fragment's onClick; the submit button's
        // listener is attached later by the watcher.
        countdownView.setOnClickListener(this);
        backView.setOnClickListener(this);
        codeInput.addTextChangedListener(inputWatcher);
    }

    /**
     * 提交验证码
     */
    private void submitVerificationCode() {
        // The statistic event is posted before validation, so it is recorded even when the code
        // turns out empty.
        EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程----获取验证码----下一步", "1190854", MHStatisticEvent.MHStatisticsFlag.Event));
        // The spinner starts before the request. showErrorDialog, showTipDialog and a network
        // error turn it off again; a 200 result leaves it running because the fragment is replaced.
        setLoadingState(true);
        // Trimming lets a blank input reach the empty branch: six spaces have length 6 and enable
        // submit, trim to "", and end in showErrorDialog(605), which also stops the spinner.
        String smsCode = codeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(smsCode)) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The same timestamp string goes into both the signed map and the JSON body;
            // UrlEncryption.getUrl derives the sign from the four entries.
            HashMap<String, String> params = new HashMap<>();
            params.put("appName", appName);
            params.put("smsCode", smsCode);
            params.put("userId", String.valueOf(userId));
            params.put(HttpConstant.TIMESTAMP, timestamp);
            String sign = UrlEncryption.getUrl(params);
            String postJson = JSON.toJSONString(new SmsVerificationJson(userId, smsCode, appName, sign, timestamp));

            try {
                OkHttpManager.getInstance().postAsyncJson(HttpConstant.WALLET_VERFICATION_CONFIRM, postJson, new OkHttpUICallback.ResultCallback<VerificationConfirmBean>() {
                    @Override
                    public void onSuccess(VerificationConfirmBean result) {
                       onVerificationResult(result);
                    }


                    public void onVerificationResult(VerificationConfirmBean result) {
                        if (result != null) {
                            // Every non-200 branch clears the input; through the watcher, length 0
                            // disables submit again, so the user must type a new six-character
                            // code.
                            switch (result.getCode()) {
                                case 200:
                                    //验证码验证成功
                                    navigateToCreateAccount();
                                    break;
                                case 190:
                                    showTipDialog(417);
                                    codeInput.setText("");
                                    break;
                                case 192:
                                    showTipDialog(416);
                                    codeInput.setText("");
                                    break;
                                case 11008:
                                    showErrorDialog(604);
                                    codeInput.setText("");
                                    break;
                                default:
                                    showErrorDialog(606);
                                    codeInput.setText("");
                                    break;
                            }
                        } else {
                            // A null body turns the spinner off here, because no dialog is shown
                            // to do it.
                            setLoadingState(false);
                            Toast.makeText(getContext(), "数据获取异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, IOException e) {
                        Logger.i("AccountEditCreateFragment", e.toString());
                        setLoadingState(false);
                        Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            //验证码为空
            showErrorDialog(605);
            codeInput.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        String address = HttpConstant.WALLET_SENDSMS;
        if (v.getId() == R.id.tv_countdown) {
            {
                //开始倒计时
                countDownTimer.start();
                updateCountdown(120);
                if (!NetWorkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                    //网络不可用时重置倒计时
                    resetCountdown();
                } else {

                    SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P10_L1_F00");
                    EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程----获取验证码", "1190853", MHStatisticEvent.MHStatisticsFlag.Event));
                    // Signed params for sending are userId, appName, mobile and timestamp;
                    // SmsPostJson carries the same values plus the sign.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    HashMap<String, String> params = new HashMap<>();

                    params.put("userId", String.valueOf(userId));
                    params.put("appName", appName);
                    params.put("mobile", mobile);
                    params.put(HttpConstant.TIMESTAMP, timestamp);
                    String sign = UrlEncryption.getUrl(params);
                    Logger.e("AccountEditCreateFragment", "sign = " + sign);
                    smsPostJson = JSON.toJSONString(new SmsPostJson(mobile, userId, appName, sign, timestamp));
                    // Sets the countdown color again after the network check; updateCountdown
                    // already applied it.
                    countdownView.setTextColor(getResources().getColor(R.color.timer_countdown));
                    try {

                        OkHttpManager.getInstance().postAsyncJson(address, smsPostJson, new OkHttpUICallback.ResultCallback<VerificationCodeBean>() {
                            @Override
                            public void onSuccess(VerificationCodeBean result) {
                                onCodeResult(result);
                            }

                            public void onCodeResult(VerificationCodeBean result) {
                                if (result != null) {
                                    int verificationCode = result.getCode();
                                    Logger.i("AccountEditCreateFragment", "verificationCode1" + verificationCode);
                                    // Only the four listed codes produce UI; any other code falls
                                    // through silently and the countdown keeps running to its end.
                                    switch (verificationCode) {
                                        case 200:
                                            String smsCode = result.getData();
                                            // While HttpConstant.isdebug is set, the code returned
                                            // in the response is shown in a toast.
                                            if (HttpConstant.isdebug) {
                                                Toast.makeText(getActivity(), "验证码" + smsCode, Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case 231:
                                            showTipDialog(415);
                                            break;
                                        case 192:
                                            showTipDialog(416);
                                            break;
                                        case 189:
                                            showErrorDialog(415);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, IOException e) {
                                //网络异常，验证码获取失败
                                Toast.makeText(getContext(), "网络异常，验证码获取失败", Toast.LENGTH_SHORT).show();
                                // On a network failure the countdown is cancelled so the label
                                // becomes clickable again for an immediate retry.
                                resetCountdown();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        //发送异常时重置计时器
                        resetCountdown();
                    }
                }
            }
        } else if (v.getId() == R.id.hall_toolbar_back) {
            // Cancels the countdown before leaving so its ticks stop with this screen.
            resetCountdown();
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M84_P10_L1_F02");
            EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程----验证手机返回", "1190855", MHStatisticEvent.MHStatisticsFlag.Event));
        //fragment 返回
            if (TextUtils.equals(sourceFragmentName, AccountFragment.class.getSimpleName())) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new AccountFragment()).commit();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new RemainingFragment()).commit();
            }
        }
    }

    /**
     * Both dialog helpers stop the spinner first and post the same view-screen statistic; the
     * message type number is passed through unchanged.
     */
    private void showErrorDialog(int messageType) {
        setLoadingState(false);
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P11_L1");
        ErrorDialog dialog = new ErrorDialog(getActivity());
        dialog.setMessageType(messageType);
        dialog.show();
    }


    private void showTipDialog(int messageType) {
        setLoadingState(false);
        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M84_P11_L1");
        TipDialog dialog = new TipDialog(getActivity());
        dialog.setMessageType(messageType);
        dialog.show();
    }


    /**
     * Passes sourceFragmentName on, so back navigation from the next screen can still reach the
     * screen this flow started from.
     */
    private void navigateToCreateAccount() {
        AccountEditCreateFragment accountEditCreateFragment = new AccountEditCreateFragment();
        accountEditCreateFragment.setSourceFragment(sourceFragmentName);
        replaceFragment(R.id.fl_fragment_container, accountEditCreateFragment, 6661, "");
    }

    /**
     * The rotation spins 0 to 360 degrees around the view's center in 1000 ms with repeatCount 10,
     * so 11 turns, about 11 s, then stops even if the request is still pending. The button text is
     * cleared so the spinner shows alone, and false restores "下一步".
     */
    private void setLoadingState(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            submitButton.setText("");
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(10);
            rotateAnimation.setDuration(1000);
            loadingView.startAnimation(rotateAnimation);
        } else {
            submitButton.setText("下一步");
            loadingView.clearAnimation();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Every call shows the seconds and disables the label; a value of 0 then overrides this.
     * Example: a tick at 119999 ms gives 119 and "119s"; onFinish passes 0, so "0s" is immediately
     * replaced by the enabled "获取验证码" label.
     */
    private void updateCountdown(int countdown) {
        if (countdownView != null) {
            countdownView.setText(countdown + "s");
            Resources resources = getResources();
            if (null != resources) {
                countdownView.setTextColor(resources.getColor(R.color.timer_countdown));
            }
            countdownView.setEnabled(false);
        }
        if (countdown == 0 && null != countdownView) {
            countdownView.setEnabled(true);
            Resources resources = getResources();
            if (null != resources) {
                countdownView.setTextColor(resources.getColor(R.color.timer_recountdown));
            }
            countdownView.setText("获取验证码");
        }
    }

    //重置验证码倒计时
    private void resetCountdown() {
        // The timer is a field initialized at construction, so the null check only matters if it
        // is ever cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (null != countdownView) {
            countdownView.setEnabled(true);
            // getResources is called again on every reset, overwriting the field.
            resources = getResources();
            if (null != resources) {
                countdownView.setTextColor(resources.getColor(R.color.timer_recountdown));
                countdownView.setText("获取验证码");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the start event from onResume on every pause.
        EventBus.getDefault().post(new MHStatisticEvent("绑定提现账号流程", MHStatisticEvent.PageAction.end,MHStatisticEvent.MHStatisticsFlag.Page));
    }

    /**
     * Created as a field initializer, so it exists before any view is made: 120000 ms total with a
     * tick every 1000 ms. Integer division in onTick truncates, so 119999 ms shows as 119.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateCountdown((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            updateCountdown(0);
        }
    };

    @Override
    public void onDestroyView() {
        // Cancels a running countdown so no later tick updates countdownView after this view
        // hierarchy is destroyed.
        super.onDestroyView();
        resetCountdown();
    }
}
