/*
 * Mirrors the two callbacks of the support-library RecyclerView.OnScrollListener: scroll offsets
 * dx and dy, and scroll state changes.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

import android.support.v7.widget.RecyclerView;

public interface IRecyclerViewScrollListener {

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
    void onScrollStateChanged(RecyclerView recyclerView, int state);

}
