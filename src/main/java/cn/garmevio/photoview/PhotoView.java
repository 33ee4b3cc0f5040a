/*
 * Shows a picture through two matrices: baseMatrix fits the drawable into the padded view, and the
 * attacher's suppMatrix adds the user's zoom and pan on top. applyMatrix joins them, sets the
 * result on the image view and reports the on-screen rectangle to the matrix listener. The base is
 * rebuilt when the drawable or the frame changes, while touches reach the attacher's scale and
 * gesture detectors, which drive zoomTo and keepInside.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view whose picture is fitted to the view and can be zoomed (pinch, double tap) and
 * moved while zoomed. The attacher keeps the user's zoom and pan (the supplementary matrix) and
 * reports matrix changes and taps.
 */
public class PhotoView extends ImageView {
    /**
     * Limits of the supplementary scale, where 1 means the fitted size: zoom stays between 1 and
     * 3, and a double tap from unzoomed goes to 2.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    protected Attacher attacher;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private boolean resetOnNewImage = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the base class directly because the override below ignores every scale type, and
        // the image matrix only takes effect in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        init();
    }

    /** Creates the attacher; subclasses add their listeners to it after calling this. */
    protected void init() {
        attacher = new Attacher();
    }

    /** Only fitting to the centre is offered: the picture is always fitted, then zoomed. */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    public void setZoomable(boolean zoomable) {
        attacher.zoomable = zoomable;
        if (!zoomable) resetMatrix();
    }

    /** Whether a new picture starts unzoomed (true) or keeps the current zoom. */
    public void setIsResetMatrix(boolean reset) {
        resetOnNewImage = reset;
    }

    public void setOnMatrixChangeListener(MatrixChangeListener l) {
        attacher.setOnMatrixChangeListener(l);
    }

    public void setOnViewTapListener(ViewTapListener l) {
        attacher.setOnViewTapListener(l);
    }

    /** The picture's rectangle on screen, zoom included; empty without a picture. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getDrawMatrix().mapRect(displayRect);
        }
        return displayRect;
    }

    /** Drops the user's zoom and pan. */
    protected void resetMatrix() {
        if (attacher == null) return;
        attacher.suppMatrix.reset();
        applyMatrix();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom and pan work in view coordinates
        // on the already fitted picture.
        drawMatrix.postConcat(attacher.suppMatrix);
        return drawMatrix;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // With no drawable, no room or a picture without a size, the base stays the identity.
        if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        // Example: a 1000 by 500 picture in a 500 by 500 area is scaled by 0.5 and moved down 125,
        // giving the rectangle 0,125 to 500,375.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }

    private void applyMatrix() {
        if (attacher == null) return;
        setImageMatrix(getDrawMatrix());
        if (attacher.matrixListener != null) attacher.matrixListener.onMatrixChanged(getDisplayRect());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
        // A new picture either drops the user's zoom or keeps it and only reapplies the matrix
        // against the new base.
        if (resetOnNewImage) resetMatrix();
        else applyMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real size or position change rebuilds the fit; the user's zoom is kept and
        // reapplied.
        if (changed) {
            updateBaseMatrix();
            applyMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        attacher.scaleDetector.onTouchEvent(event);
        attacher.gestureDetector.onTouchEvent(event);
        // While zoomed, the pager must not take the drag away.
        if (attacher.scale() > 1.01f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /** The user's zoom and pan of a photo view, and its listeners. */
    public class Attacher extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        final Matrix suppMatrix = new Matrix();
        private final float[] values = new float[9];
        boolean zoomable = true;
        MatrixChangeListener matrixListener;
        ViewTapListener tapListener;
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), this);
        final GestureDetector gestureDetector = new GestureDetector(getContext(), this);

        public void setOnMatrixChangeListener(MatrixChangeListener l) { matrixListener = l; }

        public void setOnViewTapListener(ViewTapListener l) { tapListener = l; }

        public void getSuppMatrix(Matrix matrix) { matrix.set(suppMatrix); }

        float scale() {
            suppMatrix.getValues(values);
            // zoomTo always scales both axes alike, so the x scale stands for the whole zoom.
            return values[Matrix.MSCALE_X];
        }

        private void zoomTo(float factor, float x, float y) {
            float target = Math.max(1f, Math.min(MAX_SCALE, scale() * factor));
            // Example: at scale 2.5 a pinch factor of 1.5 asks for 3.75, is clamped to 3, and the
            // matrix is scaled by 3/2.5 = 1.2 around the focus point.
            suppMatrix.postScale(target / scale(), target / scale(), x, y);
            keepInside();
        }

        /** Moves the zoomed picture back so that it covers the view where it can. */
        private void keepInside() {
            RectF r = getDisplayRect();
            float dx = 0, dy = 0;
            int w = getWidth(), h = getHeight();
            // Per axis: a picture narrower than the view is centred, for example width 400 in 500
            // with left 30 moves by 50 - 30 = 20; a wider one that leaves a gap at one edge is
            // shifted to close it.
            if (r.width() <= w) dx = (w - r.width()) / 2 - r.left;
            else if (r.left > 0) dx = -r.left;
            else if (r.right < w) dx = w - r.right;
            if (r.height() <= h) dy = (h - r.height()) / 2 - r.top;
            else if (r.top > 0) dy = -r.top;
            else if (r.bottom < h) dy = h - r.bottom;
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (zoomable) zoomTo(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) { return zoomable; }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) { }

        @Override
        public boolean onDown(MotionEvent e) { return true; }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // At a scale of 1.01 or less the drag is not consumed, so the parent can take it.
            if (!zoomable || scale() <= 1.01f) return false;
            suppMatrix.postTranslate(-distanceX, -distanceY);
            keepInside();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!zoomable) return false;
            // When zoomed, the factor 1/scale brings the zoom back to 1; otherwise 2/scale takes
            // it to 2, both around the tapped point.
            zoomTo(scale() > 1.01f ? 1f / scale() : DOUBLE_TAP_SCALE / scale(), e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = PhotoView.this;
            // A tap listener that returns true consumes the tap; otherwise it becomes an ordinary
            // click.
            if (tapListener != null && tapListener.onViewTap(view, e.getX(), e.getY())) return true;
            return performClick();
        }

        @Override
        public void onLongPress(MotionEvent e) {
            performLongClick();
        }
    }
}
