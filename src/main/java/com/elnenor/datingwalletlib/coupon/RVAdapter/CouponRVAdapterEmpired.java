/*
 * Shows a list of expired coupons, lets the user expand each one's details, select rows or all
 * rows, and delete either the selection or a single coupon through a signed server request. The
 * adapter and its holder share four pieces of state: the data list, the selected beans, the
 * expanded beans and the isMoveRight flag. When isMoveRight is true, each visible row's select
 * column slides in from the left. Row offsets are set by hand on child views, so the scroll
 * listener and each row's layout listener apply them again. After a successful delete, the beans
 * are dropped from all lists, listeners get the new counts and every row is rebound.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
 * Rows are always RVViewHolderExpired, and onCreateViewHolder inflates the same layout whatever
 * the view type. setData must be called before the RecyclerView asks for the item count, because
 * mDatas starts null.
 */
public class CouponRVAdapterEmpired extends RecyclerView.Adapter {

    private static final String TAG = "CouponRVAdapterUnused";
    private CouponLayoutManager couponLayoutManager;
    private RVViewHolderExpired rvViewHolder;
    private Fragment fragment;
    //已选中的coupon
    private ArrayList<JBCoupons.DataBean.InvalidListBean> selectedLists;
    /**
     * Beans whose detail text is expanded. Membership is checked with contains and remove, so it
     * depends on the bean's equals. Successfully deleted beans are taken out so the list does not
     * keep stale entries.
     */
    private ArrayList<JBCoupons.DataBean.InvalidListBean> arrowLists;
    /**
     * This holds the very list passed to setData, not a copy, so removeAll after a delete also
     * shrinks the caller's list. That list must therefore support removal.
     */
    private List<JBCoupons.DataBean.InvalidListBean> mDatas;
    /**
     * Public and set from outside when the selection column is shown. removeSelectedCoupon resets
     * it to false. Every layout routine reads it to decide where to place the three row parts.
     */
    public boolean isMoveRight;
    private RecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * Sent both in the signed map and in the delete request body, so it must be set through
     * setData before any delete.
     */
    private String userId;

    /**
     * Only the two selection and expansion lists are created here. mDatas and userId stay null
     * until setData runs.
     */
    public CouponRVAdapterEmpired(Fragment fragment, CouponLayoutManager couponLayoutManager) {
        this.fragment = fragment;
        this.couponLayoutManager = couponLayoutManager;
        selectedLists = new ArrayList<>();
        arrowLists = new ArrayList<>();
    }

    /**
     * Keeps the RecyclerView and adds a scroll listener. On every scroll frame it puts the visible
     * rows back into their column positions and repaints their selection icons, since rows coming
     * into view may have been bound or laid out with different offsets.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The cast requires the RecyclerView to use a LinearLayoutManager or a
                    // subclass of it; any other manager throws ClassCastException here.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null) {
                            if (viewHolder.itemView != null) {
                                View selectLeft = viewHolder.itemView.findViewById(R.id.item_select_left);
                                View contentLeft = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                                View deleteCoupon = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                                // Example: with a select width of 60 and a content width of 1000,
                                // true gives select [0,60], content left 60 and delete left 1060.
                                // False gives select [-60,0], content left 0 and delete left 1000,
                                // which hides the select column off the left edge.
                                if (isMoveRight) {
                                    selectLeft.setLeft(0);
                                    selectLeft.setRight(selectLeft.getMeasuredWidth());
                                    contentLeft.setLeft(selectLeft.getMeasuredWidth());
                                    deleteCoupon.setLeft(selectLeft.getMeasuredWidth() + contentLeft.getMeasuredWidth());
                                } else {
                                    selectLeft.setLeft(-selectLeft.getMeasuredWidth());
                                    selectLeft.setRight(0);
                                    contentLeft.setLeft(0);
                                    deleteCoupon.setLeft(contentLeft.getMeasuredWidth());
                                }
                                // The icon matches membership of the bean now at adapter position
                                // i. Any exception, such as a failed cast or an index past a
                                // shortened list, is printed and that row is skipped.
                                try {
                                    ImageView ivSelect = ((RVViewHolderExpired) viewHolder).ivSelect;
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
                }
            };
            mRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    /**
     * Each call inflates a new row. The field only keeps the holder created most recently, not
     * every holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rvViewHolder = new RVViewHolderExpired(LayoutInflater.from(parent.getContext()).inflate(R.layout.mh_wallet_coupon_item_expired, parent, false));
        return rvViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RVViewHolderExpired viewHolder = (RVViewHolderExpired) holder;
        viewHolder.bindItem(position);
    }

    /**
     * Throws NullPointerException if setData has not been called yet.
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only the references are stored; nothing is notified here, so the caller has to trigger a
     * refresh afterwards.
     */
    public void setData(List<JBCoupons.DataBean.InvalidListBean> datas, String userId) {
        mDatas = datas;
        this.userId = userId;
    }

