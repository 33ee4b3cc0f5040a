package com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils;

/** How to blur: radius, down-sampling, an overlay colour, and the size of the result. */
public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
    public int color = 0x00000000;
}
