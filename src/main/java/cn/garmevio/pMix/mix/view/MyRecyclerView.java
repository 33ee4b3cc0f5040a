/*
 * RecyclerView that keeps running totals of its horizontal and vertical scroll offsets from the
 * onScrolled deltas. Callers can then move to an absolute offset, because the move methods scroll
 * by the difference between the target and the stored total.
 */
package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.frame.util.LogUtils;

public class MyRecyclerView extends RecyclerView {
    private int lastScrollX,lastScrollY;
    public MyRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    public void scrollByX(int x){
        scrollBy(x,0);
    }
    public void scrollByY(int y){scrollBy(0,y);}

    public void movePositionX(int position){
        // With lastScrollX 300 and position 500, this scrolls by 200.
        int offsetX = position - lastScrollX;
        scrollBy(offsetX,0);
    }
    public void movePositionY(int position){
        int offsetY = position - lastScrollY;
        Log.d("MyRecyclerView","movePositionY: positionY = " + position + " lastScrollY = " + lastScrollY + " positionY - lastScrollY = " + (position - lastScrollY));
        scrollBy(0,offsetY);
    }

    /**
     * The argument is an absolute target offset, as in movePositionX, but the move is animated.
     */
    public void smoothScrollByX(int distance){
        int offsetX = distance - lastScrollX;
        smoothScrollBy(offsetX,0);
    }

    /**
     * @return 累计的水平滚动距离（不小于0）
     */
    public int getLastScrollX(){
        return lastScrollX;
    }

    public int getLastScrollY(){
        return lastScrollY;
    }

    /**
     * Called once from each constructor, so exactly one listener updates the totals.
     */
    private void initScrollListener(){
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollY += dy;
                // Each total is clamped at zero after adding the delta, so overscroll reports
                // never push it negative.
                if(lastScrollY < 0)lastScrollY = 0;
                lastScrollX += dx;
                if(lastScrollX < 0)lastScrollX = 0;
                LogUtils.debug("MyRecyclerView","onScrolled: dy = " + dy + " lastScrollY = " + lastScrollY);
            }
        });
    }
}
