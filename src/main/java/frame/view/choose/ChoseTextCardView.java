/*
 * A text card that changes height between a collapsed and an expanded size while fading its text
 * and a thumbnail against each other. setExpanded either records the state for onDraw to apply at
 * once, or posts a 250 ms ValueAnimator 50 ms later that drives layoutParams.height and
 * animProgress. onDraw turns animProgress into thumbnail opacity and inverse text opacity, so when
 * fully expanded the picture is opaque and the white text is transparent. Clicks and the start and
 * end of each animation go to one ChoseTextViewListener.
 */
package frame.view.choose;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;

import frame.util.BitmapUtils;
import frame.view.pingfang.TextViewMedium;

public class ChoseTextCardView extends TextViewMedium {
    /**
     * A private copy made in setCardBitmap that this view recycles when it is replaced or when the
     * view is detached.
     */
    private Bitmap cardBitmap;
    private Paint paint;

    private int bitmapWidth;
    private int bitmapHeight;
    private int bitmapMargin;

    /**
     * The thumbnail is centred horizontally against this width from resources, not against the
     * measured width.
     */
    private int cardWidth;   //卡片宽
    private int cardHeight;  //卡片高
    private int collapsedHeight;  //折叠时的高度；
    private int expandedHeight;

    private ValueAnimator expandAnimator;   //展开动画
    private ValueAnimator collapseAnimator;  //收起动画
    /**
     * Both animators write it on every frame, and the non-animated path snaps it to 0 or 1 in
     * onDraw.
     */
    private float animProgress = 0f;  //展开程度，0表示折叠，1表示展开

    protected boolean expanded = false;
    /**
     * Set by a non-animated setExpanded and cleared by the first onDraw that applies it.
     */
    private boolean needsLayout;

    protected ChoseTextViewListener listener;

    public ChoseTextCardView(Context context) {
        this(context, null);
    }

    public ChoseTextCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoseTextCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setupClick();

