/*
 * Shrinks pages by a tenth per page of distance from the centre: position -1 or 1 gives scale 0.9,
 * and pages beyond 1 keep their current scale.
 */
package com.elnenor.artcamera.views;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MaterialCenterPagerTransform implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position <= 0) {
            page.setScaleX(1 + (position / 10));
            page.setScaleY(1 + (position / 10));
        } else if (position <= 1) {
            page.setScaleX(1 - (position / 10));
            page.setScaleY(1 - (position / 10));
        }
    }
}
