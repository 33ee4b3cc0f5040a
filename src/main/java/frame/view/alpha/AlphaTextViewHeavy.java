/*
 * Adds press and disable opacity to a text view built on TextViewHeavy. Each constructor passes
 * its arguments to that superclass first, then reads the alpha levels and a flag from XML. Touch
 * actions switch the view's own alpha while enabled, and setEnabled swaps between full and
 * disabled alpha.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

import frame.view.pingfang.TextViewHeavy;

/**
 * 按下后透明的 TextView
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaTextViewHeavy extends TextViewHeavy {

    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    private boolean alphaEnabled;

    public AlphaTextViewHeavy(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);
        pressedAlpha = typedArray.getFloat(1, 0.4f);
        // Index 0 is read as the disabled alpha and defaults to 0.2 when absent. The same default
        // applies when attrs is null.
        disabledAlpha = typedArray.getFloat(0, 0.2f);
        alphaEnabled = typedArray.getBoolean(2, true);
        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!enabled){
            // When disabled, no alpha changes happen here, so the disabled opacity survives
            // presses.
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:{
                setAlpha(pressedAlpha);
                break;
            }
            case MotionEvent.ACTION_UP:{
                // UP always writes 1, even if some other alpha was set before the press.
                setAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                setAlpha(1f);
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if(alphaEnabled) {
            if (enabled) {
                setAlpha(1f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
    }

    public AlphaTextViewHeavy(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaTextViewHeavy(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
