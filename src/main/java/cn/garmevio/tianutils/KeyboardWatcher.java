/*
 * Detects the soft keyboard opening and closing by listening to layout passes on the anchor view's
 * root, and reports each change to a KeyboardListener. Every pass estimates the keyboard height as
 * screen height minus system bar height minus visible frame height, then compares it with a
 * threshold set once in the constructor. The watcher holds the activity and root view until
 * release(), which also detaches the layout listener.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

//注意 使用时记得在退出页面调用：keyboardWatcher.release();
public class KeyboardWatcher
{
	protected KeyboardListener listener;
	protected View rootView;
	protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	protected boolean keyboardShown;
	protected int threshold;
	/**
	 * The last estimate seen above the threshold; it is kept after the keyboard hides, and while
	 * it is still 0 no hide event can fire.
	 */
	protected int keyboardHeight;
	protected Activity activity;

	public KeyboardWatcher(Activity activity, View anchorView, KeyboardListener listener)
	{
		this.activity = activity;
		ScreenUtils.init(activity);
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// After release() these fields are null, so a layout pass still in the queue
				// returns without calling the listener.
				if (rootView == null || KeyboardWatcher.this.activity == null)
				{
					return;
				}
				Rect rect = new Rect();
				rootView.getWindowVisibleDisplayFrame(rect);
				// For example, a screen height of 2340, bars of 100 and a visible frame of 1400
				// give 840, which counts as open if screenSize is 2340, since the threshold is
				// then 390.
				int nowKeyboardHeight = ScreenUtils.getScreenHeight(KeyboardWatcher.this.activity) - ScreenUtils.getSystemBarHeight(KeyboardWatcher.this.activity) - (rect.bottom - rect.top);

				if (nowKeyboardHeight > threshold)//键盘高度超过阈值即认为键盘弹出
				{
					boolean isChangeH=false;
					if(keyboardHeight!=nowKeyboardHeight)//软键盘 高度发生变化 如手机软键盘打开后，可能会有多次抖动，造成打开后重新开始，这时只要软键盘高度发生变化，那就代表是新的有效开始
					{
						isChangeH=true;
					}

					keyboardHeight = nowKeyboardHeight;  //更新键盘高度

					// A changed height reports onKeyboardShown again even while the keyboard is
					// already shown, such as when it resizes; an unchanged height reports only the
					// change from hidden to shown.
					if (isChangeH)
					{
						keyboardShown = true;
						if (KeyboardWatcher.this.listener != null)
						{
							KeyboardWatcher.this.listener.onKeyboardShown(KeyboardWatcher.this);
						}
					}
					else if (!keyboardShown)//软键盘 高度未发生变化 且 当前键盘打开状态为false 即键盘由关闭切换到打开 代表是新的有效开始
					{
						keyboardShown = true;
						if (KeyboardWatcher.this.listener != null)
						{
							KeyboardWatcher.this.listener.onKeyboardShown(KeyboardWatcher.this);
						}
					}
				}
				else if (keyboardHeight > 0 && keyboardShown)//已记录过键盘高度且键盘处于打开状态，即认为键盘关闭
				{
					keyboardShown = false;
					if (KeyboardWatcher.this.listener != null)
					{
						KeyboardWatcher.this.listener.onKeyboardHidden(KeyboardWatcher.this);
					}
				}
			}
		};
		this.listener = listener;
		// anchorView must not be null, and only its root view is watched; when activity is null,
		// nothing is registered and the threshold stays 0.
		rootView = anchorView.getRootView();

		//layout基准参数
		if(activity != null) {
			threshold = ScreenUtils.screenSize / 6;//只要键盘高度>屏幕的1/6即认为键盘弹出

			if (rootView != null) {
				rootView.getViewTreeObserver()
						.addOnGlobalLayoutListener(layoutListener);
			}
		}
	}

	//注意 使用时记得退出页面调用
	public void release() {
		if (rootView != null) {
			// removeGlobalOnLayoutListener is the older name of the same removal for releases
			// before JELLY_BEAN.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rootView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(layoutListener);
			} else {
				rootView.getViewTreeObserver()
						.removeOnGlobalLayoutListener(layoutListener);
			}
		}
		rootView = null;
		layoutListener = null;
		listener = null;
		activity = null;
	}

	//获取软键盘高度
	public int getKeyboardHeight() {
		return keyboardHeight;
	}
	
	public interface KeyboardListener
	{
		void onKeyboardShown(KeyboardWatcher keyboardWatcher);
		void onKeyboardHidden(KeyboardWatcher keyboardWatcher);
	}
}
