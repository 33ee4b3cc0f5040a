/*
 * Turns one bitmap into a pressable drawable: its pressed entry is a gray-multiplied copy and its
 * default entry is the plain bitmap.
 */
package cn.garmevio.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Pressable images made from one bitmap: pressed, the bitmap shows darkened. */
public class SelectorFactory
{
	public static StateListDrawable createSelector(Bitmap bmp)
	{
		Drawable pressed = new BitmapDrawable(null, bmp);
		// Multiplying by gray, whose channels are 0x88 of 0xFF, scales each colour to about 53
		// percent.
		pressed.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_pressed}, pressed);
		d.addState(new int[]{}, new BitmapDrawable(null, bmp));
		return d;
	}
}
