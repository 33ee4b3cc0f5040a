/*
 * Dims a radio button while it is pressed and shows a fixed lower opacity while it is disabled.
 * After super, every constructor reads two alpha levels and a flag from XML. onTouchEvent switches
 * alpha on DOWN and restores it on UP or CANCEL, unless the local enabled copy set by setEnabled
 * is false.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import cn.garmevio.pMix.R;

/**
 * 按下后透明的 RadioButton
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaRadioButton extends AppCompatRadioButton {

    private float pressedAlpha;
    private float disabledAlpha;
    /**
     * Starts true, so touch dimming works before setEnabled is ever called. Only setEnabled
     * changes it.
     */
    private boolean enabled = true;
    private boolean alphaEnabled;

    public AlphaRadioButton(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);
        pressedAlpha = typedArray.getFloat(1, 0.4f);
        disabledAlpha = typedArray.getFloat(0, 0.2f);
        alphaEnabled = typedArray.getBoolean(2, true);
        // Recycled after the three reads. Values must be copied into fields before this point.
        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!enabled){
            return super.onTouchEvent(event);
        }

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

        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if(alphaEnabled) {
            if (enabled) {
                // Restoring uses 1 rather than an earlier value, so enabling a button that was
                // drawn at any other alpha makes it fully opaque.
                setAlpha(1f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
    }

    public AlphaRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
