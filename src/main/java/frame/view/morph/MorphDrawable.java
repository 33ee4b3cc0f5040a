/*
 * Holds pairs of lines and, on each draw, blends every pair linearly by the stored progress and
 * strokes the result with one shared paint. The canvas origin is first moved to the centre of the
 * bounds, so line coordinates are taken relative to that centre. onProgress stores a clamped value
 * and invalidates, so callers animate by feeding it progress values. addMorph stores the two Line
 * objects themselves, so later changes to their fields show on the next draw.
 */
package frame.view.morph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws lines that move from their start to their end form as the progress goes from 0 to 1,
 * about the centre of the bounds; with spinEnabled the whole turns half a circle on the way.
 */
public class MorphDrawable extends Drawable {

    protected boolean spinEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Line[]> morphs = new ArrayList<>();
    private final float arrowHeadLength;
    private float progress;

    public MorphDrawable(Context context, int defStyleAttr, int defStyleRes) {
        float density = context.getResources().getDisplayMetrics().density;
        // Scaled by screen density, so at density 2 this is 16 pixels; it is only stored here and
        // read through getArrowHeadLength.
        arrowHeadLength = 8 * density;
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
    }

    public float getArrowHeadLength() {
        return arrowHeadLength;
    }

    public void addMorph(Line from, Line to) {
        morphs.add(new Line[]{from, to});
        invalidateSelf();
    }

    /** 0 shows the start lines, 1 the end lines. */
    public void onProgress(float progress) {
        // Clamped to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0; without this, draw
        // would push the lines past their end form.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        if (spinEnabled) {
            // The turn grows with progress: 90 degrees at 0.5 and 180 at 1, applied about the
            // centre because the translate runs first.
            canvas.rotate(180 * progress);
        }
        for (Line[] m : morphs) {
            Line a = m[0], b = m[1];
            // Each coordinate is a + (b - a) * progress, so an x1 going from 0 to 10 is drawn at 3
            // when progress is 0.3.
            canvas.drawLine(a.x1 + (b.x1 - a.x1) * progress, a.y1 + (b.y1 - a.y1) * progress,
                    a.x2 + (b.x2 - a.x2) * progress, a.y2 + (b.y2 - a.y2) * progress, paint);
        }
        // Undoes the translate and rotate, so drawing done on this canvas afterwards is not
        // shifted or turned.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
