/*
 * Shows a full-screen, non-cancelable dialog whose whole area is an AnimationView playing a list
 * of frames. setItems hands the frames to that view with an internal callback. show starts
 * playback once the dialog is up, and dismiss stops playback before closing. When playback
 * finishes, the dialog dismisses itself first and only then notifies the listener, while taps are
 * passed straight through. The margin setters inset the animation view inside the dialog.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.garmevio.pocolibs.R;

import java.util.ArrayList;

public class AnimationDialog extends FullScreenDialog
{
	public static class DialogItem extends AnimationView.Frame
	{
		public DialogItem() {}
		public DialogItem(Object image, long duration, boolean update)
		{
			super(image, duration, update);
		}
	}
	
	public static interface DialogListener extends AnimationView.AnimationCallback {}
	
	protected AnimationView animationView;
	protected DialogListener listener;

	public AnimationDialog(Activity activity, DialogListener listener)
	{
		super(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
		
		this.listener = listener;
		
		//禁止点击屏幕外/返回键/Menu键 关闭
		this.setCancelable(false);
		
		ScreenUtils.init((Context)activity);
		
		// The view is added with MATCH_PARENT FrameLayout params; the margin setters below only
		// act on that params type and do nothing for any other.
		this.animationView = new AnimationView(activity);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.addView(this.animationView, param);
	}
	
	public void setItems(ArrayList<DialogItem> items)
	{
		// The wrapper callback ties playback to the dialog's lifetime: on finish it dismisses even
		// when no listener was given, and taps are dropped when the listener is null.
		this.animationView.setFramesUnscaled(items, new AnimationView.AnimationCallback()
		{
			@Override
			public void onFinish()
			{
				AnimationDialog.this.dismiss();
				if(AnimationDialog.this.listener != null)
				{
					AnimationDialog.this.listener.onFinish();
				}
			}

			@Override
			public void onTap()
			{
				if(AnimationDialog.this.listener != null)
				{
					AnimationDialog.this.listener.onTap();
				}
			}
		});
	}
	
	/**
	 * Writing the params back through setLayoutParams makes the view lay out again with the new
	 * margin; the other three setters work the same way for their own edge.
	 */
	public void setLeftMargin(int margin)
	{
		View view = this.animationView;
		if(view != null)
		{
			ViewGroup.LayoutParams param = view.getLayoutParams();
			if(param instanceof FrameLayout.LayoutParams)
			{
				((FrameLayout.LayoutParams)param).leftMargin = margin;
				this.animationView.setLayoutParams(param);
			}
		}
	}
	
	public void setRightMargin(int margin)
	{
		View view = this.animationView;
		if(view != null)
		{
			ViewGroup.LayoutParams param = view.getLayoutParams();
			if(param instanceof FrameLayout.LayoutParams)
			{
				((FrameLayout.LayoutParams)param).rightMargin = margin;
				this.animationView.setLayoutParams(param);
			}
		}
	}
	
	public void setTopMargin(int margin)
	{
		View view = this.animationView;
		if(view != null)
		{
			ViewGroup.LayoutParams param = view.getLayoutParams();
			if(param instanceof FrameLayout.LayoutParams)
			{
				((FrameLayout.LayoutParams)param).topMargin = margin;
				this.animationView.setLayoutParams(param);
			}
		}
	}
	
	public void setBottomMargin(int margin)
	{
		View view = this.animationView;
		if(view != null)
		{
			ViewGroup.LayoutParams param = view.getLayoutParams();
			if(param instanceof FrameLayout.LayoutParams)
			{
				((FrameLayout.LayoutParams)param).bottomMargin = margin;
				this.animationView.setLayoutParams(param);
			}
		}
	}
	
	/**
	 * The animation is stopped before the window closes; the finish callback from setItems also
	 * ends up here.
	 */
	public void dismiss()
	{
		this.stopAnimation();
		super.dismiss();
	}
	
	public void show()
	{
		super.show();
		
		this.startAnimation();
	}
	
	public void setCurrentIndex(int index)
	{
		if(this.animationView != null)
		{
			this.animationView.setGravity(index);
		}
	}
	
	protected void stopAnimation()
	{
		if(this.animationView != null)
		{
			this.animationView.stop();
		}
	}
	
	protected void startAnimation()
	{
		if(this.animationView != null)
		{
			this.animationView.start();
		}
	}
}
