/*
 * Displays one banner ad, using a GIF view or a scaled image view depending on the cached
 * picture's extension. initialize() builds both child views and reads the "sample" entry of the ad
 * bundle data into mPic, mLinkUrl, mAdBanner and mAdShow. It shows the bar only if that picture
 * file exists, and reports the outcome through mCallBack. A click counts the banner through
 * TongJi, then either opens an http(s) link in a browser or URL-decodes the link and passes it as
 * a command to MainActivity.main. A background checkUpdate fetches an XML description, downloads a
 * newer picture into the recommend cache folder, rewrites ad.xml there and posts the view refresh
 * through mHandler.
 */
package cn.garmevio.AppMarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.Gif.GifView;
import cn.garmevio.bean.AdData;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.TongJi;
import cn.garmevio.resLoader.MainAdResource;
import cn.garmevio.resLoader.NetWorkUtils;
import cn.garmevio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class BottomAdvBar extends RelativeLayout{
	/**
	 * Static, so it is shared by every instance; in this class it is only ever cleared, when no
	 * cached picture exists.
	 */
	public static boolean sCheckFlag = false;
	
	/**
	 * Used as both the connect and the read timeout, in milliseconds.
	 */
	final private int TIMEOUT = 60000;//60s超时
	/**
	 * Key of the entry read from the map returned by MainAdResource.getAdBundleData().
	 */
	private static String SAMPLE_ID = "sample";
	
	/**
	 * Absolute path of the cached picture; its extension decides which child view shows it.
	 */
	private String mPic = null;
	private String mLinkUrl = null;
	private String mAdBanner = null;
	private String mAdShow = null;
	/**
	 * Version stamp from the server; a picture is downloaded only when the fetched date differs
	 * from this value.
	 */
	private long mDate = 0;
	private long mLastUpdate = 0;
	
	private GifView mGifView = null;
	private ShareScaleImgView mImgView = null;
	
	/**
	 * Created with the view, so it binds to the constructing thread's looper; runnables posted
	 * from the update worker thread run there.
	 */
	private Handler mHandler = new Handler();
	
	public AppMarketLayout.AdViewCallBack mCallBack = null;
	
	
	/**
	 * Must be called before initialize(), which reports through this callback whether the ad is
	 * shown.
	 */
	public void setOnCallBackListener(AppMarketLayout.AdViewCallBack callBack){
		mCallBack = callBack;
	}
	
	public BottomAdvBar(Context context)
	{
		super(context);
	}
	
	public BottomAdvBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BottomAdvBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Passes every non-zero size to the GIF view so it scales to the bar; initialize() must run
	 * before the first size change, because mGifView is created there.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(w > 0 && h > 0)
		{
			mGifView.setShowDimension(w, h);
			mGifView.requestLayout();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}	

	public void initialize()
	{
		// Both children are added hidden; updateAdvBar() later makes exactly one of them visible.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		mGifView = new GifView(getContext());
		addView(mGifView, params);
		mGifView.setVisibility(GONE );
		mGifView.setScaleType(2);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		mImgView = new ShareScaleImgView(getContext());
		addView(mImgView, params);
		mImgView.setVisibility(GONE);
		setOnClickListener(onClickListener);
		
		getCacheInfo();
		
		// The path must be non-empty, must not contain "null" (a path such as "/sdcard/null" is
		// rejected) and must exist on disk.
		boolean exist = false;
		if(mPic != null && mPic.length() > 0 && mPic.indexOf("null") == -1)
		{
			File fd = new File(mPic);
			if(fd.exists())
			{
				exist = true;
			}
		}
		if(exist)
		{
			updateAdvBar();
		}
		else
		{
			// With no usable picture nothing is shown and the callback is told false.
			sCheckFlag = false;
			if(mCallBack != null){
				mCallBack.onShowAdView(false);
			}
		}
	}
	

	/**
	 * Counts the click first and then navigates, so the count is recorded even if navigation
	 * fails.
	 */
	OnClickListener onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(mAdBanner != null)
			{
				if(mAdBanner.startsWith("http://"))
				{
					//网络是否打开
					if(NetWorkUtils.isNetworkConnected(getContext()))
					{
						TongJi.add_http_count(mAdBanner);
					}
				}
				else
				{
					TongJi.add_using_id_count(mAdBanner);
				}
			}
			
			// The scheme may appear anywhere in the link, not only at its start.
			if(mLinkUrl != null && (mLinkUrl.indexOf("http://") != -1 || mLinkUrl.indexOf("https://") != -1))
			{
				if(Utils.hasBrowser(getContext()))
				{
					Uri uri = Uri.parse(mLinkUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// The view must be hosted in an Activity context, because this cast throws
					// otherwise.
					Activity act = (Activity) getContext();
					if(act != null) {
						act.startActivity(it);
					}
				}
				else
				{
					Toast.makeText(getContext(), "手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
				}
			}
			else if(mLinkUrl != null)
			{
				// Any other link is URL-decoded and treated as an app command.
				parseCommand(URLDecoder.decode(mLinkUrl));
			}	
		}
	};

	private void parseCommand(String command)
	{	
		if(command != null)
		{
			String instruction = "";
			ArrayList<String> args = new ArrayList<String>();
			int pos = command.indexOf("://");
			if(pos != -1)
			{
				instruction = command.substring(0, pos);
			}
			
			pos = command.indexOf("?");
			if(pos != -1)
			{
				String params = command.substring(pos + 1);
				if(params != null)
				{
					String[] arr = params.split("&");
					for(int i = 0; i < arr.length; i ++)
					{
						args.add(arr[i]);
					}
				}
			}
			
			// Relies on MainActivity.main being set.
			MainActivity.main.executeCommand(instruction, args);
		}	
	}
	
	/**
	 * Shows mPic and hides the other view; for a GIF the image view's bitmap is set to null so it
	 * no longer holds a picture, and any exception leaves the bar unchanged.
	 */
	private void updateAdvBar()
	{
		if(mPic != null)
		{
			try
			{
				if(mPic.endsWith(".gif") || mPic.endsWith(".GIF"))
				{
					mGifView.setGifImage(mPic);
					mGifView.setVisibility(VISIBLE);
					mImgView.setVisibility(GONE);
					mImgView.setImageBitmap(null);
				}
				else
				{
					Bitmap bm = BitmapFactory.decodeFile(mPic);
					mImgView.setImageBitmap(bm);
					mImgView.setVisibility(VISIBLE);
					mGifView.setVisibility(GONE);
				}
				mCallBack.onShowAdView(true);
				// The impression is counted only when connected and only for an http(s) mAdShow
				// value.
				if(NetWorkUtils.isNetworkConnected(getContext()))
				{
					if(mAdShow != null)
					{
						if(mAdShow.startsWith("http://") || mAdShow.startsWith("https://"))
						{
							TongJi.add_http_count(mAdShow);
						}
					}
				}
			}
			catch(Exception ex){}
		}
	}
	
	/**
	 * Does nothing if initialize() has not run yet.
	 */
	public void clear()
	{
		if(mGifView != null)
		{
			mGifView.clear();
		}
	}
	
	/**
	 * Runs the network request off the calling thread; Math.random() makes each request URL differ
	 * so no cached response is reused.
	 */
	private void checkUpdate()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				checkUpdate("http://ads.example/mtmpfile/MobileAPI/Ad/beauty_camera_ads.php?ctype=android&pos=recommend&rand=" + Math.random());
			}
		}).start();
	}
	
	/**
	 * The pic, url and ad_banner tags are URL-decoded; date starts as mDate, so a missing date tag
	 * means no change. If the date changed and the picture downloads, the fields are updated and
	 * the UI refresh is posted.
	 */
	private boolean checkUpdate(String url)
	{
		boolean result = false;
		String advpic = null;
		String advurl = null;
		String adBanner = null;
		long date = mDate;
		try
		{
			URL connUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)connUrl.openConnection();
	        conn.setRequestMethod("GET");
	        conn.setDoOutput(true);
	        conn.setReadTimeout(TIMEOUT);
	        conn.setConnectTimeout(TIMEOUT);
			conn.setUseCaches(false);
			
			int responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK)
			{
				InputStream input = conn.getInputStream();
				InputStreamReader isReader = new InputStreamReader(input);
			    XmlPullParser parser = Xml.newPullParser();
			    parser.setInput(isReader);
			    int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
	                	String name = parser.getName();
	                	if(name.equals("pic"))
	                	{
	                		advpic = URLDecoder.decode(parser.nextText());
	                	}
	                	else if(name.equals("url"))
	                	{
	                		advurl = URLDecoder.decode(parser.nextText());
	                	}
	                	else if(name.equals("ad_banner"))
	                	{
	                		adBanner = URLDecoder.decode(parser.nextText());
	                	}
	                	else if(name.equals("date"))
	                	{
	                		String strDate = parser.nextText();
	                		if(strDate != null && strDate.length() > 0)
	                		{
	                			// A non-numeric date throws here and the catch abandons the whole
	                			// update.
	                			date = Long.parseLong(strDate);
	                		}
	                	}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
					}
					event = parser.next();
				}
				if(date != mDate)
				{
					if(advpic != null && advpic.length() > 0)
					{
						if(loadPic(advpic))
						{
							mDate = date;
							mLinkUrl = advurl;
							mAdBanner = adBanner;
							// The ad.xml rewrite and the view refresh are posted so that they run
							// on the handler's thread.
							mHandler.post(new Runnable()
							{
								public void run()
								{
									updateXml(mPic, mLinkUrl, mAdBanner, mDate);
									updateAdvBar();
								}
							});
							return true;
						}
					}
					else 
					{
						// The date changed but no picture was sent, so the ad is cleared in
						// memory; mDate is not advanced.
						mPic = "";
						mLinkUrl = "";
					}
				}
			
				// Reached when no new picture was applied; it rewrites ad.xml with the current
				// values and today's last_update.
				updateXml(mPic, mLinkUrl, mAdBanner, mDate);
			}
		}
		catch(Exception ex)
		{}
		return result;
	}
	
	/**
	 * Downloads the whole body into memory before calling clearPic(), so older cached files are
	 * deleted only after a full download. The file name is the last URL segment, and non-GIF names
	 * get an "s" appended, e.g. "banner.jpg" becomes "banner.jpgs". BitmapFactory decodes by
	 * content, so the changed extension still decodes.
	 */
	private boolean loadPic(String url)
	{
		boolean result = false;
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard != null)
		{
			String cacheDir = sdcard.getAbsolutePath() + "/PhotoMix/appdata/recommend";
			File file = new File(cacheDir);
			if(file.exists() || file.mkdirs())
			{
				int pos = url.lastIndexOf("/");
				if(pos != -1)
				{
					String name = url.substring(pos + 1);
					if(!(name.endsWith(".gif") || name.endsWith(".GIF")))
					{
						name += "s";
					}
					
					HttpURLConnection conn = null;
					try
					{
						URL connUrl = new URL(url);
						conn = (HttpURLConnection)connUrl.openConnection();
				        conn.setRequestMethod("GET");
				        conn.setDoOutput(true);
				        conn.setReadTimeout(TIMEOUT);
				        conn.setConnectTimeout(TIMEOUT);
						conn.setUseCaches(false);
						
						int responseCode = conn.getResponseCode();
						if(responseCode == HttpURLConnection.HTTP_OK)
						{
							InputStream inStream = conn.getInputStream();
						    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
						    byte[] buffer = new byte[1024];  
						    int len = 0;  
						    while( (len = inStream.read(buffer)) != -1 ){  
						        outputStream.write(buffer, 0, len);  
						    }
						    
						    byte[] fileBytes = outputStream.toByteArray();  
						    
						    // Deletes the previous picture before the new one is written under its
						    // own name.
						    clearPic();
							String pic = cacheDir + "/" + name;
							FileOutputStream fos = new FileOutputStream(pic);
							fos.write(fileBytes);
							fos.flush();
							fos.close();
							inStream.close();
							outputStream.close();
							
							// mPic changes only after the file is fully written and closed.
							mPic = pic;
							result = true;
						    conn.disconnect();
						}
					}
					catch(Exception ex)
					{
						if(conn != null)
						{
							conn.disconnect();
						}
					}
					finally
					{
					    if(conn != null)
					    {
					        conn.disconnect();
					    }
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Writes ad.xml with each value in a CDATA section and omits ad_banner when it is null.
	 * last_update is today's date as eight digits (year, month, day), and the date element is
	 * taken from mDate.
	 */
	private boolean updateXml(String pic, String url, String tjUrl, long date){
		System.out.println("updateXml:" + pic + "," + url + "," + date);
		boolean result = false;
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard != null)
		{
			String cacheDir = sdcard.getAbsolutePath() + "/PhotoMix/appdata/recommend";
			File file = new File(cacheDir);
			if(file.exists() || file.mkdirs())
			{
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
				String strDate = df.format(new Date());
				
				if(url == null)
				{
					url = "";
				}
				
				String xml = "<xml>\n";
				xml += "	<date><![CDATA[" + mDate + "]]></date>\n";
				xml += "	<pic><![CDATA[" + pic + "]]></pic>\n";
				xml += "	<url><![CDATA[" + url + "]]></url>\n";
				xml += "	<last_update><![CDATA[" + strDate + "]]></last_update>\n";
				if(tjUrl != null)
				{
					xml += "	<ad_banner><![CDATA[" + tjUrl + "]]></ad_banner>\n";
				}
				xml += "</xml>";
				PLog.out(xml);
				// Uses the platform default charset, which is UTF-8 on Android.
				byte[] buffer = xml.getBytes();
				
				String strFileName = cacheDir + "/ad.xml";
				try{
					FileOutputStream fos = new FileOutputStream(strFileName);
					fos.write(buffer);
					fos.flush();
					fos.close();
					result = true;
				}
				catch(Exception e){
					
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes every entry in the recommend folder except ad.xml.
	 */
	private void clearPic()
	{
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard != null)
		{
			String cacheDir = sdcard.getAbsolutePath() + "/PhotoMix/appdata/recommend";
			File cache = new File(cacheDir);
			if(cache.exists())
			{
				File[] files = cache.listFiles();
				if(files != null)
				{
					int len = files.length;
					for(int i = 0; i < len; i ++)
					{
						if(!files[i].getName().equalsIgnoreCase("ad.xml"))
						{
							files[i].delete();
						}
					}
				}
			}
		}
	}

	/**
	 * 从广告包数据中读取sample广告的图片、跳转地址及统计信息
	 * */ 
	private void getCacheInfo()
	{
		// Only these two fields are reset; mAdBanner and mAdShow keep earlier values when no
		// sample entry is found.
		mPic = null;
		mLinkUrl = null;
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard != null)
		{
			// The bundle map is consulted only when mainad.xml exists on external storage.
			String cacheDir = sdcard.getAbsolutePath() + File.separator + "PhotoMix/appdata/Adv/mainad.xml";
			File cache = new File(cacheDir);
			if(cache != null && cache.exists())	{
				HashMap<String, AdData> adData = MainAdResource.getAdBundleData();
				if(adData != null && adData.size() > 0){
					if(adData.containsKey(SAMPLE_ID)){
						AdData data1 = adData.get(SAMPLE_ID);
						if(data1 != null){
							mLinkUrl = data1.getUrl();
							mPic = data1.getPic();
							mAdBanner = data1.getAdBanner();
							mAdShow = data1.getAdShow();
						}
					}
					
				}
			}
		}
	}
}
