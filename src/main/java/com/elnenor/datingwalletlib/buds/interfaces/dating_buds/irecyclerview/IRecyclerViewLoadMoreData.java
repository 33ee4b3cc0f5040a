/*
 * Trigger for requesting another page of list data, with no arguments or result.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

public interface IRecyclerViewLoadMoreData {

    /**
     * 加载more数据
     */
    void loadMoreData();

}
