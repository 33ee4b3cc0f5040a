/*
 * A form screen that collects a name and an ID card number, enables its submit button only while
 * both fields look complete, and on submit checks the network, validates both values and routes
 * onward. Views are bound in initView, the caller's tag is read in initData and listeners are
 * attached in initListener, in that order from onActivityCreated, so every view field is set
 * before any watcher or click can fire. The two TextWatchers toggle the hint labels and the button
 * state on each edit. A passed validation leads either to AccountEditCreateFragment or, after
 * saving both values to shared preferences, to CertificationSuccessFragment with them as
 * arguments.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.RegularUtils;
import com.elnenor.datingwalletlib.frame.utils.SharePreferenceUtil;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.elnenor.datingwalletlib.wallet.dialogs.DialogWithdrawErrorV3;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;

/**
 * 约玩钱包--身分认证填写的界面
 */
@Deprecated
public class CertificationFragment extends HallBaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; every findViewById in initView reads from it, so
     * initView must run after onCreateView.
     */
    private View mLayout;
    private EditText mEtName, mEtIdCard;
    private Button mBtSubmit;
    private ImageView mIvBack;
    private TextView mTvName, mTvIdCard, mTvPrivacy;
    private ProgressBar mPbSubmit;
    /**
     * Tag of the screen this one was opened from, captured once in initData; it decides where a
     * passed validation leads.
     */
    private String preFragmentTag;
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mLayout = inflater.inflate(R.layout.fragment_certification, container, false);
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
        mIvBack = mLayout.findViewById(R.id.iv_back);
        mEtName = mLayout.findViewById(R.id.et_realName);
        WalletBg.setCursorBg(mEtName);
        mEtIdCard = mLayout.findViewById(R.id.et_idCard);
        WalletBg.setCursorBg(mEtIdCard);
        mBtSubmit = mLayout.findViewById(R.id.bt_submit_certification);
        // Starts with the plain background; setButtonState swaps in the selector background once
        // both fields qualify, and back again when they stop qualifying.
        WalletBg.setButtonBg(mBtSubmit);
        mPbSubmit = mLayout.findViewById(R.id.pb_submit_certification);
        mTvPrivacy = mLayout.findViewById(R.id.tv_privacy_certification);
        // The privacy link is tinted with the configured wallet colour.
        mTvPrivacy.setTextColor(WalletConfig.walletColor);
        mTvName = mLayout.findViewById(R.id.tv_realName);
        mTvIdCard = mLayout.findViewById(R.id.tv_idCard);
    }

    @Override
    protected void initData() {
        // Read once and cached; later clicks compare against this copy rather than calling
        // getPreFragmentTag again.
        preFragmentTag = getPreFragmentTag();
        Logger.i("preFragmentTag", "initData: " + getPreFragmentTag());
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mEtName.addTextChangedListener(new NameWatcher());
        mEtIdCard.addTextChangedListener(new IdCardWatcher());
        mBtSubmit.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
    }

    //点击事件的处理
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            Logger.i("preFragmentTag", "onClick: " + preFragmentTag);
            //在提现界面进去的话，则返回到提现界面
            if (TextUtils.equals(preFragmentTag, ConfirmationFragmentV2.class.getSimpleName())) {
                backFragment();
            } else {
                backFragment();
            }
        } else if (id == R.id.bt_submit_certification) {//提交信息认证，有loading动画
            // Without a network the spinner is hidden and a toast shown, so the button label is
            // restored even if an earlier attempt left it blank.
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                // Every path through confirmNameOrIdCard ends in startAnimation(false), so the
                // spinner is only visible while validation runs on the main thread.
                startAnimation(true);
                confirmNameOrIdCard();
                // The keyboard is hidden after the checks, whether they passed or failed.
                hideSoftInput();
            } else {
                startAnimation(false);
                ToastUtils.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        } else if (id == R.id.tv_privacy_certification) {//隐私政策
            PrivacyPolicyFragment privacyFragment = new PrivacyPolicyFragment();
            // The same animation LEFT_RIGHT serves all three screens opened from here; only the
            // tag string tells them apart.
            goToFragment(R.id.fl_fragment_container, privacyFragment, LEFT_RIGHT, "PrivacyPolicyFragment");
        }
    }

    /**
     * A name passes if RegularUtils finds it CJK-only or English-only, and the ID must pass
     * isLegalIdCard; the name is checked first, and both failures show the same toast, so the user
     * is not told which field is wrong.
     */
    private void confirmNameOrIdCard() {
        String userName = mEtName.getText().toString();
        String idCard = mEtIdCard.getText().toString();
        //true为有效
        boolean isNameValid = (RegularUtils.isCJKOnly(userName) || RegularUtils.isEnglishOnly(userName));
        boolean isIdValid = RegularUtils.isLegalIdCard(idCard);
        if (!isNameValid) {//名字不正确
            startAnimation(false);
            ToastUtils.showToast(getContext(), "您输入的认证信息有误\n请仔细检查输入是否正确");
            return;
        }
        if (!isIdValid) {//身份证不正确
            startAnimation(false);
            ToastUtils.showToast(getContext(), "您输入的认证信息有误\n请仔细检查输入是否正确");
            return;
        }
        //身份正确，则提交信息。
        submitNameAndIdCard(userName, idCard);
    }

    /**
     * 认证信息通过后跳转到下一个界面
     */
    private void submitNameAndIdCard(final String userName, final String idCard) {
        // The spinner is cleared before navigating, so the button shows its label again if the
        // user comes back to this screen.
        startAnimation(false);
        //从ConfirmationFragmentV2进入
        if (TextUtils.equals(preFragmentTag, ConfirmationFragmentV2.class.getSimpleName())) {
            //跳转到添加提现账户
            AccountEditCreateFragment createFragment = new AccountEditCreateFragment();
            // On this branch nothing is stored, and the entered values are not passed to the
            // account screen.
            goToFragment(R.id.fl_fragment_container, createFragment, LEFT_RIGHT, "AccountEditCreateFragment");
        } else {
            //跳转到提交成功界面
            SharePreferenceUtil.saveData(getContext(), "DateWalletName", true);
            // Alongside the flag saved just above, the name and ID are persisted under their own
            // keys before the success screen opens.
            SharePreferenceUtil.saveData(getContext(), "DateWalletUserName", userName);
            SharePreferenceUtil.saveData(getContext(), "DateWalletIdCard", idCard);
            CertificationSuccessFragment successFragment = new CertificationSuccessFragment();
            // The success screen reads these exact keys, userName and idCard; renaming one here
            // without the other leaves its TextView empty.
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName);
            bundle.putString("idCard", idCard);
            successFragment.setArguments(bundle);
            goToFragment(R.id.fl_fragment_container, successFragment, LEFT_RIGHT, "CertificationSuccessFragment");
        }
    }

    /**
     * 显示认证失败的原因
     */
    public void showCertificationFail(int typeCode) {
        // Resets the spinner first, then shows a DialogWithdrawErrorV3 set up with typeCode and
        // the window background returned by getCurrentGaoSi.
        startAnimation(false);
        DialogWithdrawErrorV3 withdrawErrorV3 = new DialogWithdrawErrorV3(getContext());
        withdrawErrorV3.setTypeCode(typeCode);
        withdrawErrorV3.setWindowBackground(getCurrentGaoSi());
        withdrawErrorV3.show();
    }

    //点击完成的加载动画
    public void startAnimation(boolean isShow) {
        // The button text is cleared while loading so the ProgressBar shows in its place; false
        // restores the fixed label 提交.
        if (isShow) {
            mBtSubmit.setText("");
            mPbSubmit.setVisibility(View.VISIBLE);
        } else {
            mBtSubmit.setText("提交");
            mPbSubmit.setVisibility(View.GONE);
        }
    }

    //设置按钮的图标状态
    public void setButtonState() {
        // A length gate only: the name needs at least one character and the ID field exactly 18,
        // so 17 or 19 characters keep the button disabled. The content itself is checked later in
        // confirmNameOrIdCard.
        if (mEtName.getText().length() > 0 && mEtIdCard.getText().length() == 18) {
            WalletBg.setButtonSelectorBg(mBtSubmit);
            mBtSubmit.setEnabled(true);
        } else {
            WalletBg.setButtonBg(mBtSubmit);
            mBtSubmit.setEnabled(false);
        }
    }

    //设置hint文字是否显示
    public void setIsVisiable(String content, TextView textView) {
        // Shown only while the field is empty and hidden as soon as it holds any text, so the
        // label behaves like a hint.
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    //隐藏输入键盘
    public void hideSoftInput() {
        // Any exception, such as a null context or view after the fragment detaches, is printed
        // and ignored, so this call never crashes the click handler.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each edit updates the name label in onTextChanged, then re-evaluates the submit button in
     * afterTextChanged once the text is final.
     */
    public class NameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setIsVisiable(s.toString(), mTvName);
        }

        @Override
        public void afterTextChanged(Editable s) {
            setButtonState();
        }
    }

    /**
     * Same pattern as NameWatcher for the ID field; both watchers recompute the button from both
     * fields, so finishing either one can enable it.
     */
    public class IdCardWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setIsVisiable(s.toString(), mTvIdCard);
        }

        @Override
        public void afterTextChanged(Editable s) {
            setButtonState();
        }
    }

}
