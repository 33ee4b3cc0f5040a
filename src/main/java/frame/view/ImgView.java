/*
 * Draws a bitmap scaled uniformly to a chosen width and placed by one of seven alignment modes.
 * The width comes from setBitmapFillWidth (match the view) or setBitmapWidth (fixed pixels), else
 * the bitmap's own width. Every draw rebuilds the matrix from that scale plus an alignment offset
 * worked out from the size that onMeasure stores.
 */
package frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

public class ImgView extends View {
    // 左对齐
    public static final int ALIGN_LEFT = 1;
    // 右对齐
    public static final int ALIGN_RIGHT = 2;
    // 底部对齐
    public static final int ALIGN_BOTTOM = 3;
    // 顶部对齐
    public static final int ALIGN_TOP = 4;
    // 垂直居中
    public static final int ALIGN_VERTICAL_CENTER = 5;
    // 水平居中
    public static final int ALIGN_HORIZONTAL_CENTER = 6;
    // 居中
    public static final int ALIGN_CENTER = 7;

    private Paint paint;
    private Bitmap bitmap;
    private Matrix matrix;
    /**
     * 0 means unset, and onDraw then keeps the bitmap's own width; fillWidth takes priority over
     * it.
     */
    private int targetWidth;
    /**
     * Stored by onMeasure and used for alignment instead of the laid-out size.
     */
    private int measuredWidth, measuredHeight;
    private boolean fillWidth;
    private int alignType = ALIGN_TOP;

    public ImgView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
    }

    public void setAlignType(int type) {
        alignType = type;
    }

    /**
     * Only the draw-time flag changes; the view is not measured again.
     */
    public void setBitmapFillWidth(Bitmap bitmap, boolean fitWidth) {
        this.bitmap = bitmap;
        fillWidth = fitWidth;
        invalidate();
    }

    public ImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Leaves fillWidth as it was, so an earlier true still overrides this width.
     */
    public void setBitmapWidth(Bitmap bitmap, int width) {
        this.bitmap = bitmap;
        this.targetWidth = width;
        invalidate();
    }

    public ImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) return;
        // Example: a 400-wide bitmap with fillWidth in a 1000-wide view gives scale 2.5, and the
        // height scales by the same factor.
        int bitmapWidth = fillWidth ? getWidth() : targetWidth == 0 ?
                bitmap.getWidth() : targetWidth;
        float scaleW = bitmapWidth * 1.0f / bitmap.getWidth();
        Log.d("ImgView", "onDraw: scale = " + scaleW + " bitmapWidth = " + bitmapWidth + " bitmap.getWidth() = " +
                bitmap.getWidth());
        // setScale replaces the previous frame's transform rather than adding to it.
        matrix.setScale(scaleW, scaleW);
        float dx = 0f, dy = 0f;
        // Positive dx and dy move right and down; e.g. ALIGN_CENTER with a 1000x800 measured size
        // and a 1000x500 scaled image gives dx 0, dy 150. An unknown type leaves the image at the
        // top-left.
        switch (alignType) {
            case ALIGN_VERTICAL_CENTER: // 垂直居中
                dy = (measuredHeight - bitmap.getHeight() * scaleW) / 2;
                break;
            case ALIGN_HORIZONTAL_CENTER: // 水平居中
                dx = (measuredWidth - bitmap.getWidth() * scaleW) / 2;
                break;
            case ALIGN_CENTER: // 居中
                dx = (measuredWidth - bitmap.getWidth() * scaleW) / 2;
                dy = (measuredHeight - bitmap.getHeight() * scaleW) / 2;
                break;
            case ALIGN_BOTTOM:
                dy = measuredHeight - bitmap.getHeight() * scaleW;
                break;
            case ALIGN_LEFT: // 左对齐
                dx = 0;
                break;
            case ALIGN_RIGHT: // 右对齐
                // bitmapWidth already equals the scaled image width.
                dx = measuredWidth - bitmapWidth;
                break;
            case ALIGN_TOP: // 顶部对齐
                dy = 0;
                break;
        }
        matrix.postTranslate(dx, dy);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST on an axis gives a fixed 200 px instead of the available size; EXACTLY and
        // UNSPECIFIED use the spec size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = measuredWidth = 200;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = 200;
            measuredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measuredWidth = widthSize;
            measuredHeight = 200;
        } else {
            measuredWidth = widthSize;
            measuredHeight = heightSize;
        }
        // Replaces the size set by super.onMeasure above.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
