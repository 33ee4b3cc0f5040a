/*
 * Downloads remote images into a fixed logo directory on external storage and keeps two static
 * maps keyed by String hash codes. sCacheUrl maps a URL's hash to the local path it was saved to,
 * and sCachePair maps a local path's hash to the URL it came from. downloadImage first asks
 * isImageCached, which fills sCachePair from urlcache.dat once, whether an existing file already
 * holds this URL. It then checks sCacheUrl to copy an earlier download to the new name. Only after
 * that does it fetch over HTTP and record the result in both maps.
 */
package my.Share;

import android.os.Environment;

import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ActNetCore
{
	private final static String TAG = "Share";

	/**
	 * Keys are image_url.hashCode() and values are local paths, so two URLs with equal hash codes
	 * share one entry.
	 */
	public static HashMap<Integer, String> sCacheUrl = new HashMap<Integer, String>();
	/**
	 * Keys are filepath.hashCode() and values are the source URL; filled by cacheImage and
	 * readCacheDat.
	 */
	public static HashMap<Integer, String> sCachePair = new HashMap<Integer, String>();

	/**
	 * Becomes true only after urlcache.dat parses fully; while false, each isImageCached call
	 * tries the read again.
	 */
	static boolean sReadedDat = false;

	/**
	 * Returns the local path, or null on an empty URL, a failed mkdirs, a non-200 response or any
	 * exception. When cache is true, an existing file recorded in sCachePair as coming from
	 * image_url is returned without network access.
	 */
	public static String downloadImage(String image_url, String localname,
			boolean cache)
	{
		String oFilepath = null;
		if (image_url != null && image_url.length() != 0)
		{
			String filepath;

			// already a local file in the logo directory
			if (image_url.indexOf("/PhotoMix/appdata/weibologo") != -1)
				return image_url;

			PLog.out(TAG, "downloadImage");
			File imgDir = new File(Utils.getSdcardPath()
					+ "/PhotoMix/appdata/weibologo");
			if (!imgDir.exists())
			{
				if (!imgDir.mkdirs())
				{
					return oFilepath;
				}
			}
			filepath = Utils.getSdcardPath() + "/PhotoMix/appdata/weibologo"
					+ "/" + localname;

			PLog.out(TAG, "downloadImage ->" + filepath);
			boolean isExist = false;

			long existSize = 0;

			File localFile = new File(filepath);
			if (localFile.exists())
			{
				PLog.out(TAG, "file.exists()");
				isExist = true;
				existSize = localFile.length();
				// Without a cache hit, the existing file's size is kept for the length comparison
				// after the request.
				if (cache && isImageCached(image_url, filepath))
				{
					return filepath;
				}
			}
			PLog.out(TAG, "!!!!!!!!!!file.exists()");

			URL url;
			HttpURLConnection urlConnect;
			try
			{
				String cacheFile = sCacheUrl.get(image_url.hashCode());
				PLog.out(TAG, "cacheFile---\u300b" + cacheFile);
				// A different path already downloaded from this URL is copied instead of fetched;
				// if the recorded path equals filepath, the request proceeds so the size check can
				// refresh the file.
				if (cacheFile != null && !cacheFile.equals(filepath))
				{
					PLog.out("copy file: " + cacheFile + " to: " + filepath);
					Utils.copyFileTo(cacheFile, filepath);
					return filepath;
				}
				else
				{
					PLog.out(TAG, "cacheFile ===null");
					url = new URL(image_url);
					urlConnect = (HttpURLConnection) url.openConnection();
					urlConnect.setRequestMethod("GET");
					urlConnect.setConnectTimeout(60 * 1000);
					urlConnect.setDoInput(true);

					urlConnect.connect();

					PLog.out(TAG, "before  conn.getResponseCode() == 200");
					if (urlConnect.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						PLog.out(TAG, "conn.getResponseCode() == 200");

						// download only when the local copy is missing or its size differs
						if (!isExist || existSize != urlConnect.getContentLength())
						{
							PLog.out(TAG, "exists == false || fileSize != conn.getContentLength()-->" + urlConnect.getContentLength());
							InputStream inputStream = null;
							FileOutputStream fileWriter = null;
							try
							{
							inputStream = urlConnect.getInputStream();
							ByteArrayOutputStream outStream = new ByteArrayOutputStream();
							byte[] buffer = new byte[10240];
							int len;
							// Opening the stream truncates any existing file before the body is
							// copied in 10240-byte chunks.
							fileWriter = new FileOutputStream(filepath);
							PLog.out(TAG, "new FileOutputStream(strFile) -->strFile" + filepath);
							while (true)
							{
								len = inputStream.read(buffer, 0, 10240);
								if (len == -1)
								{
									break;
								}
								fileWriter.write(buffer, 0, len);
							}
							outStream.close();
							PLog.out(TAG, "exists == false || fileSize != conn.getContentLength()  -->end");
							}
							catch (Exception e)
							{
								// After disconnecting, the exception reaches the outer catch,
								// which logs it, and the method returns null.
								urlConnect.disconnect();
								throw e;
							}
							finally
							{
								// The nested finally closes the input stream even if closing the
								// writer throws.
								try
								{
									if (fileWriter != null)
										fileWriter.close();
								}
								finally
								{
									if (inputStream != null)
										inputStream.close();
								}
							}
						}
						// Both maps are updated on every 200 response, whether or not the body was
						// rewritten.
						cacheImage(image_url, filepath);
						PLog.out(TAG, "cacheImage(image, strFile);  -->end");
						sCacheUrl.put(image_url.hashCode(), filepath);
						PLog.out(TAG, "strFile-->" + filepath);
						return filepath;
					}
					else
					{
						urlConnect.disconnect();
					}
				}
			}
			catch (Exception e)
			{
				PLog.out(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Ignores null or empty arguments; a later call for the same path replaces the recorded URL.
	 */
	private static void cacheImage(String url, String filepath)
	{
		if (url != null && url.length() > 0 && filepath != null && filepath.length() > 0)
		{
			sCachePair.put(filepath.hashCode(), url);
		}
	}

	// loads "fileHash,url" lines from urlcache.dat into sCachePair
	private static boolean readCacheDat()
	{
		boolean result = false;
		// Builds the directory from Environment's storage root, while downloadImage uses
		// Utils.getSdcardPath; the entries line up only if both give the same directory.
		File sdpath = Environment.getExternalStorageDirectory();
		if (sdpath != null)
		{
			String cacheDir = sdpath.getAbsolutePath()
					+ "/PhotoMix/appdata/weibologo";
			String cachePath = cacheDir + "/urlcache.dat";
			try
			{
				FileInputStream ips = new FileInputStream(cachePath);

				ByteArrayOutputStream writeStream = new ByteArrayOutputStream();

				byte[] byteBuf = new byte[10240];
				int len;

				while ((len = ips.read(byteBuf)) > 0)
				{
					writeStream.write(byteBuf, 0, len);
				}
				ips.close();
				// Cleared only after the whole file was read, so an unreadable file leaves earlier
				// entries in place.
				sCachePair.clear();
				String[] array = new String(writeStream.toByteArray())
						.split("\n");
				if (array != null)
				{
					String[] pair;
					for (int i = 0; i < array.length; i++)
					{
						// Lines without exactly two comma-separated parts are skipped. A
						// non-numeric hash throws, which ends parsing, keeps entries already added
						// and leaves sReadedDat false.
						pair = array[i].split(",");
						if (pair != null && pair.length == 2)
						{
							sCachePair.put(Integer.parseInt(pair[0]), pair[1]);
						}
					}
				}
				sReadedDat = true;

				writeStream.close();
				return true;
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}

	private static boolean isImageCached(String url, String filepath)
	{
		if (url != null && filepath != null)
		{
			if (!sReadedDat)
			{
				readCacheDat();
			}
			// True only when the URL last recorded for this path's hash equals url exactly.
			String imageUrl = sCachePair.get(filepath.hashCode());
			if (imageUrl != null && imageUrl.equals(url))
			{
				return true;
			}
		}
		return false;
	}
}
