/*
 * Draws one line of its text at a horizontal offset and, when the text is wider than the view,
 * scrolls it back and forth: slide left until the end shows, pause, slide back, pause, and repeat.
 * onSizeChanged measures the overflow and starts the cycle; each pass is a linear ValueAnimator
 * whose last frame schedules the next pass in the opposite direction after pauseDelay.
 */
package frame.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LoopTextView extends AppCompatTextView {
    private Paint paint;
    /**
     * Where the text is drawn; ranges from 0 down to -overWidth.
     */
    private float scrollX;
    /**
     * Text width minus view width; only a positive value scrolls.
     */
    private float overWidth;
    /**
     * Pixels per second, as used to derive a pass's duration.
     */
    private int scrollSpeed;
    private int pauseDelay;
    private int textSize;
    /**
     * Flipped before each pass; true slides from 0 to -overWidth.
     */
    private boolean reverse;
    private ValueAnimator animator;


    public LoopTextView(Context context) {
        this(context, null);
    }

    public LoopTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Colour and size are read once at construction, so later text colour or size changes do
        // not reach this paint.
        int textColor = getTextColors().getColorForState(getDrawableState(), android.R.color.white);
        textSize = (int) getTextSize();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    /**
     * pauseDelay is read when a pass is scheduled, which first happens in onSizeChanged.
     */
    public void setScrollParams(int pauseMills,int scrollSpeed){
        scrollX = 0;
        this.pauseDelay = pauseMills;
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()){
            animator.cancel();
        }
        // Removes any pending pass so nothing starts after detach.
        removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        // Centers a textSize-tall box, then offsets the baseline by half of ascent plus descent;
        // e.g. h 100 and textSize 40 give top 30, bottom 70, middle 50.
        int y_top = (int) ((h - textSize) * 1f / 2);
        int y_bottom = y_top + textSize;
        int middle = (y_bottom + y_top) / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int baseline = (int) (middle - (fm.ascent + fm.descent) / 2f);
        // super.onDraw is not called, so only this single drawn line appears.
        canvas.drawText(getText().toString(), scrollX, baseline, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("LoopTextView", "onLayout: ");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        String string = getText().toString();
        float v = paint.measureText(string);
        overWidth = v - w;
        Log.d("LoopTextView", "onSizeChanged: overWidth = " + overWidth + " w = " + w);
        scheduleScroll();
    }

    private Runnable scrollRunnable = () -> {
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0, 1);
        // Example: overWidth 300 px at speed 100 gives 3000 ms.
        long duration = (long) (overWidth / scrollSpeed * 1000);
        if (duration < 0) return;
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            boolean animFinished = animatedValue == 1.0f;
            // The first pass has reverse true, so the text slides left first.
            scrollX = -(reverse ? animatedValue : 1.0f - animatedValue) * overWidth;
            invalidate();
            if (animFinished) {
                // Cancelling before rescheduling lets the running check at the top of the next
                // pass succeed.
                animator.cancel();
                scheduleScroll();
            }
        });
        animator.start();

    };

    // 文字超出宽度时, 停顿后反向滚动
    private void scheduleScroll(){
        if (overWidth > 0) {
            reverse = !reverse;
            postDelayed(scrollRunnable, pauseDelay);
        }
    }
}
