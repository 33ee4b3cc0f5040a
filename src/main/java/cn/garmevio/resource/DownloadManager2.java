/*
 * Queues download tasks on a dedicated HandlerThread and runs a bounded number of them at once,
 * with one ResourceDownloader per slot. Requests arrive as messages from postTask, removeTask and
 * shutdown and are handled on that thread, and each worker's callback is built on the same looper.
 * scheduleNext first settles pending tasks that need no download, then starts one task in the
 * lowest free slot. Outcomes go to a ResultHandler on its own looper as progress, result or
 * removed messages.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager2
{
	
	/**
	 * Message codes for the manager thread; MSG_DOWNLOAD carries the task in obj and the
	 * jump-queue flag in arg1.
	 */
	protected static final int MSG_DOWNLOAD = 1;
	
	protected static final int MSG_QUIT = 2;
	
	/**
	 * MSG_REMOVE carries the task id in arg1.
	 */
	protected static final int MSG_REMOVE = 4;
	
	protected HandlerThread thread;
	
	protected Handler handler;
	
	/**
	 * Number of slots, at least 1; it sizes both running and workers.
	 */
	protected int maxThreads;
	
	/**
	 * Count of non-null entries in running: raised when a task starts and lowered by releaseSlot.
	 * scheduleNext does nothing once it reaches maxThreads.
	 */
	protected int activeCount;
	
	/**
	 * Worker i serves only running[i]; this is nulled on quit, which keeps scheduleNext from
	 * starting more tasks.
	 */
	protected ResourceDownloader[] workers;
	
	/**
	 * Tasks waiting for a slot, in start order; jump-queue tasks are inserted at the head.
	 */
	protected ArrayList<DownloadTask> pending = new ArrayList<DownloadTask>();
	
	protected DownloadTask[] running;
	
	protected ResultHandler resultHandler;
	
	public DownloadManager2(Context context, String storePath, int threadCount, ResultHandler resultHandler)
	{
		// A count of 0 or less falls back to one slot.
		maxThreads = threadCount > 0 ? threadCount : 1;
		this.resultHandler = resultHandler;
		activeCount = 0;
		thread = new HandlerThread("cn_garmevio_DownloadTaskThread");
		thread.start();
		handler = new Handler(thread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
					case MSG_DOWNLOAD:
						DownloadTask task = (DownloadTask)msg.obj;
						if(task != null)
						{
							// buildPath runs here, on the manager thread, so the resource's
							// OnBuildPath hook runs before processTask reads targetPaths and urls.
							buildPath(task);
							addTask(task, msg.arg1 == 1);
						}
						break;
					case MSG_QUIT:
						if(thread != null)
						{
							// Quitting the looper ends message handling on this thread; workers
							// are released and pending tasks are dropped without any removed
							// notice.
							thread.quit();
						}
						thread = null;
						if(workers != null)
						{
							for(int i = 0; i < workers.length; ++i)
							{
								workers[i].release();
							}
						}
						workers = null;
						if(pending != null)
						{
							pending.clear();
						}
						break;
					case MSG_REMOVE:
						// Only pending tasks are searched, so a task already running in a slot is
						// not affected. The index and size step back after each removal so every
						// match is removed and reported.
						for(int i = 0, size = pending.size(); i < size; ++i)
						{
							if(pending.get(i).taskId == msg.arg1)
							{
								task = pending.remove(i);
								--i;
								--size;
								if(resultHandler != null)
								{
									resultHandler.postRemoved(task);
								}
							}
						}
						break;
				}
			}
		};
		// Slot arrays are built after the handler, and each worker gets its own callback on the
		// manager looper.
		running = new DownloadTask[maxThreads];
		workers = new ResourceDownloader[maxThreads];
		for(int i = 0; i < maxThreads; ++i)
		{
			workers[i] = this.createWorker(context, storePath, new DownloadTaskCallback(thread.getLooper()));
		}
	}

	protected static void buildData(DownloadTask task)
	{
		if(task != null && task.extra != null)
		{
			task.extra.OnBuildData(task);
		}
	}
	
	protected static void buildPath(DownloadTask task)
	{
		if(task != null && task.extra != null)
		{
			task.extra.OnBuildPath(task);
		}
	}

	/**
	 * Overridable factory for the per-slot downloader.
	 */
	protected ResourceDownloader createWorker(Context context, String storePath, ResourceDownloader.DownloadCallback callback)
	{
		return new ResourceDownloader(context, storePath, callback);
	}
	
	protected void addTask(DownloadTask task, boolean isPriority)
	{
		// A jump-queue request goes to the head, so both scheduleNext's first pass and the slot-0
		// fallback see it first.
		if(isPriority)
		{
			this.pending.add(0, task);
		}
		else
		{
			this.pending.add(task);
		}
		this.scheduleNext();
	}
	
	/**
	 * Hands the task to the manager thread. The priority flag travels in arg1 and decides head or
	 * tail of the pending list, separately from the task's own isPriority field.
	 */
	public synchronized void postTask(DownloadTask task, boolean priority)
	{
		if(this.handler != null)
		{
			Message msg = this.handler.obtainMessage();
			msg.what = MSG_DOWNLOAD;
			msg.arg1 = priority ? 1 : 0;//是否插队
			msg.obj = task;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * Starts at most one task per call. Slot 0 takes the first task marked isPriority, or else the
	 * head, while other slots take only the first unmarked task, so marked tasks wait for slot 0.
	 * Example: three slots, running [A, null, null], pending [P(isPriority), N]: slot 1 is chosen,
	 * N starts and P stays pending.
	 */
	protected void scheduleNext()
	{
		if(this.activeCount < this.maxThreads)
		{
			// Each task that needs no download leaves the list; stepping i and size back keeps the
			// loop on the next element.
			for(int i = 0, size = this.pending.size(); i < size; ++i)
			{
				if(this.processTask(this.pending.get(i)))
				{
					this.pending.remove(i);
					--i;
					--size;
				}
			}
			if(this.pending.size() > 0 && this.workers != null)
			{
				int index = -1;
				if(this.running != null)
				{
					for(int i = 0; i < this.maxThreads; ++i)
					{
						if(this.running[i] == null)
						{
							index = i;
							break;
						}
					}
				}
				if(index > -1)
				{
					DownloadTask task = null;
					if(index == 0)
					{
						for(int i = 0, size = this.pending.size(); i < size; ++i)
						{
							if(this.pending.get(i).isPriority)
							{
								task = this.pending.remove(i);
								break;
							}
						}
						if(task == null)
						{
							task = this.pending.remove(0);
						}
					}
					else
					{
						// If every pending task is isPriority, task stays null and nothing starts
						// until slot 0 frees.
						for(int i = 0, size = this.pending.size(); i < size; ++i)
						{
							if(!this.pending.get(i).isPriority)
							{
								task = this.pending.remove(i);
								break;
							}
						}
					}
					if(task != null)
					{
						// activeCount and running[index] change together; releaseSlot undoes both
						// by matching this same task object.
						this.activeCount++;
						this.running[index] = task;
						this.workers[index].download(task);
					}
				}
			}
		}
	}
	
	public void removeTask(int taskId)
	{
		Handler handler = this.handler;
		if(handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = MSG_REMOVE;
			msg.arg1 = taskId;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * MSG_QUIT is queued behind messages already sent, so earlier download and remove requests are
	 * handled first.
	 */
	public void shutdown()
	{
		Handler handler = this.handler;
		if(handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = MSG_QUIT;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * Matches by object identity; a task that is in no slot leaves activeCount unchanged.
	 */
	protected void releaseSlot(DownloadTask task)
	{
		if(this.running != null)
		{
			for(int i = 0; i < this.maxThreads; ++i)
			{
				if(this.running[i] == task)
				{
					this.running[i] = null;
					this.activeCount--;
					break;
				}
			}
		}
	}
	
	/**
	 * Returns true when the task can leave the pending list without a download. A task with no
	 * URLs at all is reported as removed. If every URL's target file already exists with data, the
	 * task is reported as a result with success false, after buildData.
	 */
	protected boolean processTask(DownloadTask task)
	{
		if(allNull(task.urls))
		{
			if(this.resultHandler != null)
			{
				this.resultHandler.postRemoved(task);
			}
			return true;
		}
		else
		{
			//检测path/url关联的文件是否存在，如果存在则可以删除该url项，如果全部为null，则任务完成
			clearExistingPaths(task.targetPaths, task.urls);
			if(allNull(task.urls))
			{
				buildData(task);
				if(this.resultHandler != null)
				{
					this.resultHandler.postResult(task, false);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Synchronous check that downloads nothing: true only when every target file already exists,
	 * and then the resource's OnDownloadComplete is called directly with false. task.extra must be
	 * non-null, since it is used here without a check.
	 */
	public static boolean executeTask(DownloadTask task)
	{
		buildPath(task);
		//检测path/url关联的文件是否存在，如果存在则可以删除该url项，如果全部为null，则任务完成
		clearExistingPaths(task.targetPaths, task.urls);
		if(allNull(task.urls))
		{
			buildData(task);
			task.extra.OnDownloadComplete(task, false);
			return true;
		}
		return false;
	}
	
	/**
	 * An empty array counts as all null; items must be non-null.
	 */
	private static boolean allNull(String[] items)
	{
		boolean result = true;
		for(int i = 0; i < items.length; ++i)
		{
			if(items[i] != null)
			{
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * urls must be at least as long as targetPaths. Example: paths [a, b] where only a exists with
	 * non-zero length, urls [u1, u2] become [null, u2].
	 */
	private static void clearExistingPaths(String[] targetPaths, String[] urls)
	{
		File file;
		for(int i = 0; i < targetPaths.length; ++i)
		{
			if(targetPaths[i] != null && targetPaths[i].length() > 0)
			{
				file = new File(targetPaths[i]);
				if(file.exists() && file.length() > 0)
				{
					urls[i] = null;
				}
			}
		}
	}

	
	/**
	 * Task type carrying the listener and the flags read by scheduleNext and ResourceLoader.
	 */
	public static class DownloadTask extends ResourceDownloader.DownloadTask
	{
		public ResourceLoader.LoadListener listener;
		
		/**
		 * ResourceLoader.isLoaded skips tasks with this flag set.
		 */
		public boolean isSync = false;
		
		/**
		 * Marks a task for slot 0 only; see scheduleNext.
		 */
		public boolean isPriority = false;
	}
	
	/**
	 * Receives outcomes on the looper given to its constructor; the post methods can be called
	 * from any thread, and the abstract hooks run on that looper.
	 */
	public static abstract class ResultHandler extends Handler
	{
		
		protected static final int MSG_PROGRESS = 1;
		
		protected static final int MSG_RESULT = 2;
		
		protected static final int MSG_REMOVED = 4;
		
		public ResultHandler(Looper looper)
		{
			super(looper);
		}
		
		public void postProgress(DownloadTask task, int progress)
		{
			Message msg = this.obtainMessage();
			msg.what = MSG_PROGRESS;
			msg.obj = task;
			msg.arg1 = progress;
			this.sendMessage(msg);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case MSG_PROGRESS:
					this.onProgress((DownloadTask)msg.obj, msg.arg1);
					break;
				case MSG_RESULT:
					this.onFinished((DownloadTask)msg.obj, msg.arg1 == 1);
					break;
				case MSG_REMOVED:
					this.onRemoved((DownloadTask)msg.obj);
					break;
			}
		}
		
		/**
		 * Success is sent as arg1 1 and failure as 2; handleMessage maps only 1 to true.
		 */
		public void postResult(DownloadTask task, boolean success)
		{
			Message msg = this.obtainMessage();
			msg.what = MSG_RESULT;
			msg.obj = task;
			if(success)
			{
				msg.arg1 = 1;
			}
			else
			{
				msg.arg1 = 2;
			}
			this.sendMessage(msg);
		}
		
		public void postRemoved(DownloadTask task)
		{
			Message msg = this.obtainMessage();
			msg.what = MSG_REMOVED;
			msg.obj = task;
			this.sendMessage(msg);
		}
		
		public abstract void onProgress(DownloadTask task, int progress);
		
		public abstract void onFinished(DownloadTask task, boolean success);
		
		public abstract void onRemoved(DownloadTask task);
	}
	
	/**
	 * Worker callback built on the manager looper; it forwards outcomes to resultHandler and frees
	 * the slot when a task ends.
	 */
	protected class DownloadTaskCallback extends ResourceDownloader.DownloadCallback
	{
		
		public DownloadTaskCallback(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void onProgress(ResourceDownloader.DownloadTask task, int progress)
		{
			if(resultHandler != null)
			{
				resultHandler.postProgress((cn.garmevio.resource.DownloadManager2.DownloadTask)task, progress);
			}
		}
		
		@Override
		public void onFailure(ResourceDownloader.DownloadTask task)
		{
			if(resultHandler != null)
			{
				resultHandler.postRemoved((cn.garmevio.resource.DownloadManager2.DownloadTask)task);
			}
			releaseSlot((cn.garmevio.resource.DownloadManager2.DownloadTask)task);
			// Freeing the slot before scheduleNext lets the next pending task start in it.
			scheduleNext();
		}
		
		@Override
		public void onSuccess(ResourceDownloader.DownloadTask task)
		{
			if(task != null)
			{
				// buildData runs before the result is posted, so the resource's data is built
				// before onFinished can run.
				buildData((cn.garmevio.resource.DownloadManager2.DownloadTask)task);
				if(resultHandler != null)
				{
					resultHandler.postResult((cn.garmevio.resource.DownloadManager2.DownloadTask)task, true);
				}
				releaseSlot((cn.garmevio.resource.DownloadManager2.DownloadTask)task);
			}
			scheduleNext();
		}
	}
}
