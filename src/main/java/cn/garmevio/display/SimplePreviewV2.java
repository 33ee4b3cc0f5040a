package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-view preview of one picture: a still image fitted into the view (and animated by a
 * tween from its start values), or a looping GIF. Subclasses draw and may handle touches.
 */
public class SimplePreviewV2 extends View {
    /** The still picture and where it is drawn. */
    public static class Item {
        public Bitmap bmp;
        public float x, y, scaleX = 1, scaleY = 1, degree, centerX, centerY;
    }

    /** A 0..1 value over a time span. */
    public static class Tween {
        private long start, duration;

        public void start(long durationMs) {
            start = SystemClock.uptimeMillis();
            duration = Math.max(1, durationMs);
        }

        public boolean isFinish() { return SystemClock.uptimeMillis() - start >= duration; }

        public float getValue() { return Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration); }
    }

    public int mode;
    /** Horizontal offset of the preview in its page. */
    public int x;
    protected Item img;
    protected Movie gif;
    protected long gifStartTime;
    protected final Paint paint = new Paint();
    protected final Matrix matrix = new Matrix();
    protected final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected final Tween tween = new Tween();
    protected float startScale, scaleDelta, startX, xDelta, startY, yDelta;
    protected boolean animPaused;

    public SimplePreviewV2(Context context) { super(context); }

    /** Shows the file: a GIF plays, any other image is fitted in. */
    public void setImage(String path) {
        release();
        if (path != null && path.toLowerCase().endsWith(".gif")) {
            gif = Movie.decodeFile(path);
            gifStartTime = 0;
            if (gif != null) {
                invalidate();
                return;
            }
        }
        setPreviewImage(BitmapFactory.decodeFile(path));
    }

    /** Shows the bitmap fitted into the view, growing into place. */
    public void setPreviewImage(Bitmap bmp) {
        if (bmp == null) return;
        img = new Item();
        img.bmp = bmp;
        img.centerX = bmp.getWidth() / 2f;
        img.centerY = bmp.getHeight() / 2f;
        float w = getWidth() > 0 ? getWidth() : bmp.getWidth(), h = getHeight() > 0 ? getHeight() : bmp.getHeight();
        float fit = Math.min(w / bmp.getWidth(), h / bmp.getHeight());
        float x = (w - bmp.getWidth()) / 2f, y = (h - bmp.getHeight()) / 2f;
        startScale = fit * 0.9f;
        scaleDelta = fit - startScale;
        startX = x;
        xDelta = 0;
        startY = y;
        yDelta = 0;
        img.scaleX = img.scaleY = startScale;
        img.x = x;
        img.y = y;
        tween.start(200);
        invalidate();
    }

    protected void handleTouchEvent(MotionEvent event) { }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        return true;
    }

    public void release() {
        img = null;
        gif = null;
    }
}
