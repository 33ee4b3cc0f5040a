/*
 * Shows a user's unused coupons in a RecyclerView and lets the user expand each coupon's details,
 * select coupons, delete them and jump from a usable coupon to its goods. Each item is drawn with
 * one of two row layouts, picked by the item's canuse flag. The two holder types share the
 * adapter's state: mDatas, selectedLists (selected coupons) and arrowLists (coupons whose detail
 * text is open). The public flag isMoveRight sets edit mode: the select column, content and delete
 * button of each visible row are moved by hand, and this is re-applied on scroll, on select-all,
 * on every row relayout and after an empty or failed delete. Batch deletes through
 * removeSelectedCoupon and single deletes through the row dialog both end in
 * removeSelectedCoupons, which sends a signed request and, on success, prunes the local lists,
 * tells ICouponManager listeners and rebinds.
 */
package com.elnenor.datingwalletlib.coupon.RVAdapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * The adapter is declared with the raw RecyclerView.Adapter type, so holders are cast to the
 * concrete holder class for each view type when rows are bound or updated.
 */
public class CouponRVAdapterUnused extends RecyclerView.Adapter {

    /**
     * Tag passed to Logger for every log line in this adapter.
     */
    private static final String TAG = "CouponRVAdapterUnused";
    /**
     * View type for items whose canuse is 0. They use the forbidden row layout and
     * RVViewHolderUnusedForbidden.
     */
    private final static int TYPE_FORBIDDEN = 1;
    /**
     * View type for every other item, including null items and unknown canuse values.
     */
    private final static int TYPE_OK = 2;

    /**
     * The list passed to setData is kept by reference, not copied. Deletions done by removeAll in
     * the delete callback therefore change the caller's list object too.
     */
    private List<JBCoupons.DataBean.AvailableListBean> mDatas;
    /**
     * Set in onAttachedToRecyclerView. Until then it is null, and selectAll and
     * onDetailMsgVisiableChanged skip their row updates.
     */
    private RecyclerView mRecyclerView;
    /**
     * Created and registered in onAttachedToRecyclerView. It re-applies edit-mode offsets and
     * select icons as rows scroll.
     */
    private RecyclerView.OnScrollListener onScrollListener;
    private Fragment fragment;
    private CouponLayoutManager couponLayoutManager;
    /**
     * Replaced each time onCreateViewHolder builds a holder of this type, so it refers to the most
     * recently created one.
     */
    private RVViewHolderUnused rvViewHolderUnused;
    /**
     * Same as above, for the forbidden row holder.
     */
    private RVViewHolderUnusedForbidden rvViewHolderUnusedForbidden;

    /**
     * Membership is tested with contains and remove, so it follows the bean's equals. The list may
     * hold forbidden coupons as well as usable ones.
     */
    private ArrayList<JBCoupons.DataBean.AvailableListBean> selectedLists;//选中item集合
    /**
     * Read on every bind to restore a row's open or closed detail state, since holders are reused
     * for other positions.
     */
    private ArrayList<JBCoupons.DataBean.AvailableListBean> arrowLists;//箭头向上的集合
    /**
     * When true, the select column is shown at the left of each row. It is set from outside, and
     * removeSelectedCoupon resets it to false.
     */
    public boolean isMoveRight;
    /**
     * Stored by setData and sent both as a field of the signed delete request and as an extra of
     * the mall intent.
     */
    private String userId;
    /**
     * Written only by the go-button click. If a coupon's type is neither 1 nor 2, the value from
     * an earlier click stays.
     */
    private String coupon_type;
    private String coupon_value;

    /**
     * The fragment supplies the context for toasts, the activity for dialogs and intents, and may
     * be null, which each use checks. The layout manager is only used to show the empty state
     * after the last coupon is deleted.
     */
    public CouponRVAdapterUnused(Fragment fragment, CouponLayoutManager couponLayoutManager) {
        this.fragment = fragment;
        this.couponLayoutManager = couponLayoutManager;
        selectedLists = new ArrayList<>();
        arrowLists = new ArrayList<>();
    }

