/*
 * Unzips a file, or each plain file in a directory, on a background thread, deleting each archive
 * afterwards. It then reports completion on the main thread, passing along the key given at
 * construction, so one listener can tell several loaders apart. Extracted names are rewritten by
 * changeUnzipFileType: ".json" and ".bak" entries are kept, and all others get ".img".
 */
package cn.garmevio.resLoader;

import android.os.Handler;
import android.os.Looper;

import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.ZipUtils;

import java.io.File;

public class ResUnzipLoader {
	private static final String TAG = "ResUnzipLoader";
	protected Handler mHandler = null;
	public String key;
	
	public ResUnzipLoader(String key)
	{
		mHandler = new Handler(Looper.getMainLooper());
		this.key = key;
	}
	
	
	public interface OnUnZipFileListener
	{
		void onUnZipFileComplete(String key);
	}
	
	/**
	 * @param filePath 待解压的文件或目录
	 * @param l 解压完成回调
	 */
	public void UnZipFile2SD(String filePath, OnUnZipFileListener l)
	{
		// Each call starts a new thread; calls on one loader are not serialized and all report the
		// same key.
		new Thread(new UnZipFileRunnable(filePath,l)).start();
	}
	
	
	/**
	 * @category 解压zip文件
	 */
	class UnZipFileRunnable implements Runnable{
		private String filePath;
		private OnUnZipFileListener l;
		
		public UnZipFileRunnable(String filePath, OnUnZipFileListener l)
		{
			this.filePath = filePath;
			this.l = l;
		}
		
		@Override
		public void run() {
			PLog.out("UnZip","filePath=" + filePath);
			UnZipFilesPro(filePath, true, changeUnzipFileType);
			if(l != null)
			{
				mHandler.post(new Runnable(){

					@Override
					public void run() {
						// key is read when the posted Runnable runs, so a change to the public
						// field before then is what the listener receives.
						l.onUnZipFileComplete(key);
					}					
				});
			}
		}
	}
	

	
	/**
	 * @category 把文件从SD卡中解压缩到指定目录
	 * @param filePath
	 * @param isDel 是否删除压缩文件
	 */

	private void UnZipFilesPro(String filePath, boolean isDel,ZipUtils.OnChangeUnZipFileTypeListener l) {
		File file =new File(filePath);
		
		
		// Unlike ResFileLoader's version, subdirectories are skipped, not descended into. Every
		// plain file is handed to ZipUtils.UnZipFile whatever its extension, and is extracted into
		// the scanned directory.
		if(filePath != null && file.isDirectory()){
			File []files = file.listFiles();
			for(File tfile : files){
				if(!tfile.isDirectory()) {
					new ZipUtils();
					ZipUtils.UnZipFile(tfile.getPath(),filePath,true,l);
					
					if(isDel)
						tfile.delete();
				}
			}
		}else{
			new ZipUtils();
			// A single file is extracted next to itself, into its parent directory.
			ZipUtils.UnZipFile(file.getPath(),file.getParent(),true,l);
			if(isDel)
				file.delete();
		}
	}
	
	private ZipUtils.OnChangeUnZipFileTypeListener changeUnzipFileType = new ZipUtils.OnChangeUnZipFileTypeListener() {
		
		@Override
		public String onChangeFileType(String fileName) {
			String strFile = null;
			if(!(fileName.endsWith(".json") || fileName.endsWith(".bak")))
			{
				int pos = fileName.lastIndexOf(".");
				if(pos != -1)
				{
					strFile = fileName.substring(0, pos) + ".img";
				}
				else
				{
					strFile = fileName + ".img";
				}
			}
			else
			{
				strFile = fileName;
			}
			
			return strFile;
		}
	};
}
