/*
 * Drives a RecyclerView of used coupons, where each row shows the amount, a usage limit, a title,
 * a time, and a detail message that can be expanded. Each row also has a select circle on the left
 * and a delete control on the right. The adapter keeps two lists that match items from mDatas by
 * List.contains and remove: selectedLists holds the checked coupons and arrowLists holds the
 * expanded ones. The flag isMoveRight sets the horizontal offsets of the select, content and
 * delete views on every visible row, and the adapter reapplies those offsets after scrolls, row
 * layouts, select-all and deletions. Deletion goes through removeSelectedCoupons, which sends a
 * signed JSON request to CouponsDeleteUtil; its callback then shrinks mDatas, clears the selection
 * and reports counts to the ICouponManager listeners. Call setData before the list is shown,
 * because getItemCount reads mDatas without a null check.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogDeleteBatchConfirm;
import com.elnenor.datingwalletlib.coupon.interfaces.ICouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponsDeleteJson;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponsDelete;
import com.elnenor.datingwalletlib.coupon.utils.CouponsDeleteUtil;
import com.elnenor.datingwalletlib.coupon.utils.NumberFormatUtil;
import com.elnenor.datingwalletlib.frame.WalletBg;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapter for used coupons; the inner holder reads and changes the adapter's lists directly, so
 * both share one selection and expansion state.
 */
public class CouponRVAdapterUsed extends RecyclerView.Adapter {
    private static final String TAG = "CouponRVAdapterUnused";
    /**
     * The caller's list itself, not a copy, so removals made after a delete also change the list
     * the caller passed in.
     */
    private List<JBCoupons.DataBean.UsedListBean> mDatas;
    /**
     * Goes into both the signed parameter map and the JSON body of each delete request.
     */
    private String userId;
    /**
     * Coupons the user has checked; lookups rely on the bean's equals, and the list is not cleared
     * by setData.
     */
    private ArrayList<JBCoupons.DataBean.UsedListBean> selectedLists;
    /**
     * Coupons whose detail message is expanded, tracked by item rather than by position so the
     * state follows the coupon when holders are recycled.
     */
    private ArrayList<JBCoupons.DataBean.UsedListBean> arrowLists;
    private Fragment fragment;
    /**
     * Used only to show the empty state once the last coupon is deleted; may be null, and then
     * that step is skipped.
     */
    private CouponLayoutManager couponLayoutManager;

    /**
     * 右滑标记
     */
    public boolean isMoveRight;

    /**
     * Set in onAttachedToRecyclerView; it stays null before that, and each method that walks the
     * visible rows checks it first.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener onScrollListener;

    /**
     * Holds only the most recently created holder, and is overwritten on each onCreateViewHolder
     * call.
     */
    private RVViewHolderUsed rvViewHolder;

    /**
     * The fragment supplies the context for toasts and the activity for the single-delete dialog;
     * with a null fragment, toasts are skipped and the row delete control does nothing.
     */
    public CouponRVAdapterUsed(Fragment fragment, CouponLayoutManager couponLayoutManager) {
        this.fragment = fragment;
        this.couponLayoutManager = couponLayoutManager;
        selectedLists = new ArrayList<>();
        arrowLists = new ArrayList<>();
    }

    /**
     * Keeps the RecyclerView and adds one scroll listener to it, so that row offsets and select
     * icons are restored while scrolling.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;

        if (mRecyclerView != null) {

            // View.setLeft and setRight change only the current bounds, and the next layout of a
            // row can reset them, so the offsets for isMoveRight are written again on every scroll
            // callback.
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The cast requires the RecyclerView to use a LinearLayoutManager; any other
                    // manager type throws ClassCastException.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null && viewHolder.itemView != null) {
                            View selectView = viewHolder.itemView.findViewById(R.id.item_select_left);
                            View contentView = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                            View deleteItemView = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                            // Worked example with a select width of 120 and a content width of
                            // 600: when moved right, select spans 0 to 120, content starts at 120
                            // and delete at 720; otherwise select spans -120 to 0, content starts
                            // at 0 and delete at 600.
                            if (isMoveRight) {
                                selectView.setLeft(0);
                                selectView.setRight(selectView.getMeasuredWidth());
                                contentView.setLeft(selectView.getMeasuredWidth());
                                deleteItemView.setLeft(selectView.getMeasuredWidth() + contentView.getMeasuredWidth());
                            } else {
                                selectView.setLeft(-selectView.getMeasuredWidth());
                                selectView.setRight(0);
                                contentView.setLeft(0);
                                deleteItemView.setLeft(contentView.getMeasuredWidth());
                            }

                            // 更新view状态
                            try {
                                // The holder cast and mDatas.get(i) sit inside the try, so a
                                // failure on one row prints a stack trace and the loop moves on to
                                // the next row.
                                ImageView ivSelect = ((RVViewHolderUsed) viewHolder).ivSelect;
                                if (selectedLists.contains(mDatas.get(i))) {
                                    WalletBg.setSelectImageResource(ivSelect);
                                } else {
                                    ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            mRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, because RecyclerView
        // adds the view itself.
        rvViewHolder = new RVViewHolderUsed(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mh_wallet_coupon_item_used, parent, false));
        return rvViewHolder;
    }

    /**
     * Delegates all binding to the holder, which sets both the row content and its click listeners
     * for this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RVViewHolderUsed) holder).bindItem(position);
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setData has not run yet.
        return mDatas.size();
    }

    /**
     * Only swaps references and does not notify, so the caller must trigger a refresh;
     * selectedLists and arrowLists keep any items from an earlier list.
     */
    public void setData(List<JBCoupons.DataBean.UsedListBean> datas, String userId) {
        this.mDatas = datas;
        this.userId = userId;
    }

