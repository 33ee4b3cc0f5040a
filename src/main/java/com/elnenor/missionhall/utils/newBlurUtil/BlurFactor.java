package com.elnenor.missionhall.utils.newBlurUtil;

import android.graphics.Color;

/**
 * How NewBlurHelper blurs: the radius, the down-sampling and the colour laid over the result.
 */
public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
    public int color = Color.TRANSPARENT;
}
