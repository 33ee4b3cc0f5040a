/*
 * Downloads a task's files one by one on a single background thread and reports progress and the
 * outcome by posting to the callback, a Handler, so its methods run on the looper it was built
 * with. Each file goes to a temp file in storePath first and is renamed into its target only after
 * a full 2xx response.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One download worker of DownloadManager2: fetches each non-null url of a task into the path at the
 * same index (through a temp file in storePath) and reports to its callback's looper.
 */
public class ResourceDownloader
{
	public static class DownloadTask
	{
		private static int sLastId = 0;

		/**
		 * Ids rise from 1 across all tasks of the process; synchronized so tasks built on
		 * different threads never share an id.
		 */
		public static synchronized int nextId()
		{
			return ++sLastId;
		}

		public int taskId = nextId();
		public String[] urls = new String[0];
		public String[] targetPaths = new String[0];
		public Resource extra;
	}

	public static abstract class DownloadCallback extends Handler
	{
		public DownloadCallback(Looper looper)
		{
			super(looper);
		}

		public abstract void onProgress(DownloadTask task, int progress);

		public abstract void onFailure(DownloadTask task);

		public abstract void onSuccess(DownloadTask task);
	}

	protected String storePath;
	protected DownloadCallback callback;
	/**
	 * One thread: tasks run one at a time, in the order download was called.
	 */
	protected ExecutorService executor = Executors.newSingleThreadExecutor();

	public ResourceDownloader(Context context, String storePath, DownloadCallback callback)
	{
		this.storePath = storePath;
		this.callback = callback;
	}

	public void download(final DownloadTask task)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				boolean ok = true;
				// Stops after the first failed file; the later files are not fetched and the task
				// ends with onFailure.
				for(int i = 0; i < task.urls.length && ok; i++)
				{
					// A null url, or one with no target at its index, is skipped but still counts
					// toward progress.
					if(task.urls[i] != null && i < task.targetPaths.length)
					{
						ok = fetch(task.urls[i], task.targetPaths[i]);
					}
					// Integer percent of urls handled so far, e.g. with three urls: 33, 66, 100.
					final int progress = (i + 1) * 100 / task.urls.length;
					callback.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onProgress(task, progress);
						}
					});
				}
				final boolean success = ok;
				callback.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(success) callback.onSuccess(task);
						else callback.onFailure(task);
					}
				});
			}
		});
	}

	protected boolean fetch(String url, String target)
	{
		// The temp name depends only on the url.
		File tmp = new File(storePath, "dl_" + Math.abs(url.hashCode()) + ".tmp");
		try
		{
			tmp.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
			if(conn.getResponseCode() / 100 != 2)
			{
				InputStream err = conn.getErrorStream();
				if(err != null) err.close();
				conn.disconnect();
				return false;
			}
			try(InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp))
			{
				byte[] buf = new byte[8192];
				for(int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			}
			File dst = new File(target);
			if(dst.getParentFile() != null) dst.getParentFile().mkdirs();
			// The result is the rename's: false when the move into the target fails.
			return tmp.renameTo(dst);
		}
		catch(Exception e)
		{
			tmp.delete();
			return false;
		}
	}

	public void release()
	{
		// Tasks already queued still run; a later download call is rejected by the executor.
		executor.shutdown();
	}
}
