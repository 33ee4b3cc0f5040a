/*
 * Provides a RelativeLayout that paints either a loading placeholder or a block bitmap, each
 * fitted by a center-crop matrix built from the size stored by b(width, height). a(ImageView,
 * Bitmap) enters LOADING and adds the overlay view. a() then fades the placeholder and the overlay
 * over 800ms; when the fade ends it removes the view, recycles the placeholder and switches to
 * NULL. setBlockBmp shows a block bitmap, b() clears it, and c() cancels the fade and recycles
 * both bitmaps. The NULL state draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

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
    private Bitmap j;   //加载时的占位图
    private Matrix k;

    private Bitmap n;     //block 图
    private Matrix o;

    private boolean c = true;
    private Paint e;
    private Paint d;
    private int a;
    private int b;

    private float f = 0;
    private float g = 0;

    private float h = 5;
    private ImageView m;

    private GLBlockViewType i = GLBlockViewType.LOADING;
    private ValueAnimator l;

    public enum GLBlockViewType {
        LOADING,
        BLOCKBMP,
        NULL
    }

    private void d() {
        e = new Paint();
        e.setColor(Color.parseColor("#78909c"));

        d = new Paint();
        d.setAlpha(255);

        // A ViewGroup skips onDraw by default, so this call is needed for the bitmaps to appear.
        setWillNotDraw(false);
    }

    public GLBlockView(Context context) {
        super(context);
        d();
    }

    public GLBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        d();
    }

    public GLBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        d();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!c) {
            return;
        }
        Log.e("fuck:GLBlockView", "currentType: " + i);
        switch (i) {
            case LOADING:
                // Drawing a recycled bitmap throws, so each case checks for that and for a missing
                // matrix.
                if (j != null && !j.isRecycled() && k != null) {
                    canvas.drawBitmap(j, k, d);
                }
                break;
            case BLOCKBMP:
                if (n != null && !n.isRecycled() && o != null) {
                    // The block bitmap is drawn with no paint, so the alpha that the fade changes
                    // never touches it.
                    canvas.drawBitmap(n, o, null);
                }
                break;
        }
    }

    /**
     * 计算图片在当前尺寸内居中的偏移量
     */
    public void a(float width, float height) {
        // Gives half the gap between the stored size and the given size. For example, a stored
        // width of 400 and a width of 300 give an offset of 50.
        f = (float) (a - width) / 2;
        g = (float) (b - height) / 2;
        invalidate();
    }

    /**
     * The size must be stored before a(ImageView, Bitmap) or setBlockBmp, because their matrices
     * are built once from it. A later size change does not rebuild them.
     */
    public void b(float width, float height) {
        a = (int) width;
        b = (int) height;
    }

    /**
     * No invalidate here, so the new type shows only on the next draw.
     */
    public void setType(GLBlockViewType type) {
        i = type;
    }

    /**
     * 设置loading的占位图
     *
     * @param imageView 占位图View
     * @param loadingBm 占位图
     */
    public void a(ImageView imageView, Bitmap loadingBm) {
        i = GLBlockViewType.LOADING;
        j = loadingBm;
        k = a(j, a, b);
        this.m = imageView;
        // Children draw after onDraw, so the overlay view appears above the placeholder bitmap.
        addView(this.m);
        invalidate();
    }

    public void a() {
        // The value runs from 1 down to 0, so the paint alpha goes from 255 to 0 in step with the
        // view's alpha.
        l = ValueAnimator.ofFloat(1, 0);
        l.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                d.setAlpha((int) (255 * value));
                m.setAlpha(value);
                invalidate();
            }
        });
        l.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so a cancelled fade still
                // removes the view and recycles the placeholder.
                removeView(m);

                if (j != null && !j.isRecycled()) {
                    j.recycle();
                    j = null;
                }
                i = GLBlockViewType.NULL;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        l.setDuration(800);
        l.start();
    }

    public void setBlockBmp(Bitmap blockBmp) {
        i = GLBlockViewType.BLOCKBMP;
        n = blockBmp;
        o = a(n, a, b);
        invalidate();
    }

    /**
     * The bitmap passed to setBlockBmp is recycled here, so the caller must not use it afterwards.
     */
    public void b() {
        i = GLBlockViewType.NULL;
        if (n != null && !n.isRecycled()) {
            n.recycle();
            n = null;
        }
        o = null;
        invalidate();
    }

    /**
     * Builds a center-crop. A source wider than the target ratio is scaled to the target height
     * and shifted left by half the overflow; otherwise it is scaled to the width and shifted up.
     * For example, 800x400 into 400x400 gives scale 1 and a shift of -200. A zero target height or
     * source height makes the ratios non-finite.
     */
    public Matrix a(Bitmap sourceImage, int offSetW, int offSetH) {
        int offSetWidth = (int) sourceImage.getWidth();
        int offSetHeight = (int) sourceImage.getHeight();
        int right;
        int bottom;
        Matrix mMatrix = new Matrix();
        if ((float) offSetWidth * 1.0f / (float) offSetHeight > (float) offSetW * 1.0f / (float) offSetH) {
            float scale = (float) offSetH * 1.0f / (float) offSetHeight;
            right = (int) (offSetWidth * scale) - offSetW;
            right /= 2;
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(-right, 0);
        } else {
            float scale = (float) offSetW * 1.0f / (float) offSetWidth;
            bottom = (int) (offSetHeight * scale) - offSetH;
            bottom /= 2;
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(0, -bottom);
        }
        return mMatrix;
    }

    public void c() {
        // Cancelling first lets the end callback recycle the placeholder and remove the view. The
        // checks below then skip any bitmap already set to null.
        if (l != null && l.isRunning()) {
            l.cancel();
        }
        if (j != null && !j.isRecycled()) {
            j.recycle();
            j = null;
        }
        if (n != null && !n.isRecycled()) {
            n.recycle();
            n = null;
        }
    }
}
