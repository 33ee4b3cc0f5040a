/*
 * TextView that sets the plain default typeface after each superclass constructor runs, replacing
 * any typeface or style from the attributes, whether inflated or made in code.
 */
package frame.view.pingfang;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView in the regular PingFang weight (default face here). */
public class TextViewRegular extends AppCompatTextView {
    public TextViewRegular(Context context) {
        // Delegates with null attributes, so the default typeface is set in the two-argument
        // constructor.
        this(context, null);
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT);
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.DEFAULT);
    }
}
