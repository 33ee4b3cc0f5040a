package cn.garmevio.blogcore;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.garmevio.tianutils.NetCore2;

import java.nio.charset.StandardCharsets;

public class Tools
{
	/** The body of a 200 answer as text; null for any other answer. */
	public static String networkResponseToString(NetCore2.NetMsg msg)
	{
		if(msg == null || msg.m_stateCode != 200 || msg.m_data == null) return null;
		return new String(msg.m_data, StandardCharsets.UTF_8);
	}

	/**
	 * Whether a binding saved at saveTime (seconds) with a lifetime of expiresIn seconds has run
	 * out, margin seconds early. A missing or unreadable value counts as expired.
	 */
	public static boolean isBindExpired(String expiresIn, String saveTime, long margin)
	{
		try
		{
			long end = Long.parseLong(saveTime.trim()) + Long.parseLong(expiresIn.trim());
			return System.currentTimeMillis() / 1000 + margin >= end;
		}
		catch(RuntimeException e)
		{
			return true;
		}
	}

	public static boolean checkApkExist(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
