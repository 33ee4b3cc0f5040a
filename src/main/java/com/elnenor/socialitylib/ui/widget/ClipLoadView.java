/*
 * Shows a translucent dark overlay with an inflated progress card centred in it, and swallows
 * every touch that reaches it so the content beneath cannot be used; callers push progress through
 * setProgress.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

public class ClipLoadView extends RelativeLayout {
    Context context;
    LayoutInflater inflater;
    CircleProgressbar progressBar;
    RelativeLayout.LayoutParams layoutParams;

    public ClipLoadView(Context context) {
        super(context);
        init(context);
    }


    public ClipLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ARGB colour with half alpha, which dims whatever lies behind the overlay.
        setBackgroundColor(0x80000000);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so the card's size comes from the LayoutParams built next
        // rather than from the layout file.
        View view =  inflater.inflate(R.layout.clip_load_content, null);
        layoutParams = new RelativeLayout.LayoutParams(ViewUtils.toPixel(316),ViewUtils.toPixel(200));
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(view,layoutParams);
        progressBar = (CircleProgressbar) view.findViewById(R.id.cp_progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks the ancestors not to intercept the gesture, and returning true keeps every event in
        // this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * 设置进度
     * @param progress
     */
    public void setProgress(int progress){
        progressBar.setProgressWithAnimation(progress);
    }
}
