/*
 * Lists spent rows from BudsBillOutput in a RecyclerView, with one trailing footer position whose
 * content reflects paging state. One FrameLayout, created on first need, is reused for every
 * footer holder, and its single child is set to a loading view, a no-more-data view, or left
 * empty. Scroll callbacks measure whether the rows overflow the screen and, when scrolling comes
 * to rest on the footer, call IRecyclerViewLoadMoreData; the load result then comes back through
 * onLoadMoreDataResult. The adapter must be attached to a RecyclerView with a LinearLayoutManager
 * before scrolling starts, because both scroll handlers use that manager.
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
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill.BudsBillOutput;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.financial_math_util.FinancialCalculationUtil;
import com.elnenor.datingwalletlib.frame.utils.time_utils.TimeFormatUtil;

import java.util.ArrayList;

public class BudsBillSpentAdapter extends RecyclerView.Adapter implements IRecyclerViewDataChanged<ArrayList<BudsBillOutput.DataBean.RowsBean>>, IRecyclerViewOnTouchListener, IRecyclerViewScrollListener {
    private static final String TAG = "BudsBillIncomeAdapter";
    /**
     * View type codes, where FOOTER is used only for the final position and ITEM for every other
     * position.
     */
    public static final int FOOTER = 0X00000002;
    public static final int ITEM = 0X00000003;
    private IViewOnClickListener iViewOnClickListener;
    private ArrayList<BudsBillOutput.DataBean.RowsBean> data;//我的潜水钻石数据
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
     * Values for currentFooterView, whose initial 0 matches neither of them.
     */
    private final int FOOTER_VIEW_LOADING = 0X00000010;//尾部视图，加载中
    private final int FOOTER_VIEW_NO_MORE_DATA = 0X00000020;// 尾部视图，没有更多数据
    private IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData;
    /**
     * True by default, so load-more can fire at the footer even before the first measurement in
     * onScrolled.
     */
    private boolean isFullOccupied = true;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored for the scroll handlers, and the cast fails unless the attached RecyclerView
        // already has a LinearLayoutManager or a subclass of it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM) {//子项视图初始化
            View viewIncome = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_bill_spent_layout, parent, false);
            return new BillSpentViewHolder(viewIncome);
        } else {//尾部视图初始化
            // All footer holders share this one container, so a footer change applies wherever it
            // is bound.
            initFooterViewContainer(parent);
            return new FooterViewHolder(mFLFooterContainer);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM: //子项视图设置数据
                BillSpentViewHolder viewHolder = (BillSpentViewHolder) holder;
                viewHolder.setContentViewData(position);
                break;
            // The footer needs no binding, because its child view is set directly on the shared
            // container.
            case FOOTER://尾部视图

                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reserves one extra slot for the footer when rows exist, so 5 rows give 6 positions,
        // while null or empty data gives 0 and shows no footer.
        return data == null || data.size() == 0 ? 0 : data.size() + 1;
    }

    /**
     * Assigns the list without notifying, so a redraw needs a separate notify call.
     */
    public void setData(ArrayList<BudsBillOutput.DataBean.RowsBean> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // For 5 rows the count is 6, so position 5 is FOOTER and positions 0 to 4 are ITEM.
        return position == getItemCount() - 1 ? FOOTER : ITEM;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Requests the next page only when scrolling has stopped, the footer is at least
            // partly visible and the rows fill the view; with 6 positions, a last visible position
            // of 5 qualifies.
            if (isFullOccupied && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {//滑动到底部，并且已经占满整个RecyclerView
                if (iRecyclerViewLoadMoreData != null) {
                    iRecyclerViewLoadMoreData.loadMoreData();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Runs the fill check only when the count has changed since it last ran, such as after a
        // refresh or a loaded page.
        if (previousDataSize != getItemCount()) {
            int lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();//最后一个完全可见的子项位置
            // The container may not exist yet if no footer holder has been created, so it is
            // created here as well.
            initFooterViewContainer(recyclerView);
            // When the footer is fully visible, the rows do not fill the view, so the footer is
            // emptied and paging is disabled; for example, 2 rows give count 3 with last fully
            // visible position 2. Otherwise the loading view is placed and paging is enabled.
            if (lastCompletelyVisibleItem == getItemCount() - 1) {//底部的加载视图（尾部视图）完全可见，表明RecyclerView里面的视图未占满整个界面
                mFLFooterContainer.removeAllViews();
                isFullOccupied = false;
            } else {//底部的加载视图（尾部视图）不完全可见，表明RecyclerView里面的视图已经占满整个界面
                addFooterViewLoading();
                isFullOccupied = true;
            }
            // Saving the count stops this check from repeating on every scroll event.
            previousDataSize = getItemCount();
        }
        // After the end of data has been shown, reaching the last data row (count - 2, which is 14
        // with 15 rows) swaps the footer back to the loading view.
        if (isFullOccupied && currentFooterView == FOOTER_VIEW_NO_MORE_DATA && layoutManager.findLastVisibleItemPosition() == getItemCount() - 2) {//表明此时滑动到底部了（不包括尾部视图），并且全部数据已被加载完毕，此时显示正在加载数据动画
            addFooterViewLoading();
        }
    }

    private void addFooterViewLoading() {
        // The container is emptied so the loading view becomes its only child.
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
     * The loading view is inflated once and reused on every later call.
     */
    private void initFooterViewLoading(FrameLayout footerViewContainer) {
        if (footerViewLoading == null) {
            footerViewLoading = LayoutInflater.from(footerViewContainer.getContext()).inflate(R.layout.dwl_ptr_footer_loading_layout, footerViewContainer, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerViewLoading.setLayoutParams(layoutParams);
            ProgressBar loading = footerViewLoading.findViewById(R.id.progressBar_loading);
            // WalletBg.isBeautyCameraApp picks between the ProgressBar and the frame animation;
            // because this runs only at first inflation, the animation is started only once.
            if (WalletBg.isBeautyCameraApp())
                loading.setVisibility(View.VISIBLE);
            else {
                loading.setVisibility(View.GONE);
                startAnimation();
            }
        }
    }

    /**
     * WalletBg prepares the image before its drawable is fetched, and that drawable is started as
     * an AnimationDrawable when present.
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
     * Clears the container and inflates the no-more-data view on first use, and the caller adds it
     * afterwards.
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
    public void onDataRefreshed(ArrayList<BudsBillOutput.DataBean.RowsBean> refreshedData) {
        // Replaces the whole list, and the footer is re-measured by onScrolled once the count no
        // longer matches previousDataSize.
        this.data = refreshedData;
        notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreDataResult(ArrayList<BudsBillOutput.DataBean.RowsBean> loadMoreData) {
        // Appends to the existing list, which must already be non-null, having been set through
        // setData or onDataRefreshed.
        if (loadMoreData != null && loadMoreData.size() > 0) {//加载出更多数据
            data.addAll(loadMoreData);
            notifyDataSetChanged();
        } else {//加载不出更多数据
            // A null or empty result ends paging, so the container is built from the attached
            // RecyclerView if needed and shows only the no-more-data view.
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
     * Binds one spent row with its description, time and amount, and a divider that is hidden on
     * the final row.
     */
    private class BillSpentViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDesc;//描述
        private TextView tvTime;//时间
        private TextView tvBudsCount;//潜水钻石数量
        private View viewDecorationLine;//装饰分界线

        public BillSpentViewHolder(View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.tv_buds_bill_spent_desc_item);//描述
            tvTime = itemView.findViewById(R.id.tv_buds_bill_spent_time_item);//时间
            tvBudsCount = itemView.findViewById(R.id.tv_buds_bill_spent_buds_count_item);//潜水钻石数量
            viewDecorationLine = itemView.findViewById(R.id.view_decoration_line_f5f5f5);//装饰分界线
        }

        public void setContentViewData(int position) {
            // Texts are reset first, so a reused holder shows blanks, not stale values, when the
            // row at this position is null.
            tvDesc.setText("");
            tvTime.setText("");
            tvBudsCount.setText("");
            if (BudsBillSpentAdapter.this.getItemViewType(position) == BudsBillSpentAdapter.ITEM) {
                BudsBillOutput.DataBean.RowsBean rowsBean = data.get(position);
                if (rowsBean != null) {
                    String desc = rowsBean.getDesc();//描述
                    long createTime = rowsBean.getCreateTime();//时间
                    double amount = rowsBean.getAmount();//潜水钻石数量
                    String formatTimeResult = TimeFormatUtil.formatTime(createTime);
                    String formatAmountResult = FinancialCalculationUtil.thousandthPlaceNumFormatAndKeepUpTwoDecimalPlaces(amount);
                    tvDesc.setText(desc);
                    tvTime.setText(formatTimeResult);
                    // The amount is shown as "-" followed by FinancialCalculationUtil's formatting
                    // of the double.
                    tvBudsCount.setText("-" + formatAmountResult);
                }
            }

            // The footer takes count - 1, so the last data row is count - 2; with 5 rows, position
            // 4 hides the divider.
            if (position == getItemCount() - 2) {//数据列表最后一个子项，不显示装饰分界线
                viewDecorationLine.setVisibility(View.GONE);
            } else {
                viewDecorationLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so no touch event is consumed.
        return false;
    }

    /**
     * Has no fields and only holds the shared footer container.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
