package cn.garmevio.utils;

import android.view.View;

/**
 * Touch listener for the buttons of a slide-up panel: the button scales while pressed and a tap
 * calls onClicked. Gravity and dim amount are the panel's placement and backdrop.
 */
public abstract class BaseSlideHelper extends LongPressTouchListener {

    protected int gravity;
    protected float dimAmount;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public abstract void onClicked(View v);

    @Override
    public void onClick(View view) {
        onClicked(view);
    }
}
