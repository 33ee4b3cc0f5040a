/*
 * Draws a dimmed frame with a centred clear window outlined by a dashed white border. The window
 * size, dash length, gap and stroke width start from ViewUtils.toPixel defaults and can be
 * overridden by XML attributes read once in the constructor. onDraw recomputes all geometry from
 * the current view size on each pass, and the getters expose the resolved pixel sizes.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

public class ClipMaskView extends View {

    int scanRectWidth = ViewUtils.toPixel(656);
    int scanRectHeight = ViewUtils.toPixel(872);
    int dashWidth = ViewUtils.toPixel(20);
    int dashGap = ViewUtils.toPixel(20);
    int strokeWidth = ViewUtils.toPixel(4);



    private Paint paint;
    private Path path;

    public ClipMaskView(Context context) {
        this(context, null);

    }

    public ClipMaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ClipMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ClipMaskView, defStyleAttr, 0);
        // getIndexCount lists only attributes actually set in XML, so unset ones keep the field
        // defaults, which also serve as the fallback values.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int itemType = typedArray.getIndex(i);
            if (itemType == R.styleable.ClipMaskView_ScanRectWidth) {//透明区域的宽度
                scanRectWidth = typedArray.getDimensionPixelSize(itemType, scanRectWidth);
            } else if (itemType == R.styleable.ClipMaskView_ScanRectHeight) {//透明区域的高度
                scanRectHeight = typedArray.getDimensionPixelSize(itemType, scanRectHeight);
            } else if (itemType == R.styleable.ClipMaskView_DashWidth){//矩形虚线的节点长度（节点指真实的线条长宽）
                dashWidth = typedArray.getDimensionPixelSize(itemType, dashWidth);
            } else if (itemType == R.styleable.ClipMaskView_DashGap) {//矩形虚线的节点间隔长度
                dashGap = typedArray.getDimensionPixelSize(itemType, dashGap);
            } else  if (itemType == R.styleable.ClipMaskView_StrokeWidth) {//矩形边框的宽度
                strokeWidth = typedArray.getDimensionPixelSize(itemType, strokeWidth);
            }
        }
        // Recycling releases the TypedArray; it must not be read after this.
        typedArray.recycle();
        paint = new Paint();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //绘制矩形透明部分上下左右位置
        RectF rectTopF = new RectF(0, 0, getWidth(), (getHeight() - scanRectHeight) / 2f);
        RectF rectLeftF = new RectF(0, (getHeight() - scanRectHeight) / 2f, (getWidth() - scanRectWidth) / 2f, scanRectHeight + (getHeight() - scanRectHeight) / 2f);
        RectF rectRightF = new RectF(scanRectWidth + (getWidth() - scanRectWidth) / 2f, (getHeight() - scanRectHeight) / 2f, getWidth(), scanRectHeight + (getHeight() - scanRectHeight) / 2f);
        RectF rectBottomF = new RectF(0, scanRectHeight + (getHeight() - scanRectHeight) / 2f, getWidth(), getHeight());
        //绘制背景
        paint.reset();
        paint.setColor(0x89000000);
        canvas.drawRect(rectTopF, paint);
        canvas.drawRect(rectLeftF, paint);
        canvas.drawRect(rectRightF, paint);
        canvas.drawRect(rectBottomF, paint);

        path.reset();
        // The path traces the window corners clockwise from top-left, and close adds the left edge
        // back to the start.
        path.moveTo((getWidth() - scanRectWidth) / 2f, (getHeight() - scanRectHeight) / 2f);
        path.lineTo((getWidth() - scanRectWidth) / 2f + scanRectWidth, (getHeight() - scanRectHeight) / 2f);
        path.lineTo((getWidth() - scanRectWidth) / 2f + scanRectWidth, (getHeight() - scanRectHeight) / 2f + scanRectHeight);
        path.lineTo((getWidth() - scanRectWidth) / 2f, (getHeight() - scanRectHeight) / 2f + scanRectHeight);
        path.close();

        //绘制边框
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The intervals alternate drawn length and gap, and phase 0 starts with a dash at the path
        // start.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        paint.setColor(0xffffffff);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Returns the window width in pixels after any attribute override.
     */
    public int getvRectW() {
        return scanRectWidth;
    }

    public int getvRectH() {
        return scanRectHeight;
    }

    public int getDashWidth() {
        return dashWidth;
    }

    public int getDashGap() {
        return dashGap;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
