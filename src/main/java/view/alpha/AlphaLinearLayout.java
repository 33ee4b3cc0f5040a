/*
 * A linear layout that signals press and disabled states by changing the alpha of its direct
 * children, while leaving the layout's own alpha alone. Each constructor loads the pressed and
 * disabled alpha values from XML. Then setEnabled and onTouchEvent pass either 1 or one of those
 * values to setChildAlpha, which writes it to every current child.
 */
package view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.garmevio.pMix.R;

public class AlphaLinearLayout extends LinearLayout {

    /**
     * The alphas go unclamped to each child's setAlpha; if the XML sets none, they are 0.4 when
     * pressed and 0.2 when disabled.
     */
    private float pressedAlpha;
    private float disabledAlpha;
    private boolean alphaEnabled;

    /**
     * Records the last argument given to setEnabled; it is true from construction.
     */
    private boolean enabledState = true;

    public AlphaLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // These values come from the AlphaImageView styleable by index: 0 is the pressed alpha, 1
        // the disabled alpha and 2 the flag that lets setEnabled change alpha.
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
        // Children keep their alpha when alphaEnabled is false.
        if (alphaEnabled) {
            if (enabledState) {
                setChildAlpha(1f);
            } else {
                setChildAlpha(disabledAlpha);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // As with any ViewGroup, this runs only for events that reach the layout itself, for
        // example touches that no child consumed.
        if (!enabledState) {
            return super.onTouchEvent(event);
        }
        // Dimming happens whether or not alphaEnabled is set, and the super call's return value
        // still decides whether the event is consumed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                setChildAlpha(pressedAlpha);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                setChildAlpha(1.0f);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * This covers direct children only, not grandchildren; an empty layout is a no-op, and
     * children added later keep their own alpha until the next call.
     */
    private void setChildAlpha(float alpha) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }
}
