/*
 * Animates a caller-owned matrix over 160 ms. The mapped width between the first two source
 * points, and the mapped fifth point, move linearly from their current values to those of the
 * unmapped source points. The matrix is changed in place on every frame, and notifyChanged tells
 * the owner to redraw. The finish listener runs when the animation ends. Points must be laid out
 * as four corners and then a center.
 */
package cn.garmevio.pMix.mix.eraser.tool;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;

import cn.garmevio.pMix.mix.eraser.base.EraserTool;
import cn.garmevio.pMix.mix.eraser.base.ToolListener;

public class TransformAnimator extends EraserTool {
    private float[] mappedPoints = new float[10];
    private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    private Matrix matrix;
    private float[] sourcePoints;
    private float baseWidth;
    private float widthDelta;
    private float deltaX;
    private float deltaY;
    private float translatedX;
    private float translatedY;

    public TransformAnimator(ToolListener listener) {
        super(listener);
        animator.setDuration(160);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // 计算缩放
                matrix.mapPoints(mappedPoints, sourcePoints);
                float mappedWidth = mappedPoints[2] - mappedPoints[0];
                float scale = (baseWidth + (widthDelta * value)) / mappedWidth;

                matrix.postScale(scale, scale, mappedPoints[8], mappedPoints[9]);

                // 计算位移
                float x = (value * deltaX) - translatedX;
                float y = (value * deltaY) - translatedY;
                matrix.postTranslate(x, y);

                translatedX = value * deltaX;
                translatedY = value * deltaY;

                notifyChanged();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void start(Matrix matrix, float[] srcPoints) {
        this.matrix = matrix;
        this.sourcePoints = srcPoints;

        // 计算倍率
        matrix.mapPoints(mappedPoints, srcPoints);
        // baseWidth is the starting on-screen width; widthDelta is the change needed to reach the
        // unmapped width.
        baseWidth = mappedPoints[2] - mappedPoints[0];
        widthDelta = (srcPoints[2] - srcPoints[0]) - (mappedPoints[2] - mappedPoints[0]);

        // 计算偏移
        deltaX = srcPoints[8] - mappedPoints[8];
        deltaY = srcPoints[9] - mappedPoints[9];

        // The cumulative translation restarts at 0 for each run, so the per-frame increments stay
        // correct.
        translatedX = 0;
        translatedY = 0;

        animator.start();
    }

    private FinishListener finishListener;

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public interface FinishListener {
        void onFinish();
    }
}
