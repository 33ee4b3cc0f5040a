package cn.garmevio.tsv;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.tianutils.ProcessQueue;

import java.util.LinkedHashMap;

/**
 * Makes item bitmaps on one worker thread: PushImg queues an item (the queue keeps the newest
 * SetQueueSize items), the callback's MakeBmp makes its bitmap, and PopImg tells the main thread
 * that GetImg now has it.
 */
public class AsynImgLoader
{
	public interface ControlCallback
	{
		/** Called on the main thread when the bitmap of uri is ready. */
		public void PopImg(int uri);

		/** Called on the worker thread to make the bitmap of an item. */
		public Bitmap MakeBmp(Item item);
	}

	public static class Item
	{
		public int m_uri;
		public Object m_res;
	}

	protected ControlCallback m_cb;
	protected ProcessQueue m_queue = new ProcessQueue();
	/** The bitmaps made, least recently used first; twice the queue size are kept. */
	protected final LinkedHashMap<Integer, Bitmap> m_cache = new LinkedHashMap<Integer, Bitmap>()
	{
		@Override
		protected boolean removeEldestEntry(java.util.Map.Entry<Integer, Bitmap> eldest)
		{
			return size() > m_queue.MAX_SIZE * 2;
		}
	};
	protected Handler m_handler = new Handler(Looper.getMainLooper());
	protected Thread m_thread;

	public AsynImgLoader(ControlCallback cb)
	{
		m_cb = cb;
	}

	/** How many queued items are kept; the oldest are dropped first. */
	public void SetQueueSize(int size)
	{
		m_queue.SetQueueSize(size);
	}

	/** The bitmap made for uri, or null; touch marks it as the most recently used. */
	public Bitmap GetImg(int uri, boolean touch)
	{
		synchronized(m_cache)
		{
			Bitmap bmp = m_cache.get(uri);
			if(touch && bmp != null)
			{
				m_cache.remove(uri);
				m_cache.put(uri, bmp);
			}
			return bmp;
		}
	}

	public synchronized void PushImg(int uri, Object res)
	{
		Item item = new Item();
		item.m_uri = uri;
		item.m_res = res;
		m_queue.AddItem(item);
		if(m_thread == null)
		{
			m_thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Item item;
					while((item = next()) != null)
					{
						final int uri = item.m_uri;
						Bitmap bmp = m_cb.MakeBmp(item);
						synchronized(m_cache)
						{
							m_cache.put(uri, bmp);
						}
						m_handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(m_cb != null) m_cb.PopImg(uri);
							}
						});
					}
				}
			});
			m_thread.start();
		}
	}

	/** The next queued item, or null after ending the worker when the queue is empty. */
	private synchronized Item next()
	{
		Item item = (Item)m_queue.GetItem();
		if(item == null) m_thread = null;
		return item;
	}

	/** Drops the queue and the bitmaps made; a running worker stops after its current item. */
	public void ClearAll()
	{
		m_queue.ClearAll();
		synchronized(m_cache)
		{
			m_cache.clear();
		}
		m_handler.removeCallbacksAndMessages(null);
	}
}
