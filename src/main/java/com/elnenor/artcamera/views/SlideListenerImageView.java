/*
 * Extends ImageView with flags the editor reads and sets: whether the view holds a bitmap, its
 * background or foreground role, whether it is chosen and whether its selector is open. Touch
 * handling follows each gesture from down to up and turns a long enough upward move into onSlide.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A picture slot of the editor (background or foreground): it shows its bitmap, knows whether it
 * is chosen, whether its selector is open and which role it plays, and reports an upward slide.
 */
public class SlideListenerImageView extends ImageView {
    private boolean isBack;
    private boolean isChoose;
    private boolean isOpen;
    /**
     * True until setBitmap gets a non-null bitmap; passing null makes it true again.
     */
    private boolean isNull = true;
    private float downY;
    private OnSlideListener slideListener;

    public SlideListenerImageView(Context context) {
        super(context);
    }

    public SlideListenerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        isNull = bitmap == null;
        setImageBitmap(bitmap);
    }

    public boolean getIsNull() {
        return isNull;
    }

    public boolean getIsBack() {
        return isBack;
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    /** Swaps the slot's role between background and foreground. */
    public void toggleBack() {
        isBack = !isBack;
    }

    public boolean getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
        setSelected(isChoose);
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A slide needs an upward move of more than three touch slops. With a slop of 8
                // px, a down at 300 and an up at 270 give 30 px, which is over the 24 px limit. A
                // slide returns before super sees the up, so no click fires.
                if (downY - event.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3 && slideListener != null) {
                    slideListener.onSlide();
                    return true;
                }
                break;
        }
        // Always true, so the view keeps receiving the gesture through its up event; super still
        // runs for press and click handling.
        return super.onTouchEvent(event) || true;
    }

    public interface OnSlideListener {
        void onSlide();
    }
}
