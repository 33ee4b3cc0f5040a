/*
 * A RecyclerView adapter that lists withdrawal bill rows followed by one footer row, and pages in
 * more rows as the user scrolls. setData or onDataRefreshed replaces the list, and
 * onLoadMoreDataResult either appends a page or switches the footer to its no-more-data view. The
 * scroll callbacks decide whether the rows overflow the screen. Only then does the footer show a
 * loading view, and stopping on the footer asks the registered IRecyclerViewLoadMoreData for the
 * next page. All footer holders share one lazily built FrameLayout whose child is swapped. The
 * scroll callbacks use layoutManager, which is only set in onAttachedToRecyclerView, so the
 * adapter must be attached first.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill.BudsEarningsBillList;
import com.elnenor.datingwalletlib.certification.customview.CircleImageView;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.utils.financial_math_util.FinancialCalculationUtil;
import com.elnenor.datingwalletlib.frame.utils.time_utils.TimeFormatUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

public class BudsToRMBBillWithdrawAdapter extends RecyclerView.Adapter implements IRecyclerViewDataChanged<ArrayList<BudsEarningsBillList.DataBean.RowsBean>>, IRecyclerViewOnTouchListener, IRecyclerViewScrollListener {

    private static final String TAG = "BudsBillIncomeAdapter";

    private Context mContext;

    /**
     * View type codes: the last adapter position is always FOOTER, and every earlier position is
     * ITEM.
     */
    public static final int FOOTER = 2;
    public static final int ITEM = 3;

    private ArrayList<BudsEarningsBillList.DataBean.RowsBean> data;

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private FrameLayout mFLFooterContainer;
    private View footerViewLoading;
    private View footerViewNoMoreData;

    private IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData;

    /**
     * Item count, rows plus footer, at the last time onScrolled checked the footer. The overflow
     * check only runs again when the count changes.
     */
    private int previousDataSize;

    /**
     * True when the footer position was not completely visible at the last check, meaning the rows
     * overflow the viewport. It gates both load-more and the loading footer. It starts true, so
     * before any check has run, reaching the footer can still request a page.
     */
    private boolean isFullOccupied = true;

    private final int FOOTER_VIEW_LOADING = 0x10;
    private final int FOOTER_VIEW_NO_MORE_DATA = 0x20;
    /**
     * Tracks which of the two footer views is in the container. It starts at 0, which matches
     * neither constant.
     */
    private int currentFooterView;

    public BudsToRMBBillWithdrawAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast assumes a LinearLayoutManager; any other manager throws ClassCastException
        // here.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_to_rmb_bill_withdraw_layout, parent, false);
            return new WithdrawBillViewHolder(view);
        } else {
            // Every footer holder wraps the same container, so footer content changes by swapping
            // the container's child, not by rebinding.
            initFooterViewContainer(parent);
            return new FooterViewHolder(mFLFooterContainer);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            ((WithdrawBillViewHolder) holder).setContentViewData(position);
        } else {
            // footer
            getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items and no footer; 5 rows give 6 items, with the footer
        // at position 5.
        return data == null || data.size() == 0 ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return FOOTER;
        }
        return ITEM;
    }

    public void setData(ArrayList<BudsEarningsBillList.DataBean.RowsBean> data) {
        this.data = data;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Fires when scrolling stops, the rows overflow the screen and the footer is at least
        // partly visible.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isFullOccupied && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
            if (iRecyclerViewLoadMoreData != null) {
                iRecyclerViewLoadMoreData.loadMoreData();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Example: after a refresh to 10 rows the count is 11. If position 10 is completely
        // visible, all rows fit on screen, so the footer is emptied and paging is turned off.
        // Otherwise the loading footer is shown.
        if (previousDataSize != getItemCount()) {
            int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // The footer holder may not be created yet, so the container is built here to keep the
            // calls below from hitting null.
            initFooterViewContainer(recyclerView);
            if (lastCompletelyVisiblePosition == getItemCount() - 1) {
                mFLFooterContainer.removeAllViews();
                isFullOccupied = false;
            } else {
                addFooterViewLoading();
                isFullOccupied = true;
            }
            previousDataSize = getItemCount();
        }
        // Once the no-more-data footer is shown and the last visible position is the last row
        // (count - 2, e.g. 9 of 11), the footer reverts to loading for the next visit to the
        // bottom.
        if (isFullOccupied && currentFooterView == FOOTER_VIEW_NO_MORE_DATA && layoutManager.findLastVisibleItemPosition() == getItemCount() - 2) {
            addFooterViewLoading();
        }
    }

    /**
     * 添加底部
     */
    private void addFooterViewLoading() {
        mFLFooterContainer.removeAllViews();
        initFooterViewLoading(mFLFooterContainer);
        mFLFooterContainer.addView(footerViewLoading);
        currentFooterView = FOOTER_VIEW_LOADING;
    }

    @Override
    public void onDataRefreshed(ArrayList<BudsEarningsBillList.DataBean.RowsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreDataResult(ArrayList<BudsEarningsBillList.DataBean.RowsBean> loadMoreData) {
        // Appending needs data to be non-null, so setData or onDataRefreshed must have supplied a
        // list before any page arrives.
        if (loadMoreData != null && loadMoreData.size() > 0) {
            data.addAll(loadMoreData);
            notifyDataSetChanged();
        } else {
            // An empty or null page shows the no-more-data footer. Recording it in
            // currentFooterView lets onScrolled switch back later.
            initFooterViewContainer(recyclerView);
            initFooterViewNoMoreData();
            mFLFooterContainer.removeAllViews();
            mFLFooterContainer.addView(footerViewNoMoreData);
            currentFooterView = FOOTER_VIEW_NO_MORE_DATA;
        }
    }

    public void setIRecyclerViewLoadMoreData(IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData) {
        this.iRecyclerViewLoadMoreData = iRecyclerViewLoadMoreData;
    }

    private class WithdrawBillViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDesc;
        private TextView tvTime;
        private TextView tvWithdrawCount;

        private CircleImageView circleImageView;
        private Drawable defaultAvatar;
        private SimpleTarget<Bitmap> avatarTarget;

        private View viewDecorationLine;

        public WithdrawBillViewHolder(View itemView) {
            super(itemView);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_buds_to_rmb_bill_withdraw_desc_item);
            tvTime = (TextView) itemView.findViewById(R.id.tv_buds_to_rmb_bill_withdraw_time_item);
            tvWithdrawCount = (TextView) itemView.findViewById(R.id.tv_buds_to_rmb_bill_withdraw_item);
            viewDecorationLine = itemView.findViewById(R.id.view_decoration_line_f5f5f5);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.circleImageView);
            // The layout's initial drawable is kept as the placeholder that is restored on every
            // rebind.
            defaultAvatar = circleImageView.getDrawable();
        }

        public void setContentViewData(final int position) {
            // Holders are recycled, so old text is cleared and any pending Glide request is
            // cancelled first. Otherwise a late image from the previous row could land on this
            // one.
            tvDesc.setText("");
            tvTime.setText("");
            tvWithdrawCount.setText("");
            if (avatarTarget != null) {
                Glide.clear(avatarTarget);
                avatarTarget = null;
            }
            circleImageView.setImageDrawable(defaultAvatar);

            if (BudsToRMBBillWithdrawAdapter.this.getItemViewType(position) == ITEM) {
                // The position indexes data directly; this is valid because the footer is the only
                // extra position and it comes last.
                BudsEarningsBillList.DataBean.RowsBean rowsBean = data.get(position);
                if (rowsBean != null) {
                    String desc = rowsBean.getDesc();
                    long time = rowsBean.getCreateTime();
                    double earningsCount = rowsBean.getAmount();

                    String timeStr = TimeFormatUtil.formatTime(time);

                    String earningsCountStr = FinancialCalculationUtil.thousandthPlaceNumFormat(earningsCount);

                    tvDesc.setText(desc);
                    tvTime.setText(timeStr);
                    StringBuilder amountString = new StringBuilder();
                    // The formatted amount is shown with a leading minus sign.
                    amountString.append("-" + earningsCountStr);
                    tvWithdrawCount.setText(amountString);
                    String userImage = rowsBean.getUserImage();
                    if (!TextUtils.isEmpty(userImage)) {
                        // The target is kept so the next bind of this holder can cancel the
                        // request.
                        avatarTarget = Glide.with(mContext).load(userImage).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource != null) {
                                    circleImageView.setImageBitmap(resource);
                                }
                            }
                        });
                    }
                }
            }
            // The last data row hides its divider. With 5 rows the count is 6, so the row at
            // position 4 hides it.
            if (position == getItemCount() - 2) {
                viewDecorationLine.setVisibility(View.GONE);
            } else {
                viewDecorationLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void initFooterViewContainer(ViewGroup parent) {
        // Built only once; later calls keep the existing container and ignore parent.
        if (mFLFooterContainer == null) {
            mFLFooterContainer = new FrameLayout(parent.getContext());
            mFLFooterContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void initFooterViewLoading(FrameLayout frameLayout) {
        // Inflated once, so the choice below between a progress bar and the frame animation, and
        // the animation start, happen only on the first call.
        if (footerViewLoading == null) {
            footerViewLoading = LayoutInflater.from(frameLayout.getContext()).inflate(R.layout.dwl_ptr_footer_loading_layout, frameLayout, false);
            footerViewLoading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = (ProgressBar) footerViewLoading.findViewById(R.id.progressBar_loading);
            if (WalletBg.isBeautyCameraApp()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                startAnimation();
            }
        }
    }

    private void startAnimation() {
        ImageView animationIv = (ImageView) footerViewLoading.findViewById(R.id.iv_load_more_drawable_animation);
        WalletBg.setAnimationBg(animationIv);
        if (animationIv != null) {
            // The cast assumes WalletBg.setAnimationBg left an AnimationDrawable on the view.
            AnimationDrawable animationDrawable = (AnimationDrawable) animationIv.getDrawable();
            if (animationDrawable != null) animationDrawable.start();
        }
    }

    private void initFooterViewNoMoreData() {
        // Empties the container whether or not the no-more-data view already exists; the caller
        // then adds that view.
        mFLFooterContainer.removeAllViews();
        if (footerViewNoMoreData == null) {
            footerViewNoMoreData = LayoutInflater.from(mFLFooterContainer.getContext()).inflate(R.layout.dwl_ptr_footer_no_more_data_layout, mFLFooterContainer, false);
            footerViewNoMoreData.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    private IViewOnClickListener iViewOnClickListener;

    public void setIViewOnClickListener(IViewOnClickListener iViewOnClickListener) {
        this.iViewOnClickListener = iViewOnClickListener;
    }

}
