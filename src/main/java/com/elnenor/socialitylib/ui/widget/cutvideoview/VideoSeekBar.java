/*
 * Lays out a range selector made of two draggable handles, lines along the top and bottom between
 * them, and gray shades outside them, all positioned through layout margins. leftPosition is the
 * left handle's distance from the left edge and rightPosition is the right handle's distance from
 * the right edge. Both are shared by the touch handler, the margin setters and initRange.
 * initRange sets the starting margins and fixes minPosition, which then bounds both handles. Each
 * drag step reports the moved side through OnMoveTagListener, and each release reports both
 * positions through OnFinishMoveTagListener.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

public class VideoSeekBar extends RelativeLayout {

    Context context;
    RelativeLayout leftMoveView, rightMoveView;
    // 左右灰色区域
    View leftGrayArea,rightGrayArea;
    ImageView topLine, bottomLine, movingBar;

    int matchParent = LayoutParams.MATCH_PARENT;
    int wrapContent = LayoutParams.WRAP_CONTENT;
    /**
     * Scratch params reused by every positioning method; each method re-reads it from the view it
     * is about to change, so no value carries over between them.
     */
    RelativeLayout.LayoutParams layoutParams;

    // 左拉柄距离左边的值，右边也距离右边的值
    int leftPosition, rightPosition;
    // 左边位置的最小值
    int minPosition = 0;

    String tag = "VideoSeekBar1";
    /**
     * Touch x inside the handle, recorded on ACTION_DOWN; each move adds its offset from this
     * value to the position.
     */
    float leftDownX, rightDownX;
    int defaultHeight = 60;
    /**
     * Extra gap in pixels kept between the handles by the drag clamps; set through setThumbWid.
     */
    int thumbWidth = 0;

    OnMoveTagListener moveTagListener;
    OnFinishMoveTagListener finishMoveTagListener;

    public void setOnMoveTagListener(OnMoveTagListener listener) {
        moveTagListener = listener;
    }

    public void setOnFinishMoveTagListener(OnFinishMoveTagListener listener) {
        finishMoveTagListener = listener;
    }

    // 左右拉柄触碰监听
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for every event keeps the handle as the touch target, so it receives
            // the MOVE and UP events that follow a DOWN.
            if (v == leftMoveView) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (finishMoveTagListener != null)
                            finishMoveTagListener.onFinishMoveTag(leftPosition, rightPosition);
                        invalidate();
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        Log.i("ACTION_DOWN", "ACTION_DOWN");
                        // No break here: DOWN falls through to the MOVE code with a zero offset,
                        // so the handle, its line and its shade are laid out at the current
                        // position as soon as it is pressed.
                        leftDownX = event.getX();
                        // 按下时也按当前位置重新布局
                    case MotionEvent.ACTION_MOVE:
                        float mLeft = event.getX() - leftDownX;
                        layoutParams = (LayoutParams) leftMoveView.getLayoutParams();
                        // The compound assignment narrows the float offset back to int, dropping
                        // the fraction on each move.
                        leftPosition += mLeft;
                        if (leftPosition <= minPosition) {
                            leftPosition = minPosition;
                        }
                        // The upper clamp keeps the left handle's right edge away from the right
                        // handle by 20dp, thumbWidth and 5px. Example: width 1000, rightPosition
                        // 100, handle width 40, 20dp = 40px and thumbWidth 200 give a maximum of
                        // 1000-100-40-40-200-5 = 615. It runs after the lower clamp, so when the
                        // maximum is below minPosition the maximum wins.
                        if (leftPosition > getWidth() - rightPosition - v.getWidth()-ViewUtils.toPx(20)-thumbWidth-5) {
                            leftPosition = getWidth() - rightPosition - v.getWidth()-ViewUtils.toPx(20)-thumbWidth-5;
                        }
                        layoutParams.leftMargin = leftPosition;
                        leftMoveView.setLayoutParams(layoutParams);
                        setLineLeftWid(leftPosition);
                        setGrayLeftWid(leftPosition);
                        if (moveTagListener != null) {
                            // Type 0 marks the left handle; the right handle reports type 1.
                            moveTagListener.onMoveTag(leftPosition, 0);
                        }
                        break;
                    default:
                        invalidate();
                        return true;
                }
            } else if (v == rightMoveView) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (finishMoveTagListener != null)
                            finishMoveTagListener.onFinishMoveTag(leftPosition, rightPosition);
                        invalidate();
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        rightDownX = event.getX();
                        // 按下时也按当前位置重新布局
                    case MotionEvent.ACTION_MOVE:
                        float mRight = event.getX() - rightDownX;
                        layoutParams = (LayoutParams) rightMoveView.getLayoutParams();
                        // Subtracted because rightPosition is a right margin: dragging right (a
                        // positive offset) shrinks it, and dragging left grows it.
                        rightPosition -= mRight;
                        if (rightPosition <= minPosition) {
                            rightPosition = minPosition;
                        }
                        // Same gap rule as for the left handle, with the two sides swapped.
                        if (rightPosition > getWidth() - leftPosition - v.getWidth()-ViewUtils.toPx(20)-thumbWidth-5) {
                            rightPosition = getWidth() - leftPosition - v.getWidth()-ViewUtils.toPx(20)-thumbWidth-5;
                        }
                        layoutParams.rightMargin = rightPosition;
                        rightMoveView.setLayoutParams(layoutParams);
                        setLineRightWid(rightPosition);
                        setGrayRightWid(rightPosition);
                        if (moveTagListener != null) {
                            moveTagListener.onMoveTag(rightPosition, 1);
                        }
                        break;
                    default:
                        invalidate();
                        return true;
                }
            }
            // Reached after a MOVE, or a DOWN that fell through, on either handle, and for any
            // view other than the two handles.
            invalidate();
            return true;
        }
    };

    public VideoSeekBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setThumbWid(int wid) {
        thumbWidth = wid;
    }

    private void initViews() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.video_seekbar, null);

        //设置框
        layoutParams = new LayoutParams(matchParent, matchParent);
        addView(view, layoutParams);

        // leftMoveView 左边活动的view
        leftMoveView = (RelativeLayout) view.findViewById(R.id.leftMoveView);
        leftMoveView.setOnTouchListener(touchListener);

        // rightMoveView 右边活动的view
        rightMoveView = (RelativeLayout) view.findViewById(R.id.rightMoveView);
        rightMoveView.setOnTouchListener(touchListener);

        //上边的线
        topLine = (ImageView) view.findViewById(R.id.topLine);
        //下边的线
        bottomLine = (ImageView) view.findViewById(R.id.bottomLine);
        // 左侧阴影
        leftGrayArea=view.findViewById(R.id.leftGrayArea);
        // 右侧阴影
        rightGrayArea=view.findViewById(R.id.rightGrayArea);
        //上下移动滑竿
        movingBar = (ImageView) view.findViewById(R.id.movingBar);
        movingBar.setVisibility(GONE);
    }

    /**
     * The shade covers the margin plus 40dp. The width is written into the existing params without
     * setLayoutParams, so it shows on the next layout pass, which the handle and line updates made
     * just before this call request.
     */
    private void setGrayLeftWid(int wid) {
        layoutParams = (LayoutParams) leftGrayArea.getLayoutParams();
        layoutParams.width=wid+ViewUtils.toPx(40);
    }

    private void setGrayRightWid(int wid) {
        layoutParams = (LayoutParams) rightGrayArea.getLayoutParams();
        layoutParams.width=wid+ViewUtils.toPx(40);
    }

    /**
     * Top and bottom lines start 30dp inside the left handle's margin; setLineRightWid mirrors
     * this with right margins.
     */
    private void setLineLeftWid(float wid) {
        layoutParams = (LayoutParams) topLine.getLayoutParams();
        layoutParams.leftMargin = ViewUtils.toPx(30) + (int)wid;
        topLine.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) bottomLine.getLayoutParams();
        layoutParams.leftMargin = (int)wid + ViewUtils.toPx(30);
        bottomLine.setLayoutParams(layoutParams);
    }

    private void setLineRightWid(float wid) {
        layoutParams = (LayoutParams) topLine.getLayoutParams();
        layoutParams.rightMargin = ViewUtils.toPx(30) + (int) wid;
        topLine.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) bottomLine.getLayoutParams();
        layoutParams.rightMargin = (int)wid + ViewUtils.toPx(30);
        bottomLine.setLayoutParams(layoutParams);
    }

    /**
     * Places both handles symmetrically so the gap between them fits itemWid, then reports the
     * starting range; the finish listener must already be set to receive that report.
     */
    public void initRange(int itemWid) {
        // 初始化位置和边距
        int ll = ViewUtils.screenWidth - ViewUtils.toPx(20) * 2 - ViewUtils.toPx(20) * 2 - itemWid;
        int px = ll / 2;
        if (px <= ViewUtils.toPx(32)) {
            px = ViewUtils.toPx(32);
        }
        rightPosition = px;
        leftPosition = px;
        layoutParams = (LayoutParams) leftMoveView.getLayoutParams();
        // On a first call minPosition is still 0, so these checks only reject negatives; on a
        // later call they use the margin fixed by the previous call.
        if (leftPosition <= minPosition) {
            leftPosition = minPosition;
        }
        layoutParams.leftMargin = leftPosition;
        leftMoveView.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) rightMoveView.getLayoutParams();
        if (rightPosition <= minPosition) {
            rightPosition = minPosition;
        }
        layoutParams.rightMargin = rightPosition;
        rightMoveView.setLayoutParams(layoutParams);

        setLineLeftWid(leftPosition);
        setLineRightWid(rightPosition);
        setGrayLeftWid(leftPosition);
        setGrayRightWid(rightPosition);
        invalidate();
        // Set last, after both margins are applied, so the starting margin becomes the outer limit
        // for later drags.
        minPosition = leftPosition;

        if (finishMoveTagListener != null)
            finishMoveTagListener.onFinishMoveTag(leftPosition, rightPosition);
    }

    public interface OnMoveTagListener {
        /**
         * value is the moved handle's margin in pixels; type is 0 for the left handle and 1 for
         * the right.
         */
        void onMoveTag(int value, int type);
    }

    public interface OnFinishMoveTagListener {
        void onFinishMoveTag(int start, int end);
    }
}
