/*
 * Collects a withdrawal account and a holder name, checks them locally, and posts them as a signed
 * JSON request that creates the account. onActivityCreated runs initView, initData and
 * initListener in that order, because the listeners need the views that initView finds. Two text
 * watchers keep the submit button enabled only while both fields hold text. A click runs submit,
 * which validates and then calls isSubmit and isLoading. The network callback clears the loading
 * state and opens a success, fail or error dialog, while preFragmentTag decides where the back
 * button leads and is also handed to the success dialog.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.RegularUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogAccountBindFail;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogAccountBindSuccess;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogErrorPrompt;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.CreateAccountPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 钱包内：编辑或创建（绑定）支付宝账户界面
 */

public class AccountEditCreateFragment extends HallBaseFragment {
    public static final String TAG = "AccountEditCreateFragment";
    private EditText mEtAlipayAccount;
    private EditText mEtUserName;
    private TextView mTvAlipayAccount;
    private TextView mTvUserName;
    private Button mBt_Submit;
    private ProgressBar mpbSubmitBindAlipay;
    private WalletToolbar walletToolbar;
    /**
     * Tag of the fragment that opened this one. The back handler compares it against simple class
     * names, and showSuccess passes it to the success dialog.
     */
    private String preFragmentTag;
    /**
     * Read from the hosting WalletActivity. When empty it is left out of the signed map, but it is
     * still placed in the request bean.
     */
    private String userId;
    /**
     * Fixed withdrawal type, put into both the signed map and the posted bean, so the signed value
     * and the sent value are the same.
     */
    private String withdrawType = "ALIPAY";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_bind_layout, container, false);
        return mLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {

        mEtAlipayAccount = (EditText) mLayout.findViewById(R.id.et_alipay_account);
        mTvAlipayAccount = (TextView) mLayout.findViewById(R.id.tv_alipay_account);
        WalletBg.setCursorBg(mEtAlipayAccount);
        mEtUserName = (EditText) mLayout.findViewById(R.id.et_username);
        mTvUserName = (TextView) mLayout.findViewById(R.id.tv_username);
        WalletBg.setCursorBg(mEtUserName);
        mBt_Submit = (Button) mLayout.findViewById(R.id.bt_submit);
        WalletBg.setButtonBg(mBt_Submit);
        mpbSubmitBindAlipay = (ProgressBar) mLayout.findViewById(R.id.pb_submit_bind_alipay);
        walletToolbar = (WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("绑定资料填写");

    }

    @Override
    protected void initData() {
        // The cast means this fragment only works inside WalletActivity; any other host throws
        // ClassCastException here.
        userId = ((WalletActivity) getActivity()).getUserId_2();
        mEtAlipayAccount.requestFocus();
        // 获取上一个fragment的tag
        preFragmentTag = getPreFragmentTag();
        Logger.i(TAG, "initData: " + preFragmentTag);
    }

    @Override
    public void onResume() {
        shouldHideSoftInput = false;
        if (mEtAlipayAccount != null) {
            mEtAlipayAccount.requestFocus();
        }
        super.onResume();
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.writeAccountPageView);
        // initData runs again on every resume, so userId and preFragmentTag are read afresh and
        // focus returns to the account field. On first show this follows the call already made
        // from onActivityCreated.
        initData();
    }

    @Override
    protected void initListener() {

        mEtAlipayAccount.addTextChangedListener(new AccountWatcher());
        mEtUserName.addTextChangedListener(new UserNameWatcher());

        mBt_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.writeAccountPageSubmit);
                submit();
            }
        });
        walletToolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.writeAccountPageBack);
                // Clearing this flag makes AccountFragment.bindMobile send the next add-account
                // tap through ConfirmationFragmentV2 instead of opening this page directly.
                WalletKeyConstant.appIsBindPhone = false;
                // 返回，根据上一个fragment的tag值选择加载不同界面
                if (TextUtils.equals(preFragmentTag, ConfirmationFragmentV2.class.getSimpleName())) {
                    // Only a ConfirmationFragmentV2 tag uses backFragment(). A RemainingFragment
                    // tag builds a new RemainingFragment, and any other value, null included,
                    // builds a new AccountFragment.
                    backFragment();
                } else if (TextUtils.equals(preFragmentTag, RemainingFragment.class.getSimpleName())) {
                    replaceFragmentWithAnimation(new RemainingFragment());
                } else {
                    replaceFragmentWithAnimation(new AccountFragment());
                }
            }
        });
    }

    /**
     * Shows the account label while the field is empty and hides it once text is typed. After each
     * change it re-decides whether submit may be enabled.
     */
    public class AccountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mTvAlipayAccount.setVisibility(View.VISIBLE);
            } else {
                mTvAlipayAccount.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are checked, not just this one, so text in one field alone never enables
            // submit. For example, account "a" with an empty name keeps the button disabled, with
            // the plain background.
            if (mEtAlipayAccount.getText().length() > 0 && mEtUserName.getText().length() > 0) {
                WalletBg.setButtonSelectorBg(mBt_Submit);
                mBt_Submit.setEnabled(true);
            } else {
                WalletBg.setButtonBg(mBt_Submit);
                mBt_Submit.setEnabled(false);
            }
        }
    }

    /**
     * Mirror of AccountWatcher for the name field. It applies the same two-field rule, so
     * whichever field changed last sets the button state.
     */
    public class UserNameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mTvUserName.setVisibility(View.VISIBLE);
            } else {
                mTvUserName.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEtAlipayAccount.getText().length() > 0 && mEtUserName.getText().length() > 0) {
                WalletBg.setButtonSelectorBg(mBt_Submit);
                mBt_Submit.setEnabled(true);
            } else {
                WalletBg.setButtonBg(mBt_Submit);
                mBt_Submit.setEnabled(false);
            }
        }
    }

    /**
     * The account must pass the email check or the mobile check, and the name must pass the
     * CJK-only or the English-only check. The first failure opens an error dialog and stops, so a
     * bad account hides any name problem; only when both pass does the request start and the
     * spinner appear.
     */
    private void submit() {
        String account = mEtAlipayAccount.getText().toString();
        String username = mEtUserName.getText().toString();
        if (!RegularUtils.isEmailValid(account) && !RegularUtils.isMobile(account)) {
            showError(DialogErrorPrompt.ET_ALI_NOTCMOPLETE);
        } else if (!RegularUtils.isCJKOnly(username) && !RegularUtils.isEnglishOnly(username)) {
            showError(DialogErrorPrompt.ET_NAME_NOTCOMPLETE);
        } else {
            isSubmit();
            isLoading(true);
        }
    }


    // 切换提交按钮的加载状态
    private void isLoading(boolean isLoad) {
        if (isLoad) {
            mBt_Submit.setText("");
            mpbSubmitBindAlipay.setVisibility(View.VISIBLE);
        } else {
            mBt_Submit.setText("提交");
            mpbSubmitBindAlipay.setVisibility(View.GONE);
        }
    }

    // 提交绑定支付宝
    private void isSubmit() {
        // One timestamp string feeds both the signed map and the bean, so the signed time and the
        // sent time are identical.
        String time = String.valueOf(System.currentTimeMillis());
        String name = mEtUserName.getText().toString().trim();
        String account = mEtAlipayAccount.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("withdrawAccount", account);
        params.put("withdrawUserName", name);
        params.put("withdrawType", withdrawType);
        params.put("timestamp", time);
        // The signature covers only the map's entries. userId is absent from the map when empty,
        // while the bean below still carries userId as given.
        String sign = UrlEncryption.getWalletAndCouponSign(params);
        // Constructor order is userId, account, name, type, sign, timestamp; fastjson then
        // serialises the bean into the posted body.
        CreateAccountPostBean createAccountPostBean = new CreateAccountPostBean(userId, account, name, withdrawType, sign, time);
        Logger.e(TAG, "createAccountJson = " + createAccountPostBean.toString());
        String creatAccountJson = JSON.toJSONString(createAccountPostBean);
        try {
            // The reply is read as VerificationCodeResultBean. 200 shows success, 30030 shows
            // prompt ERROR_HAS_BIND_ACCOUNT, and any other code shows the fail dialog.
            OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_CREATE_ACCOUNT, creatAccountJson, new OkHttpUICallback.ResultCallback<VerificationCodeResultBean>() {
                @Override
                public void onSuccess(VerificationCodeResultBean resultBean) {
                    // Loading is cleared before branching. showSuccess and showFail clear it
                    // again, so the 30030 branch relies on this call alone.
                    isLoading(false);
                    int code = resultBean.getCode();
                    switch (code) {
                        case 200:
                            showSuccess();
                            break;
                        case 30030:
                            showError(DialogErrorPrompt.ERROR_HAS_BIND_ACCOUNT);
                            break;
                        default:
                            showFail();
                            break;
                    }
                }

                @Override
                public void onError(Call request, IOException e) {
                    // A transport failure shows the same fail dialog as an unknown code, and
                    // showFail also restores the button label and hides the spinner.
                    showFail();
                }
            });
        } catch (IOException e) {
            // A synchronous IOException from postAsyncJson is only printed; no dialog is shown.
            e.printStackTrace();
        }
    }

    // 显示绑定支付宝成功对话框
    private void showSuccess() {
        isLoading(false);
        DialogAccountBindSuccess dialog = new DialogAccountBindSuccess(getActivity());
        dialog.setWindowBackground(getCurrentGaoSi());
        dialog.setActivity((WalletActivity) getActivity());
        dialog.setPreFragmentTag(preFragmentTag);
        dialog.show();
    }

    // 显示绑定支付宝失败对话框
    private void showFail() {
        isLoading(false);
        DialogAccountBindFail dialog = new DialogAccountBindFail(getActivity());
        dialog.setWindowBackground(getCurrentGaoSi());
        dialog.show();
    }

    /**
     * Used for both local validation failures and a server reply. typeCode is one of the
     * DialogErrorPrompt constants, and unlike the other two dialogs this one leaves the loading
     * state alone.
     */
    private void showError(int typeCode) {
        DialogErrorPrompt dialog = new DialogErrorPrompt(getActivity());
        dialog.setTypeCode(typeCode);
        dialog.setWindowBackground(getCurrentGaoSi());
        dialog.show();
    }
}
