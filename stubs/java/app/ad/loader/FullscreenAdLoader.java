package app.ad.loader;

import android.content.Context;

import app.ad.AbstractAdLoader;

/**
 * Plain stand-in of the ad SDK's full-screen ad loader (ad services are not rebuilt): it holds the
 * callback and delivers no ad.
 */
public class FullscreenAdLoader extends AbstractAdLoader
{
	public FullscreenAdLoader(Context context)
	{
	}
}
