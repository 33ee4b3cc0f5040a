/*
 * Static, mutable strings that stay null until set. Readers that copy them early, such as
 * TengXunBlog's CALLBACK_URL, keep whatever value was present when they copied it.
 */
package cn.garmevio.blogcore;

/** The app's keys and callback addresses on each platform; my.Share.Share.initBlogConfig sets them. */
public class BlogConfig
{
	public static String POCO_TYPE_NUMBER;
	public static String QZONE_CALLBACK_URL;
	public static String QZONE_CONSUMER_KEY;
	public static String QZONE_CONSUMER_SECRET;
	public static String SINA_CALLBACK_URL;
	public static String SINA_CONSUMER_KEY;
	public static String SINA_CONSUMER_SECRET;
	public static String TENGXUN_CALLBACK_URL;
	public static String TENGXUN_CONSUMER_KEY;
	public static String TENGXUN_CONSUMER_SECRET;
	public static String WEIXIN_CONSUMER_KEY;
	public static String TUMBLR_CALLBACK_URL;
	public static String TUMBLR_CONSUMER_KEY;
	public static String TUMBLR_CONSUMER_SECRET;
}
