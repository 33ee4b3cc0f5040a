/*
 * A linear layout that keeps a checked flag and passes it down to its direct children when set.
 * setCheck stores the flag, then calls setCheck on each child that is a CheckImageView or a
 * CheckTextView. Other child types and deeper descendants keep their own state.
 */
package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import frame.view.alpha.AlphaLinearLayout;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class CheckLinearLayout extends AlphaLinearLayout {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public CheckLinearLayout(Context context) {
        super(context);
    }

    /**
     * Only children present at the time of the call are updated; a child added later does not get
     * the state until setCheck runs again.
     */
    public void setCheck(boolean check) {
        this.checked = check;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckImageView) {
                ((CheckImageView) child).setCheck(check);
            } else if (child instanceof CheckTextView) {
                ((CheckTextView) child).setCheck(check);
            }
        }
    }

    public CheckLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
