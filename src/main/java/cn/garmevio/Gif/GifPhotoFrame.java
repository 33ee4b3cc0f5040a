package cn.garmevio.Gif;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A photo frame laid over the GIF: its pictures, one per output frame in turn, and its place
 * (0 stretched over the whole, 1 centred, 2 to 5 the top-left, top-right, bottom-left and
 * bottom-right corners).
 */
public class GifPhotoFrame
{
	public ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	public int align;
}
