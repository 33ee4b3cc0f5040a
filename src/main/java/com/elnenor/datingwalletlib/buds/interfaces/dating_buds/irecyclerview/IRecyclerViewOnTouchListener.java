/*
 * Has the same signature as Android's View.OnTouchListener, taking the touched view and its event.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds.irecyclerview;

import android.view.MotionEvent;
import android.view.View;

public interface IRecyclerViewOnTouchListener {

    boolean onTouch(View v, MotionEvent event);

}
