/*
 * Horizontal row with a warning icon followed by a small grey error text, built in code and
 * started INVISIBLE so it keeps its space in the layout before being shown. Callers reach the two
 * children through the getters.
 */
package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

import frame.util.ScreenScaleUtils;

public class ErrorTipView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;

    public ErrorTipView(Context context) {
        this(context, null);
    }

    public ErrorTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Uses a fixed resource id, so every instance carries the same id.
        setId(R.id.ll_error_area);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setVisibility(View.INVISIBLE);

        int wrapContent = LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.ic_login_warming);
        // Margins are given in 1080-based units and converted by ScreenScaleUtils.scaleFrom1080
        // before use.
        layoutParams.leftMargin = ScreenScaleUtils.scaleFrom1080(14);
        layoutParams.rightMargin = ScreenScaleUtils.scaleFrom1080(18);
        addView(iconView, layoutParams);

        textView = new TextView(getContext());
        textView.setText(R.string.inputErrorRetryAgain);
        // Size is in dip units, so it ignores the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(Color.parseColor("#bfbfbf"));
        // Fresh params for the text, because the icon's instance carries its left and right
        // margins.
        layoutParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        addView(textView, layoutParams);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getmIvError() {
        return iconView;
    }
}
