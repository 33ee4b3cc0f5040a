/*
 * Lets the user drag a crop rectangle over a fitted image. setImage fits the image into the view
 * less framePadding and starts the clip at the image's shown bounds. applyScale zooms and trims
 * the clip to those bounds, and onTouchEvent moves the clip inside them. getClipRect turns the
 * clip into unit coordinates of the bounds, which clipBitmap applies to a bitmap. The view must be
 * measured before setImage, because fitting uses viewWidth and viewHeight.
 */
package cn.garmevio.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop view: the image is fitted into the view (less framePadding), rotated by angle, and a
 * clip rectangle (clipPoints: left, top, right, bottom in view coordinates) is dragged over it.
 * The clip is read as a rectangle of unit coordinates of the image (getClipRect) and applied to
 * any copy of the image (clipBitmap).
 */
public class ClipView extends View {
    protected final int bitCount;
    protected final int compression;
    protected BitmapLoader bitmapLoader;
    protected Object imageRes;
    protected Bitmap imageBitmap;
    protected int imageWidth, imageHeight;
    /**
     * halfWidth and halfHeight are half the unscaled image; offsetX and offsetY centre the
     * unscaled image, so offsetX + halfWidth is the view's centre as of setImage.
     */
    protected float halfWidth, halfHeight, offsetX, offsetY;
    protected int angle;
    protected float imageScaleX = 1, imageScaleY = 1, cachedScale = -1;
    protected float imageLeft, imageTop, imageRight, imageBottom;
    protected float[] clipPoints = new float[4];
    protected int viewWidth, viewHeight;
    protected float framePadding;
    protected int touchMode = -1;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ClipView(Activity activity, int bit_count, int compression, BitmapLoader bitmapLoader) {
        super(activity);
        this.bitCount = bit_count;
        this.compression = compression;
        this.bitmapLoader = bitmapLoader;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /** Shows the image (srcBmp, or res through the loader) fitted into the view, the clip covering it all. */
    public void setImage(Object res, Bitmap srcBmp, boolean readableCache) {
        imageRes = res;
        // With no bitmap given, the loader is asked for one no larger than the view less
        // framePadding.
        imageBitmap = srcBmp != null ? srcBmp : bitmapLoader.loadBitmap(res, (int) (viewWidth - framePadding), (int) (viewHeight - framePadding));
        if (imageBitmap == null) {
            invalidate();
            return;
        }
        imageWidth = imageBitmap.getWidth();
        imageHeight = imageBitmap.getHeight();
        halfWidth = imageWidth / 2f;
        halfHeight = imageHeight / 2f;
        offsetX = (viewWidth - imageWidth) / 2f;
        offsetY = (viewHeight - imageHeight) / 2f;
        touchMode = -1;
        imageScaleX = imageScaleY = fitScale();
        cachedScale = -1;
        layoutImage();
        clipPoints[0] = imageLeft;
        clipPoints[1] = imageTop;
        clipPoints[2] = imageRight;
        clipPoints[3] = imageBottom;
        invalidate();
    }

    private float fitScale() {
        // At 90 or 270 degrees the image's width and height trade places before fitting.
        int w = angle % 180 == 0 ? imageWidth : imageHeight, h = angle % 180 == 0 ? imageHeight : imageWidth;
        // Before the view is measured, or for an empty image, the scale is 1.
        if (w <= 0 || h <= 0 || viewWidth <= 0 || viewHeight <= 0) return 1;
        // Example: a 720x720 view with framePadding 32 and a 1000x500 image gives min(688/1000,
        // 688/500) = 0.688.
        return Math.min((viewWidth - framePadding) / w, (viewHeight - framePadding) / h);
    }

    /**
     * Bounds of the scaled, rotated image about its centre. In the example, the half sizes 500 and
     * 250 scaled by 0.688 give 344 and 172 around the centre (360, 360): left 16, right 704, top
     * 188, bottom 532.
     */
    private void layoutImage() {
        float w = Math.abs(halfWidth * imageScaleX), h = Math.abs(halfHeight * imageScaleY);
        if (angle % 180 != 0) {
            float t = w;
            w = h;
            h = t;
        }
        imageLeft = offsetX + halfWidth - w;
        imageTop = offsetY + halfHeight - h;
        imageRight = offsetX + halfWidth + w;
        imageBottom = offsetY + halfHeight + h;
    }

    /** Zooms the image: scale times the fitted size when absolute, else times the present size. The clip stays inside it. */
    public void applyScale(float scale, boolean absolute) {
        // Each axis keeps its sign, so a mirrored image stays mirrored; a zero sign counts as
        // positive.
        float sx = Math.signum(imageScaleX) == 0 ? 1 : Math.signum(imageScaleX), sy = Math.signum(imageScaleY) == 0 ? 1 : Math.signum(imageScaleY);
        float base = absolute ? fitScale() : Math.abs(imageScaleX);
        imageScaleX = sx * base * scale;
        imageScaleY = sy * Math.abs(imageScaleX);
        cachedScale = -1;
        layoutImage();
        // Zooming in leaves the clip as it was, and zooming out trims it to the new bounds.
        clipPoints[0] = Math.max(clipPoints[0], imageLeft);
        clipPoints[1] = Math.max(clipPoints[1], imageTop);
        clipPoints[2] = Math.min(clipPoints[2], imageRight);
        clipPoints[3] = Math.min(clipPoints[3], imageBottom);
        invalidate();
    }

    /** The clip in unit coordinates of the shown image. */
    public RectF getClipRect() {
        float w = imageRight - imageLeft, h = imageBottom - imageTop;
        if (w <= 0 || h <= 0) return new RectF(0, 0, 1, 1);
        // Example: bounds from 16 to 704 and a clip from 16 to 360 give left 0 and right 0.5.
        return new RectF((clipPoints[0] - imageLeft) / w, (clipPoints[1] - imageTop) / h,
                (clipPoints[2] - imageLeft) / w, (clipPoints[3] - imageTop) / h);
    }

    /** The clipped part of bmp (a copy of the shown image at any size). */
    public Bitmap clipBitmap(Bitmap bmp) {
        if (bmp == null) return null;
        RectF r = getClipRect();
        // Example: a 2000x1000 bitmap with rect (0, 0, 0.5, 1) gives left 0, top 0, width 1000 and
        // height 1000; the clamps keep the crop inside the bitmap and at least 1 pixel in size.
        int left = Math.max(0, (int) (r.left * bmp.getWidth())), top = Math.max(0, (int) (r.top * bmp.getHeight()));
        int w = Math.max(1, Math.min(bmp.getWidth() - left, (int) (r.width() * bmp.getWidth())));
        int h = Math.max(1, Math.min(bmp.getHeight() - top, (int) (r.height() * bmp.getHeight())));
        return Bitmap.createBitmap(bmp, left, top, w, h);
    }

    /** The clipped part of the image, target_width wide. */
    public Bitmap getClipBitmap(int target_width) {
        Bitmap clip = clipBitmap(imageBitmap);
        if (clip == null || target_width <= 0) return clip;
        // The height keeps the clip's aspect, e.g. a 1000x1000 clip at width 600 becomes 600x600.
        return Bitmap.createScaledBitmap(clip, target_width, Math.max(1, clip.getHeight() * target_width / clip.getWidth()), true);
    }

    public void release() {
        imageBitmap = null;
        imageRes = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageBitmap == null) return;
        canvas.save();
        canvas.rotate(angle, offsetX + halfWidth, offsetY + halfHeight);
        float w = Math.abs(halfWidth * imageScaleX), h = Math.abs(halfHeight * imageScaleY);
        float cx = offsetX + halfWidth, cy = offsetY + halfHeight;
        canvas.drawBitmap(imageBitmap, null, new RectF(cx - w, cy - h, cx + w, cy + h), paint);
        canvas.restore();
        paint.setColor(0x99000000);
        // Four translucent bands dim everything outside the clip: above it, below it, and to its
        // left and right.
        canvas.drawRect(0, 0, viewWidth, clipPoints[1], paint);
        canvas.drawRect(0, clipPoints[3], viewWidth, viewHeight, paint);
        canvas.drawRect(0, clipPoints[1], clipPoints[0], clipPoints[3], paint);
        canvas.drawRect(clipPoints[2], clipPoints[1], viewWidth, clipPoints[3], paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(clipPoints[0], clipPoints[1], clipPoints[2], clipPoints[3], paint);
        // Fill is restored because the next frame fills the dimming bands with this same paint.
        paint.setStyle(Paint.Style.FILL);
    }

    /** A drag moves the clip, kept inside the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                // The move is clamped so the clip stays inside the image, e.g. a clip at the left
                // edge that is dragged 10 pixels left moves 0.
                dx = Math.max(imageLeft - clipPoints[0], Math.min(imageRight - clipPoints[2], dx));
                dy = Math.max(imageTop - clipPoints[1], Math.min(imageBottom - clipPoints[3], dy));
                clipPoints[0] += dx;
                clipPoints[2] += dx;
                clipPoints[1] += dy;
                clipPoints[3] += dy;
                invalidate();
                break;
            default:
                touchMode = -1;
        }
        // The last point is stored after every event, so each move's delta is measured from the
        // previous event.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
