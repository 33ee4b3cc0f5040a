/*
 * Drives a two-step entry of a new six-digit payment password on a custom keypad, then submits it
 * with the verification code passed in the fragment arguments. IsFinish is the shared state: false
 * while the first entry is typed, true during the confirmation entry. The keypad listener stores
 * each full entry into passWordFirst or passWordSecond to match that state. The first press of the
 * submit button switches to confirmation. The second press compares both entries and either calls
 * setPassWord when the network is available or opens DialogPassWordFail on a mismatch. The host
 * activity must be ConfirmCodeActivity, which supplies the user id and app name.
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

public class ChangePassWordFragment extends HallBaseFragment implements View.OnClickListener,WalletHallCallBack.OnPageExitTouchListener{

    private static final String TAG = "ChangePassWordFragment";


    private View mLayout;

    private WalletToolbar walletToolbar;

    private TextView mTvDes;

    private PasswordEditText passwordEditText;

    private PassWordKeyBoard passWordKeyBoard;
    /**
     * False during the first entry and true during the confirmation entry; it decides where a full
     * password is stored and what the submit button does.
     */
    private boolean IsFinish = false;

    private GridView gridView;

    private ArrayList<Map<String, String>> valueList;

    /**
     * Read from the arguments under the key verifyCode; it stays null when there are no arguments.
     */
    private String verifyCode;
    private Button mBtConfirmSubmit;
    private ProgressBar progressBar;


    private String passWordFirst;
    private String passWordSecond;
    private String userId;
    private String appName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_change_password,container,false);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBundle(getArguments());
        // Casts the host activity, so attaching this fragment to any other activity throws
        // ClassCastException here.
        userId = ((ConfirmCodeActivity) getActivity()).getUserId_2();
        appName = ((ConfirmCodeActivity) getActivity()).getAppName();
        // initData needs the keypad found in initView, and initListener needs the grid and value
        // list that initData takes from it.
        initView();
        initData();
        initListener();
    }

    private void getBundle(Bundle arguments) {
        if (arguments != null) {
            verifyCode = arguments.getString("verifyCode");
            Logger.i(TAG, "onActivityCreated: " + verifyCode);
        }
    }


    @Override
    protected void initView() {
        walletToolbar = (WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("修改支付密码");
        mTvDes = (TextView) mLayout.findViewById(R.id.tv_des_password);

        passwordEditText = (PasswordEditText) mLayout.findViewById(R.id.et_password_confirm);
        passWordKeyBoard = (PassWordKeyBoard) mLayout.findViewById(R.id.passWordKeyBoard_confirm);
        passWordKeyBoard.setFlag(0);
        mBtConfirmSubmit = (Button) mLayout.findViewById(R.id.bt_password_submit);
        WalletBg.setButtonBg(mBtConfirmSubmit);
        progressBar = (ProgressBar) mLayout.findViewById(R.id.pb_password_submit);
    }

    /**
     * Resets the screen to the first entry; passWordFirst keeps its old value until a new
     * six-digit entry overwrites it.
     */
    public void setInputState() {
        mTvDes.setText("请填写新的支付密码");
        mBtConfirmSubmit.setText("下一步");
        IsFinish = false;
    }

    public void setConfirmState(){
        mTvDes.setText("请确认新的支付密码");
        mBtConfirmSubmit.setText("完成");
        IsFinish = true;
    }

    @Override
    protected void initData() {
        setInputState();
        gridView = passWordKeyBoard.getGridView();
        valueList = passWordKeyBoard.getValueList();
    }

    @Override
    protected void initListener() {
        walletToolbar.setBackImageClick(this);
        gridView.setOnItemClickListener(onItemClickListener);
        mBtConfirmSubmit.setOnClickListener(this);
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions 0 to 8 and 10 add that key's keyName value, 11 deletes the last digit, and
            // 9 or any position above 11 is ignored; e.g. tapping position 10 adds
            // valueList.get(10).get("keyName").
            if (position < 11 && position != 9) {
                passwordEditText.addPassword(String.valueOf(valueList.get(position).get("keyName")));
                // A new full-password listener is registered on every digit tap and replaces the
                // previous one; it reads IsFinish when it fires, so it stores into the slot of the
                // current step.
                passwordEditText.setOnPasswordFullListener(new PasswordEditText.OnPasswordFullListener() {
                    @Override
                    public void onPasswordFull(String password) {
                        // Only exactly six digits store the entry and enable the submit button;
                        // any other length disables it and restores the plain background.
                        if (password.length() == 6)  {
                            if (!IsFinish) {
                                passWordFirst = password;
                            } else {
                                passWordSecond = password;
                            }

                            WalletBg.setButtonSelectorBg(mBtConfirmSubmit);
                            mBtConfirmSubmit.setEnabled(true);
                        } else {
                            WalletBg.setButtonBg(mBtConfirmSubmit);
                            mBtConfirmSubmit.setEnabled(false);

                        }
                    }
                });
            } else if (position == 11) {
                passwordEditText.deleteLastPassword();
            }
        }
    };
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.hall_toolbar_back) {
            backFragment();
        } else if (id == R.id.bt_password_submit) {
            // First press: moves to the confirmation step and clears the field, keeping
            // passWordFirst for the later comparison.
            if (!IsFinish) {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.passWordSubmitFirst);
                setConfirmState();
                passwordEditText.deleteAll();
            } else {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.passWordSubmitSecond);
                // Both entries must be present, otherwise the press is ignored before the spinner
                // shows.
                if (TextUtils.isEmpty(passWordFirst) || TextUtils.isEmpty(passWordSecond)) {
                    return;
                }
                // The spinner replaces the button text and stays until a later Loading(false, ...)
                // from the network result, the offline branch or the mismatch dialog.
                Loading(true,"");
                // Example: first entry 123456 and second entry 123456 lead to setPassWord; a
                // second entry of 123465 leads to the mismatch dialog.
                if (TextUtils.equals(passWordFirst,passWordSecond)) {
                    if (NetWorkUtils.isNetworkAvailable(getContext())) {
                        setPassWord(userId,appName,passWordSecond,verifyCode);
                    } else {
                        Loading(false,"完成");
                        ToastUtils.showToast(getContext(),"当前网络不可用，请稍后再试");

                    }

                } else {
                    showFailDialog();
                }
            }
        }
    }

    private void showFailDialog() {

        // setCodeType is called before show() because the dialog reads the code type only in
        // onCreate, which runs on the first show.
        final DialogPassWordFail dialogPassWordFail = new DialogPassWordFail(getContext());
        dialogPassWordFail.setCodeType(DialogPassWordFail.PASSWORD_FAIL);
        dialogPassWordFail.setWindowBackground(getCurrentGaoSi());
        dialogPassWordFail.show();
        dialogPassWordFail.setOnBackClickListener(new DialogPassWordFail.OnBackClickListener() {
            @Override
            public void onBackConfirmClick() {
                // Confirm restarts from the first entry and restores the first-step button text;
                // cancel stays in the confirmation step and restores its text, so the user can
                // retype the second entry.
                setInputState();
                Loading(false,"下一步");
                passwordEditText.deleteAll();
                dialogPassWordFail.dismiss();
            }

            @Override
            public void onBackCancelClick() {
                Loading(false,"完成");
                dialogPassWordFail.dismiss();
            }
        });
    }

    /**
     * setOrAlterPassWord expects the order userId, password, verifyCode, appName.
     */
    private void setPassWord(String userId, String appName, String passWordSecond, final String verifyCode) {
        WalletPassWord.setOrAlterPassWord(userId, passWordSecond, verifyCode, appName, new WalletPassWord.OnSetWalletPassWord() {
            @Override
            public void OnSetPassWord(PassWordResultBean result) {
                // A null result returns before the spinner is hidden.
                if (result == null) return;
                Loading(false,"完成");
                switch (result.getCode()) {

                    case 200://设置成功
                        CenterToast.showSuccessToast(getContext()).show();
                        finishActivity();
                        break;
                    // These three codes share the invalid-verification-code message; any other
                    // non-200 code shows the generic failure message, and the screen stays open in
                    // both cases.
                    case 50125:
                    case 50124:
                    case 50127://验证码无效,重新验证
                        ToastUtils.showToast(getContext(),"验证码无效，请重新验证");
                        break;
                    default:
                        ToastUtils.showToast(getContext(),"支付密码修改失败");
                        break;

                }
            }
        });
    }


    /**
     * When true, shows the progress bar and empties the button label; when false, hides it and
     * sets the label to text, which callers pass to match the current step.
     */
    public void Loading(boolean isLoading,String text) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            mBtConfirmSubmit.setText("");
        } else {
            progressBar.setVisibility(View.GONE);
            mBtConfirmSubmit.setText(text);

        }
    }


    @Override
    public void onPageExitTouch(boolean isExit) {
        Logger.i("isExit", "confirmCodeActivity    :  changePassWordFragment  " + isExit);
        // Registered on the shared WalletHallCallBack instance in initListener; only a true value
        // leaves this screen.
        if (isExit) {
            backFragment();
        }
    }
}
