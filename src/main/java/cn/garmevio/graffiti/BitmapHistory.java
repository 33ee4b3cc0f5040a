/*
 * Keeps a bounded list of bitmaps: push drops the oldest entries so at most maxSteps remain (for
 * maxSteps of one or more), and peek returns the newest, or null when empty.
 */
package cn.garmevio.graffiti;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapHistory
{
	protected ArrayList<Object> history;
	protected int maxSteps;

	public BitmapHistory()
	{
		history = new ArrayList<Object>();
		maxSteps = 1;
	}

	public void setMaxSteps(int max)
	{
		maxSteps = max;
	}

	public void push(Bitmap bmp)
	{
		// For example, maxSteps 3 with 5 stored entries gives rem 3, which leaves 2 entries plus
		// the new one.
		int rem = history.size() - (maxSteps - 1);
		for (int i = 0; i < rem; i++)
			history.remove(0);
		history.add(bmp);
	}

	public Bitmap peek()
	{
		int len = history.size();
		if (len > 0) {
			return (Bitmap) history.get(len - 1);
		} else {
			return null;
		}
	}
}
