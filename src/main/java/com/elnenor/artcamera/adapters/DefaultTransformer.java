/*
 * Replaces the pager's horizontal slide with a vertical move and fade: translationX cancels the
 * sideways offset, and translationY shifts the page by position times height. Alpha falls
 * linearly, so position 0.5 or -0.5 gives 0.5, and ±1 or beyond gives 0.
 */
package com.elnenor.artcamera.adapters;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float alpha = 0;
        if(0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if(-1 < position && position < 0) {
            alpha = position + 1;
        }
        page.setAlpha(alpha);
        page.setTranslationX(page.getWidth() * -position);
        Log.e("haha","position: "+position + "Width: " + page.getWidth());
        float yPosition = position * page.getHeight();
        page.setTranslationY(yPosition);
    }
}
