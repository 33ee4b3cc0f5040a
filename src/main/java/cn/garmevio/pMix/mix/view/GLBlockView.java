/*
 * Draws one full-view bitmap, center-cropped, chosen by a mode: a loading bitmap, a block bitmap,
 * or nothing. setLoading shows a loading bitmap plus an ImageView child; fadeOut fades both over
 * 800 ms, then removes the child and recycles the loading bitmap. setBlockBitmap cancels any fade,
 * switches to the block bitmap and passes a callback that runs once after the next onDraw. release
 * and recycleBlockBitmap recycle the bitmaps they hold.
 */
package cn.garmevio.pMix.mix.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class GLBlockView extends RelativeLayout {

    /**
     * Used only for the loading bitmap, so fadeOut can fade it by changing this paint's alpha.
     */
    private Paint maskPaint;
    /**
     * Set up in initPaints but not used by onDraw.
     */
    private Paint placeholderPaint;

    private ImageView loadingView;

    private Bitmap blockBitmap;
    private Bitmap loadingBitmap;

    private GLBlockViewType type = GLBlockViewType.LOADING;

    private int windowWidth;
    private int windowHeight;

    private boolean drawEnabled = true;

    private ValueAnimator fadeAnimator;

    private DrawCallback callback;

    public GLBlockView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        //占位符画笔
        placeholderPaint = new Paint();
        placeholderPaint.setColor(Color.parseColor("#78909c"));

        //淡出遮罩画笔
        maskPaint = new Paint();
        maskPaint.setAlpha(255);
        // A ViewGroup skips onDraw by default; this makes the bitmap drawing run.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawEnabled) {
            switch (type) {
                case NULL:
                    break;
                case LOADING:
                    if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
                        Matrix matrix = getFitMatrix(loadingBitmap, windowWidth, windowHeight);
                        canvas.drawBitmap(loadingBitmap, matrix, maskPaint);
                    }
                    break;
                case BLOCKBMP:
                    if (blockBitmap != null && !blockBitmap.isRecycled()) {
                        Matrix matrix = getFitMatrix(blockBitmap, windowWidth, windowHeight);
                        canvas.drawBitmap(blockBitmap, matrix, null);
                    }
                    break;
            }
        }
        // The callback runs once after any draw, even when no bitmap was drawn, and is then
        // cleared.
        if (callback != null) {
            callback.onDrawn();
        }
        callback = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for getFitMatrix, so bitmaps fit the current size.
        windowWidth = w;
        windowHeight = h;
    }


    public void setType(GLBlockViewType type) {
        this.type = type;
    }

    public interface DrawCallback {
        void onDrawn();
    }

    public void recycleBlockBitmap() {
        // The mode is set to NULL before recycling, so onDraw never draws the recycled bitmap.
        type = GLBlockViewType.NULL;
        if (blockBitmap != null && !blockBitmap.isRecycled()) {
            blockBitmap.recycle();
        }
        blockBitmap = null;
        invalidate();
    }


    public void fadeOut() {
        fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float aFloat = (float) animation.getAnimatedValue();
                // maskPaint and the loadingView child fade together from fully opaque to clear.
                maskPaint.setAlpha((int) (255 * aFloat));
                loadingView.setAlpha(aFloat);
                invalidate();
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an Animator also calls onAnimationEnd, so a cancelled fade still
                // removes the view, recycles the bitmap and sets the mode to NULL.
                removeView(loadingView);
                if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
                    loadingBitmap.recycle();
                    loadingBitmap = null;
                }
                type = GLBlockViewType.NULL;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.setDuration(800);
        fadeAnimator.start();
    }

    public void setLoading(ImageView loadingView, Bitmap loadingBitmap) {
        type = GLBlockViewType.LOADING;
        this.loadingBitmap = loadingBitmap;
        Log.d("GLBlockView", "setLoading: windowWidth = " + windowWidth + " windowHeight = " + windowHeight);
        this.loadingView = loadingView;
        addView(loadingView);
        invalidate();
    }

    public GLBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GLBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setBlockBitmap(Bitmap blockBitmap, DrawCallback callback) {
        this.callback = callback;
        // Cancelling triggers fadeOut's end handler, which sets the mode to NULL; setting BLOCKBMP
        // after the cancel keeps the new mode.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        type = GLBlockViewType.BLOCKBMP;
        this.blockBitmap = blockBitmap;
        invalidate();
    }

    public Matrix getFitMatrix(Bitmap finalBitmap, int w, int h) {
        int width = finalBitmap.getWidth();
        int height = finalBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Center-crop: the side that would overflow is scaled to cover the view, then centered. A
        // 200x100 bitmap in a 100x100 view gets ratio 1, width 200 and a shift of -50 on x.
        if ((width * 1.0f) / height > (w * 1.0f) / h) {
            //用高度比
            float ratio = (h * 1.0f) / height;
            int canClipWidth = (int) (width * ratio);
            int gapow = (canClipWidth - w) / 2;
            matrix.postScale(ratio, ratio);
            matrix.postTranslate(0 - gapow, 0);
        } else {
            //用宽度比
            float ratio = (w * 1.0f) / width;
            int canClipHeight = (int) (height * ratio);
            int gapow = (canClipHeight - h) / 2;
            matrix.postScale(ratio, ratio);
            matrix.postTranslate(0, 0 - gapow);
        }
        return matrix;
    }

    /**
     * Cancelling the fade first lets its end handler run before the bitmaps are recycled and
     * cleared here.
     */
    public void release() {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        fadeAnimator = null;
        if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
            loadingBitmap.recycle();
        }
        loadingBitmap = null;
        if (blockBitmap != null && !blockBitmap.isRecycled()) {
            blockBitmap.recycle();
        }
        blockBitmap = null;
    }

    public enum GLBlockViewType {
        LOADING, BLOCKBMP, NULL
    }
}
