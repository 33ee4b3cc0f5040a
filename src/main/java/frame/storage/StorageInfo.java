/*
 * Builds the resource folder paths once, under a ".resource" folder in the app directory, and
 * shares them through get. Each folder is the root plus a fixed name; no folder is created here.
 */
package frame.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's resource folders under its storage root (StoragePaths.APP_DIR).
 */
public class StorageInfo
{
	private static StorageInfo sInstance;

	public static synchronized StorageInfo get(Context context)
	{
		// The context is not used; the first call fixes the paths for the rest of the process.
		if(sInstance == null)
		{
			sInstance = new StorageInfo(StoragePaths.APP_DIR + File.separator + ".resource");
		}
		return sInstance;
	}

	public final String rootDir;
	public final String dataDir;
	public final String imageDir;
	public final String fontDir;
	public final String materialDir;
	public final String musicDir;
	public final String templateDir;
	public final String stickerDir;
	public final String filterDir;

	private StorageInfo(String root)
	{
		rootDir = root;
		dataDir = root + File.separator + "data";
		imageDir = root + File.separator + "image";
		fontDir = root + File.separator + "font";
		materialDir = root + File.separator + "material";
		musicDir = root + File.separator + "music";
		templateDir = root + File.separator + "template";
		stickerDir = root + File.separator + "sticker";
		filterDir = root + File.separator + "filter";
	}
}
