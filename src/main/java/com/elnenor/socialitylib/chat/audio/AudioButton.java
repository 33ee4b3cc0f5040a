/*
 * Turns a plain Button into a hold-to-record control. A long press sets recording, shows the
 * AudioRecordIndicator and fires onRecordStart; touch moves then switch between a slide-up hint
 * and a release-to-cancel state. ACTION_UP or ACTION_CANCEL reports end or cancel to the
 * OnEventListener. A normal end leaves the indicator shown and recording true, so finishRecord
 * must be called afterwards to dismiss the indicator and reset the button; release frees the
 * indicator.
 */
package com.elnenor.socialitylib.chat.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.elnenor.socialitylib.R;

/**
 * 录音按钮，上滑取消，松开发送
 */
public class AudioButton extends Button {
    private AudioRecordIndicator recorder;
    /**
     * Starts equal to STATE_IDLE, so the first ACTION_DOWN changes nothing, since setRecordState
     * ignores a state it already holds.
     */
    private int recordState = STATE_IDLE;//录音状态
    private OnEventListener eventListener;
    /**
     * Only the long-click callback sets this. A quick tap never does, so its ACTION_UP takes the
     * reset path.
     */
    private boolean recording = false;
    private static final int STATE_IDLE = 1;
    private static final int STATE_CANCEL_HINT = 2;
    private static final int STATE_RELEASE_CANCEL = 3;
    /**
     * Vertical slack in pixels around the button; see isTouchOutside.
     */
    private static final int CANCEL_DISTANCE = 50;

    public AudioButton(Context context) {
        this(context, null);
    }

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recorder = new AudioRecordIndicator(getContext());
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按开始录音
                recording = true;
                recorder.show();
                if (eventListener != null) {
                    eventListener.onRecordStart();
                }
                // Runs after recording is set true, so this state change also switches the
                // indicator to its recording view.
                setRecordState(STATE_CANCEL_HINT);
                setAlpha(0.5f);
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setRecordState(STATE_IDLE);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves before the long press has fired leave the text untouched.
                if (recording) {
                    if (isTouchOutside(x, y)) { //移出按钮区域则提示取消
                        setRecordState(STATE_RELEASE_CANCEL);
                    } else {
                        setRecordState(STATE_CANCEL_HINT);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap released before the long press only resets the look; nothing is reported
                // to the listener.
                if (!recording) {
                    resetState();
                    return super.onTouchEvent(event);
                }
                // Any state but release-to-cancel counts as a finished recording, and the
                // indicator stays until finishRecord is called.
                if (this.recordState != STATE_RELEASE_CANCEL) {
                    if (eventListener != null) {
                        eventListener.onRecordEnd();
                    }
                } else {
                    finishRecord();
                    if (eventListener != null) {
                        eventListener.onRecordCancel();
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards an active recording the same way as sliding out and
                // releasing.
                if (recording) {
                    finishRecord();
                    if (eventListener != null) {
                        eventListener.onRecordCancel();
                    }
                } else {
                    resetState();
                }
                break;
        }
        // Every action still reaches Button, so pressed state and long-press detection keep
        // working.
        return super.onTouchEvent(event);
    }

    /**
     * 释放录音资源
     */
    public void release() {
        recorder.release();
    }

    /**
     * 完成段录音
     */
    public void finishRecord() {
        recorder.dismiss();
        // resetState also clears recording, so a later tap is not taken for a recording.
        resetState();
    }

    /**
     * 重置录音状态
     */
    private void resetState() {
        recording = false;
        setAlpha(1f);
        setRecordState(STATE_IDLE);
    }

    private boolean isTouchOutside(int x, int y) {
        // There is no horizontal slack, but CANCEL_DISTANCE applies above and below. With width
        // 200 and height 100, x=-1 is outside, y=-40 is inside and y=160 is outside.
        if (x < 0 || x > getWidth()) {
            return true;
        } else if (y < -CANCEL_DISTANCE || y > (getHeight() + CANCEL_DISTANCE)) {
            return true;
        } else {
            return false;
        }
    }

    private void setRecordState(int state) {
        // Skipping an unchanged state stops each move event from resetting the text and indicator.
        if (this.recordState != state) {
            this.recordState = state;
            switch (this.recordState) {
                case STATE_IDLE:
                    setText(R.string.audio_record_click_chat);
                    break;

                case STATE_CANCEL_HINT:
                    setText(R.string.audio_record_above_cancel);
                    if (recording) {
                        recorder.showRecording();
                    }
                    break;

                case STATE_RELEASE_CANCEL:
                    setText(R.string.audio_record_loosent_cancel);
                    recorder.showCancel();
                    break;
            }
        }
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Both setters pass the value straight to the indicator without checking the recording state.
     */
    public void setRecordLevel(int i) {
        recorder.setLevel(i);
    }

    public void setRecordTime(int i) {
        recorder.setTime(i);
    }

    public interface OnEventListener {
        void onRecordStart();

        void onRecordEnd();

        void onRecordCancel();
    }
}
