/*
 * Requests a verification code for a phone number and checks a code the user entered. Each
 * operation has three layers. A core method takes the endpoint explicitly, builds the JSON body,
 * posts it and decodes the reply into VerifyCodeInfo. An overload fills the endpoint, version and
 * app name from APIConfig, and a callback overload runs the core on a new thread and reports
 * through a Handler or directly.
 */
package cn.garmevio.login2;

import android.os.Handler;
import android.util.Log;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.utils.ServerJsonUtil;
import cn.garmevio.login2.entity.VerifyCodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码相关逻辑
 */

public class VerifyCodeHelper {

	/**
	 * Tag for the response and parse-error logs of both operations.
	 */
	private static final String TAG = "LoginBiz";

	/**
	 * 获取验证码
	 */
	public static VerifyCodeInfo getVerifyCode(String url, String apiVer, String appName,
											   String countryCode, String phone, String verifyType) {
		// Returns null in two cases, an empty or missing reply and a reply VerifyCodeInfo cannot
		// parse, so null alone does not tell them apart.
		JSONObject json = new JSONObject();
		try {
			// A missing or empty country code falls back to 86; for example, null is sent as
			// zone_num "86". Any non-empty value is sent as given, with no format check.
			if (countryCode == null || countryCode.length() <= 0) {
				countryCode = "86";
			}
			json.put("zone_num", countryCode);
			json.put("phone", phone);
			json.put("type", verifyType);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String resultJson = ServerJsonUtil.post(url, apiVer, appName, json);
		Log.d(TAG, "getVerifyCode: the result json -> " + resultJson);
		// An empty reply is treated like no reply and never reaches the decoder.
		if (resultJson == null || resultJson.length() <= 0) {
			return null;
		}
		VerifyCodeInfo info = null;
		try {
			info = VerifyCodeInfo.decodeVerifyCodeInfo(resultJson);
		} catch (JSONException e) {
			Log.e(TAG, "getVerifyCode: parse json error -> ", e);
		}
		return info;
	}

	/**
	 * 获取验证码
	 */
	public static VerifyCodeInfo getVerifyCode(String countryCode, String phone, String verifyType) {
		// Requesting uses getVCodeApi, while checking uses getCheckVCodeApi; both share the
		// version and app name.
		APIConfig appConfig = APIConfig.getInstance();
		return getVerifyCode(appConfig.getVCodeApi(), appConfig.getApiVer(), appConfig.getAppName(),
				countryCode, phone, verifyType);
	}

	/**
	 * 获取验证码
	 * @param countryCode 国家代码
	 * @param phone 手机号码
	 * @param verifyType 验证码类型，用于区分登录、注册、修改密码等等
	 * @param handler 获取到结果之后要执行的代码所在的线程的消息队列的handler
	 * @param callback 获取到验证码之后的回调方法
	 */
	public static void getVerifyCode(final String countryCode, final String phone,
									 final String verifyType, final Handler handler,
									 final RequestCallback<VerifyCodeInfo> callback) {
		// Without a callback nothing is sent. With one, the request runs on a new thread, and the
		// result, possibly null, goes to the Handler's thread or, without a Handler, stays on the
		// worker thread.
		if(callback != null) {
			final APIConfig appConfig = APIConfig.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final VerifyCodeInfo info = getVerifyCode(appConfig.getVCodeApi(),
							appConfig.getApiVer(), appConfig.getAppName(),
							countryCode, phone, verifyType);
					if(handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.callback(info);
							}
						});
					} else {
						callback.callback(info);
					}
				}
			}).start();
		}
	}

	/**
	 * 验证输入验证码
	 */
	public static VerifyCodeInfo checkVerifyCode(String url, String apiVer, String appName,
												 String countryCode, String phone,
												 String verifyCode, String verifyType) {
		// Same body as getVerifyCode plus verify_code, with the same 86 zone default. It also
		// returns null the same way for an empty reply or a parse error.
		JSONObject json = new JSONObject();
		try {
			if (countryCode == null || countryCode.length() <= 0) {
				countryCode = "86";
			}
			json.put("zone_num", countryCode);
			json.put("phone", phone);
			json.put("verify_code", verifyCode);
			json.put("type", verifyType);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String result = ServerJsonUtil.post(url, apiVer, appName, json);
		Log.d(TAG, "checkVerifyCode: the json result -> " + result);
		if (result == null || result.length() <= 0) {
			return null;
		}
		VerifyCodeInfo info = null;
		try {
			info = VerifyCodeInfo.decodeVerifyCodeInfo(result);
		} catch (JSONException e) {
			Log.e(TAG, "checkVerifyCode: parse json error -> ", e);
		}
		return info;
	}

	/**
	 * 验证输入验证码
	 */
	public static VerifyCodeInfo checkVerifyCode(String countryCode, String phone,
												 String verifyCode, String verifyType) {
		// Resolves the check endpoint from APIConfig and delegates to the explicit-endpoint
		// version.
		APIConfig appConfig = APIConfig.getInstance();
		return checkVerifyCode(appConfig.getCheckVCodeApi(), appConfig.getApiVer(),
				appConfig.getAppName(), countryCode, phone, verifyCode, verifyType);
	}

	/**
	 * 验证输入验证码
	 * @param countryCode 国家代码
	 * @param phone 手机号码
	 * @param verifyCode 用户输入的验证码
	 * @param verifyType 验证码类型，用于区分登录、注册、修改密码等等
	 */
	public static void checkVerifyCode(final String countryCode, final String phone,
									   final String verifyCode, final String verifyType,
									   final Handler handler, final RequestCallback<VerifyCodeInfo> callback) {
		// Threading matches the async getVerifyCode: no callback means no request, and the Handler
		// picks the delivery thread.
		if(callback != null) {
			final APIConfig appConfig = APIConfig.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final VerifyCodeInfo info = checkVerifyCode(appConfig.getCheckVCodeApi(),
							appConfig.getApiVer(), appConfig.getAppName(),
							countryCode, phone, verifyCode, verifyType);
					if(handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.callback(info);
							}
						});
					} else {
						callback.callback(info);
					}
				}
			}).start();
		}
	}

}