        // getDimension returns pixels as a float, and the int cast truncates the value.
        collapsedHeight = (int) getResources().getDimension(R.dimen.xx_60);
        expandedHeight = (int) getResources().getDimension(R.dimen.xx_84);
        cardHeight = expandedHeight;
        cardWidth = (int) getResources().getDimension(R.dimen.xx_210);
        bitmapMargin = (int) getResources().getDimension(R.dimen.xx_15);
        paint = new Paint();
        // onDraw overwrites this alpha from animProgress before every draw.
        paint.setAlpha(0xFF);
    }


    /**
     * The argument is not kept or recycled here. It is centre-cropped into a new square bitmap
     * whose side is the collapsed-height dimension.
     */
    public void setCardBitmap(Bitmap cardBitmap) {
        BitmapUtils.recycleBitmap(this.cardBitmap);
        int target = (int) getResources().getDimension(R.dimen.xx_60);
        // From here on, the bare name cardBitmap means the parameter (the source) and
        // this.cardBitmap means the new copy.
        this.cardBitmap = Bitmap.createBitmap(target, target, Bitmap.Config.ARGB_8888);
        this.cardBitmap.eraseColor(Color.TRANSPARENT);
        //裁剪使用centerCrop
        Canvas c = new Canvas(this.cardBitmap);
        Matrix matrix = BitmapUtils.centerCropMatrix(cardBitmap, target);
        Paint p = new Paint();
        p.setAntiAlias(true);
        c.drawBitmap(cardBitmap, matrix, p);

        // Both values equal target because the copy is square.
        bitmapWidth = this.cardBitmap.getWidth();
        bitmapHeight = this.cardBitmap.getHeight();
        invalidate();
    }

    /**
     * Without animation only the flag is stored. onDraw applies the height on its next pass and
     * sets animProgress to 1 when expanded or 0 when collapsed.
     */
    public void setExpanded(boolean expanded, boolean needsAnimation) {
        // This path makes no listener calls and does not check the previous state, so needsLayout
        // is set even when nothing changes.
        if (!needsAnimation) {
            this.expanded = expanded;
            needsLayout = true;
            return;
        }

        //动画刚start就要设置完成的状态
        if (this.expanded != expanded) {
            // The flag flips before the delayed start, so a reverse call within the 50 ms delay
            // already sees the new state.
            this.expanded = expanded;

            // Each animator's update listener is created only once and keeps the LayoutParams
            // object captured by the call that created it.
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Cancelling a running Android animator also fires its onAnimationEnd, so the listener
            // receives onAnimationFinished for the direction that was interrupted.
            if (expandAnimator != null) {
                expandAnimator.cancel();
            }
            if (collapseAnimator != null) {
                collapseAnimator.cancel();
            }

            if (this.expanded) {
                if (expandAnimator == null) {
                    expandAnimator = ValueAnimator.ofFloat(0, 1);
                    expandAnimator.setDuration(250);
                    expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            animProgress = (float) animation.getAnimatedValue();
                            // Interpolates linearly between the two heights. For example, with
                            // collapsed at 100 px and expanded at 140 px, a progress of 0.5 gives
                            // 120 px.
                            float newHeight = (expandedHeight - collapsedHeight) * animProgress + collapsedHeight;
                            layoutParams.height = (int) newHeight;
                            setLayoutParams(layoutParams);
                        }
                    });

                    expandAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationFinished(true);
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
                // The start runs 50 ms later on the application's main handler, and
                // onAnimationStarted is reported just before the animator starts.
                CoreApplication.getInstance().mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAnimationStarted(true);
                        }
                        expandAnimator.start();
                    }
                }, 50);
            } else {
                if (collapseAnimator == null) {
                    // Runs from 1 down to 0, so the same height formula shrinks the card toward
                    // collapsedHeight.
                    collapseAnimator = ValueAnimator.ofFloat(1, 0);
                    collapseAnimator.setDuration(250);
                    collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            animProgress = (float) animation.getAnimatedValue();
                            float newHeight = (expandedHeight - collapsedHeight) * animProgress + collapsedHeight;
                            layoutParams.height = (int) newHeight;
                            setLayoutParams(layoutParams);
                        }
                    });

                    collapseAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationFinished(false);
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

                CoreApplication.getInstance().mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAnimationStarted(false);
                        }
                        collapseAnimator.start();
                    }
                }, 50);
            }
        }
    }

    private void setupClick() {
        // The click also invalidates the view, which redraws it with the current progress.
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onCardClicked();
            }
            invalidate();
        });
    }

    public void setChoseTextViewListener(ChoseTextViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //布局实现
        if (needsLayout) {
            // Cleared before setLayoutParams because the layout request leads to another draw, and
            // that draw must not apply the state again.
            needsLayout = false;
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Snaps progress to its end value so that the alphas below match the fixed height.
            animProgress = expanded ? 1.0f : 0f;
            layoutParams.height = expanded ? expandedHeight : collapsedHeight;
            setLayoutParams(layoutParams);
        }

        // For example, a progress of 0.5 gives a bitmap alpha of 127, and alphaToColor(0.5) gives
        // the text color #7fffffff.
        paint.setAlpha((int) (0xFF * animProgress));
        setTextColor(alphaToColor(1 - animProgress));
        super.onDraw(canvas);
        if (cardBitmap != null && !cardBitmap.isRecycled()) {
            // x uses integer division to centre the bitmap within cardWidth. y puts its top edge
            // bitmapMargin above the collapsed band at the bottom. When fully collapsed that is
            // above the view, but the paint alpha is 0 then.
            canvas.drawBitmap(cardBitmap, (cardWidth - bitmapWidth) / 2, getHeight() - collapsedHeight - bitmapMargin, paint);
        }
    }

    /**
     * Builds an "#AARRGGBB" string with white RGB, after clamping alpha to the range 0 to 1. For
     * example, 0.02 gives value 5, hex "5" is padded to "05", and the result is "#05ffffff".
     */
    private int alphaToColor(float alpha) {
        String white = "#ffffff";
        alpha = alpha > 1 ? 1 : alpha;
        alpha = alpha < 0 ? 0 : alpha;

        int value = (int) (0xff * alpha);
        String hex = Integer.toHexString(value);
        if(hex.length() == 1){
            hex = "0" + hex;
        }
        hex = "#" + hex + white.substring(1);

        return Color.parseColor(hex);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, cardBitmap is null, so the view draws no thumbnail until setCardBitmap is
        // called again.
        recycleBitmap();
    }

    public void recycleBitmap() {
        // Setting the field to null makes onDraw skip drawing rather than touch a recycled bitmap.
        if (cardBitmap != null) {
            cardBitmap.recycle();
            cardBitmap = null;
        }
    }

    public interface ChoseTextViewListener {
        void onCardClicked();

        void onAnimationFinished(boolean newStatus);

        void onAnimationStarted(boolean newStatus);
    }
}
