/*
 * Chooses which boot-screen ad to show and keeps the local ad list and pictures in line with an
 * XML list fetched from a server. The constructor builds the request URL into a static field, so a
 * BootScreenAd must be created before downloadXml can fetch anything. downloadXml downloads the
 * list into a temp directory, parses it with ParserXML and fetches each picture through
 * downloadFile. Only when all of that succeeds does it swap the temp directory in as the live one.
 * getBootScreen parses the live XML and picks one ad by weighted random choice, then caches the
 * pick in a static field.
 */
package cn.garmevio.adBootScreen;

import android.content.Context;
import android.util.Xml;

import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class BootScreenAd 
{
	private static String TAG = "BootScreenAd";
	private static final String COVER_XML_URL_PRE = "http://topics.example/topic/interface/photomixer_topic_list_android.php";
	private static final String xmlFileName = "bootscreenad.xml";
	private static final String tempXmlFileName = "tempbootscreenad.xml";
	/**
	 * The live and temp directories differ only by the "Temp" suffix and share a parent, which is
	 * what lets downloadXml promote one by renaming it onto the other.
	 */
	private static final String xmlFileDir = FileUtils.getSDPath() + "PhotoMix/appdata/bootscreenAd"+File.separator;
	private static final String tempXmlFileDir = FileUtils.getSDPath() + "PhotoMix/appdata/bootscreenAd"+"Temp"+File.separator;
	private static ArrayList<BootScreenInfo> sBootScreens = new ArrayList<BootScreenInfo>();//所有启动广告策略集合
	private static ArrayList<BootScreenInfo> tempBootScreens = new ArrayList<BootScreenInfo>();
	/**
	 * Once getBootScreen sets this, every later call returns it unchanged for as long as the class
	 * stays loaded.
	 */
	private static BootScreenInfo sBootScreenInfo = null;
	private Context mContext;
	private static String urlSrc = null;
	public BootScreenAd(Context context)
	{
		this.mContext = context;
		initData();
	}
	
	private void initData() {
		// Height over width. For example, 1920/1080 ≈ 1.78 asks for "9_16", while 960/640 = 1.5
		// falls to "2_3".
		float r = (float) Utils.getScreenH() / Utils.getScreenW();
		String strSize = "9_16";
		if(r<=1.5) {
			strSize = "2_3";
		}
		// Stored statically, so every instance shares the most recently built URL.
		urlSrc = COVER_XML_URL_PRE + "?v=" + Utils.getAppVersion(mContext) + "&size=" +strSize + "&os=android&random=" +Math.random();	
		PLog.out(TAG, "urlSrc---->  "+urlSrc);
	} 
		
	/**
	 * 得到显示的启动广告
	 */
	public static BootScreenInfo getBootScreen(){
		//启动时  打开本地启动广告xml文件  获取
		String xmlPath = xmlFileDir + xmlFileName;
		
		// The live XML is parsed again on every call, even when the cached pick is returned below.
		sBootScreens.clear();
		ArrayList<BootScreenInfo> parsedScreens = ReadAndParserXML(xmlFileDir, xmlFileName);
		if(parsedScreens != null) {
			sBootScreens.addAll(parsedScreens);
		}
		if(sBootScreenInfo == null) {
			int mAllProbability = 0;
			ArrayList<BootScreenInfo> list = new ArrayList<BootScreenInfo>();
			synchronized (sBootScreens) {
				if(sBootScreens.size()>0){
					//得到当前时间
					long time = (new Date()).getTime();
					BootScreenInfo rb = null;
					for(int i = 0, count = sBootScreens.size(); i<count; i++){
						rb = sBootScreens.get(i);
						PLog.out(TAG, "screen --> "+rb);
						PLog.out(TAG, "time --> "+time);
						// Entries with no local picture path are never drawn.
						if((rb.picPath != null)  && (rb.picPath.length()>0)) {
							// Both ends of the time window are exclusive, and times are epoch
							// milliseconds.
							if(time>rb.beginTime && time<rb.endTime){
								// Weights become consecutive half-open ranges. For example,
								// weights 30 and 70 give [0,30) and [30,100).
								rb.rangeStart = mAllProbability;
								mAllProbability += rb.probability;
								rb.rangeEnd = mAllProbability;
								list.add(rb);
							}
						}
					}
				}
			}
			int r = 0;
			if(mAllProbability>0){
				// r falls in 0..total-1. If the total is 0, r stays 0 and no ad is taken.
				r = (int) (Math.random() * 100000) % mAllProbability;
			}
			PLog.out(TAG, "random --> "+r);
			for(int i = 0; i<list.size(); i++){
				BootScreenInfo rb = list.get(i);
				// With the ranges above, r = 45 falls in [30,100) and selects the second ad.
				if(r>=rb.rangeStart && r<rb.rangeEnd){
					sBootScreenInfo = rb;
					return rb;
				}
			}
		}else {
			return sBootScreenInfo;
		}
		return null;
	}
	
	//下载启动广告xml文件    如果不同则下载图片
	public static void downloadXml(){
		String url = urlSrc;
		String fileDir = tempXmlFileDir;
		String fileName = tempXmlFileName;
		// Clears leftovers from an earlier run so that downloadFile, which keeps existing files,
		// fetches fresh copies.
		FileUtils.deleteFile(fileDir);
		if(downloadFile(url, fileDir, fileName)){
			String xml = FileUtils.ReadFile2String(xmlFileDir + xmlFileName);
			String tempXml = FileUtils.ReadFile2String(tempXmlFileDir + tempXmlFileName);
			PLog.out(TAG," xml--> "+xml);
			PLog.out(TAG," tempXml---> "+tempXml);
			// A null read means the temp file could not be read. Identical content leaves the live
			// data untouched.
			if(tempXml != null && !tempXml.equals(xml)) {
				PLog.out(TAG," 新旧xml内容不同");
				tempBootScreens.clear();
				ArrayList<BootScreenInfo> parsedScreens = ReadAndParserXML(tempXmlFileDir, tempXmlFileName);
				if(parsedScreens != null) {
					tempBootScreens.addAll(parsedScreens);
					int i =0;
					for(i = 0; i < tempBootScreens.size(); i ++) {
						BootScreenInfo ad = tempBootScreens.get(i);
						// An entry whose derived path resolves outside the temp directory is
						// skipped without a download, and it does not count as a failure.
						if(!isInsideDir(tempXmlFileDir, ad.picPath)) {
							PLog.out(TAG, " 下载小图fail");
							continue;
						}
						String picDir, picName;
						// For example, "/x/bootscreenAdTemp/b/c.img" splits into
						// "/x/bootscreenAdTemp/b/" and "c.img".
						picDir = ad.picPath.substring(0, ad.picPath.lastIndexOf("/")+1);
						picName = ad.picPath.substring(ad.picPath.lastIndexOf("/")+1,ad.picPath.length());
						PLog.out(TAG," picDir-->"+picDir);
						PLog.out(TAG," picName--->"+picName);
						if(downloadFile(ad.pic, picDir, picName)) {
							PLog.out(TAG, " 下载小图success");
						}else {
							PLog.out(TAG, " 下载小图fail");
							// Breaking leaves i below the list size, which the check after the
							// loop treats as failure.
							break;
						}
					}
					if(i>= tempBootScreens.size()) {
						PLog.out(TAG, "下载成功");
						// The live directory is removed first. The temp XML is then renamed to the
						// live file name, and the whole temp directory is renamed onto the live
						// path.
						FileUtils.deleteFile(xmlFileDir);
						File newXml = new File(tempXmlFileDir + tempXmlFileName);
						File oldXml = new File(tempXmlFileDir + xmlFileName);
						newXml.renameTo(oldXml);
						File newFile = new File(tempXmlFileDir);
						File oldFile = new File(xmlFileDir);
						newFile.renameTo(oldFile);
					}else {
						PLog.out(TAG, " 下载失败");
					}

				} else {
					PLog.out(TAG, " tempBootScreens == null");
				}
			}else {
				PLog.out(TAG, " 新旧xml内容相同");
			}
		}
		// Removes the temp directory whenever it was not promoted.
		FileUtils.deleteFile(tempXmlFileDir);
	}
	
	private static boolean isInsideDir(String dir, String path)
	{
		try {
			// The trailing separator keeps a sibling such as ".../bootscreenAdTemp2" from matching
			// ".../bootscreenAdTemp".
			String base = new File(dir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 读取并解析启动广告xml文件
	 * @param fileDir : 文件路径
	 * @param fileName : 文件名称
	 * @return 解析结果列表，出错时为null
	 */
	public static ArrayList<BootScreenInfo> ReadAndParserXML(String fileDir, String fileName)
	{
		ArrayList<BootScreenInfo> listBootScreen = null;
		try
		{
			// Returns null when parsing throws. A missing file instead gives an empty list from
			// ParserXML.
			listBootScreen = ParserXML(fileDir, fileName);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return listBootScreen;
	}

	/**
	 * 解析xml文件
	 * @param fileDir : 文件路径
	 * @param fileName : 文件名称
	 * @return 解析结果列表
	 * @throws Exception
	 */
	public static ArrayList<BootScreenInfo> ParserXML(String fileDir, String fileName) throws Exception
	{
		String title = null;
		ArrayList<BootScreenInfo> listAd = null;
		// Null arguments give null rather than an empty list.
		if(null == fileDir || null == fileName){
			PLog.out(TAG,"fileDir == null ||fileName == null  解析失败文件失败");
			return null;	
		}
		File ad_file = new File(fileDir + fileName);
		listAd  = new ArrayList<BootScreenInfo>();
		if(ad_file.exists())
		{
			FileInputStream stream = new FileInputStream(ad_file);
			try {
			InputStreamReader reader = new InputStreamReader(stream);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			int eventType = parser.getEventType();
			BootScreenInfo ad = null;
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				// getName is null for non-tag events, but title is only used in the tag cases.
				title = parser.getName();
				switch(eventType)
				{
					case XmlPullParser.START_TAG:
						if(title.equals("boot_screen")){
							
						}
						else if(title.equals("ad")){
							ad = new BootScreenInfo();
						}
						else if(title.equals("pic")){
							// Child tags must sit inside an ad element. Otherwise ad is null and
							// the exception reaches ReadAndParserXML, which returns null.
							ad.pic= parser.nextText();
							String fileName2, fileSubDir2, fileSubDir3;
							fileName2 = ad.pic.substring(ad.pic.lastIndexOf("/")+1,ad.pic.lastIndexOf("."))+".img";
							fileSubDir3 = ad.pic.substring(0,ad.pic.lastIndexOf("/"));
							fileSubDir2 = ad.pic.substring(fileSubDir3.lastIndexOf("/")+1,fileSubDir3.length());
							ad.picPath = fileDir+fileSubDir2+File.separator+fileName2;
						}
						else if(title.equals("tj_url")){
							String tj_url = parser.nextText();
							PLog.out(TAG, "tj_url--->  " + tj_url);
							ad.tjUrl = tj_url;
						}
						else if(title.equals("probability")){
							ad.probability=Integer.parseInt(parser.nextText());
						}
						else if(title.equals("show_time")){
							ad.showTime=Integer.parseInt(parser.nextText());
						}else if(title.equals("begin_time")){
							String begin_time=parser.nextText();
							// Dates are parsed with the Date(String) constructor into epoch
							// milliseconds, and unparseable text throws.
							Date date=new Date(begin_time);
							ad.beginTime=date.getTime();
						}
						else if(title.equals("end_time")){
							String end_time=parser.nextText();
							Date date=new Date(end_time);
							ad.endTime=date.getTime();
						}
						break;
					case XmlPullParser.END_TAG:
						if(title.equals("ad"))
						{
							// An entry is added only at its closing ad tag.
							listAd.add(ad);
							ad = null;
						}
						break;
				}// end switch
				eventType = parser.next();
			}// end while
			} finally {
				stream.close();
			}
		}
		else
		{
			PLog.out(TAG, "解析失败文件失败" + fileDir + fileName + "SD卡上不存在，无法读取解析");
		}
		return listAd;
	}

	
	/**
	 * 下载文件
	 * @param  url         url地址
	 * @param  strFileDir  本地文件夹
	 * @param  strFileName 本地文件名
	 * @return true为成功 false为失败
	 */
	public static boolean downloadFile(String url, String strFileDir, String strFileName)
	{
		 if(null == url || null == strFileDir || null == strFileName) 
		 {
			 return false;
		 }
		 File fileDir = new File(strFileDir);
		 if(!fileDir.exists()) {
			if(!fileDir.mkdirs()) {
				return false;
			}
		}
		String strFile = strFileDir+strFileName;
		 File file = new File(strFile);
		 // An existing file is treated as already downloaded, and true is returned without any
		 // network access.
		 if(!file.exists()){
			 try {
				if(!file.createNewFile()) {
					 return false;
				 }
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			 boolean downloadFinish = true;
			 URL netUrl = null;
			 
			 HttpURLConnection conn = null;
			 InputStream is = null;
			 FileOutputStream out = null;
			 int current = 0;
			 long fileSize = file.length();
			 try
			 {
				 netUrl = new URL(url);
				 conn=(HttpURLConnection)netUrl.openConnection();
				 conn.setRequestMethod("GET");
				 // Connecting times out after 20 seconds and reading after 30 seconds.
				 conn.setConnectTimeout(20000);
				 conn.setReadTimeout(30000);
				 conn.setDoInput(true);
				 conn.connect();
				 if(conn.getResponseCode() == 200) {
					 int contentSize = conn.getContentLength();
					 // If the local length already equals the length the server reports, the body
					 // is not read.
					 if(downloadFinish && fileSize == contentSize) {
						 return true;
					 }
					 is = conn.getInputStream();
					 ByteArrayOutputStream arrayBuffer = new ByteArrayOutputStream();
					 byte [] bt = new byte[10240];
					 int a;
					 out = new FileOutputStream(strFile);
					 // The body is copied in 10 KB chunks until read returns -1.
					 while(true){
						 a=is.read(bt, 0, bt.length);
						 if(a==-1){
							break;
						 }
						 current +=a;
						 out.write(bt, 0, a);	
					 }
					 out.close();
					 arrayBuffer.close();
					 is.close();
					 return true;
				 }
				 // A response code other than 200 returns false.
				 return false;
			 }
			 catch(Exception e)
			 {
				PLog.out(e.getMessage());
				return false;
			 }
			 finally
			 {
				 if(out != null) {
					 try { out.close(); } catch (IOException e3) { }
				 }
				 if(is != null) {
					 try { is.close(); } catch (IOException e3) { }
				 }
				 if(conn != null) {
					 conn.disconnect();
				 }
			 }
		 }
		 else {
			 return true;
		 }
		
	}
}