    /**
     * True copies every current bean into the selection, replacing what was there; false empties
     * it. Either way the listener receives the new count, for example 5 for five rows or 0.
     * Visible rows are then laid out again and repainted.
     */
    public void selectAll(boolean isSelected) {
        if (isSelected) {
            selectedLists.clear();
            for (int i = 0; i < getItemCount(); i++) {
                selectedLists.add(mDatas.get(i));
            }
        } else {
            selectedLists.clear();
        }
        ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged(selectedLists.size());
        }

        // Repaints only the rows on screen; rows bound later pick up the right icon in
        // initListener.
        if (mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    if (viewHolder.itemView != null) {
                        View selectLeft = viewHolder.itemView.findViewById(R.id.item_select_left);
                        View contentLeft = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                        View deleteCoupon = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                        if (isMoveRight) {
                            selectLeft.setLeft(0);
                            selectLeft.setRight(selectLeft.getMeasuredWidth());
                            contentLeft.setLeft(selectLeft.getMeasuredWidth());
                            deleteCoupon.setLeft(selectLeft.getMeasuredWidth() + contentLeft.getMeasuredWidth());
                        } else {
                            selectLeft.setLeft(-selectLeft.getMeasuredWidth());
                            selectLeft.setRight(0);
                            contentLeft.setLeft(0);
                            deleteCoupon.setLeft(contentLeft.getMeasuredWidth());
                        }
                        try {
                            // After selectAll the selection is either all rows or none, so one
                            // emptiness test is enough. With zero items, selectAll(true) leaves
                            // the list empty and the icons show as unselected.
                            if (selectedLists.isEmpty()) {
                                ((RVViewHolderExpired) viewHolder).ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                            } else {
                                WalletBg.setSelectImageResource(((RVViewHolderExpired) viewHolder).ivSelect);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the selection column, then deletes a snapshot of the selected beans. With nothing
     * selected, no request is sent and the rows are only laid out again without the column.
     */
    public void removeSelectedCoupon() {
        isMoveRight = false;
        // Copying makes the request cover exactly the beans selected at this moment, even if the
        // selection changes before the async reply arrives.
        final ArrayList<JBCoupons.DataBean.InvalidListBean> tempList = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.InvalidListBean> iterator = selectedLists.listIterator();
        while (iterator.hasNext()) {
            tempList.add(iterator.next());
        }
        int size = tempList.size();
        if (size == 0) {
            onDetailMsgVisiableChanged();
        } else {
            removeSelectedCoupons(tempList);
        }
    }

    /**
     * Builds a signed delete request from the beans' instance ids and sends it. On success the
     * beans are removed locally; on failure the rows are laid out again and the selection is kept.
     */
    private void removeSelectedCoupons(@NonNull final ArrayList<JBCoupons.DataBean.InvalidListBean> tempList) {
        ArrayList<Integer> ids = new ArrayList<>();
        final ListIterator<JBCoupons.DataBean.InvalidListBean> iterator = tempList.listIterator();
        while (iterator.hasNext()) {
            JBCoupons.DataBean.InvalidListBean next = iterator.next();
            // Null beans add no id, so a list holding only nulls sends an empty array "[]".
            if (next != null) {
                ids.add(next.getCouponInstanceId());
            }
        }
        Gson gson = new Gson();
        String idsJson = gson.toJson(ids);
        Logger.d(TAG, "removeSelectedCoupon: idsJson = " + idsJson);

        // The timestamp is read once because the same string must appear both in the signed map
        // and in the request body; two separate reads could differ and break the signature.
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, String> signMap = new HashMap<>();
        signMap.put("timestamp", String.valueOf(currentTimeMillis));
        signMap.put("ids", idsJson);
        signMap.put("userId", userId);
        signMap.put("appChannel", WalletConfig.appNameChannel);
        String sign = UrlEncryption.getWalletAndCouponSign(signMap);
        // The ids go into the body as an Integer array, while the signature covers the Gson JSON
        // text of the same list, for example "[12,15]".
        JBCouponsDeleteJson jbCouponsDeleteJson = new JBCouponsDeleteJson(sign, String.valueOf(currentTimeMillis),
                WalletConfig.appNameChannel, userId, ids.toArray(new Integer[ids.size()]));
        String json = JSON.toJSONString(jbCouponsDeleteJson);
        // If there is no delete helper instance, no request is made and the user gets no toast.
        if (CouponsDeleteUtil.getInstance() != null) {
            CouponsDeleteUtil.getInstance().deleteCoupons(CouponsDeleteUtil.CouponType.unused, json, new CouponsDeleteUtil.CouponDeletedListener() {
                @Override
                public void onUnusedDeleted(JBCouponsDelete jbCouponsDelete, String message) {
                    // The result is handled in onUnusedDeleted; the other two callbacks are empty.
                    // A null response counts as a failure, just like a response that is not
                    // successful.
                    if (jbCouponsDelete == null || !jbCouponsDelete.isSuccess()) {
                        Logger.d(TAG, "onUnusedDeleted: 优惠券删除失败");
                        if (fragment != null) {
                            ToastUtils.showToast(fragment.getContext(), "优惠券删除失败");
                        }
                        onDetailMsgVisiableChanged();
                    } else {
                        if (fragment != null) {
                            ToastUtils.showToast(fragment.getContext(), "优惠券删除成功");
                        }
                        // Drops the deleted beans from the expanded set so they are not kept there
                        // after deletion.
                        ListIterator<JBCoupons.DataBean.InvalidListBean> iterator1 = tempList.listIterator();
                        while (iterator1.hasNext()) {
                            JBCoupons.DataBean.InvalidListBean next = iterator1.next();
                            arrowLists.remove(next);
                        }

                        Logger.d(TAG, "onUnusedDeleted: mDatas = " + mDatas.size());
                        // Removes every bean equal to one in the snapshot from the shared data
                        // list. The boolean is false only if nothing matched.
                        boolean removed = mDatas.removeAll(tempList);
                        Logger.d(TAG, "onUnusedDeleted: removeAll = " + removed);
                        // The selection is cleared even when only one row was deleted through its
                        // own delete button, so any other selected rows are deselected too;
                        // listeners then receive 0.
                        selectedLists.clear();
                        ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
                        if (selectChangedListener != null) {
                            selectChangedListener.onSelectChanged(selectedLists.size());
                        }
                        Logger.d(TAG, "onUnusedDeleted: mDatas = " + mDatas.size());
                        // Rebinds the remaining rows so that the positions captured by their click
                        // listeners match the shortened list; the removed rows' holders go too.
                        notifyDataSetChanged();
                        // Once the last coupon is gone, the layout manager shows the empty state
                        // for the expired tab.
                        if (mDatas.size() == 0) {
                            if (couponLayoutManager != null) {
                                couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.expired);//数据为空
                            }
                        }
                        Logger.d(TAG, "onUnusedDeleted: 未使用 优惠券 删除");
                        // Reports the number of coupons left, for example 3 after deleting 2 of 5.
                        ICouponManager couponManager = ICouponManager.getInstance();
                        if (couponManager != null && couponManager.amountChangedListener != null) {
                            couponManager.amountChangedListener.expiredAmount(mDatas.size());
                        }
                    }
                }

                // Unused by this adapter; only the onUnusedDeleted path above does any work.
                @Override
                public void onUsedDeleted(JBCouponsDelete jbCouponsDelete, String message) {

                }

                @Override
                public void onExpiredDeleted(JBCouponsDelete jbCouponsDelete, String message) {

                }
            });
        }
    }

    /**
     * Applies the same column offsets as the scroll listener to the visible rows, but leaves their
     * selection icons alone. It runs after failed or empty deletes and after every row layout.
     */
    private void onDetailMsgVisiableChanged() {
        if (isMoveRight) {
            if (mRecyclerView != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        if (viewHolder.itemView != null) {
                            View selectLeft = viewHolder.itemView.findViewById(R.id.item_select_left);
                            View contentLeft = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                            View deleteCoupon = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                            selectLeft.setLeft(0);
                            selectLeft.setRight(selectLeft.getMeasuredWidth());
                            contentLeft.setLeft(selectLeft.getMeasuredWidth());
                            deleteCoupon.setLeft(selectLeft.getMeasuredWidth() + contentLeft.getMeasuredWidth());
                        }
                    }
                }
            }

        } else {
            if (mRecyclerView != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        if (viewHolder.itemView != null) {
                            View selectLeft = viewHolder.itemView.findViewById(R.id.item_select_left);
                            View contentLeft = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                            View deleteCoupon = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                            selectLeft.setLeft(-selectLeft.getMeasuredWidth());
                            selectLeft.setRight(0);
                            contentLeft.setLeft(0);
                            deleteCoupon.setLeft(contentLeft.getMeasuredWidth());
                        }
                    }
                }
            }
        }
    }

    /**
     * Fields are bound once in the constructor. bindItem refreshes them and rewires click handlers
     * each time the holder is reused for a position.
     */
    class RVViewHolderExpired extends RecyclerView.ViewHolder {
        private TextView tvRewardCNY;
        private TextView tvRewardRestrict;
        private TextView tvTitle;
        private TextView tvAvailableTime;
        private ImageView ivDetailMsgArrow;
        private RelativeLayout rlDetailMsg;
        private TextView tvDetailMsg;
        private ImageView ivSelect;
        private View deleteView;
        /**
         * Set on each bind and only logged here.
         */
        private int couponDefineId;
        private LinearLayout llCouponItemBg;
        /**
         * Created at most once per holder, so rebinding never stacks more layout listeners on the
         * same item view.
         */
        private View.OnLayoutChangeListener layoutChangeListener;

        /**
         * The selection icon starts as unselected; initListener corrects it on bind.
         */
        public RVViewHolderExpired(View itemView) {
            super(itemView);
            tvRewardCNY = (TextView) itemView.findViewById(R.id.tv_reward_cny_coupon);
            tvRewardRestrict = (TextView) itemView.findViewById(R.id.tv_reward_restrict_coupon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_coupon);
            tvAvailableTime = (TextView) itemView.findViewById(R.id.tv_available_time_coupon);
            ivDetailMsgArrow = (ImageView) itemView.findViewById(R.id.iv_detail_msg_coupon);
            rlDetailMsg = (RelativeLayout) itemView.findViewById(R.id.rl_detail_msg_coupon);
            tvDetailMsg = (TextView) itemView.findViewById(R.id.tv_detail_msg_coupon);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select_coupon);
            ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            deleteView = itemView.findViewById(R.id.item_delete_coupon);
            llCouponItemBg = (LinearLayout) itemView.findViewById(R.id.ll_coupon_item_bg);
        }

        /**
         * Listeners and icon or expansion state are set first, then text fields are filled. If the
         * bean at this position is null, the text views keep whatever the recycled row showed
         * before.
         */
        public void bindItem(int position) {

            initListener(position);
            if (mDatas.get(position) != null) {
                JBCoupons.DataBean.InvalidListBean dataBean = mDatas.get(position);
                //设置奖励（RMB）
                String moneyCNY = String.valueOf(dataBean.getDenomination());
                moneyCNY = NumberFormatUtil.checkPrice(moneyCNY);
                tvRewardCNY.setText(moneyCNY);

                //设置优惠券类型
                int type = dataBean.getCouponType();
                // Type 1 shows a minimum-spend notice built from amountLimit, type 2 a
                // no-threshold label. Any other type leaves the restriction text as it was.
                if (type == 1) {
                    String money = String.valueOf(dataBean.getAmountLimit());
                    money = NumberFormatUtil.checkPrice(money);
                    tvRewardRestrict.setText("满" + money + "可用");
                } else if (type == 2) {
                    tvRewardRestrict.setText("无门槛优惠券");
                }

                //设置标题
                String title = dataBean.getCouponName();
                tvTitle.setText(title);

                //可使用期限
                String availableDatetime = dataBean.getDatetime();
                // Cleared first so that a reused row whose new coupon has no date does not show
                // the previous coupon's date.
                tvAvailableTime.setText("");
                if (!TextUtils.isEmpty(availableDatetime)) {
                    tvAvailableTime.setText(availableDatetime);
                }

                //详细说明
                String detailMsg = dataBean.getSummary();
                tvDetailMsg.setText(detailMsg);

                couponDefineId = dataBean.getCouponDefineId();

                Logger.d(TAG, "bindItem: couponDefineId = " + couponDefineId);

            }
        }

        /**
         * The click handlers capture the position at bind time and look up mDatas.get(position)
         * only when clicked. That is why the list must be rebound after it shrinks.
         */
        private void initListener(final int position) {
            // Sets the arrow, the detail visibility and the background to match the expanded set,
            // so a recycled row does not carry over another coupon's expanded state.
            if (arrowLists.contains(mDatas.get(position))) {
                ivDetailMsgArrow.setImageResource(R.drawable.w_ic_close);
                tvDetailMsg.setVisibility(View.VISIBLE);
                llCouponItemBg.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
            } else {
                ivDetailMsgArrow.setImageResource(R.drawable.w_ic_open);
                tvDetailMsg.setVisibility(View.GONE);
                llCouponItemBg.setBackgroundResource(R.drawable.w_bg_coupons_g);
            }

            // Toggles expansion, for example collapsed to open: the bean is added, the detail
            // becomes visible and the open background is applied. A second tap reverses all three.
            rlDetailMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // Matches the icon to the bean's membership in the shared selection, for rows that
            // were scrolled off and rebound.
            if (selectedLists.contains(mDatas.get(position))) {
                WalletBg.setSelectImageResource(ivSelect);
            } else {
                ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            }

            // Toggles this bean in or out of the shared selection and reports the new size. Two
            // taps on an unselected row report n+1 and then n.
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedLists.contains(mDatas.get(position))) {
                        selectedLists.remove(mDatas.get(position));
                        ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                    } else {
                        selectedLists.add(mDatas.get(position));
                        WalletBg.setSelectImageResource(ivSelect);
                    }
                    // getInstance is used here without a null check, so a manager instance must
                    // exist when a row is tapped.
                    ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
                    if (selectChangedListener != null) {
                        selectChangedListener.onSelectChanged(selectedLists.size());
                    }
                }
            });

            // A layout pass resets the hand-set left and right values of the row parts, so they
            // are applied again after each layout of the row, for example when the details expand
            // and the height changes.
            if (layoutChangeListener == null) {
                layoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        onDetailMsgVisiableChanged();
                    }
                };
                itemView.addOnLayoutChangeListener(layoutChangeListener);
            }

            // Opens the single-delete confirm dialog over the fragment's activity. The delete
            // button stays disabled until the dialog reports cancel, confirm or dismiss.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        CouponDialogDeleteBatchConfirm couponDialogDeleteBatchConfirm = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        couponDialogDeleteBatchConfirm.setCouponDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        couponDialogDeleteBatchConfirm.show();
                        Window window = fragment.getActivity().getWindow();
                        couponDialogDeleteBatchConfirm.setBackground(window.getDecorView(), fragment.getActivity());
                        // Recorded so that cancelling or dismissing only removes the bean from the
                        // selection if it was not selected before. An earlier selection of this
                        // row survives the dialog.
                        final boolean wasSelected = selectedLists.contains(mDatas.get(position));
                        couponDialogDeleteBatchConfirm.setDeleteBatchConfirm(new CouponDialogDeleteBatchConfirm.CouponDeleteBatchConfirm() {
                            @Override
                            public void onCancel() {
                                if (!wasSelected) {
                                    selectedLists.remove(mDatas.get(position));
                                }
                                deleteView.setEnabled(true);
                            }

                            @Override
                            public void onConfirmed() {
                                // Deletes just this row's bean, whatever else is selected, through
                                // the same request path used for batch deletes.
                                ArrayList<JBCoupons.DataBean.InvalidListBean> tempList = new ArrayList<>();
                                tempList.add(mDatas.get(position));
                                deleteView.setEnabled(true);
                                removeSelectedCoupons(tempList);
                            }

                            @Override
                            public void onJustDismiss() {
                                if (!wasSelected) {
                                    selectedLists.remove(mDatas.get(position));
                                }
                                deleteView.setEnabled(true);
                            }
                        });
                        // Disabled only after show, so repeated taps while the dialog is open
                        // cannot open a second one. Each of the three callbacks turns it back on.
                        deleteView.setEnabled(false);
                    }
                }
            });
        }
    }
}
