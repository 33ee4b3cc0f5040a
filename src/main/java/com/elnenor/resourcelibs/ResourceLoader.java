/*
 * Base for loaders that serve a resource collection from a memory cache, a stored query or a fresh
 * load; subclasses supply each source and the collection operations. A static five-thread pool
 * runs the async tasks. Each task loads, dispatches the result to its callback and, if the
 * callback asks for notification and the task's message id is nonzero, broadcasts it through
 * EventCenter. lastLoadTime, set by storeResult and cleared by invalidate, drives expiry. load
 * returns the cached result at once and schedules a background reload when that time is older than
 * getCacheDuration.
 */
package com.elnenor.resourcelibs;

import android.content.Context;

import cn.garmevio.framework.EventCenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unused")
public abstract class ResourceLoader<ResType, ResArrType> implements ResourceCollection<ResType, ResArrType>
{
	/**
	 * Serializes submissions to the pool, which is static and so shared by every loader in the
	 * process.
	 */
	protected final static Object executorLock = new Object();
	protected final static ExecutorService executor = Executors.newFixedThreadPool(5);

	public static void execute(Runnable r)
	{
		synchronized(executorLock)
		{
			executor.execute(r);
		}
	}

	protected long lastLoadTime = 0;

	public final Object loadLock = new Object();
	public final Object updateLock = new Object();
	public final Object cacheLock = new Object();
	public final Object syncLock = new Object();

	public ResourceLoader()
	{
	}

	protected long getCacheDuration()
	{
		// Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
		return 1800000L;// 00:30:00
	}

	public ResArrType loadSync(Context context, ResourceRequest request)
	{
		synchronized(loadLock)
		{
			return loadFresh(context, request);
		}
	}

	public ResArrType loadCached(Context context, ResourceRequest request)
	{
		return buildResult(context, request, queryDatabase(context, request));
	}

	protected Object queryCache(Context context, ResourceRequest request)
	{
		synchronized(cacheLock)
		{
			return queryCacheEntry(context, request);
		}
	}

	protected Object queryDatabase(Context context, ResourceRequest request)
	{
		synchronized(updateLock)
		{
			return queryPersistent(context, request);
		}
	}

	protected void storeResult(Context context, ResourceRequest request, Object result)
	{
		synchronized(cacheLock)
		{
			updateCache(context, request, result);

			// Stamped under the same lock as the cache write, so other code holding cacheLock sees
			// both changes together.
			lastLoadTime = System.currentTimeMillis();
		}
	}

	protected abstract ResArrType loadFresh(Context context, ResourceRequest request);

	protected abstract Object queryCacheEntry(Context context, ResourceRequest request);

	protected abstract Object queryStored(Context context, ResourceRequest request);

	protected abstract Object queryPersistent(Context context, ResourceRequest request);

	protected abstract void updateCache(Context context, ResourceRequest request, Object result);

	protected abstract ResArrType buildResult(Context context, ResourceRequest request, Object storedResult);

	public void fetchAsync(Context context, ResourceRequest request, ResultCallback<ResArrType> callback)
	{
		execute(new SyncLoadTask(context, request, callback));
	}

	public void refreshAsync(Context context, ResourceRequest request, ResultCallback<ResArrType> callback)
	{
		execute(new CachedLoadTask(context, request, callback));
	}

	public ResArrType load(Context context, ResourceRequest request)
	{
		return loadAndRefresh(context, request, null);
	}

	public void invalidate()
	{
		// Zero makes the next isExpired return true, since current time minus zero exceeds the
		// duration; the cached data itself is kept.
		lastLoadTime = 0;
	}

	public void saveResult(Context context, ResArrType items)
	{
		synchronized(updateLock)
		{
			persist(context, items);
		}
	}

	protected abstract void persist(Context context, ResArrType r);

	protected boolean isExpired()
	{
		synchronized(cacheLock)
		{
			long offset = System.currentTimeMillis() - lastLoadTime;
			// A negative offset, as after the clock moves back, also counts as expired. With
			// lastLoadTime 1,000,000 and now 2,900,000, the offset 1,900,000 exceeds 1,800,000, so
			// the cache is expired.
			return offset < 0 || offset > getCacheDuration();
		}
	}