    /**
     * Selects every item or none, tells the select listener the new count, then repaints only the
     * visible rows.
     */
    public void selectAll(boolean isSelectAll) {
        if (isSelectAll) {
            // 全选
            selectedLists.clear();
            // Adds each item of mDatas in order, so after select-all the selection size equals
            // getItemCount, for example 5 for five coupons.
            for (int i = 0; i < getItemCount(); i++) {
                selectedLists.add(mDatas.get(i));
            }
        } else {
            // 全不选
            selectedLists.clear();
        }

        // Reports the count, which is the full size after select-all and 0 after deselect-all.
        ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged(selectedLists.size());
        }

        // Rows that are off screen are not touched here; they pick up the right icon from
        // selectedLists when bindItem runs for them.
        if (mRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView != null) {
                    View selectView = viewHolder.itemView.findViewById(R.id.item_select_left);
                    View contentView = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                    View deleteItemView = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                    if (isMoveRight) {
                        selectView.setLeft(0);
                        selectView.setRight(selectView.getMeasuredWidth());
                        contentView.setLeft(selectView.getMeasuredWidth());
                        deleteItemView.setLeft(selectView.getMeasuredWidth() + contentView.getMeasuredWidth());
                    } else {
                        selectView.setLeft(-selectView.getMeasuredWidth());
                        selectView.setRight(0);
                        contentView.setLeft(0);
                        deleteItemView.setLeft(contentView.getMeasuredWidth());
                    }
                    try {
                        // Chooses one icon for every visible row based on whether the selection is
                        // empty, which matches per-row state because this method selects all or
                        // none.
                        if (selectedLists.isEmpty()) {
                            ((RVViewHolderUsed) viewHolder).ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                        } else {
                            WalletBg.setSelectImageResource(((RVViewHolderUsed) viewHolder).ivSelect);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Clears isMoveRight first, so any later relayout puts the select column back out of view
     * whether or not a request is sent.
     */
    public void removeSelectedCoupon() {
        isMoveRight = false;

        // Copies the selection, because the success callback clears selectedLists but still needs
        // the list of items to remove from mDatas.
        ArrayList<JBCoupons.DataBean.UsedListBean> tempLists = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.UsedListBean> iterator = selectedLists.listIterator();
        while (iterator.hasNext()) {
            tempLists.add(iterator.next());
        }
        // With nothing selected, no request is made and the visible rows only get their offsets
        // reset.
        if (tempLists.size() == 0) {
            onDetailMsgVisiableChanged();
        } else {
            removeSelectedCoupons(tempLists);
        }
    }

    /**
     * 移除选中的优惠券
     *
     * @param tempLists
     */
    private void removeSelectedCoupons(@NonNull final ArrayList<JBCoupons.DataBean.UsedListBean> tempLists) {
        // 通过ids删除优惠券
        ArrayList<Integer> list = new ArrayList<>();
        // Collects the couponInstanceId of each non-null bean; beans with ids 11 and 12 give the
        // JSON "[11,12]".
        ListIterator<JBCoupons.DataBean.UsedListBean> listListIterator = tempLists.listIterator();
        JBCoupons.DataBean.UsedListBean usedListBean;
        while (listListIterator.hasNext()) {
            usedListBean = listListIterator.next();
            if (usedListBean != null) {
                list.add(usedListBean.getCouponInstanceId());
            }
        }
        String idsJson = new Gson().toJson(list);
        Logger.d(TAG, "removeSelectedCoupon: idsJson = " + idsJson);
        // The same millisecond timestamp goes into the signed map and the body, so the signature
        // and the request describe the same values.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature covers exactly these four entries; the body carries the same values plus
        // the sign, with ids as an integer array rather than a JSON string.
        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("ids", idsJson);
        map.put("userId", userId);
        map.put("appChannel", WalletConfig.appNameChannel);
        String sign = UrlEncryption.getWalletAndCouponSign(map);
        JBCouponsDeleteJson jbCouponsDeleteJson = new JBCouponsDeleteJson(sign, timestamp,
                WalletConfig.appNameChannel, userId, list.toArray(new Integer[list.size()]));
        String jsonString = JSON.toJSONString(jbCouponsDeleteJson);
        Logger.d(TAG, "deleteCoupons: jsonString = " + jsonString + " : userid " + userId);

        // If no CouponsDeleteUtil instance exists, nothing is sent, no toast appears and the rows
        // and selection stay unchanged.
        if (CouponsDeleteUtil.getInstance() == null) {
            return;
        }
        // The request is sent with CouponType.unused, and its result is handled only in
        // onUnusedDeleted; the other two callbacks have empty bodies.
        CouponsDeleteUtil.getInstance().deleteCoupons(CouponsDeleteUtil.CouponType.unused
                , jsonString, new CouponsDeleteUtil.CouponDeletedListener() {
                    @Override
                    public void onUnusedDeleted(JBCouponsDelete bean, String message) {
                        // A null bean or a bean that is not successful counts as failure: a toast
                        // is shown, offsets are reset, and mDatas and the selection are left
                        // unchanged.
                        if (bean == null || !bean.isSuccess()) {
                            Log.d(TAG, "onUnusedDeleted: 优惠券删除失败");
                            if (fragment != null) {
                                ToastUtils.showToast(fragment.getContext(), "优惠券删除失败");
                            }
                            onDetailMsgVisiableChanged();
                            return;
                        }
                        if (fragment != null) {
                            ToastUtils.showToast(fragment.getContext(), "优惠券删除成功");
                        }
                        // Drops the deleted coupons from arrowLists so that no stale expanded
                        // state remains.
                        ListIterator<JBCoupons.DataBean.UsedListBean> listIterator = tempLists.listIterator();
                        while (listIterator.hasNext()) {
                            JBCoupons.DataBean.UsedListBean tempUsedBean = listIterator.next();
                            arrowLists.remove(tempUsedBean);
                        }
                        Logger.d(TAG, "onUnusedDeleted: mDatas = " + mDatas.size());
                        // The removal from mDatas runs inside the log argument; Java evaluates it
                        // whether or not the line is logged, so it must stay in place when logging
                        // is changed.
                        Logger.d(TAG, "onUnusedDeleted: removeAll = " + mDatas.removeAll(tempLists));
                        // Clears the whole selection, including coupons that were not part of this
                        // request, such as after a single-row delete.
                        selectedLists.clear();
                        ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
                        if (selectChangedListener != null) {
                            selectChangedListener.onSelectChanged(selectedLists.size());
                        }
                        Logger.d(TAG, "onUnusedDeleted: mDatas = " + mDatas.size());
                        // All remaining rows are rebound with their new items, and the holders past
                        // the new size are dropped.
                        notifyDataSetChanged();
                        // Once the list is empty, the layout manager is asked to show the empty
                        // state for the used type.
                        if (mDatas.size() == 0 && couponLayoutManager != null) {
                            couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.used);
                        }
                        Log.d(TAG, "onUnusedDeleted: 未使用 优惠券 删除");

                        // Reports the number of coupons that remain; for example, deleting 2 of 5
                        // reports 3.
                        if (ICouponManager.getInstance() != null
                                && ICouponManager.getInstance().amountChangedListener != null) {
                            ICouponManager.getInstance().amountChangedListener.usedAmount(CouponRVAdapterUsed.this.mDatas.size());
                        }
                    }

                    @Override
                    public void onUsedDeleted(JBCouponsDelete bean, String message) {
                    }

                    @Override
                    public void onExpiredDeleted(JBCouponsDelete bean, String message) {
                    }
                });

    }

    /**
     * 对详情信息进行动态改变
     */
    private void onDetailMsgVisiableChanged() {
        // Applies the same offsets as the scroll listener to the visible rows, but leaves the
        // select icons unchanged.
        if (isMoveRight) {
            if (mRecyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null && viewHolder.itemView != null) {
                        View selectView = viewHolder.itemView.findViewById(R.id.item_select_left);
                        View contentView = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                        View deleteItemView = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                        selectView.setLeft(0);
                        selectView.setRight(selectView.getMeasuredWidth());
                        contentView.setLeft(selectView.getMeasuredWidth());
                        deleteItemView.setLeft(selectView.getMeasuredWidth() + contentView.getMeasuredWidth());
                    }
                }
            }
        } else {
            if (mRecyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null && viewHolder.itemView != null) {
                        View selectView = viewHolder.itemView.findViewById(R.id.item_select_left);
                        View contentView = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                        View deleteItemView = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                        selectView.setLeft(-selectView.getMeasuredWidth());
                        selectView.setRight(0);
                        contentView.setLeft(0);
                        deleteItemView.setLeft(contentView.getMeasuredWidth());
                    }
                }
            }
        }

    }

    /**
     * An inner, non-static class, so it reads mDatas, selectedLists and arrowLists from its
     * adapter.
     */
    class RVViewHolderUsed extends RecyclerView.ViewHolder {
        private TextView tvRewardCNY;           // 实际优惠的人民币
        private TextView tvRewardRestrict;      // 优惠券的使用限制
        private TextView tvTitle;               // 名称——标题
        private TextView tvAvailableTime;       // 优惠券可使用的时间
        private ImageView ivDetailMsgArrow;     // 详情信息的箭头表示
        private RelativeLayout rlDetailMsg;     // 信息展示的RelativeLayout
        private TextView tvDetailMsg;           // 详细信息
        private ImageView ivSelect;             // 选中
        private View deleteView;                // 单条删除
        private LinearLayout llCouponItemBg;    // item背景
        /**
         * Created once per holder and kept, so rebinding does not stack further layout listeners
         * on the same row.
         */
        private View.OnLayoutChangeListener layoutChangeListener;

        /**
         * Overwritten on every bind and used here only for logging.
         */
        private int couponDefineId;             // 优惠券定义ID

        public RVViewHolderUsed(View itemView) {
            super(itemView);

            tvRewardCNY = (TextView) itemView.findViewById(R.id.tv_reward_cny_coupon);
            tvRewardRestrict = (TextView) itemView.findViewById(R.id.tv_reward_restrict_coupon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_coupon);
            tvAvailableTime = (TextView) itemView.findViewById(R.id.tv_available_time_coupon);
            ivDetailMsgArrow = (ImageView) itemView.findViewById(R.id.iv_detail_msg_coupon);
            rlDetailMsg = (RelativeLayout) itemView.findViewById(R.id.rl_detail_msg_coupon);
            tvDetailMsg = (TextView) itemView.findViewById(R.id.tv_detail_msg_coupon);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select_coupon);
            // Starts unselected; bindItem then sets the icon from selectedLists.
            ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            deleteView = itemView.findViewById(R.id.item_delete_coupon);
            llCouponItemBg = (LinearLayout) itemView.findViewById(R.id.ll_coupon_item_bg);

        }

        /**
         * Runs initListener before the null check, so the arrow, select icon and listeners are set
         * up even for a null item.
         */
        public void bindItem(int position) {
            // 箭头初始化以及点击事件监听
            initListener(position);
            if (mDatas.get(position) != null) {
                JBCoupons.DataBean.UsedListBean usedListBean = mDatas.get(position);
                // The denomination is passed to NumberFormatUtil.checkPrice as a string, and the
                // result is shown unchanged.
                String denomination = String.valueOf(usedListBean.getDenomination());
                String price = NumberFormatUtil.checkPrice(denomination);
                tvRewardCNY.setText(price);
                int couponType = usedListBean.getCouponType();
                // Type 1 shows a minimum-order limit and type 2 shows no-threshold text; for any
                // other type, the text from the holder's previous bind is left in place.
                if (couponType == 1) {
                    // 订单满多少可用优惠券
                    String amountLimit = NumberFormatUtil.checkPrice(String.valueOf(usedListBean.getAmountLimit()));
                    tvRewardRestrict.setText("满" + amountLimit + "可用");
                } else if (couponType == 2) {
                    // 无门槛优惠券
                    tvRewardRestrict.setText("无门槛优惠券");
                }
                String couponName = usedListBean.getCouponName();
                tvTitle.setText(couponName);
                String datetime = usedListBean.getDatetime();
                // Cleared first, so a recycled row does not keep the previous coupon's time when
                // this coupon has an empty datetime.
                tvAvailableTime.setText("");
                if (!TextUtils.isEmpty(datetime)) {
                    tvAvailableTime.setText(datetime);
                }
                String detailMsg = usedListBean.getSummary();
                tvDetailMsg.setText(detailMsg);

                couponDefineId = usedListBean.getCouponDefineId();
                Logger.d(TAG, "bindItem: couponDefineId = " + couponDefineId);
            }
        }

        /**
         * 箭头初始化以及点击事件监听
         */
        private void initListener(final int position) {
            // 初始化箭头、详情信息
            if (arrowLists.contains(mDatas.get(position))) {
                // Restores the expanded state from arrowLists: icon, detail visibility and
                // background all change together.
                ivDetailMsgArrow.setImageResource(R.drawable.w_ic_close);
                tvDetailMsg.setVisibility(View.VISIBLE);
                llCouponItemBg.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
            } else {
                ivDetailMsgArrow.setImageResource(R.drawable.w_ic_open);
                tvDetailMsg.setVisibility(View.GONE);
                llCouponItemBg.setBackgroundResource(R.drawable.w_bg_coupons_g);
            }

            // 箭头点击事件
            rlDetailMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the coupon into or out of arrowLists and updates the three views to
                    // match; the position is the one captured at bind time, and each bind replaces
                    // this listener.
                    if (arrowLists.contains(mDatas.get(position))) {
                        ivDetailMsgArrow.setImageResource(R.drawable.w_ic_open);
                        arrowLists.remove(mDatas.get(position));
                        tvDetailMsg.setVisibility(View.GONE);
                        llCouponItemBg.setBackgroundResource(R.drawable.w_bg_coupons_g);
                    } else {
                        ivDetailMsgArrow.setImageResource(R.drawable.w_ic_close);
                        arrowLists.add(mDatas.get(position));
                        tvDetailMsg.setVisibility(View.VISIBLE);
                        llCouponItemBg.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
                    }
                }
            });

            // 更新view状态
            if (selectedLists.contains(mDatas.get(position))) {
                WalletBg.setSelectImageResource(ivSelect);
            } else {
                ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            }

            // 选中点击事件
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the coupon into or out of the selection, updates the icon, then
                    // reports the new selection size.
                    if (selectedLists.contains(mDatas.get(position))) {
                        selectedLists.remove(mDatas.get(position));
                        ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                    } else {
                        selectedLists.add(mDatas.get(position));
                        WalletBg.setSelectImageResource(ivSelect);
                    }
                    ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
                    if (selectChangedListener != null) {
                        selectChangedListener.onSelectChanged(selectedLists.size());
                    }
                }
            });

            // 添加右滑显示的操作控件
            if (layoutChangeListener == null) {
                // Each layout of this row reapplies the offsets for all visible rows, so a
                // relayout does not undo the position set by isMoveRight.
                layoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        onDetailMsgVisiableChanged();
                    }
                };
                itemView.addOnLayoutChangeListener(layoutChangeListener);
            }

            // 单条记录删除点击事件
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a fragment there is no activity to host the dialog, so the click is
                    // ignored.
                    if (fragment != null) {
                        // Records whether the coupon was selected before the dialog opens, so the
                        // cancel paths can restore that state.
                        final boolean wasSelected = selectedLists.contains(mDatas.get(position));
                        CouponDialogDeleteBatchConfirm couponDeleteBatchConfirm = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        couponDeleteBatchConfirm.setCouponDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        couponDeleteBatchConfirm.show();
                        couponDeleteBatchConfirm.setBackground(fragment.getActivity().getWindow().getDecorView(), fragment.getActivity());
                        couponDeleteBatchConfirm.setDeleteBatchConfirm(new CouponDialogDeleteBatchConfirm.CouponDeleteBatchConfirm() {
                            @Override
                            public void onConfirmed() {
                                // Only this coupon is sent, and the success path clears the
                                // whole selection.
                                ArrayList<JBCoupons.DataBean.UsedListBean> tempLists = new ArrayList<>();
                                // Reads the coupon at confirm time using the position captured
                                // when the row was bound.
                                tempLists.add(mDatas.get(position));
                                // Re-enables the control before the request starts, because the
                                // dialog is closing.
                                deleteView.setEnabled(true);
                                removeSelectedCoupons(tempLists);
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling and dismissing both keep a selection made before
                                // the dialog, and let the delete view be clicked again.
                                if (!wasSelected) {
                                    selectedLists.remove(mDatas.get(position));
                                }
                                deleteView.setEnabled(true);
                            }

                            @Override
                            public void onJustDismiss() {
                                if (!wasSelected) {
                                    selectedLists.remove(mDatas.get(position));
                                }
                                deleteView.setEnabled(true);
                            }
                        });
                        // Disabled only after the dialog is shown and its callbacks are set, so a
                        // second click cannot open another dialog while this one is open.
                        deleteView.setEnabled(false);
                    }
                }
            });
        }
    }
}
