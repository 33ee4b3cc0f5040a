/*
 * Fetches the advert catalogue and its images over HTTP in the background. bgUpdate starts one
 * worker that runs bgUpdateProc. That worker empties the local advert folder, downloads the JSON
 * and compares it with a saved copy. It then parses the JSON with parseJson into button and pop
 * adverts and fetches each referenced image through downloadFile, telling the registered listener
 * only when the catalogue changed. updateNetJson separately stages a fetched JSON file and hands
 * it to FileUtils.copySDFile2DataCustom, while images are stored under names ending in .img and
 * isInsideDir keeps each target path under its folder.
 */
package cn.garmevio.resLoader;

import android.content.Context;

import cn.garmevio.bean.Ad;
import cn.garmevio.bean.ButtonAd;
import cn.garmevio.bean.PopAd;
import cn.garmevio.data.Constant;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.ComparatorAdButton;
import cn.garmevio.utils.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResAdUpdate {
	/**
	 * Shared instance built lazily by getInstance; the constructor is also public, so other
	 * instances can exist.
	 */
	public static ResAdUpdate			instance;
	private static final String	TAG						= "ResBundlesUpdate";
	/**
	 * Catalogue URL, image base URL and the local image folder that bgUpdateProc empties and
	 * refills.
	 */
	protected String	mJsonUrl = null;
	protected String	mResUrl = null;
	protected String	mLocalResDir = null;
	
	/**
	 * Worker started by bgUpdate, kept so a later call can see whether the previous run is still
	 * alive.
	 */
	protected Thread	mThread = null;
	public ResAdUpdate(String jsonUrl, String resUrl, String localResDir)
	{
		mJsonUrl = jsonUrl;
		mResUrl = resUrl;
		mLocalResDir = localResDir;
		// A null folder is left as is; otherwise a trailing "/" is added so names can be appended
		// directly, e.g. ".../PhotoMix/adv" becomes ".../PhotoMix/adv/".
		if(mLocalResDir != null && !mLocalResDir.endsWith("/")) {
			mLocalResDir = mLocalResDir + "/";
		}
 
	}
	/**
	 * The first call reads MainActivity.main.relRootUrl, so MainActivity.main must be set by then;
	 * later calls return the same object whatever has changed since.
	 */
	public static ResAdUpdate getInstance() {
		if(instance==null) {
			instance = new ResAdUpdate( MainActivity.main.relRootUrl + "ad.json",
					MainActivity.main.relRootUrl + Constant.AD_IMG_URL,
					FileUtils.getSDPath() + "PhotoMix/adv");
		}
		return instance;
	}


	//下载json文件，复制到内部 bundle 文件夹下面
	public void updateNetJson(final Context context, final String jsonUrl,final String mLocalPath) {
		// Runs the download off the caller's thread; the caller gets no result and no callback.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				bgUpdateJson(context,jsonUrl, mLocalPath);
			}
		}).start();
	}

	/**
	 * Streams jsonUrl into mLocalPath as a staging file, passes it to
	 * FileUtils.copySDFile2DataCustom under the same file name with "bundle", then deletes the
	 * staging copy. A non-200 reply writes nothing, and any exception is only logged.
	 */
	public void bgUpdateJson(Context context, String jsonUrl, String mLocalPath) {
		String url = jsonUrl;
		try {
			// The random query value makes each request URL differ, so a cached copy is not
			// served.
			URL u = new URL(url+"?random="+Math.random());
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.connect();

			if (conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();

				File f = new File(mLocalPath);
				// If the parent folder cannot be made, the stream is closed and nothing is
				// written.
				if(!f.getParentFile().exists()) {
					if(!f.getParentFile().mkdirs()) {
						is.close();
						return;
					}
				}

				FileOutputStream fos = null;
				try {
				fos = new FileOutputStream(mLocalPath);

				int len = 0;
				byte[] buf = new byte[1024];
				while (true) {
					len = is.read(buf);
					if (len == -1) {
						break;
					}
					fos.write(buf, 0, len);
				}
				} finally {
				// Both streams are closed whether or not the copy fails; a failure still reaches
				// the outer catch and is logged, so the hand-off below is skipped.
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
				}

				if(f.exists()){
					String mName = f.getName();
					FileUtils.copySDFile2DataCustom(context, f.getPath(), "bundle", mName);
					f.delete();
				}

				return ;
			}
		} catch (Exception e) {
			PLog.outEro(TAG, "ReadNetJsonEro"+e);
		}
		return ;
	}
	
	/**
	 * Starts a worker only when none exists or the last one has finished, so calls made during a
	 * run are ignored. The listener fires on that worker thread, and only when bgUpdateProc
	 * returns true.
	 */
	public void bgUpdate()
	{
		if(mThread == null || !mThread.isAlive())
		{
			mThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					boolean isSucess = bgUpdateProc();
					if(isSucess){
						if(listener != null){
							listener.onDownloadComplete();
						}
					}
				}
			});
			mThread.start();
		}
	}
	
	/**
	 * Returns true only when the fetched JSON differs from the saved copy and every image download
	 * succeeded. It returns false on a folder, network or parse failure, on an empty image list,
	 * and also when the catalogue is unchanged.
	 */
	private boolean bgUpdateProc()
	{
		File f = new File(mLocalResDir);
		if(!f.exists())
		{
			if(!f.mkdirs())
			{
				return false;
			}
		}
		else {
			// An existing folder is deleted and remade, so every run starts with an empty image
			// folder.
			FileUtils.deleteFile(mLocalResDir);
			if(!f.mkdirs()){
				return false;
			}
		}
		String url = mJsonUrl;
		Ad ad = null;
		boolean isSame = false;
		try
		{
			URL u = new URL(url+"?random="+Math.random());
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.connect();
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				InputStream is = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader bf = new BufferedReader(isr);
				String inputLine = "";
				StringBuffer sb = new StringBuffer();
				
				while (true)
				{
					inputLine = bf.readLine();
					if (inputLine == null)
						break;
					// readLine drops line ends, so each line is rejoined with "\n"; e.g. "a\r\nb"
					// becomes "a\nb\n" before the comparison below.
					sb.append(inputLine).append("\n");
				}
				bf.close();
				isr.close();
				is.close();
				
				String netJson = sb.toString();

				// Compared with ad.json at the SD root; isSame then decides whether images go to
				// the adv or the ad folder.
				String localJson = FileUtils.ReadFile2String(FileUtils.getSDPath()+"ad.json");
				if(netJson.equals(localJson)){
					isSame = true;
				}else{
					isSame = false;
				}
				
				// A non-200 reply leaves ad null, which makes the method return false below.
				ad = parseJson(netJson);
			}
			

		}
		catch (Exception e)
		{
			PLog.outEro(TAG, "ReadNetJsonEro"+e);
			return false;
		}
		
		if(ad != null){
			// Collects each referenced image name: icon and full_i5 of each button advert and img
			// of each pop advert, skipping nulls.
			List<String> listFile = new ArrayList<String>();
			List<ButtonAd> listBtnAd = ad.getButton_ad();
			if(listBtnAd != null){
				for(int i=0;i<listBtnAd.size();i++){
					ButtonAd btn = listBtnAd.get(i);
					if(btn.getIcon() != null) listFile.add(btn.getIcon());
					if(btn.getFull_i5() != null) listFile.add(btn.getFull_i5());
				}
			}
			
			List<PopAd> listPopAd = ad.getPop_ad();
			if(listPopAd != null){
				for(int j=0;j<listPopAd.size();j++){
					if(listPopAd.get(j).getImg() != null) listFile.add(listPopAd.get(j).getImg());
				}
			}
			
			if(!listFile.isEmpty()){
				for(int k=0;k<listFile.size();k++){
					String strFile = listFile.get(k);
					// The server name keeps its extension while the local name gets .img, e.g.
					// "a/b.png" is fetched from mResUrl + "a/b.png" and stored as mLocalResDir +
					// "a/b.img".
					String strUrl = mResUrl + strFile;
					
					strFile = mLocalResDir + changeImgFileType(strFile);
					// Unchanged catalogue: images go under PhotoMix/ad, only missing files are
					// fetched and download results are ignored; a parent folder that cannot be
					// made ends the loop.
					if(isSame){
						String adDir = FileUtils.getSDPath() + "PhotoMix/ad";
						String filePath = adDir+"/"+changeImgFileType(listFile.get(k));
						// Names that resolve outside the folder, e.g. through "../", are skipped.
						if(!isInsideDir(adDir, filePath)){
							continue;
						}
						File newFile = new File(filePath);
						if(!newFile.getParentFile().exists()){
							if(!newFile.getParentFile().mkdirs()){
								break;
							}
						}
						if(!newFile.exists()){
							downloadFile(strUrl, filePath);
						}

					}else if(!isInsideDir(mLocalResDir, strFile)){
						// Changed catalogue: a name outside mLocalResDir is skipped, but any
						// failed download ends the whole run with false.
						continue;
					}else if(!downloadFile(strUrl, strFile)){
						return false;
					}
				}
			}else{
				return false;
			}

		}else {
			return false;
		}
		
		if(!isSame){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * Builds an Ad from the "ads" object and returns null when "ads" is absent or any JSON access
	 * throws. Button adverts are sorted with ComparatorAdButton, while pop adverts keep file
	 * order. When "ads" exists the raw text is also written to PhotoMix/adv.json, and a failed
	 * write does not change the result.
	 */
	protected Ad parseJson(String strJson)
	{
		Ad ad = null;
		try{
            JSONObject root = new JSONObject(strJson);
            if(root.has("ads")) {
	            ad = new Ad();
	            JSONObject ads = root.getJSONObject("ads");
	            
	            if(ads.has("button_ad")){
		            List<ButtonAd> listBA = new ArrayList<ButtonAd>();
		            JSONArray button_ad = ads.getJSONArray("button_ad");
		            for(int i=0;i<button_ad.length();i++){
		            	ButtonAd btnAd = new ButtonAd();
		            	JSONObject obj = button_ad.getJSONObject(i);
		            	// Each key is optional; a missing key leaves that field at the bean's
		            	// default.
		            	if(obj.has("icon"))btnAd.setIcon(obj.getString("icon"));
		            	
		            	if(obj.has("pos"))btnAd.setPos(obj.getInt("pos"));
		            	
		            	if(obj.has("full_i4"))btnAd.setFull_i4(obj.getString("full_i4"));
		            	if(obj.has("full_i5"))btnAd.setFull_i5(obj.getString("full_i5"));
		            	if(obj.has("full_ipad"))btnAd.setFull_ipad(obj.getString("full_ipad"));
		            	if(obj.has("url"))btnAd.setUrl(obj.getString("url"));
	
		            	listBA.add(btnAd);
		            }
		            ComparatorAdButton adBtnList = new ComparatorAdButton();  
		            Collections.sort(listBA, adBtnList);//sort方法  
					ad.setButton_ad(listBA);
	            }
	             
	            if(ads.has("pop_ad")){
		            List<PopAd> listPopAd = new ArrayList<PopAd>();
		            JSONArray pop_ad = ads.getJSONArray("pop_ad");
		            for(int i=0;i<pop_ad.length();i++){
		            	PopAd popAd = new PopAd();
		            	JSONObject obj = pop_ad.getJSONObject(i);
		            	if(obj.has("appName"))popAd.setAppName(obj.getString("appName"));
		            	if(obj.has("img"))popAd.setImg(obj.getString("img"));
		            	if(obj.has("url"))popAd.setUrl(obj.getString("url"));
		            	
		            	listPopAd.add(popAd);
		            }
		            
					ad.setPop_ad(listPopAd);
	            }

	            //把下载的json文件覆盖
	            byte []buffer = strJson.getBytes();
				File adv =new File(FileUtils.getSDPath() + "PhotoMix/adv.json");
				if(!adv.getParentFile().exists()){
					adv.getParentFile().mkdirs();
				}
				try {
					FileOutputStream fos = new FileOutputStream(adv);
					fos.write(buffer);
					fos.flush();
					if(fos!=null){
						fos.close();
					}
				}catch(Exception e){
					// 写入失败时仍返回解析结果
				}
			}
		}catch (Exception e){
			PLog.outEro(TAG, "ParseJson of Net Ero"+e);
			return null;
		}
		return ad;
	}
	
	//下载文件
	public boolean downloadFile(String strUrl, String localPath)
	{
		// Returns true when the file is already complete or was fully written, and false on a null
		// argument, a non-200 reply or any exception. An existing file whose length equals the
		// reported Content-Length, e.g. 5120 and 5120, is kept without reading the body. An
		// unknown length of -1 never matches, so the file is fetched again.
		if(strUrl != null && localPath != null){
            boolean mrd = false;
            long locallen = 0;
            File file = new File(localPath);
            if (file.exists()) {
                mrd = true;
                locallen = file.length();
            }

            try {
                URL url = new URL(strUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(30000);
                conn.setDoInput(true);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int conntengLen = conn.getContentLength();
                    if (mrd && locallen == conntengLen) {
                        return true;
                    } else {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[10240];
                        int len = -1;
                        int count = 0;
                        FileOutputStream fos = null;
                        boolean done = false;
                        try {
                        // The file is truncated and rewritten from the start; nothing is resumed.
                        fos = new FileOutputStream(localPath);
                        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                            count += len;
                            fos.write(buffer, 0, len);
                        }
                        done = true;
                        } finally {
                        if (fos != null) fos.close();
                        bos.close();
                        is.close();
                        // A write that did not reach the end of the stream deletes the partial
                        // file, and the exception still goes to the catch below, giving false.
                        if (!done) file.delete();
                        }
                        return true;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
            	PLog.out(e.getMessage());
                return false;
            }
        }
		return false;
	}
	
	/**
	 * Replaces everything after the last dot with "img": "x.png" becomes "x.img", and a name with
	 * no dot is returned unchanged.
	 */
	private static String changeImgFileType(String fileName){
		String fileStr = fileName;
		int sub = fileStr.lastIndexOf(".");
		if(sub != -1){
			fileStr = fileStr.substring(0, sub) + ".img";
		}
		return fileStr;
	}

	/**
	 * Compares canonical paths, so "." and ".." are resolved first. The separator added to the
	 * base means "/sd/adv2/x" is not inside "/sd/adv", and the base folder does not count as
	 * inside itself. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path){
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Null until setDownloadListener is called; bgUpdate skips the callback while it is null.
	 */
	private ADDownloadListener listener = null;

	/**
	 * Called on the bgUpdate worker thread, not on the thread that started the update.
	 */
	public interface ADDownloadListener{
		public void onDownloadComplete();
	}

	public void setDownloadListener(ADDownloadListener listener) {
		this.listener = listener;
	}
}
