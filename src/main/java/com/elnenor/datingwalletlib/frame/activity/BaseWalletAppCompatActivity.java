/*
 * Adds edge-swipe detection to the base activity. dispatchTouchEvent passes every touch to a
 * GestureDetector built in onCreate, and that detector's MyGestureDetector judges each fling. The
 * result goes to the listener held statically by WalletHallCallBack, which decides whether to
 * close the page. The activity's own OnGestureListener methods return false or do nothing.
 */
package com.elnenor.datingwalletlib.frame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

/**
 * 钱包 Base类
 * 提供一些;共用的方法,主要是侧滑关于
 */
public class BaseWalletAppCompatActivity extends BaseAppCompatActivity implements GestureDetector.OnGestureListener {
    private GestureDetector mGestureDetector;
    private MyGestureDetector myGestureDetector;

    private GestureDetector gestureDetector = new GestureDetector(this);
    private int MINLENGTH = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a third of the display width, for example 360 on a screen 1080 pixels wide; here
        // it is only logged.
        MINLENGTH = getWindowManager().getDefaultDisplay().getWidth() / 3;
        Logger.i("MINLENGTH", "  length   :" + MINLENGTH);

        myGestureDetector = new MyGestureDetector();
        mGestureDetector = new GestureDetector(this, myGestureDetector);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 用于手势监听的类
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 获得横纵坐标的位移
            float x1 = e1.getX();
            float x2 = e2.getX();
            float y1 = e1.getY();
            float y2 = e2.getY();
            float x = x2 - x1;
            float y = Math.abs(y2 - y1);
            Logger.d("----onFling----:" + x + "  :   " + y);
            //横向的距离变化大则为左右滑动


            WalletHallCallBack.getInstance();
            WalletHallCallBack.OnPageExitTouchListener exitTouchListener = WalletHallCallBack.onPageExitTouchListener;
            //当滑动距离满足条件时，关闭页面，实现右滑返回上一个页面
            if (x1 < x2 && x > 100 && y < 100 && x1 <= 50) {
                if (exitTouchListener != null) {
                    exitTouchListener.onPageExitTouch(true);
                }
            } else {
                if (exitTouchListener != null) {
                    exitTouchListener.onPageExitTouch(false);
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector before normal dispatch lets it see every touch, even touches a
        // child view consumes. Its return value is ignored, so gesture detection never blocks
        // dispatch.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
