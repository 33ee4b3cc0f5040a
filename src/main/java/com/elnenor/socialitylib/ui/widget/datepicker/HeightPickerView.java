/*
 * A bottom-sheet overlay that lets the user pick a body height in centimetres from a single wheel
 * spanning MIN_HEIGHT to MAX_HEIGHT. initViews builds the white panel with a cancel/confirm bar
 * above the wheel, and setSelectedHeight must then be called to give the wheel its adapter,
 * starting index and selection listener. The wheel listener keeps selectedHeight current, the
 * confirm button hands that value to the OnHeightSelectedListener, and every close path, including
 * a tap on the dimmed root, goes through the ViewActionCallBack's onClose so the host decides how
 * to dismiss the view.
 */
package com.elnenor.socialitylib.ui.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.callback.ViewActionHost;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.adapter.NumericWheelAdapter;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.lib.WheelView;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.listener.OnItemSelectedListener;

public class HeightPickerView extends RelativeLayout implements ViewActionHost {
    private Context context;
    TextView cancelButton;
    TextView confirmButton;
    LinearLayout container;
    private FrameLayout pickerContainer;
    ViewActionCallBack viewCallback;

    private OnHeightSelectedListener heightListener;
    private WheelView wheelView;
    /**
     * Inclusive bounds of the wheel. Wheel index i maps to height i + MIN_HEIGHT, so 140 is index
     * 0 and 240 is index 100.
     */
    final int MIN_HEIGHT = 140;
    final int MAX_HEIGHT = 240;
    final int DEFAULT_HEIGHT = 170;
    /**
     * Starts at DEFAULT_HEIGHT, so confirming without scrolling reports 170 even if
     * setSelectedHeight was never called.
     */
    private int selectedHeight = DEFAULT_HEIGHT;

    /**
     * Installed on the root view only. A tap on the area around the white panel therefore closes
     * the picker without notifying heightListener.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != pickerContainer && viewCallback != null) {
                viewCallback.onClose();
            }
        }
    };


    public HeightPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public HeightPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HeightPickerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutParams lp;
        setOnClickListener(clickListener);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(container, lp);
        container.setBackgroundColor(Color.WHITE);
        // A clickable panel consumes its own taps, so touches inside the picker do not fall
        // through to the root's close listener.
        container.setClickable(true);
        RelativeLayout buttonContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams buttonContainerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.social_y(88));
        buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(buttonContainer, buttonContainerLp);
        cancelButton = new TextView(context);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.leftMargin = ViewUtils.social_y(30);
        buttonContainer.addView(cancelButton, lp);
        cancelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        cancelButton.setText("取消");
        cancelButton.setTextColor(0xff898989);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener means that if this view is shown again, confirm reports
                // nothing until setOnHeightSelectedListener is called again.
                heightListener = null;
                if (viewCallback != null) {
                    viewCallback.onClose();
                }
            }});
        confirmButton = new TextView(context);
        lp = new LayoutParams(ViewUtils.social_x(120), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmButton.setPadding(0,0,  ViewUtils.social_x(30),0);
        buttonContainer.addView(confirmButton, lp);
        confirmButton.setText("完成");
        confirmButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        confirmButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the last value written by the wheel listener in setSelectedHeight, or by
                // setSelectedHeight itself.
                if (heightListener != null) {
                    heightListener.onHeightSelected(selectedHeight);
                }
                if (viewCallback != null) {
                    viewCallback.onClose();
                }
            }
        });

        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        pickerContainer = new FrameLayout(context);
        container.addView(pickerContainer, flp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout llview = new LinearLayout(context);
        pickerContainer.addView(llview,params);
        llview.setOrientation(LinearLayout.HORIZONTAL);

        flp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.weight = 1;
        wheelView=new WheelView(context);
        llview.addView(wheelView,flp);
        wheelView.setGravity(Gravity.CENTER);
    }

    /**
     * Out-of-range input is replaced rather than clamped. For example, 250 becomes 170, which is
     * wheel index 30, not 240. Each call also installs a fresh adapter and listener.
     */
    public HeightPickerView setSelectedHeight(int selectedHeight) {
        if (selectedHeight < MIN_HEIGHT || selectedHeight > MAX_HEIGHT) {
            selectedHeight = DEFAULT_HEIGHT;
        }
        this.selectedHeight = selectedHeight;
        wheelView.setAdapter(new NumericWheelAdapter(MIN_HEIGHT, MAX_HEIGHT, "cm"));
        wheelView.setCurrentItem(selectedHeight - MIN_HEIGHT);
        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Converts the wheel index back to centimetres, so index 35 stores 175.
                HeightPickerView.this.selectedHeight = index + MIN_HEIGHT;
            }
        };
        wheelView.setOnItemSelectedListener(listener);
        wheelView.setCustomTextSizeEnable(true);
        wheelView.setTextSize(20);
        return this;
    }

    /**
     * Only affects the existing wheel, so it can be called before or after setSelectedHeight.
     */
    public HeightPickerView setCyclic(boolean cyclic) {
        wheelView.setCyclic(cyclic);
        return this;
    }

    @Override
    public void setOnViewActionCallBack(ViewActionCallBack callback) {
        viewCallback = callback;
    }

    public interface OnHeightSelectedListener {
        void onHeightSelected(int height);
    }

    /**
     * Returns this, so it can be chained with setSelectedHeight and setCyclic.
     */
    public HeightPickerView setOnHeightSelectedListener(OnHeightSelectedListener listener) {
        this.heightListener = listener;
        return this;
    }
}
