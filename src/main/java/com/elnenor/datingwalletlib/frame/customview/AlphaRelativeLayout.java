/*
 * A RelativeLayout that dims its direct children instead of itself: they fade to a touch alpha
 * while a finger is down and to a disabled alpha when the layout is disabled. init reads the three
 * settings from the AlphaImageView attribute set once at construction. setEnabled records the flag
 * that onTouchEvent checks, so a disabled layout keeps its disabled alpha through touches. Alpha
 * goes only to children present when a change happens, so children added later start at their own
 * alpha until the next touch or setEnabled call.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;

/**
 * 自适应透明度 layout
 */

    public class AlphaRelativeLayout extends RelativeLayout{

        /**
         * 是否可用
         */
        private boolean isEnable = true;
        /**
         * 已识别的点击透明度
         */
        private float touchAlpha;

        /**
         * 不可用状态的透明度
         */
        private float disableAlpha;

        /**
         * When false, setEnabled leaves children at their current alpha, but touches on a disabled
         * layout still do not change it; defaults to true.
         */
        private boolean isUseEnable;

        public AlphaRelativeLayout(Context context) {
            super(context);
            init(context, null);
        }

        public AlphaRelativeLayout(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context, attrs);
        }

        public AlphaRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context, attrs);
        }

        /**
         * Called from every constructor; with a null attrs set the styled lookup yields the
         * defaults 0.4, 0.2 and true.
         */
        private void init(Context context, @Nullable AttributeSet attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);
            touchAlpha = typedArray.getFloat(R.styleable.AlphaImageView_touchAlpha, 0.4f);
            disableAlpha = typedArray.getFloat(R.styleable.AlphaImageView_disableAlpha, 0.2f);
            isUseEnable = typedArray.getBoolean(R.styleable.AlphaImageView_isUseEnable,true);
            // The TypedArray is released here, so all values must be read before this line.
            typedArray.recycle();
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            this.isEnable = enabled;
            // Enabling always restores full opacity (1), which also clears any leftover touch
            // alpha.
            if (isUseEnable){
                if (isEnable){
                    setChildAlpha(1f);
                }else{
                    setChildAlpha(disableAlpha);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning early leaves the disabled alpha in place; without it a press would replace
            // it with touchAlpha and release would reset it to 1.
            if (!isEnable) {
                return super.onTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setChildAlpha(touchAlpha);
                    break;
                // Cancel is handled with up so a gesture taken over by a parent or aborted does
                // not leave the children dimmed.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setChildAlpha(1);
                    break;
            }
            return super.onTouchEvent(event);
        }

        /**
         * 给内部所有控件添加透明度
         * @param alpha
         */
        private void setChildAlpha(float alpha) {
            // Only direct children are changed; nested views are affected through their parent's
            // alpha.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(alpha);
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
