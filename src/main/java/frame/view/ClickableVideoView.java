/*
 * A VideoView that reports each touch down to a ClickListener and takes whatever size its parent
 * offers.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.Keep;

@Keep
public class ClickableVideoView extends VideoView {
	public ClickableVideoView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 takes the spec's size for AT_MOST and EXACTLY and returns 0 for
		// UNSPECIFIED, ignoring the video's aspect ratio.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if (clickListener != null) {
					// The listener fires on ACTION_DOWN, before any release, and the event still
					// goes on to VideoView's own handling.
					clickListener.onClick(this);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	private ClickListener clickListener;

	public void setClickListener(ClickListener clickListener){
		this.clickListener = clickListener;
	}

	public interface ClickListener{
		void onClick(View v);
	}


	public ClickableVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClickableVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
