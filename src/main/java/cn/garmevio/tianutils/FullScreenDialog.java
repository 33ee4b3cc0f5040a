/*
 * Dialog whose window matches its parent's size and whose content is a single FrameLayout created
 * during construction, so views can be added through addView before the dialog is shown. Each
 * constructor runs initWindow, which also calls ScreenUtils.init. onCreate later installs the
 * frame as content and, when ScreenUtils.needFitScreen is set, resizes the window through
 * fitToScreen.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FullScreenDialog extends Dialog
{
	public FrameLayout contentFrame;

	public FullScreenDialog(Activity context)
	{
		super(context);
		
		initWindow(context);
	}

	public FullScreenDialog(Activity context, int theme)
	{
		super(context, theme);
		
		initWindow(context);
	}

	public FullScreenDialog(Activity context, boolean cancelable, OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		
		initWindow(context);
	}
	
	/**
	 * Runs from every constructor, so an override in a subclass executes before that subclass's
	 * own fields are initialised.
	 */
	protected void initWindow(Activity context)
	{
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
		ScreenUtils.init(context);
		
		contentFrame = new FrameLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentFrame.setLayoutParams(layoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The frame already exists from construction, so any views added through addView before
		// this point appear when the dialog is first created.
		setContentView(contentFrame);
		if(ScreenUtils.needFitScreen)
		{
			fitToScreen();
		}
	}

	@Override
	public void show()
	{
		super.show();

	}

	// Sizes the window to the screen width and the screen height below the top of the visible frame
	protected void fitToScreen()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		View decorView = getWindow().getDecorView();
		Rect r = new Rect();
		decorView.getWindowVisibleDisplayFrame(r);

		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = dm.widthPixels;
		// For example, heightPixels 2340 with the visible frame starting at 80 gives a window
		// height of 2260.
		attributes.height = dm.heightPixels - r.top;
	}
	
	public void addView(View v, FrameLayout.LayoutParams params)
	{
		if(params != null) {
			contentFrame.addView(v, params);
		}
		else {
			contentFrame.addView(v);
		}
	}
	
	public void removeView(View v)
	{
		if(v != null) {
			contentFrame.removeView(v);
		}
	}
}
