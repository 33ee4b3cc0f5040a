/*
 * A TextViewHeavy subclass that shows touches and the disabled state by changing its own alpha.
 * Each constructor loads the two alpha levels and a switch from XML. After that, onTouchEvent
 * applies the pressed level on a down event and 1 on an up or cancel event, and setEnabled applies
 * 1 or the disabled level.
 */
package view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garmevio.pMix.R;

import view.pingfang.TextViewHeavy;

public class AlphaTextViewHeavy extends TextViewHeavy {

    /**
     * These go unchecked into setAlpha; without XML values they are 0.4 for pressed and 0.2 for
     * disabled.
     */
    private float pressedAlpha;
    private float disabledAlpha;
    private boolean alphaEnabled;

    /**
     * Follows the argument of the most recent setEnabled call and is true initially.
     */
    private boolean enabledState = true;

    public AlphaTextViewHeavy(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public AlphaTextViewHeavy(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaTextViewHeavy(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // Reads by index from the AlphaImageView styleable: 0 gives the pressed alpha, 1 the
        // disabled alpha and 2 the switch used by setEnabled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);
        pressedAlpha = a.getFloat(0, 0.4f);
        disabledAlpha = a.getFloat(1, 0.2f);
        alphaEnabled = a.getBoolean(2, true);
        a.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enabledState = enabled;
        // If the switch is off, changing the enabled state keeps the current alpha.
        if (alphaEnabled) {
            if (enabledState) {
                setAlpha(1f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the view hands the event to TextViewHeavy without dimming.
        if (!enabledState) {
            return super.onTouchEvent(event);
        }
        // The press alpha is applied without checking alphaEnabled; returning the super result
        // keeps event consumption as TextViewHeavy decides it.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                setAlpha(pressedAlpha);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                setAlpha(1f);
                break;
        }
        return super.onTouchEvent(event);
    }

}
