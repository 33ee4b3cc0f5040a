package cn.garmevio.graphics;

import android.graphics.Bitmap;

/**
 * A picture placed in a frame: its bitmap, top-left position, size, centre, scale (kept between
 * MIN_SCALE and MAX_SCALE), rotation in degrees and flip.
 */
public class ShapeEx implements Cloneable
{
	public Bitmap m_bmp;
	public float m_x, m_y;
	public int m_w, m_h;
	public float m_centerX, m_centerY;
	public float m_scaleX = 1, m_scaleY = 1;
	public float m_degree;
	public Shape.Flip m_flip = Shape.Flip.NONE;
	public float MAX_SCALE = 2f;
	public float MIN_SCALE = 0.5f;

	public void SetScaleXY(float scaleX, float scaleY)
	{
		m_scaleX = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scaleX));
		m_scaleY = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scaleY));
	}

	/** A copy sharing the bitmap. */
	public Object Clone()
	{
		try
		{
			return super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
