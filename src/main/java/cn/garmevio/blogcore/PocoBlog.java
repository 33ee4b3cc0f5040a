package cn.garmevio.blogcore;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the POCO account binding service (a sign-in service of the maker, not rebuilt):
 * no POCO account is ever found for a platform account, so both look-ups answer null.
 */
public class PocoBlog
{
	public static class BindPocoItem
	{
		public String pocoID;
		public String pocoPassword;
		public String nickName;
		public String iconURL;
		public String tips;
	}

	public PocoBlog(Context context)
	{
	}

	public BindPocoItem getPocoBindInfo(HashMap<String, String> params)
	{
		return null;
	}

	public BindPocoItem getPocoBindInfo2(HashMap<String, String> params)
	{
		return null;
	}
}
