/*
 * Parses a JSON credit response into a CreditInfo using the same envelope as the other entity
 * decoders: a top-level code of 200, then data with ret_code, ret_msg and ret_notice, then
 * ret_data with credit_value and credit_message when ret_code is 0. CreditEntry names the keys.
 */
package cn.garmevio.login2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

import org.json.JSONObject;

public class CreditInfo extends BaseResponseInfo
{
	public String mDetail;
	public String mValue;
	public String mMessage;

	/**
	 * Used for logging; any field that was never filled prints as null.
	 */
	@Override
	public String toString()
	{
		return "CreditInfo{" +
				"mCode=" + mCode +
				", mMsg='" + mMsg + '\'' +
				", mNotice='" + mNotice + '\'' +
				", mDetail='" + mDetail + '\'' +
				", mValue='" + mValue + '\'' +
				", mMessage='" + mMessage + '\'' +
				'}';
	}

	/**
	 * Returns null for a non-200 top-level code or any thrown exception; with ret_code 0 but no
	 * ret_data, mValue and mMessage stay null.
	 */
	public static CreditInfo decodeCreditInfo(String result)
	{
		CreditInfo creditInfo = null;
		try
		{
			JSONObject jsonObj = new JSONObject(result);
			if(jsonObj != null)
			{
				int status = jsonObj.getInt("code");
				if(status == 200)
				{
					jsonObj = jsonObj.getJSONObject("data");
					creditInfo = new CreditInfo();
					int code = jsonObj.getInt(CreditEntry.CODE);
					creditInfo.mCode = code;
					creditInfo.mMsg = jsonObj.getString(CreditEntry.MSG);
					creditInfo.mNotice = jsonObj.getString(CreditEntry.NOTICE);

					if(code == 0)
					{
						if(jsonObj.has("ret_data"))
						{
							jsonObj = jsonObj.getJSONObject("ret_data");

							creditInfo.mValue = jsonObj.getString(CreditEntry.VALUE);
							creditInfo.mMessage = jsonObj.getString(CreditEntry.MESSAGE);
						}
					}
				}
			}
		}
		catch(Throwable e)
		{
			creditInfo = null;
			e.printStackTrace();
		}
		return creditInfo;
	}

	public static final class CreditEntry
	{
		public static final String CODE = "ret_code";
		public static final String MSG = "ret_msg";
		public static final String NOTICE = "ret_notice";

		public static final String DETAIL = "credit_datail";
		public static final String VALUE = "credit_value";
		public static final String MESSAGE = "credit_message";
	}
}
