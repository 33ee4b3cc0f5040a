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
