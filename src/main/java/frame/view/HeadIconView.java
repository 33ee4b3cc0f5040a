/*
 * Shows one bitmap through a Matrix that the user drags with one finger and pinch-zooms with two,
 * then springs it back inside the view's bounds when a finger lifts, so the visible area can be
 * captured as a cropped bitmap. Setting a bitmap, or a size change, resets the matrix to a
 * center-crop fit and records where the bitmap's corners and center land under that fit. Each
 * gesture maps those five points through the live matrix to find the image's current edges. Those
 * edges drive edge damping while moving and the short ValueAnimator that re-centers, re-fits or
 * closes edge gaps afterwards. The TouchListener hears every finger down and the end of a release
 * animation.
 */
package frame.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class HeadIconView extends View {
    /**
     * The only bitmap-to-view transform: onDraw draws with it, gestures and the bounds animation
     * change it step by step, and it is reset only when the bitmap is set up.
     */
    private Matrix matrix;
    private Bitmap bitmap;
    /**
     * Five x,y pairs: 0-1 left-top, 2-3 right-top, 4-5 left-bottom, 6-7 right-bottom, 8-9 center;
     * the index constants below and the literal 7 (bottom edge y) depend on this layout.
     */
    private float[] basePoints; // 图片四角及中心点的原始坐标
    /**
     * Scratch array holding basePoints mapped through the current matrix, refreshed before each
     * bounds check.
     */
    private float[] currentPoints;
    /**
     * basePoints under the fit matrix; its width is the smallest width the release animation lets
     * the image keep.
     */
    private float[] fitPoints;
    /**
     * Pivot that mapAndScale passes to postScale.
     */
    private float midX; // 当前二指操作的中点X
    private float midY;
    private float downX; // 按下时的X坐标
    private float downY;
    private TouchListener touchListener;
    /**
     * The next finger distance is divided by this to get each zoom step's relative scale.
     */
    private double lastPointerDistance; // 记录最后一次二指间的距离
    private boolean initialized; // 标记是否已经初始化尺寸
    /**
     * Read on the animation's final frame to decide whether onReleaseFinished is reported.
     */
    private boolean released; // 标记当前是否为释放操作

    ///// 头像移动
    private int viewWidth; // 控件宽度
    private int viewHeight; // 控件高度
    /**
     * A value of -1 in either coordinate makes drag re-anchor instead of moving.
     */
    private float lastX; // 记录最后一次的位置,左上角为原点
    private float lastY;
    /**
     * Starting multiplier in dampen; the multiplier falls from here as the overshoot grows.
     */
    private float resistance = 0.6f; // 阻尼系数,超过此bounds时
    private float offsetX;
    private float offsetY;
    /**
     * Translation the running animation has already applied, so each frame adds only the
     * difference to the target.
     */
    private float appliedX = 0f;
    private float appliedY = 0f;
    private int animDuration = 150;
    private ValueAnimator animator;

    ///// 头像缩放
    protected float scale; // 实时的缩放比例
    private boolean scaledLarger; // 标记当前缩放比是否大于图片显示最小尺寸(即图片充满控件后的尺寸)
    private float lastMidX;
    private float lastMidY;
    private static final int RIGHT_TOP_X = 2;
    private static final int LEFT_BOTTOM_Y = 5;
    private static final int CENTER_X = 8;
    private static final int CENTER_Y = 9;
    private boolean fitEnabled = false;
    private boolean horizontalCentered = false;
    private ShowViewListener showViewListener;

    public HeadIconView(Context context) {
        this(context, null);
    }

    public HeadIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMatrix();
    }

    public void setShowViewListener(ShowViewListener showViewListener) {
        this.showViewListener = showViewListener;
    }

    public void setOnDownOrUpListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private void initMatrix() {
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupBitmap();
    }

    /**
     * Once a bitmap is set, every event returns true so the view keeps the whole gesture; with no
     * bitmap it returns false and handles nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // Uses the unmasked action, so only the last finger lifting, or a cancel, counts as a
        // release; a secondary finger's POINTER_UP does not.
        released = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateToBounds();
                break;
            // Clearing the drag anchor makes the remaining finger's next move re-anchor instead of
            // jumping from a stale position.
            case MotionEvent.ACTION_POINTER_UP:
                resetTouch();
                animateToBounds();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                downX = event.getX();
                downY = event.getY();
                // One finger sets the drag anchor; a second sets the starting distance and
                // midpoint that zoom measures against; a third sets neither.
                if (event.getPointerCount() == 1) {
                    recordDown(event);
                } else if (event.getPointerCount() == 2) {
                    lastPointerDistance = (float) pointerDistance(event);
                    recordMidpoint(event);
                }
                if (touchListener != null) {
                    touchListener.onTouch();
                }
                break;
            // Moves with three or more fingers are ignored.
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    drag(event);
                } else if (event.getPointerCount() == 2) {
                    zoom(event);
                }
                break;
        }
        return true;
    }

    /**
     * Seeds both the scale pivot and the last-midpoint baseline, so zoom's first pan step starts
     * at zero.
     */
    protected void recordMidpoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
        lastMidX = midX;
        lastMidY = midY;
    }

    /**
     * Straight-line distance between pointers 0 and 1; the event must carry at least two pointers.
     */
    protected double pointerDistance(MotionEvent event) {
        float dx = Math.abs(event.getX(0) - event.getX(1));
        float dy = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(dx * dx + dy * dy);
    }

    protected void resetTouch() {
        lastX = -1;
        lastY = -1;
    }

    /*
     * 根据matrix应用给pointsSrc, 结果存入pointsDst, 然后再进行缩放
     */
    protected void mapAndScale(Matrix matrix, float[] pointsDst, float[] pointsSrc, float scale) {
        // pointsDst reflects the matrix from before this scale step.
        matrix.mapPoints(pointsDst, pointsSrc);
        matrix.postScale(scale, scale, midX, midY);
    }

    /**
     * Center-crop fit: scale until the image covers the view on both axes, then shift half the
     * overflow off the long side. Example: a 400x200 bitmap in a 100x100 view gives 40000 > 20000,
     * rate 0.5, scaled width 200, offset 50, so it is moved 50 left.
     */
    protected Matrix computeFitMatrix(Bitmap bitmap, Matrix matrix) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Reset first so any previous transform is dropped; the same instance is changed and
        // returned.
        matrix.reset();
        // 图片宽高比大于控件, 按高度填满并水平居中
        if ((long) bitmapWidth * viewHeight > (long) bitmapHeight * viewWidth) {
            float rate = (viewHeight * 1.0f) / bitmapHeight;
            int scaledWidth = (int) (bitmapWidth * rate);
            int offset = (scaledWidth - viewWidth) / 2;
            matrix.postScale(rate, rate);
            matrix.postTranslate(-offset, 0);
            // 图片宽高比不大于控件, 按宽度填满并垂直居中
        } else {
            float rate = (viewWidth * 1.0f) / bitmapWidth;
            int scaledHeight = (int) (bitmapHeight * rate);
            int offset = (scaledHeight - viewHeight) / 2;
            matrix.postScale(rate, rate);
            matrix.postTranslate(0, -offset);
        }
        return matrix;
    }

    /**
     * Runs from both setImageBitmap and onSizeChanged because the fit needs the bitmap and the
     * view size; a run before measuring is redone when the size arrives.
     */
    private void setupBitmap() {
        if (bitmap == null) return;
        initialized = true;
        // The center uses integer division, so an odd size rounds down.
        basePoints = new float[]{
                0, 0,                                                   // left-top
                bitmap.getWidth(), 0,                                   // right-top
                0, bitmap.getHeight(),                                  // left-bottom
                bitmap.getWidth(), bitmap.getHeight(),                  // right-bottom
                bitmap.getWidth() / 2, bitmap.getHeight() / 2            // center
        };
        currentPoints = new float[10];
        fitPoints = new float[10];
        matrix = computeFitMatrix(bitmap, matrix);
        matrix.mapPoints(fitPoints, basePoints);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Each new bitmap rebuilds the matrix and points for its own size.
        setupBitmap();
        invalidate();

    }

    /**
     * Finds how far the image is out of place and animates it back. Narrower than the fit width:
     * re-center and grow back to that width. Otherwise: close any gap at the left or right edge.
     * Vertically: center if shorter than the view, else close a gap at the top or bottom.
     */
    private void animateToBounds() {
        if (matrix == null) return;
        matrix.mapPoints(currentPoints, basePoints);
        float scaledWidth = currentPoints[RIGHT_TOP_X] - currentPoints[0];
        float scaledHeight = currentPoints[LEFT_BOTTOM_Y] - currentPoints[1];
        float widthShouldBe = fitPoints[RIGHT_TOP_X] - fitPoints[0];
        float dWidth = widthShouldBe - scaledWidth;
        if (scaledWidth < widthShouldBe) {
            horizontalCentered = true;
            // Positive offsets move the image left or up; e.g. a center at 600 in a 1000-wide view
            // gives 100, moving it 100 left.
            offsetX = currentPoints[CENTER_X] - viewWidth / 2;
        } else {
            horizontalCentered = false;
            if (currentPoints[0] > 0) {
                // Gap on the left: move left by exactly that gap so the left edge meets 0.
                offsetX = currentPoints[0];
            } else if (currentPoints[RIGHT_TOP_X] < viewWidth) {
                // Negative here, so the translation moves right until the right edge meets
                // viewWidth.
                offsetX = currentPoints[RIGHT_TOP_X] - viewWidth;
            } else {
                offsetX = 0;
            }
        }
        if (scaledHeight < viewHeight) {
            offsetY = currentPoints[CENTER_Y] - viewHeight / 2;
        } else if (currentPoints[1] > 0) {
            offsetY = currentPoints[1];
        } else if (currentPoints[LEFT_BOTTOM_Y] < viewHeight) {
            offsetY = currentPoints[LEFT_BOTTOM_Y] - viewHeight;
        } else {
            offsetY = 0;
        }
        // Cancel a running pass so two animators never translate the same matrix at once.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each frame adds only the change since the last frame, so the total equals
                // -offset*value; e.g. offsetY 40 gives 20 up at 0.5 and another 20 at 1.0.
                matrix.postTranslate(0, appliedY - (offsetY) * value);
                appliedY = (offsetY) * value;
                matrix.postTranslate(appliedX - (offsetX) * value, 0);
                appliedX = (offsetX) * value;
                if (horizontalCentered) {
                    matrix.mapPoints(currentPoints, basePoints);
                    // dScale sets the width to the straight-line blend from scaledWidth to
                    // widthShouldBe at this value, pivoting on the current center so centering
                    // holds; e.g. 300 to 500 at 0.5 targets 400, and a current 350 gives about
                    // 1.143.
                    float beforeScale = (currentPoints[RIGHT_TOP_X] - currentPoints[0]);
                    float dScale = (scaledWidth + dWidth * value) / beforeScale;
                    matrix.postScale(dScale, dScale, currentPoints[CENTER_X], currentPoints[CENTER_Y]);
                }
                // Fires on the final frame only if the latest event was an up or cancel; passes
                // started by POINTER_UP do not report.
                if (value == 1.0f) {
                    if (released && touchListener != null) {
                        touchListener.onReleaseFinished();
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset at start and end so a new pass never subtracts an earlier pass's progress.
                appliedX = 0f;
                appliedY = 0f;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                appliedX = 0f;
                appliedY = 0f;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void drag(MotionEvent event) {
        // No anchor: record this position and skip the move.
        if (lastX == -1 || lastY == -1) {
            recordDown(event);
            return;
        }
        float x = event.getX();
        float y = event.getY();
        float dx = x - lastX;
        // Vertical dragging happens only while the image is taller than the view.
        float dy = 0;
        matrix.mapPoints(currentPoints, basePoints);
        if (currentPoints[LEFT_BOTTOM_Y] - currentPoints[1] > viewHeight) {
            dy = y - lastY;
        }
        // 距离左右两边一定范围后阻尼变大
        if (currentPoints[0] + dx > 0) {
            // Checked against the edge after the move; e.g. a left edge ending 200 past 0 in a
            // 1000-wide view scales dx by 0.6 - 0.2 = 0.4.
            dx *= dampen(currentPoints[0] + dx);
        }
        if (currentPoints[RIGHT_TOP_X] + dx < viewWidth) {
            dx *= dampen(viewWidth - (currentPoints[RIGHT_TOP_X] + dx));
        }
        // 上下的边界
        if (currentPoints[1] + dy > 0) {
            dy *= dampen(currentPoints[1] + dy);
        }
        // Index 7 is the right-bottom y, the image's bottom edge.
        if (currentPoints[7] + dy < viewHeight) {
            dy *= dampen(viewHeight - (currentPoints[7] + dy));
        }
        matrix.postTranslate(dx, dy);
        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * Multiplier that falls linearly with overshoot measured in view widths, floored at 0.1; half
     * the width or more gives 0.1. Vertical moves also divide by viewWidth.
     */
    public float dampen(float view) {
        view = Math.abs(view);
        float result = resistance - view / viewWidth;
        if (result < 0.1f) result = 0.1f;
        return result;
    }

    /**
     * One pinch step: scale by this event's distance ratio about the current midpoint, then pan by
     * how far the midpoint moved, damped near edges. Example: fingers 200 then 220 px apart give a
     * scale of 1.1 for this step.
     */
    private void zoom(MotionEvent event) {
        double distance = pointerDistance(event);
        scale = (float) (distance / lastPointerDistance);
        midX = (event.getX(0) + event.getX(1)) / 2;
        midY = (event.getY(0) + event.getY(1)) / 2;
        mapAndScale(matrix, currentPoints, basePoints, scale);
        invalidate();

        lastPointerDistance = distance;
        // These locals shadow the fields and hold the same values just stored in them.
        float midX = (event.getX(0) + event.getX(1)) / 2;
        float midY = (event.getY(0) + event.getY(1)) / 2;
        float dxMid = midX - lastMidX;
        float dyMid = midY - lastMidY;
        matrix.mapPoints(currentPoints, basePoints);
        // A right move is damped by the left edge's overshoot and a left move by the right edge's,
        // whenever either edge would end inside the view.
        if (dxMid > 0) {
            if (currentPoints[0] + dxMid > 0 || currentPoints[RIGHT_TOP_X] + dxMid < viewWidth) {
                dxMid *= dampen(currentPoints[0] + dxMid);
            }
        } else if (currentPoints[0] + dxMid > 0 || currentPoints[RIGHT_TOP_X] + dxMid < viewWidth) {
            dxMid *= dampen(viewWidth - (currentPoints[RIGHT_TOP_X] + dxMid));
        }
        if (dyMid > 0) {
            if (currentPoints[1] + dyMid > 0 || currentPoints[7] + dyMid < viewHeight) {
                dyMid *= dampen(currentPoints[1] + dyMid);
            }
        } else if (currentPoints[1] + dyMid > 0 || currentPoints[7] + dyMid < viewHeight) {
            dyMid *= dampen(viewHeight - (currentPoints[7] + dyMid));
        }
        matrix.postTranslate(dxMid, dyMid);
        invalidate();
        lastMidX = midX;
        lastMidY = midY;
        matrix.mapPoints(currentPoints, basePoints);
        scaledLarger = currentPoints[RIGHT_TOP_X] - currentPoints[0] > fitPoints[RIGHT_TOP_X] - fitPoints[0];
    }

    protected void recordDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
    }

    /**
     * Renders the view as drawn into a new bitmap of the view's size, so the result is exactly the
     * visible crop; the view must be laid out with non-zero size, since createBitmap rejects zero
     * dimensions.
     */
    public Bitmap getClipBitmap(){
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    /*
     * 按下及释放动画结束的回调
     */
    public interface TouchListener {
        /**
         * onTouch runs on every finger down, from the touch handler; onReleaseFinished runs from
         * the animator's final frame.
         */
        void onTouch();
        void onReleaseFinished();
    }

    public interface ShowViewListener{
        void onShow();
    }
}
