/*
 * Keeps ad entries parsed from the app's Adv/mainad.xml in static state, lets callers add or
 * replace entries and set the date, writes the cache back to that file, and removes stale picture
 * files. readLocalAdBundle fills adBundleData once and sets sReaded, and most getters call it when
 * nothing is loaded yet. addLocalAdBundle queues the old pictures of replaced entries in
 * mDelBundleData for clearAllInvalidAdRes. saveLocalAdBundle writes only once sReaded is true.
 * Access to the map and the pending-delete list is synchronized on the bundle object and on the
 * list.
 */
package cn.garmevio.resLoader;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import cn.garmevio.bean.AdData;
import cn.garmevio.bean.MainAdBundle;
import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.MyStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainAdResource
{
	/**
	 * Set only after a full parse or when addLocalAdBundle or updateADTime create an empty bundle;
	 * while false, getAdBundle retries the read and saveLocalAdBundle writes nothing.
	 */
	private static boolean sReaded = false;
	private static MainAdBundle adBundleData;
	/**
	 * Old entries whose pictures must be deleted by clearAllInvalidAdRes after addLocalAdBundle
	 * replaced them with a different pic path.
	 */
	private static List<AdData> mDelBundleData = new ArrayList<AdData>();

	public static void readLocalAdBundle()
	{
		if(!sReaded)
		{
			// A missing file leaves sReaded false, so a later call tries again.
			File mainAd = new File(FileUtils.getSDPath() + "PhotoMix/appdata/Adv/mainad.xml");
			if(mainAd.exists())
			{
				InputStream in;
				try
				{
					in = new FileInputStream(mainAd);
					MainAdBundle bundle = null;
					String id = null;
					AdData ad = null;
					try
					{
						XmlPullParser pull = Xml.newPullParser();
						pull.setInput(in, "UTF-8");
						int event = pull.getEventType();
						while(event != XmlPullParser.END_DOCUMENT)
						{
							String name;
							switch(event)
							{
								case XmlPullParser.START_DOCUMENT:
									// The bundle is created on the first event, before any
									// START_TAG branch writes into it.
									bundle = new MainAdBundle();
									break;
								case XmlPullParser.START_TAG:
									name = pull.getName();
									if(name.equals("date"))
									{
										String strDate = pull.nextText();
										if(strDate != null && strDate.length() > 0)
										{
											long date = 0;
											try
											{
												date = Long.parseLong(MyStringUtils.filterUnNumberForInt(strDate));
											}
											catch(NumberFormatException e)
											{
											}
											// A date that fails to parse, or is zero or negative,
											// leaves the bundle's date unchanged.
											if(date > 0)
											{
												bundle.date = date;
											}
										}
									}
									else if(name.equals("pos"))
									{
										// A pos tag opens a new entry, and its id attribute
										// becomes the map key at the matching end tag; url, pic,
										// banner and show tags seen before any pos are skipped
										// because ad is still null.
										ad = new AdData();
										id = pull.getAttributeValue(null, "id");
									}
									else if(name.equals("url"))
									{
										if(ad != null)
										{
											String url = pull.nextText();
											if(url != null && url.length() > 0)
											{
												ad.url = URLDecoder.decode(url);
											}
										}
									}
									else if(name.equals("pic"))
									{
										if(ad != null)
										{
											String pic = pull.nextText();
											if(pic != null && pic.length() > 0)
											{
												ad.pic = URLDecoder.decode(pic);
											}
										}
									}
									else if(name.equals("ad_banner"))
									{
										if(ad != null)
										{
											String banner = pull.nextText();
											if(banner != null && banner.length() > 0)
											{
												// Only values holding "http" are URL-decoded,
												// matching saveLocalAdBundle, which URL-encodes just
												// those and XML-escapes the rest.
												if(banner.contains("http"))
												{
													ad.adBanner = URLDecoder.decode(banner);
												}
												else
												{
													ad.adBanner = banner;
												}
											}
										}
									}
									else if(name.equals("ad_show"))
									{
										if(ad != null)
										{
											String show = pull.nextText();
											if(show != null && show.length() > 0)
											{
												if(show.contains("http"))
												{
													ad.adShow = URLDecoder.decode(show);
												}
												else
												{
													ad.adShow = show;
												}
											}
										}
									}
									break;
								case XmlPullParser.END_TAG:
									name = pull.getName();
									if(name.equals("pos"))
									{
										if(ad != null)
										{
											// only keep ads whose picture is present on disk
											if(ad.pic != null && ad.pic.length() > 0)
											{
												File isExists = new File(ad.pic);
												if(isExists.exists())
												{
													// An entry is kept only if its picture file exists,
													// so a pos with id "1" whose pic was deleted from
													// disk is missing from the map after reading.
													bundle.adDataMap.put(id, ad);
												}
											}
										}
									}
									break;
							}
							event = pull.next();
						}
						// The bundle and the flag are published only after the whole document
						// parsed; on a parse or I/O error the previous state stays and sReaded
						// remains false.
						adBundleData = bundle;
						sReaded = true;
						PLog.out("xml", "解析本地xml成功！");
					}
					catch(XmlPullParserException e)
					{
						PLog.out("xml", "解析本地xml失败！" + e);
					}
					catch(IOException e)
					{
						PLog.out("xml", "解析本地xml失败！" + e);
					}
				}
				catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the bundle's own map, or null when the file could not be read.
	 */
	public static HashMap<String, AdData> getAdBundleData()
	{
		HashMap<String, AdData> data = null;
		if(adBundleData != null)
		{
			data = adBundleData.adDataMap;
		}
		else
		{
			readLocalAdBundle();
			if(adBundleData == null)
			{
				data = null;
			}
			else
			{
				data = adBundleData.adDataMap;
			}
		}
		return data;
	}

	/**
	 * Does not trigger a read, so this returns null until something has loaded or created the
	 * bundle.
	 */
	public static AdData getAdBundleDataForPos(String pos)
	{
		if(adBundleData != null)
		{
			synchronized(adBundleData)
			{
				return adBundleData.adDataMap.get(pos);
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Reads the file only while sReaded is false and returns the shared bundle object itself.
	 */
	public static MainAdBundle getAdBundle()
	{
		if(!sReaded)
		{
			readLocalAdBundle();
		}
		if(adBundleData != null)
		{
			synchronized(adBundleData)
			{
				return adBundleData;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns 0 when no bundle exists and the file could not be read.
	 */
	public static long getAdBundleDate()
	{
		long date = 0;
		if(adBundleData != null)
		{
			date = adBundleData.date;
		}
		else
		{
			readLocalAdBundle();
			if(adBundleData == null)
			{
				date = 0;
			}
			else
			{
				date = adBundleData.date;
			}
		}
		return date;
	}

	public static void clearAdDataMap()
	{
		if(adBundleData != null)
		{
			synchronized(adBundleData)
			{
				if(adBundleData.adDataMap.size() > 0)
				{
					adBundleData.adDataMap.clear();
				}
			}
		}
	}

	public static void addLocalAdBundle(String key, AdData adData)
	{
		// Creating an empty bundle marks the cache as read, so getAdBundle will not load the file
		// over these entries and saveLocalAdBundle will write them.
		if(adBundleData == null)
		{
			adBundleData = new MainAdBundle();
			if(!sReaded)
			{
				sReaded = true;
			}
		}
		synchronized(adBundleData)
		{
			AdData tmp = adBundleData.adDataMap.get(key);
			if(tmp != null)
			{
				// The replaced entry is queued for picture deletion only when its path differs;
				// reusing the same path keeps the file.
				if(!tmp.pic.equals(adData.pic))
				{
					mDelBundleData.add(tmp);
				}
				adBundleData.adDataMap.put(key, adData);
			}
			else
			{
				adBundleData.adDataMap.put(key, adData);
			}
		}
	}

	public static void clearAllInvalidAdRes()
	{
		synchronized(mDelBundleData)
		{
			// Each pass reads index 0 and removes index out, which out-- and out++ keep at 0, so
			// the list is emptied front to back.
			for(int out = 0; mDelBundleData.size() > 0; out++)
			{
				AdData ads = mDelBundleData.get(0);
				FileUtils.deleteFile(ads.pic);
				mDelBundleData.remove(out--);
			}
		}
		File baseDir = new File(FileUtils.getSDPath() + "PhotoMix/appdata/Adv/");
		if(baseDir.exists() && baseDir.isDirectory())
		{
			if(adBundleData != null)
			{
				File[] files = baseDir.listFiles();
				List<AdData> listADs = new ArrayList<AdData>(adBundleData.adDataMap.values());
				// Deletes every item in the Adv folder whose name matches no current entry's
				// picture file name, except mainad.xml; non-files never set flag, so they are
				// passed to deleteFile too.
				for(int fileIndex = 0; fileIndex < files.length; ++fileIndex)
				{
					File tempFile = files[fileIndex];
					boolean flag = false;
					if(tempFile.isFile())
					{
						for(int adIndex = 0; adIndex < listADs.size(); ++adIndex)
						{
							// Only file names are compared, so a picture stored in another folder
							// with a matching name still protects the file here.
							File f = new File(listADs.get(adIndex).pic);
							String tempFileName = f.getName();
							if(tempFileName.equals(tempFile.getName()))
							{
								flag = true;
							}
						}
					}
					if(!flag)
					{
						String filePath = tempFile.getPath();
						if(!filePath.equals(FileUtils.getSDPath() + "PhotoMix/appdata/Adv/mainad.xml"))
						{
							FileUtils.deleteFile(filePath);
						}
					}
				}
			}
		}
	}

	/**
	 * Like addLocalAdBundle, creating a bundle here marks the cache as read so a later save writes
	 * it.
	 */
	public static void updateADTime(long date)
	{
		if(adBundleData == null)
		{
			adBundleData = new MainAdBundle();
			if(!sReaded)
			{
				sReaded = true;
			}
		}
		adBundleData.date = date;
	}

	public static void saveLocalAdBundle()
	{
		// Skipping the write until the cache was read or created keeps an unread file from being
		// overwritten with an empty bundle.
		if(sReaded)
		{
			File SDPath = Environment.getExternalStorageDirectory();
			if(SDPath != null)
			{
				File file = new File(FileUtils.getSDPath() + "PhotoMix/appdata/Adv/mainad.xml");
				File parentFile = file.getParentFile();
				if(parentFile.exists() || parentFile.mkdirs())
				{
					FileOutputStream os = null;
					StringBuffer strXml = new StringBuffer();
					// Values are written URL-encoded where the read passes them through
					// URLDecoder (url, pic, and banner or show holding "http"), so the next read
					// gets them back as stored; any other value is XML-escaped.
					strXml.append("<adv>\r\n");
					synchronized(adBundleData)
					{
						strXml.append("\t<date>" + adBundleData.date + "</date>\r\n");
						Iterator<Map.Entry<String, AdData>> iter = adBundleData.adDataMap.entrySet().iterator();
						while(iter.hasNext())
						{
							Map.Entry<String, AdData> entry = iter.next();
							String key = entry.getKey();
							AdData adData = entry.getValue();
							strXml.append("\t<pos id=\"" + key + "\">\r\n");
							if(adData.url != null && adData.url.length() > 0)
							{
								strXml.append("\t<url>" + URLEncoder.encode(adData.url) + "</url>\r\n");
							}
							else
							{
								strXml.append("\t<url/>\r\n");
							}
							if(adData.pic != null && adData.pic.length() > 0)
							{
								strXml.append("\t<pic>" + URLEncoder.encode(adData.pic) + "</pic>\r\n");
							}
							else
							{
								strXml.append("\t<pic/>\r\n");
							}
							if(adData.adBanner != null && adData.adBanner.length() > 0)
							{
								strXml.append("\t<ad_banner>" + (adData.adBanner.contains("http") ? URLEncoder.encode(adData.adBanner) : TextUtils.htmlEncode(adData.adBanner)) + "</ad_banner>\r\n");
							}
							else
							{
								strXml.append("\t<ad_banner/>\r\n");
							}
							// Unlike the other fields, an empty show value is written as an empty
							// element, which the read side skips as empty.
							if(adData.adShow != null)
							{
								strXml.append("\t<ad_show>" + (adData.adShow.contains("http") ? URLEncoder.encode(adData.adShow) : TextUtils.htmlEncode(adData.adShow)) + "</ad_show>\r\n");
							}
							else
							{
								strXml.append("\t<ad_show/>\r\n");
							}
							strXml.append("\t</pos>\r\n");
						}
						strXml.append("</adv>\r\n");
						byte[] bytes = strXml.toString().getBytes();
						try
						{
							// The file is replaced as a whole with the serialized cache.
							os = new FileOutputStream(file);
							os.write(bytes);
							os.flush();
							if(os != null)
							{
								os.close();
							}
						}
						catch(FileNotFoundException e)
						{
							e.printStackTrace();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
