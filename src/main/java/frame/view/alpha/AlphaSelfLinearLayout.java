/*
 * Dims a linear layout as a whole while pressed, so its children fade along with it, and shows a
 * fixed lower opacity while disabled. Every constructor reads the alpha levels and a flag after
 * super. onTouchEvent logs each event and then switches the layout's own alpha. setEnabled keeps a
 * local enabled copy that stops touch dimming and selects the disabled alpha.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

/**
 * 按下后自身透明的 LinearLayout
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaSelfLinearLayout extends LinearLayout{

    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    private boolean alphaEnabled;

    public AlphaSelfLinearLayout(Context context) {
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
        // Logs every event reaching this method at debug level, including disabled ones and each
        // MOVE.
        Log.d("AlphaSelfLinearLayout", "onTouchEvent: event = " + event);
        if(!enabled){
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:{
                // Setting the layout's own alpha also scales its children. A child at 0.5 under
                // pressedAlpha 0.4 draws at 0.2, and its own alpha value is unchanged.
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
                setAlpha(1f);
            } else {
                // Only applied when alphaEnabled is true. With it false, a disabled layout keeps
                // whatever alpha it had.
                setAlpha(disabledAlpha);
            }
        }
    }

    public AlphaSelfLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaSelfLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
