/*
 * onTouch routes each masked action to its own abstract hook and always returns true.
 */
package cn.garmevio.pMix.account.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that splits a touch into its actions; an up inside the view is also a click
 * (onTouchClick, after onTouchUp).
 */
public abstract class TouchActionListener implements View.OnTouchListener {
    public abstract void onTouchDown(View v, MotionEvent event);

    public abstract void onTouchMove(View v, MotionEvent event);

    public abstract void onTouchUp(View v, MotionEvent event);

    public abstract void onTouchCancel(View v, MotionEvent event);

    public abstract void onTouchClick(View v, MotionEvent event);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down, move, up and cancel are routed; the masked pointer-down and pointer-up of
        // extra fingers reach no hook.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(v, event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(v, event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(v, event);
                // Coordinates are relative to the view and both edges count as inside: on a
                // 100-pixel-wide view an up at x = 100 still clicks, while one at x = 101 or x =
                // -1 does not.
                if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                    onTouchClick(v, event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(v, event);
                break;
        }
        // Consuming the down event is what makes the view receive the later move, up and cancel
        // events of the same gesture.
        return true;
    }
}
