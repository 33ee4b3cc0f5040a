/*
 * Parses a JSON response into an AliyunInfo holding access keys, a security token, a bucket,
 * endpoints and two parallel string lists. decodeAliyunInfo walks a fixed envelope: the top-level
 * code must be 200, then data carries ret_code, ret_msg and ret_notice. The key fields are filled
 * only when ret_code is 0 and ret_data exists. AliyunEntry holds the key names used at the inner
 * two levels. Any parse or type failure yields null rather than a partly filled object.
 */
package cn.garmevio.login2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AliyunInfo extends BaseResponseInfo
{
	public String mAccessKeyId;
	public String mAccessKeySecret;
	public String mSecurityToken;
	public String mBucketName;
	/**
	 * Filled from expires_in but, unlike the other fields, not reachable from outside the class.
	 */
	private long mExpireTime;
	public String mEndPoint;
	public String mImgEndPoint;
	public List<String> mFileBaseNameList;
	public List<String> mFileBaseNameUrlList;

	/**
	 * Returns null when the top-level code is not 200 or when anything throws; a ret_code other
	 * than 0 still returns an object that carries only code, message and notice.
	 */
	public static AliyunInfo decodeAliyunInfo(String result)
	{
		AliyunInfo aliyunInfo = null;
		try
		{
			JSONObject jsonObj = new JSONObject(result);
			if(jsonObj != null)
			{
				int status = jsonObj.getInt("code");
				if(status == 200)
				{
					jsonObj = jsonObj.getJSONObject("data");
					aliyunInfo = new AliyunInfo();
					int code = jsonObj.getInt(AliyunEntry.CODE);
					aliyunInfo.mCode = code;
					aliyunInfo.mMsg = jsonObj.getString(AliyunEntry.MSG);
					aliyunInfo.mNotice = jsonObj.getString(AliyunEntry.NOTICE);

					if(code == 0)
					{
						if(jsonObj.has("ret_data"))
						{
							jsonObj = jsonObj.getJSONObject("ret_data");

							aliyunInfo.mAccessKeyId = jsonObj.getString(AliyunEntry.ACCESS_KEY_ID);
							aliyunInfo.mAccessKeySecret = jsonObj.getString(AliyunEntry.ACCESS_KEY_SECRET);
							aliyunInfo.mSecurityToken = jsonObj.getString(AliyunEntry.SECURITY_TOKEN);
							aliyunInfo.mBucketName = jsonObj.getString(AliyunEntry.BUCKET_NAME);
							aliyunInfo.mExpireTime = jsonObj.getLong(AliyunEntry.EXPIRE_TIME);
							aliyunInfo.mEndPoint = jsonObj.getString(AliyunEntry.END_POINT);
							aliyunInfo.mImgEndPoint = jsonObj.getString(AliyunEntry.IMG_END_POINT);

							// Both arrays are read unconditionally once ret_data is present, so a
							// missing key throws and the whole result becomes null; a non-string
							// element fails the String cast and has the same effect.
							JSONArray jsonArray = jsonObj.getJSONArray(AliyunEntry.FILE_BASE_NAME_LIST);
							aliyunInfo.mFileBaseNameList = new ArrayList<>();
							for(int i = 0; i < jsonArray.length(); i ++)
							{
								aliyunInfo.mFileBaseNameList.add((String)jsonArray.get(i));
							}
							jsonArray = jsonObj.getJSONArray(AliyunEntry.FILE_BASE_NAME_URL_LIST);
							aliyunInfo.mFileBaseNameUrlList = new ArrayList<>();
							for(int i = 0; i < jsonArray.length(); i ++)
							{
								aliyunInfo.mFileBaseNameUrlList.add((String)jsonArray.get(i));
							}
						}
					}
				}
			}
		}
		catch(Throwable e)
		{
			aliyunInfo = null;
			e.printStackTrace();
		}
		return aliyunInfo;
	}

	public static final class AliyunEntry
	{
		public static final String CODE = "ret_code";
		public static final String MSG = "ret_msg";
		public static final String NOTICE = "ret_notice";

		public static final String ACCESS_KEY_ID = "access_key_id";
		public static final String ACCESS_KEY_SECRET = "access_key_secret";
		public static final String SECURITY_TOKEN = "security_token";
		public static final String BUCKET_NAME = "bucket_name";

		public static final String EXPIRE_TIME = "expires_in";

		public static final String END_POINT = "endpoint";
		public static final String IMG_END_POINT = "img_endpoint";

		public static final String FILE_BASE_NAME_LIST = "file_base_name";
		public static final String FILE_BASE_NAME_URL_LIST = "file_base_name_url_arr";

	}

}
