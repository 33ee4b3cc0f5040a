/*
 * Draws a bitmap stretched to fill the view and shifts it vertically by an amount that follows the
 * view's on-screen y position, giving a parallax effect while it scrolls. XML attributes supply
 * the parallax factor and a radius; the constructor also reads the screen height and a top offset
 * from resources. setBitmap stores the bitmap and its size and schedules a redraw. onDraw rebuilds
 * the matrix on every frame, scaling first and then translating, and uses the height recorded in
 * onMeasure.
 */
package com.elnenor.missionhall.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.utils.common.Logger;

@Deprecated
public class MyParallaxView extends AppCompatImageView{
    public static final String TAG = MyParallaxView.class.getSimpleName();
    /**
     * When true, onDraw prints the screen y, its distance from topOffset, the translation and
     * scrollRatio near the top-left corner in red.
     */
    public static Boolean DEBUG = false;
    private float parallax;
    private Bitmap bitmap;
    private Matrix matrix;
    private Paint bitmapPaint;
    private float viewHeight;
    private float viewWidth;
    private float topOffset;
    private Paint debugPaint;
    private float scrollRatio;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private int radius = 10;
    private int screenHeight;
    private int bitmapHeight;
    private int bitmapWidth;
    private int measuredWidth;
    private int measuredHeight;

    public MyParallaxView(Context context) {
        this(context,null);
    }

    public MyParallaxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyParallaxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.MyParallaxView, defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        Logger.i(TAG,"MyParallaxView: "+n);
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            // Attributes missing from the XML never reach this loop, so parallax then keeps 0 and
            // radius keeps 10.
            if (attr == R.styleable.MyParallaxView_parallax) {
                parallax = typedArray.getFloat(attr, 1);
                Logger.i(TAG,"MyParallaxView: "+ parallax);
            } else if (attr == R.styleable.MyParallaxView_radius) {
                radius = typedArray.getDimensionPixelSize(attr,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5, getResources().getDisplayMetrics()));
                Logger.i(TAG,"MyParallaxView: "+ radius);
            }
        }
        // The TypedArray goes back to the pool here and must not be read afterwards.
        typedArray.recycle();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The screen height and topOffset bound the range of on-screen y positions that onDraw
        // maps to a translation.
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        topOffset = context.getResources().getDimension(R.dimen.x90);
        matrix = new Matrix();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These sizes come from the parent's measure specs before super measures, so under AT_MOST
        // they can exceed the final measured size.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        Logger.i(TAG,"onMeasure:  width"+ measuredWidth +"\t height"+ measuredHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBitmap(Bitmap bitmap) {
        Log.i(TAG, "setBitmap: ");
        // A null bitmap is ignored and the previous one is kept; postInvalidate lets this be
        // called off the UI thread.
        if (bitmap != null) {
            this.bitmap = bitmap;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth();
        viewHeight = getHeight();
        // setScale resets the matrix, so translations from earlier frames do not accumulate.
        // Example: a 1080x600 view with a 540x300 bitmap scales by 2 on both axes.
        matrix.setScale(viewWidth * 1.f / bitmapWidth, viewHeight * 1.f / bitmapHeight);

        int[] startLocation = new int[2];
        getLocationOnScreen(startLocation);
        if (bitmap != null) {
            bitmapHeight = bitmap.getHeight();
            // Example with screen 2000, view height 400, topOffset 100, y 1000, scrollRatio 0.5
            // and parallax 1: 900 * 0.5 / (2000 - 400 - 100) = 0.3px.
            double translateY = (startLocation[1] * 1.0 - topOffset)*scrollRatio * parallax / (screenHeight - measuredHeight - topOffset);
            // postTranslate applies after the scale, so the shift is in view pixels, and a
            // positive translateY moves the image up.
            matrix.postTranslate(0, -(float)translateY);
            // A recycled bitmap cannot be drawn, so the frame is left without the image.
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            }

            if (DEBUG) {
                debugPaint.setTextSize(36f);
                debugPaint.setColor(0xffff0000);
                canvas.drawText(startLocation[1]  + "\t\t" + (startLocation[1] * 1.0 - topOffset) + "\t" + translateY + "\t" + scrollRatio, 20, 50, debugPaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.gc();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
