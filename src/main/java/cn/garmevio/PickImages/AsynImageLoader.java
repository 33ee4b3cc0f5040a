/*
 * Decodes images on its own background HandlerThread and hands the results back on the main
 * thread. A caller starts the thread and then calls loadImage with a run code. The loader pops the
 * next request from a shared queue, reposts it to itself as a download message, decodes the
 * bitmap, and posts an ended or failed message to the UI handler, which passes it to the
 * registered ImageLoaderCallback. The SD-card path takes requests from CacheImages and decodes at
 * a square size. The HTTP-two path takes them from AppMarketCache, prefers a cached file named by
 * the file id, and saves fresh downloads through ImageSaveUtils.
 */
package cn.garmevio.PickImages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import cn.garmevio.AppMarket.AppMarketCache;
import cn.garmevio.AppMarket.ImageSaveUtils;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class AsynImageLoader extends HandlerThread implements AsynImage
{
	public static final int MSG_RUN_SDCARD = 12;
	public static final int MSG_RUN_HTTP = 14;
	public static final int MSG_RUN_HTTP_TWO = 15;
	public static final int MSG_DOWNLOAD_SDCARD = 11;
	public static final int MSG_DOWNLOAD_HTTP = 13;
	protected static final int MSG_DOWNLOAD_HTTP_TWO = 16;
	private static final int MSG_DOWNLOAD_STARTED = 1;
	private static final int MSG_DOWNLOAD_FAILED = 2;
	private static final int MSG_DOWNLOAD_ENDED = 4;
	/**
	 * Static, so every loader instance shares one callback. Calling setImgLoaderCallback or quit
	 * on any instance changes it for all of them.
	 */
	private static ImageLoaderCallback imgLoaderCallback;
	/**
	 * Created on the loader thread once its looper is ready. It is null before that and after
	 * quit, and both handler callbacks check for this.
	 */
	private Handler mLoaderHandler;
	private Handler mUiHandler;
	private int mCurImageWH;
	
	private static class LoaderInfo
	{
		public Object obj;
		public String url;
		public String fileId;
		
		public LoaderInfo(String url)
		{
			this.url = url;
		}
		
		public LoaderInfo(String url,String fileId){
			this.url=url;
			this.fileId=fileId;
		}
	}

	private static final String THREAD_NAME = AsynImageLoader.class.getSimpleName();
	
	public AsynImageLoader()
	{
		super(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
		mUiHandler = new Handler(Looper.getMainLooper(), mUiCallback);
	}
	
	public void setImgLoaderCallback(ImageLoaderCallback callBack)
	{
		imgLoaderCallback = callBack;
	}
	
	@Override
	protected void onLooperPrepared() 
	{
		super.onLooperPrepared();
		// Publishes the handler under the lock and wakes any loadImage call that is waiting for
		// it, because start() returns before the looper exists.
		synchronized (this)
		{
			mLoaderHandler = new Handler(Looper.myLooper(),mLoadCallback);
			notifyAll();
		}
	}
	
	@Override
	public boolean quit() 
	{
		// Drops every queued message code and nulls the handler and the callback, so mUiCallback
		// ignores results already posted to the main thread.
		if (mLoaderHandler != null) 
		{
			mLoaderHandler.removeMessages(MSG_DOWNLOAD_SDCARD);
			mLoaderHandler.removeMessages(MSG_DOWNLOAD_HTTP);
			mLoaderHandler.removeMessages(MSG_DOWNLOAD_STARTED);
			mLoaderHandler.removeMessages(MSG_DOWNLOAD_FAILED);
			mLoaderHandler.removeMessages(MSG_DOWNLOAD_ENDED);
			mLoaderHandler.removeMessages(MSG_RUN_SDCARD);
			mLoaderHandler.removeMessages(MSG_RUN_HTTP);
			mLoaderHandler.removeMessages(MSG_RUN_HTTP_TWO);
			mLoaderHandler.removeMessages(MSG_DOWNLOAD_HTTP_TWO);
			mLoaderHandler = null;
			imgLoaderCallback = null;
		}
		return super.quit();
	}
	/**
	 * 按消息类型加载图片：MSG_RUN_SDCARD从sdcard加载，MSG_RUN_HTTP_TWO从网络加载
	 */
	@Override
	public void loadImage(int whichNetOrSdcard) 
	{
		// Does nothing unless start() has run. After that it blocks the caller until
		// onLooperPrepared has set the handler or the thread has died. An interrupt is swallowed
		// and the wait resumes.
		if (isAlive() == false) 
		{
			return;
		}
		synchronized (this) 
		{
			while(isAlive() && mLoaderHandler == null)
			{
				try 
				{
					wait();
				} 
				catch (InterruptedException e) 
				{
				}
			}
		}
		if (mLoaderHandler != null)
		{
			Message message = mLoaderHandler.obtainMessage();
			message.what = whichNetOrSdcard;
			mLoaderHandler.sendMessage(message);
		}
	}

	private Handler.Callback mLoadCallback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			// Each run message takes one request, so for N queued images the caller must send N
			// run messages. An empty queue leaves nothing to do.
			case AsynImageLoader.MSG_RUN_SDCARD:
				AsynImageInfo uInfo = CacheImages.getCurQueue().getItem();//取出队列头元素，同时从队列删除
				if (uInfo != null && mLoaderHandler != null) 
				{
					String str = uInfo.getImgUrl();
					Message message = mLoaderHandler.obtainMessage();
					message.what = AsynImageLoader.MSG_DOWNLOAD_SDCARD;
					message.obj = new LoaderInfo(str);
					if (mLoaderHandler != null) 
					{
						mLoaderHandler.sendMessage(message);//发送消息
					}
				}
				break;

			case AsynImageLoader.MSG_DOWNLOAD_SDCARD:
				Handler mHandler = mUiHandler;
				LoaderInfo loaderInfo = (LoaderInfo)msg.obj;
				if (loaderInfo == null) 
					return false;
				
				try 
				{
					// The target size is 80 design units when CacheImages.curAct is 1 and 114
					// otherwise. It is converted through Utils.getRealPixel2 and used for both
					// width and height.
					if(CacheImages.curAct == 1)
						mCurImageWH = Utils.getRealPixel2(80);
					else
						mCurImageWH = Utils.getRealPixel2(114);
					Bitmap bmp = ImageUtils.loadImageFromStrOfUrl(loaderInfo.url,mCurImageWH, mCurImageWH);
					// A null bitmap posts the failure message here and then throws, so the catch
					// only records the exception in loaderInfo.obj.
					if (bmp == null) 
					{
						Exception failure = new Exception("URL解析成图片失败");
						loaderInfo.obj = failure;
						Message.obtain(mHandler, MSG_DOWNLOAD_FAILED, loaderInfo).sendToTarget();
						throw failure;
					}
					loaderInfo.obj = bmp;
					Message.obtain(mHandler, MSG_DOWNLOAD_ENDED, loaderInfo).sendToTarget();
				} catch (Exception e) 
				{
					loaderInfo.obj = e;
				}
				break;
			
			case AsynImageLoader.MSG_RUN_HTTP_TWO:
			{
				AsynImageInfo uinfo2 = AppMarketCache.getCurQueue().getItem();//取出队列头元素，同时从队列删除
				Handler loaderHandler = mLoaderHandler;
				if (uinfo2 != null && loaderHandler != null) 
				{
					Message message = loaderHandler.obtainMessage();
					message.what = AsynImageLoader.MSG_DOWNLOAD_HTTP_TWO;
					message.obj =  new LoaderInfo(uinfo2.getImgUrl(),uinfo2.getImgFileId());
					if (loaderHandler != null) 
					{
						loaderHandler.sendMessage(message);//发送消息
					}
			}
			}
				break;
				
			case AsynImageLoader.MSG_DOWNLOAD_HTTP_TWO:
				Handler mHandler2 = mUiHandler;
				LoaderInfo loaderInfo2 = (LoaderInfo)msg.obj;
			if(loaderInfo2==null)
			return false;
			try {
				// A request without a file id is dropped here with no callback, because the cache
				// file name is built from the file id.
				if(loaderInfo2.fileId==null)
					return false;
				//先判断文件是否存在，存在从文件读取
				{
					// The cache path is the current folder plus the file id and ".img", so for
					// file id 42 it is <folder>/42.img. An existing file is decoded first, and the
					// network is used only when the file is missing or fails to decode.
					String sdcardPath = ImageSaveUtils.getCurFolderPath()+"/";
					sdcardPath=sdcardPath+loaderInfo2.fileId+".img";
					File file = new File(sdcardPath);
           			Bitmap bmp =null;
           			if(file.exists())
           			{
           				bmp= BitmapFactory.decodeFile(sdcardPath);
           			}
           			
           			if(bmp==null){
           				URL url = new URL(loaderInfo2.url);
					    InputStream in = url.openStream();
					    try {
					    	bmp = BitmapFactory.decodeStream(in);
					    } finally {
					    	in.close();
					    }
						// Network bytes that don't decode become an exception, so the catch
						// reports a failure instead of passing on a null bitmap. Only freshly
						// downloaded bitmaps are handed to ImageSaveUtils for caching.
						if(bmp == null)
						{
							throw new Exception("Decode the Url to Bitmap failed");
						}
						//缓存图片
						ImageSaveUtils.addItem(new ImgAndPath(loaderInfo2.fileId, bmp));
           			}
					loaderInfo2.obj = bmp;
					Message.obtain(mHandler2, AsynImageLoader.MSG_DOWNLOAD_ENDED, loaderInfo2).sendToTarget();
				}
			}catch (Exception e) 
			{
				loaderInfo2.obj = e;
				Message.obtain(mHandler2, MSG_DOWNLOAD_FAILED, loaderInfo2).sendToTarget();
			}
				break;
			}
			return true;
		}
	};

	private Handler.Callback mUiCallback = new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			// Runs on the main thread, so the ImageLoaderCallback methods are called there.
			// Results are dropped once quit has nulled the loader handler or when no callback is
			// set. MSG_DOWNLOAD_STARTED is accepted but never passed on.
			boolean ret = false;
			if (mLoaderHandler == null) 
				return ret;
			LoaderInfo loaderInfo = (LoaderInfo) msg.obj;
			if (loaderInfo == null || imgLoaderCallback == null) 
				return ret;
			switch (msg.what) 
			{
				case MSG_DOWNLOAD_STARTED:
					ret = true;
					break;
				
				case MSG_DOWNLOAD_FAILED:
					imgLoaderCallback.onImageLoadingFailed(loaderInfo.url, (Throwable) loaderInfo.obj);
					ret = true;
					break;
					
				case MSG_DOWNLOAD_ENDED:
					imgLoaderCallback.onImageLoadingEnded(loaderInfo.url, (Bitmap) loaderInfo.obj);
					ret = true;
					break;
			}
			return ret;
		}
	};
}
