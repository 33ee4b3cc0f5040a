/*
 * Package-private callback that receives the two motion events and the velocities of a fling.
 */
package cn.garmevio.photoview;

import android.view.MotionEvent;

@Deprecated
interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
