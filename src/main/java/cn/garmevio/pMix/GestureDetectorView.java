package cn.garmevio.pMix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * View that owns a GestureDetector and reports vertical flings to a listener. Horizontal flings
 * are recognised but left unhandled.
 */
public class GestureDetectorView extends View {

	private static final String TAG = "GestureView";

	private GestureDetector mDetector;
	private OnGestureDetectorListener mListener;

	private boolean isDownFlag;
	private int Ministance = 20;// 手势最短的要求距离
	private int minVelocity = 10;

	public GestureDetectorView(Context context) {
		super(context);
		initial();
	}

	public GestureDetectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial();
	}

	public GestureDetectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initial();
	}

	public void initial() {
		mDetector = new GestureDetector(this.getContext(), new MyOnGestureListener());
	}

	/**
	 * This class never feeds touch events to the detector itself. Whoever holds it must pass
	 * events to onTouchEvent.
	 */
	public GestureDetector getmDetector() {
		return mDetector;
	}

	public void setOnGestureListener(OnGestureDetectorListener l) {

		mListener = l;
	}

	public interface OnGestureDetectorListener {

		void scrollOnFlingToNext();

		void scrollOnFlingBackTo();
	}
	
	public boolean isDownFlag(){
		return isDownFlag;
	}

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * 用户在触摸屏上拖动事件。此事件在手指拖动时触发。
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			PLog.out(TAG, "onScroll");
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			PLog.out(TAG, "onFling");
			// Horizontal tests run first, so a diagonal fling with more than 20 px of X travel
			// never reaches the vertical branches. The vertical branches compare velocity against
			// a literal 10, not minVelocity.
			if (e1.getX() - e2.getX() > Ministance
					&& Math.abs(velocityX) > minVelocity) {

				// 横向滑动不处理

			} else if (e2.getX() - e1.getX() > Ministance
					&& Math.abs(velocityX) > minVelocity) {

				// 横向滑动不处理

			} else if (e1.getY() - e2.getY() > Ministance
					&& Math.abs(velocityY) > 10) {

				// Upward fling, e.g. Y 300 to 250. Without a listener the fling is dropped.
				if (mListener != null) {

					mListener.scrollOnFlingToNext();
				}

			} else if (e2.getY() - e1.getY() > Ministance
					&& Math.abs(velocityY) > 10) {

				if (mListener != null) {

					mListener.scrollOnFlingBackTo();
				}
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}
}
