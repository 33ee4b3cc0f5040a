/*
 * Queues thumbnails and writes them on a background thread to the recommend/thumbs folder on
 * external storage, as PNG data in files named <id>.img. startSaveThread creates a fresh task list
 * and a worker that polls it every 500 ms; addItem and getItem enqueue and dequeue in FIFO order
 * under the class lock. shutSaveThread clears isRun, so the worker exits and empties its own list.
 * startSaveThread must run before addItem or getItem, because AllTaskBm is null until then.
 */
package cn.garmevio.AppMarket;

import android.graphics.Bitmap;

import cn.garmevio.PickImages.ImgAndPath;
import cn.garmevio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageSaveUtils {
	public static final String TAG = "@___WeiBoAtList.ImagesUtils";
	
	static final String APPS_THUMB_FOLDER_PATH = "/PhotoMix/appdata/recommend/thumbs";

	static final String Recommend_folder_path = "/PhotoMix/appdata/recommend";
	public static boolean isRun = false;
	public static String qqFolderPath;
	public static String sinaFolderPath;
	public static String pocoFolderPath;

	/**
	 * Replaced by each startSaveThread call.
	 */
	public static ArrayList<ImgAndPath> AllTaskBm;

	public static boolean isRun() {
		return isRun;
	}

	public static void setRun(boolean isRun) {
		ImageSaveUtils.isRun = isRun;
	}

	/**
	 * Removes from the head, so items are saved in the order they were added; returns null when
	 * the list is empty.
	 */
	public static synchronized ImgAndPath getItem() {
		if (AllTaskBm.size() > 0) {
			ImgAndPath cur;
			cur = AllTaskBm.get(0);
			AllTaskBm.remove(0);
			return cur;
		} else
			return null;
	}

	public static synchronized void addItem(ImgAndPath curItem) {
		AllTaskBm.add(curItem);
	}

	public static void shutSaveThread() {
		isRun = false;
	}

	public static void startSaveThread() {

		// Each start uses a new list, so a previous worker that is still stopping clears only its
		// own list (checked below) and never the new one.
		final ArrayList<ImgAndPath> taskList = new ArrayList<ImgAndPath>();
		AllTaskBm = taskList;

		isRun = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					// Shared static holding the item currently being saved; it is set to null when
					// the worker stops.
					theTaskItem = getItem();
					if (theTaskItem != null) {
						doTask(theTaskItem);
					} else {
						try {
							Thread.sleep(500);
						} catch (Exception e) {

						}
					}
				}
				if (!isRun) {
					synchronized (ImageSaveUtils.class) {
						if (AllTaskBm == taskList) {
							AllTaskBm.clear();
						}
					}
					theTaskItem = null;
				}
			}

			private void doTask(ImgAndPath theTaskItem) {
				saveBmOfUserIcon(theTaskItem.getImg(), theTaskItem.getUrl());
			}
		}).start();
	}

	public static ImgAndPath theTaskItem = null;

	public static String getCurFolderPath() {
		String path = "";
		path = Utils.getSdcardPath() + APPS_THUMB_FOLDER_PATH ;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	/**
	 * PNG is lossless, so the quality of 100 has no effect; a fileId of "42" is written to
	 * .../thumbs/42.img, and write failures are silently ignored.
	 */
	public static void saveBmOfUserIcon(Bitmap bitmap, String fileId) {
		String path = getCurFolderPath();

		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
		}

		if (bytes != null) {
			path += "/";
			path += fileId;
			path += ".img";
			FileOutputStream fos = null;
			File file;
			DataOutputStream out = null;
			try {
				file = new File(path);
				fos = new FileOutputStream(file);
				out = new DataOutputStream(fos);

				out.write(bytes);

				out.flush();

				out.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	
}
