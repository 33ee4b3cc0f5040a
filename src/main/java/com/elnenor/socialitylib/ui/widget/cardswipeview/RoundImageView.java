/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view. Eight radii, an x
 * and y pair per corner, start at the riv_radius attribute (default 10). setCornerRadius
 * overwrites only the chosen corners. onSizeChanged supplies the bounds, which onDraw uses to
 * rebuild the path on every draw, then clips to it and restores the canvas after the image is
 * drawn.
 */
package com.elnenor.socialitylib.ui.widget.cardswipeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.ui.widget.GlideRoundTransform;

public class RoundImageView extends AppCompatImageView {

    /**
     * Pairs follow Path.addRoundRect's clockwise order: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private float[] radii = new float[8];
    private Path  path;
    private RectF bounds;
    private PaintFlagsDrawFilter drawFilter;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取样式属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundImageView);
        //获取四个圆角的半径
        float radius = typedArray.getDimension(R.styleable.RoundImageView_riv_radius, 10);

        for (int i = 0; i < 8; i++) {

            // A single radius fills every x and y slot, so all four corners start equally rounded.
            radii[i] = radius;
        }
        //回收typedArray
        typedArray.recycle();

        //初始化Path
        path = new Path();

        //设置抗锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        path.reset();//重置Path
        //添加圆角矩形
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        // The draw filter adds anti-aliasing and bitmap filtering so the clipped edges are
        // smoothed.
        canvas.setDrawFilter(drawFilter);
        //对画布进行裁剪,后面画出来的都是在Path的path内
        canvas.save();
        canvas.clipPath(path);
        //现在调用父类的方法,才能将内容画出来
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
    }

    /**
     * Only the named corners change, and the others keep their earlier radii; for example, TOP
     * followed by BOTTOM leaves all four rounded. An unmatched type changes nothing.
     */
    public void setCornerRadius(int radius, GlideRoundTransform.CornerType cornerType) {

        switch (cornerType) {
            case ALL:
                setCorners(radius, true, true, true, true);
                break;
            case TOP_LEFT:
                setCorners(radius, true, false, false, false);
                break;
            case TOP_RIGHT:
                setCorners(radius, false, true, false, false);
                break;
            case BOTTOM_LEFT:
                setCorners(radius, false, false, true, false);
                break;
            case BOTTOM_RIGHT:
                setCorners(radius, false, false, false, true);
                break;
            case TOP:
                setCorners(radius, true, true, false, false);
                break;
            case BOTTOM:
                setCorners(radius, false, false, true, true);
                break;
            case LEFT:
                setCorners(radius, true, false, true, false);
                break;
            case RIGHT:
                setCorners(radius, false, true, false, true);
                break;
            default:
                break;
        }
        requestLayout();
    }

    private void setCorners(int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {

        if (topLeft) {
            radii[0] = radii[1] = radius;
        }
        if (topRight) {
            radii[2] = radii[3] = radius;
        }
        // Bottom-left uses slots 6 and 7, and bottom-right uses 4 and 5, because addRoundRect goes
        // clockwise.
        if (bottomLeft) {
            radii[6] = radii[7] = radius;
        }
        if (bottomRight) {
            radii[4] = radii[5] = radius;

        }
    }
}
