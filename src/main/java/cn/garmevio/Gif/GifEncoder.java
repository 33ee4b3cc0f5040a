/*
 * Builds a GIF by drawing each frame from a GifFrameMgr onto one reused canvas of the GIF's size:
 * a black fill, the decoded frame centered and optionally rotated, and an optional photo-frame
 * overlay placed by an align code. The canvas pixels for each frame go to the native makeGifFrame,
 * and each returned byte block is written to the stream in sequence order. In cycle mode the
 * frames play forward and then back, with the two end frames not repeated. The method returns true
 * once every frame is written, or false after logging any exception; the stream may already hold
 * part of the output.
 */
package cn.garmevio.Gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import cn.garmevio.pMix.PLog;

import java.io.OutputStream;

public class GifEncoder
{
	static
	{
		// Loaded when the class is initialized; makeGifFrame depends on this library.
		System.loadLibrary("gifencoder");
	}

	public boolean createGif(GifFrameMgr frames, OutputStream output)
	{
		int count = frames.getFrameCount();

		int gifWidth = frames.getWidth();

		int gifHeight = frames.getHeight();

		int frameCount = count;

		int rotation = frames.getRotation();

		boolean cycle = frames.getCycle();

		try
		{
			if(cycle && frameCount > 1)
			{
				// Adds the backward leg without repeating the ends; 5 frames become 8 positions: 0
				// to 4, then 3, 2, 1. A single frame gets no backward leg.
				count = count + frameCount - 2;
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at the stored pixel size, without density scaling, so the frame keeps its
			// real dimensions.
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			GifPhotoFrame photoFrame = frames.getPhotoFrame();

			// One bitmap and canvas are reused for every frame, which is why each iteration starts
			// by filling it with black.
			Bitmap drawBitmap = Bitmap.createBitmap(gifWidth, gifHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(drawBitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			for(int i = 0;i < count;++i)
			{
				boolean isFirstFrame = i == 0;
				boolean isEndFrame = i == count - 1;

				int index = i;

				// 循环模式下的后半段倒序取帧
				if(index >= frameCount)
				{
					// Maps a backward-leg position to a source frame; with 5 frames, i=5 gives 5 -
					// 0 - 2 = 3, and i=7 gives 5 - 2 - 2 = 1.
					index = frameCount - i % frameCount - 2;
				}

				GifFrame gifFrame = frames.getFrame(index);

				canvas.drawColor(0xFF000000);

				Bitmap bitmap = BitmapFactory.decodeByteArray(gifFrame.bytes, 0, gifFrame.bytes.length, opts);
				if(rotation % 360 != 0)
				{
					Matrix m = new Matrix();
					m.setRotate(rotation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
				}

				int rw = bitmap.getWidth();
				int rh = bitmap.getHeight();

				short x = (short)((gifWidth - rw) / 2);
				short y = (short)((gifHeight - rh) / 2);

				float hWidth = (gifWidth - rw) / 2f;
				float hHeight = (gifHeight - rh) / 2f;
				// When the margin is odd, the frame is stretched by one pixel so both sides keep
				// equal margins; a 50-wide frame in a 101-wide GIF has x=25 and rw=51, leaving 25
				// on each side. A frame larger than the GIF has a negative margin and is not
				// adjusted.
				rw = hWidth >= 0.5f && (gifWidth - rw) % 2 != 0 ? rw + 1 : rw;
				rh = hHeight >= 0.5f && (gifHeight - rh) % 2 != 0 ? rh + 1 : rh;

				canvas.drawBitmap(bitmap, null, new Rect(x, y, x + rw, y + rh), null);

				if (photoFrame != null) {
					int frameCount1 = photoFrame.frames.size();
					// The overlay image is picked by sequence position, not by source frame, so
					// backward positions keep advancing through the overlay images.
					int index2 = i % frameCount1;
					Bitmap bmp = photoFrame.frames.get(index2);
					rw = (short)bmp.getWidth();
					rh = (short)bmp.getHeight();

					switch (photoFrame.align) {
						case 0:
						{
							canvas.drawBitmap(bmp, null, new Rect(0, 0, gifWidth, gifHeight), null);
						}
						break;
						case 1:
						{
							x = (short)((gifWidth - rw) / 2);
							y = (short)((gifHeight - rh) / 2);

							canvas.drawBitmap(bmp, null, new Rect(x, y, x + rw, y + rh), null);
						}
						break;
						case 2:
						{
							canvas.drawBitmap(bmp, null, new Rect(0, 0, rw, rh), null);
						}
						break;
						case 3:
						{
							canvas.drawBitmap(bmp, null, new Rect(gifWidth - rw, 0, gifWidth, rh), null);
						}
						break;
						case 4:
						{
							canvas.drawBitmap(bmp, null, new Rect(0, gifHeight - rh, rw, gifHeight), null);
						}
						break;
						case 5:
						{
							canvas.drawBitmap(bmp, null, new Rect(gifWidth - rw, gifHeight- rh, gifWidth, gifHeight), null);
						}
						break;
						default:
						{
							//保留
						}
						break;
					}
				}
				// The full canvas is always passed, so the frame offset becomes 0,0 and the size
				// becomes gifWidth by gifHeight.
				rw = drawBitmap.getWidth();
				rh = drawBitmap.getHeight();
				x = (short)((gifWidth - rw) / 2);
				y = (short)((gifHeight - rh) / 2);

				int[] pixels = new int[rw * rh];
				drawBitmap.getPixels(pixels, 0, rw, 0, 0, rw, rh);

				// The delay is the source frame's time; the first and last flags follow the
				// sequence position, not the source index.
				byte[] bytes = makeGifFrame(pixels, x, y, rw, rh, gifWidth, gifHeight, 0, false, gifFrame.time, 0, isFirstFrame, isEndFrame);

				output.write(bytes);

				// Flushing after every frame pushes each frame's bytes out as soon as they are
				// written.
				output.flush();
			}

			return true;
		}
		catch(Exception e)
		{
			while(true)
			{
				// Logs the exception message; the method then returns false.
				PLog.out("" + e.getMessage());

				try
				{
					return false;
				}
				catch(Exception ee)
				{
					e = ee;
				}
			}
		}
	}

	public native byte[] makeGifFrame(int[] pixels, short x, short y, int frameWidth, int frameHeight, int gifWidth, int gifHeight, int disposal, boolean interlaced, int delay, int transparent, boolean isFirstFrame, boolean isEndFrame);
}
