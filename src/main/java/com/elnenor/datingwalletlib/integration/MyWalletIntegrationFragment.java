/*
 * Screen for the user's points. It inflates the layout, reads the user id from the hosting
 * WalletIntegrationActivity, fetches the points total asynchronously, and shows four tabbed child
 * fragments (all, income, spending, expired) in a ViewPager. Tab switches, back presses and the
 * rules icon are reported to analytics through WalletSensorsStatistics. It registers itself as the
 * single exit-touch listener on WalletHallCallBack and unregisters in onDestroyView only if it is
 * still the one registered.
 */
package com.elnenor.datingwalletlib.integration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.integration.adapter.IntegrationPagerAdapter;
import com.elnenor.datingwalletlib.integration.data.MyIntegrationTask;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletDefrayFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletExpireFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletIncomeFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletIntegrationRuleFragment;
import com.elnenor.datingwalletlib.integration.displayfragment.WalletTotalFragment;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class MyWalletIntegrationFragment extends WalletIntegrationBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, WalletHallCallBack.OnPageExitTouchListener {
    private View mLayout;
    private WalletToolbar walletToolbar;
    private ImageView mIvNext;

    private SlidingTabLayout mTabLayout;
    /**
     * This order must match the fragments added in getFragments and the positions tested in
     * onPageSelected, because the adapter pairs titles with pages by index.
     */
    private String[] mTitles = new String[]{"全部", "收入", "支出", "过期"};
    private List<Fragment> mFragmentList;
    private ViewPager mViewPager;

    private IntegrationPagerAdapter pagerAdapter;
    private TextView mTvIntegration;

    private static final String TAG = MyWalletIntegrationFragment.class.getSimpleName();
    private String userId;


    @Override
    protected void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.wallet_fragment_myintegration, container, false);
        setBaseContentView(mLayout);
        Logger.i(TAG, "onBaseCreateView: ");
        // The cast means only WalletIntegrationActivity can host this fragment, and the id has to
        // be read before initData sends it to the points request.
        userId = ((WalletIntegrationActivity) getActivity()).getUserId_2();

        // Order matters here, because initView creates the views that the points callback and the
        // listeners write to.
        initView();
        initData();
        initListener();

        // The screen view is posted after views and listeners are set up, so it follows the points
        // request rather than its result.
        WalletSensorsStatistics.postSensorsAppViewScreenStatistics(IWalletStatistics.integrationPageView);

    }

    private void initView() {

        walletToolbar = (WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("我的积分");
        mIvNext = (ImageView) mLayout.findViewById(R.id.iv_next);
        WalletBg.setCreditRules(mIvNext);

        mTabLayout = (SlidingTabLayout) mLayout.findViewById(R.id.tablayout);
        mTabLayout.setIndicatorColor(WalletConfig.walletColor);
        // There are two colour schemes: when isJaneApp is true, white text with a translucent
        // unselected colour (alpha 0x3F); otherwise the wallet colour and grey.
        if (WalletBg.isJaneApp()) {
            mTabLayout.setTextSelectColor(0XFFFFFFFF);
            mTabLayout.setTextUnselectColor(0X3FFFFFFF);
        } else {
            mTabLayout.setTextSelectColor(WalletConfig.walletColor);
            mTabLayout.setTextUnselectColor(0XFF666666);
        }
        mViewPager = (ViewPager) mLayout.findViewById(R.id.viewpager);
        mTvIntegration = (TextView) mLayout.findViewById(R.id.tv_my_integration);
        WalletBg.setSpecialTextColorb19cf5(mTvIntegration);

        WalletBg.setCredit((ImageView) mLayout.findViewById(R.id.iv_integral_icon));
        LinearLayout linearLayout = (LinearLayout) mLayout.findViewById(R.id.ll_integration_bg);
        if (WalletBg.isJaneApp()) {
            // isJaneApp is checked again for the header background, which is a drawable in that
            // case and otherwise a plain white colour resource.
            linearLayout.setBackgroundResource(R.drawable.wallet_bg_280);
        } else {
            linearLayout.setBackgroundResource(R.color.bg_color_ffffff);
        }
        initViewPager();
    }

    private void initViewPager() {
        // Each call builds four new fragment instances, and the child fragment manager keeps them
        // owned by this fragment rather than the activity.
        pagerAdapter = new IntegrationPagerAdapter(getChildFragmentManager(), mTitles, getFragments());

        mViewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every tab alive, so switching tabs never rebuilds a
        // child fragment.
        mViewPager.setOffscreenPageLimit(4);//预加载 避免频繁创建fragment
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(this);
    }

    private void initData() {
        getMyIntegration();
    }

    private void getMyIntegration() {
        MyIntegrationTask.getIntegration(userId, new MyIntegrationTask.MyIntegrationCount() {
            @Override
            public void count(String integrationCount) {
                // An empty or null count hides the label rather than showing a blank one.
                if (!TextUtils.isEmpty(integrationCount)) {
                    Logger.i(TAG, "count: " + integrationCount);
                    mTvIntegration.setVisibility(View.VISIBLE);
                    mTvIntegration.setText(integrationCount);
                } else {
                    mTvIntegration.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListener() {
        walletToolbar.setBackImageClick(this);
        mIvNext.setOnClickListener(this);
        // This overwrites whatever listener WalletHallCallBack held before; onDestroyView clears
        // it only if it is still this fragment.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    private List<Fragment> getFragments() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new WalletTotalFragment());
        mFragmentList.add(new WalletIncomeFragment());
        mFragmentList.add(new WalletDefrayFragment());
        mFragmentList.add(new WalletExpireFragment());
        return mFragmentList;
    }

    @Override
    public void onClick(View v) {
        // Matches the toolbar back view by its hall_toolbar_back id, which setBackImageClick
        // registered this fragment for.
        if (v.getId() == R.id.hall_toolbar_back) {
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationPageBack);
            finishIntegrationActivity();
        } else if (v.getId() == R.id.iv_next) {
            // Shows the rules page through the base class's goToFragment in container_integration,
            // passing 0X1A05 and a tag string as its other arguments.
            goToFragment(R.id.container_integration, new WalletIntegrationRuleFragment(), 0X1A05, "WalletIntegrationRuleFragment");
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Positions follow mTitles (0 all, 1 income, 2 spending, 3 expired), and any other
        // position posts nothing.
        if (position == 0) {
            //我的积分全部
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationTotal);
        } else if (position == 1) {
            //积分收入
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationIncoming);

        } else if (position == 2) {
            //积分支出
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationOutput);

        } else if (position == 3) {
            //过期积分
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationOutDate);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onPageExitTouch(boolean isExit) {
        // A false isExit is ignored; on true the activity is finished first and the back event
        // posted after, the reverse of the order in onClick.
        if (isExit) {
            finishIntegrationActivity();
            WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.integrationPageBack);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared only while it is still this page: the page below may have registered again.
        if (WalletHallCallBack.onPageExitTouchListener == this) {
            WalletHallCallBack.getInstance().setOnPageExitTouchListener(null);
        }
        super.onDestroyView();
    }
}
