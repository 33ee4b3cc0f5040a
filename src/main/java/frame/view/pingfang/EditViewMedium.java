/*
 * EditText that sets the bold default typeface after each superclass constructor runs, replacing
 * any typeface the attributes set, so views made from XML and views made in code look alike.
 */
package frame.view.pingfang;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** EditText in the medium PingFang weight (bold face here). */
public class EditViewMedium extends AppCompatEditText {
    public EditViewMedium(Context context) {
        // Delegates with null attributes, so the typeface is set once, in the two-argument
        // constructor.
        this(context, null);
    }

    public EditViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public EditViewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
