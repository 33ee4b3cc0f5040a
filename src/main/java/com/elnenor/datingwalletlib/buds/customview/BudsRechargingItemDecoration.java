/*
 * Adds spacing to the rows of the buds recharge list according to each row's adapter view type.
 * Footer rows get the y48 dimension above them, agreement rows get y29 above and below, and
 * header, normal and unknown types get nothing. The layout manager is read fresh on every call, so
 * nothing is cached between lists.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenor.datingwalletlib.R;

/**
 * buds充值RecyclerView的ItemDecoration
 */
public class BudsRechargingItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "BudsRechargingItemDecor";

    /**
     * buds 充值RecyclerView的头部view
     */
    private static final int HEADER_VIEW = 3;
    /**
     * buds 充值RecyclerView的普通view
     */
    private static final int NORMAL_VIEW = 2;
    /**
     * buds 充值RecyclerView的尾部view
     */
    private static final int FOOTER_VIEW = 1;
    private static final int AGREEMENT_VIEW = 4;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent != null) {
            // The cast fails with ClassCastException if the list's manager is not a
            // LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // Reads the view type stored in the row's view holder, so no adapter position lookup
            // is needed.
            int itemViewType = layoutManager.getItemViewType(view);
            switch (itemViewType) {
                case NORMAL_VIEW:
                    break;
                case HEADER_VIEW:
                    break;
                case FOOTER_VIEW:
                    // Space above the footer keeps it apart from the last normal row.
                    outRect.top = (int) parent.getResources().getDimension(R.dimen.y48);
                    break;
                case AGREEMENT_VIEW:
                    // The agreement row is padded equally above and below.
                    outRect.top = (int) parent.getResources().getDimension(R.dimen.y29);
                    outRect.bottom = (int) parent.getResources().getDimension(R.dimen.y29);
                    break;
                default:
                    break;
            }
        }
    }

}
