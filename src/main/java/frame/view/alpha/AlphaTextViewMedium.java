/*
 * Adds press and disable opacity to a text view built on TextViewMedium. After the superclass
 * constructor, readAttributes loads two alpha levels and a flag. onTouchEvent lowers alpha on DOWN
 * and restores 1 on UP or CANCEL while the local enabled copy is true.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

import frame.view.pingfang.TextViewMedium;

/**
 * 按下后透明的 TextView
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaTextViewMedium extends TextViewMedium {

    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    /**
     * Defaults to true. It affects only setEnabled, not the dimming during touches.
     */
    private boolean alphaEnabled;

    public AlphaTextViewMedium(Context context) {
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

        // The masked action drops pointer-index bits. Extra fingers produce pointer actions that
        // match no case, so only the first DOWN and the final UP change alpha.
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:{
                setAlpha(pressedAlpha);
                break;
            }
            case MotionEvent.ACTION_UP:{
                setAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                setAlpha(1f);
                break;
            }
        }

        // Consumption is decided by the superclass, so later events depend on its handling of
        // DOWN.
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

    public AlphaTextViewMedium(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaTextViewMedium(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
