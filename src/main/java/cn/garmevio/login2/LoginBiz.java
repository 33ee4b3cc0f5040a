/*
 * Client-side calls for account endpoints: phone registration and login, password reset and
 * verification, phone binding and rebinding, token refresh, profile read and update, credit
 * triggers, an upload-token request and an avatar upload. Most operations come in three forms: a
 * synchronous method that takes an explicit endpoint, API version and app name; a shorter overload
 * that reads those three from the APIConfig singleton; and an asynchronous overload that runs the
 * synchronous one on a new thread and hands the decoded result to a RequestCallback. Each
 * synchronous method builds a JSONObject of request fields, sends it through ServerJsonUtil (post,
 * or get for some lookups), and passes the raw reply string to the decode method of the matching
 * entity class. The avatar upload also talks to a storage host directly through NetCore2. The
 * class keeps no state besides its log tag, so calls are independent of one another.
 */
package cn.garmevio.login2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.utils.ServerJsonUtil;
import cn.garmevio.apiManage.utils.Utils;
import cn.garmevio.login2.entity.AliyunInfo;
import cn.garmevio.login2.entity.CreditInfo;
import cn.garmevio.login2.entity.LoginInfo;
import cn.garmevio.login2.entity.UserInfo;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;
import cn.garmevio.tianutils.NetState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 登录相关业务类
 *
 */
public class LoginBiz
{
	/**
	 * Tag used by every Log.d call in this class.
	 */
	private static final String TAG = "LoginBiz";

	/**
	 * Registers a phone number with an SMS verification code and decodes the reply into a
	 * LoginInfo. It waits for ServerJsonUtil's reply on the calling thread, which is why callers
	 * on the UI thread use the Handler overload instead.
	 */
	public static LoginInfo register(String registerApi, String apiVer, String appName, String zoneNum, String phoneNum, String verifyCode)
	{
		JSONObject json = new JSONObject();
		try
		{
			// A null or empty zone falls back to "86", so callers may pass null for the default
			// zone; any other value is sent unchanged.
			json.put("zone_num", (zoneNum == null || zoneNum.length() <= 0) ? "86" : zoneNum);
			json.put("phone", phoneNum);
			json.put("verify_code", verifyCode);
		}
		catch(Throwable e)
		{
			// A failed put is only printed. The request is still sent with whatever fields were
			// added before the failure, so the server, not this method, rejects the incomplete
			// body.
			e.printStackTrace();
		}

		// The reply string goes straight to decodeLoginInfo with no null check here; handling a
		// missing reply is left to that decoder.
		String result = ServerJsonUtil.post(registerApi, apiVer, appName, json);
		Log.d(TAG, "register: result received -> " + (result != null));
		LoginInfo loginInfo = LoginInfo.decodeLoginInfo(result);

		return loginInfo;
	}

