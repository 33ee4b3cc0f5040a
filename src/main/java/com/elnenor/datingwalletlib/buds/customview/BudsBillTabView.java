/*
 * Shows a two-tab header, income and spending, with a horizontal indicator line that slides
 * between the tabs. The constructor inflates and styles the layout and highlights the first tab.
 * On every measure pass, until evaluate has first been called, initValues works out the
 * indicator's start and end left margins and places it at the start. After that the code outside
 * drives it: evaluate moves the line by a fraction from 0 to 1, and onPageSelected recolours the
 * two tab labels.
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
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

/**
 * buds账单的顶部tab view
 */
public class BudsBillTabView extends FrameLayout implements IBudsBillTabChangeListener {

    private static final String TAG = "BudsBillTabView";
    private RelativeLayout rlBudsBillTab;
    private TextView tvTabIncome; // buds账单的流水收入TAB
    private TextView tvTabSpent; // buds账单的流水支出TAB
    private View viewTabIndicator; // buds账单的tab指示器 - 横线
    private RelativeLayout.LayoutParams viewTabIndicatorLayoutParams;
    private float startValue; // 指示器初始位置 = 收入TAB的水平方向中心位置
    private float endValue; //指示器的结束位置 = 支出TAB的水平方向中心位置
    /**
     * Set by the first evaluate call; after that, onMeasure no longer recomputes the margins or
     * resets the indicator, so a later layout pass does not snap the line back to the first tab.
     */
    private boolean hasEvaluated;

    public BudsBillTabView(@NonNull Context context) {
        this(context, null);
    }

    public BudsBillTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so the three-argument constructor does all the setup.
        this(context, attrs, -1);
    }

    public BudsBillTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this view; it has to come before initView, whose
        // findViewById calls need these children.
        inflate(context, R.layout.dwl_layout_buds_bill_tab, this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        rlBudsBillTab = (RelativeLayout) findViewById(R.id.rl_buds_bill_tab);
        WalletBg.setBudsBillTabBg(rlBudsBillTab);
        tvTabIncome = (TextView) findViewById(R.id.tv_buds_bill_income_tab);
        WalletBg.setSpecialTextColor(tvTabIncome);
        tvTabSpent = (TextView) findViewById(R.id.tv_buds_to);
        viewTabIndicator = findViewById(R.id.view_buds_tab_indicator);
        WalletBg.setViewBg(viewTabIndicator);
        // Colours the first tab as selected and the second as unselected from the start.
        onPageSelected(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!hasEvaluated) {
            // Runs after super.onMeasure so the indicator already has a measured width.
            initValues();
        }
    }

    /**
     * 初始化需要用到的一些值
     */
    private void initValues() {
        int viewTabIndicatorMeasuredWidth = viewTabIndicator.getMeasuredWidth();
        Logger.i("viewTabIndicatorMeasuredWidth   x126", viewTabIndicatorMeasuredWidth + "");
        viewTabIndicatorLayoutParams = (RelativeLayout.LayoutParams) viewTabIndicator.getLayoutParams();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Centres the line in the left half of the display width, not this view's own width.
        // Example: 1080 px wide and a 60 px line gives (540 - 60) / 2 = 240; the end value is 240
        // + 540 = 780, the same spot in the right half.
        startValue = (widthPixels / 2f - viewTabIndicatorMeasuredWidth) / 2;
        endValue = startValue + widthPixels / 2f;
        Logger.i("viewTabIndicatorMeasuredWidth   x126", startValue + " end   " + endValue + "  width :" + widthPixels);
        // The margin is truncated to an int here; startValue keeps its fraction.
        viewTabIndicatorLayoutParams.leftMargin = (int) startValue;
        viewTabIndicator.setLayoutParams(viewTabIndicatorLayoutParams);
    }

    /**
     * 根据进度 更新位置
     * @param fraction
     */
    public void evaluate(float fraction) {
        hasEvaluated = true;
        Logger.i("viewTabIndicatorMeasuredWidth   fraction x126" + fraction);
        // Linear interpolation between the two margins, e.g. fraction 0.5 with 240 and 780 gives
        // 240 + 0.5 * 540 = 510.
        float leftMargin = startValue + fraction * (endValue - startValue);
        // Clamps fractions below 0 or above 1 so the line never leaves the span between the two
        // tab centres.
        if (leftMargin < startValue) leftMargin = startValue;
        if (leftMargin > endValue) leftMargin = (int) endValue;
        viewTabIndicatorLayoutParams.leftMargin = (int) leftMargin;
        viewTabIndicator.setLayoutParams(viewTabIndicatorLayoutParams);
    }

    /**
     * 当手动切换 tab的时候要改变tab字体颜色
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 leave the colours as they were.
        if (position == 0) {
            WalletBg.setSpecialTextColor(tvTabIncome);
            WalletBg.setBudsBillTabColor(tvTabSpent);
        } else if (position == 1) {
            WalletBg.setSpecialTextColor(tvTabSpent);
            WalletBg.setBudsBillTabColor(tvTabIncome);
        }
    }
}
