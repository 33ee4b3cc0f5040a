package app.ad.loader;

import android.content.Context;

import app.ad.AbstractAdLoader;

/**
 * Plain stand-in of the ad SDK's page ad loader (ad services are not rebuilt): it holds the
 * callback and delivers no ad.
 */
public class BitmapResizer extends AbstractAdLoader
{
	public BitmapResizer(Context context)
	{
	}
}
