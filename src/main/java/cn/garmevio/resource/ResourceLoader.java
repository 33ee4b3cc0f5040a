/*
 * Abstract front end that turns Resource requests into DownloadManager2 tasks, keeps the tasks in
 * flight in a list, and delivers outcomes to listeners and registered observers. Each request
 * becomes a task with a listener, usually a ListenerProxy that also informs observers; a batch
 * shares one BatchLoadTracker that counts completions into a group result. Results come back
 * through a ResultHandler, on the main looper by default, which drops the task from the list
 * before calling the listener. SyncLoader blocks its caller on a monitor until one of those
 * callbacks marks it done.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Looper;
import android.util.SparseIntArray;

import cn.garmevio.tianutils.AppUtils;
import cn.garmevio.tianutils.HttpRequester;

import java.util.ArrayList;

/**
 * Description: 获取应用资源
 *  支持一次加载多个资源
 *  支持优先加载指定资源
 *  支持通知指定资源被加载的观察者
 *  支持请求阻塞获取
 *
 *  LoadListener为每个具体的资源下载情况通知，
 *  ResourceObserver为多个资源同时下载情况通知的, 接收类型为各个具体资源类型
 *
 *
 */

public abstract class ResourceLoader
{
	/**
	 * Null after release, which makes enqueue return 0 and cancelTask do nothing.
	 */
	protected DownloadManager2 downloader;

	/**
	 * Tasks posted and not yet reported back; guarded by this loader's lock and read by isLoaded.
	 */
	protected ArrayList<DownloadManager2.DownloadTask> tasks = new ArrayList<>();


	/**
	  * Description: 资源加载监听
	  *     根据请求的意图定义实现合适的回调
	  */
	public interface LoadListener
	{
		void onLoadProgress(int taskId, Resource extra, int progress);
		void onLoadSuccess(int taskId, Resource extra);
		void onLoadFailed(int taskId, Resource extra);
	}
	
	/**
	  * Description: 批量加载的监听
	  *
	  */
	public interface BatchLoadListener extends LoadListener
	{
		void onBatchProgress(int groupId, Resource[] extras, int progress);  //group中所有资源下载总体进度通知 0-100
		void onBatchSuccess(int groupId, Resource[] extras);                 //group中所有资源下载任务成功通知
		void onBatchFailed(int groupId, Resource[] extras);                  //group中所有资源下载任务失败通知
	}
	
	/**
	  * Description: 资源观察者
	  *
	  */
	public interface ResourceObserver
	{
		/**
		 * resId is the resource's m_id for single loads, but the batch group id when called from
		 * BatchLoadTracker.
		 */
		void onResourceLoaded(int resType, int resId, Resource extra);
		/**
		 * Called once per distinct resource type, and only for a batch that finished with no
		 * failure.
		 */
		void onResourcesLoaded(int resType, int groupId, Resource[] extras);
	}

	/**
	  * Description:  ResourceLoader初始化
	  * @param context
	  */
	protected abstract void init(Context context);

