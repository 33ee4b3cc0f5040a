package cn.garmevio.pMix.listener;

import android.view.View;

import cn.garmevio.utils.BaseSlideHelper;

public abstract class BaseSlideView extends BaseSlideHelper {
    public BaseSlideView() {
        // 80 is Android's Gravity.BOTTOM value.
        setGravity(80);
        setDimAmount(0.9F);
    }

    @Override
    protected boolean canLongPress(View v) {
        return false;
    }
}
