package cn.garmevio.tianutils;

public class ImageUtils
{
	/** Length of the vector (x, y): the distance between two touch points. */
	public static float Spacing(float x, float y)
	{
		return (float)Math.sqrt(x * x + y * y);
	}
}
