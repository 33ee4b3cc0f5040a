/*
 * Makes a linear layout give press feedback by fading its children instead of itself.
 * readAttributes loads the pressed and disabled alpha after super. Touch and enable changes both
 * go through setChildAlpha, while the layout's own alpha is never touched. The enabled copy kept
 * by setEnabled stops touch fading while disabled.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

/**
 * 按下后子 View 透明的 LinearLayout
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaLinearLayout extends LinearLayout{

    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    private boolean alphaEnabled;

    public AlphaLinearLayout(Context context) {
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

    /**
     * Visits only direct children present at call time. Deeper descendants fade with their parent,
     * and children added later keep their own alpha until the next call. An empty layout is a
     * no-op.
     */
    private void setChildAlpha(float alpha){
        for(int i = 0; i < getChildCount(); i++){
            getChildAt(i).setAlpha(alpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!enabled){
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:{
                // Every child gets the same value. For example, with pressedAlpha 0.4, a child
                // previously at 0.8 also becomes 0.4.
                setChildAlpha(pressedAlpha);
                break;
            }
            case MotionEvent.ACTION_UP:{
                setChildAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                setChildAlpha(1f);
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        // Enabling writes 1 to every child, so each child's earlier alpha is lost.
        if(alphaEnabled){
            if(enabled){
                setChildAlpha(1f);
            }else{
                setChildAlpha(disabledAlpha);
            }
        }
    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
