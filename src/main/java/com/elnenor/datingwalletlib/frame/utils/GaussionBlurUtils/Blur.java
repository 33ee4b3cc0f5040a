/*
 * Captures the root of the view's hierarchy, not the view alone, and returns a blurred copy shaped
 * by factor.
 */
package com.elnenor.datingwalletlib.frame.utils.GaussionBlurUtils;

import android.graphics.Bitmap;
import android.view.View;

public class Blur {
    public static Bitmap of(View view, BlurFactor factor) {
        return BlurHelper.blur(BlurHelper.takeScreenShot(view), view.getContext(), factor);
    }
}
