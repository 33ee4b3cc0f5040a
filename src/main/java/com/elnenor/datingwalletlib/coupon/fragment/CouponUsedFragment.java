/*
 * Shows the used-coupon list and switches its rows between the normal and batch-select layouts
 * when called through ICommonCoupon. onCreate reads the arguments that newInstance set, and
 * onCreateView keeps the root view in inflate. onViewCreated then finds the status layout and the
 * list, creates the adapter, and reports usedCreated(true) to the ICouponManager listener if one
 * is set. initListData picks the empty or normal status and hands the adapter the list together
 * with the stored userId, so setUserId must come first for the adapter to get the id.
 * rightMoveShowSelet and onDeleteBatchCancel flip isCanSlide and the adapter's isMoveRight, then
 * move the three child views of each visible row.
 */
package com.elnenor.datingwalletlib.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.CouponLinearLayoutManager;
import com.elnenor.datingwalletlib.coupon.CouponRVItemDecoration;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.RVAdapter.CouponRVAdapterUsed;
import com.elnenor.datingwalletlib.coupon.interfaces.ICommonCoupon;
import com.elnenor.datingwalletlib.coupon.interfaces.ICouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.views.CouponRecyclerView;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

import java.util.List;

public class CouponUsedFragment extends Fragment implements ICommonCoupon {

    private int page;
    /**
     * Root view from onCreateView; later lookups go through it, so it is null until onCreateView
     * has run.
     */
    private View inflate;
    /**
     * Status view from the inflated layout that switches between the empty, normal, network-bad
     * and error displays; it is set in onViewCreated, or looked up later by initListData and
     * networkStatusBad.
     */
    private CouponLayoutManager couponLayoutManager;
    private RecyclerView.OnScrollListener onScrollListener;
    private CouponRecyclerView mRecyclerView;
    private CouponRVAdapterUsed rvAdapter;
    private String title;
    // 要执行删除 因此需要用户id
    private String userId;

    /**
     * Stores page under "someInt" and title under "someTitle"; onCreate reads the same keys, so
     * the two methods must change together.
     */
    public static CouponUsedFragment newInstance(int page, String title){
        CouponUsedFragment fragment = new CouponUsedFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance made without newInstance, and this line then
        // throws; a missing page key gives 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        inflate = inflater.inflate(R.layout.mh_wallet_coupon_fragment_used, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        couponLayoutManager = (CouponLayoutManager) inflate.findViewById(R.id.coupon_layout_used);
        /* 初始化列表 */
        mRecyclerView = (CouponRecyclerView)inflate.findViewById(R.id.recycler_view_coupon_slide_mh);
        // rightMoveShowSelet and onDeleteBatchCancel cast the list's layout manager to
        // LinearLayoutManager, so whatever is set here must keep that type.
        CouponLinearLayoutManager manager = new CouponLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new CouponRVItemDecoration());

        // rvAdapter stays null until this line, so doDeleteBatch and deleteBatchSelectAll must not
        // run before onViewCreated; the list gets this adapter only in initListData.
        rvAdapter = new CouponRVAdapterUsed(this,couponLayoutManager);

