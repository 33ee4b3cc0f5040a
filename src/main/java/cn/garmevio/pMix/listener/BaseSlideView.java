/*
 * Base slide panel that anchors at the bottom edge, dims the background to 0.9 and turns off long
 * presses.
 */
package cn.garmevio.pMix.listener;

import android.view.Gravity;
import android.view.View;

import cn.garmevio.utils.BaseSlideHelper;

public abstract class BaseSlideView extends BaseSlideHelper {
    public BaseSlideView() {
        setGravity(Gravity.BOTTOM);
        setDimAmount(0.9F);
    }

    @Override
    protected boolean canLongPress(View v) {
        return false;
    }
}
