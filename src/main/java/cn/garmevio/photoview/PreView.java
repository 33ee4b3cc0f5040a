/*
 * Custom View that draws one bitmap through two matrices: baseMatrix fits the bitmap into the
 * view, and suppMatrix on top of it holds the user's zoom and pan. A ScaleGestureDetector and a
 * GestureDetector turn touches into pinch scaling, scrolling, flings, double-tap zoom, taps and
 * long presses. After each change, clampTranslation keeps the image centred or pinned to the view
 * edges and records edgeState. onScroll reads edgeState to decide whether a scrolling parent may
 * take the gesture. ZoomAnimator and Flinger are Runnables that repost themselves every 16 ms. The
 * shared animating flag stops pinches, scrolls and new animated zooms while a zoom animation runs.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

@Deprecated
public class PreView extends View {

    private static final String TAG = "PreView";

    /**
     * Scale limits checked by scaleAt. They are static and not final, so changing one affects
     * every PreView.
     */
    protected static float    ABSOLUTE_MAX_SCALE = 8.0f;
    protected static float    ABSOLUTE_MIN_SCALE = 0.5f;
    protected static float    BASE_MAX_SCALE = 3.0f;
    /**
     * Length of a ZoomAnimator run in milliseconds; each instance copies it into animDuration.
     */
    protected static int      ANIMATION_DURATION = 150;
    protected Bitmap bitmap;
    protected Flinger flinger;
    /**
     * Defaults for the per-instance minScale, midScale and maxScale below, which double-tap cycles
     * through.
     */
    protected static float   MAX_SCALE = 4.0f;
    protected static float   MID_SCALE = 2.0f;
    protected static float   MIN_SCALE = 1.0f;
    /**
     * Last pinch focal point stored by scaleAt, and the pivot the release snap-back animation
     * uses.
     */
    protected float   pivotX;
    protected float   pivotY;
    protected int animDuration = PreView.ANIMATION_DURATION;
    protected       float  minScale       = PreView.MIN_SCALE;
    protected       float  midScale       = PreView.MID_SCALE;
    protected       float  maxScale       = PreView.MAX_SCALE;
    /**
     * Upper limit on how far initBaseMatrix enlarges a bitmap smaller than the view when fitCenter
     * is false.
     */
    protected       float  baseMaxScale   = PreView.BASE_MAX_SCALE;
    /**
     * Fits the bitmap into the view; it is rebuilt by initBaseMatrix and keeps no user zoom.
     */
    protected final Matrix baseMatrix     = new Matrix();
    /**
     * Scratch result of getDrawMatrix, overwritten on every call.
     */
    protected final Matrix drawMatrix     = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; getScale reads its scale, so 1 means the fitted
     * size.
     */
    protected final Matrix suppMatrix     = new Matrix();
    /**
     * Shared output of getRectForMatrix, so every caller gets this same instance and it is
     * overwritten on the next call.
     */
    protected final RectF  displayRect    = new RectF();
    protected final float[] matrixValues = new float[9];
    /**
     * Horizontal state set by clampTranslation: centred, pinned to the left edge, pinned to the
     * right edge, or overflowing on both sides (NONE).
     */
    protected static final int EDGE_NONE = -1;
    protected static final int EDGE_LEFT = 0;
    protected static final int EDGE_RIGHT = 1;
    protected static final int EDGE_CENTER = 2;

    protected int edgeState = EDGE_CENTER;
    /**
     * When true, a scroll at a matching edge lets the parent intercept, for example so a pager can
     * change pages.
     */
    protected boolean allowParentInterceptOnEdge = true;
    /**
     * Set on pinch begin, on a second pointer, and when the image overflows both sides; while it
     * is true, onScroll keeps the parent from intercepting.
     */
    protected boolean scaleInProgress = false;
    /**
     * True from ZoomAnimator construction until its last frame.
     */
    protected boolean animating        = false;
    protected boolean zoomEnabled      = true;
    protected boolean fitCenter        = false;

    protected View.OnClickListener clickListener;
    protected OnLongClickListener longClickListener;
    protected ScaleChangeListener  scaleChangeListener;
    /**
     * View passed to the click and long-click listeners and used to post animation frames.
     */
    protected View                 anchorView          = this;
    protected ScaleGestureDetector scaleDetector       = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.OnScaleGestureListener() {

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Pinch input is dropped during a zoom animation so it does not fight the
                    // animator over suppMatrix.
                    if (animating) {
                        return true;
                    }
                    // The factor is relative to the previous scale event, so successive postScale
                    // calls compound: two events of 1.1 give 1.21 overall.
                    float scaleFactor = detector.getScaleFactor();
                    float x = detector.getFocusX();
                    float y = detector.getFocusY();
                    scaleAt(scaleFactor, x, y, true);
                    return true;
                }


                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Stops a scrolling parent from taking the touch stream once a pinch starts.
                    ViewParent parent = PreView.this.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    scaleInProgress = true;
                    return true;
                }


                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                }
            });
    protected GestureDetector      gestureDetector    = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Cycles min to mid to max and back. With the defaults 1, 2 and 4, a scale of
                    // 1 goes to 2, a scale of 3 goes to 4, and a scale of 4 returns to 1.
                    try {
                        float scale = getScale();
                        float x = e.getX();
                        float y = e.getY();
                        if (scale < PreView.this.getMediumScale()) {
                            PreView.this.zoomToPoint(PreView.this.getMediumScale(), x, y, true);
                        } else if (scale >= PreView.this.getMediumScale() && scale < PreView.this.getMaximumScale()) {
                            PreView.this.zoomToPoint(PreView.this.getMaximumScale(), x, y, true);
                        } else {
                            PreView.this.zoomToPoint(PreView.this.getMinimumScale(), x, y, true);
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                    }
                    return true;
                }


                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (!PreView.this.animating) {
                        // A new Flinger is made for each fling. The velocities are negated because
                        // the scroller tracks how far the view has moved into the image, which
                        // runs opposite to the finger.
                        flinger = new Flinger(getContext());
                        flinger.fling(getWidth(), getHeight(), (int) -velocityX, (int) -velocityY);
                        post(flinger);
                    }
                    return true;
                }


                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    if (longClickListener != null) {
                        longClickListener.onLongClick(anchorView);
                    }
                }


                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Scrolling is ignored during a pinch or a zoom animation.
                    if (scaleDetector.isInProgress() || animating) {
                        return false;
                    }
                    // distanceX and distanceY are the previous position minus the current one, so
                    // negating them moves the image with the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    // Also refreshes edgeState, which the parent check below depends on.
                    clampTranslation();
                    PreView.this.invalidate();
                    ViewParent parent = PreView.this.getParent();
                    if (parent != null) {
                        if (allowParentInterceptOnEdge && !scaleInProgress) {
                            // The parent may intercept when the image is centred horizontally,
                            // when it sits at the left edge and the finger moves right (distanceX
                            // negative), or when it sits at the right edge and the finger moves
                            // left. Otherwise the disallow request made on ACTION_DOWN stays in
                            // force.
                            if (edgeState == EDGE_CENTER || (edgeState == EDGE_LEFT && distanceX <= -1.0f) || (edgeState == EDGE_RIGHT && distanceX >= 1.0f)) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            // With edge intercepting turned off, or during a pinch, the parent is
                            // kept out.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    return true;
                }


                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Fires only once the tap is known not to be the start of a double tap.
                    if (clickListener != null) {
                        clickListener.onClick(anchorView);
                    }
                    return super.onSingleTapConfirmed(e);
                }


            });

    public PreView(Context ctx) {
        super(ctx);
    }

    /**
     * Multiplies the current zoom by a relative factor around a focal point. A step is allowed
     * while the old scale is below the absolute maximum or the step shrinks, and the old scale is
     * above the absolute minimum or the step grows. At 8.0, a factor of 1.1 is rejected and 0.9 is
     * applied. Only the old scale is checked, so one step can pass a limit (7.9 × 1.1 = 8.69). The
     * listener receives the old scale. doChecks is false when ZoomAnimator sets the translation
     * itself.
     */
    protected void scaleAt(float scale, float focalX, float focalY, boolean doChecks) {
        float oldScale = getScale();
        if ((oldScale < ABSOLUTE_MAX_SCALE || scale < 1) && (oldScale > ABSOLUTE_MIN_SCALE || scale > 1)) {
            pivotX = focalX;
            pivotY = focalY;
            suppMatrix.postScale(scale, scale, focalX, focalY);
            if (scaleChangeListener != null) {
                scaleChangeListener.onScaleChanged(oldScale);
            }
            if (doChecks) {
                clampTranslation();
            }
            invalidate();
        }
    }

    /**
     * Moves suppMatrix so the image is centred on any axis where it fits, or so no gap shows at an
     * edge where it overflows. Returns false when there is no bitmap. Example with a view height
     * of 1000: an image 600 tall with top 50 gets deltaY 150, so its top lands at 200; an image
     * 1500 tall with top 20 gets deltaY −20.
     */
    protected boolean clampTranslation() {
        RectF rect = getRectForMatrix(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float vh = getHeight();
        float vw = getWidth();
        float height = rect.height();
        float deltaY = 0, deltaX = 0;
        if (height <= vh) {
            deltaY = ((vh - height) / 2f) - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < vh) {
            deltaY = vh - rect.bottom;
        }
        float width = rect.width();
        if (width <= vw) {
            deltaX = ((vw - width) / 2f) - rect.left;
            edgeState = EDGE_CENTER;
        } else if (rect.left >= 0) {
            edgeState = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right <= vw) {
            deltaX = vw - rect.right;
            edgeState = EDGE_RIGHT;
        } else {
            // Both sides overflow. Setting scaleInProgress makes onScroll keep the parent from
            // intercepting.
            edgeState = EDGE_NONE;
            scaleInProgress = true;
        }
        // A post-translation works in screen pixels, which match the rect deltas computed above.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    /**
     * Only drops the reference; the bitmap itself is not recycled here.
     */
    public void recycle() {
        bitmap = null;
    }

    public void resetView() {
        resetMatrix();
        invalidate();
    }

    /**
     * Returns to the plain fitted view. The clamp also refreshes edgeState for the reset position.
     */
    protected void resetMatrix() {
        suppMatrix.reset();
        clampTranslation();
    }

    /**
     * Returns the bitmap's bounds on screen, or null when there is no bitmap; the returned RectF
     * is the shared displayRect.
     */
    public RectF getDisplayRect() {
        return getRectForMatrix(getDrawMatrix());
    }

    /**
     * Applies baseMatrix first and then suppMatrix, so user pan and zoom act in screen coordinates
     * on top of the fit.
     */
    protected Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMidScale() {
        return midScale;
    }

    public float getMinimumScale() {
        return minScale;
    }

    /**
     * Reads the horizontal scale entry of suppMatrix alone, which equals the zoom while that
     * matrix holds only uniform scaling and translation.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[0];
    }

    public float getmBaseMaxScale() {
        return baseMaxScale;
    }

    public float getmMinScale() {
        return minScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn straight through the combined matrix; padding is not applied.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, getDrawMatrix(), null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // baseMatrix depends on the view size, so it is rebuilt here; suppMatrix is kept.
        initBaseMatrix(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // When zoom is disabled, every event returns false.
        if (zoomEnabled) {
            // The mask strips the pointer index, so ACTION_POINTER_DOWN matches for any finger.
            int action = (event.getAction() & MotionEvent.ACTION_MASK);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        // Recomputed on each new gesture: it stays true only while the image
                        // overflows both sides. This happens only when there is a parent.
                        scaleInProgress = (edgeState == EDGE_NONE);
                    }
                    // A new touch stops any running fling.
                    cancelFling();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release, a scale outside [minScale, maxScale] animates back around the
                    // last pinch pivot; pinching to 0.7 with a minimum of 1 animates from 0.7 to
                    // 1. The display rect check skips this when there is no bitmap.
                    if (getScale() < minScale) {
                        RectF displayRect = getDisplayRect();
                        if (displayRect != null) {
                            post(new ZoomAnimator(getScale(), minScale, pivotX, pivotY));
                            consumed = true;
                        }
                    } else if (getScale() > maxScale) {
                        RectF displayRect = getDisplayRect();
                        if (displayRect != null) {
                            post(new ZoomAnimator(getScale(), maxScale, pivotX, pivotY));
                            consumed = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger marks a pinch, so onScroll will not hand the gesture to the
                    // parent.
                    scaleInProgress = true;
                    break;
            }
            // Both detectors see every event, the scale detector first.
            consumed |= scaleDetector.onTouchEvent(event);
            if (gestureDetector.onTouchEvent(event)) {
                consumed = true;
            }
        }
        return consumed;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    /**
     * Takes effect on the next initBaseMatrix call: a size change, setBitmap or setIsFitCenter.
     */
    public void setBaseMaxScale(float max) {
        baseMaxScale = max;
    }

    /**
     * Leaves suppMatrix as it is, so any previous zoom and pan carry over. Before layout,
     * initBaseMatrix returns early, and onSizeChanged builds the fit later.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        initBaseMatrix(bitmap);
        invalidate();
    }

    /**
     * With a bitmap present, this refits it and discards the user's zoom and pan.
     */
    public void setIsFitCenter(boolean isFit) {
        this.fitCenter = isFit;
        if (bitmap != null) {
            initBaseMatrix(bitmap);
            resetMatrix();
            invalidate();
        }
    }

    public void setLongClickListener(OnLongClickListener l) {
        longClickListener = l;
    }

    /**
     * The listener is kept here instead of being handed to View, and is fired from
     * onSingleTapConfirmed with anchorView.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * Jumps at once to the scale around the view centre, without animation.
     */
    public void setScale(float scale) {
        zoomToCenter(scale, false);
    }

    public void setScaleChangeListener(ScaleChangeListener sl) {
        scaleChangeListener = sl;
    }

    public void setZoomEnabled(boolean zoom) {
        zoomEnabled = zoom;
    }

    /**
     * Returns early, keeping the old fit, when there is no bitmap or the view has no size. A
     * bitmap larger than the view on either axis is shrunk to fit. Otherwise it is enlarged to fit
     * when fitCenter is set, or up to baseMaxScale when it is not. It is then centred. Example
     * with a 1080×1920 view and a 300×400 bitmap: the scales are 3.6 and 4.8. With a limit of 3
     * the bitmap becomes 900×1200 at offset (90, 360). With fitCenter it becomes 1080×1440 at (0,
     * 240).
     */
    protected void initBaseMatrix(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale;
        baseMatrix.reset();
        float widthScale = viewWidth / w;
        float heightScale = viewHeight / h;
        if (widthScale < 1 || heightScale < 1) {
            scale = Math.min(1, Math.min(widthScale, heightScale));
        } else if (fitCenter) {
            scale = Math.min(widthScale, heightScale);
        } else {
            scale = Math.min(baseMaxScale, Math.min(widthScale, heightScale));
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - (w * scale)) / 2, (viewHeight - (h * scale)) / 2);
    }

    /**
     * The equality test uses the request before clamping to [minScale, maxScale]. An animated
     * request is dropped while another animation runs. The immediate path replaces suppMatrix
     * outright, so existing pan is discarded before the clamp.
     */
    public void zoomToPoint(float scale, float focalX, float focalY, boolean animate) {
        if (scale == getScale()) {
            return;
        }
        scale = scale < minScale ? minScale : scale;
        scale = scale > maxScale ? maxScale : scale;
        if (animate) {
            if (!animating) {
                post(new ZoomAnimator(getScale(), scale, focalX, focalY));
            }
        } else {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            clampTranslation();
            invalidate();
        }
    }

    public void zoomToCenter(float scale, boolean animate) {
        // getWidth() / 2 is integer division, so an odd width loses half a pixel from the pivot.
        zoomToPoint(scale, getWidth() / 2, getHeight() / 2, animate);
    }

    /**
     * Maps the bitmap's bounds through the given matrix into the shared displayRect; returns null
     * when there is no bitmap.
     */
    protected RectF getRectForMatrix(Matrix matrix) {
        RectF rect = null;
        if (bitmap != null) {

            displayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(displayRect);
            rect = displayRect;
        }
        return rect;
    }

    protected void cancelFling() {
        if (flinger != null) {
            flinger.cancel();
            flinger = null;
        }
    }

    /**
     * scaleAt passes the scale from before its step; ZoomAnimator passes the target scale when it
     * finishes.
     */
    public interface ScaleChangeListener {
        public void onScaleChanged(float oldScale);
    }

    /**
     * Uses an OverScroller to produce scroll offsets and moves suppMatrix by the change on each 16
     * ms frame, with no clamping in between; the scroller's bounds keep the image in range.
     */
    protected class Flinger implements Runnable {

        private final OverScroller scroller;
        private int lastX;
        private int lastY;


        public Flinger(Context ctx) {
            scroller = new OverScroller(ctx);
        }

        public void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Once the scroller is done, an edge within 1 px of the view border is snapped exactly
            // onto it, the translation is clamped, and reposting stops. If fling() never started
            // the scroller, it reports finished, so the first run goes straight here.
            if (scroller.isFinished()) {
                RectF rect = getDisplayRect();
                if (rect != null) {
                    float deltaX = 0;
                    if (rect.left > -1 && rect.left < 1) {
                        deltaX = -rect.left;
                    } else if (rect.right > getWidth() - 1 && rect.right < getWidth() + 1) {
                        deltaX = getWidth() - rect.right;
                    }
                    suppMatrix.postTranslate(deltaX, 0);
                    clampTranslation();
                    invalidate();
                }
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                // The scroller values are offsets into the image, so the image moves by last minus
                // new.
                suppMatrix.postTranslate(lastX - newX, lastY - newY);
                invalidate();
                lastX = newX;
                lastY = newY;
                PreView.this.postDelayed(this, 16);
            }
        }

        /**
         * startX is how far the view's left edge lies inside the image. Example: an image 2000
         * wide in a 1000-wide view with left −300 gives startX 300 and an X range of 0 to 700. An
         * axis that fits is pinned to its start value. Overscroll is 0.
         */
        public void fling(int canvasW, int canvasH, int vX, int vY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int startX = Math.round(-rect.left);
            int minX, maxX, minY, maxY;
            if (canvasW < rect.width()) {
                maxX = Math.round(rect.width() - canvasW);
                minX = 0;
            } else {
                minX = maxX = startX;
            }
            int startY = Math.round(-rect.top);
            if (canvasH < rect.height()) {
                maxY = Math.round(rect.height() - canvasH);
                minY = 0;
            } else {
                minY = maxY = startY;
            }
            lastX = startX;
            lastY = startY;
            // No fling starts when neither axis has a scroll range, for example when both
            // axes fit.
            if (minX != maxX || minY != maxY) {
                scroller.fling(startX, startY, vX, vY, minX, maxX, minY, maxY, 0, 0);
            }
        }

    }

    /**
     * Animates suppMatrix from its current scale and translation to a target scale around a focal
     * point, interpolating both linearly over animDuration. The last frame writes the exact end
     * values.
     */
    protected class ZoomAnimator implements Runnable {

        private final float startMatrixX;
        private final float startMatrixY;
        private final  float matrixEndX;
        private final  float matrixEndY;
        /**
         * Captured when the animator is built, so any delay before the first frame counts as
         * elapsed time.
         */
        private final long  startTime = System.currentTimeMillis();
        private final float startScale;
        private final float targetScale;
        private       Interpolator interpolator = new LinearInterpolator();


        public ZoomAnimator(float startScale, float endScale, float focalX, float focalY) {
            // Set here rather than in run(), so further animated zooms are refused as soon as one
            // is queued.
            animating = true;
            this.startScale = startScale;
            this.targetScale = endScale;
            suppMatrix.getValues(matrixValues);
            startMatrixX = matrixValues[2];
            startMatrixY = matrixValues[5];
            // Apply the target scale once to find the clamped end translation, then restore the matrix
            float scale = endScale / startScale;
            suppMatrix.postScale(scale, scale, focalX, focalY);
            clampTranslation();
            float[] values = new float[9];
            suppMatrix.getValues(values);
            matrixEndX = values[2];
            matrixEndY = values[5];
            suppMatrix.setValues(matrixValues);
        }

        public boolean isNearlyEqual(float a, float b) {
            return Math.abs(a - b) < 1e-05;
        }

        @Override
        public void run() {
            float t = getProgress();
            suppMatrix.getValues(matrixValues);
            // The wanted scale divided by the current one gives the relative step: start 1, target
            // 2 and t 0.5 want 1.5, which from a current 1.2 is a step of 1.25.
            float deltaScale = ((startScale + (t * (targetScale - startScale))) / getScale());
            // Scaling about the current translation point leaves the translation unchanged, so the
            // lines below can set it exactly. scaleAt's absolute limits and listener still apply
            // on each frame.
            scaleAt(deltaScale, matrixValues[2], matrixValues[5], false);
            float tx = startMatrixX + (t * (matrixEndX - startMatrixX));
            float ty = startMatrixY + (t * (matrixEndY - startMatrixY));
            // Posting only the difference moves the translation onto the interpolated point.
            float x = tx - matrixValues[2];
            float y = ty - matrixValues[5];
            suppMatrix.postTranslate(x, y);
            if (t < 1f) {
                anchorView.postDelayed(this, 16);
            } else {
                // The final frame writes the exact target scale and end translation, so rounding
                // from the relative steps does not build up. animating is cleared before the
                // clamp.
                suppMatrix.setScale(targetScale, targetScale);
                suppMatrix.postTranslate(matrixEndX, matrixEndY);
                animating = false;
                clampTranslation();
                if (scaleChangeListener != null) {
                    scaleChangeListener.onScaleChanged(targetScale);
                }
            }
            invalidate();
        }

        private float getProgress() {
            // The fraction of animDuration elapsed, capped at 1: 75 ms into 150 ms gives 0.5.
            float t =  Math.min(1f, ((float) (System.currentTimeMillis() - startTime) * 1f / animDuration));
            return interpolator.getInterpolation(t);
        }
    }
}
