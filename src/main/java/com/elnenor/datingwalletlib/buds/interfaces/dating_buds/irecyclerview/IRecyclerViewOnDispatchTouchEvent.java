/*
 * Hook that receives an Android MotionEvent passed along during touch event dispatch.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

import android.view.MotionEvent;

public interface IRecyclerViewOnDispatchTouchEvent {

    /**
     * 分发触摸事件
     */
    void dispatchTouchEvent(MotionEvent event);
}
