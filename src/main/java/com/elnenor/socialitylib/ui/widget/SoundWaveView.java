/*
 * Draws a live sound-level waveform as a row of rounded vertical bars, one per decibel sample
 * passed to addSoundDb, optionally over a fainter row of background bars from setBgSoundDbs.
 * onMeasure records the view size and fills in a default vertical range. onDraw turns that range
 * into a linear db-to-height mapping, then draws the extras chosen by uiType and finally the
 * sample bars. Each added sample starts animations that slide the marker bitmap one bar slot to
 * the right and fade in the newest bar, redrawing on every frame. The stopped flag gates both
 * adding and animating: reset sets it and resume clears it, so resume must follow reset before new
 * samples appear.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;

public class SoundWaveView extends View
{
    public static final  int                  TYPE_DEFAULT      = 0;
    public static final  int                  TYPE_BARS         = 1;
    public static final  int                  TYPE_BARS_BITMAP  = 2;
    /**
     * Bar width in px. Each sample takes a slot twice this wide (bar plus an equal gap), and the
     * same value is the corner radius and the dash length of the center line.
     */
    private int waveWidth = ViewUtils.toPx(6);
    private ArrayList<Integer> soundDbs = new ArrayList<>();
    private ArrayList<Integer> bgSoundDbs = new ArrayList<>();
    private int viewWidth;
    private int viewHeight;
    /**
     * Horizontal offset of the marker bitmap, measured from innerPadding and driven by the
     * position animator in addSoundDb.
     */
    private float moveBarOffset = 0;
    /**
     * Alpha of the newest bar only, animated from 0 to 255 over dbSpace ms.
     */
    private int waveAlpha = 255;
    /**
     * Zero means the range is unset, so onMeasure fills in bottomY and topY.
     */
    private float bottomY = 0;
    private float topY = 0;
    /**
     * Both scale and offsetY are recomputed on every onDraw from the current range and db limits.
     */
    private float scale = 0;
    private int innerPadding = ViewUtils.toPx(74);
    /**
     * Duration in ms of the slide and fade animations started for each sample.
     */
    private int dbSpace = 250;
    private int maxDb = 40;
    private int minDb = 0;
    private float offsetY = 0;
    private int waveColor = 0xff7c9bff;
    private int waveBgColor = 0x60ffffff;
    private int borderColor = 0x26ffffff;
    private int uiType = TYPE_DEFAULT;
    private boolean stopped = false;
    private Bitmap moveBarBitmap;
    private Paint paint = new Paint();
    private Path path = new Path();
    OnMoveBarListener moveBarListener;
    /**
     * Sample capacity. It is unbounded until setMaxWaveCount is called.
     */
    private int maxWaveCount = Integer.MAX_VALUE;
    /**
     * Set once the oldest samples start being dropped, and cleared only by reset. While it is set,
     * the marker stays where it is and the listener gets no updates.
     */
    private boolean trimmed = false;

    public SoundWaveView(Context context)
    {
        this(context, null);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Only the first measure with an unset range fills it in, so a nonzero range from
        // setVerticalRange is kept. For example, viewHeight 200 gives bottomY 200 and topY 20.
        if (bottomY == 0)
        {
            bottomY = viewHeight;
            topY = viewHeight * 0.1f;
        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);


        canvas.save();

        // maps a db value linearly onto a bar height between topY and bottomY
        scale = (bottomY - topY) / (maxDb - minDb);
        // With height = offsetY + scale * db, maxDb maps to bottomY and minDb to topY. For
        // example, topY 20, bottomY 200 and the range 0..40 give scale 4.5 and offsetY 20, so db 0
        // gives height 20 and db 40 gives height 200.
        offsetY = bottomY - scale * maxDb;
        // Any uiType other than these three draws only the sample bars. drawBars runs last so the
        // samples sit on top of everything else.
        if (uiType == TYPE_DEFAULT)
        {
            drawBorder(canvas);
            drawDashLine(canvas);
            drawMoveBar(canvas);
        }
        else if (uiType == TYPE_BARS)
        {
            drawBgBars(canvas);
        }
        else if (uiType == TYPE_BARS_BITMAP)
        {
            drawBgBars(canvas);
            drawMoveBar(canvas);
        }
        drawBars(canvas);


        canvas.restore();


    }

    /**
     * Bar i spans from innerPadding + 2*waveWidth*i to waveWidth further and is centered
     * vertically around viewHeight/2. For example, waveWidth 6, innerPadding 74 and i = 3 give
     * left 110 and right 116.
     */
    private void drawBars(Canvas canvas)
    {
        for (int i = 0; i < soundDbs.size(); i++)
        {
            int db = soundDbs.get(i);
            float height = offsetY + scale * clampDb(db);
            // The paint is shared with the other draw methods, so it is reset to drop their stroke
            // style and path effect.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(waveColor);
            paint.setStyle(Paint.Style.FILL);
            // Only the newest bar uses the animated fade. All earlier bars are drawn fully opaque.
            if (i == soundDbs.size() - 1)
            {
                paint.setAlpha(waveAlpha);
            }
            else
            {
                paint.setAlpha(255);
            }
            RectF rectF = new RectF();
            rectF.left = innerPadding + waveWidth * i * 2;
            rectF.top = (viewHeight - height) / 2;
            rectF.right = innerPadding + waveWidth + waveWidth * i * 2;
            rectF.bottom = height + (viewHeight - height) / 2;
            canvas.drawRoundRect(rectF, waveWidth, waveWidth, paint);
        }

    }

    /**
     * Horizontal dashed line at half height between the two inner paddings. Dash and gap both
     * equal waveWidth, so the dashes line up with the bar slots.
     */
    private void drawDashLine(Canvas canvas)
    {
        path.reset();
        path.moveTo(innerPadding, viewHeight / 2.0f);
        path.lineTo(viewWidth - innerPadding, viewHeight / 2.0f);
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.toPx(2));
        paint.setPathEffect(new DashPathEffect(new float[]{waveWidth, waveWidth}, 0));
        paint.setColor(0xffe8e8e8);
        canvas.drawPath(path, paint);
    }

    /**
     * Two 2dp strokes along the top and bottom edges, each ending 12dp before the right edge.
     */
    private void drawBorder(Canvas canvas)
    {
        path.reset();
        path.moveTo(0, ViewUtils.toPx(2));
        path.lineTo(viewWidth - ViewUtils.toPx(12), ViewUtils.toPx(2));
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.toPx(2));
        paint.setColor(borderColor);
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(0, viewHeight - ViewUtils.toPx(2));
        path.lineTo(viewWidth - ViewUtils.toPx(12), viewHeight - ViewUtils.toPx(2));
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.toPx(2));
        paint.setColor(borderColor);
        canvas.drawPath(path, paint);
    }

    private void drawMoveBar(Canvas canvas)
    {
        // Nothing is drawn until setMoveBarRes has loaded a bitmap. The marker's top sits at y =
        // 0.
        if (moveBarBitmap != null)
        {
            paint.reset();
            canvas.drawBitmap(moveBarBitmap, innerPadding + moveBarOffset, 0, paint);
        }
    }


    /**
     * Uses the same slot geometry as drawBars, so background bar i sits behind sample i. The alpha
     * (int)(255*0.4) = 102 replaces the alpha in waveBgColor.
     */
    private void drawBgBars(Canvas canvas)
    {
        for (int i = 0; i < bgSoundDbs.size(); i++)
        {
            int db = bgSoundDbs.get(i);
            float height = offsetY + scale * clampDb(db);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(waveBgColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha((int) (255 * 0.4));
            RectF rectF = new RectF();
            rectF.left = innerPadding + waveWidth * i * 2;
            rectF.top = (viewHeight - height) / 2;
            rectF.right = innerPadding + waveWidth + waveWidth * i * 2;
            rectF.bottom = height + (viewHeight - height) / 2;
            canvas.drawRoundRect(rectF, waveWidth, waveWidth, paint);
        }
    }

    /**
     * Example with the range 0..40: 55 becomes 40, -3 becomes 0 and 25 is unchanged.
     */
    private int clampDb(int db)
    {
        if (db > maxDb)
        {
            db = maxDb;
        }
        if (db < minDb)
        {
            db = minDb;
        }
        return db;
    }

    public void addSoundDb(int db)
    {
        if (stopped)
        {
            return;
        }
        // At capacity, the oldest sample and the oldest background sample are dropped together, so
        // the two rows stay aligned index by index.
        if (soundDbs.size() >= maxWaveCount)
        {
            Log.i("addSoundDb", "(mSoundDb.size():" + soundDbs.size());
            trimmed = true;
            soundDbs.remove(0);
            if (!bgSoundDbs.isEmpty())
            {
                bgSoundDbs.remove(0);
            }
        }
        soundDbs.add(db);


        AnimatorSet animatorSet = new AnimatorSet();

        // With n samples after the add, the offset runs from 2*waveWidth*(n-1) to 2*waveWidth*n.
        // For example, the third sample at waveWidth 6 moves the marker from 24 to 36, which is
        // the left edge of the next empty slot.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(waveWidth * 2 * (soundDbs.size() - 1), waveWidth * 2 * soundDbs.size());
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(dbSpace);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Animations still running when reset is called stop updating the view.
                if (stopped)
                {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                // After trimming, the view still redraws, but the marker offset is frozen and the
                // listener is not called.
                if (!trimmed)
                {
                    moveBarOffset = value;
                    if (moveBarListener != null)
                    {
                        moveBarListener.onMoveBarChanged(value);
                    }
                }
                invalidate();
            }
        });

        // Every call starts its own AnimatorSet, so samples added faster than dbSpace run
        // overlapping animations that all write waveAlpha and moveBarOffset.
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(dbSpace);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                waveAlpha = (int) animation.getAnimatedValue();
            }
        });


        animatorSet.playTogether(valueAnimator, alphaAnimator);
        animatorSet.start();

    }

    public void setMaxWaveCount(int maxWaveCount)
    {
        this.maxWaveCount = maxWaveCount;
    }

    /**
     * The elements are copied into the view's own list, so later changes to phaseDbs do not show.
     */
    public void setBgSoundDbs(ArrayList<Integer> phaseDbs)
    {
        bgSoundDbs.clear();
        bgSoundDbs.addAll(phaseDbs);
        invalidate();
    }

    /**
     * Clears only the samples, not bgSoundDbs, and leaves the view stopped. addSoundDb ignores
     * input until resume is called.
     */
    public void reset()
    {
        trimmed = false;
        stopped = true;
        soundDbs.clear();
        moveBarOffset = 0;
        invalidate();
    }

    public void resume()
    {
        stopped = false;
        invalidate();
    }

    /**
     * Takes effect on the next draw because it does not invalidate. A bottomPx of 0 counts as
     * unset and is replaced on the next measure.
     */
    public void setVerticalRange(float topPx, float bottomPx)
    {
        topY = topPx;
        bottomY = bottomPx;
    }

    /**
     * This and the other plain setters below do not invalidate, so the change shows on the next
     * redraw.
     */
    public void setWaveWidth(int waveWidth)
    {
        this.waveWidth = waveWidth;
    }

    public void setInnerPadding(int innerPadding)
    {
        this.innerPadding = innerPadding;
    }

    /**
     * A resId of 0 is ignored and the previous bitmap is kept.
     */
    public void setMoveBarRes(int resId)
    {
        if (resId != 0)
        {
            moveBarBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
    }

    public void setDbSpace(int dbSpace)
    {
        this.dbSpace = dbSpace;
    }

    public void setDbRange(int min, int max)
    {
        minDb = min;
        maxDb = max;
    }

    /**
     * Recycles the marker bitmap, then runs reset, which leaves the view stopped.
     */
    public void release()
    {
        if (moveBarBitmap != null)
        {
            moveBarBitmap.recycle();
            moveBarBitmap = null;
        }
        reset();
    }

    public void setWaveColor(int waveColor)
    {
        this.waveColor = waveColor;
    }

    public void setWavenBgkColor(int color)
    {
        waveBgColor = color;
    }

    public void setUIType(int type)
    {
        this.uiType = type;
    }

    public int getWaveWidth()
    {
        return waveWidth;
    }

    public void setBorderColor(int color)
    {
        borderColor = color;
    }


    public interface OnMoveBarListener
    {
        /**
         * offset is in px relative to innerPadding, the same value used to place the marker
         * bitmap.
         */
        void onMoveBarChanged(float offset);
    }


    public void setOnMoveBarListener(OnMoveBarListener listener)
    {
        this.moveBarListener = listener;
    }
}
