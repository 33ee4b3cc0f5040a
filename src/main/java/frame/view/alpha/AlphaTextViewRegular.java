/*
 * Adds press and disable opacity to a text view built on TextViewRegular. Each constructor runs
 * the superclass constructor, then reads the pressed alpha, disabled alpha and flag from XML.
 * While enabled, touch actions switch the view's own alpha, and setEnabled applies full or
 * disabled alpha.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

import frame.view.pingfang.TextViewRegular;

/**
 * 按下后透明的 TextView
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaTextViewRegular extends TextViewRegular {

    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    /**
     * Taken from index 2 and true by default. When false, setEnabled leaves alpha as it is.
     */
    private boolean alphaEnabled;

    public AlphaTextViewRegular(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);
        pressedAlpha = typedArray.getFloat(1, 0.4f);
        disabledAlpha = typedArray.getFloat(0, 0.2f);
        alphaEnabled = typedArray.getBoolean(2, true);
        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!enabled){
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:{
                // Replaces the current alpha rather than scaling it, so a view at 0.5 still
                // becomes 0.4 with default values.
                setAlpha(pressedAlpha);
                break;
            }
            case MotionEvent.ACTION_UP:{
                setAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                setAlpha(1f);
                // A cancelled gesture, for example one stolen by a scrolling parent, ends fully
                // opaque just as UP does.
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Stored after the superclass call so that onTouchEvent sees the new state on the next
        // event.
        this.enabled = enabled;
        if(alphaEnabled) {
            if (enabled) {
                setAlpha(1f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
    }

    public AlphaTextViewRegular(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaTextViewRegular(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
