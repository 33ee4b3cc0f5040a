/* Stand-in for IRecyclerView (com.aspsine:irecyclerview, not on Maven Central): called members only. */
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
