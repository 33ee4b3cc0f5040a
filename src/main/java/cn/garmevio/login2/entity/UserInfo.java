/*
 * Converts a user-profile JSON response to and from a UserInfo, which extends LoginInfo with
 * nickname, avatar, sex, phone, signature, birthday parts, location, space and credit.
 * decodeUserInfo reads the shared envelope and, when ret_code is 0 and ret_data exists, copies
 * every profile field, leaving optional ones null when they are empty. encodeUserInfo writes the
 * same envelope, so its output can be passed back to decodeUserInfo. UserEntry holds the key names
 * for both directions, so changing a key there changes encoding and decoding together.
 */
package cn.garmevio.login2.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class UserInfo extends LoginInfo
{
	public String mAvatarUrl;
	public String mNickName;
	public String mSex;
	public String mZoneNum;
	public String mPhone;
	public String mIntroduce;

	public String mBirthdayYear;
	public String mBirthdayMonth;
	public String mBirthdayDay;
	/**
	 * Derived rather than read from JSON: set only when year, month and day are all non-empty, so
	 * "1990", "5" and "3" give "1990-5-3".
	 */
	public String mBirthday;
	public String mLocationId;

	public String mCredit;
	public String mUserSpace;

	/**
	 * Returns null for a non-200 top-level code or any thrown exception; with a non-zero ret_code,
	 * only code, message and notice are set.
	 */
	public static UserInfo decodeUserInfo(String result)
	{
		UserInfo userInfo = null;
		try
		{
			JSONObject jsonObj = new JSONObject(result);
			if(jsonObj != null)
			{
				int status = jsonObj.getInt("code");
				if(status == 200)
				{
					jsonObj = jsonObj.getJSONObject("data");
					userInfo = new UserInfo();
					int code = jsonObj.getInt(UserEntry.CODE);
					userInfo.mCode = code;
					userInfo.mMsg = jsonObj.getString(UserEntry.MSG);
					userInfo.mNotice = jsonObj.getString(UserEntry.NOTICE);

					if(code == 0)
					{
						if(jsonObj.has("ret_data"))
						{
							jsonObj = jsonObj.getJSONObject("ret_data");

							// These seven keys are required: if any one is missing the call throws
							// and the result becomes null, while an empty value is kept as an
							// empty string.
							userInfo.mUserId = jsonObj.getString(UserEntry.USER_ID);
							userInfo.mNickName = jsonObj.getString(UserEntry.NICK_NAME);
							userInfo.mAvatarUrl = jsonObj.getString(UserEntry.AVATAR_URL);
							userInfo.mSex = jsonObj.getString(UserEntry.SEX);
							userInfo.mPhone = jsonObj.getString(UserEntry.PHONE);
							userInfo.mZoneNum = jsonObj.getString(UserEntry.ZONE_NUM);
							userInfo.mIntroduce = jsonObj.getString(UserEntry.INTRODUCE);

							// Birthday parts, location and user space are assigned only when
							// non-empty, so an empty string in the JSON leaves the field null.
							String temp = jsonObj.getString(UserEntry.BIRTHDAY_YEAR);
							if(temp != null && temp.length() > 0)
							{
								userInfo.mBirthdayYear = temp;
							}
							temp = jsonObj.getString(UserEntry.BIRTHDAY_MONTH);
							if(temp != null && temp.length() > 0)
							{
								userInfo.mBirthdayMonth = temp;
							}
							temp = jsonObj.getString(UserEntry.BIRTHDAY_DAY);
							if(temp != null && temp.length() > 0)
							{
								userInfo.mBirthdayDay = temp;
							}

							if(!TextUtils.isEmpty(userInfo.mBirthdayYear)
								&& !TextUtils.isEmpty(userInfo.mBirthdayMonth)
								&& !TextUtils.isEmpty(userInfo.mBirthdayDay))
							{
								userInfo.mBirthday = userInfo.mBirthdayYear + "-" + userInfo.mBirthdayMonth + "-" + userInfo.mBirthdayDay;
							}

							temp = jsonObj.getString(UserEntry.LOCATION_ID);
							if(temp != null && temp.length() > 0)
							{
								userInfo.mLocationId = temp;
							}

							temp = jsonObj.getString(UserEntry.USER_SPACE);
							if(temp != null && temp.length() > 0)
							{
								userInfo.mUserSpace = temp;
							}

							// Credit is the only optional key in ret_data; encodeUserInfo drops it
							// when mCredit is null, and this check lets that output decode.
							if(jsonObj.has(UserEntry.CREDIT))
							{
								temp = jsonObj.getString(UserEntry.CREDIT);
								if(temp != null && temp.length() > 0)
								{
									userInfo.mCredit = temp;
								}
							}

						}
					}
				}
			}
		}
		catch(Throwable e)
		{
			userInfo = null;
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Builds the same envelope decodeUserInfo reads: code 200, then data, then ret_data.
	 * mBirthday is not written, and it is rebuilt from its parts on decode.
	 * Returns null for a null info or when building fails.
	 */
	public static String encodeUserInfo(UserInfo info)
	{
		String str = null;
		if(info != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("code", 200);
				JSONObject jsonObj2 = new JSONObject();
				jsonObj2.put(UserEntry.CODE, info.mCode);
				jsonObj2.put(UserEntry.MSG, info.mMsg);
				jsonObj2.put(UserEntry.NOTICE, info.mNotice);
				JSONObject jsonObj3 = new JSONObject();
				// Nulls become empty strings here; on decode, the birthday parts, location and
				// space turn back into null, but nickname, phone and the other required strings
				// stay as empty strings.
				jsonObj3.put(UserEntry.USER_ID, emptyIfNull(info.mUserId));
				jsonObj3.put(UserEntry.NICK_NAME, emptyIfNull(info.mNickName));
				jsonObj3.put(UserEntry.AVATAR_URL, emptyIfNull(info.mAvatarUrl));
				jsonObj3.put(UserEntry.SEX, emptyIfNull(info.mSex));
				jsonObj3.put(UserEntry.ZONE_NUM, emptyIfNull(info.mZoneNum));
				jsonObj3.put(UserEntry.PHONE, emptyIfNull(info.mPhone));
				jsonObj3.put(UserEntry.INTRODUCE, emptyIfNull(info.mIntroduce));
				jsonObj3.put(UserEntry.BIRTHDAY_YEAR, emptyIfNull(info.mBirthdayYear));
				jsonObj3.put(UserEntry.BIRTHDAY_MONTH, emptyIfNull(info.mBirthdayMonth));
				jsonObj3.put(UserEntry.BIRTHDAY_DAY, emptyIfNull(info.mBirthdayDay));
				jsonObj3.put(UserEntry.LOCATION_ID, emptyIfNull(info.mLocationId));
				jsonObj3.put(UserEntry.USER_SPACE, emptyIfNull(info.mUserSpace));
				// Not passed through emptyIfNull: putting a null value removes the key, so a null
				// mCredit is simply absent from the output.
				jsonObj3.put(UserEntry.CREDIT, info.mCredit);
				jsonObj2.put("ret_data", jsonObj3);
				jsonObj.put("data", jsonObj2);

				str = jsonObj.toString();
			}
			catch(Throwable e)
			{
				// A failure leaves str null, so the caller cannot tell it apart from a null info.
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * Keeps required keys present in the encoded output, since decodeUserInfo reads them with
	 * getString and would throw on an absent key.
	 */
	private static String emptyIfNull(String value)
	{
		return value == null ? "" : value;
	}

	public static final class UserEntry
	{
		public static final String CODE = "ret_code";
		public static final String MSG = "ret_msg";
		public static final String NOTICE = "ret_notice";

		public static final String USER_ID = "user_id";
		public static final String AVATAR_URL = "user_icon";
		public static final String NICK_NAME = "nickname";
		public static final String SEX = "sex";
		public static final String ZONE_NUM = "zone_num";
		public static final String PHONE = "mobile";
		public static final String INTRODUCE = "signature";

		public static final String BIRTHDAY_YEAR = "birthday_year";
		public static final String BIRTHDAY_MONTH = "birthday_month";
		public static final String BIRTHDAY_DAY = "birthday_day";
		public static final String LOCATION_ID = "location_id";

		public static final String USER_SPACE = "user_space";
		public static final String CREDIT = "free_credit";
	}

	/**
	 * Lists profile fields for logging; mBirthday, mUserSpace and the LoginInfo tokens are not
	 * included.
	 */
	@Override
	public String toString()
	{
		return "UserInfo{" +
				"mCode=" + mCode +
				", mMsg='" + mMsg + '\'' +
				", mNotice='" + mNotice + '\'' +
				", mAvatarUrl='" + mAvatarUrl + '\'' +
				", mUserId='" + mUserId + '\'' +
				", mNickName='" + mNickName + '\'' +
				", mSex='" + mSex + '\'' +
				", mZoneNum='" + mZoneNum + '\'' +
				", mPhone='" + mPhone + '\'' +
				", mIntroduce='" + mIntroduce + '\'' +
				", mBirthdayYear=" + mBirthdayYear +
				", mBirthdayMonth=" + mBirthdayMonth +
				", mBirthdayDay=" + mBirthdayDay +
				", mLocationId=" + mLocationId +
				", mCredit=" + mCredit +
				'}';
	}
}
