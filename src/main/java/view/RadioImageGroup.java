package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of image children of which one is chosen (shown selected): a tap on child i asks the
 * listener with i and chooses it when the listener accepts.
 */
public class RadioImageGroup extends LinearLayout {
    private OnChangedListener listener;

    public RadioImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setSelected(i == 0);
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(index, true);
                }
            });
        }
    }

    /** Makes child index the chosen one; with notify the listener is asked first and may refuse. */
    public void check(int index, boolean notify) {
        if (!notify || listener == null || listener.onChanged(index)) {
            for (int j = 0; j < getChildCount(); j++) {
                getChildAt(j).setSelected(j == index);
            }
        }
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        boolean onChanged(int id);
    }
}
