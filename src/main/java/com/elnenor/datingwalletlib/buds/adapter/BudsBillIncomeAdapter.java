/*
 * Feeds a RecyclerView with income rows from BudsBillIncome, followed by one footer slot, and
 * drives paging from scroll callbacks. A single FrameLayout, built on first need, serves as the
 * footer, and its child is swapped between a loading view, a no-more-data view, or nothing.
 * onScrolled decides whether the rows fill the screen, onScrollStateChanged asks the
 * IRecyclerViewLoadMoreData callback for more rows when scrolling stops on the footer, and
 * onLoadMoreDataResult either appends rows or shows the no-more-data view.
 * onAttachedToRecyclerView must run before any scroll callback, because those callbacks read the
 * stored LinearLayoutManager.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewDataChanged;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewLoadMoreData;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewOnTouchListener;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview.IRecyclerViewScrollListener;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillIncome;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.financial_math_util.FinancialCalculationUtil;
import com.elnenor.datingwalletlib.frame.utils.time_utils.TimeFormatUtil;

import java.util.ArrayList;

public class BudsBillIncomeAdapter extends RecyclerView.Adapter implements IRecyclerViewDataChanged<ArrayList<BudsBillIncome.DataBean.RowsBean>>, IRecyclerViewOnTouchListener, IRecyclerViewScrollListener {
    private static final String TAG = "BudsBillIncomeAdapter";
    /**
     * View type codes returned by getItemViewType, where only the last adapter position is FOOTER.
     */
    public static final int FOOTER = 0X00000002;
    public static final int ITEM = 0X00000003;
    private IViewOnClickListener iViewOnClickListener;
    private ArrayList<BudsBillIncome.DataBean.RowsBean> data;//我的潜水钻石数据
    private LinearLayoutManager layoutManager;
    private int previousDataSize;
    private RecyclerView recyclerView;
    private FrameLayout mFLFooterContainer;
    private View footerViewNoMoreData;
    private View footerViewLoading;
    /**
     * 当前尾部视图的类型
     */
    private int currentFooterView;
    /**
     * States for currentFooterView, which starts at 0 and so matches neither state until a footer
     * view has been placed.
     */
    private final int FOOTER_VIEW_LOADING = 0X00000010;//尾部视图，加载中
    private final int FOOTER_VIEW_NO_MORE_DATA = 0X00000020;// 尾部视图，没有更多数据
    private IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData;
    /**
     * Starts true, so before onScrolled has measured anything, an idle stop on the footer can
     * already request more data.
     */
    private boolean isFullOccupied = true;
    /**
     * Holds the most recently inflated row view, and each new ITEM holder overwrites it.
     */
    private View viewIncome;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the RecyclerView to already carry a LinearLayoutManager or a subclass
        // of it when attached, and both scroll handlers call methods on this field.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM) {//子项视图初始化
            viewIncome = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_bill_income_layout, parent, false);
            return new BillIncomeViewHolder(viewIncome);
        } else {//尾部视图初始化
            // Every footer holder wraps the same FrameLayout instance, so footer changes made by
            // the scroll and load-more handlers show wherever that holder is bound.
            initFooterViewContainer(parent);
            return new FooterViewHolder(mFLFooterContainer);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM: //子项视图设置数据
                BillIncomeViewHolder viewHolder = (BillIncomeViewHolder) holder;
                viewHolder.setContentViewData(position);
                break;
            // Nothing is bound here, because the footer's content is set directly on the shared
            // container.
            case FOOTER://尾部视图

                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer only when there is at least one row, so 10 rows give 11
        // positions, while null or empty data gives 0 and no footer appears.
        return data == null || data.size() == 0 ? 0 : data.size() + 1;
    }

    /**
     * Only swaps the list reference, so the caller must notify the adapter before the change is
     * drawn.
     */
    public void setData(ArrayList<BudsBillIncome.DataBean.RowsBean> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 rows the count is 11, so position 10 is FOOTER and positions 0 to 9 are ITEM.
        return position == getItemCount() - 1 ? FOOTER : ITEM;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Load-more fires only when scrolling comes to rest with the footer position at least
            // partly visible and the rows known to fill the view; with 11 positions, a last
            // visible position of 10 triggers it.
            if (isFullOccupied && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {//滑动到底部，并且已经占满整个RecyclerView
                if (iRecyclerViewLoadMoreData != null) {
                    iRecyclerViewLoadMoreData.loadMoreData();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Re-measures only when the item count differs from the last recorded one, such as after a
        // refresh or an appended page.
        if (previousDataSize != getItemCount()) {
            int lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();//最后一个完全可见的子项位置
            // The container is created here too, because this can run before any footer holder has
            // been created.
            initFooterViewContainer(recyclerView);
            // A completely visible footer means every row fits on screen, so the footer is emptied
            // and load-more is switched off; for example, 3 rows give count 4 with last fully
            // visible position 3. Otherwise the loading view is shown and load-more is enabled
            // again.
            if (lastCompletelyVisibleItem == getItemCount() - 1) {//底部的加载视图（尾部视图）完全可见，表明RecyclerView里面的视图未占满整个界面
                mFLFooterContainer.removeAllViews();
                isFullOccupied = false;
            } else {//底部的加载视图（尾部视图）不完全可见，表明RecyclerView里面的视图已经占满整个界面
                addFooterViewLoading();
                isFullOccupied = true;
            }
            // Recording the count stops later scroll events from repeating this measurement until
            // the data size changes again.
            previousDataSize = getItemCount();
        }
        // Once the no-more-data view is showing, scrolling to the last data row (count - 2, which
        // is 19 with 20 rows) puts the loading view back in the footer.
        if (isFullOccupied && currentFooterView == FOOTER_VIEW_NO_MORE_DATA && layoutManager.findLastVisibleItemPosition() == getItemCount() - 2) {//表明此时滑动到底部了（不包括尾部视图），并且全部数据已被加载完毕，此时显示正在加载数据动画
            addFooterViewLoading();
        }
    }

    private void addFooterViewLoading() {
        // Clearing first leaves the loading view as the container's only child.
        mFLFooterContainer.removeAllViews();
        initFooterViewLoading(mFLFooterContainer);
        mFLFooterContainer.addView(footerViewLoading);
        currentFooterView = FOOTER_VIEW_LOADING;
    }

    public void setIRecyclerViewLoadMoreData(IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData) {
        this.iRecyclerViewLoadMoreData = iRecyclerViewLoadMoreData;
    }

    private void initFooterViewContainer(ViewGroup parent) {
        if (mFLFooterContainer == null) {
            mFLFooterContainer = new FrameLayout(parent.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mFLFooterContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * The loading view is inflated once and then reused on every later call.
     */
    private void initFooterViewLoading(FrameLayout footerViewContainer) {
        if (footerViewLoading == null) {
            footerViewLoading = LayoutInflater.from(footerViewContainer.getContext()).inflate(R.layout.dwl_ptr_footer_loading_layout, footerViewContainer, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerViewLoading.setLayoutParams(layoutParams);
            ProgressBar loading = footerViewLoading.findViewById(R.id.progressBar_loading);
            // Either the ProgressBar is shown, or it is hidden and the image animation is started
            // instead; because this branch runs only on first inflation, the animation is started
            // only once.
            if (WalletBg.isBeautyCameraApp())
                loading.setVisibility(View.VISIBLE);
            else {
                loading.setVisibility(View.GONE);
                startAnimation();
            }
        }
    }

    /**
     * WalletBg sets up the image before its drawable is read, and that drawable is started as an
     * AnimationDrawable when one is present.
     */
    private void startAnimation() {
        ImageView iv_loading = footerViewLoading.findViewById(R.id.iv_load_more_drawable_animation);
        WalletBg.setAnimationBg(iv_loading);
        if (iv_loading != null) {
            Drawable drawable = iv_loading.getDrawable();
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    /**
     * Empties the container and inflates the no-more-data view once, leaving the caller to add it.
     */
    private void initFooterViewNoMoreData() {
        mFLFooterContainer.removeAllViews();
        if (footerViewNoMoreData == null) {
            footerViewNoMoreData = LayoutInflater.from(mFLFooterContainer.getContext()).inflate(R.layout.dwl_ptr_footer_no_more_data_layout, mFLFooterContainer, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerViewNoMoreData.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDataRefreshed(ArrayList<BudsBillIncome.DataBean.RowsBean> refreshedData) {
        // Replaces the list wholesale, and onScrolled re-evaluates the footer once the item count
        // no longer matches previousDataSize.
        this.data = refreshedData;
        notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreDataResult(ArrayList<BudsBillIncome.DataBean.RowsBean> loadMoreData) {
        // New rows are appended to the current list, so data must already be non-null here, set
        // through setData or onDataRefreshed.
        if (loadMoreData != null && loadMoreData.size() > 0) {//加载出更多数据
            data.addAll(loadMoreData);
            notifyDataSetChanged();
        } else {//加载不出更多数据
            // A null or empty result means paging is exhausted, so the container is created from
            // the attached RecyclerView if needed and its content is replaced by the no-more-data
            // view.
            initFooterViewContainer(recyclerView);
            initFooterViewNoMoreData();
            mFLFooterContainer.removeAllViews();
            mFLFooterContainer.addView(footerViewNoMoreData);
            currentFooterView = FOOTER_VIEW_NO_MORE_DATA;
        }
    }

    public void setIViewOnClickListener(IViewOnClickListener iViewOnClickListener) {
        this.iViewOnClickListener = iViewOnClickListener;
    }

    /**
     * Binds one income row: its description, its formatted time and amount, and a divider that is
     * hidden on the last row.
     */
    private class BillIncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDesc;//描述
        private TextView tvTime;//时间
        private TextView tvBudsCount;//潜水钻石数量
        private View viewDecorationLine;//装饰分界线

        public BillIncomeViewHolder(View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.tv_buds_bill_income_desc_item);//描述
            tvTime = itemView.findViewById(R.id.tv_buds_bill_income_time_item);//时间
            tvBudsCount = itemView.findViewById(R.id.tv_buds_bill_income_buds_count_item);//潜水钻石数量
            // The amount text styling is applied once, when the holder is created, and not on each
            // bind.
            WalletBg.setTextColorb19cf5(tvBudsCount);
            viewDecorationLine = itemView.findViewById(R.id.view_decoration_line_f5f5f5);//装饰分界线
        }

        public void setContentViewData(int position) {
            // Texts are cleared first, so a recycled holder keeps no old values when the row at
            // this position is null.
            tvDesc.setText("");
            tvTime.setText("");
            tvBudsCount.setText("");
            if (BudsBillIncomeAdapter.this.getItemViewType(position) == BudsBillIncomeAdapter.ITEM) {
                BudsBillIncome.DataBean.RowsBean rowsBean = data.get(position);
                if (rowsBean != null) {
                    String desc = rowsBean.getDesc();//描述
                    long createTime = rowsBean.getCreateTime();//时间
                    double amount = rowsBean.getAmount();//潜水钻石数量
                    String formatTimeResult = TimeFormatUtil.formatTime(createTime);
                    String formatAmountResult = FinancialCalculationUtil.thousandthPlaceNumFormatAndKeepUpTwoDecimalPlaces(amount);
                    tvDesc.setText(desc);
                    tvTime.setText(formatTimeResult);
                    // The amount is shown as "+" followed by FinancialCalculationUtil's formatting
                    // of the double.
                    tvBudsCount.setText("+" + formatAmountResult);
                }
            }

            // The last data row sits at count - 2 because the footer takes count - 1, so with 10
            // rows position 9 hides the divider.
            if (position == getItemCount() - 2) {//数据列表最后一个子项，不显示装饰分界线
                viewDecorationLine.setVisibility(View.GONE);
            } else {
                viewDecorationLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so touch events are never consumed here.
        return false;
    }

    /**
     * Has no fields and only wraps the shared footer container.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
