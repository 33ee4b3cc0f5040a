/*
 * Shows one of two drawable resources depending on a checked flag. Each constructor reads the two
 * resource ids from the CheckImageView styled attributes and then applies the current flag, so the
 * view starts out showing its unchecked image.
 */
package frame.view.check;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.garmevio.pMix.R;

/**
 * 可添加点击状态的ImageView
 *
 */
public class CheckImageView extends AppCompatImageView {
    private boolean checked;

    private int checkedResId;
    private int uncheckedResId;

    private void readAttributes(Context c, @Nullable AttributeSet set) {
        TypedArray a = c.obtainStyledAttributes(set, R.styleable.CheckImageView);
        // Indices 0 and 1 are positions in the CheckImageView styleable array, and 0 is returned
        // when an attribute is absent.
        checkedResId = a.getResourceId(0, 0);
        uncheckedResId = a.getResourceId(1, 0);
        a.recycle();

        // checked is still false during construction, so this shows the unchecked image if one was
        // given.
        setCheck(checked);
    }

    public void setCheck(boolean check) {
        checked = check;
        // A zero id means the attribute was not set, and the current image is then left unchanged
        // rather than cleared.
        if (checked && checkedResId != 0) {
            setImageResource(checkedResId);
        } else if (!checked && uncheckedResId != 0) {
            setImageResource(uncheckedResId);
        }
    }

    public CheckImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CheckImageView(Context context, @Nullable AttributeSet set) {
        super(context, set);
        readAttributes(context, set);
    }

    public CheckImageView(Context context, @Nullable AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        readAttributes(context, set);
    }

    public boolean isChecked() {
        return checked;
    }
}
