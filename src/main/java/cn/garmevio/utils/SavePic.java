/*
 * Saves a bitmap as a JPEG file on a background thread and reports the outcome to a listener. A
 * static helper asks the media scanner to index a saved file. Constructing a SavePic starts the
 * work at once. The bitmap is compressed in memory at quality 100 and written through
 * FileUtils.write2SDFromInput to the given directory and file name. The boolean result arrives in
 * onPostExecute, which calls success or fail.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import cn.garmevio.pMix.PLog;
import cn.garmevio.picker.ImageStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class SavePic {
	private Bitmap bitmap;
	private String mPath = "";
	private String mFileName = "";

	private SavePicState savePicStateListener = null;
	private String TAG = "SAVEPAGE";
	private Context context;

	/**
	 * AsyncTask.execute is expected on the main thread, so construct this there. The listener may
	 * be null, in which case the result is only logged.
	 */
	public SavePic(Context context,Bitmap bitmap, String path, String fileName, SavePicState listener) {
		this.context=context;
		mPath = path;
		mFileName = fileName;
		this.savePicStateListener = listener;
		new SavePicTask().execute(bitmap);

	}

	public class SavePicTask extends AsyncTask<Bitmap, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Bitmap... params) {
			InputStream input = Bitmap2InputStream(params[0], 100);
			PLog.out(TAG, "mPath-->" + mPath);
			PLog.out(TAG, "mFileName-->" + mFileName);
			boolean be = FileUtils.write2SDFromInput(mPath, mFileName, input);
			PLog.out(TAG, "doInBackground-->" + be);
			return be;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (savePicStateListener != null) {
				if (result) {
					savePicStateListener.success();
				} else {
					savePicStateListener.fail();
				}
			}
		}
	}

	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE only for an existing file whose path starts with
	 * the external storage path. With a null context the broadcast is skipped, but the image cache
	 * is still cleared for such paths.
	 */
	public static void fileScan(Context context,String file){
		PLog.out("SAVEPAGE", "fileScan--> file "+file );
		File scanFile = new File(file);
		if(scanFile!=null&&scanFile.exists()){
			Uri data = Uri.fromFile(scanFile);
			File externalStorage= Environment.getExternalStorageDirectory();
			if(externalStorage!=null) {
				String externalDir = externalStorage.getPath();
				PLog.out("SAVEPAGE", "externalDir-->  " + externalDir);

				PLog.out("SAVEPAGE", "file-->  " + file);
				if (externalDir != null && file.startsWith(externalDir)) {
					// 通知图片更新
					if (context != null) {
						PLog.out("SAVEPAGE", "context != null ");
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
					}
					PLog.out("SAVEPAGE", "通知系统图片库成功");
					ImageStore.clearCache();
				}
			}
		}
	}


	/**
	 * Bitmap to InputStream
	 */
	public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole JPEG is held in a byte array, so memory use grows with image size; quality
		// runs from 0 to 100.
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	public interface SavePicState {
		void success();

		void fail();
	}
}
