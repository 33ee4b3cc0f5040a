/*
 * Draws one anti-aliased rounded rectangle whose paint carries a shadow layer. The rectangle is
 * pulled in from the bounds on the sides the ShadowProperty marks, leaving room for the shadow
 * there.
 */
package cn.garmevio.materialcenter.toolbox.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle of the given colour inset by the shadow radius on the shadowed sides, with the
 * shadow drawn around it.
 */
public class ShadowViewDrawable extends Drawable {

    private final ShadowProperty property;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rx;
    private final float ry;
    private final RectF drawRect = new RectF();

    public ShadowViewDrawable(ShadowProperty property, int color, float rx, float ry) {
        this.property = property;
        this.rx = rx;
        this.ry = ry;
        paint.setColor(color);
        // The shadow is set only here, so later changes to the property's colour, radius or offset
        // do not reach the paint; radius and sides are read again on each bounds change.
        paint.setShadowLayer(property.shadowRadius, 0, property.shadowDy, property.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int r = property.shadowRadius;
        int side = property.shadowSide;
        // Each hex digit flags one side: with bounds 0,0,100,50, radius 8 and side 0x0101, the
        // rectangle becomes 0,8,100,42, inset only at top and bottom.
        drawRect.set(bounds.left + ((side & 0x1000) != 0 ? r : 0), bounds.top + ((side & 0x0100) != 0 ? r : 0),
                bounds.right - ((side & 0x0010) != 0 ? r : 0), bounds.bottom - ((side & 0x0001) != 0 ? r : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawRect, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
