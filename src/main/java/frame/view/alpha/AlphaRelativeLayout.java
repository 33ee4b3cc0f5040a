/*
 * Makes a relative layout fade its children, not itself, while pressed, and applies a disabled
 * alpha to them. Alpha levels come from XML through readAttributes after super. onTouchEvent also
 * releases any earlier request blocking parent interception on each move, and setEnabled stores
 * the state that gates the touch fading.
 */
package frame.view.alpha;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

/**
 * 按下后子 View 透明的 RelativeLayout
 * 可在 XML 中设置按下后的透明度
 * 设置禁用时透明度
 */
public class AlphaRelativeLayout extends RelativeLayout{

    private float pressedAlpha;
    private float disabledAlpha;
    private boolean enabled = true;
    private boolean alphaEnabled;

    public AlphaRelativeLayout(Context context) {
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
     * Only direct children present now are changed. Nested views fade through their parent, and an
     * empty layout does nothing.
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
            case MotionEvent.ACTION_DOWN:{     //点击时透明度变低
                setChildAlpha(pressedAlpha);
                break;
            }
            case MotionEvent.ACTION_MOVE:{  //移动时允许父布局拦截事件
                // Once a parent such as a scroll container intercepts, this view receives CANCEL,
                // which resets the children to 1. Because of this, a scroll that starts on the
                // layout does not leave it faded.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_UP:{
                setChildAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                // CANCEL restores the same value as UP, so an interrupted press ends fully opaque.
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
        if(alphaEnabled){
            if(enabled){
                setChildAlpha(1f);
            }else{
                setChildAlpha(disabledAlpha);
            }
        }
    }

    public AlphaRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AlphaRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

}
