package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.frame.net.HttpHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's ad loaders: the callback that hands a loaded ad over, and the reporting of an
 * ad's show / click monitor urls.
 */
public abstract class AbstractAdLoader
{
	public interface AdCallback
	{
		void onAdReady(AbsAdRes res);
	}

	private static final ExecutorService REPORTER = Executors.newSingleThreadExecutor();

	protected AdCallback adCallback;

	public void setAdCallback(AdCallback callback)
	{
		adCallback = callback;
	}

	public void release()
	{
		adCallback = null;
	}

	/**
	 * GETs each non-empty monitor url once, off the calling thread; failures are ignored.
	 */
	public static void reportTjs(Context context, String[] urls)
	{
		if(urls == null) return;
		for(final String url : urls)
		{
			if(TextUtils.isEmpty(url)) continue;
			REPORTER.execute(new Runnable()
			{
				@Override
				public void run()
				{
					HttpHelper.getSync(null, url, null);
				}
			});
		}
	}
}
