/*
 * Draws a gray disc with a pie wedge in the attribute color that grows clockwise from twelve
 * o'clock, and calls OnTimeOutListener once the wedge has swept a full turn. A Handler that uses
 * this view as its callback re-posts message 1000 every 10 ms. Each delivery bumps tickCount,
 * recomputes swipAngle from it and invalidates so onDraw repaints. restart zeroes the count before
 * posting, startTimer resumes from the current count, and stopTimer drops the pending message so
 * the loop ends.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elnenor.artcamera.R;

public class TimeCircleView extends View implements  Handler.Callback {
    private static final String TAG =TimeCircleView.class.getSimpleName() ;
    private float swipAngle = 0f;
    private int color = Color.GRAY;
    /**
     * Created in the constructor with this view as its callback, so ticks are handled on the
     * looper of the thread that builds the view.
     */
    private Handler handler ;
    /**
     * width and height are the raw measure-spec sizes saved in onMeasure for onDraw; tickCount
     * counts ticks, and only restart resets it.
     */
    private int width,height,tickCount;


    public TimeCircleView(Context context) {
        this(context,null);
    }

    public TimeCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private Paint arcPaint,circlePaint;
    private float totalTime ;


    public interface OnTimeOutListener {
        void onTimeUp(boolean isTimeUp);
    }
    private OnTimeOutListener timeOutListener;
    public void setTimeOut(OnTimeOutListener timeOutListener){
        this.timeOutListener = timeOutListener;
    }
    public TimeCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(this);
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.TimeCircleView);

        // The defaults are white and 5000.
        color = array.getColor(R.styleable.TimeCircleView_tcv_circleColor,Color.WHITE);
        // handleMessage divides by totalTime, so the wedge closes after about totalTime / 17
        // ticks.
        totalTime = array.getFloat(R.styleable.TimeCircleView_tcv_totalTime,5000);
        array.recycle();
        arcPaint = new Paint();
        arcPaint.setColor(color);
        arcPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.GRAY);



    }

    /**
     * The next tick recomputes swipAngle from tickCount, so a value set here lasts only while the
     * timer is stopped; postInvalidate allows the call from a non-UI thread.
     */
    public void setSwipAngle(float swipAngle) {
        this.swipAngle = swipAngle;
        postInvalidate();
    }
    /**
     * Takes effect on the next tick without resetting tickCount, so the wedge jumps to the angle
     * the new time gives for the ticks already counted.
     */
    public void setTotalTime(float totalTime){
        this.totalTime = totalTime;
        Log.i(TAG, "setTotalTime: "+totalTime);
    }

    public void restart(){
        tickCount = 0;
        // Nothing is invalidated here; the old wedge stays on screen until the first tick, 10 ms
        // later, redraws it.
        swipAngle = 0;

        // Removing any queued tick first keeps a single tick chain running, so repeated calls do
        // not speed up the sweep.
        if (handler.hasMessages(1000)) handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000,10);
    }

    public void startTimer() {
        if (handler.hasMessages(1000)) handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000,10);
    }
    public void stopTimer(){
        if (handler.hasMessages(1000)) handler.removeMessages(1000);  
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked example: a 200 by 300 view gives radius 100 centered at (100,150), so the arc
        // bounds are (0,50)-(200,250).
        int radius = Math.min(width/2,height/2);
        // Canvas angles start at three o'clock and grow clockwise, so 270 puts the wedge's start
        // at the top.
        int startAngle =270;


        int centerX = width/2;
        int centerY = height/2;
        RectF rectF = new RectF(centerX-radius,centerY - radius,centerX+radius,centerY+radius);

        // Drawn first so the wedge paints over it; its radius is one pixel less than the arc's.
        canvas.drawCircle(centerX,centerY,radius - 1,circlePaint);

        // useCenter true closes the arc through the center, giving a filled pie slice.
        canvas.drawArc(rectF,startAngle,swipAngle,true,arcPaint);

    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1000:

                if (swipAngle < 360){
                    tickCount ++;
                    // The int product tickCount*17 is divided by the float totalTime. With
                    // totalTime 5000, tick 294 gives 4998/5000*360 = 359.86 degrees, so another
                    // tick runs; tick 295 gives 361.08 degrees.
                    swipAngle = tickCount*17/totalTime * 360;
                    // A tick is still posted after the angle passes 360; that delivery takes the
                    // else branch, which calls the listener and posts nothing, ending the loop.
                    handler.sendEmptyMessageDelayed(1000,10);
                    invalidate();
                    Log.i(TAG, "handleMessage: "+tickCount+"\t swipAngle"+swipAngle);
                }else{
                    Log.i(TAG, "handleMessage: "+"  时间到");
                    timeOutListener.onTimeUp(true);

                }
                break;
        }
        // Returning true marks every message as handled.
        return true;
    }
}
