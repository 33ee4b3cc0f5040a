package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

/**
 * Both callbacks take the same T, so only the method that is called tells a refresh apart from a
 * load-more.
 */
public interface IRecyclerViewDataChanged<T> {

    /**
     * 静默刷新
     * @param data
     */
    void onDataRefreshed(T data);

    /**
     * 加载more数据
     * @param data
     */
    void onLoadMoreDataResult(T data);

}
