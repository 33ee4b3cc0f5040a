/*
 * Parses a verification-code response into a VerifyCodeInfo with an optional code string and an
 * optional check result. decodeVerifyCodeInfo follows the shared envelope but, unlike the other
 * decoders, catches nothing. A malformed string or a missing required key reaches the caller as a
 * JSONException, while a non-200 top-level code returns null.
 */
package cn.garmevio.login2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeInfo extends BaseResponseInfo
{
	public String mCheckResult;
	public String mVerifyCode;

	public static VerifyCodeInfo decodeVerifyCodeInfo(String result) throws JSONException
	{
		VerifyCodeInfo mVerifyCodeInfo = null;
		JSONObject jsonObj = new JSONObject(result);
		if(jsonObj != null)
		{
			int status = jsonObj.getInt("code");
			if(status == 200)
			{
				jsonObj = jsonObj.getJSONObject("data");
				mVerifyCodeInfo = new VerifyCodeInfo();
				int code = jsonObj.getInt(VerifyCodeEntry.CODE);
				mVerifyCodeInfo.mCode = jsonObj.getInt(VerifyCodeEntry.CODE);
				mVerifyCodeInfo.mMsg = jsonObj.getString(VerifyCodeEntry.MSG);
				mVerifyCodeInfo.mNotice = jsonObj.getString(VerifyCodeEntry.NOTICE);

				if (code == 0){
					if(jsonObj.has("ret_data"))
					{
						// Inside ret_data the key "code" holds the verification code, not a status
						// like the top-level "code"; both fields are optional and stay null when
						// absent.
						jsonObj = jsonObj.getJSONObject("ret_data");
						if(jsonObj.has(VerifyCodeEntry.VERIFY_CODE)){
							mVerifyCodeInfo.mVerifyCode = jsonObj.getString(VerifyCodeEntry.VERIFY_CODE);
						}
						if(jsonObj.has(VerifyCodeEntry.CHECK_RESULT)){
							mVerifyCodeInfo.mCheckResult = jsonObj.getString(VerifyCodeEntry.CHECK_RESULT);
						}

					}
				}
			}
		}
		return mVerifyCodeInfo;
	}

	public static final class VerifyCodeEntry
	{
		public static final String CODE = "ret_code";
		public static final String MSG = "ret_msg";
		public static final String NOTICE = "ret_notice";
		public static final String CHECK_RESULT = "check_result";
		public static final String VERIFY_CODE = "code";
	}

	@Override
	public String toString()
	{
		return "VerifyCodeInfo{" +
				"mCode=" + mCode +
				", mMsg='" + mMsg + '\'' +
				", mNotice='" + mNotice + '\'' +
				", mCheckResult='" + mCheckResult + '\'' +
				", mVerifyCode='" + mVerifyCode + '\'' +
				'}';
	}
}
