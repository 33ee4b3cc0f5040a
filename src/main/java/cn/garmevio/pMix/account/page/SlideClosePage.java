/*
 * Gives a page a swipe-from-the-left-edge close gesture. A drag marks the gesture as sliding when
 * it starts in the leftmost tenth of the width and moves at least the system touch slop, more
 * sideways than vertically; lifting the finger then calls the subclass's onSlideClosed.
 * onInterceptTouchEvent spots the gesture while children receive touches and, by returning true,
 * routes the rest to onTouchEvent, which applies the same test when no child took the touch.
 * downX, downY and sliding are shared by both methods and reset on up or cancel.
 */
package cn.garmevio.pMix.account.page;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

public abstract class SlideClosePage extends IPage {

    /**
     * When false, both touch methods defer to the parent's handling and no slide is ever detected.
     */
    private boolean slideEnabled = true;

    // 准备关闭当前页面
    protected boolean readyToClose;

    protected boolean sliding;
    protected int downX, downY;

    protected int touchSlop;

    public SlideClosePage(Context context, BaseSite site) {
        super(context, site);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                downX = downY = 0;
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float diffX = moveX - downX;
                float diffY = moveY - downY;
                // 从左侧边缘开始的横向滑动才视为关闭手势
                if (downX <  getWidth()/10 && Math.abs(diffX) >= touchSlop && Math.abs(diffX) > Math.abs(diffY)) {
                    sliding = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // 子View拦截事件 需要重置状态
                downX = downY = 0;
                sliding = false;
                break;
        }
        return sliding || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A down in the edge zone is claimed even when nothing else consumes it, because
                // otherwise this view would receive no later moves or up.
                return super.onTouchEvent(event) || downX < getWidth() / 10;
            case MotionEvent.ACTION_MOVE:
                float touchDiffX = event.getX() - downX;
                float touchDiffY = event.getY() - downY;
                if (downX < getWidth() / 10 && Math.abs(touchDiffX) >= touchSlop && Math.abs(touchDiffX) > Math.abs(touchDiffY)) {
                    sliding = true;
                }
                // 消费掉所有事件
                return true;
            case MotionEvent.ACTION_UP:
                downX = downY = 0;
                // Closing happens on finger up, and only if the gesture has already been marked
                // as a slide.
                if (sliding) {
                    sliding = false;
                    onSlideClosed();
                    return true;
                }
                sliding = false;
                break;
        }
        return sliding || super.onTouchEvent(event);
    }

    protected abstract void onSlideClosed();

    protected void markReadyToClose() {
        readyToClose = true;
    }

    public void setIsSlideEnable(boolean isSlideEnable) {
        slideEnabled = isSlideEnable;
    }

    @Override
    public void onShow() { }

    @Override
    public void onData(HashMap<String, Object> params) { }
}
