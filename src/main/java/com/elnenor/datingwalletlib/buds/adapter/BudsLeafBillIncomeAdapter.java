/*
 * Shows a list of income bill rows in a RecyclerView, followed by one footer row whose content is
 * swapped between a loading indicator and a no-more-data notice. Rows arrive through setData or
 * onDataRefreshed and grow through onLoadMoreDataResult, which either appends rows or switches the
 * footer to the notice. The scroll callbacks use the LinearLayoutManager captured in
 * onAttachedToRecyclerView to decide whether the rows fill the list and, when scrolling stops on
 * the footer, ask the IRecyclerViewLoadMoreData listener for the next page. A single FrameLayout
 * footer container and lazily inflated footer views are shared by these methods, and each row
 * holder clears its recycled contents before binding a row.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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

public class BudsLeafBillIncomeAdapter extends RecyclerView.Adapter
        implements IRecyclerViewDataChanged<ArrayList<BudsEarningsBillList.DataBean.RowsBean>>, IRecyclerViewOnTouchListener, IRecyclerViewScrollListener {

    private final static String TAG = "BudsBillIncomeAdapter";
    /**
     * View types returned by getItemViewType: only the last position is FOOTER, and every other
     * position is ITEM.
     */
    public final static int ITEM = 0x00000003;
    public final static int FOOTER = 0X00000002;
    /**
     * Markers kept in currentFooterView to record which view the footer container currently holds.
     */
    private final int FOOTER_VIEW_LOADING = 0x00000010;  //加载更多的loading布局
    private final int FOOTER_VIEW_NO_MORE_DATA = 0x00000020;   //没有更多数据布局
    private int currentFooterView;  //当前的footview是什么布局
    /**
     * The one footer container, created on first need by onCreateViewHolder, onScrolled or
     * onLoadMoreDataResult; the footer content changes by removing and adding children here rather
     * than by rebinding.
     */
    private FrameLayout mFLFooterContainer;
    private View footerViewLoading;
    private View footerViewNoMoreData;
    private View viewIncome;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Stays true until onScrolled finds the footer completely visible, which means the rows do not
     * fill the list; while false, onScrollStateChanged never asks for more data.
     */
    private boolean isFullOccupied = true;  //控件是否有充满recyclerView;
    private ArrayList<BudsEarningsBillList.DataBean.RowsBean> data;
    /**
     * Item count seen at the last footer check in onScrolled; it starts at 0, so the first scroll
     * with rows runs the check, and later scrolls repeat it only after the count changes.
     */
    private int previousDataSize;  //之前的打下 防止重复onScrolled 监听引起的 重复执行判断滑动是否到底部的方法
    private IViewOnClickListener iViewOnClickListener;
    private IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData;
    private Context mContext;

    public BudsLeafBillIncomeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires a LinearLayoutManager to be set on the RecyclerView before this
        // adapter is attached, and both scroll callbacks read this field.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_item_buds_to_rmb_bill_income_layout, parent, false);
            viewIncome = view;
            viewHolder = new BudsLeafBillIncomeAdapter.BillIncomeViewHolder(view);
        } else {
            // Every footer holder wraps the same shared FrameLayout, so its children stay in place
            // across binds.
            initFooterViewContainer(parent);
            viewHolder = new BudsLeafBillIncomeAdapter.FooterViewHolder(mFLFooterContainer);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            BillIncomeViewHolder viewHolder = (BillIncomeViewHolder) holder;
            viewHolder.setContentViewData(position);
        } else {
            switch (getItemViewType(position)) {
                case FOOTER_VIEW_LOADING:
                    break;
                case FOOTER_VIEW_NO_MORE_DATA:
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero positions, so no footer appears either; otherwise one
        // extra position holds the footer, e.g. 10 rows give a count of 11.
        if (data != null && data.size() != 0) {
            return data.size() + 1;
        }
        return 0;
    }

    /**
     * Only stores the list; unlike onDataRefreshed it does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<BudsEarningsBillList.DataBean.RowsBean> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return position == (getItemCount() - 1) ? FOOTER : ITEM;
    }

    public void setIRecyclerViewLoadMoreData(IRecyclerViewLoadMoreData iRecyclerViewLoadMoreData) {
        this.iRecyclerViewLoadMoreData = iRecyclerViewLoadMoreData;
    }

    /**
     * Asks for the next page when scrolling comes to rest with the footer as the last visible
     * position, e.g. 20 rows give a count of 21, and last visible position 20 calls loadMoreData;
     * nothing happens while isFullOccupied is false.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isFullOccupied) {
            int totalItemCount = getItemCount();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition == totalItemCount - 1) {
                if (iRecyclerViewLoadMoreData != null)
                    iRecyclerViewLoadMoreData.loadMoreData();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Runs once per item-count change: if the footer at count - 1 is completely visible the
        // rows do not fill the list, so the footer is emptied and loading is disabled; otherwise
        // the loading view is shown. E.g. 3 short rows on a tall screen give count 4 and last
        // completely visible position 3, so the footer stays empty.
        if (previousDataSize != getItemCount()) {
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            initFooterViewContainer(recyclerView);
            if (lastCompletelyVisibleItemPosition == getItemCount() - 1) {
                mFLFooterContainer.removeAllViews();
                isFullOccupied = false;
            } else {
                addFooterViewLoading();
                isFullOccupied = true;
            }
            previousDataSize = getItemCount();

        }

        // After the no-more-data notice has been shown, scrolling back until the last data row
        // (count - 2) is the last visible position restores the loading view, so reaching the
        // bottom again shows the loader and can request another page.
        if (isFullOccupied && currentFooterView == FOOTER_VIEW_NO_MORE_DATA) {

            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition == getItemCount() - 2) {
                addFooterViewLoading();
            }
        }

    }

    /**
     * 初始化加载更多的loading view
     */
    private void addFooterViewLoading() {
        // Clearing first keeps the container to one child, because the same footer views are moved
        // in and out of it.
        mFLFooterContainer.removeAllViews();
        initFooterViewLoading(mFLFooterContainer);

        mFLFooterContainer.addView(footerViewLoading);
        currentFooterView = FOOTER_VIEW_LOADING;
    }


    /**
     * 初始化 view容器，只会初始化一次，多次调用只会返回一个view对象
     */
    private void initFooterViewContainer(ViewGroup parent) {
        if (mFLFooterContainer == null) {
            mFLFooterContainer = new FrameLayout(parent.getContext());
            mFLFooterContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setIViewOnClickListener(IViewOnClickListener iViewOnClickListener) {
        this.iViewOnClickListener = iViewOnClickListener;
    }

    /**
     * 初始化加载更多的loading view，只初始化一次，多次调用只会返回一个view实例
     */
    private void initFooterViewLoading(FrameLayout parent) {
        // Inflated once, so the choice between the ProgressBar and the frame animation, and the
        // start of that animation, happen only at this first inflation.
        if (footerViewLoading == null) {
            footerViewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.dwl_ptr_footer_loading_layout, parent, false);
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

    //设置加载中 帧动画
    private void startAnimation() {
        // Runs WalletBg.setAnimationBg on the image before reading its drawable, then starts that
        // drawable as a frame animation when both the view and the drawable exist.
        ImageView iv_load_more_drawable_animation = (ImageView) footerViewLoading.findViewById(R.id.iv_load_more_drawable_animation);
        WalletBg.setAnimationBg(iv_load_more_drawable_animation);
        if (iv_load_more_drawable_animation != null) {
            AnimationDrawable animationDrawable;
            animationDrawable = (AnimationDrawable) iv_load_more_drawable_animation.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    /**
     * 显示加载更多的时候显示数据加载完毕view，只初始化一次，多次调用只会返回一个view实例
     */
    private void initFooterViewNoMoreData() {
        // Empties the container and inflates the notice only once; the caller adds it to the
        // container afterwards.
        mFLFooterContainer.removeAllViews();
        if (footerViewNoMoreData == null) {
            footerViewNoMoreData = LayoutInflater.from(mFLFooterContainer.getContext()).inflate(R.layout.dwl_ptr_footer_no_more_data_layout, mFLFooterContainer, false);
            footerViewNoMoreData.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    @Override
    public void onDataRefreshed(ArrayList<BudsEarningsBillList.DataBean.RowsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreDataResult(ArrayList<BudsEarningsBillList.DataBean.RowsBean> data) {
        // A non-empty page is appended to the current list, which must already have been set by
        // setData or onDataRefreshed; a null or empty page means nothing more to load, so the
        // footer shows the notice and currentFooterView records it.
        if (data != null && data.size() > 0) {
            this.data.addAll(data);

            notifyDataSetChanged();
        } else {
            // recyclerView comes from onAttachedToRecyclerView and is only used for its context
            // when the container does not yet exist.
            initFooterViewContainer(recyclerView);
            initFooterViewNoMoreData();
            mFLFooterContainer.removeAllViews();
            mFLFooterContainer.addView(footerViewNoMoreData);
            currentFooterView = FOOTER_VIEW_NO_MORE_DATA;
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds one income row; the avatar drawable from the inflated layout is kept as defaultAvatar
     * so every rebind can restore it before a new image loads.
     */
    private class BillIncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDesc;
        private TextView tvTime;
        private TextView tvBudsCount;
        private View viewDecorationLine;
        private CircleImageView circleImageView;
        private android.graphics.drawable.Drawable defaultAvatar;
        private SimpleTarget<Bitmap> avatarTarget;

        public BillIncomeViewHolder(View itemView) {
            super(itemView);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_buds_to_rmb_bill_income_desc_item);
            tvTime = (TextView) itemView.findViewById(R.id.tv_buds_to_rmb_bill_income_time_item);
            tvBudsCount = (TextView) itemView.findViewById(R.id.tv_buds_to_rmb_bill_income_buds_count_item);
            WalletBg.setTextColorb19cf5(tvBudsCount);
            viewDecorationLine = itemView.findViewById(R.id.view_decoration_line_f5f5f5);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.circleImageView);
            defaultAvatar = circleImageView.getDrawable();
        }


        public void setContentViewData(int position) {
            // Clears recycled text and avatar first, so a null row item does not show a previous
            // row's values.
            if (avatarTarget != null) {
                Glide.clear(avatarTarget);
                avatarTarget = null;
            }
            circleImageView.setImageDrawable(defaultAvatar);
            tvDesc.setText("");
            tvTime.setText("");
            tvBudsCount.setText("");
            //区分item类型，以及每个item
            if (BudsLeafBillIncomeAdapter.this.getItemViewType(position) == ITEM) {
                // ITEM positions run from 0 to size - 1, because the footer takes the last
                // position, so this index stays inside the list.
                BudsEarningsBillList.DataBean.RowsBean itemData = data.get(position);
                if (itemData != null) {
                    String desc = itemData.getDesc();
                    long createTime = itemData.getCreateTime();
                    double amount = itemData.getAmount();
                    // The time is formatted by TimeFormatUtil and the amount by
                    // FinancialCalculationUtil, then the amount is shown with a leading plus sign.
                    String time = TimeFormatUtil.formatTime(createTime);
                    String money = FinancialCalculationUtil.thousandthPlaceNumFormat(amount);
                    tvDesc.setText(desc);
                    tvTime.setText(time);
                    tvBudsCount.setText("+" + money);
                    String userImage = itemData.getUserImage();
                    if (!TextUtils.isEmpty(userImage)) {
                        // The returned target is kept so the next bind of this holder can cancel
                        // the request with Glide.clear before a late bitmap lands on a reused row;
                        // with an empty image URL the default avatar stays.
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
            // The divider is hidden only on the last data row, which sits just above the footer;
            // e.g. 5 rows give a count of 6, so position 4 hides it.
            if (position == (getItemCount() - 2)) {
                viewDecorationLine.setVisibility(View.GONE);
            } else {
                viewDecorationLine.setVisibility(View.VISIBLE);
            }
        }
    }

}
