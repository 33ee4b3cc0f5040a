/*
 * Collects a six-digit payment password twice on a custom keypad and submits it when both entries
 * match. Keypad taps go to PasswordEditText. Its full-password callback stores the value in
 * passWordFirst or passWordSecond, depending on IsFinish, and enables the next button. The first
 * press of that button switches from input to confirm state and clears the field. The second press
 * compares both entries and, if the network is available, sends the password with userId, appName
 * and verifyCode through WalletPassWord. A mismatch opens DialogPassWordFail, whose buttons lead
 * back either to the first entry or to the confirm state.
 */
package com.elnenor.datingwalletlib.password.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.frame.utils.ui.CenterToast;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.password.customview.keyboard.PassWordKeyBoard;
import com.elnenor.datingwalletlib.password.customview.keyboard.PasswordEditText;
import com.elnenor.datingwalletlib.password.data.PassWordResultBean;
import com.elnenor.datingwalletlib.password.data.WalletPassWord;
import com.elnenor.datingwalletlib.password.dialog.DialogPassWordFail;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;

import java.util.ArrayList;
import java.util.Map;

/**
 * 设置支付密码
 */
public class PassWordSettingFragment extends HallBaseFragment implements View.OnClickListener, WalletHallCallBack.OnPageExitTouchListener {

    private WalletToolbar walletToolbar;
    private PasswordEditText mEtPassWord;
    private PassWordKeyBoard passWordKeyBoard;
    private Button mBtNext;
    private TextView mTvDes;
    private ProgressBar progressBar;
    /**
     * False while the first password is typed and true during confirmation; only setInputState and
     * setConfirmState change it, and both the keypad callback and onClick branch on it.
     */
    private boolean IsFinish = false;
    /**
     * verifyCode comes from the fragment arguments and stays null when none are given; userId and
     * appName are read from the host activity.
     */
    private String userId, verifyCode, appName;
    /**
     * Filled only by the full-password callback, so a slot stays null until a six-character value
     * has been reported for that stage; an old passWordFirst remains until a new first entry
     * overwrites it.
     */
    private String passWordFirst,passWordSecond;

    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;

