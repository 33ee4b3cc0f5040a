/*
 * Adds a watermark bitmap drawn over the photo of a PhotoView. updateWaterPosition fits the
 * drawable's aspect ratio into the padded area, then places the watermark inside that fitted area
 * by gravity and margins, storing the result in baseMatrix. A matrix listener registered in init
 * copies the attacher's supplementary matrix into suppMatrix, so the watermark is drawn through
 * both and follows zoom and pan. Taps inside the watermark's display rect go to the
 * WaterClickListener; other taps go to the ViewTapListener.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class WaterPhotoView extends PhotoView {

    private static final String TAG = "WaterPhotoView";

    private static final int DEFAULT_GRAVITY = Gravity.START | Gravity.BOTTOM;

    /**
     * Watermark position within the padded content area; rebuilt by updateWaterPosition.
     */
    private final Matrix baseMatrix = new Matrix();
    private final  Matrix     drawMatrix  = new Matrix();
    /**
     * Refreshed from the attacher on each matrix change, so the watermark tracks zoom and pan.
     */
    private final  Matrix     suppMatrix  = new Matrix();
    private final  RectF      displayRect = new RectF();
    private final  float[]    matrixValues = new float[9];
    private FrameLayout.LayoutParams waterParams;
    private Bitmap                   waterBitmap;
    private MatrixChangeListener     matrixListener;
    private ViewTapListener          tapListener;
    private WaterClickListener       waterClickListener;


    public WaterPhotoView(Context ctx) {
        this(ctx, null);
    }

    public WaterPhotoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private int getImageViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getImageViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Recomputes the watermark placement whenever the matrix is reset.
     */
    @Override
    protected void resetMatrix() {
        super.resetMatrix();
        updateWaterPosition();
    }

    protected void updateWaterPosition() {
        if (getImageViewWidth() <= 0 && getImageViewHeight() <= 0) {
            return;
        }
        if (waterBitmap == null) {
            return;
        }
        // Without params, the watermark defaults to its own size with START|BOTTOM gravity and no
        // margins.
        if (waterParams == null) {
            waterParams = new FrameLayout.LayoutParams(waterBitmap.getWidth(), waterBitmap.getHeight());
            waterParams.gravity = DEFAULT_GRAVITY;
        }
        float viewRatio = getImageViewWidth() * 1.0f / getImageViewHeight();
        // Without a drawable, the fitted area is the whole content area.
        float drawableRatio = viewRatio;
        if (getDrawable() != null) {
            drawableRatio = getDrawable().getMinimumWidth() * 1.0f / getDrawable().getMinimumHeight();
        }
        int width, height;
        // Fits the drawable's ratio into the content area. Example: a 1000×800 area (ratio 1.25)
        // and a drawable ratio of 2 give width 1000 and height 500, leaving a top offset of 300.
        if (viewRatio > drawableRatio) {
            height = getImageViewHeight();
            width = (int) (height * drawableRatio + 0.5f);
        } else {
            width = getImageViewWidth();
            height = (int) (width / drawableRatio + 0.5f);
        }
        int leftOffset = getImageViewWidth() - width;
        // Halving with an odd value rounded up: 300 gives 150, and 301 gives 151.
        leftOffset = (leftOffset + (leftOffset & 1)) / 2;
        int topOffset = getImageViewHeight() - height;
        topOffset = (topOffset + (topOffset & 1)) / 2;
        int gravity = waterParams.gravity;
        // -1 is FrameLayout's unspecified gravity, which falls back to the default.
        if (gravity == -1) {
            gravity = DEFAULT_GRAVITY;
        }
        int layoutDirection = 0;
        // Layout direction 0 is left-to-right, so START resolves to LEFT. Continuing the example,
        // a 100×50 watermark with no margins lands at left 0 and top 150 + 500 − 50 = 600.
        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int left, top;
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                left = leftOffset + width - waterBitmap.getWidth() - waterParams.rightMargin;
                break;
            case Gravity.LEFT:
                left = leftOffset + waterParams.leftMargin;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = leftOffset + ((width - waterBitmap.getWidth()) / 2) + waterParams.leftMargin - waterParams.rightMargin;
                break;
            default:
                left = leftOffset + waterParams.leftMargin;
                break;
        }
        switch (verticalGravity) {
            case Gravity.BOTTOM:
                top = topOffset + height - waterBitmap.getHeight() - waterParams.bottomMargin;
                break;
            case Gravity.TOP:
                top = topOffset + waterParams.topMargin;
                break;
            case Gravity.CENTER_VERTICAL:
                top = topOffset + ((height - waterBitmap.getHeight()) / 2) + waterParams.topMargin - waterParams.bottomMargin;
                break;
            default:
                top = topOffset + waterParams.topMargin;
                break;
        }
        baseMatrix.reset();
        baseMatrix.postTranslate(left, top);
    }

    /**
     * Returns the watermark's rectangle on screen rather than the photo's, or an empty rect when
     * there is no watermark. The same RectF instance is returned on each call.
     */
    @Override
    public RectF getDisplayRect() {
        if (waterBitmap != null) {
            displayRect.set(0, 0, waterBitmap.getWidth(), waterBitmap.getHeight());
            getDrawMatrix().mapRect(displayRect);
        } else {
            displayRect.set(0, 0, 0, 0);
        }
        return displayRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waterBitmap != null) {
            int saveCount = canvas.save();
            // The padding shift makes baseMatrix positions relative to the content area.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.drawBitmap(waterBitmap, getDrawMatrix(), null);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateWaterPosition();
    }

    @Override
    protected void init() {
        super.init();
        // Registered on the attacher directly; the public setter below only stores the outside
        // listener that this one forwards to.
        this.attacher.setOnMatrixChangeListener(new MatrixChangeListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                if (matrixListener != null) {
                    matrixListener.onMatrixChanged(rect);
                }
                WaterPhotoView.this.attacher.getSuppMatrix(suppMatrix);
                invalidate();
            }
        });
        this.attacher.setOnViewTapListener(new ViewTapListener() {
            @Override
            public boolean onViewTap(View view, float x, float y) {
                RectF displayRect = getDisplayRect();
                // A hit is delivered only when a WaterClickListener is set; otherwise the tap
                // falls through to tapListener.
                if (getDisplayRect().contains(x, y) && waterClickListener != null) {
                    waterClickListener.onWaterClick(displayRect);
                    return true;
                } else if (tapListener != null) {
                    return tapListener.onViewTap(view, x, y);
                }
                return false;
            }
        });
    }

    @Override
    public void setOnMatrixChangeListener(MatrixChangeListener l) {
        matrixListener = l;
    }

    @Override
    public void setOnViewTapListener(ViewTapListener l) {
        tapListener = l;
    }

    /**
     * Replacing the watermark keeps the existing waterParams, so params built for an earlier
     * bitmap's size carry over.
     */
    public void setWaterBitmap(Bitmap bitmap) {
        this.waterBitmap = bitmap;
        updateWaterPosition();
        invalidate();
    }

    public void setWaterClickListener(WaterClickListener l) {
        waterClickListener = l;
    }

    public void setWaterParams(FrameLayout.LayoutParams params) {
        this.waterParams = params;
        updateWaterPosition();
        invalidate();
    }

}
