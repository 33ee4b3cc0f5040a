/*
 * Shrinks ViewPager pages as they leave center: scale 1 at position 0, minus a tenth per page of
 * offset, so 0.9 at -1 or 1; pages beyond 1 are left untouched.
 */
package frame.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MaterialCenterPagerTransform implements ViewPager.PageTransformer {

    public static final float SCALE_FACTOR = 10f;

    @Override
    public void transformPage(View view, float position) {
        if (position <= 0) {
            float scale = position / SCALE_FACTOR + 1;
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else if (position <= 1) {
            float scale = 1 - position / SCALE_FACTOR;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

    }
}
