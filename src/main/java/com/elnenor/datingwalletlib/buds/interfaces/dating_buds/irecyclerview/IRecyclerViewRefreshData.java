/*
 * Trigger for reloading list data, taking no arguments and returning nothing.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

public interface IRecyclerViewRefreshData {

    /**
     * 刷新数据
     */
    void refreshData();

}
