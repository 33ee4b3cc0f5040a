/*
 * Builds the income and withdraw tab header with a sliding indicator line beneath the tabs. The
 * constructor inflates the layout, applies the wallet styling and marks the first tab as selected.
 * Each measure pass places the indicator at its start margin until evaluate is first called; from
 * then on only evaluate moves it, using a fraction between the two stored margins. onPageSelected
 * swaps the label colours for position 0 or 1.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.IBudsBillTabChangeListener;
import com.elnenor.datingwalletlib.frame.WalletBg;

/**
 * buds账单的顶部tab view
 */
public class BudsToRMBBillTabView extends FrameLayout implements IBudsBillTabChangeListener {

    private static final String TAG = "BudsBillTabView";
    private RelativeLayout rlBudsEarningBillTab;
    private TextView tvTabIncome; // 收入TAB
    private TextView tvTabWithdraw; // 提现TAB
    private View viewTabIndicator; // buds账单的tab指示器 - 横线
    private RelativeLayout.LayoutParams viewTabIndicatorLayoutParams;
    /**
     * Unlike the float fields in the income/spending header, both margins are ints, so fractions
     * are dropped when they are computed.
     */
    private int startValue; // 指示器初始位置 = 收入TAB的水平方向中心位置
    private int endValue; // 指示器的结束位置 = 提现TAB的水平方向中心位置
    /**
     * Once evaluate has run, onMeasure stops resetting the indicator, so a re-layout keeps the
     * position set by the pager.
     */
    private boolean hasEvaluated;

    public BudsToRMBBillTabView(@NonNull Context context) {
        this(context, null);
    }

    public BudsToRMBBillTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // -1 is used as defStyleAttr; all setup happens in the three-argument constructor.
        this(context, attrs, -1);
    }

    public BudsToRMBBillTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView looks up its children.
        inflate(context, R.layout.dwl_layout_buds_to_rmb_bill_tab, this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        rlBudsEarningBillTab = (RelativeLayout) findViewById(R.id.rl_buds_earning_bill_tab);
        WalletBg.setBudsBillTabBg(rlBudsEarningBillTab);
        tvTabIncome = (TextView) findViewById(R.id.tv_buds_to_rmb_bill_income_tab);
        WalletBg.setSpecialTextColor(tvTabIncome);
        tvTabWithdraw = (TextView) findViewById(R.id.tv_buds_to_rmb_bill_withdraw_tab);
        viewTabIndicator = findViewById(R.id.view_buds_tab_indicator);
        WalletBg.setViewBg(viewTabIndicator);
        // Gives the first tab the selected colour and the second the normal tab colour.
        onPageSelected(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!hasEvaluated) {
            // Called after super.onMeasure so getMeasuredWidth on the indicator is valid.
            initValues();
        }
    }

    /**
     * 初始化需要用到的一些值
     */
    private void initValues() {
        int viewTabIndicatorMeasuredWidth = viewTabIndicator.getMeasuredWidth();
        viewTabIndicatorLayoutParams = (RelativeLayout.LayoutParams) viewTabIndicator.getLayoutParams();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Uses the display width, not this view's width. Example: 1080 px and a 61 px line gives
        // (540 - 61) / 2 = 239.5, cast to 239; end becomes (int) (239 + 540) = 779.
        startValue = (int) ((widthPixels / 2f - viewTabIndicatorMeasuredWidth) / 2);
        endValue = (int) (startValue + widthPixels / 2f);
        viewTabIndicatorLayoutParams.leftMargin = startValue;
        viewTabIndicator.setLayoutParams(viewTabIndicatorLayoutParams);
    }

    /**
     * 根据进度 更新位置
     * @param fraction
     */
    public void evaluate(float fraction) {
        hasEvaluated = true;
        // Interpolates linearly, e.g. fraction 0.25 with 239 and 779 gives 239 + 135 = 374.
        float leftMargin = startValue + fraction * (endValue - startValue);
        // These clamps keep fractions below 0 or above 1 from pushing the line past either tab
        // centre.
        if (leftMargin < startValue) {
            leftMargin = startValue;
        }
        if (leftMargin > endValue) {
            leftMargin = endValue;
        }
        viewTabIndicatorLayoutParams.leftMargin = (int) leftMargin;
        viewTabIndicator.setLayoutParams(viewTabIndicatorLayoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 or 1 changes neither label.
        if (position == 0) {
            WalletBg.setSpecialTextColor(tvTabIncome);
            WalletBg.setBudsBillTabColor(tvTabWithdraw);
        } else if (position == 1) {
            WalletBg.setSpecialTextColor(tvTabWithdraw);
            WalletBg.setBudsBillTabColor(tvTabIncome);
        }
    }
}
