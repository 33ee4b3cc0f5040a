/*
 * Wraps the base loader with three per-instance result caches, each guarded by its own lock.
 * loadSync, loadCached and loadWithQuery each reuse their cache unless it is null or empty.
 * loadFromDb adds an onLoaded hook and, unless forcing a refresh, hands the new result to the main
 * thread. There onUpdate sees the old and new values before the latest cache is replaced.
 */
package com.elnenor.resourcelibs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

@SuppressWarnings("unused")
public abstract class HandlerResourceLoader<ResType, ResArrType> extends ResourceLoader<ResType, ResArrType>
{
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected ResArrType primaryCache;
	protected ResArrType secondaryCache;
	protected ResArrType latestCache;

	public final Object primaryLock = new Object();
	public final Object secondaryLock = new Object();
	public final Object latestLock = new Object();

	@Override
	public ResArrType loadFromDb(final Context context, ResourceRequest request, boolean forceRefresh)
	{
		synchronized(syncLock)
		{
			final ResArrType r = super.loadFromDb(context, request, forceRefresh);

			onLoaded(context, request, forceRefresh, r);

			synchronized(latestLock)
			{
				if(!forceRefresh)
				{
					// Captured when the load finishes, so onUpdate gets the value from load time
					// even if latestCache changes before the posted runnable runs.
					final ResArrType oldValue = latestCache;

					// swap in the new result on the main thread
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							synchronized(latestLock)
							{
								onUpdate(oldValue, r);

								latestCache = r;
							}
						}
					});
				}
			}

			return r;
		}
	}

	@Override
	public ResArrType loadSync(Context context, ResourceRequest request)
	{
		synchronized(primaryLock)
		{
			// An empty cached result counts as missing, so an empty load is retried on each call
			// rather than kept.
			if(primaryCache == null || size(primaryCache) <= 0)
			{
				primaryCache = super.loadSync(context, request);
			}
			return primaryCache;
		}
	}

	@Override
	public ResArrType loadCached(Context context, ResourceRequest request)
	{
		synchronized(secondaryLock)
		{
			if(secondaryCache == null || size(secondaryCache) <= 0)
			{
				secondaryCache = super.loadCached(context, request);
			}
			return secondaryCache;
		}
	}

	@Override
	public ResArrType loadWithQuery(Context context, ResourceRequest request)
	{
		synchronized(latestLock)
		{
			if(latestCache == null || size(latestCache) <= 0)
			{
				latestCache = super.loadWithQuery(context, request);
			}
			return latestCache;
		}
	}

	protected void onLoaded(Context context, ResourceRequest request, boolean forceRefresh, ResArrType loaded)
	{
	}

	protected abstract void onUpdate(ResArrType oldValue, ResArrType newValue);
}
