/*
 * A text view whose constructors each set the platform's bold face, so views made in code and
 * views inflated from layouts look alike.
 */
package view.pingfang;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView in the heavy PingFang weight (bold face here). */
public class TextViewHeavy extends AppCompatTextView {
    public TextViewHeavy(Context context) {
        this(context, null);
    }

    public TextViewHeavy(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any typeface the layout's attributes chose.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public TextViewHeavy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
