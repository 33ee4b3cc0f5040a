/*
 * Draws a two-slot switch: a padded container with a sliding highlight, two side-by-side labels,
 * and an unread dot at each bottom corner. Label texts, sizes, padding and colors come from the
 * msv_ attributes, with the class constants as fallbacks. A label tap is only reported to an
 * EngagementSelectListener and does not change the view. The caller moves the highlight with
 * setBackgroundOffset, recolors the labels with setFontSelectedColor, and switches the dots with
 * setUnreadRoundDotVisible or showLeftUnreadDot.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;

// 滑动选择控件
public class EngagementSelectView extends RelativeLayout {

    /**
     * These fallbacks are used as raw pixel values, because getDimension returns its default
     * unchanged when an attribute is absent.
     */
    private static final float DEFAULT_CHILD_WIDTH = 70f;
    private static final float DEFAULT_CHILD_HEIGHT = 30f;
    private static final float DEFAULT_PADDING = 6f;
    private static final float DEFAULT_DOT_SIZE = 12f;
    private static final int DEFAULT_SELECTED_COLOR = 0xff0000ff;
    private static final int DEFAULT_UNSELECTED_COLOR = 0xffffffff;

    private int childWidth;
    private int childHeight;
    private int padding;
    private int dotSize;
    private int selectedColor;
    private int unselectedColor;
    private String waidStr;
    private String alreadyStr;

    private TextView backgroundView;
    private TextView waidText;
    private TextView alreadyText;
    private TextView leftDot;
    private TextView rightDot;
    private EngagementSelectListener selectListener;

    public EngagementSelectView( Context context ) {
        // Both shorter constructors delegate to the three-argument one, so attributes are read and
        // initChildViews runs on every path.
        this( context, null );
    }

    public EngagementSelectView( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public EngagementSelectView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.EngagementSelectView, 0, 0 );
        childWidth = (int) typedArray.getDimension( R.styleable.EngagementSelectView_msv_childWidth, DEFAULT_CHILD_WIDTH );
        childHeight = (int) typedArray.getDimension( R.styleable.EngagementSelectView_msv_childHeight, DEFAULT_CHILD_HEIGHT );
        padding = (int) typedArray.getDimension( R.styleable.EngagementSelectView_msv_paddingJamp, DEFAULT_PADDING );
        dotSize = (int) typedArray.getDimension( R.styleable.EngagementSelectView_msv_unreadRoundDotWH, DEFAULT_DOT_SIZE );
        selectedColor = typedArray.getColor( R.styleable.EngagementSelectView_msv_selectedColor, DEFAULT_SELECTED_COLOR );
        unselectedColor = typedArray.getColor( R.styleable.EngagementSelectView_msv_unselectedColor, DEFAULT_UNSELECTED_COLOR );
        // The strings are null when their attributes are absent, and setText(null) then leaves the
        // labels empty.
        waidStr = typedArray.getString( R.styleable.EngagementSelectView_msv_strWaid );
        alreadyStr = typedArray.getString( R.styleable.EngagementSelectView_msv_strAlready );
        typedArray.recycle();
        initChildViews();
    }

    private void initChildViews() {
        // The container holds both slots plus padding on each side. With the defaults it is 70*2 +
        // 6*2 = 152 pixels wide and 30 + 6*2 = 42 pixels high.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(childWidth * 2 + padding * 2, childHeight + padding * 2);
        RelativeLayout outsideLayout = new RelativeLayout(getContext());
        outsideLayout.setBackgroundResource(R.drawable.chat_audio_button_shape);
        outsideLayout.setPadding(padding, padding, padding, padding);
        addView(outsideLayout, lp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(childWidth, childHeight);
        // Added first so it draws beneath both labels. It starts under the left slot because its
        // left margin is 0.
        backgroundView = new TextView(getContext());
        backgroundView.setBackgroundResource(R.drawable.match_white);
        outsideLayout.addView(backgroundView, lp2);

        lp2 = new RelativeLayout.LayoutParams(childWidth, childHeight);
        waidText = new TextView(getContext());
        waidText.setGravity(Gravity.CENTER);
        waidText.setText(waidStr);
        waidText.setTextColor(selectedColor);
        outsideLayout.addView(waidText, lp2);

        lp2 = new RelativeLayout.LayoutParams(childWidth, childHeight);
        alreadyText = new TextView(getContext());
        // A left margin of one slot width places this label in the right half.
        lp2.leftMargin = childWidth;
        alreadyText.setText(alreadyStr);
        alreadyText.setGravity(Gravity.CENTER);
        alreadyText.setTextColor(unselectedColor);
        alreadyText.setSelected(true);
        outsideLayout.addView(alreadyText, lp2);

        // The dots are added last so they draw over the labels. This one sits at the bottom-left
        // of the padded area, and both dots start visible.
        lp2 = new RelativeLayout.LayoutParams(dotSize, dotSize);
        leftDot = new TextView(getContext());
        lp2.addRule(ALIGN_PARENT_BOTTOM);
        leftDot.setBackgroundResource(R.drawable.circle_unread);
        leftDot.setVisibility(VISIBLE);
        outsideLayout.addView(leftDot, lp2);

        lp2 = new RelativeLayout.LayoutParams(dotSize, dotSize);
        rightDot = new TextView(getContext());
        lp2.addRule(ALIGN_PARENT_RIGHT);
        lp2.addRule(ALIGN_PARENT_BOTTOM);
        rightDot.setBackgroundResource(R.drawable.circle_unread);
        rightDot.setVisibility(VISIBLE);
        outsideLayout.addView(rightDot, lp2);

        // A tap only reaches the listener. Nothing here updates colors, dots or the highlight, so
        // the listener must do that for the switch to change.
        waidText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null)
                    selectListener.onWaidClick(v);
            }
        });

        alreadyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null)
                    selectListener.onAlreadyClick(v);
            }
        });
    }

    public void setFontSelectedColor(boolean left) {
        if (left) {
            waidText.setTextColor(selectedColor);
            alreadyText.setTextColor(unselectedColor);
        } else {
            waidText.setTextColor(unselectedColor);
            alreadyText.setTextColor(selectedColor);
        }
    }

    /**
     * Always leaves exactly one dot showing: true shows the left dot, false shows the right one.
     */
    public void setUnreadRoundDotVisible(boolean isLeft) {
        if (isLeft) {
            leftDot.setVisibility(View.VISIBLE);
            rightDot.setVisibility(GONE);
        } else {
            leftDot.setVisibility(GONE);
            rightDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same effect as setUnreadRoundDotVisible(true).
     */
    public void showLeftUnreadDot() {
        leftDot.setVisibility(View.VISIBLE);
        rightDot.setVisibility(GONE);
    }

    /**
     * The offset is measured in slot widths: 0 puts the highlight under the left label and 1 under
     * the right one. Values in between slide it; for example, 0.5 with the default 70-pixel slot
     * gives a left margin of 35. The int cast truncates toward zero.
     */
    public void setBackgroundOffset(float offset) {
        RelativeLayout.LayoutParams lp2 = (LayoutParams) backgroundView.getLayoutParams();
        lp2.leftMargin = (int) (childWidth * offset);
        backgroundView.setLayoutParams(lp2);
    }

    public void setMatchOnclickListener(EngagementSelectListener listener) {
        this.selectListener = listener;
    }

    public interface EngagementSelectListener {
        void onWaidClick(View view);

        void onAlreadyClick(View view);
    }
}
