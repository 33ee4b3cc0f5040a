/*
 * A relative-layout top bar that builds a single back-arrow ImageView, left-aligned and vertically
 * centred with scaled left padding. setTouchListener forwards a touch listener to that button so
 * the host screen can react to presses.
 */
package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.R;

import frame.util.ScreenScaleUtils;

public class TopBarView extends RelativeLayout {

    private ImageView backButton;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // The bar and its button get fixed ids, so layout rules and lookups elsewhere can refer to
        // them.
        setId(R.id.rl_top_bar);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        backButton = new ImageView(getContext());
        backButton.setId(R.id.iv_back);
        backButton.setPadding(ScreenScaleUtils.scaleFrom1080(30), 0, 0, 0);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(ALIGN_PARENT_LEFT);
        backButton.setImageResource(R.drawable.ic_back);
        addView(backButton, lp);
    }

    /**
     * 设定返回按钮的触摸事件
     */
    public void setTouchListener(View.OnTouchListener listener) {
        // The button is created in the constructor, so the listener is attached whenever the view
        // was built normally.
        if (backButton != null) {
            backButton.setOnTouchListener(listener);
        }
    }
}
