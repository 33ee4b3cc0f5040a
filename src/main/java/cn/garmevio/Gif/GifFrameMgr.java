/*
 * Keeps the GIF's frame list through GifFrameData and remembers how many frames it held after the
 * last direct edit, so frames added later only as padding can be told apart and trimmed.
 * attachAnimation pads or trims a single-frame GIF to the number of overlay resources, then draws
 * an overlay on each distinct frame and re-encodes it through makeFrame. setPhotoFrame pads or
 * trims the same way to a GifPhotoFrame's frame count and stores it. Every public edit and
 * readGifData resets the remembered count, so they should run before these two methods.
 */
package cn.garmevio.Gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

//GIF帧管理
public class GifFrameMgr extends GifFrameData
{
	/**
	 * Frame count after the last call to one of the overrides below. Padding frames are added
	 * through super calls and are not counted, so this value marks where the original frames end.
	 */
	private int mOrgFrameCount = 0;
	private GifPhotoFrame mPhotoFrame = null;
	
	/**
	 * 默认使用缓存生成图片,有加缓存操作
	 */
	public GifFrameMgr()
	{
		super();
		useCache(true);
	}
	
	public GifFrameMgr(int width, int height)
	{
		super(width, height, true);
	}
	
	////////////////////////////////gif修改begin////////////////////////////////
	public void addFrame(String bytesSrcPath, int time)
	{
		super.addFrame(bytesSrcPath, time);
		mOrgFrameCount = this.getFrameCount();
	}

	public void addFrame(byte[] bytesData, int time)
	{
		super.addFrame(bytesData, time);
		mOrgFrameCount = this.getFrameCount();
	}

	public void addFrame(Bitmap bmp, int time)
	{
		super.addFrame(bmp, time);
		mOrgFrameCount = this.getFrameCount();
	}
	
	public void addFrame(GifFrame frame)
	{
		super.addFrame(frame);
		mOrgFrameCount = this.getFrameCount();
	}
	
	public void delFrame(int sn)
	{
		super.delFrame(sn);
		mOrgFrameCount = this.getFrameCount();
	}

	public void readGifData(String gifPath)
	{
		super.readGifData(gifPath);
		mOrgFrameCount = this.getFrameCount();
	}
	
	public void clear()
	{
		super.clear();
		mOrgFrameCount = 0;
	}
	////////////////////////////////gif修改end////////////////////////////////
	
