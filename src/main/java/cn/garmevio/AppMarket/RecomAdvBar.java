/*
 * Shows one recommendation banner taken from a cached image file. A GifView shows paths ending in
 * ".gif" or ".GIF", and a ShareScaleImgView shows every other path. initialize() builds both
 * children, reads the cached ad entry (picture path, link, and click and show tracking targets)
 * from the shared ad bundle, and either displays it or tells the callback that no ad is shown. A
 * click records a tracking hit, then opens web links in a browser or passes any other link to the
 * main activity as a command. A background path fetches an XML ad description, downloads a changed
 * picture into the recommend cache folder, rewrites ad.xml there and posts the refresh through the
 * Handler made in the constructor.
 */
package cn.garmevio.AppMarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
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

/*
	推荐广告条
*/
public class RecomAdvBar extends RelativeLayout
{
	/**
	 * Used both as the key looked up in the ad bundle and as the last folder of the picture cache
	 * path.
	 */
	private static String RECOMMEND_ID = "recommend";
	/**
	 * Milliseconds, applied to both connect and read on every request (60 seconds).
	 */
	private final int TIMEOUT = 60000;

	/**
	 * Bound to the thread that constructs the view, so runnables posted from the download thread
	 * run there.
	 */
	private Handler mHandler;
	private String mPic = null;
	private String mLinkUrl = null;
	private String mAdBanner = null;	//点击统计
	private String mAdShow = null;	//统计图片展示
	/**
	 * Stamp of the ad now held; a fetched date equal to it counts as no change, so nothing is
	 * downloaded.
	 */
	private long mDate = 0;
	private long mLastUpdate = 0;
	private GifView mGifView = null;
	private ShareScaleImgView mImgView = null;

	/**
	 * Set to false whenever initialize() finds no usable picture; nothing in this class sets it to
	 * true.
	 */
	public static boolean sCheckFlag = false;

