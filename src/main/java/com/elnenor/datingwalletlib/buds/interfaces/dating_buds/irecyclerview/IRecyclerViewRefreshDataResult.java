/*
 * Callback that receives the data produced by a silent refresh, typed by T.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

public interface IRecyclerViewRefreshDataResult<T> {

    /**
     * 静默刷新
     * @param data
     */
    void onRefreshDataResult(T data);

}
