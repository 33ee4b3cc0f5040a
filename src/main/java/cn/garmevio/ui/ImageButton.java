/*
 * Makes an ImageView show one picture normally and another while pressed. Both public
 * setButtonImage overloads, from resource ids or from bitmaps, feed one private method that builds
 * the StateListDrawable.
 */
package cn.garmevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/** Image button of the legacy pages: one picture when normal, another while pressed. */
public class ImageButton extends ImageView
{
	public ImageButton(Context context)
	{
		super(context);
		// Made clickable so that touches set the pressed state, which shows the second picture.
		setClickable(true);
	}

	public ImageButton(Context context, int normal, int pressed)
	{
		this(context);
		setButtonImage(normal, pressed);
	}

	public void setButtonImage(int normal, int pressed)
	{
		setButtonImage(getResources().getDrawable(normal), getResources().getDrawable(pressed));
	}

	public void setButtonImage(Bitmap normal, Bitmap pressed)
	{
		setButtonImage(new BitmapDrawable(getResources(), normal), new BitmapDrawable(getResources(), pressed));
	}

	private void setButtonImage(Drawable normal, Drawable pressed)
	{
		StateListDrawable d = new StateListDrawable();
		// Pressed goes first because the list picks the first matching entry, and the empty set
		// matches every state.
		d.addState(new int[]{android.R.attr.state_pressed}, pressed);
		d.addState(new int[]{}, normal);
		setImageDrawable(d);
	}
}
