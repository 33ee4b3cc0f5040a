/*
 * Horizontal scroll view that turns its scroll offset into a 0-to-1 fraction and passes it to an
 * attached ScrollCursor, and can animate itself to a given x offset. setTotleWidth must supply the
 * content width before scrolling; the visible width comes from a dimension resource.
 */
package cn.garmevio.pMix.mix.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.LogUtils;

public class MyHorizontalScrollView extends HorizontalScrollView {
    private int totalWidth;
    private int screenWidth;
    private ScrollCursor cursor;

    public MyHorizontalScrollView(Context context) {
        super(context);
        readScreenWidth(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenWidth(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readScreenWidth(context);
    }

    private void readScreenWidth(Context ctx){
        screenWidth = (int)ctx.getResources().getDimension(R.dimen.xx_1080);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(cursor != null){
            // The fraction is the offset over the scrollable range; with totalWidth 2160 and
            // screenWidth 1080, an offset of 540 gives 0.5.
            float percent = l * 1f/(totalWidth - screenWidth);
            cursor.setPercent(percent);
        }
    }


    public void setCursor(ScrollCursor cursor) {
        this.cursor = cursor;
    }
    public void setTotleWidth(int width) {
        totalWidth = width;
        LogUtils.info("fuck", "titleHeight" + totalWidth);
    }

    public void animateScrollX(int desX){
        // ObjectAnimator drives the scrollX property from its current value to desX over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(this,"scrollX",new int[]{desX});
        animator.setDuration(250);
        animator.start();
    }
}
