package cn.garmevio.utils;

import java.util.HashMap;

/**
 * Stand-in for the business-share upload to the POCO server (a share service of the maker, not
 * rebuilt): every upload answers {"err": reason}, so no share link is made.
 */
public class BusyUploadPoco
{
	public HashMap<String, String> sendToPocoGetUrl(String imgPath, String text, String bsId, String pocoAccount,
			String sinaToken, String qzoneToken)
	{
		HashMap<String, String> res = new HashMap<String, String>();
		res.put("err", "no POCO upload server");
		return res;
	}
}
