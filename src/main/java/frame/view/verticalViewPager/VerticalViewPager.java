package frame.view.verticalViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that pages with up and down drags. A drag to the right is not paged: it goes to the
 * slide-left listener (the side panel), from ACTION_DOWN through ACTION_UP or ACTION_CANCEL.
 */
public class VerticalViewPager extends ViewPager {

    public interface SlideLeftListener {
        void onSlide(float leftDistance, float maxWidth, int action);
    }

    private SlideLeftListener slideLeftListener;
    private float downX, downY;
    private boolean sliding;
    private final int touchSlop;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = (int) (16 * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setPageTransformer(false, (page, position) -> {
            // Cancels the horizontal move and stacks the pages vertically.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
    }

    public void setSlideLeftListener(SlideLeftListener listener) {
        slideLeftListener = listener;
    }

    /** Swaps the axes so that the platform pager follows vertical drags. */
    private MotionEvent swapAxes(MotionEvent ev) {
        float width = getWidth(), height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    /** True once a drag has gone right farther than down or up; the drag then opens the panel. */
    private boolean trackSlide(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = Math.abs(ev.getY() - downY);
                if (!sliding && slideLeftListener != null && dx > touchSlop && dx > dy) {
                    sliding = true;
                    slideLeftListener.onSlide(0, getWidth(), MotionEvent.ACTION_DOWN);
                }
                break;
        }
        return sliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (trackSlide(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(swapAxes(MotionEvent.obtain(ev)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackSlide(ev)) {
            int action = ev.getActionMasked();
            float distance = Math.max(0, ev.getX() - downX);
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                slideLeftListener.onSlide(distance, getWidth(), action);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                sliding = false;
            }
            return true;
        }
        return super.onTouchEvent(swapAxes(MotionEvent.obtain(ev)));
    }
}
