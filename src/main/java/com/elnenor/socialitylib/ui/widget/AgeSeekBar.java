/*
 * Lets the user pick an age range with two draggable handles over a track, turning each handle's
 * pixel margin into whole years through a fixed per-year pixel width. Dragging a handle changes
 * its margin in the shared touch listener and clamps it so the handles stay apart. It also updates
 * that handle's age label and the top line drawn between the handles, then reports both ages to
 * the listener when the finger lifts. setAgeRange moves both handles with a short animation. The
 * margin fields, the selected ages and the shared layoutParams are read and written by the touch
 * code, the animators and the line helpers alike.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

public class AgeSeekBar extends RelativeLayout {

    Context context;
    //最大年龄
    int maxAge = 51;
    //最小年龄
    int minAge = 16;
    //选择的最小年龄
    int selectedMinAge = 18;
    //选择的最大年龄
    int selectedMaxAge = 42;
    //滑动条的最小边距
    int minMargin = 0;
    //滑动条距左边和右边的距离
    int leftMargin = minMargin, rightMargin = minMargin;

    /**
     * Scratch reference reused by every method that edits a child's params; it holds whichever
     * view's params were fetched last, so each change re-reads it from the target view first.
     */
    RelativeLayout.LayoutParams layoutParams;
    LinearLayout leftMoveView;
    LinearLayout rightMoveView;
    ImageView topLine;
    TextView maxAgeView;
    TextView minAgeView;

    int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Finger x recorded at ACTION_DOWN for each handle, in that handle's own coordinates.
     */
    float leftTouchX, rightTouchX;

    //最小单位的像素数
    int unitWidth = 0;

    /**
     * Called only on ACTION_UP; while null, releases go unreported.
     */
    OnFinishMoveTagListener moveListener;

    /**
     * rightAge is 0 when the right handle sits at or beyond maxAge, which the labels show as an
     * open top such as 50+.
     */
    public interface OnFinishMoveTagListener {
        void onFinishMove(int leftAge, int rightAge);
    }

    public AgeSeekBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AgeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AgeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setOnFinishMoveTagListener(OnFinishMoveTagListener listener) {
        this.moveListener = listener;
    }

    private void initViews() {
        // Inflated without a parent, so the root's own layout params are dropped and it is added
        // below at full size instead.
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.age_seekbar, null);
        layoutParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
        addView(contentView, layoutParams);

        leftMoveView = (LinearLayout) contentView.findViewById(R.id.leftMoveView);
        leftMoveView.setOnTouchListener(touchListener);
        rightMoveView = (LinearLayout) contentView.findViewById(R.id.rightMoveView);
        rightMoveView.setOnTouchListener(touchListener);
        topLine = (ImageView) contentView.findViewById(R.id.topLine);

        maxAgeView = (TextView) contentView.findViewById(R.id.tvMaxAge);
        minAgeView = (TextView) contentView.findViewById(R.id.tvMinAge);



        // Pixels per year: the screen width less two 40-unit paddings and 1.7 times an 80-unit
        // handle, split over the 35 years from minAge to maxAge. If scalePixel returned its
        // argument on a 1080 px screen, (1080 - 80 - 136) / 35 truncates to 24. It depends on the
        // screen width, not on this view's measured width.
        unitWidth = (int) (((ViewUtils.screenWidth - ViewUtils.scalePixel(40) * 2) - ViewUtils.scalePixel(80) * 1.7) / (maxAge - minAge));

        // Starts at the full 16 to 51 range, overriding the 18 and 42 field values, so the labels
        // read 16 and 50+.
        setAgeRange(minAge, maxAge);
    }

    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // One listener serves both handles; the view argument picks which margin, age and
            // label to change.
            if (view == leftMoveView) {
                float currentX;

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        leftTouchX = motionEvent.getX();
                        // Stops scrolling parents from taking the gesture away mid-drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // fall through: a zero offset still clamps the margin and refreshes the age text
                    case MotionEvent.ACTION_MOVE:
                        currentX = motionEvent.getX();

                        // getX is relative to the handle, and the handle itself shifts with its
                        // margin, so this offset from the down point acts as the step since the
                        // handle last moved, not as a total drag distance.
                        float moveOffset = currentX - leftTouchX;

                        layoutParams = (RelativeLayout.LayoutParams) leftMoveView.getLayoutParams();

                        // Compound assignment truncates the float sum back to an int margin.
                        leftMargin += moveOffset;

                        if (leftMargin <= minMargin) {
                            leftMargin = minMargin;
                        }
                        // Upper bound keeps the left handle 1.7 handle widths plus 3 px short of
                        // the right handle. Example: width 700, rightMargin 100, handle 80 wide
                        // gives 700 - 100 - 136 - 3 = 461.
                        if (leftMargin > ((getWidth() - rightMargin) - leftMoveView.getWidth() * (1.7) - 3)) {
                            leftMargin = (int) ((getWidth() - rightMargin) - leftMoveView.getWidth() * (1.7) - 3);
                        }

                        layoutParams.leftMargin = leftMargin;
                        leftMoveView.setLayoutParams(layoutParams);

                        // Integer division floors to whole years: unitWidth 24 and leftMargin 100
                        // give 16 + 4 = 20. A result reaching maxAge is pulled back to maxAge - 1,
                        // that is 50.
                        selectedMinAge = minAge + leftMargin / unitWidth;
                        if (selectedMinAge >= maxAge) {
                            selectedMinAge = maxAge - 1;
                        }

                        minAgeView.setText(selectedMinAge + "");

                        setLineLeftWid(leftMargin);

                        break;

                    case MotionEvent.ACTION_UP:
                        // Both ages are reported on release; a right age at or above maxAge is
                        // sent as 0.
                        if (moveListener != null)
                        moveListener.onFinishMove(selectedMinAge, (selectedMaxAge < maxAge) ? selectedMaxAge : 0);
                        break;
                }
                invalidate();
            } else if (view == rightMoveView) {
                float currentX;

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rightTouchX = motionEvent.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // fall through: a zero offset still clamps the margin and refreshes the age text
                    case MotionEvent.ACTION_MOVE:
                        currentX = motionEvent.getX();

                        float moveOffset = currentX - rightTouchX;

                        layoutParams = (RelativeLayout.LayoutParams) rightMoveView.getLayoutParams();

                        // Negated because dragging right shrinks the distance to the right edge.
                        rightMargin += -moveOffset;

                        if (rightMargin <= minMargin) {
                            rightMargin = minMargin;
                        }
                        // Mirror of the left bound, measured from the left handle's margin.
                        if (rightMargin > ((getWidth() - leftMargin) - rightMoveView.getWidth() * (1.7) - 3)) {
                            rightMargin = (int) ((getWidth() - leftMargin) - rightMoveView.getWidth() * (1.7) - 3);
                        }


                        layoutParams.rightMargin = rightMargin;
                        rightMoveView.setLayoutParams(layoutParams);

                        // Counts down from maxAge: rightMargin 0 gives 51, labelled 50+, and
                        // rightMargin 120 with unitWidth 24 gives 46.
                        selectedMaxAge = maxAge - rightMargin / unitWidth;

                        if (selectedMaxAge >= maxAge) {
                            maxAgeView.setText((selectedMaxAge - 1) + "+");
                        } else if (selectedMaxAge < selectedMinAge) {
                            selectedMaxAge = selectedMinAge;
                            maxAgeView.setText(selectedMaxAge + "");
                        } else {
                            maxAgeView.setText(selectedMaxAge + "");
                        }

                        setLineRightWid(rightMargin);

                        break;

                    case MotionEvent.ACTION_UP:
                        if (moveListener != null)
                            moveListener.onFinishMove(selectedMinAge, (selectedMaxAge < maxAge) ? selectedMaxAge : 0);
                        break;
                }
                invalidate();
            }

            // Returning true claims the whole gesture, so the handle keeps receiving MOVE and UP
            // events.
            return true;
        }
    };

    /**
     * The line starts 30 scaled units inside the left handle's margin; the right helper mirrors
     * this on the other edge.
     */
    private void setLineLeftWid(float wid) {
        layoutParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        layoutParams.leftMargin = (int) wid + ViewUtils.scalePixel(30);
        topLine.setLayoutParams(layoutParams);
    }
    
    private void setLineRightWid(float wid) {
        layoutParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        layoutParams.rightMargin = (int) wid + ViewUtils.scalePixel(30);
        topLine.setLayoutParams(layoutParams);
    }

    /**
     * A maxAge of 0 means no upper limit and becomes 51; a minAge below 16 is raised to 16; a
     * maxAge below the min is replaced by 51. Example: (20, 0) selects 20 and 51, labelled 20 and
     * 50+.
     */
    public void setAgeRange(@IntRange(from = 16, to = 51) int minAge, @IntRange(from = 16, to = 51) int maxAge) {

        if (maxAge == 0) maxAge = this.maxAge;

        if (minAge < this.minAge) minAge = this.minAge;
        this.selectedMinAge = minAge;

        if (maxAge < minAge) maxAge = this.maxAge;

        this.selectedMaxAge = maxAge;

        animateToAges(this.selectedMinAge, this.selectedMaxAge);
    }

    /**
     * Labels change at once while both handles glide linearly for 300 ms from their current
     * margins to the margins for the new ages.
     */
    private void animateToAges(final int minAge, final int maxAge) {
        minAgeView.setText(minAge + "");
        // The top age, or 0, is shown as one less with a plus sign, so 51 reads 50+.
        if (maxAge >= this.maxAge || maxAge == 0) {
            maxAgeView.setText((maxAge - 1) + "+");
        } else {
            maxAgeView.setText(maxAge + "");
        }

        // Target margin is the year offset times unitWidth: minAge 20 with unitWidth 24 gives 96
        // px.
        ValueAnimator leftAnimator = ValueAnimator.ofFloat(leftMargin, (minAge - this.minAge) * unitWidth);
        leftAnimator.setDuration(300);
        leftAnimator.setInterpolator(new LinearInterpolator());
        leftAnimator.start();
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // This local shadows the field; each frame moves only the handle view and the
                // line.
                float leftMargin = (float) animation.getAnimatedValue();

                layoutParams = (RelativeLayout.LayoutParams) leftMoveView.getLayoutParams();
                layoutParams.leftMargin = (int) leftMargin;
                leftMoveView.setLayoutParams(layoutParams);

                setLineLeftWid(leftMargin);

            }
        });

        leftAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The field is stored only when the animation ends, so a drag started
                // mid-animation continues from the old margin.
                AgeSeekBar.this.leftMargin = (minAge - AgeSeekBar.this.minAge) * unitWidth;
            }
        });

        // From the right edge: maxAge 42 with unitWidth 24 gives 9 * 24 = 216 px.
        ValueAnimator rightAnimator = ValueAnimator.ofFloat(rightMargin, (this.maxAge - maxAge) * unitWidth);
        rightAnimator.setDuration(300);
        rightAnimator.setInterpolator(new LinearInterpolator());
        rightAnimator.start();
        rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float rightMargin = (float) animation.getAnimatedValue();

                layoutParams = (RelativeLayout.LayoutParams) rightMoveView.getLayoutParams();
                layoutParams.rightMargin = (int) rightMargin;
                rightMoveView.setLayoutParams(layoutParams);

                setLineRightWid(rightMargin);

            }
        });
        rightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                AgeSeekBar.this.rightMargin = (AgeSeekBar.this.maxAge - maxAge) * unitWidth;
            }
        });
    }
}
