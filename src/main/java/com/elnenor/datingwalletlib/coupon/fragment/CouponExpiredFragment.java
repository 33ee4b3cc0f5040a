/*
 * A fragment that shows a user's expired coupons (the data's invalid list) in a RecyclerView
 * inside a status layout, which switches between empty, normal, network-bad and error views. A
 * host drives it through ICommonCoupon: it calls setUserId before initListData, then enters
 * batch-delete mode with rightMoveShowSelet, selects rows or all, deletes, or cancels. Batch mode
 * is the pairing of the recycler's isCanSlide flag with the adapter's isMoveRight flag. Entering
 * and leaving batch mode only moves the child views of rows that are currently laid out.
 * onViewCreated must run before any method here that reaches the adapter or status layout without
 * a null check.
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
import com.elnenor.datingwalletlib.coupon.RVAdapter.CouponRVAdapterEmpired;
import com.elnenor.datingwalletlib.coupon.interfaces.ICommonCoupon;
import com.elnenor.datingwalletlib.coupon.interfaces.ICouponManager;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.views.CouponRecyclerView;

import java.util.List;

public class CouponExpiredFragment extends Fragment implements ICommonCoupon {

    private View inflate;
    private CouponLayoutManager couponLayoutManager;
    private CouponRecyclerView mRecyclerView;
    private CouponRVAdapterEmpired rvAdapter;
    private String userId;
    private RecyclerView.OnScrollListener onScrollListener;
    private int page;
    private String title;

    /**
     * Stores page and title under the argument keys that onCreate reads back, so the values
     * survive the fragment being recreated from its arguments.
     */
    public static CouponExpiredFragment newInstance(int page, String title) {
        CouponExpiredFragment fragment = new CouponExpiredFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance. A
        // missing page defaults to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is not attached here (the last argument is false). It is kept in inflate
        // so onViewCreated and networkStatusBad can look up child views from it.
        inflate = inflater.inflate(R.layout.mh_wallet_coupon_fragment_expired, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        couponLayoutManager = (CouponLayoutManager) inflate.findViewById(R.id.coupon_layout_expired);
        mRecyclerView = (CouponRecyclerView) inflate.findViewById(R.id.recycler_view_coupon_slide_mh);
        CouponLinearLayoutManager layoutManager = new CouponLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new CouponRVItemDecoration());
        // The adapter is created here but not set on the recycler. initListData attaches it once a
        // non-empty list arrives.
        rvAdapter = new CouponRVAdapterEmpired(this, couponLayoutManager);
        //通知已失效页面已创建
        if (ICouponManager.getInstance()!=null&&ICouponManager.getInstance().getFragmentCreatedListener()!=null) {
            ICouponManager.getInstance().getFragmentCreatedListener().expiredCreated(true);
        }
    }

    @Override
    public void rightMoveShowSelet() {
        if (mRecyclerView != null) {
            // Blocks per-row swipe while batch selection is active. onDeleteBatchCancel sets both
            // flags back.
            mRecyclerView.isCanSlide = false;
            rvAdapter.isMoveRight = true;
            //显示优惠券左边勾选
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            //获取第一个可见view的位置
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            //获取最后一个可见view的位置
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            // Positions that are not bound give a null holder and are skipped. Rows bound later
            // are not touched by this loop.
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.itemView != null) {
                    View item_select_left = holder.itemView.findViewById(R.id.item_select_left);
                    View item_content = holder.itemView.findViewById(R.id.item_content_coupon);
                    View item_delete = holder.itemView.findViewById(R.id.item_delete_coupon);

                    // Shifts the row's children directly without a new layout pass. With a
                    // selector 60 wide and content 300 wide, the selector spans 0..60, the content
                    // starts at 60 and the delete view starts at 360.
                    item_select_left.setLeft(0);
                    item_select_left.setRight(item_select_left.getMeasuredWidth());
                    item_content.setLeft(item_select_left.getMeasuredWidth());
                    item_delete.setLeft(item_select_left.getMeasuredWidth() + item_content.getMeasuredWidth());
                }
            }
        }
    }

    @Override
    public void doDeleteBatch() {
        // Relies on rvAdapter from onViewCreated and has no null guard.
        rvAdapter.removeSelectedCoupon();
    }

    @Override
    public void deleteBatchSelectAll(boolean isSelectBtnTag) {
        // Turns on the adapter's batch flag but leaves isCanSlide and the row positions as they
        // are.
        rvAdapter.isMoveRight=true;
        if (isSelectBtnTag) {
            rvAdapter.selectAll(true);
        } else {
            rvAdapter.selectAll(false);
        }
    }

    @Override
    public void onDeleteBatchCancel() {
        if (mRecyclerView != null) {
            mRecyclerView.isCanSlide = true;
            rvAdapter.isMoveRight = false;

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            //获取第一个可见view的位置
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            //获取最后一个可见view的位置
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);

                if (holder != null && holder.itemView != null) {
                    View item_select_left = holder.itemView.findViewById(R.id.item_select_left);
                    View item_content = holder.itemView.findViewById(R.id.item_content_coupon);
                    View item_delete = holder.itemView.findViewById(R.id.item_delete_coupon);

                    // Reverses rightMoveShowSelet. With a selector 60 wide and content 300 wide,
                    // the selector moves to -60..0 off the left edge, the content starts at 0 and
                    // the delete view starts at 300.
                    item_select_left.setLeft(-item_select_left.getMeasuredWidth());
                    item_select_left.setRight(0);
                    item_content.setLeft(0);
                    item_delete.setLeft(item_content.getMeasuredWidth());
                }
            }
        }
    }

    @Override
    public void initListData(JBCoupons jbCoupons) {
        // Data that arrives before onViewCreated finds no status view and is not shown.
        if (couponLayoutManager == null) {
            return;
        }
        // A null at any level of the response is treated like an empty list and shows the empty
        // status.
        if (jbCoupons != null && jbCoupons.getData() != null && jbCoupons.getData().getInvalidList() != null) {
            List<JBCoupons.DataBean.InvalidListBean> invalidListBeanList = jbCoupons.getData().getInvalidList();
            if (invalidListBeanList.size() == 0) {
                couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.expired);
            } else {
                couponLayoutManager.showStatusNormalData(CouponLayoutManager.CouponType.expired);
                // The adapter is attached only here, and only with a non-empty list.
                if (rvAdapter != null && mRecyclerView != null) {
                    // Passes the userId set earlier by setUserId, so it is null if setUserId has
                    // not been called yet.
                    rvAdapter.setData(invalidListBeanList,userId);
                    mRecyclerView.setAdapter(rvAdapter);
                }
            }
        } else {
            couponLayoutManager.showStatusEmptyData(CouponLayoutManager.CouponType.expired);
        }
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void networkStatusBad() {
        // Finds the status layout lazily when this runs before onViewCreated. This still needs
        // inflate from onCreateView.
        if (couponLayoutManager == null) {
            couponLayoutManager = (CouponLayoutManager) inflate.findViewById(R.id.coupon_layout_expired);
        }
        if (couponLayoutManager != null) {
            couponLayoutManager.showStatusNetworkBad();
        }
    }

    @Override
    public void showStatusError() {
        // Unlike networkStatusBad, this has no null check or lookup, so the status layout must
        // already be found in onViewCreated.
        couponLayoutManager.showStatusError();
    }
}
