/*
 * Parses a login response into a TPLoginInfo, extending LoginInfo with a first-login flag and a
 * mobile check pair. decodeTPLoginInfo reads the usual envelope and then up to three optional
 * blocks under ret_data: user_info, access_info and check_mobile. Each block is read only if its
 * key exists. TPLoginEntry names the keys.
 */
package cn.garmevio.login2.entity;

import org.json.JSONObject;

public class TPLoginInfo extends LoginInfo
{
	public boolean mIsFirst;
	public String mCheckZoneNum;
	public String mCheckPhone;

	public static TPLoginInfo decodeTPLoginInfo(String result)
	{
		TPLoginInfo loginInfo = null;
		try
		{
			JSONObject jsonObj = new JSONObject(result);
			if(jsonObj != null)
			{
				int status = jsonObj.getInt("code");
				// A non-200 top-level code returns null here, unlike LoginInfo's decoder, which
				// returns an object carrying that code.
				if(status == 200)
				{
					jsonObj = jsonObj.getJSONObject("data");
					loginInfo = new TPLoginInfo();
					int code = jsonObj.getInt(TPLoginEntry.CODE);
					loginInfo.mCode = code;
					// Only code and message are taken from data; ret_notice is not read, so
					// mNotice is not set by this decoder.
					loginInfo.mMsg = jsonObj.getString(TPLoginEntry.MSG);

					if(code == 0)
					{
						if(jsonObj.has("ret_data"))
						{
							jsonObj = jsonObj.getJSONObject("ret_data");

							if(jsonObj.has("user_info"))
							{
								JSONObject jsonObj2 = jsonObj.getJSONObject("user_info");
								loginInfo.mUserId = jsonObj2.getString(TPLoginEntry.USER_ID);
								loginInfo.mIsFirst = jsonObj2.getBoolean(TPLoginEntry.IS_FIRST);
							}

							if(jsonObj.has("access_info"))
							{
								JSONObject jsonObj2 = jsonObj.getJSONObject("access_info");
								loginInfo.mAccessToken = jsonObj2.getString(TPLoginEntry.ACCESS_TOKEN);
								loginInfo.mExpireTime = String.valueOf(jsonObj2.getLong(TPLoginEntry.EXPIRE_TIME));
								loginInfo.mRefreshToken = jsonObj2.getString(TPLoginEntry.REFRESH_TOKEN);
							}

							// Once a block's key exists, both of its fields are required; a
							// check_mobile object lacking mobile, for example, throws and the
							// whole result becomes null.
							if(jsonObj.has("check_mobile"))
							{
								JSONObject jsonObj2 = jsonObj.getJSONObject("check_mobile");
								loginInfo.mCheckZoneNum = jsonObj2.getString(TPLoginEntry.ZONE_NUM);
								loginInfo.mCheckPhone = jsonObj2.getString(TPLoginEntry.PHONE);
							}
						}
					}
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

	public static final class TPLoginEntry
	{
		public static final String CODE = "ret_code";
		public static final String MSG = "ret_msg";
		public static final String NOTICE = "ret_notice";

		public static final String USER_ID = "user_id";
		public static final String IS_FIRST = "is_first";

		public static final String ACCESS_TOKEN = "access_token";
		public static final String EXPIRE_TIME = "expire_time";
		public static final String REFRESH_TOKEN = "refresh_token";

		public static final String ZONE_NUM = "zone_num";
		public static final String PHONE = "mobile";

		public static final String PWD = "pwd_hash";
	}
}
