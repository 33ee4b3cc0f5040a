/*
 * A Dialog whose show call goes ahead only when its context is, or directly wraps, an Activity
 * that is neither finishing nor destroyed; in every other case show does nothing.
 */
package frame.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class SafeDialog extends Dialog
{

	public SafeDialog(@NonNull Context context)
	{
		super(context);
	}

	public SafeDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public SafeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	/**
	 * Checks the context itself, then one level of ContextWrapper base context; a deeper wrapper
	 * or a context with no Activity behind it gives false.
	 */
	public final boolean isShowable()
	{
		Context ctx = getContext();

		if (ctx instanceof Activity)
		{
			if (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed())
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else if (ctx instanceof ContextWrapper && (((ContextWrapper) ctx).getBaseContext() instanceof Activity))
		{
			Activity a = (Activity) ((ContextWrapper) ctx).getBaseContext();
			if (a.isFinishing() || a.isDestroyed())
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void show()
	{
		// Without this check the dialog would be shown even on a finishing or destroyed Activity.
		if (isShowable())
		{
			super.show();
		}
	}
}
