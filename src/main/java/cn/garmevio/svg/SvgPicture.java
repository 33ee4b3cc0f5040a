/*
 * Holds a recorded Picture with its bounds and an optional clip that only same-package code can
 * set.
 */
package cn.garmevio.svg;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

public class SvgPicture {
    private Picture picture;
    private RectF bounds;
    /**
     * Stays null until setClip is called.
     */
    private RectF clip = null;

    SvgPicture(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    void setClip(RectF clip) {
        this.clip = clip;
    }

    public RectF getBounds() {
        return bounds;
    }

    public RectF getClip() {
        return clip;
    }

    public Picture getPicture() {
        return picture;
    }

    /**
     * The drawable wraps only the picture; bounds and clip are not applied to it.
     */
    public PictureDrawable toPictureDrawable() {
        return new PictureDrawable(picture);
    }
}
