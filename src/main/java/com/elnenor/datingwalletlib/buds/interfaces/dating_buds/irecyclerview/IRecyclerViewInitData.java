/*
 * Callback that receives the first batch of list data, typed by T.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

public interface IRecyclerViewInitData<T> {

    /**
     * 初始化数据
     * @param data
     */
    void initData(T data);

}
