/*
 * Holds a bitmap paired with a ShapeEx item through plain getters and setters, with no checks.
 */
package cn.garmevio.mixPage;

import android.graphics.Bitmap;

import cn.garmevio.graphics.ShapeEx;

public class ImageItemInfo
{
	Bitmap bitmap;
	ShapeEx item;

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public ShapeEx getItem()
	{
		return item;
	}

	public void setItem(ShapeEx item)
	{
		this.item = item;
	}


}
