/*
 * Shows the user's points balance screen. onCreateContentView binds the views, starts a loading
 * animation, builds a four-tab pager of record lists, reports a page-open event, and then loads
 * data. loadData registers a listener on the shared MyIntegrationSync singleton and then requests
 * a sync for the current user. That listener either stops the animation and shows the free credit,
 * or hides the balance and centres the icon. onPause reports a close event, and onDestroy notifies
 * the navigator's dismiss listener and clears the sync listener so the singleton stops calling
 * into this fragment's views.
 */
package com.elnenor.integration.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import base.fragment.BaseFragment;

import com.elnenor.integration.R;
import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.adapter.IntegrationDetailPagerAdapter;
import com.elnenor.integration.bean.MyIntegrationBean;
import com.elnenor.integration.sync.MyIntegrationSync;
import com.elnenor.integration.ui.IntegrationNavigator;
import com.elnenor.integration.ui.ResultListenerHolder;
import com.flyco.tablayout.SlidingTabLayout;

import app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import view.TextInteViewHeavy;

/**
 * Implements OnTouchListener so that one onTouch method handles both the back and next buttons.
 */
public class MyIntegraitonFragment extends BaseFragment implements View.OnTouchListener {
    private View rootView;
    private ImageView backButton;
    private ImageView nextButton;
    private ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The tab titles (all, income, expense, expired) pair by position with the fragments built in
     * createFragments, so the two orders must stay in step.
     */
    private String[] tabTitles = {"全部", "收入", "支出", "过期"};
    private FragmentActivity activity;
    private List<Fragment> fragments;
    private IntegrationDetailPagerAdapter pagerAdapter;
    private TextInteViewHeavy integrationText;
    private MyIntegrationBean integrationResponse;
    private MyIntegrationBean.DataBean integrationData;
    private RelativeLayout rootLayout;
    private ImageView integralIcon;
    private static final String TAG = MyIntegraitonFragment.class.getSimpleName();

    private void trackPageOpen() {
        if (ResultListenerHolder.getInstance().getListener() != null) {
            ResultListenerHolder.getInstance().getListener().onPageEvent("开启", "我的积分");
        }
    }

    private void loadData() {
        // Touch listeners are used here instead of click listeners, so onTouch itself decides both
        // the press feedback and the action.
        nextButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);

        // The listener is registered before syncMyIntegration is called, so the fresh result
        // reaches this listener rather than an earlier one.
        MyIntegrationSync.getInstance().setListener(new MyIntegrationSync.SyncListener() {
            @Override
            public void onLoaded(MyIntegrationBean bean) {
                // Only an HTTP-style code of 200 with non-null data updates the balance; any other
                // fresh result is handled as an error. The cached result that setListener hands
                // over at once (null before any answer) is not an answer yet.
                if (bean != null && bean.getCode() == 200 && bean.getData() != null) {
                    LogUtil.logInfo(TAG, "onIntSuccess: data" + bean.getData().toString());
                    // Stops the animation that initViews started.
                    loadingAnimation.stop();
                    loadingIcon.setVisibility(View.GONE);
                    integrationResponse = bean;
                    integrationData = MyIntegraitonFragment.this.integrationResponse.getData();
                    integrationText.setText(integrationData.getFreeCredit());
                } else if (bean != IntegrationConfig.integrationData) {
                    onError(bean == null ? "null result" : "code = " + bean.getCode());
                }
            }

            @Override
            public void onError(String t) {
                loadingAnimation.stop();
                loadingIcon.setVisibility(View.GONE);
                integrationText.setVisibility(View.GONE);
                // With the balance text gone, the icon gets new wrap-content params that centre it
                // in its parent, replacing its layout rules.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                integralIcon.setLayoutParams(params);
                LogUtil.logInfo(TAG, "onError: t = " + t);
            }
        });
        MyIntegrationSync.getInstance().syncMyIntegration(IntegrationConfig.getUserId());
    }

    private void initViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        nextButton = rootView.findViewById(R.id.iv_next);
        loadingIcon = rootView.findViewById(R.id.iv_loading_recommend);
        tabLayout = rootView.findViewById(R.id.tablayout);
        viewPager = rootView.findViewById(R.id.viewpager);
        integrationText = rootView.findViewById(R.id.tv_my_integration);
        rootLayout = rootView.findViewById(R.id.rl_myintegration_root);
        integralIcon = rootView.findViewById(R.id.iv_integral_icon);

        nextButton.setVisibility(View.VISIBLE);
        initViewPager();
        // The cast needs the loading icon's drawable to be an AnimationDrawable, or a
        // ClassCastException is thrown; the animation runs until the sync listener stops it.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingAnimation.start();
    }

    private void initViewPager() {
        // The child fragment manager makes the four tab fragments owned by this fragment.
        pagerAdapter = new IntegrationDetailPagerAdapter(getChildFragmentManager(), tabTitles, createFragments());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (IntegrationNavigator.getInstance().getDismissListener() != null) {
            IntegrationNavigator.getInstance().getDismissListener().onDismiss();
        }
        // Clearing the listener drops the singleton's reference to this fragment's views, so a
        // late result cannot touch destroyed views.
        MyIntegrationSync.getInstance().clearListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ResultListenerHolder.getInstance().getListener() != null) {
            ResultListenerHolder.getInstance().getListener().onPageEvent("关闭", "我的积分");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN dims the pressed button to 40% opacity; ACTION_UP restores it and then acts
        // on whichever button was touched.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.4f);
                break;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                if (view == backButton) {
                    activity.finish();
                } else if (view == nextButton) {
                    addFragment(R.id.container_integration, new IntegrationRuleFragment(), 6661, "integrationRuleFragment");
                }
                break;
        }
        // Returning true consumes every event, which is what lets the ACTION_UP for the same
        // button arrive.
        return true;
    }

    private List<Fragment> createFragments() {
        // Each call replaces the fragments field with a fresh list of four pages.
        fragments = new ArrayList<>();
        fragments.add(new TotalFragment());
        fragments.add(new IncomeFragment());
        fragments.add(new DefrayFragment());
        fragments.add(new ExpireFragment());
        return fragments;
    }

    @Override
    protected void onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myintegration, container, false);
        setRootView(rootView);
        activity = getActivity();
        // initViews must run before loadData, because the sync listener uses the bound views and
        // the running animation.
        initViews();
        trackPageOpen();
        loadData();
    }
}
