/*
 * Serves as the base for a download manager that queues IDownload resources on a
 * DownloadTaskThread and fans results out to callers. Each request becomes a DownloadItem kept in
 * m_buffer until the worker reports it done or failed through a main-looper callback handler. That
 * handler removes the item and calls OnSuccess or OnFail. Group downloads wrap the caller's
 * Callback2 in a GroupInfo, which counts finished members. When every member succeeds, it notifies
 * each DownloadListemer once per resource type. The synchronous variants block the caller on a
 * SyncItem monitor until the final callback fires.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Looper;
import android.util.SparseIntArray;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import java.util.ArrayList;

public abstract class AbsDownloadMgr
{
	public interface Callback
	{
		public void OnProgress(int downloadId, IDownload res, int progress);

		public void OnFail(int downloadId, IDownload res);

		public void OnComplete(int downloadId, IDownload res);
	}

	public interface Callback2 extends Callback
	{
		public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress);

		public void OnGroupFail(int downloadId, IDownload[] resArr);

		public void OnGroupComplete(int downloadId, IDownload[] resArr);
	}

	public interface DownloadListemer
	{
		public void OnDataChange(int res_type, int download_id, IDownload[] res_arr);
	}

	public static class DownloadGroupInfo
	{
		/**
		 * 数据组Id
		 */
		public int m_id;
		public int[] m_subIds;
	}

	/**
	 * Public and not final: changing it alters every name GetImgFileName produces afterwards.
	 */
	public static String DOWNLOAD_FILE_SUFFIX = ".img";

	/**
	 * Set to null by ClearAll; after that DownloadRes returns 0, CancelDownload does nothing and
	 * the sync variants return false.
	 */
	protected DownloadTaskThread m_taskThread;
	protected ArrayList<DownloadListemer> m_lst = new ArrayList<DownloadListemer>();
	/**
	 * Guarded by synchronizing on the list itself; holds each queued item from DownloadRes until
	 * the callback handler removes it by m_uri.
	 */
	protected ArrayList<DownloadTaskThread.DownloadItem> m_buffer = new ArrayList<DownloadTaskThread.DownloadItem>();

	/**
	 *
	 * @param context
	 * @param temp_path 暂存路径
	 */
	public AbsDownloadMgr(Context context, String temp_path)
	{
		// InitData is called from this constructor, before m_taskThread is set and before any
		// subclass field initializers run, so overrides must not rely on either.
		CommonUtils.MakeFolder(temp_path);

		InitData(context);

		// Allows two downloads at once; subclasses may replace the thread or its callback handler
		// through the two factory methods.
		m_taskThread = MakeDownloadTaskThread(context, temp_path, 2, MakeDownloadTaskThreadCB());
	}

	/**
	 * 初始化组件
	 * @param context
	 */
	protected abstract void InitData(Context context);
	/**
	 *
	 * @param context
	 * @param temp_path
	 * @param taskNum 同时下载数量
	 * @param cb
	 * @return
	 */
	protected DownloadTaskThread MakeDownloadTaskThread(Context context, String temp_path, int taskNum, DownloadTaskThread.CallbackHandler cb)
	{
		return new DownloadTaskThread(context, temp_path, taskNum, cb);
	}
	//回调处理器
	protected DownloadTaskThread.CallbackHandler MakeDownloadTaskThreadCB()
	{
		return new DownloadTaskThread.CallbackHandler(Looper.getMainLooper())
		{
			@Override
			public void OnProgress(DownloadTaskThread.DownloadItem item, int down_size)
			{
				if(item != null && item.m_cb != null)
				{
					item.m_cb.OnProgress(item.m_uri, item.m_ex, down_size);
				}
			}

			@Override
			public void OnFail(DownloadTaskThread.DownloadItem item)
			{
				if(item != null)
				{
					// The item leaves the buffer before callers are told, so GetStateById already
					// reports 0 inside their OnFail or OnComplete.
					AbsDownloadMgr.this.DeleteBuffer(item.m_uri);
					AbsDownloadMgr.this.OnFail(item);
				}
			}

			/**
			 * 下载完成的回调处理函数
			 * @param item
			 */
			@Override
			public void OnComplete(DownloadTaskThread.DownloadItem item)
			{
				if(item != null)
				{
					//从Buffer删除
					AbsDownloadMgr.this.DeleteBuffer(item.m_uri);
					AbsDownloadMgr.this.OnSuccess(item);
				}
			}
		};
	}

	/**
	 * 从LocalImg中获取img文件名
	 * @param local_img
	 * @return
	 */
	public static String GetImgFileName(String local_img)
	{
		String out = null;

		if(local_img != null)
		{
			// For "a/b/.jpg", pos is 4 and the dot is also at 4, so the end moves to the full
			// length and the result is ".jpg.img". For "p/photo.jpg", the result is "photo.img". A
			// trailing slash leaves nothing to cut and returns null.
			int pos = local_img.lastIndexOf('/') + 1;
			//找后缀名的索引
			int uri_pos2 = local_img.lastIndexOf('.');
			if(uri_pos2 <= pos)
			{
				uri_pos2 = local_img.length();
			}

			if(uri_pos2 > pos)
			{
				//截取文件名
				out = local_img.substring(pos, uri_pos2);
				//加上后缀名.img后过滤文件名
				out = NetCore2.FileNameFilter(out + DOWNLOAD_FILE_SUFFIX);
			}
		}

		return out;
	}

	/**
	 * 获取文件名
	 * @param local_img
	 * @return
	 */
	public static String GetFileName(String local_img)
	{
		String out = null;

		if(local_img != null)
		{
			// Keeps the extension, e.g. "p/photo.jpg" gives "photo.jpg" after filtering; a path
			// ending in '/' yields null.
			int pos = local_img.lastIndexOf('/') + 1;
			int uri_pos2 = local_img.length();
			if(uri_pos2 > pos)
			{
				out = NetCore2.FileNameFilter(local_img.substring(pos, uri_pos2));
			}
		}

		return out;
	}

	//快速下载
	public static boolean FastDownloadRes(IDownload res, boolean only_thumb)
	{
		// The item has no callback and is never put in m_buffer, so it is invisible to
		// GetStateById and to listeners.
		DownloadTaskThread.DownloadItem item = new DownloadTaskThread.DownloadItem();
		item.m_ex = res;
		item.m_onlyThumb = only_thumb;
		return DownloadTaskThread.FastDownloadRes(item);
	}

	//下载数据
	public int DownloadRes(IDownload res, boolean only_thumb, Callback cb)
	{
		int out = 0;

		if(m_taskThread != null && res != null)
		{
			DownloadTaskThread.DownloadItem item = new DownloadTaskThread.DownloadItem();
			item.m_cb = cb;
			item.m_ex = res;
			item.m_onlyThumb = only_thumb;
			// Returns the item's m_uri as the download id; 0 means nothing was queued, either
			// because the thread is gone or res is null.
			out = item.m_uri;

			//添加到缓存
			synchronized(m_buffer)
			{
				// The item is buffered before it is queued, so a very fast completion still finds
				// it for DeleteBuffer to remove.
				m_buffer.add(item);
			}

			//加入下载队列
			m_taskThread.DownloadRes(item);
		}

		return out;
	}

	//下载缩略图和图片
	public int DownloadRes(IDownload res, Callback cb)
	{
		return DownloadRes(res, false, cb);
	}

	//下载缩略图
	public int DownloadResThumb(IDownload res, Callback cb)
	{
		return DownloadRes(res, true, cb);
	}

	//分组下载
	public DownloadGroupInfo DownloadRes(IDownload[] res_arr, boolean only_thumb, Callback2 cb)
	{
		DownloadGroupInfo out = null;

		if(res_arr != null && res_arr.length > 0)
		{
			GroupInfo mycb = new GroupInfo(res_arr, cb);
			out = new DownloadGroupInfo();
			out.m_id = mycb.m_uri;
			out.m_subIds = new int[res_arr.length];
			for(int i = 0; i < res_arr.length; i++)
			{
				// A null member gets id 0 and never reports back, so the group would never reach
				// its count; the sync array variant rejects null members for this reason.
				out.m_subIds[i] = DownloadRes(res_arr[i], only_thumb, mycb);
			}
		}

		return out;
	}

	//同步下载数据
	public boolean SyncDownloadRes(IDownload[] res_arr, boolean only_thumb)
	{
		return new SyncItem().Download(res_arr, only_thumb);
	}

	//同步下载数据
	public boolean SyncDownloadRes(IDownload res, boolean only_thumb)
	{
		return new SyncItem().Download(res, only_thumb);
	}

	public void CancelDownload(int uri)
	{
		if(m_taskThread != null)
		{
			m_taskThread.CancelDownload(uri);
		}
	}

	public void CancelDownload(int[] uri_arr)
	{
		if(uri_arr != null)
		{
			for(int i = 0; i < uri_arr.length; i++)
			{
				CancelDownload(uri_arr[i]);
			}
		}
	}

	/**
	 * 1=正在下载    0=不在下载队列中
	 * @param id
	 * @param cls
	 * @return
	 */
	public int GetStateById(int id, Class<? extends BaseRes> cls)
	{
		int out = 0;

		synchronized(m_buffer)
		{
			int len = m_buffer.size();
			for(int i = 0; i < len; i++)
			{
				DownloadTaskThread.DownloadItem temp = m_buffer.get(i);
				// Only full downloads count (thumb-only items are ignored), and subclasses of cls
				// match through isAssignableFrom; the BaseRes cast holds because cls is bounded to
				// BaseRes.
				if(temp != null && temp.m_onlyThumb == false && temp.m_ex != null && cls.isAssignableFrom(temp.m_ex.getClass()))
				{
					if(((BaseRes)temp.m_ex).m_id == id)
					{
						out = 1;
						break;
					}
				}
			}
		}
		return out;
	}

	//清除所有数据
	public void ClearAll()
	{
		synchronized(m_buffer)
		{
			m_buffer.clear();
		}

		if(m_taskThread != null)
		{
			m_taskThread.ClearAll();
			// The thread is discarded rather than restarted, so this manager cannot download again
			// after ClearAll.
			m_taskThread = null;
		}

		if(m_lst != null)
		{
			m_lst.clear();
		}
	}

	protected int DeleteBuffer(int uri)
	{
		// Removes only the first item with that uri and returns its former index, or -1 if none is
		// found.
		int out = -1;

		synchronized(m_buffer)
		{
			int len = m_buffer.size();
			for(int i = 0; i < len; i++)
			{
				DownloadTaskThread.DownloadItem item = m_buffer.get(i);
				if(item != null && item.m_uri == uri)
				{
					m_buffer.remove(i);
					out = i;
					break;
				}
			}
		}

		return out;
	}

	//下载成功
	protected void OnSuccess(DownloadTaskThread.DownloadItem item)
	{
		if(item.m_ex != null)
		{
			// The resource's own OnDownloadComplete runs before the caller's callback, so the
			// callback sees the resource already updated.
			item.m_ex.OnDownloadComplete(item);
		}

		if(item.m_cb != null)
		{
			item.m_cb.OnComplete(item.m_uri, item.m_ex);
		}
	}

	//下载失败
	protected void OnFail(DownloadTaskThread.DownloadItem item)
	{
		if(item.m_cb != null)
		{
			item.m_cb.OnFail(item.m_uri, item.m_ex);
		}
	}

	public void AddDownloadListemer(DownloadListemer lst)
	{
		if(lst != null)
		{
			m_lst.add(lst);
		}
	}

	public void RemoveDownloadListemer(DownloadListemer lst)
	{
		if(lst != null)
		{
			int len = m_lst.size();
			for(int i = 0; i < len; i++)
			{
				if(m_lst.get(i) == lst)
				{
					m_lst.remove(i);
					// Stepping i and len back keeps the loop on the element that shifted into the
					// removed slot, so every occurrence of the same reference is removed.
					i--;
					len--;
				}
			}
		}
	}

	public void RemoveAllDownloadListemer()
	{
		m_lst.clear();
	}

	/**
	 * Acts as the per-item Callback for every member of one group, forwarding each member event
	 * and turning them into group events.
	 */
	protected class GroupInfo implements Callback
	{
		//Id值
		public int m_uri = ResourceDownloader.Task.GetNewUri();
		//相关数据
		protected IDownload[] m_resArr;
		//回调
		protected Callback2 m_cb;
		//数量
		protected int m_count;
		protected boolean m_groupFail;

		public GroupInfo(IDownload[] res_arr, Callback2 cb)
		{
			m_resArr = res_arr;
			m_cb = cb;
			m_count = 0;
			m_groupFail = false;
		}

		@Override
		public void OnProgress(int downloadId, IDownload res, int progress)
		{
			if(m_cb != null)
			{
				m_cb.OnProgress(downloadId, res, progress);
			}
		}

		@Override
		public void OnComplete(int downloadId, IDownload res)
		{
			if(m_cb != null)
			{
				m_cb.OnComplete(downloadId, res);
			}

			AddCount();
		}

		@Override
		public void OnFail(int downloadId, IDownload res)
		{
			if(m_cb != null)
			{
				m_cb.OnFail(downloadId, res);
			}

			m_groupFail = true;
			AddCount();
		}

		protected void AddCount()
		{
			// Completions and failures both count. With 3 members, progress goes 33, 66, 100; the
			// clamp keeps the value within 0 to 100.
			m_count++;

			if(m_cb != null && m_resArr.length > 0)
			{
				int progress = (m_count * 100 / m_resArr.length);
				if(progress > 100)
				{
					progress = 100;
				}
				else if(progress < 0)
				{
					progress = 0;
				}

				m_cb.OnGroupProgress(m_uri, m_resArr, progress);
			}

			// The group ends only when the count reaches the member total; one failure anywhere
			// makes the end report OnGroupFail instead of OnGroupComplete.
			if(m_count >= m_resArr.length)
			{
				if(m_groupFail == false)
				{
					if(m_cb != null)
					{
						m_cb.OnGroupComplete(m_uri, m_resArr);
					}
					// The sparse array is used as a set of m_resType values, so each listener is
					// called once per distinct type, not once per resource; non-BaseRes members
					// add no type.
					SparseIntArray types = new SparseIntArray();
					for(int i = 0; i < m_resArr.length; i++)
					{
						IDownload temp = m_resArr[i];
						if(temp instanceof BaseRes)
						{
							//该类型已下载
							types.put(((BaseRes)temp).m_resType, 0);
						}
					}
					int len = types.size();
					int len2 = m_lst.size();
					for(int i = 0; i < len; i++)
					{
						int type = types.keyAt(i);
						for(int j = 0; j < len2; j++)
						{
							//回调数据
							m_lst.get(j).OnDataChange(type, m_uri, m_resArr);
						}
					}
				}
				else
				{
					if(m_cb != null)
					{
						m_cb.OnGroupFail(m_uri, m_resArr);
					}
				}
			}
		}
	}

	/**
	 * A fresh SyncItem is made per call. Both flags are guarded by its monitor: Download holds the
	 * monitor, and wait() releases it so the callbacks can enter synchronized(SyncItem.this) and
	 * set them.
	 */
	protected class SyncItem
	{
		//线程结束
		protected boolean thread_finish;
		//下载状态
		protected boolean download_state;

		public SyncItem()
		{
			thread_finish = false;
			download_state = false;
		}

		/**
		 * 同步下载数据
		 * @param res
		 * @param only_thumb
		 * @return
		 */
		public synchronized boolean Download(IDownload res, boolean only_thumb)
		{
			if(m_taskThread == null || res == null)
			{
				return false;
			}
			download_state = false;
			thread_finish = false;
			DownloadRes(res, only_thumb, new Callback()
			{
				@Override
				public void OnProgress(int downloadId, IDownload res, int progress)
				{

				}

				@Override
				public void OnFail(int downloadId, IDownload res)
				{
					synchronized(SyncItem.this)
					{
						download_state = false;
						thread_finish = true;
						SyncItem.this.notifyAll();
					}
				}

				@Override
				public void OnComplete(int downloadId, IDownload res)
				{
					synchronized(SyncItem.this)
					{
						download_state = true;
						thread_finish = true;
						SyncItem.this.notifyAll();
					}
				}
			});
			try
			{
				// Looping on the flag guards against spurious wakeups. Callers should call this
				// off the main thread, since the callbacks come through the handler built on the
				// main looper.
				while(thread_finish == false)
				{
					this.wait();
				}
			}
			catch (InterruptedException e)
			{
				// On interrupt the flag is restored and the current download_state is returned,
				// which is false unless completion already happened.
				Thread.currentThread().interrupt();
			}
			catch (Throwable ignored)
			{
			}
			return download_state;
		}

		public synchronized boolean Download(IDownload[] res_arr, boolean only_thumb)
		{
			if(m_taskThread == null || res_arr == null || res_arr.length == 0)
			{
				return false;
			}
			for(int i = 0; i < res_arr.length; i++)
			{
				if(res_arr[i] == null)
				{
					return false;
				}
			}
			download_state = false;
			thread_finish = false;
			// Only the two group callbacks end the wait; per-member events are ignored here.
			DownloadRes(res_arr, only_thumb, new Callback2()
			{

				@Override
				public void OnProgress(int downloadId, IDownload res, int progress)
				{

				}

				@Override
				public void OnFail(int downloadId, IDownload res)
				{

				}

				@Override
				public void OnComplete(int downloadId, IDownload res)
				{

				}

				@Override
				public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress)
				{

				}

				@Override
				public void OnGroupFail(int downloadId, IDownload[] resArr)
				{
					synchronized(SyncItem.this)
					{
						download_state = false;
						thread_finish = true;
						SyncItem.this.notifyAll();
					}
				}

				@Override
				public void OnGroupComplete(int downloadId, IDownload[] resArr)
				{
					synchronized(SyncItem.this)
					{
						download_state = true;
						thread_finish = true;
						SyncItem.this.notifyAll();
					}
				}
			});
			try
			{
				while(thread_finish == false)
				{
					this.wait();
				}
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			catch (Throwable ignored)
			{
			}
			return download_state;
		}
	}
}
