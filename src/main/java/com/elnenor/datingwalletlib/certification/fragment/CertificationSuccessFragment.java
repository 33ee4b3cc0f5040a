/*
 * Displays the name and ID card number passed in its arguments after a form is submitted; its back
 * arrow opens WalletSettingFragment. Views are bound before initData reads the arguments, so the
 * text views exist when they are filled.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletSettingFragment;

/**
 * 约玩钱包--提交认证信息成功的界面
 */
@Deprecated
public class CertificationSuccessFragment extends HallBaseFragment implements View.OnClickListener {
    private View mLayout;
    private ImageView ivBack;
    private TextView tvName, tvIdCard;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_certification_success, container, false);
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
        ivBack = mLayout.findViewById(R.id.iv_back);
        tvName = mLayout.findViewById(R.id.tv_name_success);
        tvIdCard = mLayout.findViewById(R.id.tv_idCard_success);
    }

    /**
     * getArguments must be non-null here; opening this screen without a Bundle throws, and a
     * missing key leaves that TextView empty.
     */
    @Override
    protected void initData() {
        // The name and ID card submitted on the form, handed over by CertificationFragment.
        tvName.setText(getArguments().getString("userName"));
        tvIdCard.setText(getArguments().getString("idCard"));
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
    }

    //点击事件的处理
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {//返回钱包设置界面
            // Back opens a new WalletSettingFragment through replaceFragmentWithAnimation rather
            // than calling backFragment as the other two screens do.
            replaceFragmentWithAnimation(new WalletSettingFragment());
        }
    }
}
