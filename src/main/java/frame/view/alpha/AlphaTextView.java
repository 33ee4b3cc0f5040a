/*
 * Dims a text view while it is pressed and shows a fixed lower opacity while it is disabled. After
 * super, each constructor loads the pressed alpha, the disabled alpha and a flag from XML.
 * onTouchEvent adjusts alpha by action and defers to the superclass, and setEnabled records the
 * state that gates touch dimming.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.pMix.R;

/**
 * 按下后透明的 TextView
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaTextView extends AppCompatTextView{

    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    private boolean alphaEnabled;
    private boolean reserved;

    public AlphaTextView(Context context) {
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

        // Switches on the raw action. Pointer-index bits are not masked off, so only values
        // exactly equal to DOWN, UP or CANCEL match, and every other action leaves alpha as it is.
        switch (event.getAction()){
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

        // The superclass result decides consumption. Unless it consumed DOWN, no UP or CANCEL
        // follows to restore alpha.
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
                // Default 0.2 draws a disabled text at 20% opacity. Touches then skip the alpha
                // changes until setEnabled(true).
                setAlpha(disabledAlpha);
            }
        }
    }

    public AlphaTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
