/*
 * Static helpers for ad code: converting JSONArrays to primitive arrays, parsing comma-separated
 * integers, picking ads from a list by position or id, reading user agent, network and carrier
 * details, and URL-encoding. The JSON and list helpers return null or an empty list on null input
 * rather than throwing.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdUtils
{
	/**
	 * Returns null for a null array. The result is allocated before the loop, so a bad element
	 * stops conversion and the array is returned with later slots left at 0, e.g. [1.5, "x", 2]
	 * gives {1.5, 0, 0}.
	 */
	public static float[] toFloatArray(JSONArray arr)
	{
		float[] output = null;
		if(arr != null){
			try{
				int len = arr.length();
				output = new float[len];
				for(int i = 0; i < len; i++){
					output[i] = (float)arr.getDouble(i);
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
		return output;
	}

	/**
	 * Same contract as toFloatArray: null in gives null out, and a failing element leaves the
	 * remaining slots at 0.
	 */
	public static int[] toIntArray(JSONArray arr)
	{
		int[] output = null;
		if(arr != null){
			try{
				int len = arr.length();
				output = new int[len];
				for(int i = 0; i < len; i++){
					output[i] = arr.getInt(i);
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
		return output;
	}

	/**
	 * Same contract as toFloatArray, with later slots left null after a failing element.
	 */
	public static String[] toStringArray(JSONArray arr)
	{
		String[] output = null;
		if(arr != null){
			try{
				int len = arr.length();
				output = new String[len];
				for(int i = 0; i < len; i++){
					output[i] = arr.getString(i);
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
		return output;
	}

	/**
	 * 分割字符串成int数组
	 * @param str  要分割的字符串
	 * @param radix 数字进制
	 * @return int数组
	 */
	public static int[] splitToIntArray(String str, int radix)
	{
		int[] output = null;
		if(str != null){
			String[] strs = str.split(",");
			ArrayList<Integer> list = new ArrayList<>();
			for(String s : strs){
				try{
					// Each piece is parsed on its own and skipped if it fails, and pieces are not
					// trimmed, e.g. "1,x,ff" with radix 16 gives {1, 255} while "1, 2" gives {1}.
					list.add(Integer.parseInt(s, radix));
				}catch (Throwable e){
					e.printStackTrace();
				}
			}
			int len = list.size();
			// When no piece parses, the result stays null rather than becoming an empty array.
			if(len > 0){
				output = new int[len];
				for(int i = 0; i < len; i++){
					output[i] = list.get(i);
				}
			}
		}
		return output;
	}

	/**
	 * 根据广告位的id，获取广告位下面的所有广告
	 */
	public static ArrayList<AbsAdRes> filterByPos(ArrayList<? extends AbsAdRes> list, String pos)
	{
		// Always a new list, empty for null input, holding the same item objects in their original
		// order.
		ArrayList<AbsAdRes> arr = new ArrayList<>();
		if (list != null && pos != null) {
			for (AbsAdRes item : list) {
				if (item.mPos != null && item.mPos.equals(pos)) {
					arr.add(item);
				}
			}
		}
		return arr;
	}

	public static AbsAdRes findByAdId(ArrayList<? extends AbsAdRes> list, String ad_id)
	{
		// The first item with a matching id wins; null when none matches.
		AbsAdRes ad = null;
		if (list != null && ad_id != null) {
			for (AbsAdRes item : list) {
				if (item.mAdId != null && item.mAdId.equals(ad_id)) {
					ad = item;
					break;
				}
			}
		}
		return ad;
	}

	public static String getUserAgent(Context context)
	{
		try
		{
			return WebSettings.getDefaultUserAgent(context);
		}
		catch(Throwable t)
		{
			// Used when the WebView agent cannot be read; gives the JVM agent property, or an
			// empty string if that is unset.
			return System.getProperty("http.agent", "");
		}
	}

	/**
	 * 0 none, 1 wifi, 2 mobile, 3 other.
	 */
	public static int getNetworkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as 0.
		if(info == null || !info.isConnected()) return 0;
		if(info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}

	/**
	 * 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom (from the SIM operator code).
	 */
	public static int getCarrierType(Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator string is compared with fixed codes; any code not listed, and a missing
		// service, give 0.
		String op = tm == null ? null : tm.getSimOperator();
		if(op == null) return 0;
		if(op.equals("46000") || op.equals("46002") || op.equals("46007")) return 1;
		if(op.equals("46001")) return 2;
		return op.equals("46003") ? 3 : 0;
	}

	public static String urlEncode(String s)
	{
		try
		{
			// Null is encoded as an empty string, and spaces become "+", so "a b&c" gives
			// "a+b%26c"; on an exception the input is returned unencoded.
			return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
		}
		catch(Exception e)
		{
			return s;
		}
	}
}
