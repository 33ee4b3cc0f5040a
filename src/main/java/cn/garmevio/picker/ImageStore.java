package cn.garmevio.picker;

import android.content.Context;

import java.util.List;

import cn.garmevio.albumlibs.AlbumLoader;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

/** The picker's list of device photos, read once and kept until a saved picture clears it. */
public class ImageStore
{
	private static List<Media> sImages;

	public static synchronized List<Media> getImages(Context context)
	{
		if(sImages == null)
		{
			AlbumLoader loader = AlbumLoader.getInstance(context);
			loader.setMediaType(1);
			sImages = loader.loadMedia(new Album(Album.ALBUM_ID_ALL, null, null, 0));
		}
		return sImages;
	}

	public static synchronized void clearCache()
	{
		sImages = null;
	}
}
