/*
 * Dims a check box while it is pressed and shows a fixed lower opacity while it is disabled. Every
 * constructor calls super first and then readAttributes, which loads the two alpha levels and a
 * flag. onTouchEvent drops alpha on DOWN and restores 1 on UP or CANCEL. setEnabled keeps a local
 * enabled copy, which both gates the touch dimming and chooses between full and disabled alpha.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import cn.garmevio.pMix.R;

/**
 * 按下后透明的 CheckBox
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaCheckBox extends AppCompatCheckBox{

    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    private boolean alphaEnabled;

    public AlphaCheckBox(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * Index 1 feeds pressedAlpha, index 0 disabledAlpha and index 2 alphaEnabled. Any index
     * without a value, including every index when attrs is null, yields its default of 0.4, 0.2 or
     * true. The array is recycled at the end, so it must not be read afterwards.
     */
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
        // alphaEnabled only gates this branch. With it false, setEnabled leaves alpha untouched,
        // but presses still dim the box. Enabling always writes 1, which overwrites any alpha set
        // elsewhere.
        if(alphaEnabled) {
            if (enabled) {
                setAlpha(1f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
    }

    public AlphaCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
