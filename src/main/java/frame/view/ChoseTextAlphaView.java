/*
 * Dims a ChoseTextView to half opacity unless it is selected, checking again on each invalidate.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;

import frame.ChoseTextView;

public class ChoseTextAlphaView extends ChoseTextView {
	public ChoseTextAlphaView(Context context) {
		super(context);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Because alpha is set inside invalidate, any redraw request refreshes the dimming, not
		// only a change of selection.
		if (selected) setAlpha(1.0f);
		else setAlpha(0.5f);
	}

	public ChoseTextAlphaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChoseTextAlphaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
