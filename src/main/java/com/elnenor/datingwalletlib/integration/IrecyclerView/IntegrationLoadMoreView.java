package com.elnenor.datingwalletlib.integration.IrecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The footer row of a points list: loading, error, the end, or hidden. */
public class IntegrationLoadMoreView extends FrameLayout {
    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private final TextView text;
    private Status status = Status.GONE;

    public IntegrationLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xff999999);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        text.setVisibility(status == Status.GONE ? GONE : VISIBLE);
        text.setText(status == Status.LOADING ? "加载中…" : status == Status.ERROR ? "加载失败" : status == Status.THE_END ? "没有更多了" : "");
    }

    /** More can be asked for unless a load is running or the end was reached. */
    public boolean canLoadMore() {
        return status == Status.GONE || status == Status.ERROR;
    }
}
