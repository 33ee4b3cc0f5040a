package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows one state of a page at a time: loading, content, empty, or no network. */
public class PageStatesSwitchLayout extends FrameLayout {
    public PageStatesSwitchLayout(Context context) {
        super(context);
    }

    private void show(View view, ViewGroup.LayoutParams params) {
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, params);
    }

    public void showLoadingView() {
        show(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showContentView(View view, ViewGroup.LayoutParams params) {
        show(view, params);
    }

    public void showEmptyView(View view, ViewGroup.LayoutParams params) {
        show(view, params);
    }

    /** type 1 is a list page, 0 a whole page; both say the network is unavailable. */
    public void showBadNetwork(int type) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(type == 1 ? "网络不给力，下拉重试" : "网络不给力，请稍后再试");
        show(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