    /**
     * Keeps the RecyclerView for the layout helpers and registers the scroll listener that keeps
     * scrolled-in rows in step with edit mode and the selection.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView mRecyclerView) {
        super.onAttachedToRecyclerView(mRecyclerView);
        this.mRecyclerView = mRecyclerView;

        if (this.mRecyclerView != null) {
            onScrollListener = new RecyclerView.OnScrollListener() {
                // Rows that come into view are laid out at their layout-file positions, so each
                // visible row's three parts are moved again. Example with a select column 60 px
                // wide and content 300 px wide: in edit mode the select column spans 0 to 60, the
                // content starts at 60 and the delete button at 360; otherwise the select column
                // spans -60 to 0, the content starts at 0 and the delete button at 300.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Casts to LinearLayoutManager, so the RecyclerView must use that layout
                    // manager or a subclass of it.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) CouponRVAdapterUnused.this.mRecyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    for (int i = first; i <= last; i++) {
                        RecyclerView.ViewHolder viewHolder = CouponRVAdapterUnused.this.mRecyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null && viewHolder.itemView != null) {
                            View select = viewHolder.itemView.findViewById(R.id.item_select_left);
                            View item_content = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                            View delete = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                            if (isMoveRight) {
                                select.setLeft(0);
                                select.setRight(select.getMeasuredWidth());
                                item_content.setLeft(select.getMeasuredWidth());
                                delete.setLeft(select.getMeasuredWidth() + item_content.getMeasuredWidth());
                            } else {
                                select.setLeft(-select.getMeasuredWidth());
                                select.setRight(0);
                                item_content.setLeft(0);
                                delete.setLeft(item_content.getMeasuredWidth());
                            }
                            // A forbidden row fails the cast to RVViewHolderUnused and a usable
                            // row fails the cast in the next block. Each exception is caught, so
                            // each row gets only the update for its own holder type.
                            try {
                                ImageView ivSelect = ((RVViewHolderUnused) viewHolder).ivSelect;
                                // The icon follows this exact coupon's membership in
                                // selectedLists, unlike selectAll, which only checks whether the
                                // selection is empty.
                                if (selectedLists.contains(mDatas.get(i))) {
                                    WalletBg.setSelectImageResource(ivSelect);
                                } else {
                                    ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Forbidden rows show the selected icon only when that particular
                                // coupon is selected.
                                if (!selectedLists.contains(mDatas.get(i))) {
                                    ((RVViewHolderUnusedForbidden) viewHolder).ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                                } else {
                                    WalletBg.setSelectImageResource(((RVViewHolderUnusedForbidden) viewHolder).ivSelect);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            this.mRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    /**
     * Inflates the usable or forbidden row layout to match the view type from getItemViewType, and
     * remembers the new holder in the matching field.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_FORBIDDEN) {
            rvViewHolderUnusedForbidden = new RVViewHolderUnusedForbidden(LayoutInflater.from(parent.getContext()).inflate(R.layout.mh_wallet_coupon_item_unused_forbidden, parent, false));
            viewHolder = rvViewHolderUnusedForbidden;
        } else {
            rvViewHolderUnused = new RVViewHolderUnused(LayoutInflater.from(parent.getContext()).inflate(R.layout.mh_wallet_coupon_item_unused, parent, false));
            viewHolder = rvViewHolderUnused;
        }

        return viewHolder;
    }

    /**
     * Picks the layout from canuse: 0 gives TYPE_FORBIDDEN; 1, any other value such as 3, a null
     * item or a null list give TYPE_OK.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDatas != null && mDatas.get(position) != null) {
            int canuse = mDatas.get(position).getCanuse();
            switch (canuse) {
                case 0:
                    return TYPE_FORBIDDEN;
                case 1:
                    return TYPE_OK;
                default:
                    return TYPE_OK;
            }
        }
        return TYPE_OK;
    }

    /**
     * The holder cast matches the class created for the same view type, because both methods
     * decide by getItemViewType for the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is computed again rather than read from holder.getItemViewType, which
        // gives the same answer as long as the item at this position has not changed since the
        // holder was created.
        if (getItemViewType(position) == TYPE_OK) {
            ((RVViewHolderUnused) holder).bindItem(position);
        } else if (getItemViewType(position) == TYPE_FORBIDDEN) {
            ((RVViewHolderUnusedForbidden) holder).bindItem(position);
        }
    }

    /**
     * Reads mDatas directly, so setData has to be called before the RecyclerView asks for the item
     * count.
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only stores the list and the user id; it does not notify the adapter, so rows change only
     * after a notify call.
     */
    public void setData(List<JBCoupons.DataBean.AvailableListBean> datas, String userId) {
        this.mDatas = datas;
        this.userId = userId;
    }

    /**
     * Does nothing beyond the default; the listeners added in bind are replaced on the next bind
     * of the holder, not cleared here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Selecting puts every item into the selection, forbidden coupons included; deselecting
     * empties it. The new count goes to the ICouponManager listener before the visible rows are
     * updated.
     */
    public void selectAll(boolean isSelected) {
        if (isSelected) {
            selectedLists.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                selectedLists.add(mDatas.get(i));
            }
        } else {
            selectedLists.clear();
        }

