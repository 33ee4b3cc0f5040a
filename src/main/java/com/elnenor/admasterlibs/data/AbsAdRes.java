package com.elnenor.admasterlibs.data;

import org.json.JSONObject;

import cn.garmevio.resource.BaseRes;
import com.elnenor.admasterlibs.AdUtils;

/**
 * Base of an ad: the fields every ad entry of the ad list carries (id, position, type, time window,
 * show and click monitor urls); subclasses decode the "data" part and build the download task.
 */
public abstract class AbsAdRes extends BaseRes
{
	public String mAdId;
	public String mPos;
	public String mAdType;
	public long mBeginTime;
	public long mEndTime;
	public String[] mShowTjs;
	public String[] mClickTjs;
	public boolean mShowOk;

	public AbsAdRes(int saveType)
	{
		super(saveType);
	}

	public abstract boolean CanDecodeAdType(String adType);

	public abstract boolean Decode(JSONObject json);

	public void DecodeAdType(JSONObject json)
	{
		mAdType = json == null ? null : json.optString("type", null);
	}

	/**
	 * begin_time and end_time are unix seconds.
	 */
	public void DecodeBaseData(JSONObject json)
	{
		if(json == null) return;
		mAdId = json.optString("ad_id", null);
		mPos = json.optString("pos", null);
		mBeginTime = json.optLong("begin_time") * 1000L;
		mEndTime = json.optLong("end_time") * 1000L;
		mShowTjs = AdUtils.toStringArray(json.optJSONArray("show_monitor"));
		mClickTjs = AdUtils.toStringArray(json.optJSONArray("click_monitor"));
	}
}
