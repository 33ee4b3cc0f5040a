/*
 * A FrameLayout shows a floating snapshot of the dragged view while a DragRecycleView drag is
 * under way. onDragStart draws the view into a bitmap, places a centred ImageView over it and
 * hides the real view. It then posts a runnable that keeps the image matched to the view's screen
 * position and scale. onDragEnd stops the runnable and hides the image. It shows the real view
 * again unless canDrop and isInArea accept the drop.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

/**
 * <p>可拖拽列表容器, 内部使用{@link DragRecycleView} 作为列表视图, 并针对拖拽到一个区域中之后进行处理
 */
public abstract class DragRecycleViewContainer2 extends FrameLayout implements DragRecycleView.DragCallback
{
	protected DragRecycleView dragRecycleView;
	protected ImageView dragImage;

	public DragRecycleViewContainer2(@NonNull Context context) {
		this(context, null);
	}

	/**
	 * With a null view, no callback is registered until setDragRecycleView is called.
	 */
	public DragRecycleViewContainer2(Context context, DragRecycleView dragRecycleView) {
		super(context);
		initImage();
		this.dragRecycleView = dragRecycleView;
		if(dragRecycleView != null) {
			dragRecycleView.setDragCallBack(this);
		}
	}

	protected Handler handler;
	protected View dragView;
	/**
	 * Screen centre taken at construction. Translating the centred dragImage by view centre minus
	 * this point lines up only when the container's centre is the screen centre.
	 */
	protected int centerX;
	protected int centerY;

	protected void initImage() {
		// Bound to the looper of the thread that builds the container; updateRunnable runs on that
		// thread.
		handler = new Handler();
		centerX = ScreenUtils.screenWidth / 2;
		centerY = ScreenUtils.screenHeight / 2;
		dragImage = new ImageView(getContext());
		dragImage.setVisibility(INVISIBLE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addView(dragImage, lp);
	}

	@Override
	public boolean canDropAt(AbsDragAdapter.ItemInfo item, int touchX, int touchY) {
		return canDrop(item) && isInArea(touchX, touchY);
	}

	@Override
	public void onDragStart(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY) {
		this.dragView = dragView;
		// The view needs a nonzero width and height, since Bitmap.createBitmap rejects zero
		// dimensions.
		Bitmap b = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		dragView.draw(canvas);
		dragImage.setImageBitmap(b);
		moveImageTo(dragView);
		dragImage.setVisibility(VISIBLE);
		// The real view is hidden so only the snapshot shows; the runnable keeps the snapshot over
		// the view's position.
		dragView.setVisibility(INVISIBLE);
		handler.post(updateRunnable);
	}

	public abstract boolean isInArea(int touchX, int touchY);

	public abstract boolean canDrop(AbsDragAdapter.ItemInfo item);

	@Override
	public void onDragMove(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY) {

	}

	protected Runnable updateRunnable = new Runnable()
	{
		@Override
		public void run() {
			if(dragView != null) {
				moveImageTo(dragView);
				// Reschedules itself every 10 ms until onDragEnd clears dragView or removes the
				// callbacks.
				handler.postDelayed(updateRunnable, 10);
			}
		}
	};

	protected void moveImageTo(View view) {
		if(view != null) {
			int[] vsLocation = new int[2];
			view.getLocationOnScreen(vsLocation);
			// Centre of the scaled view: left 100, width 200 and scale 1.5 give (int)(100 + 300.5
			// / 2) = 250.
			int x = (int)(vsLocation[0] + (view.getWidth() * view.getScaleX() + 0.5f) / 2);
			int y = (int)(vsLocation[1] + (view.getHeight() * view.getScaleY() + 0.5f) / 2);
			dragImage.setTranslationX(x - centerX);
			dragImage.setTranslationY(y - centerY);
			dragImage.setScaleX(view.getScaleX());
			dragImage.setScaleY(view.getScaleY());
		}
	}

	@Override
	public void onDragEnd(View dragView, AbsDragAdapter.ItemInfo item, int touchX, int touchY) {
		handler.removeCallbacks(updateRunnable);
		// An accepted drop leaves the real view invisible.
		if(!canDropAt(item, touchX, touchY)) { dragView.setVisibility(VISIBLE); }
		dragImage.setVisibility(GONE);
		this.dragView = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(h >= ScreenUtils.screenHeight) {
			int screenWidth = ScreenUtils.screenWidth;
		}
	}

	public void setDragRecycleView(DragRecycleView dragRecycleView) {
		this.dragRecycleView = dragRecycleView;
		if(dragRecycleView != null) {
			dragRecycleView.setDragCallBack(this);
		}
	}
}
