/*
 * A LinearLayout that gives each child a click listener, which reports that child's index to a
 * single OnItemClickListener.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class ClickGroup extends LinearLayout {
	protected Context context;

	public ClickGroup(Context context) {
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Listeners are attached when the size changes, which first happens at layout, so children
		// added later without a size change get none; the indices follow the current child order.
		for (int i = 0, len = getChildCount(); i < len; i++) {
			setChildClickListener(getChildAt(i), i);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	private OnItemClickListener itemClickListener;

	public interface OnItemClickListener {
		boolean onItemClick(View view, int position);
	}

	public ClickGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void setChildClickListener(View child, final int position) {
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null){
					// The boolean that onItemClick returns is not used.
					itemClickListener.onItemClick(v, position);
					Log.e("fuck", "onListener : " + position);
				}
			}
		});
	}

	public ClickGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
}
