/*
 * Switches the text color between two colors depending on a checked flag. Each constructor reads
 * both colors from the CheckTextView styled attributes and then applies the current flag, so the
 * view starts out in its unchecked color.
 */
package frame.view.check;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.pMix.R;

/**
 * 可添加点击状态的TextView
 *
 */
public class CheckTextView extends AppCompatTextView {
    private boolean checked;

    private int checkedColor;
    private int uncheckedColor;

    private void readAttributes(Context c, @Nullable AttributeSet set) {
        TypedArray a = c.obtainStyledAttributes(set, R.styleable.CheckTextView);
        // Both colors default to white, so the two states look the same unless the attributes are
        // set.
        checkedColor = a.getColor(0, Color.WHITE);
        uncheckedColor = a.getColor(1, Color.WHITE);
        a.recycle();

        // Runs after the superclass constructor, so the unchecked color replaces any text color
        // applied from the layout XML.
        setCheck(checked);
    }

    public void setCheck(boolean check) {
        checked = check;
        // Unlike CheckImageView there is no "unset" value, so every call sets a text color.
        if(checked){
            setTextColor(checkedColor);
        }else{
            setTextColor(uncheckedColor);
        }
    }

    public CheckTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CheckTextView(Context context, @Nullable AttributeSet set) {
        super(context, set);
        readAttributes(context, set);
    }

    public CheckTextView(Context context, @Nullable AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        readAttributes(context, set);
    }

    public boolean isChecked() {
        return checked;
    }
}
