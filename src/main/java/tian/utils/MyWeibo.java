package tian.utils;

/**
 * The old Sina client's settings: the app key and secret that BindSinaDialog sets before a bind.
 */
public class MyWeibo
{
	public static String CONSUMER_KEY;
	public static String CONSUMER_SECRET;
}
