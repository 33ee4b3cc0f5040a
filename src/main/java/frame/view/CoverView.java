/*
 * A blank View that consumes every touch event, so views beneath it in the same area receive no
 * touches.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class CoverView extends View {

	public CoverView(Context context) {
		this(context, null);
	}

	public CoverView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN claims the whole gesture for this view.
		return true;
	}
}