    private View mLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_password_setting, container, false);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the arguments first so verifyCode is set before any submit can happen.
        getBundle(getArguments());
        // The cast requires the host to be ConfirmCodeActivity; any other host throws
        // ClassCastException here.
        userId = ((ConfirmCodeActivity) getActivity()).getUserId_2();
        appName = ((ConfirmCodeActivity) getActivity()).getAppName();
        // initView must run first because initData and initListener use the views it finds;
        // initListener also needs gridView, which initData fetches from the keyboard, so swapping
        // the last two calls leaves the grid null.
        initView();
        initData();
        initListener();
    }

    private void getBundle(Bundle bundle) {
        if (bundle != null) {
            verifyCode = bundle.getString("verifyCode");
        }
    }

    @Override
    protected void initView() {
        walletToolbar = mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("设置支付密码");
        mEtPassWord = mLayout.findViewById(R.id.et_password);
        passWordKeyBoard = mLayout.findViewById(R.id.passWordKeyBoard);
        passWordKeyBoard.setFlag(0);
        mBtNext = mLayout.findViewById(R.id.bt_password_next);
        // The button starts with the plain background; the selector background is applied only
        // once a six-digit password is reported.
        WalletBg.setButtonBg(mBtNext);
        mTvDes = mLayout.findViewById(R.id.tv_des_password);
        progressBar = mLayout.findViewById(R.id.pb_password_set);
    }

    /**
     * Resets the texts and IsFinish for the first entry but does not clear the typed digits, so
     * callers clear the field themselves, as the dialog's confirm handler does.
     */
    public void setInputState() {
        mTvDes.setText("请填写6位数字支付密码");
        mBtNext.setText("下一步");
        IsFinish = false;
    }


    public void setConfirmState() {
        mTvDes.setText("确认6位数字支付密码");
        mBtNext.setText("完成");
        IsFinish = true;
    }

    @Override
    protected void initData() {
        setInputState();
        gridView = passWordKeyBoard.getGridView();
        // valueList is indexed by the same grid position the click listener receives, so position
        // n reads the key data of cell n.
        valueList = passWordKeyBoard.getValueList();
    }


    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(this);
        gridView.setOnItemClickListener(onItemClickListener);
        mBtNext.setOnClickListener(this);
        // Registers with the WalletHallCallBack singleton, so exit touches reported there reach
        // onPageExitTouch.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions 0 to 8 and 10 enter the value stored under keyName, e.g. position 10
            // appends valueList.get(10).get("keyName"); position 9 does nothing and position 11
            // deletes the last digit.
            if ((position < 11 && position != 9)) {
                // 输入数字键
                mEtPassWord.addPassword(String.valueOf(valueList.get(position).get("keyName")));
                // The full-password listener is set again on every digit tap; it reads IsFinish
                // when it fires, so the same code fills the first or the second slot.
                mEtPassWord.setOnPasswordFullListener(new PasswordEditText.OnPasswordFullListener() {
                    @Override
                    public void onPasswordFull(String passWord) {
                        // Any reported length other than six disables the button and restores its
                        // plain background.
                        if (passWord.length() == 6) {
                            if (!IsFinish) {
                                passWordFirst = passWord;
                            } else {
                                passWordSecond = passWord;
                            }
                            Logger.i("passWord", "onPasswordFull: " + (IsFinish ? "second" : "first"));
                            //密码满6位，确定按钮可以点击
                            WalletBg.setButtonSelectorBg(mBtNext);
                            mBtNext.setEnabled(true);
                        } else {
                            //密码不足6位，确定按钮不可以点击
                            WalletBg.setButtonBg(mBtNext);
                            mBtNext.setEnabled(false);
                        }
                    }
                });
            } else if (position == 11) {
                //表示删除，光标前一位删除
                mEtPassWord.deleteLastPassword();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // hall_toolbar_back is the id matched for the toolbar back click registered in
        // initListener.
        if (id == R.id.hall_toolbar_back) {
            backFragment();
        } else if (id == R.id.bt_password_next) {
            //下一步
            if (!IsFinish) {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.passWordSubmitFirst);
                // First press: switches to the confirm texts and empties the field for the second
                // entry, while passWordFirst keeps the value already stored.
                setConfirmState();
                mEtPassWord.deleteAll();
            } else {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.passWordSubmitSecond);
                // Returning before Loading(true) leaves the button text unchanged when either
                // entry is missing.
                if (TextUtils.isEmpty(passWordFirst)||TextUtils.isEmpty(passWordSecond)){
                    return;
                }
                // The spinner is shown before the comparison; each later path (network toast,
                // dialog buttons, server callback) calls Loading(false, ...) to put a label back
                // on the button.
                Loading(true, "");
                //判断两次密码是否相同
                if (TextUtils.equals(passWordFirst, passWordSecond)) {
                    if (NetWorkUtils.isNetworkAvailable(getContext())){
                        // Sends passWordSecond, which equals passWordFirst at this point.
                        setPassWord(userId, appName, passWordSecond, verifyCode);
                    }else {
                        ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
                        Loading(false, "完成");
                    }
                } else {
                    showFailDialog();
                }
            }
        }
    }

    /**
     * Confirm restarts the whole flow: input texts, the first-step label and an empty field.
     * Cancel keeps IsFinish true and the typed digits and only restores the confirm label.
     */
    private void showFailDialog() {
        final DialogPassWordFail dialogPassWordFail = new DialogPassWordFail(getContext());
        dialogPassWordFail.setCodeType(DialogPassWordFail.PASSWORD_FAIL);
        dialogPassWordFail.setWindowBackground(getCurrentGaoSi());
        dialogPassWordFail.show();
        dialogPassWordFail.setOnBackClickListener(new DialogPassWordFail.OnBackClickListener() {
            @Override
            public void onBackConfirmClick() {
                //清空文字，恢复初始状态
                setInputState();
                Loading(false, "下一步");
                mEtPassWord.deleteAll();
                dialogPassWordFail.dismiss();
            }

            @Override
            public void onBackCancelClick() {
                Loading(false, "完成");
                dialogPassWordFail.dismiss();
            }
        });
    }

    private void setPassWord(String userId, String appName, String passWord, String verifyCode) {
        // The argument order differs from this method's parameters: userId, passWord, verifyCode,
        // appName.
        WalletPassWord.setOrAlterPassWord(userId, passWord, verifyCode, appName, new WalletPassWord.OnSetWalletPassWord() {
            @Override
            public void OnSetPassWord(PassWordResultBean passWordResultBean) {
                // A null result is ignored without touching the spinner or the button text.
                if (passWordResultBean == null) {
                    return;
                }
                Loading(false, "完成");
                // Code 200 shows the success toast and finishes the activity; 50124, 50125 and
                // 50127 share the verification-code toast; any other code shows the generic
                // failure toast, and in every non-200 case the fragment stays in confirm state.
                switch (passWordResultBean.getCode()) {
                    case 200:
                        CenterToast.showSuccessToast(getContext()).show();
                        finishActivity();
                        break;
                    case 50124:
                    case 50125:
                    case 50127:
                        ToastUtils.showToast(getContext(), "验证码无效，请重新验证");
                        break;
                    default:
                        ToastUtils.showToast(getContext(), "设置密码失败");
                        break;
                }
            }
        });
    }

    /**
     * 根据加载状态设置加载图标的显示及按钮文字
     *
     * @param isLoading true表示加载中
     * @param text      加载结束后按钮显示的文字
     */
    public void Loading(boolean isLoading, String text) {
        // Callers pass the label of the state they return to: 完成 for confirm, 下一步 for input.
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            mBtNext.setText("");
        } else {
            progressBar.setVisibility(View.GONE);
            mBtNext.setText(text);
        }
    }

    @Override
    public void onPageExitTouch(boolean isOutTouch) {
        // isOutTouch is not checked; every exit touch goes back.
        backFragment();
    }
}