	//加载动画框
	public void attachAnimation(Resources res, int[] arrBmp)
	{
		//-----------------------------构造帧-----------------------------
		if(mOrgFrameCount == 1)
		{
			// Only a single-frame GIF is resized to the overlay count; a multi-frame GIF keeps its
			// frames and just cycles through the overlays below.
			int curCount = super.getFrameCount();
			if(arrBmp != null)
			{
				int n = arrBmp.length;
				if(curCount < n)//加帧
				{
					// Each padding frame copies the fields of the frame before it and shares its
					// byte arrays. It goes through super.addFrame, so mOrgFrameCount stays 1.
					// Example: one frame and four overlays add frames 1, 2 and 3.
					for(int i = curCount; i < n; i++)
					{
						GifFrame fsrc = mFrames.get(i - 1);
						GifFrame frame = new GifFrame();
						frame.bytes = fsrc.bytes;
						frame.height = fsrc.height;
						frame.width = fsrc.width;
						frame.srcBytes = fsrc.srcBytes;
						frame.time = fsrc.time;
						super.addFrame(frame);
					}
				}
				else if(curCount > mOrgFrameCount)//删帧
				{
					// Drops frames from the end until the count equals the overlay count, so 5
					// frames and 3 overlays remove 2. With equal counts n becomes 0 and nothing is
					// removed.
					n = curCount - n;
					for(int i = 0; i < n; i++)
					{
						super.delFrame(mFrames.size() - 1);
					}
				}
			}
			else
			{
				// Without overlays, padding left from an earlier call is removed to restore the
				// original count.
				if(curCount > mOrgFrameCount)//删帧
				{
					int n = curCount - mOrgFrameCount;
					for(int i = 0; i < n; i++)
					{
						super.delFrame(mFrames.size() - 1);
					}
				}
			}
		}
		//-----------------------------构造帧 end-----------------------------
		if(arrBmp != null)
		{
			ArrayList<GifFrame> processLst = new ArrayList<GifFrame>();
			GifFrame frame;
			int n = mFrames.size();
			int n2;
			Bitmap bmp;
			Canvas canvas;
			boolean isNo;
			for(int i = 0; i < n; i++)
			{
				// Frames are matched by reference, so a GifFrame object that sits at several
				// positions, as setPhotoFrame padding produces, is drawn only once.
				isNo = true;
				frame = mFrames.get(i);
				n2 = processLst.size();
				for(int j = 0; j < n2; j++)
				{
					if(frame == processLst.get(j))
					{
						isNo = false;
						break;
					}
				}
				if(isNo)
				{
					// Drawn on the picture as added, so a new overlay replaces the last one.
					byte[] src = frame.srcBytes != null ? frame.srcBytes : frame.bytes;
					bmp = BitmapFactory.decodeByteArray(src, 0, src.length);
					// Decoded bitmaps are immutable, so the Canvas needs a mutable ARGB_8888 copy.
					bmp = bmp.copy(Config.ARGB_8888, true);
					canvas = new Canvas(bmp);
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					// The overlay index cycles with frame position, so 6 frames and 3 overlays
					// give frame 4 overlay 1. The null source rect stretches the whole overlay to
					// the frame's size.
					Bitmap bmpRes = BitmapFactory.decodeResource(res, arrBmp[i % arrBmp.length]);
					canvas.drawBitmap(bmpRes, null, new Rect(0, 0, frame.width, frame.height), null);
					makeFrame(frame, bmp);
					bmp.recycle();
					processLst.add(frame);
				}
			}
		}
	}
	
	public void setPhotoFrame(GifPhotoFrame photoFrame)
	{
		// Multi-frame GIFs keep their frames; only the photo frame is stored.
		if(mOrgFrameCount > 1)
		{
			mPhotoFrame = photoFrame;
		}
		else
		{
			int curCount = super.getFrameCount();
			if(photoFrame != null)
			{
				int n = photoFrame.frames.size();
				// curCount > 0 guards mFrames.get(i - 1). The same GifFrame object is appended
				// again and again, so one frame and a three-frame photo frame give three entries
				// pointing at one object.
				if(curCount > 0 && curCount < n)//加帧
				{
					for(int i = curCount; i < n; i++)
					{
						super.addFrame(mFrames.get(i - 1));
					}
				}
				else if(curCount > mOrgFrameCount)//删帧
				{
					n = curCount - n;
					for(int i = 0; i < n; i++)
					{
						super.delFrame(mFrames.size() - 1);
					}
				}
			}
			else
			{
				if(curCount > mOrgFrameCount)//删帧
				{
					int n = curCount - mOrgFrameCount;
					for(int i = 0; i < n; i++)
					{
						super.delFrame(mFrames.size() - 1);
					}
				}
			}
			mPhotoFrame = photoFrame;
		}
	}
	
	public GifPhotoFrame getPhotoFrame()
	{
		return mPhotoFrame;
	}
	
	//////////////////内部方法//////////////////
	private void makeFrame(GifFrame frame, Bitmap bitmap)
	{
		// Re-encodes as JPEG at quality 80. Only frame.bytes is replaced, so srcBytes stays as the
		// base for later overlays.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 80, outStream);
		byte[] bytes = outStream.toByteArray();
		try {
			outStream.close();
		} catch (IOException e) {
		}
		// The swap happens while holding mSyncSignal, which orders it against other code that
		// locks the same object.
		synchronized(mSyncSignal)
		{
			frame.bytes = bytes;
		}
	}
}
