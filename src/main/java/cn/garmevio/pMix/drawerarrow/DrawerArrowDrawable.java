/*
 * Builds a morphing drawable whose three lines move between a stacked-bars pose and an arrow pose.
 * The constructor reads four dimensions and builds both poses from them using the two inner helper
 * classes. It then pairs the start and end line for each of the upper, middle and lower positions
 * with addMorph. Both helper classes lay their lines out around the origin.
 */
package cn.garmevio.pMix.drawerarrow;

import android.content.Context;

import androidx.annotation.AttrRes;
import androidx.annotation.StyleRes;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.home.listener.SlideProgressListener;

import frame.view.morph.Line;
import frame.view.morph.MorphDrawable;

public class DrawerArrowDrawable extends MorphDrawable implements SlideProgressListener {

    public DrawerArrowDrawable(Context context) {
        this(context, R.attr.drawerArrowDrawableStyle,
                R.style.DrawerArrowDrawable);
    }

    public DrawerArrowDrawable(Context context, @AttrRes int defStyleAttr,
                               @StyleRes int defStyleRes) {
        super(context, defStyleAttr, defStyleRes);
        spinEnabled = false;

        // l is the full bar length and a is the distance of the outer bars from the centre. b and
        // c are passed to ArrowTransforms, where they arrive as its a (barb length) and b (shaft
        // length); its c is the arrow head length from the superclass.
        float l = context.getResources().getDimension(R.dimen.xx_60);
        float a = context.getResources().getDimension(R.dimen.xx_24);
        float b = context.getResources().getDimension(R.dimen.xx_38);
        float c = context.getResources().getDimension(R.dimen.xx_57);
        BarTransforms barTransforms = new BarTransforms(l, a);
        ArrowTransforms arrowTransforms = new ArrowTransforms(l, b, c, getArrowHeadLength());

        // Each bar is paired with the arrow line at the same position, so the upper bar becomes
        // the upper barb and the middle bar becomes the shaft.
        addMorph(barTransforms.upperShaft, arrowTransforms.upperBar);
        addMorph(barTransforms.middleShaft, arrowTransforms.middleBar);
        addMorph(barTransforms.lowerShaft, arrowTransforms.lowerBar);
    }

    private class BarTransforms {
        final Line upperShaft;
        final Line middleShaft;
        final Line lowerShaft;

        /**
         * All three bars are horizontal and start at -L/2. The middle bar ends at 9/24 of the
         * half-length, so with L = 60 it spans -30 to 11.25 while the outer bars span -30 to 30.
         * The outer bars are then shifted by -a and +a.
         */
        BarTransforms(float L, float a) {
            upperShaft = Line.of(-L / 2, 0, L / 2, 0);
            upperShaft.translate(0, -a);
            middleShaft = Line.of(-L / 2, 0, 9.0f * (L / 2) / 24.0f, 0);
            lowerShaft = Line.of(-L / 2, 0, L / 2, 0);
            lowerShaft.translate(0, a);
        }
    }

    private class ArrowTransforms {
        final Line upperBar;
        final Line middleBar;
        final Line lowerBar;

        /**
         * Each barb of length a is shifted left by c/2 and rotated -45 or +45 degrees about the
         * origin. It is then moved by -L/2 + c/2, so the rotation happens before that final shift.
         * The shaft has length b and starts at -L/2 + c/2; with L = 60, b = 57 and c = 10 it spans
         * -25 to 32.
         */
        ArrowTransforms(float L, float a, float b, float c) {
            upperBar = Line.of(0, 0, a, 0);
            upperBar.translate(-c / 2, 0);
            upperBar.rotate(0, 0, -45.0f);
            upperBar.translate(-L / 2 + c / 2, 0);
            middleBar = Line.of(-L / 2 + c / 2, 0, b - L / 2 + c / 2, 0);
            lowerBar = Line.of(0, 0, a, 0);
            lowerBar.translate(-c / 2, 0);
            lowerBar.rotate(0, 0, 45.0f);
            lowerBar.translate(-L / 2 + c / 2, 0);
        }
    }
}
