/*
 * Parses a login response into a LoginInfo with access token, user id, expiry and refresh token,
 * and serves as the base class that TPLoginInfo and UserInfo extend. decodeLoginInfo reads the
 * shared envelope (code, data, ret_code/ret_msg/ret_notice, ret_data) and then the optional
 * access_info block. LoginEntry names the keys.
 */
package cn.garmevio.login2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

import org.json.JSONObject;

public class LoginInfo extends BaseResponseInfo
{
	public String mAccessToken;
	public String mUserId;
	/**
	 * Kept as a string: decoding reads the number as a long and converts it, so 7200 becomes
	 * "7200".
	 */
	public String mExpireTime;
	public String mRefreshToken;

	@Override
	public String toString()
	{
		return "LoginInfo{" +
				"mCode=" + mCode +
				", mMsg='" + mMsg + '\'' +
				", mNotice='" + mNotice + '\'' +
				", mAccessToken='" + mAccessToken + '\'' +
				", mUserId='" + mUserId + '\'' +
				", mExpireTime=" + mExpireTime +
				", mRefreshToken='" + mRefreshToken + '\'' +
				'}';
	}

	public static LoginInfo decodeLoginInfo(String result)
	{
		LoginInfo loginInfo = null;
		try
		{
			JSONObject jsonObj = new JSONObject(result);
			if(jsonObj != null)
			{
				int status = jsonObj.getInt("code");
				if(status == 200)
				{
					jsonObj = jsonObj.getJSONObject("data");
					loginInfo = new LoginInfo();
					int code = jsonObj.getInt(LoginEntry.CODE);
					loginInfo.mCode = code;
					loginInfo.mMsg = jsonObj.getString(LoginEntry.MSG);
					loginInfo.mNotice = jsonObj.getString(LoginEntry.NOTICE);

					if(code == 0)
					{
						if(jsonObj.has("ret_data"))
						{
							jsonObj = jsonObj.getJSONObject("ret_data");

							if(jsonObj.has(LoginEntry.USER_ID))
							{
								loginInfo.mUserId = jsonObj.getString(LoginEntry.USER_ID);
							}

							// A user_id inside access_info overwrites one read directly from
							// ret_data, so the nested value wins when both are present.
							if(jsonObj.has("access_info"))
							{
								JSONObject jsonObj2 = jsonObj.getJSONObject("access_info");
								if(jsonObj2.has(LoginEntry.USER_ID))
								{
									loginInfo.mUserId = jsonObj2.getString(LoginEntry.USER_ID);
								}
								loginInfo.mAccessToken = jsonObj2.getString(LoginEntry.ACCESS_TOKEN);
								loginInfo.mExpireTime = String.valueOf(jsonObj2.getLong(LoginEntry.EXPIRE_TIME));
								loginInfo.mRefreshToken = jsonObj2.getString(LoginEntry.REFRESH_TOKEN);
							}
						}
					}
				}
				else
				{
					// Unlike the sibling decoders, a non-200 top-level code still returns an
					// object. For {"code":401}, mCode becomes 401 and every other field stays
					// null, which lets callers tell this case apart from a parse failure, which
					// returns null.
					loginInfo = new LoginInfo();
					loginInfo.mCode = jsonObj.getInt("code");
				}
			}
		}
		catch(Throwable e)
		{
			loginInfo = null;
			e.printStackTrace();
		}
		return loginInfo;
	}

	public static final class LoginEntry
	{
		public static final String CODE = "ret_code";
		public static final String MSG = "ret_msg";
		public static final String NOTICE = "ret_notice";

		public static final String USER_ID = "user_id";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String EXPIRE_TIME = "expire_time";
		public static final String REFRESH_TOKEN = "refresh_token";
	}

}
