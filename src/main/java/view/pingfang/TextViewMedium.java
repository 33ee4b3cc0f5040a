/*
 * A text view set to the platform's bold face in each constructor, the same face TextViewHeavy
 * uses, so medium and heavy look alike here.
 */
package view.pingfang;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView in the medium PingFang weight (bold face here). */
public class TextViewMedium extends AppCompatTextView {
    public TextViewMedium(Context context) {
        // Delegates with null attributes, so the two-argument constructor sets the bold face.
        this(context, null);
    }

    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public TextViewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