	/**
	 * Convenience overload: the endpoint, API version and app name come from the APIConfig
	 * singleton, so that config must be filled in before this is called.
	 */
	public static LoginInfo register(String zoneNum, String phoneNum, String verifyCode)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return register(apiConfig.getRegisterApi(), apiConfig.getApiVer(), apiConfig.getAppName(), zoneNum, phoneNum, verifyCode);
	}

	/**
	 * Asynchronous register: returns at once, runs the endpoint-explicit register on a freshly
	 * started thread and delivers its LoginInfo to callback. Each call starts its own thread;
	 * there is no pooling or cancellation.
	 */
	public static void register(final String zoneNum, final String phoneNum, final String verifyCode, final Handler handler, final RequestCallback<LoginInfo> callback)
	{
		// With a null callback the method does nothing: no thread is started and no request is
		// sent, because there would be nowhere to deliver the result.
		if(callback != null)
		{
			// The singleton is fetched on the calling thread, but its getters run later on the
			// worker thread, so they return whatever the config holds when the worker reads them.
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final LoginInfo loginInfo = register(apiConfig.getRegisterApi(), apiConfig.getApiVer(), apiConfig.getAppName(), zoneNum, phoneNum, verifyCode);
					// With a Handler, the callback is posted to that Handler's thread, which lets
					// a listener on the main looper update views; loginInfo is final so the inner
					// Runnable can capture it.
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(loginInfo);
							}
						});
					}
					else
					{
						// Without a Handler, the callback runs on the worker thread itself, so it
						// must not touch Android UI objects directly.
						callback.callback(loginInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Completes a new account's profile (avatar URL, nickname, password) for an already issued
	 * user id and access token, and decodes the reply into a BaseResponseInfo.
	 */
	public static BaseResponseInfo registerUserInfo(String regUserApi, String apiVer, String appName, String openId, String access_token, String avatarUrl, String nickName, String pwd)
	{
		JSONObject json = new JSONObject();
		try
		{
			// The openId argument is sent under the key user_id, as in every request in this class
			// that identifies a user.
			json.put("user_id", openId);
			json.put("access_token", access_token);
			json.put("user_icon", avatarUrl);
			json.put("nickname", nickName);
			// The password goes under "pwd" here, while login and resetPwdByVCode use "password"
			// and resetPwd uses new_pwd and old_pwd; each key must match its own endpoint.
			json.put("pwd", pwd);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(regUserApi, apiVer, appName, json);
		// The full reply is written to the debug log, unlike register and login, which log only
		// whether a reply arrived.
		Log.d(TAG, "registerUserInfo: the result json -> " + result);
		BaseResponseInfo responseInfo = BaseResponseInfo.decodeBaseResponseInfo(result);

		return responseInfo;
	}

	/**
	 * Reads the register-user-info endpoint, API version and app name from APIConfig.
	 */
	public static BaseResponseInfo registerUserInfo(String openId, String access_token, String avatarUrl, String nickName, String pwd)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return registerUserInfo(apiConfig.getRegisterUserInfoApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, access_token, avatarUrl, nickName, pwd);
	}

	/**
	 * Asynchronous registerUserInfo, following the same thread and Handler rules as the
	 * asynchronous register.
	 */
	public static void registerUserInfo(final String openId, final String access_token, final String avatarUrl, final String nickName, final String pwd, final Handler handler,
	                                    final RequestCallback<BaseResponseInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final BaseResponseInfo responseInfo = registerUserInfo(apiConfig.getRegisterUserInfoApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, access_token, avatarUrl, nickName, pwd);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(responseInfo);
							}
						});
					}
					else
					{
						callback.callback(responseInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Logs in with zone, phone and password, and decodes the reply into the same LoginInfo type
	 * that register returns.
	 */
	public static LoginInfo login(String loginApi, String apiVer, String appName, String zoneNum, String phoneNum, String pwd)
	{
		JSONObject json = new JSONObject();
		try
		{
			// Same zone default as register: null or empty becomes "86".
			json.put("zone_num", (zoneNum == null || zoneNum.length() <= 0) ? "86" : zoneNum);
			json.put("phone", phoneNum);
			json.put("password", pwd);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(loginApi, apiVer, appName, json);
		Log.d(TAG, "login: result received -> " + (result != null));
		LoginInfo loginInfo = LoginInfo.decodeLoginInfo(result);

		return loginInfo;
	}

	/**
	 * Reads the login endpoint, API version and app name from APIConfig.
	 */
	public static LoginInfo login(String zoneNum, String phoneNum, String pwd)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return login(apiConfig.getLoginApi(), apiConfig.getApiVer(), apiConfig.getAppName(), zoneNum, phoneNum, pwd);
	}

	/**
	 * Asynchronous login; nothing happens if callback is null, and the callback runs on the
	 * Handler's thread when one is given, otherwise on the worker thread.
	 */
	public static void login(final String zoneNum, final String phoneNum, final String pwd, final Handler handler, final RequestCallback<LoginInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final LoginInfo loginInfo = login(apiConfig.getLoginApi(), apiConfig.getApiVer(), apiConfig.getAppName(), zoneNum, phoneNum, pwd);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(loginInfo);
							}
						});
					}
					else
					{
						callback.callback(loginInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Resets a forgotten password using an SMS code. Unlike resetPwd it needs no access token and
	 * returns a LoginInfo, so a successful reply can be used like a login result.
	 */
	public static LoginInfo resetPwdByVCode(String forgetPwdApi, String apiVer, String appName, String zoneNum, String phoneNum, String verifyCode, String newPwd)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("zone_num", (zoneNum == null || zoneNum.length() <= 0) ? "86" : zoneNum);
			json.put("phone", phoneNum);
			json.put("verify_code", verifyCode);
			json.put("password", newPwd);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(forgetPwdApi, apiVer, appName, json);
		// The log label reads resetPwdByVerifyCode even though the method is named
		// resetPwdByVCode; search logs by that label.
		Log.d(TAG, "resetPwdByVerifyCode: result received -> " + (result != null));
		LoginInfo loginInfo = LoginInfo.decodeLoginInfo(result);

		return loginInfo;
	}

	public static LoginInfo resetPwdByVCode(String zoneNum, String phoneNum, String verifyCode, String newPwd)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return resetPwdByVCode(apiConfig.getForgetPwdApi(), apiConfig.getApiVer(), apiConfig.getAppName(), zoneNum, phoneNum, verifyCode, newPwd);
	}

	/**
	 * Asynchronous resetPwdByVCode; the endpoint comes from getForgetPwdApi when the worker thread
	 * runs.
	 */
	public static void resetPwdByVCode(final String zoneNum, final String phoneNum, final String verifyCode, final String newPwd, final Handler handler, final RequestCallback<LoginInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final LoginInfo loginInfo = resetPwdByVCode(apiConfig.getForgetPwdApi(), apiConfig.getApiVer(), apiConfig.getAppName(), zoneNum, phoneNum, verifyCode, newPwd);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(loginInfo);
							}
						});
					}
					else
					{
						callback.callback(loginInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Changes the password of a logged-in user from oldPwd to newPwd. It returns null both when no
	 * reply string arrives and when decoding throws, so callers must null-check before reading the
	 * result.
	 */
	public static BaseResponseInfo resetPwd(String resetPwdApi, String apiVer, String appName, String openId, String access_token, String oldPwd, String newPwd)
	{
		BaseResponseInfo responseInfo = null;
		JSONObject json = new JSONObject();
		try
		{
			json.put("user_id", openId);
			json.put("access_token", access_token);
			json.put("new_pwd", newPwd);
			json.put("old_pwd", oldPwd);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(resetPwdApi, apiVer, appName, json);
		// Only this method and bindPhone guard a null reply before decoding; the other methods
		// hand a null reply to the decoder.
		if(result != null)
		{
			try
			{
				responseInfo = BaseResponseInfo.decodeBaseResponseInfo(result);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				// A decode failure is reported as null, the same as no reply, so callers cannot
				// tell the two apart.
				responseInfo = null;
			}
		}
		return responseInfo;
	}

	public static BaseResponseInfo resetPwd(String openId, String access_token, String oldPwd, String newPwd)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return resetPwd(apiConfig.getResetPwdApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, access_token, oldPwd, newPwd);
	}

	/**
	 * Asynchronous resetPwd; a null result from the synchronous call is delivered to the callback
	 * as is.
	 */
	public static void resetPwd(final String openId, final String access_token, final String oldPwd, final String newPwd, final Handler handler, final RequestCallback<BaseResponseInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final BaseResponseInfo responseInfo = resetPwd(apiConfig.getResetPwdApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, access_token, oldPwd, newPwd);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(responseInfo);
							}
						});
					}
					else
					{
						callback.callback(responseInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Binds a phone number to an existing user id after SMS verification and also sets a password.
	 * There is no APIConfig-only synchronous overload, only this explicit form and the
	 * asynchronous one.
	 */
	public static BaseResponseInfo bindPhone(String bindPhoneApi, String apiVer, String appName, String openId, String zoneNum, String phone, String verifyCode, String pwd)
	{
		BaseResponseInfo responseInfo = null;
		JSONObject json = new JSONObject();
		try
		{
			// The parameter itself is rewritten with the "86" default before use; the default
			// applies only to null or empty input.
			zoneNum = (zoneNum == null || zoneNum.length() <= 0) ? "86" : zoneNum;
			json.put("user_id", openId);
			json.put("zone_num", zoneNum);
			json.put("phone", phone);
			json.put("verify_code", verifyCode);
			json.put("password", pwd);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(bindPhoneApi, apiVer, appName, json);
		Log.d(TAG, "bindPhone: the result json -> " + result);
		// As in resetPwd, a null reply or a throwing decode yields a null result.
		if(result != null)
		{
			try
			{
				responseInfo = BaseResponseInfo.decodeBaseResponseInfo(result);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				responseInfo = null;
			}
		}
		return responseInfo;
	}

	/**
	 * Asynchronous bindPhone; the endpoint comes from getBindPhoneApi on the worker thread.
	 */
	public static void bindPhone(final String openId, final String zoneNum, final String phone, final String verifyCode, final String pwd, final Handler handler, final RequestCallback<BaseResponseInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final BaseResponseInfo responseInfo = bindPhone(apiConfig.getBindPhoneApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, zoneNum, phone, verifyCode, pwd);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(responseInfo);
							}
						});
					}
					else
					{
						callback.callback(responseInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Trades a refresh token for new credentials. The reply is decoded as a LoginInfo, the same
	 * shape as a login result.
	 */
	public static LoginInfo refreshAccessToken(String refreshTokenApi, String apiVer, String appName, String openId, String refresh_token)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("user_id", openId);
			json.put("refresh_token", refresh_token);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(refreshTokenApi, apiVer, appName, json);
		Log.d(TAG, "refreshAccessToken: result received -> " + (result != null));
		LoginInfo loginInfo = LoginInfo.decodeLoginInfo(result);

		return loginInfo;
	}

	/**
	 * Reads the refresh-token endpoint, API version and app name from APIConfig.
	 */
	public static LoginInfo refreshAccessToken(String openId, String refresh_token)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return refreshAccessToken(apiConfig.getRefreshTokenApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, refresh_token);
	}

	/**
	 * Asynchronous token refresh with the same Handler and null-callback rules as the other
	 * asynchronous methods.
	 */
	public static void refreshAccessToken(final String openId, final String refresh_token, final Handler handler, final RequestCallback<LoginInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final LoginInfo loginInfo = refreshAccessToken(apiConfig.getRefreshTokenApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, refresh_token);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(loginInfo);
							}
						});
					}
					else
					{
						callback.callback(loginInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Fetches the profile for a user id and access token. This is one of the lookups sent with
	 * ServerJsonUtil.get rather than post.
	 */
	public static UserInfo getUserInfo(String getUserInfoApi, String apiVer, String appName, String openId, String access_token)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("user_id", openId);
			json.put("access_token", access_token);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.get(getUserInfoApi, apiVer, appName, json);
		Log.d(TAG, "getUserInfo: the result json -> " + result);
		UserInfo userInfo = UserInfo.decodeUserInfo(result);

		return userInfo;
	}

	/**
	 * Reads the user-info endpoint from APIConfig through getUserInfoApi.
	 */
	public static UserInfo getUserInfo(String openId, String access_token)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return getUserInfo(apiConfig.getUserInfoApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, access_token);
	}

	/**
	 * Asynchronous getUserInfo; the UserInfo goes to the Handler's thread if one is given,
	 * otherwise to the worker thread.
	 */
	public static void getUserInfo(final String openId, final String access_token, final Handler handler, final RequestCallback<UserInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final UserInfo userInfo = getUserInfo(apiConfig.getUserInfoApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, access_token);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(userInfo);
							}
						});
					}
					else
					{
						callback.callback(userInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Sends a partial profile update: only the user id, access token and the non-empty fields of
	 * updateInfoObj are posted. With a null updateInfoObj, only the id and token are sent.
	 */
	public static BaseResponseInfo updateUserInfo(String updateUserInfoApi, String apiVer, String appName, String openId, String accsssToken, UserInfo updateInfoObj)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("user_id", openId);
			json.put("access_token", accsssToken);
			// TextUtils.isEmpty is true for both null and "", so an empty field is left out rather
			// than sent blank; this method therefore cannot clear a field on the server.
			if(updateInfoObj != null)
			{
				if(!TextUtils.isEmpty(updateInfoObj.mNickName)) json.put("nickname", updateInfoObj.mNickName);
				if(!TextUtils.isEmpty(updateInfoObj.mAvatarUrl)) json.put("user_icon", updateInfoObj.mAvatarUrl);
				if(!TextUtils.isEmpty(updateInfoObj.mSex)) json.put("sex", updateInfoObj.mSex);
				// Several fields are renamed on the wire: mPhone is sent as "mobile" (not "phone"
				// as in login), mIntroduce as "signature", and mAvatarUrl as "user_icon".
				if(!TextUtils.isEmpty(updateInfoObj.mPhone)) json.put("mobile", updateInfoObj.mPhone);
				if(!TextUtils.isEmpty(updateInfoObj.mZoneNum)) json.put("zone_num", updateInfoObj.mZoneNum);
				if(!TextUtils.isEmpty(updateInfoObj.mIntroduce)) json.put("signature", updateInfoObj.mIntroduce);
				if(!TextUtils.isEmpty(updateInfoObj.mBirthdayYear)) json.put("birthday_year", updateInfoObj.mBirthdayYear);
				if(!TextUtils.isEmpty(updateInfoObj.mBirthdayMonth)) json.put("birthday_month", updateInfoObj.mBirthdayMonth);
				if(!TextUtils.isEmpty(updateInfoObj.mBirthdayDay)) json.put("birthday_day", updateInfoObj.mBirthdayDay);
				if(!TextUtils.isEmpty(updateInfoObj.mLocationId)) json.put("location_id", updateInfoObj.mLocationId);
				if(!TextUtils.isEmpty(updateInfoObj.mUserSpace)) json.put("user_space", updateInfoObj.mUserSpace);
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(updateUserInfoApi, apiVer, appName, json);
		Log.d(TAG, "updateUserInfo: the result json -> " + result);
		BaseResponseInfo responseInfo = BaseResponseInfo.decodeBaseResponseInfo(result);

		return responseInfo;
	}

	/**
	 * Reads the update endpoint from APIConfig.
	 */
	public static BaseResponseInfo updateUserInfo(String openId, String accsssToken, UserInfo updateInfoObj)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return updateUserInfo(apiConfig.getUpdateUserInfoApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, accsssToken, updateInfoObj);
	}

	/**
	 * Asynchronous updateUserInfo; the UserInfo object is read on the worker thread, so the caller
	 * should not change it until the callback runs.
	 */
	public static void updateUserInfo(final String openId, final String accessToken, final UserInfo userinfo, final Handler handler, final RequestCallback<BaseResponseInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final BaseResponseInfo responseInfo = updateUserInfo(apiConfig.getUpdateUserInfoApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, accessToken, userinfo);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(responseInfo);
							}
						});
					}
					else
					{
						callback.callback(responseInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Reports a user action, identified by actionId, to the credit endpoint and decodes the reply
	 * into a CreditInfo.
	 */
	public static CreditInfo creditTrigger(String creditApi, String apiVer, String appName, String openId, String actionId, String accessToken)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("user_id", openId);
			json.put("action_id", actionId);
			json.put("access_token", accessToken);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(creditApi, apiVer, appName, json);
		Log.d(TAG, "creditTrigger: the result json -> " + result);
		CreditInfo creditInfo = CreditInfo.decodeCreditInfo(result);

		return creditInfo;
	}

	public static CreditInfo creditTrigger(String openId, String actionId, String accessToken)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return creditTrigger(apiConfig.getCreditApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, actionId, accessToken);
	}

	/**
	 * Asynchronous creditTrigger, following the same threading rules as the other asynchronous
	 * methods.
	 */
	public static void creditTrigger(final String openId, final String actionId, final String accessToken, final Handler handler, final RequestCallback<CreditInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final CreditInfo creditInfo = creditTrigger(apiConfig.getCreditApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, actionId, accessToken);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(creditInfo);
							}
						});
					}
					else
					{
						callback.callback(creditInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Builds a comma-separated list of fixed codes, one for each of six checked packages that is
	 * installed and is not the caller's own package. It returns null when context is null or when
	 * none of the packages match. The order follows the order of the checks, not the numeric order
	 * of the codes.
	 */
	public static String getInstalledCredit(Context context, String myPkgName)
	{
		String result = null;
		if(context != null)
		{
			ArrayList<String> list = new ArrayList<String>();
			// A null package name is treated as empty, so none of the six packages is excluded.
			if(myPkgName == null) myPkgName = "";

			// Each check first skips the caller's own package, so an app never reports itself, and
			// then asks Utils.isInstalled.
			if(!"my.beautyCamera".equals(myPkgName) && Utils.isInstalled(context, "my.beautyCamera"))
			{
				list.add("1008");
			}
			if(!"my.PCamera".equals(myPkgName) && Utils.isInstalled(context, "my.PCamera"))
			{
				list.add("1013");
			}
			if(!"cn.garmevio.BabyCamera".equals(myPkgName) && Utils.isInstalled(context, "cn.garmevio.BabyCamera"))
			{
				list.add("1015");
			}
			if(!"cn.garmevio.pMix".equals(myPkgName) && Utils.isInstalled(context, "cn.garmevio.pMix"))
			{
				list.add("1014");
			}
			if(!"cn.garmevio.jane".equals(myPkgName) && Utils.isInstalled(context, "cn.garmevio.jane"))
			{
				list.add("1009");
			}
			if(!"cn.garmevio.janeplus".equals(myPkgName) && Utils.isInstalled(context, "cn.garmevio.janeplus"))
			{
				list.add("1012");
			}

			// Joins the list by hand: with only the first and third checks matching, the result is
			// "1008,1015"; with a single match it is just that code, with no comma.
			int size = list.size();
			if(size > 0)
			{
				result = list.get(0);
				for(int j = 1; j < size; j++)
				{
					result = result + "," + list.get(j);
				}
			}
		}
		return result;
	}

	/**
	 * Uses the package name stored in APIConfig as the package to exclude.
	 */
	public static String getInstalledCredit(Context context)
	{
		return getInstalledCredit(context, APIConfig.getInstance().getPkgName());
	}

	/**
	 * Uploads an avatar file in two phases and returns the file_url given in phase one, or null on
	 * any failure. Phase one asks the account endpoint for upload credentials; phase two posts the
	 * file as multipart form data to a storage host with those credentials in the query string. It
	 * does network I/O on the calling thread and has no asynchronous overload.
	 */
	public static String uploadAvatarThumb(Context context, String userAvatarApi, String apiVer, String appName, String openId, String access_token, String avatarPath)
	{
		String result = null;

		if(openId != null && avatarPath != null)
		{
			// The suffix of the path becomes the file_ext request field and the extension of the
			// uploaded file name; if NetCore2 returns null for it, nothing is sent.
			String ext = NetCore2.GetFileSuffix(avatarPath, false);
			if(ext != null)
			{
				//init
				String access_key = null, expire_in = null, identify = null, file_name = null, file_url = null, upload_access_token = null;
				{
					JSONObject postInfoObj = new JSONObject();
					try
					{
						postInfoObj.put("user_id", openId);
						postInfoObj.put("access_token", access_token);
						postInfoObj.put("file_ext", ext);

						// The credential request goes out as a GET; a null or malformed reply
						// makes the JSONObject constructor throw, which the catch below handles.
						String jsonresult = ServerJsonUtil.get(userAvatarApi, apiVer, appName, postInfoObj);

						JSONObject jsonObject = new JSONObject(jsonresult);
						// Both the outer code must be 200 and data.ret_code must be 0; otherwise
						// all six credential values stay null.
						if(jsonObject.getInt("code") == 200)
						{
							jsonObject = jsonObject.getJSONObject("data");
							int ret_code = jsonObject.getInt("ret_code");
							if(ret_code == 0)
							{
								jsonObject = jsonObject.getJSONObject("ret_data");

								Log.d(TAG, "uploadAvatarThumb: the avatar upload info received");

								// getString throws if a key is missing, so a partial reply stops
								// here with the later values still null; file_url is the last one
								// read.
								upload_access_token = jsonObject.getString("access_token");
								access_key = jsonObject.getString("access_key");
								expire_in = jsonObject.getString("expire_in");
								identify = jsonObject.getString("identify");
								file_name = jsonObject.getString("file_name");
								file_url = jsonObject.getString("file_url");
							}
						}
					}
					catch(Throwable e)
					{
						// A phase-one failure is only printed; the null file_url then skips phase
						// two.
						e.printStackTrace();
					}
				}

				//post, only when every field above was read (file_url is read last)
				if(file_url != null)
				{
					try
					{
						//post data
						JSONObject postBodyObj = new JSONObject();
						// The storage key is the file_name the server issued, not the local path
						// or the UUID name used for the form part.
						postBodyObj.put("key", file_name);

						// The timestamp is in whole seconds, and the same value is both signed and
						// sent as "time", so the two always agree.
						long ts = System.currentTimeMillis() / 1000L;
						String sign = "object_store/poco/upload" + postBodyObj.toString() + ts + "bodyauth";
						// Backslashes, such as those org.json adds when escaping "/", are stripped
						// from the signed text before hashing, so the signature covers the JSON
						// without them.
						sign = sign.replace("\\", "");
						// The signature is the result of CommonUtils.Encrypt with the algorithm
						// name SHA-1 over the concatenated string.
						sign = CommonUtils.Encrypt("SHA-1", sign);

						JSONObject postDataObj = new JSONObject();
						postDataObj.put("time", ts);
						postDataObj.put("sign", sign);
						postDataObj.put("params", postBodyObj);

						//url, 1 = wifi connection
						StringBuffer url = new StringBuffer(256);
						// The host is chosen by NetState.GetConnectNet.
						if(1 == NetState.GetConnectNet(context))
						{
							url.append("https://upload-wifi.example/store/upload");
						}
						else
						{
							url.append("https://upload.example/store/upload");
						}
						// The credentials are appended to the query string without URL encoding,
						// so they are sent exactly as the server returned them.
						url.append("?identify=");
						url.append(identify);
						url.append("&expire=");
						url.append(expire_in);
						url.append("&access_key=");
						url.append(access_key);
						url.append("&access_token=");
						url.append(upload_access_token);

						//data file
						HashMap<String, String> postHash = new HashMap<String, String>();
						// The signed JSON (time, sign, params) goes as a plain form field named
						// "data", next to the file part.
						postHash.put("data", postDataObj.toString());
						ArrayList<NetCore2.FormData> formDataList = new ArrayList<NetCore2.FormData>();
						{
							NetCore2.FormData form = new NetCore2.FormData();
							form.m_name = "upFile";
							// A random UUID plus the original extension is used as the file name
							// of the multipart part, e.g. a path ending in .jpg gives a name
							// ending in .jpg.
							form.m_filename = UUID.randomUUID() + "." + ext;
							form.m_data = avatarPath;
							formDataList.add(form);
						}

						//send
						NetCore2 nc = new NetCore2();
						// m_data holds the local path, which NetCore2 uses for the file part of
						// the multipart body.
						NetCore2.NetMsg msg = nc.HttpPost(url.toString(), postHash, formDataList);
						// Success needs both HTTP status 200 and a JSON body whose code is 0;
						// phase one instead expected code 200.
						if(msg != null && msg.m_stateCode == 200)
						{
							//result
							JSONObject jsonObject = new JSONObject(new String(msg.m_data));
							if(jsonObject.getInt("code") == 0)
							{
								// The URL returned is the one from phase one; the upload response
								// only confirms success.
								result = file_url;
							}
						}
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the avatar credential endpoint from APIConfig via getUserAvatarApi.
	 */
	public static String uploadAvatarThumb(Context context, String openId, String access_token, String avatarPath)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return uploadAvatarThumb(context, apiConfig.getUserAvatarApi(), apiConfig.getApiVer(), apiConfig.getAppName(), openId, access_token, avatarPath);
	}

	/**
	 * Requests upload credentials for a number of files and decodes them into an AliyunInfo; like
	 * getUserInfo, it sends the fields with ServerJsonUtil.get.
	 */
	public static AliyunInfo getAliyunToken(String aliyunTokenApi, String apiVer, String appName, String user_id, String access_token, String file_base_name_count, boolean b_beauty_space)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("user_id", user_id);
			json.put("access_token", access_token);
			json.put("file_base_name_count", file_base_name_count);
			// The flag is sent as the string "true" or "false", while changeBindPhone puts its
			// flag as a JSON boolean.
			json.put("b_beauty_space", b_beauty_space ? "true" : "false");
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.get(aliyunTokenApi, apiVer, appName, json);
		Log.d(TAG, "getAliyunToken: result received -> " + (result != null));
		AliyunInfo aliyunInfo = AliyunInfo.decodeAliyunInfo(result);

		return aliyunInfo;
	}

	/**
	 * Reads the token endpoint from APIConfig.
	 */
	public static AliyunInfo getAliyunToken(String user_id, String access_token, String file_base_name_count, boolean b_beauty_space)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return getAliyunToken(apiConfig.getAliyunTokenApi(), apiConfig.getApiVer(), apiConfig.getAppName(), user_id, access_token, file_base_name_count, b_beauty_space);
	}

	/**
	 * Asynchronous getAliyunToken; the boolean flag is captured as a final local for the worker
	 * thread.
	 */
	public static void getAliyunToken(final String user_id, final String access_token, final String file_base_name_count, final boolean b_beauty_space, final Handler handler, final RequestCallback<AliyunInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final AliyunInfo aliyunInfo = getAliyunToken(apiConfig.getAliyunTokenApi(), apiConfig.getApiVer(), apiConfig.getAppName(), user_id, access_token, file_base_name_count, b_beauty_space);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(aliyunInfo);
							}
						});
					}
					else
					{
						callback.callback(aliyunInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Moves an account from an old zone and phone to a new one; b_check_mobile_old is passed
	 * through to the server and decides nothing in this method.
	 */
	public static BaseResponseInfo changeBindPhone(String changeBindPhoneApi, String apiVer, String appName, String user_id, String access_token, String new_zone_num, String new_phone, String old_zone_num, String old_phone, boolean b_check_mobile_old)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("user_id", user_id);
			json.put("access_token", access_token);
			json.put("new_zone_num", new_zone_num);
			json.put("new_phone", new_phone);
			json.put("old_zone_num", old_zone_num);
			json.put("old_phone", old_phone);
			json.put("b_check_mobile_old", b_check_mobile_old);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		// There is no log line here and no null guard; the reply goes directly to
		// decodeBaseResponseInfo.
		String result = ServerJsonUtil.post(changeBindPhoneApi, apiVer, appName, json);

		return BaseResponseInfo.decodeBaseResponseInfo(result);
	}

	/**
	 * Reads the change-bind-phone endpoint from APIConfig.
	 */
	public static BaseResponseInfo changeBindPhone(String user_id, String access_token, String new_zone_num, String new_phone, String old_zone_num, String old_phone, boolean b_check_mobile_old)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return changeBindPhone(apiConfig.getChangeBindPhoneApi(), apiConfig.getApiVer(), apiConfig.getAppName(), user_id, access_token, new_zone_num, new_phone, old_zone_num, old_phone, b_check_mobile_old);
	}

	/**
	 * Asynchronous changeBindPhone; all seven request arguments are captured as finals for the
	 * worker thread.
	 */
	public static void changeBindPhone(final String user_id, final String access_token, final String new_zone_num, final String new_phone, final String old_zone_num, final String old_phone, final boolean b_check_mobile_old, final Handler handler, final RequestCallback<BaseResponseInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final BaseResponseInfo responseInfo = changeBindPhone(apiConfig.getChangeBindPhoneApi(), apiConfig.getApiVer(), apiConfig.getAppName(), user_id, access_token, new_zone_num, new_phone, old_zone_num, old_phone, b_check_mobile_old);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(responseInfo);
							}
						});
					}
					else
					{
						callback.callback(responseInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * Checks a password for an already logged-in user, sending it under "pwd" along with the user
	 * id and access token.
	 */
	public static BaseResponseInfo verifyPassword(String verifyPasswordApi, String apiVer, String appName, String user_id, String access_token, String pwd)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("user_id", user_id);
			json.put("access_token", access_token);
			json.put("pwd", pwd);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		String result = ServerJsonUtil.post(verifyPasswordApi, apiVer, appName, json);

		return BaseResponseInfo.decodeBaseResponseInfo(result);
	}

	/**
	 * Reads the verify-password endpoint from APIConfig.
	 */
	public static BaseResponseInfo verifyPassword(String user_id, String access_token, String pwd)
	{
		APIConfig apiConfig = APIConfig.getInstance();
		return verifyPassword(apiConfig.getVerifyPasswordApi(), apiConfig.getApiVer(), apiConfig.getAppName(), user_id, access_token, pwd);
	}

	/**
	 * Asynchronous verifyPassword, following the same rules as the other asynchronous methods:
	 * nothing is sent if callback is null, and the result goes to the Handler's thread if one is
	 * given, otherwise to the worker thread.
	 */
	public static void verifyPassword(final String user_id, final String access_token, final String pwd, final Handler handler, final RequestCallback<BaseResponseInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final BaseResponseInfo responseInfo = verifyPassword(apiConfig.getVerifyPasswordApi(), apiConfig.getApiVer(), apiConfig.getAppName(), user_id, access_token, pwd);
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.callback(responseInfo);
							}
						});
					}
					else
					{
						callback.callback(responseInfo);
					}
				}
			}).start();
		}
	}
}
