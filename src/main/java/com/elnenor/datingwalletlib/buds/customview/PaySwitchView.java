/*
 * An on/off switch made of two ImageViews stacked in this layout, a background and a thumb, both
 * sized to wrap their content. It starts in the on state, and each click flips between switchOpen
 * and switchClosed, which swap both images, store the state and tell the listener. The first
 * switchOpen runs in the constructor before a listener can be set, so it is not reported.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.interfaces.dating_buds.ISwitchViewStateChangeListener;
import com.elnenor.datingwalletlib.frame.WalletBg;

/**
 * buds支付页面的自动续费switch view
 */
public class PaySwitchView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept in step with the shown images by switchOpen and switchClosed; onClick reads it to
     * decide the next state.
     */
    private int mNewState = STATE_OPEN; // 新状态
    public static final int STATE_OPEN = 1; // 开着
    public static final int STATE_CLOSED = 2; // 关闭

    private ISwitchViewStateChangeListener mStateChangeListener;

    private ImageView ivSwitchBg; // switch背后的背景图片
    private ImageView ivSwitchThumb; // switch滑块图片
    /**
     * One LayoutParams object is handed to both children, so both use wrap-content width and
     * height.
     */
    private ViewGroup.LayoutParams wrapContentBothParams;

    public PaySwitchView(Context context) {
        this(context, null);
    }

    public PaySwitchView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the full constructor.
        this(context, attrs, -1);
    }

    public PaySwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wrapContentBothParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        ivSwitchBg = new ImageView(context);
        ivSwitchThumb = new ImageView(context);

        addView(ivSwitchBg, wrapContentBothParams);
        // Added after the background, so the thumb is drawn on top of it.
        addView(ivSwitchThumb, wrapContentBothParams);

        // 默认设置为开着的状态
        switchOpen();

        setOnClickListener(this);
    }

    /**
     * 将switch设置为开着的状态
     */
    public void switchOpen() {
        // The on-state background comes from WalletBg styling, while the off state uses a fixed
        // drawable.
        WalletBg.setPaySwitchImage(ivSwitchBg);
        ivSwitchThumb.setImageResource(R.drawable.dwl_btn_switch_on_02);
        mNewState = STATE_OPEN;
        if (mStateChangeListener != null) {
            mStateChangeListener.onSwitchViewStateChange(STATE_OPEN);
        }
    }

    /**
     * 将switch设置为关闭的状态
     */
    public void switchClosed() {
        ivSwitchBg.setImageResource(R.drawable.dwl_btn_switch_off_01);
        ivSwitchThumb.setImageResource(R.drawable.dwl_btn_switch_off_02);
        mNewState = STATE_CLOSED;
        if (mStateChangeListener != null) {
            mStateChangeListener.onSwitchViewStateChange(STATE_CLOSED);
        }
    }

    /**
     * switch状态改变监听
     * @param stateChangeListener
     */
    public void setISwitchViewStateChangeListener(ISwitchViewStateChangeListener stateChangeListener) {
        mStateChangeListener = stateChangeListener;
    }


    @Override
    public void onClick(View v) {
        // Each click flips the state and fires the listener once through switchOpen or
        // switchClosed.
        if (mNewState == STATE_OPEN) {
            mNewState = STATE_CLOSED;
            switchClosed();
        } else if (mNewState == STATE_CLOSED) {
            mNewState = STATE_OPEN;
            switchOpen();
        }
    }

}