        // The created-listener may never have been set, so it is checked before the callback.
        if(ICouponManager.getInstance() != null && ICouponManager.getInstance().getFragmentCreatedListener() != null){
            ICouponManager.getInstance().getFragmentCreatedListener().usedCreated(true);
        }
    }

    @Override
    public void rightMoveShowSelet() {

        // Before onViewCreated there is no list to move, so the call does nothing.
        if(mRecyclerView == null){
            return;
        }
        mRecyclerView.isCanSlide = false;
        rvAdapter.isMoveRight = true;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Only rows at visible positions are moved here; rows bound later get only the adapter's
        // isMoveRight flag.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int finalItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= finalItemPosition; i++) {
            // 获取当前item的viewholder
            RecyclerView.ViewHolder childViewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if(childViewHolder == null || childViewHolder.itemView == null){
                continue;
            }
            View itemSelect = childViewHolder.itemView.findViewById(R.id.item_select_left);
            View itemContent = childViewHolder.itemView.findViewById(R.id.item_content_coupon);
            View itemDelete = childViewHolder.itemView.findViewById(R.id.item_delete_coupon);

            // With a select width of 120 and a content width of 900, select spans 0 to 120,
            // content's left edge moves to 120 and delete's to 1020, so the row shifts right by
            // the select width.
            itemSelect.setLeft(0);
            itemSelect.setRight(itemSelect.getMeasuredWidth());
            itemContent.setLeft(itemSelect.getMeasuredWidth());
            itemDelete.setLeft(itemSelect.getMeasuredWidth() + itemContent.getMeasuredWidth());
        }
    }

    @Override
    public void doDeleteBatch() {
        // Depends on rvAdapter from onViewCreated; called earlier, it throws a
        // NullPointerException.
        rvAdapter.removeSelectedCoupon();
    }

    @Override
    public void deleteBatchSelectAll(boolean selectAll) {
        // Unlike rightMoveShowSelet, this leaves isCanSlide and the row views alone and only sets
        // the adapter flag before selecting or clearing all rows.
        rvAdapter.isMoveRight = true;
        if(selectAll){
                rvAdapter.selectAll(true);
        } else {
                rvAdapter.selectAll(false);
        }
    }

    /**
     * 从全选的状态回到一般状态
     */
    @Override
    public void onDeleteBatchCancel() {
        if(mRecyclerView == null){
            return;
        }

        mRecyclerView.isCanSlide = true;
        rvAdapter.isMoveRight = false;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int finalItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= finalItemPosition; i++) {
            // 获取当前item的viewholder
            RecyclerView.ViewHolder childViewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if(childViewHolder == null || childViewHolder.itemView == null){
                continue;
            }
            View itemSelect = childViewHolder.itemView.findViewById(R.id.item_select_left);
            View itemContent = childViewHolder.itemView.findViewById(R.id.item_content_coupon);
            View itemDelete = childViewHolder.itemView.findViewById(R.id.item_delete_coupon);

            // With the same widths of 120 and 900, select spans -120 to 0, off the left edge,
            // content starts at 0 and delete at 900, which is the normal layout.
            itemSelect.setLeft(-itemSelect.getMeasuredWidth());
            itemSelect.setRight(0);
            itemContent.setLeft(0);
            itemDelete.setLeft(itemContent.getMeasuredWidth());
        }
    }

    @Override
    public void initListData(JBCoupons couponsList) {
        // Data can arrive before onViewCreated; if the root view already exists, the status view
        // is looked up here.
        if(couponLayoutManager == null && inflate != null){
            couponLayoutManager = (CouponLayoutManager) inflate.findViewById(R.id.coupon_layout_used);
        }
        if(couponLayoutManager == null){
            return;
        }
        // A null response, null data, a null usedList and an empty list all end in the empty
        // status.
        if(couponsList != null && couponsList.getData() != null && couponsList.getData().getUsedList() != null){
            List<JBCoupons.DataBean.UsedListBean> usedList = couponsList.getData().getUsedList();
            if(usedList.size() == 0){
                couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.used);
            } else {
                couponLayoutManager.showStatusNormalData(CouponLayoutManager.CouponType.used);
                // Data that arrives before onViewCreated finds no adapter or list here, and at most
                // the status view changes.
                if(rvAdapter != null && mRecyclerView != null){
                    // userId is read at this moment; a later setUserId reaches the adapter only
                    // when initListData runs again.
                    rvAdapter.setData(usedList,userId);
                    mRecyclerView.setAdapter(rvAdapter);
                }
            }
        } else {
            couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.used);
        }
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        // Logs the id at debug level on every call.
        Logger.d("22222222","deleteCoupons: jsonString = : userid "+userId);
    }

    @Override
    public void networkStatusBad() {
        if(couponLayoutManager == null){
            // inflate is null before onCreateView, so this lookup throws if it is called that
            // early.
            couponLayoutManager = (CouponLayoutManager) inflate.findViewById(R.id.coupon_layout_used);
        }
        if(couponLayoutManager != null)
            couponLayoutManager.showStatusNetworkBad();
    }

    @Override
    public void showStatusError() {
        // There is no null check: couponLayoutManager must already be set by onViewCreated,
        // initListData or networkStatusBad.
        couponLayoutManager.showStatusError();
    }
}