	/**
	 * makeDirs and init failures are printed and ignored, so the downloader is still created with
	 * three slots. init runs from this constructor, before subclass field initializers and before
	 * downloader is assigned.
	 */
	public ResourceLoader(Context context, String resDir)
	{
		try
		{
			AppUtils.makeDirs(resDir);
			init(context);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		this.downloader = createDownloader(context, resDir, 3, createResultHandler());
	}

	/**
	 * Description: 构建下载器
	 *
	 * @param context
	 * @param resDir     资源保存路径
	 * @param maxThreads 最大供使用的线程数
	 * @param handler    回调的Looper对象，用来投递回调的Handler构建
	 * @return
	 */
	protected DownloadManager2 createDownloader(Context context, String resDir, int maxThreads, DownloadManager2.ResultHandler handler)
	{
		return new DownloadManager2(context, resDir, maxThreads, handler);
	}

	/**
	  * Description: 构建下载结果回调接收
	  *
	  * @return
	  */
	protected DownloadManager2.ResultHandler createResultHandler()
	{
		// Each result first removes the task from tasks and then notifies; these hooks run on the
		// main looper.
		return new DownloadManager2.ResultHandler(Looper.getMainLooper())
		{
			@Override
			public void onProgress(DownloadManager2.DownloadTask task, int progress)
			{
				if(task != null)
				{
					LoadListener listener = task.listener;
					if(listener != null)
					{
						listener.onLoadProgress(task.taskId, task.extra, progress);
					}
				}
			}

			@Override
			public void onRemoved(DownloadManager2.DownloadTask task)
			{
				if(task != null)
				{
					removeTaskById(task.taskId);
					notifyTaskFailed(task);
				}
			}

			@Override
			public void onFinished(DownloadManager2.DownloadTask task, boolean success)
			{
				if(task != null)
				{
					removeTaskById(task.taskId);
					// notifyTaskFinished receives both success values; a task whose files already
					// existed arrives here with success false.
					notifyTaskFinished(task, success);
				}
			}
		};
	}

	/**
	  * Description: 发送加载任务
	  *     普通优先级的任务会顺序向任务列表尾部添加
	  *
	  * @param resInfo 资源相关信息对象
	  * @param listener 回调通知
	  * @return 任务Id
	  */
	protected int loadNormal(Resource resInfo, LoadListener listener)
	{
		return enqueueSimple(resInfo, false, listener);
	}


	/**
	  * Description: 发送加载任务
	  *     会优先执行参数中的请求
	  *
	  * @param resInfo
	  * @param listener
	  * @return 任务Id
	  */
	protected int loadFirst(Resource resInfo, LoadListener listener)
	{
		return enqueueSimple(resInfo, true, listener);
	}

	/**
	  * Description: 从url中获取文件名
	  *
	  * @param url
	  * @return
	  */
	public static String getFileName(String url)
	{
		if(url != null)
		{
			int s = url.lastIndexOf('/') + 1;
			int tail = url.length();
			if(tail > s)
			{
				return HttpRequester.sanitizeFileName(url.substring(s, tail));
			}
		}
		return null;
	}

	//为不是图片后缀的文件名
	public static String IMAGE_SUFFIX = ".img";

	/**
	 * 用于下载的图片不带后缀的下载， 执行该函数 + IMAGE_SUFFIX 作为保存名
	 * 返回文件名
	 * @param url
	 * @return
	 */
	public static String getImageFileName(String url)
	{
		if(url != null)
		{
			int s = url.lastIndexOf('/') + 1;
			int tail = url.lastIndexOf('.');
			if(tail <= s)
			{
				tail = url.length();
			}

			if(tail > s)
			{
				return HttpRequester.sanitizeFileName(url.substring(s, tail) + IMAGE_SUFFIX);
			}
		}
		return null;
	}

	/**
	 * Duplicates are allowed; an observer added twice is notified twice.
	 */
	public synchronized void addObserver(ResourceObserver observer)
	{
		if(observer != null)
		{
			this.observers.add(observer);
		}
	}
	/**
	 * Guarded by this loader's lock; the notification loops iterate it while holding that lock.
	 */
	protected ArrayList<ResourceObserver> observers = new ArrayList<>();

	/**
	 * Removes every entry identical to observer, stepping the index back after each removal.
	 */
	public synchronized void removeObserver(ResourceObserver observer)
	{
		if(observer != null)
		{
			for(int i = 0, size = this.observers.size(); i < size; ++i)
			{
				if(this.observers.get(i) == observer)
				{
					this.observers.remove(i);
					--i;
					--size;
				}
			}
		}
	}
	public synchronized void clearObservers()
	{
		this.observers.clear();
	}
	
	////////////////////////////////高级加载请求参数的方法////////////////////////////////
	/**
	  * Description: 构建加载参数
	  *
	  * @param resInfo    资源相关信息对象
	  * @param sync
	  * @param preClean
	  * @param isPriority 优先加载资源
	  * @param listener   加载情况回调
	  * @return
	  */
	public int loadWithFlags(Resource resInfo, boolean sync, boolean preClean, boolean isPriority, LoadListener listener)
	{
		// Arguments map onto enqueue in order, so preClean becomes the task's isPriority mark
		// (slot 0 only) and isPriority becomes the jump-queue flag that puts the task at the head
		// of the pending list.
		return enqueue(resInfo, sync, preClean, isPriority, new ListenerProxy(listener));
	}

	/**
	 * Runs DownloadManager2.executeTask on the calling thread: true only if all target files
	 * already exist. Nothing is queued or downloaded, and resInfo must be non-null. preClean is
	 * stored as isSync.
	 */
	public static boolean loadSync(Resource resInfo, boolean preClean)
	{
		DownloadManager2.DownloadTask task = new DownloadManager2.DownloadTask();
		task.extra = resInfo;
		task.isSync = preClean;
		return DownloadManager2.executeTask(task);
	}
	
	/**
	  * Description: 在请求队列尾端添加请求
	  *
	  * @param resInfo
	  * @param preClean
	  * @param listener
	  * @return
	  */
	public int loadQueued(Resource resInfo, boolean preClean, LoadListener listener)
	{
		// preClean reaches enqueue as isSync, which makes isLoaded skip this task.
		return enqueueSimple(resInfo, preClean, new ListenerProxy(listener));
	}
	
	/**
	  * Description: 以普通优先级加载资源，并通知观察者
	  *
	  * @param resInfo
	  * @param listener
	  * @return 默认loadNormal请求类型
	  */
	public int loadDefault(Resource resInfo, LoadListener listener)
	{
		return loadNormal(resInfo, new ListenerProxy(listener));
	}

	/**
	  * Description: 优先加载资源，并通知观察者
	  *
	  * @param resInfo
	  * @param listener
	  * @return loadFirst请求类型
	  */
	public int loadPriority(Resource resInfo, LoadListener listener)
	{
		return loadFirst(resInfo, new ListenerProxy(listener));
	}
	
	////////////////////////////////批量加载////////////////////////////////
	public LoadResult loadBatch(Resource[] resInfos, boolean preClean, BatchLoadListener listener)
	{
		// Returns null for a null or empty array. Each resource is queued with the shared tracker
		// rather than a ListenerProxy, so per-resource observer calls come from the tracker and
		// carry the group id.
		LoadResult rst = null;
		if(resInfos != null && resInfos.length > 0)
		{
			BatchLoadTracker tracker = new BatchLoadTracker(resInfos, listener);
			rst = new LoadResult();
			rst.groupId = tracker.taskId;
			rst.results = new int[resInfos.length];
			for(int i = 0; i < resInfos.length; ++i)
			{
				rst.results[i] = enqueueSimple(resInfos[i], preClean, tracker);
				if(rst.results[i] == 0)
				{
					// An enqueue that returned 0 is counted as a failure at once, so the batch can
					// still reach its end.
					tracker.onLoadFailed(0, resInfos[i]);
				}
			}
		}
		return rst;
	}
	
	/**
	  * Description: 批量加载的结果
	  *
	  */
	public static class LoadResult
	{
		public int groupId;
		public int[] results;
	}
	
	/**
	  * Description: 构建对批量加载支持的加载进度跟踪器
	  *
	  */
	protected class BatchLoadTracker implements LoadListener
	{
		/**
		 * Group id reported to listeners and observers as groupId.
		 */
		public int taskId = ResourceDownloader.DownloadTask.nextId();

		protected Resource[] resInfos;

		protected BatchLoadListener listener;

		/**
		 * Resources that have ended in success or failure; the batch ends when this reaches
		 * resInfos.length.
		 */
		protected int completedCount;

		/**
		 * Set by any failure; the batch then ends with onBatchFailed instead of onBatchSuccess.
		 */
		protected boolean failed;
		
		public BatchLoadTracker(Resource[] resInfos, BatchLoadListener listener)
		{
			this.resInfos = resInfos;
			this.listener = listener;
			this.completedCount = 0;
			this.failed = false;
		}
		
		@Override
		public void onLoadProgress(int taskId, Resource extra, int progress)
		{
			if(this.listener != null)
			{
				this.listener.onLoadProgress(taskId, extra, progress);
			}
		}
		
		@Override
		public void onLoadSuccess(int taskId, Resource extra)
		{
			if(this.listener != null)
			{
				this.listener.onLoadSuccess(taskId, extra);
			}
			synchronized(ResourceLoader.this)
			{
				if(extra instanceof BaseRes)
				{
					int resType = ((BaseRes)extra).m_resType;
					for(ResourceObserver observer : ResourceLoader.this.observers)
					{
						observer.onResourceLoaded(resType, this.taskId, extra);
					}
				}
			}
			this.updateProgress();
		}
		
		@Override
		public void onLoadFailed(int taskId, Resource extra)
		{
			if(this.listener != null)
			{
				this.listener.onLoadFailed(taskId, extra);
			}
			this.failed = true;
			this.updateProgress();
		}
		
		/**
		 * Progress is by count, not bytes: with 3 resources, completions give 33, 66 and 100. The
		 * increment is under the tracker's lock, so each completion gets a distinct count.
		 */
		protected void updateProgress()
		{
			int completed;
			synchronized(this)
			{
				completed = ++this.completedCount;
			}
			if(this.listener != null && this.resInfos.length > 0)
			{
				int progress = completed * 100 / this.resInfos.length;
				if(progress > 100)
				{
					progress = 100;
				}
				else if(progress < 0)
				{
					progress = 0;
				}
				this.listener.onBatchProgress(this.taskId, this.resInfos, progress);
			}
			if(completed >= this.resInfos.length)
			{
				if(!this.failed)
				{
					if(this.listener != null)
					{
						this.listener.onBatchSuccess(this.taskId, this.resInfos);
					}
					// The SparseIntArray serves as a set of resource types, so each type is
					// announced once even when several resources share it.
					SparseIntArray tmp = new SparseIntArray();
					for(int i = 0; i < this.resInfos.length; ++i)
					{
						Resource info = this.resInfos[i];
						if(info instanceof BaseRes)
						{
							tmp.put(((BaseRes)info).m_resType, 0);
						}
					}
					for(int i = 0, key, count = tmp.size(); i < count; ++i)
					{
						key = tmp.keyAt(i);
						synchronized(ResourceLoader.this)
						{
							for(ResourceObserver observer : ResourceLoader.this.observers)
							{
								observer.onResourcesLoaded(key, this.taskId, this.resInfos);
							}
						}
					}
				}
				else
				{
					if(this.listener != null)
					{
						this.listener.onBatchFailed(this.taskId, this.resInfos);
					}
				}
			}
		}
	}
	
	
	///////////////////////////发送同步请求的方法///////////////////////////////
	/**
	  * Description: 加载资源数组，并阻塞接口直到加载完成
	  *
	  * @param resInfos
	  * @param preClean
	  * @return true表示资源加载成功，false表示资源加载被拒绝或失败
	  */
	public boolean loadBatchSync(Resource[] resInfos, boolean preClean)
	{
		return new SyncLoader().loadBatchAndWait(resInfos, preClean);
	}
	
	/**
	  * Description: 加载资源，并阻塞接口直到加载完成
	  *
	  * @param resInfo
	  * @param preClean
	  * @return true表示资源加载成功，false表示资源加载被拒绝或失败
	  */
	public boolean loadSyncWait(Resource resInfo, boolean preClean)
	{
		return new SyncLoader().loadAndWait(resInfo, preClean);
	}
	
	/**
	  * Description: 同步请求结果跟踪器
	  *
	  */
	protected class SyncLoader
	{
		/**
		 * done lets the wait loop tell a real callback from a spurious wakeup.
		 */
		protected boolean done = false;

		protected boolean success = false;
		
		/**
		 * Must not run on the thread that delivers the result callbacks (the main thread with the
		 * default ResultHandler), or the wait never ends. wait releases this monitor so the
		 * callbacks can set the flags.
		 */
		public synchronized boolean loadAndWait(Resource resInfo, boolean preClean)
		{
			this.success = false;
			this.done = false;
			int id = loadQueued(resInfo, preClean, new LoadListener()
			{
				@Override
				public void onLoadProgress(int taskId, Resource extra, int progress)
				{

				}
				
				@Override
				public void onLoadSuccess(int taskId, Resource extra)
				{
					synchronized(SyncLoader.this)
					{
						SyncLoader.this.success = true;
						SyncLoader.this.done = true;
						SyncLoader.this.notifyAll();
					}
				}
				
				@Override
				public void onLoadFailed(int taskId, Resource extra)
				{
					synchronized(SyncLoader.this)
					{
						SyncLoader.this.success = false;
						SyncLoader.this.done = true;
						SyncLoader.this.notifyAll();
					}
				}
			});
			// nothing was queued, so no callback will ever arrive
			if(id == 0)
			{
				return false;
			}
			try
			{
				while(!this.done)
				{
					this.wait();
				}
			}
			catch(InterruptedException t)
			{
				// The interrupt flag is restored and whatever success holds is returned without
				// waiting further.
				Thread.currentThread().interrupt();
			}
			return this.success;
		}
		
		/**
		 * If every enqueue fails, loadBatch completes the batch on this thread and onBatchFailed
		 * sets done through the reentrant lock, so the loop below does not wait.
		 */
		public synchronized boolean loadBatchAndWait(Resource[] resInfos, boolean preClean)
		{
			this.success = false;
			this.done = false;
			LoadResult result = loadBatch(resInfos, preClean, new BatchLoadListener()
			{
				@Override
				public void onLoadProgress(int taskId, Resource extra, int progress)
				{

				}

				@Override
				public void onLoadSuccess(int taskId, Resource extra)
				{

				}

				@Override
				public void onLoadFailed(int taskId, Resource extra)
				{

				}

				@Override
				public void onBatchProgress(int taskId, Resource[] extras, int progress)
				{
				}

				@Override
				public void onBatchSuccess(int taskId, Resource[] extras)
				{
					synchronized(SyncLoader.this)
					{
						SyncLoader.this.success = true;
						SyncLoader.this.done = true;
						SyncLoader.this.notifyAll();
					}
				}

				@Override
				public void onBatchFailed(int taskId, Resource[] extras)
				{
					synchronized(SyncLoader.this)
					{
						SyncLoader.this.success = false;
						SyncLoader.this.done = true;
						SyncLoader.this.notifyAll();
					}
				}
			});
			// nothing was queued, so no callback will ever arrive
			if(result == null)
			{
				return false;
			}
			try
			{
				while(!this.done)
				{
					this.wait();
				}
			}
			catch(InterruptedException t)
			{
				Thread.currentThread().interrupt();
			}
			return this.success;
		}
	}
	
	////////////////////////////////取消加载及释放资源////////////////////////////////
	/**
	  * Description: 取消加载
	  *
	  * @param taskId
	  */
	public void cancelTask(int taskId)
	{
		// Only tasks still pending in the manager are removed; a removed task reaches onRemoved,
		// which calls its listener's onLoadFailed.
		if(this.downloader != null)
		{
			this.downloader.removeTask(taskId);
		}
	}
	
	/**
	  * Description: 批量取消
	  *
	  * @param taskIds
	  */
	public void cancelTasks(int[] taskIds)
	{
		if(taskIds != null)
		{
			for(int i = 0; i < taskIds.length; ++i)
			{
				this.cancelTask(taskIds[i]);
			}
		}
	}

	/**
	 * Description: 检测资源是否正在加载
	 * 	 资源正在加载返回1，否则返回0
	 *
	 * @param resId      资源Id
	 * @param classType  资源对象的类类型
	 * @return
	 */
	public synchronized int isLoaded(int resId, Class<? extends BaseRes> classType)
	{
		int ret = 0;
		for(int i = 0, size = this.tasks.size(); i < size; ++i)
		{
			ResourceDownloader.DownloadTask task = this.tasks.get(i);
			if(task != null)
			{
				DownloadManager2.DownloadTask downloadTask = (DownloadManager2.DownloadTask) task;
				if(!downloadTask.isSync && (downloadTask.extra != null && classType.isAssignableFrom(downloadTask.extra.getClass()) && ((BaseRes)downloadTask.extra).m_id == resId))
				{
					ret = 1;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	  * Description: 释放资源
	  *
	  */
	public synchronized void release()
	{
		// After this, enqueue returns 0. Results already posted to the handler can still arrive;
		// they find nothing in tasks and still reach their listeners.
		this.tasks.clear();
		if(this.downloader != null)
		{
			this.downloader.shutdown();
			this.downloader = null;
		}
		if(this.observers != null)
		{
			this.observers.clear();
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	protected synchronized int enqueue(Resource resInfo, boolean isSync, boolean clear, boolean priorityLoad, LoadListener listener)
	{
		int rst = 0;
		if(this.downloader != null)
		{
			if(resInfo != null)
			{
				DownloadManager2.DownloadTask task = new DownloadManager2.DownloadTask();
				task.listener = listener;
				task.extra = resInfo;
				task.isSync = isSync;
				task.isPriority = clear;
				rst = task.taskId;
				this.downloader.postTask(task, priorityLoad);
				if (priorityLoad) {
					tasks.add(0, task);
				} else {
					tasks.add(task);
				}
			}
		}
		return rst;
	}

	protected int enqueueSimple(Resource resInfo, boolean preClean, LoadListener listener)
	{
		// preClean is passed as isSync, with no slot-0 mark and no jump-queue.
		return this.enqueue(resInfo, preClean, false, false, listener);
	}
	
	/**
	 * Removes the first task with this id and returns its former index, or -1 if there is none.
	 */
	protected synchronized int removeTaskById(int taskId)
	{
		int removeIndex = -1;
		for(int i = 0, size = this.tasks.size(); i < size; ++i)
		{
			DownloadManager2.DownloadTask task = this.tasks.get(i);
			if(task != null && task.taskId == taskId)
			{
				this.tasks.remove(i);
				removeIndex = i;
				break;
			}
		}
		return removeIndex;
	}
	
	/**
	 * OnDownloadComplete gets the success flag, but the listener's onLoadSuccess is called for
	 * either value.
	 */
	protected void notifyTaskFinished(DownloadManager2.DownloadTask task, boolean success)
	{
		Resource info = task.extra;
		if(info != null)
		{
			info.OnDownloadComplete(task, success);
		}

		LoadListener listener = task.listener;
		if(listener != null)
		{
			listener.onLoadSuccess(task.taskId, task.extra);
		}
	}
	
	protected void notifyTaskFailed(DownloadManager2.DownloadTask task)
	{

		LoadListener listener = task.listener;
		if(listener != null)
		{
			listener.onLoadFailed(task.taskId, task.extra);
		}
	}

	/**
	  * Description: 内部代理接口
	  *
	  */
	protected class ListenerProxy implements LoadListener
	{
		protected LoadListener delegate;

		public ListenerProxy(LoadListener delegate)
		{
			this.delegate = delegate;
		}

		@Override
		public void onLoadProgress(int taskId, Resource extra, int progress)
		{
			if(this.delegate != null)
			{
				this.delegate.onLoadProgress(taskId, extra, progress);
			}
		}

		@Override
		public void onLoadSuccess(int taskId, Resource extra)
		{
			if(this.delegate != null)
			{
				this.delegate.onLoadSuccess(taskId, extra);
			}
			// Observers are notified under the loader's lock, so addObserver and removeObserver on
			// other threads cannot change the list mid-loop.
			synchronized(ResourceLoader.this)
			{
				if(extra instanceof BaseRes)
				{
					int resId = ((BaseRes)extra).m_id;
					int resType = ((BaseRes)extra).m_resType;
					for(ResourceObserver observer : ResourceLoader.this.observers)
					{
						observer.onResourceLoaded(resType, resId, extra);
					}
				}
			}
		}

		@Override
		public void onLoadFailed(int taskId, Resource extra)
		{
			if(this.delegate != null)
			{
				this.delegate.onLoadFailed(taskId, extra);
			}
		}
	}

}
