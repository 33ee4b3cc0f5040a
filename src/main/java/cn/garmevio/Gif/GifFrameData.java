package cn.garmevio.Gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The frames of a GIF being made and its play position. The GIF's size is the one given, else
 * that of the first frame added. With the cache on, each frame keeps the picture it was added
 * with (srcBytes) beside the one that edits change (bytes).
 */
public class GifFrameData
{
	protected ArrayList<GifFrame> mFrames = new ArrayList<GifFrame>();
	protected final Object mSyncSignal = new Object();
	/** The next frame nextFrame plays. */
	public int mIndex = 0;
	protected int mFrameIndex = 0;
	protected int mDirection = 1;
	protected int mWidth;
	protected int mHeight;
	protected int mRotation = 0;
	protected boolean mCycle = false;
	protected boolean mUseCache = false;

	public GifFrameData()
	{
	}

	public GifFrameData(int width, int height, boolean useCache)
	{
		mWidth = width;
		mHeight = height;
		mUseCache = useCache;
	}

	public void useCache(boolean use)
	{
		mUseCache = use;
	}

	/** Adds the picture stored in the file at bytesSrcPath; a file that can't be read adds nothing. */
	public void addFrame(String bytesSrcPath, int time)
	{
		try
		{
			File file = new File(bytesSrcPath);
			byte[] data = new byte[(int)file.length()];
			FileInputStream in = new FileInputStream(file);
			int off = 0;
			for(int n; off < data.length && (n = in.read(data, off, data.length - off)) != -1; off += n);
			in.close();
			addFrame(data, time);
		}
		catch(IOException e)
		{
		}
	}

	/** Adds an encoded picture (JPEG, PNG...); data that is no picture adds nothing. */
	public void addFrame(byte[] bytesData, int time)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytesData, 0, bytesData.length, opts);
		if(opts.outWidth <= 0) return;
		GifFrame frame = new GifFrame();
		frame.bytes = bytesData;
		frame.srcBytes = mUseCache ? bytesData : null;
		frame.width = opts.outWidth;
		frame.height = opts.outHeight;
		frame.time = time;
		addFrame(frame);
	}

	public void addFrame(Bitmap bmp, int time)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		addFrame(out.toByteArray(), time);
	}

	public void addFrame(GifFrame frame)
	{
		synchronized(mSyncSignal)
		{
			if(mWidth <= 0 || mHeight <= 0)
			{
				mWidth = frame.width;
				mHeight = frame.height;
			}
			mFrames.add(frame);
		}
	}

	public void delFrame(int sn)
	{
		synchronized(mSyncSignal)
		{
			if(sn >= 0 && sn < mFrames.size()) mFrames.remove(sn);
		}
	}

	/** Adds each frame of the GIF file at gifPath, with its delay; a file that is no GIF adds nothing. */
	public void readGifData(String gifPath)
	{
		try
		{
			File file = new File(gifPath);
			byte[] data = new byte[(int)file.length()];
			FileInputStream in = new FileInputStream(file);
			int off = 0;
			for(int n; off < data.length && (n = in.read(data, off, data.length - off)) != -1; off += n);
			in.close();
			GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider()
			{
				@Override
				public Bitmap obtain(int width, int height, Bitmap.Config config)
				{
					return Bitmap.createBitmap(width, height, config);
				}

				@Override
				public void release(Bitmap bitmap)
				{
				}
			});
			if(decoder.read(data) != GifDecoder.STATUS_OK) return;
			for(int i = 0, n = decoder.getFrameCount(); i < n; i++)
			{
				decoder.advance();
				Bitmap bmp = decoder.getNextFrame();
				if(bmp != null) addFrame(bmp, decoder.getDelay(i));
			}
		}
		catch(IOException e)
		{
		}
	}

	public void clear()
	{
		synchronized(mSyncSignal)
		{
			mFrames.clear();
			mIndex = 0;
			mFrameIndex = 0;
			mDirection = 1;
		}
	}

	public int getFrameCount()
	{
		return mFrames.size();
	}

	public GifFrame getFrame(int index)
	{
		return mFrames.get(index);
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}

	public int getRotation()
	{
		return mRotation;
	}

	public boolean getCycle()
	{
		return mCycle;
	}

	/** 1 while playing forward, -1 while playing back in cycle mode. */
	public int getDirection()
	{
		return mDirection;
	}

	/** The frame nextFrame last gave. */
	public int getFrameIndex()
	{
		return mFrameIndex;
	}

	/**
	 * The frame to show now, moving the position on: round to the first frame, or in cycle mode
	 * back and forth (0 1 2 3 2 1 0 1 ...). Null without frames.
	 */
	public GifFrame nextFrame()
	{
		synchronized(mSyncSignal)
		{
			int n = mFrames.size();
			if(n == 0) return null;
			mFrameIndex = mIndex % n;
			GifFrame frame = mFrames.get(mFrameIndex);
			if(mCycle && n > 1)
			{
				if(mFrameIndex + mDirection < 0 || mFrameIndex + mDirection >= n) mDirection = -mDirection;
				mIndex = mFrameIndex + mDirection;
			}
			else
			{
				mIndex = (mFrameIndex + 1) % n;
			}
			return frame;
		}
	}
}
