package cn.garmevio.utils;

public class MyStringUtils {
	/** Keeps only the digits of a number sent as text ("id12" gives "12"); "0" when there are none. */
	public static String filterUnNumberForInt(String str) {
		String digits = str == null ? "" : str.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? "0" : digits;
	}
}