	public ResArrType loadAndRefresh(Context context, ResourceRequest request, ResultCallback<ResArrType> callback)
	{
		// Expiry is checked before reading, so the returned value is the pre-refresh cache; the
		// background result reaches only the callback, if any.
		boolean doRefresh = isExpired();

		ResArrType r = loadWithQuery(context, request);

		if(doRefresh)
		{
			loadInBackground(context, request, false, callback);
		}

		return r;
	}

	public ResArrType loadFromDb(Context context, ResourceRequest request, boolean forceRefresh)
	{
		synchronized(syncLock)
		{
			// A null stored result returns null without touching the cache or lastLoadTime. With
			// forceRefresh, the cache is updated but null is returned.
			Object obj = queryStored(context, request);
			if(obj != null)
			{
				storeResult(context, request, obj);
			}
			else return null;

			if(!forceRefresh)
			{
				return buildFromQuery(context, request, obj);
			}

			return null;
		}
	}

	public ResArrType loadIfExpired(Context context, ResourceRequest request, boolean forceRefresh)
	{
		synchronized(syncLock)
		{
			// When not expired, forceRefresh true returns null without loading, and false returns
			// the current cache.
			if(isExpired())
			{
				return loadFromDb(context, request, forceRefresh);
			}

			if(!forceRefresh)
			{
				return loadWithQuery(context, request);
			}

			return null;
		}
	}

	public ResArrType loadWithQuery(Context context, ResourceRequest request)
	{
		return buildFromQuery(context, request, queryCache(context, request));
	}

	protected abstract ResArrType buildFromQuery(Context context, ResourceRequest request, Object results);

	public void loadInBackground(Context context, ResourceRequest request, boolean forceRefresh, ResultCallback<ResArrType> callback)
	{
		execute(new FlaggedLoadTask(context, request, forceRefresh, callback));
	}

	protected abstract int getLoadMessageId();

	protected abstract int getAsyncMessageId();

	protected abstract int getRefreshMessageId();

	/**
	 * Run by refreshAsync: reads through queryDatabase and buildResult and reports with
	 * getLoadMessageId.
	 */
	protected class CachedLoadTask implements Runnable
	{
		private Context context;
		private ResourceRequest request;
		private ResultCallback<ResArrType> callback;

		public CachedLoadTask(Context c, ResourceRequest r, ResultCallback<ResArrType> cb)
		{
			context = c;
			request = r;
			callback = cb;
		}

		@Override
		public void run()
		{
			ResArrType r = loadCached(context, request);
			// A null callback means no dispatch and no event, even when a message id is set.
			if(callback != null)
			{
				callback.dispatch(r);
				if(callback.getNeedsNotify())
				{
					int msg = getLoadMessageId();
					if(msg != 0)
					{
						EventCenter.dispatchEvent(msg, new Object[]{r});
					}
				}
			}
		}
	}

	/**
	 * Run by fetchAsync: loads through loadSync and reports with getAsyncMessageId.
	 */
	protected class SyncLoadTask implements Runnable
	{
		private Context context;
		private ResourceRequest request;
		private ResultCallback<ResArrType> callback;

		public SyncLoadTask(Context c, ResourceRequest r, ResultCallback<ResArrType> cb)
		{
			context = c;
			request = r;
			callback = cb;
		}

		@Override
		public void run()
		{
			ResArrType r = loadSync(context, request);
			if(callback != null)
			{
				callback.dispatch(r);
				if(callback.getNeedsNotify())
				{
					int msg = getAsyncMessageId();
					if(msg != 0)
					{
						EventCenter.dispatchEvent(msg, new Object[]{r});
					}
				}
			}
		}
	}

	/**
	 * Run by loadInBackground: reloads only when expired and reports with getRefreshMessageId.
	 */
	protected class FlaggedLoadTask implements Runnable
	{
		private Context context;
		private ResourceRequest request;
		private boolean forceRefresh;
		private ResultCallback<ResArrType> callback;

		public FlaggedLoadTask(Context c, ResourceRequest r, boolean b, ResultCallback<ResArrType> cb)
		{
			context = c;
			request = r;
			forceRefresh = b;
			callback = cb;
		}

		@Override
		public void run()
		{
			ResArrType r = loadIfExpired(context, request, forceRefresh);
			if(callback != null)
			{
				callback.dispatch(r);
				if(callback.getNeedsNotify())
				{
					int msg = getRefreshMessageId();
					if(msg != 0)
					{
						EventCenter.dispatchEvent(msg, new Object[]{r});
					}
				}
			}
		}
	}
}
