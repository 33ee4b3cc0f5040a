/*
 * Dims an image view while it is pressed and shows a fixed lower opacity while it is disabled. The
 * alpha levels and a flag are read from XML after super in every constructor. onTouchEvent changes
 * alpha on DOWN, UP and CANCEL, and setEnabled records the state that both methods consult.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.garmevio.pMix.R;

/**
 * 按下后透明的 ImageView
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaImageView extends AppCompatImageView{

    /**
     * Opacity applied on DOWN. With the default of 0.4 the image draws at 40% until UP or CANCEL
     * sets it back to 1.
     */
    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    private boolean alphaEnabled;

    public AlphaImageView(Context context) {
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
        // While disabled, the alpha chosen by setEnabled is kept, so a press cannot replace it.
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

        // The return value comes from the superclass. UP and CANCEL arrive here only if that call
        // consumed DOWN, which for a plain image view means it must be clickable.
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

    public AlphaImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
