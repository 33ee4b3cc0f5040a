package app.ad.loader;

import android.content.Context;

import app.ad.AbstractAdLoader;

import com.elnenor.admasterlibs.data.AbsFullscreenAdRes;

/**
 * Plain stand-in of the ad SDK's full-screen ad loader (ad services are not rebuilt): it holds the
 * callback and hands it the ad a test has set in `ad`; with none set it delivers no ad.
 */
public class FullscreenAdLoader extends AbstractAdLoader
{
	public static AbsFullscreenAdRes ad;

	public FullscreenAdLoader(Context context)
	{
	}

	@Override
	public void setAdCallback(AdCallback callback)
	{
		super.setAdCallback(callback);
		if(ad != null) callback.onAdReady(ad);
	}
}
