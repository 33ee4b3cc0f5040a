/*
 * Keeps a local copy of the app list as a JSON file on external storage. Saving builds an object
 * with an "apps" array of per-app fields and a "last_date" stamp, then overwrites the file.
 * Loading reads that file, rebuilds each AppItemInfo from the same keys and adds it to
 * AppMarketCache. Both directions share the same fixed directory and file name. Every exception is
 * swallowed, so callers get no error signal.
 */
package cn.garmevio.AppMarket;

import cn.garmevio.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	private static final String TAG = "@___appMarket.JsonUtils";
	
	/**
	 * Each item is written under the same seven keys that readJosnFile reads back. The method
	 * returns null whether or not the write succeeds.
	 */
	public static String saveJsonToFile(ArrayList<AppItemInfo> itemsArray) {
		try {
			JSONArray array = new JSONArray();
			for(int i = 0; i < itemsArray.size(); i++) {
				JSONObject curJson =  new JSONObject();
				AppItemInfo curItem = itemsArray.get(i);
				curJson.put("app_id", curItem.getAppId());
				curJson.put("app_name", curItem.getAppName());
				curJson.put("app_icon_url", curItem.getAppIconUrl());
				curJson.put("app_download_url", curItem.getAppDownloadUrl());
				curJson.put("app_describe", curItem.getAppDescribe());
				curJson.put("app_category", curItem.getAppCategory());
				curJson.put("app_file_id", curItem.getAppFileId());
				array.put(curJson);
			}
				
			JSONObject data = new JSONObject();
			data.put("apps", array);
			// The date is stored as a string of eight digits covering year, month and day.
			data.put("last_date", getCurDate());
			String jsonData = data.toString();
				
			writeData(jsonData);
		} catch (Exception e) {
		}
		return null;
	}
	public static String getCurDate(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		String strDate = df.format(new Date());
		// Parsing to long and formatting again keeps the same digits, because the yyyyMMdd pattern
		// yields no leading zero for current years.
		long curDate = Long.parseLong(strDate);
		return String.valueOf(curDate);
	}
	/**
	 * An absent or blank file leaves the cache unchanged.
	 */
	public static void readJosnFile() {
		try {
			String jsonStr = readData();
			if(jsonStr== null || jsonStr.trim().length() == 0) {
				return;
			}else {
				JSONObject objectAll = new JSONObject(jsonStr);
				JSONArray mArray = objectAll.getJSONArray("apps");
    			for(int mi = 0; mi < mArray.length(); mi++) {
    				JSONObject curUser = mArray.getJSONObject(mi);
    				if(curUser != null) {
    					AppItemInfo curItem = new AppItemInfo();
    					// getString throws when a key is missing. The catch then stops the loop,
    					// but items already added to the cache stay there.
    					curItem.setAppId(curUser.getString("app_id"));
    					curItem.setAppName(curUser.getString("app_name"));
    					curItem.setAppIconUrl(curUser.getString("app_icon_url"));
    					curItem.setAppDownloadUrl(curUser.getString("app_download_url"));
    					curItem.setAppDescribe(curUser.getString("app_describe"));
    					curItem.setAppCategory(curUser.getString("app_category"));
    					curItem.setAppFileId(curUser.getString("app_file_id"));
    					
    					// Items are added one by one in array order, so AppMarketCache receives
    					// each app as soon as it is parsed.
    					AppMarketCache.addItemById(curItem);
    				}
    			}
				}
		} catch (Exception e) {
		}
	}
	
	
	 /**
	  * 从SD卡读取json文件
	  */
	private static String readData() {
		String str=null;
		BufferedReader buffReader = null;
		try {
			// Must match the path used in writeData, or the saved list is never found.
			String strFiles = Utils.getSdcardPath() + "/PhotoMix/appdata/recommend/thumbs" + "/lastAppsList.json";
			InputStream is = new BufferedInputStream(new FileInputStream(new File(strFiles))); 
			buffReader = new BufferedReader(new InputStreamReader(is)); 
			StringBuilder strBulder = new StringBuilder(); 
			// Lines are joined without separators, which is harmless for JSON but drops any
			// newlines inside the text.
			while ((str = buffReader.readLine()) != null) { 
				strBulder.append(str); 
			}
			buffReader.close(); 
			return strBulder.toString();
		} catch (Exception e) {
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	 
	/**
	 * 创建JSON文件并进行写操作
	 */
	private static void writeData(String jsonData) {
		BufferedWriter bWriter = null;
		try {
			String strFilePath = Utils.getSdcardPath() + "/PhotoMix/appdata/recommend/thumbs";
			File outputDir = new File(strFilePath); 
			// The FileWriter opened below truncates any existing file, so each save fully replaces
			// the previous list.
			File outputFile = new File(strFilePath + "/lastAppsList.json"); 
			//目录不存在，创建目录 
			if(!outputDir.exists()){ 
				// mkdirs also creates missing parent folders.
				outputDir.mkdirs(); 
			}
			//文件不存在，创建文件 
			if (!outputFile.exists()) { 
				outputFile.createNewFile(); 
			}
			BufferedReader bReader = new BufferedReader(new StringReader(jsonData));
			bWriter = new BufferedWriter(new FileWriter(outputFile));
			char[] buffer = new char[1024];
 
			int readLen = -1;
			// Copies the string in 1024-character chunks until read returns -1 at the end of the
			// text.
			while((readLen = bReader.read(buffer)) != -1)
			{
				bWriter.write(buffer, 0, readLen);
			}
			bWriter.flush();
			bWriter.close();
			bReader.close();
			} catch (Exception e) {
			} finally {
				// Closes the writer when an exception skipped the close inside the try block.
				if (bWriter != null) {
					try {
						bWriter.close();
					} catch (Exception e) {
					}
				}
			}
	}
}
