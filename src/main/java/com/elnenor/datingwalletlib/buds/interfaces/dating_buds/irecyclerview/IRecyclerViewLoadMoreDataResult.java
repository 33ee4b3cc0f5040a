/*
 * Callback that receives an additional page of loaded data, typed by T.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

public interface IRecyclerViewLoadMoreDataResult<T> {

    /**
     * 加载more数据
     * @param data
     */
    void onLoadMoreDataResult(T data);

}
