/*
 * Parallax image: every scroll anywhere in the view tree invalidates the view. On each draw it
 * reads the view's position in the window and passes the canvas and that position to the style
 * before the image is drawn, so the style's canvas changes move the picture. Replacing the style
 * detaches the old one before attaching the new one.
 */
package com.elnenor.missionhall.views.hall;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * An ImageView whose picture moves with the view's place on the screen while its list scrolls,
 * as its {@link ParallaxStyle} (by default {@link VerticalMovingStyle}) draws it.
 */
public class ScrollParallaxImageView extends ImageView implements ViewTreeObserver.OnScrollChangedListener {

    public interface ParallaxStyle {
        void onAttachedToImageView(ScrollParallaxImageView view);

        void transform(ScrollParallaxImageView view, Canvas canvas, int offsetX, int offsetY);

        void onDetachedFromImageView(ScrollParallaxImageView view);
    }

    /**
     * This buffer is reused on every draw so that onDraw does not allocate.
     */
    private final int[] location = new int[2];
    private ParallaxStyle parallaxStyle;

    public ScrollParallaxImageView(Context context) {
        this(context, null);
    }

    public ScrollParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor chains here, so both constructors start with
        // VerticalMovingStyle.
        setParallaxStyles(new VerticalMovingStyle());
    }

    public void setParallaxStyles(ParallaxStyle style) {
        // Passing null detaches the current style and turns parallax off.
        if (parallaxStyle != null) parallaxStyle.onDetachedFromImageView(this);
        parallaxStyle = style;
        if (style != null) style.onAttachedToImageView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The transform is applied before super.onDraw so that it affects how the drawable is
        // drawn. Without a drawable there is nothing to move.
        if (parallaxStyle != null && getDrawable() != null) {
            getLocationInWindow(location);
            parallaxStyle.transform(this, canvas, location[0], location[1]);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so a detached view stops getting
        // scroll callbacks from the tree.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        invalidate();
    }
}
