package cn.garmevio.aboutPage;

import android.os.Build;

/** The device details the feedback link carries. */
public class PhoneTools
{
	public String getFingerprint()
	{
		return Build.FINGERPRINT;
	}

	/** The text with every character other than letters, digits, '.', '_' and '-' turned into 'x'; null gives "". */
	public static String replaceX(String s)
	{
		return s == null ? "" : s.replaceAll("[^A-Za-z0-9._-]", "x");
	}
}