	public RecomAdvBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mHandler = new Handler();
	}

	public RecomAdvBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mHandler = new Handler();
	}

	public RecomAdvBar(Context context)
	{
		super(context);

		mHandler = new Handler();
	}

	/**
	 * Set this before initialize(), which reports the no-ad case synchronously.
	 */
	public AppMarketLayout.AdViewCallBack mCallBack = null;

	public void setOnCallBackListener(AppMarketLayout.AdViewCallBack callBack)
	{
		mCallBack = callBack;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(w > 0 && h > 0)
		{
			// mGifView is only created in initialize(), so initialize() must run before the first
			// size change.
			mGifView.setShowDimension(w, h);
			mGifView.requestLayout();
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void initialize()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mGifView = new GifView(getContext());
		addView(mGifView, params);
		// Both children start hidden; updateAdvBar() makes one of them visible.
		mGifView.setVisibility(View.GONE);
		mGifView.setScaleType(2);

		RelativeLayout.LayoutParams paramsNomal = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mImgView = new ShareScaleImgView(getContext());
		addView(mImgView, paramsNomal);
		mImgView.setVisibility(View.GONE);

		this.setOnClickListener(onClickListener);
		getCacheInfo();

		// An empty path, or one containing "null" anywhere, is treated as no ad.
		if((mPic != null && mPic.length() > 0) && (mPic.indexOf("null") == -1))
		{
			File fd = new File(mPic);
			if(fd.exists())
			{
				updateAdvBar();
			}
			else
			{
				sCheckFlag = false;
				if(mCallBack != null)
				{
					mCallBack.onShowAdView(false);
				}
			}
		}
		else
		{
			sCheckFlag = false;
			if(mCallBack != null)
			{
				mCallBack.onShowAdView(false);
			}
		}
	}



	OnClickListener onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			//统计
			if(mAdBanner != null)
			{
				if(mAdBanner.startsWith("http://"))
				{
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

			// indexOf rather than startsWith, so a scheme anywhere in the string counts as a web
			// link.
			if(mLinkUrl != null && (mLinkUrl.indexOf("http://") != -1 || mLinkUrl.indexOf("https://") != -1))
			{
				if(Utils.hasBrowser(getContext()))
				{
					Uri uri = Uri.parse(mLinkUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The view must be hosted by an Activity context, or this cast throws
					// ClassCastException.
					Activity act = (Activity)getContext();
					if(act != null)
					{
						act.startActivity(intent);
					}
				}
				else
				{
					Toast.makeText(getContext(), "手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
				}
			}
			else if(mLinkUrl != null)
			{
				// Any other link is URL-decoded and run as a command.
				parseCommand(URLDecoder.decode(mLinkUrl));
			}
		}
	};

	/*
		执行口令
	*/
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
					for(int i = 0; i < arr.length; i++)
					{
						args.add(arr[i]);
					}
				}
			}

			MainActivity.main.executeCommand(instruction, args);
		}
	}

	/*
		更新广告条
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
					mGifView.setVisibility(View.VISIBLE);
					mImgView.setVisibility(View.GONE);
					mImgView.setImageBitmap(null);
				}
				else
				{
					mImgView.setImageBitmap(BitmapFactory.decodeFile(mPic));
					mImgView.setVisibility(View.VISIBLE);
					mGifView.setVisibility(View.GONE);
				}
				mCallBack.onShowAdView(true);

				if(NetWorkUtils.isNetworkConnected(getContext()))
				{
					// Unlike click tracking, show tracking counts only http and https targets;
					// id-style values are ignored.
					if(mAdShow != null && (mAdShow.startsWith("http://") || mAdShow.startsWith("https://")))
					{
						TongJi.add_http_count(mAdShow);
					}
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Releases only the GIF view's resources; the bitmap view keeps its image.
	 */
	public void clear()
	{
		if(mGifView != null)
		{
			mGifView.clear();
		}
	}

	/*
		检查更新
	*/
	private void checkUpdate()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				checkUpdate("http://img-m.ads.example/mtmpfile/MobileAPI/Ad/beauty_camera_ads.php?ctype=android&pos=recommend&rand=" + Math.random());
			}
		}).start();
	}

	/*
		检查广告更新
	*/
	private boolean checkUpdate(String url)
	{
		long date = mDate;
		HttpURLConnection conn = null;
		InputStreamReader isReader = null;
		try
		{
			String advpic = null;
			String advurl = null;
			String tjUrl = null;

			URL _url = new URL(url);
			conn = (HttpURLConnection)_url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setReadTimeout(TIMEOUT);
			conn.setConnectTimeout(TIMEOUT);
			conn.setUseCaches(false);

			int responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK)
			{
				//解析广告信息
				InputStream is = conn.getInputStream();
				isReader = new InputStreamReader(is);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(isReader);

				int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
						{
							String name = parser.getName();
							if(name.equals("pic"))
							{
								advpic = parser.nextText();
								advpic = URLDecoder.decode(advpic);
							}
							else if(name.equals("url"))
							{
								advurl = parser.nextText();
								advurl = URLDecoder.decode(advurl);
							}
							else if(name.equals("ad_banner"))
							{
								tjUrl = parser.nextText();
								tjUrl = URLDecoder.decode(tjUrl);
							}
							else if(name.equals("date"))
							{
								String strDate = parser.nextText();
								if(strDate != null && strDate.length() > 0)
								{
									// Non-numeric text throws here, lands in the empty catch and
									// drops the whole update.
									date = Long.parseLong(strDate);
								}
							}

							break;
						}
					}

					event = parser.next();
				}

				if(date != mDate)
				{
					if(advpic != null && advpic.length() > 0)
					{
						// On success loadPic sets mPic, which the posted runnable then reads.
						if(loadPic(advpic))
						{
							mDate = date;
							mLinkUrl = advurl;
							mAdBanner = tjUrl;
							// Fields are written on this worker thread; the view changes and the
							// XML write happen in the posted runnable on the Handler thread.
							mHandler.post(new Runnable()
							{
								@Override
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
						mPic = "";
						mLinkUrl = "";
					}
				}

				// Reached when the date is unchanged, the pic is empty or the download failed;
				// ad.xml is rewritten from the current fields.
				updateXml(mPic, mLinkUrl, mAdBanner, mDate);
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if(isReader != null)
			{
				try
				{
					isReader.close();
				}
				catch (Exception e)
				{
				}
			}
			if(conn != null)
			{
				conn.disconnect();
			}
		}

		return false;
	}

	/*
		加载资源
	*/
	private boolean loadPic(String url)
	{
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard == null)
		{
			return false;
		}

		//文件夹
		String cacheDir = sdcard.getAbsolutePath() + "/" + "PhotoMix" + "/" + "appdata" + "/" + RECOMMEND_ID;
		File file = new File(cacheDir);
		if(file.exists() == false)
		{
			if(!file.mkdirs())
			{
				return false;
			}
		}

		//文件名
		String name = null;
		int pos = url.lastIndexOf("/");
		if(pos == -1)
		{
			return false;
		}

		name = url.substring(pos + 1);
		if(name.endsWith(".gif") == false && name.endsWith(".GIF") == false)
		{
			name += "s";
		}

		HttpURLConnection conn = null;
		try
		{
			URL _url = new URL(url);
			conn = (HttpURLConnection)_url.openConnection();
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
				while ((len = inStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, len);
				}

				byte[] xdata = outputStream.toByteArray();
				// Removes every cached file except ad.xml before the new picture is written.
				clearPic();

				String pic = cacheDir + "/" + name;
				FileOutputStream fos = new FileOutputStream(pic);
				try
				{
					fos.write(xdata);
					fos.flush();
				}
				finally
				{
					fos.close();
					inStream.close();
				}

				outputStream.close();

				mPic = pic;
				return true;
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}

		return false;
	}

	/*
		更新xml文件
	*/
	private boolean updateXml(String pic, String url, String tjUrl, long date)
	{
		System.out.println("updateXml:" + pic + "," + url + "," + date);

		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard == null)
		{
			return false;
		}

		String cacheDir = sdcard.getAbsolutePath() + "/" + "PhotoMix" + "/" + "appdata" + "/" + RECOMMEND_ID;
		File file = new File(cacheDir);
		if(file.exists() == false)
		{
			if(!file.mkdirs())
			{
				return false;
			}
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);			//设置日期格式
		String strDate = df.format(new Date());

		if(url == null)
		{
			url = "";
		}

		String xml = "<xml>\n";
		xml += "\t<date><![CDATA[" + mDate + "]]></date>\n";
		xml += "\t<pic><![CDATA[" + pic + "]]></pic>\n";
		xml += "\t<url><![CDATA[" + url + "]]></url>\n";
		xml += "\t<last_update><![CDATA[" + strDate + "]]></last_update>\n";
		if(tjUrl != null)
		{
			xml += "\t<ad_banner><![CDATA[" + tjUrl + "]]></ad_banner>\n";
		}
		xml+= "</xml>";
		PLog.out(xml);

		byte[] buffer = xml.getBytes();
		String strFileName = cacheDir + "/ad.xml";
		try
		{
			FileOutputStream fos = new FileOutputStream(strFileName);
			fos.write(buffer);
			fos.flush();
			fos.close();
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/*
		清理图片缓存
	*/
	private void clearPic()
	{
		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard == null)
		{
			return;
		}

		String cacheDir = sdcard.getAbsolutePath() + "/" + "PhotoMix" + "/" + "appdata" + "/" + RECOMMEND_ID;

		File cache = new File(cacheDir);
		if(cache.exists())
		{
			// Only direct children of the folder are considered; a null listing is skipped.
			File[] files = cache.listFiles();
			if(files != null)
			{
				int len = files.length;
				for(int i = 0; i < len; i++)
				{
					if(files[i].getName().equalsIgnoreCase("ad.xml") == false)
					{
						files[i].delete();
					}
				}
			}
		}
	}

	/**
	 * Only mPic and mLinkUrl are reset, so mAdBanner and mAdShow keep earlier values when no entry
	 * is found. The mainad.xml file only gates the lookup; the data itself comes from
	 * MainAdResource.getAdBundleData().
	 */
	private void getCacheInfo()
	{
		mPic = null;
		mLinkUrl = null;

		File sdcard = Environment.getExternalStorageDirectory();
		if(sdcard != null)
		{
			String cacheDir = sdcard.getAbsolutePath() + File.separator + "PhotoMix/appdata/Adv/mainad.xml";
			File cache = new File(cacheDir);

			if(cache != null && cache.exists())
			{
				HashMap<String, AdData> adData = MainAdResource.getAdBundleData();
				if(adData != null && adData.size() > 0)
				{
					if(adData.containsKey(RECOMMEND_ID))
					{
						AdData ad = adData.get(RECOMMEND_ID);
						if(ad != null)
						{
							mPic = ad.getPic();
							mLinkUrl = ad.getUrl();
							mAdBanner = ad.getAdBanner();
							mAdShow = ad.getAdShow();
						}
					}
				}
			}
		}
	}
}
