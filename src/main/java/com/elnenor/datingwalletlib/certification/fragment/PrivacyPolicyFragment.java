/*
 * A static privacy policy screen whose content comes entirely from the fragment_privacy_policy
 * layout; its only behaviour is a back arrow that calls backFragment.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;

/**
 * 隐私政策界面
 */
@Deprecated
public class PrivacyPolicyFragment extends HallBaseFragment implements View.OnClickListener {

    private View mLayout;
    private ImageView ivBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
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
    }

    /**
     * Empty because nothing on this screen is filled from data; onActivityCreated still calls it
     * between initView and initListener.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
    }

    //点击事件的处理
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Returns through backFragment to whichever screen opened this one, such as the
            // certification form's privacy link.
            backFragment();
        }
    }
}
