package com.elnenor.admasterlibs.data;

import org.json.JSONObject;

/**
 * A boot (splash) ad: an image or video ad shown for mShowTime milliseconds.
 */
public abstract class AbsBootAdRes extends AbsClickAdRes
{
	public long mShowTime;

	public AbsBootAdRes(int adCode)
	{
		super(adCode);
	}

	@Override
	public boolean Decode(JSONObject json)
	{
		if(json != null)
		{
			mShowTime = json.optLong("show_time");
		}
		return super.Decode(json);
	}
}
