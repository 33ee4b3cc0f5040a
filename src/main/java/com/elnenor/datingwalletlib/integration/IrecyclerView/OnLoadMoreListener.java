/*
 * Callback that IRecyclerView invokes when its footer row is visible after scrolling.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

public interface OnLoadMoreListener {
    void onLoadMore();
}
