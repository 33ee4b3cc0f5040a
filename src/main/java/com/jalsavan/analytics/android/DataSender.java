/*
 * Posts one analytics record at once when the send switch is on, send mode is 1 and the network is
 * up; otherwise it hands the record to a Handler to be saved. Constructing the class starts an
 * UploadTask for saved records. Both paths wrap the record as {key: [record]}.
 */
package com.jalsavan.analytics.android;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jalsavan.analytics.util.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSender {
	
	private static final String TAG = "z";

	/** Starts the upload of the reports stored while sending failed. */
	public DataSender(Context context) {
		// The info file name becomes the task's data type and the default send URL becomes its
		// key, which the task later uses as the fallback base URL.
		new UploadTask(context, HvtConfig.infoFileName, HvtConfig.defaultSendUrl).start();
	}
	
	public static void sendData(Handler handler, Context context, JSONObject jsinfo,String key,String url) {
	 	Logger.debug(TAG, "sendData ");
		// A missing preference counts as on.
		String SwitchOn = (String) PreferencesUtil.get(context,
				HvtConfig.SEND_SWITCH_KEY, HvtConfig.SWITCH_ON);

		if (SwitchOn.equals(HvtConfig.SWITCH_ON)) {
			if (1 == Logger.getSendMode(context) && Logger.isNetworkAvailable(context)) {
				JSONArray obj = new JSONArray();

				try {
					obj.put(0, jsinfo);

					JSONObject dealInfo = new JSONObject();

					dealInfo.put(key, obj);

					String sendUrlStr = buildSendUrl(context,
							HvtConfig.defaultSendUrl, url);
					boolean isFlag = ConfigParser.sendPost(context, sendUrlStr,
							dealInfo.toString(), null, getEmptyString());
					Logger.debug(TAG, "isFlag = " + isFlag);
					if (!isFlag) {
						saveInfoToFile(handler,key, jsinfo, context, HvtConfig.infoFileName);
					}
				} catch (JSONException e) {
					// On a JSON error the record is only logged, not saved.
					Logger.debug(TAG, "fail to post " + key);
				}
			} else {
				saveInfoToFile(handler,key, jsinfo, context, HvtConfig.infoFileName);
			}
		} else {
			saveInfoToFile(handler,key, jsinfo, context, HvtConfig.infoFileName);
		}
	}
	
	public static void saveInfoToFile(Handler handler,final String key,
			JSONObject jsinfo, final Context context, final String infoFileName) {
		Logger.debug(TAG, "saveInfoToFile ");
		JSONArray obj = new JSONArray();

		try {

			obj.put(0, jsinfo);

			// Without a handler the record is dropped.
			if (null != handler) {
				JSONObject dealInfo = new JSONObject();
				dealInfo.put(key, obj);
				handler.post(new SaveInfoTask(context, dealInfo, infoFileName));
			} else {
				Logger.debug(Logger.getTag(context, 1), "handler--null");
			}

		} catch (JSONException e) {
			DeviceUtil.log(TAG, e.getMessage());
		}
	}
	
	/**
	 * For example, stored base "b" and agent "a" give b/hvt?_t=i&_z=m&_inst=irs&_ua=a; with no
	 * base stored, the default URL only gets &_ua=a appended.
	 */
	public static String buildSendUrl(Context context ,String defaultSendUrl,String v_agent) {
		String url = (String) PreferencesUtil.get(context, HvtConfig.SEND_URL_KEY, "");

		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(url)) {

			sb.append(url).append(HvtConfig.sendPath)
					.append(HvtConfig.userAgentParam).append(v_agent);

		} else {
			sb.append(defaultSendUrl).append(HvtConfig.userAgentParam)
					.append(v_agent);
		}

		return sb.toString();
	}
	
	public static String getEmptyString(){
		return "";
	}
}
