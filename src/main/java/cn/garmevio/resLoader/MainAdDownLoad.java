/*
 * Keeps a locally cached list of ads and their pictures in step with an ad list that a server
 * returns as XML. bgUpdateAd starts a thread that first reads a date from the response text with
 * GetUpdateRefresh and stops if that date is missing or equals the cached date. Otherwise it runs
 * bgUpdatePro, which fetches the list again, parses it with ParserNetXML, downloads each picture
 * with downloadFile and records the entries in the static MainAdResource store. The static
 * isDownLoad flag is cleared when a sync starts and set again only after a parsed list has been
 * handled, so while it is false the next run skips the date check.
 */
package cn.garmevio.resLoader;

import android.content.Context;
import android.util.Xml;

import cn.garmevio.bean.AdData;
import cn.garmevio.bean.MainAdBundle;
import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.MyStringUtils;
import cn.garmevio.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainAdDownLoad 
{
	public Thread myThread = null;
	/**
	 * Shared by all instances; true means the next bgUpdateAd checks the server date before
	 * syncing.
	 */
	public static boolean isDownLoad = true;
	public String Url;
	
	public MainAdDownLoad(Context context)
	{
		// The app version goes in the v parameter; the same URL serves both the date check and the
		// full ad list.
		Url = "http://ads.example/API/ad/get_ads.php?ctype=android&pos=recommend,share,sample&v="+Utils.getAppVersion(context);
	}
	
	public void bgUpdateAd()
	{
		myThread = new Thread(new Runnable()
		{
			public void run()
			{
				if(isDownLoad)
				{
					// GetUpdateRefresh returns -1 on any failure, which the check below treats as
					// nothing to update.
					long date = GetUpdateRefresh(Url);
					PLog.out("SSSS", "GetUpdateRefresh=>"+date);
					// 没有获取到日期或日期未变化时不更新
					if(date <= 0 || date == getLocalResourcesDate())
					{
						return;
					}
					PLog.out("SSSS", "isDownLoad = false");
					// Cleared before the sync; if bgUpdatePro gets no parsed list, the flag stays
					// false and later runs go straight to the sync.
					isDownLoad = false;
				}
				bgUpdatePro();
			}

		});
		myThread.start();
	}

	
	public void stop()
	{
		// interrupt() only sets the thread's interrupt flag; the run body does not check it, so
		// network reads end through their own timeouts.
		if(myThread != null && !myThread.isInterrupted()) 
			myThread.interrupt();
	}
	
	/**
	 * Does nothing unless an SD path exists and the ad folder exists or can be created. After
	 * parsing, one of three branches runs: no cached bundle yet, a server date that differs from
	 * the cached date, or the same date.
	 */
	public void bgUpdatePro()
	{
		MainAdBundle adRess = null;
		String sdcard = FileUtils.getSDPath();
		if(sdcard != null)
		{
			File file = new File(FileUtils.getSDPath()+"PhotoMix/appdata/Adv/");
			if(file.exists() || file.mkdirs())
			{
				URL url=null;
				try {
					url = new URL(Url);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				
				if(url!=null)
				{
					try
					{
						HttpURLConnection conn=null;
						conn=(HttpURLConnection)url.openConnection();							
						
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(20000);
						conn.setReadTimeout(20000);
						conn.setDoInput(true);							
						conn.connect();
							
						// Any status other than 200 leaves adRess null, so the cache is not
						// touched and isDownLoad is not set back.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
						{
							InputStream inputStream = conn.getInputStream();
							adRess = ParserNetXML(inputStream);
							inputStream.close();
						} 
					}
					catch (ProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}		
				}	
				
				//比较数据			
				if (adRess != null)
				{
					// No cached bundle yet, so every listed entry is stored.
					if(getAdBundle() == null)
					{
						int saved = 0;
						Iterator<Map.Entry<String, AdData>> iter = adRess.adDataMap.entrySet().iterator();
						while (iter.hasNext()) 
						{
							Map.Entry<String, AdData> entry = iter.next();
							String key = entry.getKey();
							AdData adData = entry.getValue();
							String pic_url = adData.pic;
							// Takes the text after the last slash, e.g. "x/y/c.png" gives "c.png",
							// which maps to "c.img_" for the download and "c.img" for the final
							// file.
							String pic_name  = pic_url.substring(pic_url.lastIndexOf("/")+1, pic_url.length());		
							String pic_Path1 = FileUtils.getSDPath()+"PhotoMix/appdata/Adv/"+changeImgFileType(pic_name, ".img_");
							String pic_Path2 = FileUtils.getSDPath()+"PhotoMix/appdata/Adv/"+changeImgFileType(pic_name, ".img");
							File f = new File(pic_Path2);
							// A final ".img" file that already exists counts as saved without a
							// download; otherwise the picture is written to the ".img_" path and
							// renamed only after downloadFile reports success.
							if(!f.exists())
							{
								if(downloadFile(pic_url,pic_Path1))
								{
									if(FileUtils.isExistFiles(pic_Path1))
									{
										if(FileUtils.renameToNewFile(pic_Path1, pic_Path2))
										{
											saved++;
											AdData tmpData = new AdData();
											tmpData.url = adData.url;
											tmpData.pic = pic_Path2;
											// Also points the parsed entry's pic at the local
											// file.
											adData.pic = pic_Path2;
											tmpData.adBanner = adData.adBanner;
											tmpData.adShow = adData.adShow;
											addLocalADRes(key,tmpData);
											// The store is saved after each entry, so the entries
											// handled so far are kept if a later one fails.
											saveLocalADRes();
										}
									}
								}
							}else
							{
								saved++;
								AdData tmpData = new AdData();
								tmpData.url = adData.url;
								tmpData.pic = pic_Path2;
								adData.pic = pic_Path2;
								tmpData.adBanner = adData.adBanner;
								tmpData.adShow = adData.adShow;
								addLocalADRes(key,tmpData);
								saveLocalADRes();
							}
						}
						// The date advances only when every entry was stored; e.g. 3 entries with
						// one failed download keep the old date, so the next date check sees a
						// difference and retries.
						if(saved == adRess.adDataMap.size())
							updateADTime(adRess.date);
						saveLocalADRes();
						
					}
					else
					{
						if(adRess.date != getLocalResourcesDate())
						{
							// The date changed, so the cached entries are cleared and the list is
							// rebuilt the same way as in the first branch.
							clearAdDataMap();
	
							int saved = 0;
							Iterator<Map.Entry<String, AdData>> iter = adRess.adDataMap.entrySet().iterator();
							while (iter.hasNext()) 
							{
								Map.Entry<String, AdData> entry = iter.next();
								String key = entry.getKey();
								AdData adData = entry.getValue();
								String pic_url = adData.pic;
								String pic_name  = pic_url.substring(pic_url.lastIndexOf("/")+1, pic_url.length());		
								String pic_Path1 = FileUtils.getSDPath()+"PhotoMix/appdata/Adv/"+changeImgFileType(pic_name, ".img_");
								String pic_Path2 = FileUtils.getSDPath()+"PhotoMix/appdata/Adv/"+changeImgFileType(pic_name, ".img");
								File f = new File(pic_Path2);
								if(!f.exists())
								{
									if(downloadFile(pic_url,pic_Path1))
									{
										if(FileUtils.isExistFiles(pic_Path1))
										{
											if(FileUtils.renameToNewFile(pic_Path1, pic_Path2))
											{
												saved++;
												AdData tmpData = new AdData();
												tmpData.url = adData.url;
												tmpData.pic = pic_Path2;
												adData.pic = pic_Path2;
												tmpData.adBanner = adData.adBanner;
												tmpData.adShow = adData.adShow;
												addLocalADRes(key,tmpData);
												saveLocalADRes();
											}
										}
									}
								}else
								{
									saved++;
									AdData tmpData = new AdData();
									tmpData.url = adData.url;
									tmpData.pic = pic_Path2;
									adData.pic = pic_Path2;
									tmpData.adBanner = adData.adBanner;
									tmpData.adShow = adData.adShow;
									addLocalADRes(key,tmpData);
									saveLocalADRes();
								}
							}
							if(saved == adRess.adDataMap.size())
								updateADTime(adRess.date);
							saveLocalADRes();
						}else
						{
							// Reached when the date equals the cached one, which happens when the
							// date check was skipped. After clearAdDataMap, only keys that the
							// store does not report are downloaded or re-added. The date is not
							// updated in this branch.
							clearAdDataMap();
						
							PLog.out("QQQQ","date相等,清理数据");
							
							Iterator<Map.Entry<String, AdData>> iter = adRess.adDataMap.entrySet().iterator();
							while (iter.hasNext()) 
							{
								Map.Entry<String, AdData> entry = iter.next();
								String key = entry.getKey();
								AdData adRes = getLocalResourcesPos().get(key);
								if(adRes == null)
								{
									AdData adData = entry.getValue();
									String pic_url = adData.pic;
									String pic_name  = pic_url.substring(pic_url.lastIndexOf("/")+1, pic_url.length());		
									String pic_Path1 = FileUtils.getSDPath()+"PhotoMix/appdata/Adv/"+changeImgFileType(pic_name, ".img_");
									String pic_Path2 = FileUtils.getSDPath()+"PhotoMix/appdata/Adv/"+changeImgFileType(pic_name, ".img");
									File f = new File(pic_Path2);
									if(!f.exists())
									{
										if(downloadFile(pic_url,pic_Path1))
										{
											if(FileUtils.isExistFiles(pic_Path1))
											{
												if(FileUtils.renameToNewFile(pic_Path1, pic_Path2))
												{
													PLog.out("QQQQ","开启网络下载成功");
													AdData tmpData = new AdData();
													tmpData.url = adData.url;
													tmpData.pic = pic_Path2;
													adData.pic = pic_Path2;
													tmpData.adBanner = adData.adBanner;
													tmpData.adShow = adData.adShow;
													addLocalADRes(key,tmpData);
													saveLocalADRes();
												}
											}
										}
									}else
									{
										PLog.out("QQQQ","本地已存在改广告资源");
										AdData tmpData = new AdData();
										tmpData.url = adData.url;
										tmpData.pic = pic_Path2;
										adData.pic = pic_Path2;
										tmpData.adBanner = adData.adBanner;
										tmpData.adShow = adData.adShow;
										addLocalADRes(key,tmpData);
										saveLocalADRes();
									}
								}
							}			
							saveLocalADRes();
						}
					}
					// Set back once a parsed list has been handled, whichever branch ran.
					isDownLoad = true;
				}//判断netXML解析数据
			}
		}
		
	}

	/**
	 * Replaces everything from the last dot onward with the given suffix: "pic.jpg" with ".img"
	 * becomes "pic.img". A name with no dot comes back unchanged, so no suffix is added.
	 */
	private static String changeImgFileType(String fileName, String houzui) 
	{
		String fileStr = fileName;
	 	int end = fileStr.lastIndexOf(".");
		if (end != -1) 
			fileStr = fileStr.substring(0, end)+houzui;  
		return fileStr;
	}
	
	/**
	 * A pull parser walks the XML. A pos start tag begins a new entry keyed by its id attribute,
	 * and url, pic, ad_banner and ad_show text fills that entry. The entry is stored at the
	 * closing pos tag. After an XML or IO error, the bundle built so far is returned.
	 */
	public MainAdBundle ParserNetXML(InputStream is)
	{		
		MainAdBundle adBundle = null;
		AdData ad = null;
		String id = null;
		try
		{				
            XmlPullParser parser = Xml.newPullParser();
        	parser.setInput(is, "UTF-8");	
        	int eventType = parser.getEventType();
        	while(eventType != XmlPullParser.END_DOCUMENT)
            { 
                switch(eventType)
                {                
                case XmlPullParser.START_DOCUMENT:                	
                	adBundle = new MainAdBundle();
                    break;
                case XmlPullParser.START_TAG:
                	String name = parser.getName();                	
                	if(name.equals("date"))
                	{
                		String dateStr = parser.nextText();                		
                		if(dateStr != null && dateStr.length() > 0)
	    				{	    					
	    					long dateN = 0;
	    					// The text goes through MyStringUtils.filterUnNumberForInt before
	    					// parsing. A value that still fails to parse, or is not positive,
	    					// leaves the bundle date unchanged.
	    					try{dateN = Long.parseLong(MyStringUtils.filterUnNumberForInt(dateStr));}catch(NumberFormatException e){dateN = 0;}	
	    					if(dateN > 0)adBundle.date = dateN;
	    				}
                	}
                	else 
                		if(name.equals("pos"))
                		{
                			ad = new AdData();
                			id = parser.getAttributeValue(null, "id");
                		}else 
                			if(name.equals("url") && ad !=null)
                			{
                				String temp = parser.nextText();
                				// URLDecoder.decode(String) decodes with the platform default
                				// charset.
                				if(temp != null && temp.length() > 0) ad.url = URLDecoder.decode(temp);
                			}
                    		else 
                    			if(name.equals("pic") && ad!=null)
                    			{
                    				String temp =parser.nextText();
                    				if(temp != null && temp.length() > 0) ad.pic = URLDecoder.decode(temp);
                    			}else 
                    				if(name.equals("ad_banner") && ad!=null)
                    				{
                    					String temp =parser.nextText();
                    					if(temp != null && temp.length() > 0)
                    					{
                    						// ad_banner and ad_show are URL-decoded only when they
                    						// contain "http"; any other value is kept as it is.
                    						if(temp.contains("http"))
                         						ad.adBanner = URLDecoder.decode(temp);
                    						else
                    							ad.adBanner = temp;
                    					}
                    				}else 
                        				if(name.equals("ad_show") && ad!=null)
                        				{
                        					String temp =parser.nextText();
                        					if(temp != null && temp.length() > 0)
                        					{
                        						if(temp.contains("http"))
                             						ad.adShow = URLDecoder.decode(temp);
                        						else
                        							ad.adShow = temp;
                        					}
                        				}
                    break;                    
                case XmlPullParser.END_TAG:
                	if(parser.getName().equals("pos") && ad!=null)
                	{
                		// An entry without a pic is dropped. A repeated id replaces the earlier
                		// entry, and a missing id attribute gives a null key, which HashMap
                		// accepts.
                		if(ad.pic != null && ad.pic.length() >0)adBundle.adDataMap.put(id, ad);                		 
                	}
                	break;                
                } 
                eventType = parser.next(); 
                
            } 		
            PLog.out("456789","解析完成");
        }catch(XmlPullParserException e)
        {
        	PLog.out("456789","解析错误");
        }catch(IOException e)
        { 
        	PLog.out("456789","解析错误");
        } 
        return adBundle;
	}	
	
	//检查网络更新
	public long GetUpdateRefresh(String downloadUrl) 
	{		
		URL url=null;
		try {
			url = new URL(downloadUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		
		long date = -1;	
		if(url!=null)
		{
			try
			{
				HttpURLConnection urlConn=null;
				urlConn=(HttpURLConnection)url.openConnection();				
				
				urlConn.setRequestMethod("GET");
				urlConn.setConnectTimeout(20000);
				urlConn.setReadTimeout(20000);
				urlConn.setDoInput(true);							
				urlConn.connect();
					
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) 
				{
					InputStream input = urlConn.getInputStream();
					// The body is read as GBK text, one line at a time, with a newline after each
					// line. The date is then found by plain text search, without an XML parser.
					InputStreamReader inputReader = new InputStreamReader(input, "GBK");
					BufferedReader reader = new BufferedReader(inputReader);
					StringBuffer sb = new StringBuffer();
					String inputLine;
					try
					{
					while( (inputLine = reader.readLine()) != null )
					{
						sb.append(inputLine).append("\n");
					}
					
					}
					finally
					{
					reader.close();
					inputReader.close();
					input.close();
					urlConn.disconnect();
					}
					String strTxt = sb.toString();
					if(sb!=null)
					{
						// Uses the first "<date>" and the first "</date>"; e.g.
						// "<date>\r\n1234\r\n</date>" yields "\r\n1234\r\n", which trimRN reduces
						// to "1234".
						int pos1 = strTxt.indexOf("<date>");
						int pos2 = strTxt.indexOf("</date>");
						if(pos1 != -1 && pos2 != -1)
						{
							String dateStr = trimRN(strTxt.substring(pos1 + 6, pos2));
	        				if(dateStr != null && dateStr.length() > 0)
	        				{
	        					try
	        					{
	        						// If the text cannot be parsed, date stays -1.
	        						date = Long.parseLong(MyStringUtils.filterUnNumberForInt(dateStr));
	        					}
	        					catch(NumberFormatException e) {}
	        				}
						}
					}
				} 
			}
			catch (IOException e) {
				e.printStackTrace();
			}		
		}
		return date;
	}
	
	/**
	 * These wrappers forward to the static MainAdResource store, so every instance reads and
	 * writes the same cached ads.
	 */
	private HashMap<String, AdData> getLocalResourcesPos()
	{
		return MainAdResource.getAdBundleData();
	}

	private MainAdBundle getAdBundle()
	{
		return MainAdResource.getAdBundle();
	}
	
	private long getLocalResourcesDate()
	{
		return MainAdResource.getAdBundleDate();
	}
	
	private void addLocalADRes(String key,AdData adRes)
	{
		MainAdResource.addLocalAdBundle(key, adRes);
	}
	
	private void updateADTime(long date){
		MainAdResource.updateADTime(date);
	}
	
	private void saveLocalADRes(){
		MainAdResource.saveLocalAdBundle();
	}
	
	private void clearAdDataMap()
	{
		MainAdResource.clearAdDataMap();
	}
	
	// 去掉首尾的回车换行
	private String trimRN(String str)
	{
		// Removes at most one leading and one trailing CR, LF or CRLF, and looks at the end only
		// for strings longer than three characters. For "\r\n12\r\n", endi is 7: the two leading
		// checks move pos1 to 2 and the two trailing checks move pos2 to 6, giving "12".
		if(str != null && str.length() != 0)
		{
			int endi = str.length() - 1;
			int pos1 = 0;
			int pos2 = endi + 1;
			
			if(str.charAt(0) == '\r' || str.charAt(0) == '\n') pos1 ++;
			if(endi > 0 && str.charAt(1) == '\n' && str.charAt(0) != '\n') pos1 ++;
			
			if(endi > 2)
			{
				if(str.charAt(endi) == '\n') pos2 --;
				if(str.charAt(endi - 1) == '\r') pos2 --;
			}
			
			if(pos1 != 0 || pos2 != endi) str = str.substring(pos1, pos2);
		}

		return str;
	}
	
    /**
     * Returns true for any 200 response, including when the copy is skipped. Returns false for
     * null arguments, other statuses or any exception.
     */
    public boolean downloadFile(String url, String localfile) {
        boolean result = false;
        if (url == null || localfile == null)
                return result;

        boolean local_file_exist = false;
        long local_file_len = 0;
        File tmp_file = new File(localfile);
        if (tmp_file.exists()) {
                local_file_exist = true;
                local_file_len = tmp_file.length();
                tmp_file = null;
        }

        try {
                URL _url = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) _url.openConnection();

                conn.setRequestMethod("GET");
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(30000);
				conn.setDoInput(true);							
				conn.connect();

                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength gives -1 when the length is unknown, so an existing
                        // file never matches that length and is downloaded again.
                        int content_len = conn.getContentLength();
                        // 本地文件不存在或大小不一致时才重新下载
                        if (!local_file_exist || local_file_len != content_len){
                        	InputStream inputStream = conn.getInputStream();
                        	ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
                            byte[] buffer=new byte[10*1024];
                            int size=0;
                            // Opening the stream truncates any existing file, and the body is
                            // copied in 10 KB chunks.
                            FileOutputStream fileOutput = new FileOutputStream(localfile);
                            try
                            {
                            while((size=inputStream.read(buffer, 0, 10*1024)) != -1)
                            {
                                    fileOutput.write(buffer, 0, size);
                            }
                            }
                            finally
                            {
                            fileOutput.close();
                            byteStream.close();
                            inputStream.close();
                            }
                            
                        }
                        result = true;
        	                
                }
        } catch (Exception e) {
                // The exception message is logged and result stays false.
                PLog.out(e.getMessage());
        }
        return result;
	}
}