        // The listener comes from a shared ICouponManager instance and may be null, in which case
        // the count is not reported.
        ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged(selectedLists.size());
        }
        // Same offsets as the scroll listener, so rows keep the current edit-mode position while
        // their icons change.
        if (this.mRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView != null) {
                    View select = viewHolder.itemView.findViewById(R.id.item_select_left);
                    View item_content = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                    View delete = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                    if (isMoveRight) {
                        select.setLeft(0);
                        select.setRight(select.getMeasuredWidth());
                        item_content.setLeft(select.getMeasuredWidth());
                        delete.setLeft(select.getMeasuredWidth() + item_content.getMeasuredWidth());
                    } else {
                        select.setLeft(-select.getMeasuredWidth());
                        select.setRight(0);
                        item_content.setLeft(0);
                        delete.setLeft(item_content.getMeasuredWidth());
                    }
                    // The icon depends only on whether the selection is empty. After this method
                    // that is right for every row, because the selection is then either every item
                    // or none.
                    try {
                        if (selectedLists.isEmpty()) {
                            ((RVViewHolderUnused) viewHolder).ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                        } else {
                            WalletBg.setSelectImageResource(((RVViewHolderUnused) viewHolder).ivSelect);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (selectedLists.isEmpty()) {
                            ((RVViewHolderUnusedForbidden) viewHolder).ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
                        } else {
                            WalletBg.setSelectImageResource(((RVViewHolderUnusedForbidden) viewHolder).ivSelect);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes the whole current selection and leaves edit mode first, so that a later relayout
     * puts rows back in their non-edit positions.
     */
    public void removeSelectedCoupon() {
        isMoveRight = false;

        // The selection is copied into a separate list, so the coupons removed locally on success
        // are the ones that were sent, even if selectedLists changes before the callback runs.
        final ArrayList<JBCoupons.DataBean.AvailableListBean> tempList = new ArrayList<>();

        ListIterator<JBCoupons.DataBean.AvailableListBean> addLi = selectedLists.listIterator();
        while (addLi.hasNext()) {
            tempList.add(addLi.next());
        }
        // With nothing selected no request is made; the visible rows are only moved back to the
        // non-edit position set just above.
        if (tempList.size() == 0) {
            onDetailMsgVisiableChanged();
            return;
        }
        removeSelectedCoupons(tempList);
    }

    /**
     * Gathers the instance ids of the non-null beans, signs the request fields, and asks
     * CouponsDeleteUtil to delete them as unused coupons. The outcome comes back through
     * onUnusedDeleted. Example: two beans with ids 12 and 15 give idsJson "[12,15]" in the signed
     * map, and the body carries the same ids as an Integer array.
     */
    private void removeSelectedCoupons(@NonNull final ArrayList<JBCoupons.DataBean.AvailableListBean> tempList) {
        ArrayList<Integer> ids = new ArrayList<>();
        ListIterator<JBCoupons.DataBean.AvailableListBean> tempLi = tempList.listIterator();
        while (tempLi.hasNext()) {
            JBCoupons.DataBean.AvailableListBean next = tempLi.next();
            if (next != null) {
                ids.add(next.getCouponInstanceId());
            }
        }

        //集合转成json数组：
        Gson gson = new Gson();
        // Gson writes the id list as a JSON array string; this string is one of the signed values,
        // while the body built below carries the ids as an array.
        String idsJson = gson.toJson(ids);
        Logger.d(TAG, "removeSelectedCoupon: idsJson = " + idsJson);

        // One timestamp is used both in the signed map and in the request body, so that the two
        // match.
        long timestamp = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(timestamp));
        params.put("ids", idsJson);
        params.put("userId", userId);
        params.put("appChannel", WalletConfig.appNameChannel);

        // The sign covers timestamp, ids, userId and appChannel, and is computed before the body
        // is built, because the body includes it.
        final String signString = UrlEncryption.getWalletAndCouponSign(params);
        final String jsonString = JSON.toJSONString(new JBCouponsDeleteJson(signString, String.valueOf(timestamp), WalletConfig.appNameChannel, userId, ids.toArray(new Integer[ids.size()])));
        // If no CouponsDeleteUtil instance is returned, nothing is sent and the user gets no
        // toast.
        final CouponsDeleteUtil instance = CouponsDeleteUtil.getInstance();
        if (instance != null) {
            instance.deleteCoupons(CouponsDeleteUtil.CouponType.unused, jsonString, new CouponsDeleteUtil.CouponDeletedListener() {
                @Override
                public void onUnusedDeleted(JBCouponsDelete couponsDelete, String toastString) {
                    // Success is decided by the returned object's isSuccess flag; a null response
                    // counts as failure.
                    if (couponsDelete != null && couponsDelete.isSuccess()) {
                        if (null != fragment) {
                            ToastUtils.showToast(fragment.getContext(), "优惠券删除成功");
                        }
                        // Deleted coupons also leave arrowLists, so it holds no bean that is no
                        // longer in the list.
                        ListIterator<JBCoupons.DataBean.AvailableListBean> li = tempList.listIterator();
                        JBCoupons.DataBean.AvailableListBean next;
                        while (li.hasNext()) {
                            next = li.next();
                            arrowLists.remove(next);
                        }
                        Logger.d(TAG, "onUnusedDeleted: mDatas = " + mDatas.size());
                        // removeAll runs inside this log argument, so this line does the actual
                        // removal from mDatas and must stay even if logging is changed.
                        Logger.d(TAG, "onUnusedDeleted: removeAll = " + (mDatas.removeAll(tempList)));
                        // The whole selection is cleared, not just the deleted coupons. After a
                        // single delete from a row dialog, other selected coupons are deselected
                        // too.
                        selectedLists.clear();
                        ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
                        if (selectChangedListener != null) {
                            selectChangedListener.onSelectChanged(selectedLists.size());
                        }
                        Logger.d(TAG, "onUnusedDeleted: mDatas = " + mDatas.size());
                        // Rows are rebound rather than notified as removed. Rebinding also
                        // refreshes the position captured in each row's click listeners, and the
                        // holders past the new size are dropped.
                        notifyDataSetChanged();
                        // With no coupons left, the layout manager shows the unused-coupon empty
                        // state in place of the list.
                        if (mDatas.size() == 0 && couponLayoutManager != null) {
                            couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.unused);
                        }
                        Logger.d(TAG, "onUnusedDeleted: 未使用 优惠券 删除");
                        // Reports the remaining number of unused coupons to the shared amount
                        // listener, when one is set.
                        if (ICouponManager.getInstance() != null && ICouponManager.getInstance().amountChangedListener != null) {
                            ICouponManager.getInstance().amountChangedListener.unusedAmount(mDatas.size());
                        }
                    } else {
                        // On failure mDatas and the selection stay as they were; only the rows are
                        // moved again to the current isMoveRight position.
                        Logger.d(TAG, "onUnusedDeleted: 优惠券删除失败");
                        if (null != fragment) {
                            ToastUtils.showToast(fragment.getContext(), "优惠券删除失败");
                        }
                        onDetailMsgVisiableChanged();
                    }

                }

                // The request is always sent with the unused type, so the expired and used
                // callbacks do nothing here.
                @Override
                public void onExpiredDeleted(JBCouponsDelete couponsDelete, String toastString) {

                }

                @Override
                public void onUsedDeleted(JBCouponsDelete couponsDelete, String toastString) {

                }
            });
        }

    }

    /**
     * Row holder for coupons that can be used. The constructor looks up and styles the views once.
     * bindItem wires the listeners and then fills the texts for the coupon at the bound position.
     */
    class RVViewHolderUnused extends RecyclerView.ViewHolder {
        /**
         * Set at bind time and read by the go-button click for the intent extra.
         */
        private int couponInstanceId;
        private TextView tvRewardRestrict;
        private TextView tvTitle;
        private TextView tvDeadline;
        private TextView tvAvailableTime;
        private TextView tvGo;
        private ImageView ivDetailMsgArrow;
        private RelativeLayout rlDetailMsg;
        private TextView tvDetailMsg;
        private ImageView ivSelect;
        private View deleteView;
        private TextView tvRewardCNY;
        private LinearLayout llCouponItemBg;
        private ImageView mIvRMB;
        /**
         * Kept so the next bind of this holder can remove the listener added by the previous bind.
         */
        private View.OnLayoutChangeListener layoutChangeListener;


        public RVViewHolderUnused(View itemView) {
            super(itemView);
            tvRewardRestrict = (TextView) itemView.findViewById(R.id.tv_reward_restrict_coupon);
            mIvRMB = (ImageView) itemView.findViewById(R.id.iv_rmb);
            // Text color and currency icon depend on which app hosts the wallet, as reported by
            // WalletBg: white text for those two apps, gray otherwise.
            if (WalletBg.isBeautyCameraApp() || WalletBg.isJaneApp()) {
                tvRewardRestrict.setTextColor(0xffffffff);
                mIvRMB.setImageResource(R.drawable.w_ic_unit_w);
            } else {
                tvRewardRestrict.setTextColor(0xffb0afaf);
                mIvRMB.setImageResource(R.drawable.w_ic_unit_g);
            }
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_coupon);
            tvDeadline = (TextView) itemView.findViewById(R.id.tv_deadline_coupon);
            tvAvailableTime = (TextView) itemView.findViewById(R.id.tv_available_time_coupon);
            tvGo = (TextView) itemView.findViewById(R.id.tv_go_coupon);
            WalletBg.setCouponTextViewBg(tvGo);

            ivDetailMsgArrow = (ImageView) itemView.findViewById(R.id.iv_detail_msg_coupon);
            rlDetailMsg = (RelativeLayout) itemView.findViewById(R.id.rl_detail_msg_coupon);
            tvDetailMsg = (TextView) itemView.findViewById(R.id.tv_detail_msg_coupon);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select_coupon);
            // Starts as unselected; initListener sets the real state on every bind.
            ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            deleteView = itemView.findViewById(R.id.item_delete_coupon);
            tvRewardCNY = (TextView) itemView.findViewById(R.id.tv_reward_cny_coupon);
            if (WalletBg.isBeautyCameraApp() || WalletBg.isJaneApp()) {
                tvRewardCNY.setTextColor(0xffffffff);
            } else {
                tvRewardCNY.setTextColor(0xffc6c5c5);
            }
            llCouponItemBg = (LinearLayout) itemView.findViewById(R.id.ll_coupon_item_bg);


        }

        /**
         * initListener runs first and restores expand and select state, then the coupon's fields
         * are written into the views. A null item leaves the texts from whatever the holder last
         * showed.
         */
        public void bindItem(int position) {
            initListener(position);
            if (mDatas.get(position) != null) {
                JBCoupons.DataBean.AvailableListBean data = mDatas.get(position);
                // The denomination is turned into a string and passed through
                // NumberFormatUtil.checkPrice before display; the threshold amount below is
                // formatted the same way.
                String denomination = NumberFormatUtil.checkPrice(String.valueOf(data.getDenomination()));
                tvRewardCNY.setText(denomination);
                int couponType = data.getCouponType();
                final String amountLimit;
                // Type 1 shows the formatted minimum amount inside the restriction text, and type
                // 2 shows fixed text.
                switch (couponType) {
                    case 1://有门槛
                        amountLimit = NumberFormatUtil.checkPrice(String.valueOf(data.getAmountLimit()));
                        tvRewardRestrict.setText("满" + amountLimit + "可用");
                        break;
                    case 2://无门槛
                        tvRewardRestrict.setText("无门槛优惠券");
                        break;
                }
                String couponName = data.getCouponName();
                tvTitle.setText(couponName);
                int leftDay = data.getLeftDay();
                // One day or less, including 0 or negative values, shows the expires-today text.
                // For example, leftDay 5 shows the remaining-days text with 5.
                if (leftDay <= 1) {
                    tvDeadline.setText("今日过期");
                } else {
                    tvDeadline.setText("剩余" + leftDay + "天");
                }
                String datetime = data.getDatetime();
                // Cleared first so a reused holder does not keep an earlier coupon's time when
                // this coupon has none.
                tvAvailableTime.setText("");
                if (!TextUtils.isEmpty(datetime)) {
                    tvAvailableTime.setText(datetime);
                }

                String summary = data.getSummary();
                tvDetailMsg.setText(summary);

                // Stored here rather than read at click time, so the go button uses the id of the
                // coupon last bound to this holder.
                couponInstanceId = data.getCouponInstanceId();
            }
        }

        /**
         * Restores this row's detail and select state from the shared lists, then sets click
         * handlers for the detail toggle, the select icon, the delete button and the go button,
         * plus a relayout listener.
         */
        private void initListener(final int position) {
            // The listeners below capture the position at bind time. They stay correct only while
            // that row has not moved without a rebind, which is why deletes call
            // notifyDataSetChanged.
            if (arrowLists.contains(mDatas.get(position))) {
                ivDetailMsgArrow.setImageResource(R.drawable.w_ic_close);
                tvDetailMsg.setVisibility(View.VISIBLE);
                WalletBg.setCouponLlOpenBg(llCouponItemBg);
            } else {
                ivDetailMsgArrow.setImageResource(R.drawable.w_ic_open);
                tvDetailMsg.setVisibility(View.GONE);
                WalletBg.setCouponLlBg(llCouponItemBg);
            }
            // The toggle flips membership in arrowLists together with arrow icon, detail
            // visibility and background, so a later rebind shows the same state.
            rlDetailMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arrowLists.contains(mDatas.get(position))) {
                        ivDetailMsgArrow.setImageResource(R.drawable.w_ic_open);
                        arrowLists.remove(mDatas.get(position));
                        tvDetailMsg.setVisibility(View.GONE);
                        WalletBg.setCouponLlBg(llCouponItemBg);
                    } else {
                        ivDetailMsgArrow.setImageResource(R.drawable.w_ic_close);
                        arrowLists.add(mDatas.get(position));
                        tvDetailMsg.setVisibility(View.VISIBLE);
                        WalletBg.setCouponLlOpenBg(llCouponItemBg);
                    }
                }
            });
            // Rebinding a reused holder must reset the icon, or it would keep the previous
            // coupon's state.
            if (selectedLists.contains(mDatas.get(position))) {
                WalletBg.setSelectImageResource(ivSelect);
            } else {
                ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            }
            // Toggles this coupon in the selection and reports the new count. Example: with two
            // coupons selected, tapping a third reports 3, and tapping it again reports 2.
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
                    ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
                    if (selectChangedListener != null) {
                        selectChangedListener.onSelectChanged(selectedLists.size());
                    }
                }
            });
            // Each relayout of the row re-applies the edit-mode offsets, because layout resets
            // edges set by setLeft/setRight. Each bind replaces the listener added by the
            // previous bind of this holder.
            itemView.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // This walks every visible row, not just this one, so any row relayout
                    // re-applies the edit-mode offsets to all rows on screen.
                    onDetailMsgVisiableChanged();
                }
            };
            itemView.addOnLayoutChangeListener(layoutChangeListener);
            // Opens a single-delete confirm dialog over the fragment's activity. Nothing happens
            // when the fragment is null.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != fragment) {
                        final CouponDialogDeleteBatchConfirm couponDialogDeleteBatchConfirm = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        couponDialogDeleteBatchConfirm.setCouponDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        couponDialogDeleteBatchConfirm.show();
                        couponDialogDeleteBatchConfirm.setBackground(fragment.getActivity().getWindow().getDecorView(), fragment.getActivity());
                        // Whether the coupon was already selected is taken when the dialog opens,
                        // so closing the dialog without deleting leaves an earlier selection in
                        // place.
                        final boolean wasSelected = selectedLists.contains(mDatas.get(position));
                        couponDialogDeleteBatchConfirm.setDeleteBatchConfirm(new CouponDialogDeleteBatchConfirm.CouponDeleteBatchConfirm() {
                            @Override
                            public void onCancel() {
                                // Cancel and plain dismiss both re-enable the delete button that
                                // was disabled while the dialog was open, and keep a selection
                                // made before the dialog opened.
                                if (!wasSelected) {
                                    selectedLists.remove(mDatas.get(position));
                                }
                                deleteView.setEnabled(true);
                            }

                            @Override
                            public void onConfirmed() {
                                // Only this coupon is sent for deletion, and the selection is
                                // cleared entirely on success.
                                ArrayList<JBCoupons.DataBean.AvailableListBean> availableListBeen = new ArrayList<>();
                                // The bean is looked up by the position captured at bind time when
                                // the user confirms, and then sent as the only coupon to delete.
                                availableListBeen.add(mDatas.get(position));
                                deleteView.setEnabled(true);
                                removeSelectedCoupons(availableListBeen);
                            }

                            @Override
                            public void onJustDismiss() {
                                if (!wasSelected) {
                                    selectedLists.remove(mDatas.get(position));
                                }
                                deleteView.setEnabled(true);
                            }
                        });
                        // The button is disabled only after the dialog and its callbacks are set
                        // up. Each way the dialog closes re-enables it.
                        deleteView.setEnabled(false);

                    }


                }
            });
            // Opens the mall's goods list for this coupon through an implicit intent whose action
            // depends on WalletConfig.walletType. It passes the coupon instance id and user id as
            // string extras. Any exception, including one from startActivity when no activity
            // handles the action, is caught and printed.
            tvGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mDatas.get(position) != null) {
                            int couponType = mDatas.get(position).getCouponType();
                            Map<String, String> coupon_map = null;
                            String couponName = mDatas.get(position).getCouponName();
                            if (couponType == 1) {
                                double amountLimit = mDatas.get(position).getAmountLimit();
                                coupon_type = "有门槛";
                                // The double amount is joined to the text directly, not through
                                // checkPrice, so a limit of 100 gives "100.0" here.
                                coupon_value = "满" + amountLimit + "可用";
                                Logger.i(TAG, "onClick:   amountLimit   :" + amountLimit + "");

                            } else if (couponType == 2) {
                                coupon_type = "无门槛";
                                coupon_value = "无门槛优惠券";
                            }
                            coupon_map = new HashMap<>();
                            coupon_map.put("coupon_type", coupon_type);
                            coupon_map.put("coupon_name", couponName);
                            coupon_map.put("coupon_value", coupon_value);


                        }

                        Intent intent = null;
                        // Only the two wallet types shown here set an action; for any other type
                        // the intent stays null and the call below throws, which the surrounding
                        // catch absorbs.
                        if (WalletConfig.walletType == WalletType.BEAUTY) {
                            intent = new Intent("BeautyMallCouponsAvailableGoodsForBeautyCamera");
                        } else if (WalletConfig.walletType == WalletType.JANE) {
                            intent = new Intent("BeautyMallCouponsAvailableGoodsForJane");
                        }
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The id comes from the holder's field filled at bind time and is sent as
                        // a decimal string.
                        intent.putExtra("COUPONINSTANCE_ID", String.valueOf(couponInstanceId));
                        Logger.i(TAG, "onClick: mall" + couponInstanceId);
                        intent.putExtra("MH_TO_BM_USERID", userId);
                        if (fragment != null && fragment.getActivity() != null) {
                            fragment.getActivity().startActivity(intent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }

    }

    /**
     * Row holder for coupons with canuse 0. It matches RVViewHolderUnused in binding, selection,
     * expand and delete. It differs in its fixed gray backgrounds, its forbidden-style go button
     * that gets no click listener, and the lack of app-dependent text colors.
     */
    class RVViewHolderUnusedForbidden extends RecyclerView.ViewHolder {
        private int couponInstanceId;
        private View.OnLayoutChangeListener layoutChangeListener;
        private TextView tvRewardRestrict;
        private TextView tvTitle;
        private TextView tvDeadline;
        private TextView tvAvailableTime;
        private TextView tvGo;
        private ImageView ivDetailMsgArrow;
        private RelativeLayout rlDetailMsg;
        private TextView tvDetailMsg;
        private ImageView ivSelect;
        private View deleteView;
        private TextView tvRewardCNY;
        private LinearLayout llCouponItemBg;


        /**
         * Finds the row views once. The go button gets the forbidden style from WalletBg, and the
         * select icon starts unselected until bind sets it.
         */
        public RVViewHolderUnusedForbidden(View itemView) {
            super(itemView);
            tvRewardRestrict = (TextView) itemView.findViewById(R.id.tv_reward_restrict_coupon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_coupon);
            tvDeadline = (TextView) itemView.findViewById(R.id.tv_deadline_coupon);
            tvAvailableTime = (TextView) itemView.findViewById(R.id.tv_available_time_coupon);
            tvGo = (TextView) itemView.findViewById(R.id.tv_go_coupon);
            WalletBg.setCouponTextForbiddenViewBg(tvGo);

            ivDetailMsgArrow = (ImageView) itemView.findViewById(R.id.iv_detail_msg_coupon);
            rlDetailMsg = (RelativeLayout) itemView.findViewById(R.id.rl_detail_msg_coupon);
            tvDetailMsg = (TextView) itemView.findViewById(R.id.tv_detail_msg_coupon);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select_coupon);
            ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            deleteView = itemView.findViewById(R.id.item_delete_coupon);
            tvRewardCNY = (TextView) itemView.findViewById(R.id.tv_reward_cny_coupon);
            llCouponItemBg = (LinearLayout) itemView.findViewById(R.id.ll_coupon_item_bg);


        }

        /**
         * Same field mapping as the usable row: initListener first, then denomination, restriction
         * text, name, days left, time and summary.
         */
        public void bindItem(int position) {
            initListener(position);
            if (mDatas.get(position) != null) {
                JBCoupons.DataBean.AvailableListBean data = mDatas.get(position);
                String denomination = NumberFormatUtil.checkPrice(String.valueOf(data.getDenomination()));
                tvRewardCNY.setText(denomination);
                int couponType = data.getCouponType();
                final String amountLimit;
                switch (couponType) {
                    case 1://有门槛
                        amountLimit = NumberFormatUtil.checkPrice(String.valueOf(data.getAmountLimit()));
                        tvRewardRestrict.setText("满" + amountLimit + "可用");
                        break;
                    case 2://无门槛
                        tvRewardRestrict.setText("无门槛优惠券");
                        break;
                }
                String couponName = data.getCouponName();
                tvTitle.setText(couponName);
                int leftDay = data.getLeftDay();
                // One day or less shows the expires-today text, as in the usable row.
                if (leftDay <= 1) {
                    tvDeadline.setText("今日过期");
                } else {
                    tvDeadline.setText("剩余" + leftDay + "天");
                }
                String datetime = data.getDatetime();
                tvAvailableTime.setText("");
                if (!TextUtils.isEmpty(datetime)) {
                    tvAvailableTime.setText(datetime);
                }

                String summary = data.getSummary();
                tvDetailMsg.setText(summary);

                // Stored at bind time, as in the usable row; no click handler in this holder reads
                // it.
                couponInstanceId = data.getCouponInstanceId();
            }
        }

        /**
         * Same state restore and handlers as the usable row, except that the open and closed
         * backgrounds are fixed drawables rather than WalletBg styles, and the go button has no
         * handler.
         */
        private void initListener(final int position) {
            if (arrowLists.contains(mDatas.get(position))) {
                ivDetailMsgArrow.setImageResource(R.drawable.w_ic_close);
                tvDetailMsg.setVisibility(View.VISIBLE);
                llCouponItemBg.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
            } else {
                ivDetailMsgArrow.setImageResource(R.drawable.w_ic_open);
                tvDetailMsg.setVisibility(View.GONE);
                llCouponItemBg.setBackgroundResource(R.drawable.w_bg_coupons_g);
            }
            rlDetailMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling keeps arrowLists, arrow icon, detail visibility and background in
                    // step, so a rebind shows the same state.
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
            if (selectedLists.contains(mDatas.get(position))) {
                WalletBg.setSelectImageResource(ivSelect);
            } else {
                ivSelect.setImageResource(R.drawable.bm_icon_circle_no);
            }
            // Forbidden coupons can be selected and batch-deleted like usable ones; the count goes
            // to the same listener.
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
                    ICouponManager.ISelectChangedListener selectChangedListener = ICouponManager.getInstance().selectChangedListener;
                    if (selectChangedListener != null) {
                        selectChangedListener.onSelectChanged(selectedLists.size());
                    }
                }
            });
            // The previous bind's listener is removed before adding a new one, so each holder has
            // at most one listener of this kind.
            itemView.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    onDetailMsgVisiableChanged();
                }
            };
            itemView.addOnLayoutChangeListener(layoutChangeListener);
            // Same single-delete dialog flow as the usable row: the button is disabled while the
            // dialog is open and re-enabled by every way it closes.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != fragment) {
                        final CouponDialogDeleteBatchConfirm couponDialogDeleteBatchConfirm = new CouponDialogDeleteBatchConfirm(fragment.getActivity());
                        couponDialogDeleteBatchConfirm.setCouponDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.single);
                        couponDialogDeleteBatchConfirm.show();
                        couponDialogDeleteBatchConfirm.setBackground(fragment.getActivity().getWindow().getDecorView(), fragment.getActivity());
                        // The selection state is captured when the dialog opens; cancel and
                        // dismiss remove the coupon from the selection only if it was not selected
                        // then.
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
                                ArrayList<JBCoupons.DataBean.AvailableListBean> availableListBeen = new ArrayList<>();
                                // Deletes only this coupon, looked up by the bind-time position
                                // when the user confirms.
                                availableListBeen.add(mDatas.get(position));
                                deleteView.setEnabled(true);
                                removeSelectedCoupons(availableListBeen);
                            }

                            @Override
                            public void onJustDismiss() {
                                if (!wasSelected) {
                                    selectedLists.remove(mDatas.get(position));
                                }
                                deleteView.setEnabled(true);
                            }
                        });
                        deleteView.setEnabled(false);

                    }


                }
            });
        }

    }

    // Shifts the visible items so the left select column is shown or hidden, depending on isMoveRight.
    private void onDetailMsgVisiableChanged() {
        // Both branches use the same offsets as the scroll listener. With a 60 px select column
        // and 300 px content, edit mode puts the content at 60 and delete at 360; otherwise the
        // select column sits at -60 to 0, the content at 0 and delete at 300. It is called from
        // every row relayout, from an empty batch delete and after a failed delete.
        if (isMoveRight) {
            if (this.mRecyclerView != null) {
                // The cast requires a LinearLayoutManager; only rows that currently have a view
                // holder are moved.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null && viewHolder.itemView != null) {
                        View select = viewHolder.itemView.findViewById(R.id.item_select_left);
                        View item_content = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                        View delete = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                        select.setLeft(0);
                        select.setRight(select.getMeasuredWidth());
                        item_content.setLeft(select.getMeasuredWidth());
                        delete.setLeft(select.getMeasuredWidth() + item_content.getMeasuredWidth());
                    }
                }
            }
        } else {
            if (this.mRecyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null && viewHolder.itemView != null) {
                        View select = viewHolder.itemView.findViewById(R.id.item_select_left);
                        View item_content = viewHolder.itemView.findViewById(R.id.item_content_coupon);
                        View delete = viewHolder.itemView.findViewById(R.id.item_delete_coupon);
                        select.setLeft(-select.getMeasuredWidth());
                        select.setRight(0);
                        item_content.setLeft(0);
                        delete.setLeft(item_content.getMeasuredWidth());
                    }
                }
            }
        }

    }

}
