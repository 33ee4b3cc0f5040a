/*
 * An image view that draws a white border when chosen and reports clicks with its group position.
 * The chosen state follows the click listener's answer, or setIsChoose from the owning group. The
 * border uses the measured size stored in onMeasure.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.elnenor.artcamera.utils.Logger;

public class ChoseImageView extends AppCompatImageView {
    private ClickListener clickListener;
    private Paint boxPaint;
    private int frameWidth;
    private int frameHeight;
    private float boxStrokeWidth;
    private BitmapFactory.Options decodeOptions;
    private int position;
    private boolean chosen;

    public ChoseImageView(Context context) {
        this(context, null);
    }

    public ChoseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * drawLine uses the stroke width even though the style is FILL, so the border lines are 2 px
     * thick by default.
     */
    public ChoseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.chosen = false;
        this.position = 0;
        boxStrokeWidth = 2F;
        boxPaint = new Paint();
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setStrokeWidth(boxStrokeWidth);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        initClickListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        frameWidth = this.getMeasuredWidth();
        Logger.debug("cv", "frameWidth:" + frameWidth);
        frameHeight = this.getMeasuredHeight();
        Logger.debug("cv", "frameHeight:" + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chosen) {
            // Each line is inset by half the stroke, so the full width stays inside the view. With
            // stroke 2 and width 100, the vertical lines sit at x = 1 and x = 99.
            canvas.drawLine(boxStrokeWidth / 2, 0, boxStrokeWidth / 2, frameHeight, boxPaint);
            canvas.drawLine(0, boxStrokeWidth / 2, frameWidth, boxStrokeWidth / 2, boxPaint);
            canvas.drawLine(frameWidth - boxStrokeWidth / 2, 0, frameWidth - boxStrokeWidth / 2, frameHeight, boxPaint);
            canvas.drawLine(0, frameHeight - boxStrokeWidth / 2, frameWidth, frameHeight - boxStrokeWidth / 2, boxPaint);
        }
    }

    private void initClickListener() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The listener's answer replaces the chosen flag. Without a listener, the flag
                    // stays unchanged and the view only redraws.
                    chosen = clickListener.onItemClick(position);
                }
                invalidate();
            }
        });
    }

    public void setOnMyClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIsChoose(boolean isChoose) {
        this.chosen = isChoose;
        invalidate();
    }

    public void setBoxPaintWidth(float width) {
        this.boxStrokeWidth = width;
        if (boxPaint != null) {
            boxPaint.setStrokeWidth(boxStrokeWidth);
        }
        invalidate();
    }

    public interface ClickListener {

        /**
         *
         * @return 是否需要切换选中
         */
        boolean onItemClick(int position);
    }

}
