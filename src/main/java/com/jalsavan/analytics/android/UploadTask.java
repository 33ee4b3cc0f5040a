/*
 * Uploads stored analytics records in batches on a background thread, deleting each batch once its
 * upload succeeds. run holds a static lock so only one task at a time walks the store. sendDataAll
 * pulls batches from SettingsManager, drops old-format ones and stops at the first failed upload.
 * The upload time is saved only when no upload failed.
 */
package com.jalsavan.analytics.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.jalsavan.analytics.util.UploadRecord;

import java.util.ArrayList;

import org.json.JSONObject;

public class UploadTask extends Thread {
	/**
	 * Shared by all instances; each constructor replaces it with the application context.
	 */
	private static Context appContext;
	public static Object lock = new Object();
	private static final String logTag = UploadTask.class.getSimpleName();
	private int sendMode = 1;
	private String dataType;
	/**
	 * Cleared by any failed upload; decides whether saveUploadTime runs.
	 */
	private boolean allSent = true;
	private String appKey;
	public UploadTask(Context context,String dataType,String appKey) {
		Logger.debug(logTag, "HVTGetInfoFromFile");
		appContext = context.getApplicationContext();
		this.dataType=dataType;
		this.appKey=appKey;
	}

	public UploadTask(Context context,int sendMode) {
		appContext = context.getApplicationContext();
		this.sendMode = sendMode;
	}
	private void sendDataAll(SettingsManager sm, String key,String bigdataType) {
		Logger.debug(logTag, "sendDataAll");
		// Bounded to maxRecords / batchSize passes, 20 with the defaults, so one run uploads at
		// most 1000 records.
		for (int i = 0; i < HvtConfig.maxRecords / HvtConfig.batchSize; i++) {
			ArrayList<UploadRecord> list;
			try {
				list = sm.getRecords(bigdataType, HvtConfig.batchSize);
			} catch (SQLiteException e) {
				Logger.debug(logTag, e.getMessage());
				// Returning here skips cleanUp, and allSent keeps its value, so sendUploadData may
				// still save the upload time.
				return;
			}
			Logger.debug(logTag + bigdataType, "" + list.size());
			if (list.size() == 0) {
				break;
			} else {
				boolean skipped = false;
				try {
					if (list != null) {
						if ((list).size() > 0) {
							String data = list.get(list.size() - 1).getData();
							if (!TextUtils.isEmpty(data)) {

								JSONObject jsonObject = new JSONObject(
										data);

								String dataVersion = (String) jsonObject
										.get("sv");
								// batches of data version 1.0.3 are deleted without being uploaded
								if(dataVersion.equals("1.0.3")){
									Logger.debug(logTag,"data version is 1.0.3");
									sm.deleteRecords(bigdataType, list.get(list.size() - 1)
												.getId());
									skipped = true;
								}
							}
						}
					}
				} catch (Exception e) {
					Logger.debug(logTag, e.getMessage());
				}
				if (skipped) {
					// A short batch means the store is drained, so the loop ends; a full batch may
					// have more records behind it.
					if (list.size() < HvtConfig.batchSize) {
						break;
					}
					continue;
				}

				// The first record's user agent is used for the whole batch.
				String agent = extractUserAgent(list);

				String url = DataSender.buildSendUrl(appContext, key, agent);
				com.jalsavan.analytics.util.BatchUploader up = new com.jalsavan.analytics.util.BatchUploader(
						appContext, list, url, "");

				if (up.upload()) {
					// Deleting only after a successful upload keeps a failed batch for the next
					// run; the id passed is that of the batch's last record.
					sm.deleteRecords(bigdataType, list.get(list.size() - 1).getId());
					if (list.size() < HvtConfig.batchSize)
						break;
				} else {
					allSent = false;
					break;
				}
			}
		}
		sm.cleanUp(bigdataType);
	}

	private void sendUploadData() {
		Logger.debug(logTag, "sendUploadData");
		SettingsManager sm;
		try {
			sm = SettingsManager.getInstance(appContext);
		} catch (SQLiteException e) {
			Logger.debug(logTag, e.getMessage());
			return;
		}
		sendDataAll(sm, appKey,dataType);
		if (allSent) {
			saveUploadTime();
		}
	}

	@Override
	public void run() {


		// The lock is static, so tasks started from different DataSender instances run one after
		// another.
		synchronized (lock) {
			Logger.debug(logTag, "run");
			sendUploadData();
			return;
		}
	}

	/**
	 * Yields an empty string on an empty list, empty data, or unreadable JSON or _ua.
	 */
	private String extractUserAgent(ArrayList<UploadRecord> pl) {
		String u_agent = "";
		try {
			if (pl != null) {
				if ((pl).size() > 0) {
					String data = pl.get(0).getData();
					if (!TextUtils.isEmpty(data)) {

						JSONObject jsonObject = new JSONObject(data);

						u_agent = (String) jsonObject.get("_ua");

					}
				}
			}
		} catch (Exception e) {
			Logger.debug(logTag, e.getMessage());
		}
		return u_agent;
	}

	public void saveUploadTime() {
		SharedPreferences sp = appContext.getSharedPreferences(
				"hvt_init_savetime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		long t = System.currentTimeMillis();
		editor.putLong("upload_save_time", t);
		editor.commit();
		Logger.debug(logTag, "save upload time");
	}
}
