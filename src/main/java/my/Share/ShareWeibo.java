package my.Share;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cn.garmevio.blogcore.BlogConfig;
import my.RalraLin.Parameter;
import my.RalraLin.SyncHttp;
import my.RalraLin.Weibo;

/**
 * OAuth 2 web sign-in and the account calls of one platform: which = 1 Qzone, 7 Sina Weibo,
 * 8 Tencent Weibo. The calls block; they run on the binder's worker threads. Each answer is the
 * platform's text, or null when the call failed.
 */
public class ShareWeibo
{
	public final String CALLBACK_URL;
	private final int mWhich;
	private AccessItem mItem;

	public ShareWeibo(int which)
	{
		mWhich = which;
		CALLBACK_URL = which == 1 ? BlogConfig.QZONE_CALLBACK_URL : which == 7 ? BlogConfig.SINA_CALLBACK_URL : BlogConfig.TENGXUN_CALLBACK_URL;
	}

	public void setAccessItem(AccessItem item)
	{
		mItem = item;
	}

	private static String url(String base, String... kv)
	{
		List<Parameter> list = new ArrayList<Parameter>();
		for(int i = 0; i + 1 < kv.length; i += 2) list.add(new Parameter(kv[i], kv[i + 1] == null ? "" : kv[i + 1]));
		return Weibo.getInstance().getWeiboFridensUrl(base, list);
	}

	public String getQzoneAuth()
	{
		return url("https://graph.qq.com/oauth2.0/authorize", "response_type", "token", "client_id", BlogConfig.QZONE_CONSUMER_KEY,
				"redirect_uri", CALLBACK_URL, "scope", "get_user_info,add_share,upload_pic", "display", "mobile");
	}

	public String getQQAuth()
	{
		return url("https://open.t.qq.com/cgi-bin/oauth2/authorize", "response_type", "token", "client_id", BlogConfig.TENGXUN_CONSUMER_KEY,
				"redirect_uri", CALLBACK_URL, "wap", "2");
	}

	public String getSinaAuthorize()
	{
		return url("https://api.weibo.com/oauth2/authorize", "response_type", "code", "client_id", BlogConfig.SINA_CONSUMER_KEY,
				"redirect_uri", CALLBACK_URL, "display", "mobile");
	}

	/** Trades the sign-in code for the token answer (json with access_token, expires_in, uid). */
	public String getSinaAccessByCode(String code)
	{
		try
		{
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection)new java.net.URL(url("https://api.weibo.com/oauth2/access_token",
					"client_id", BlogConfig.SINA_CONSUMER_KEY, "client_secret", BlogConfig.SINA_CONSUMER_SECRET,
					"grant_type", "authorization_code", "code", code, "redirect_uri", CALLBACK_URL)).openConnection();
			try
			{
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(10000);
				if(conn.getResponseCode() != 200) return null;
				java.util.Scanner s = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
				try
				{
					return s.hasNext() ? s.next() : "";
				}
				finally
				{
					s.close();
				}
			}
			finally
			{
				conn.disconnect();
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public String getSinaUid(String accessToken)
	{
		return new SyncHttp().httpGet(url("https://api.weibo.com/2/account/get_uid.json", "access_token", accessToken));
	}

	public String getSinaInfo()
	{
		return new SyncHttp().httpGet(url("https://api.weibo.com/2/users/show.json", "access_token", mItem.getAccessToken(), "uid", mItem.getOpen_id()));
	}

	public String getQQInfo()
	{
		return new SyncHttp().httpGet(url("https://open.t.qq.com/api/user/info", "format", "json", "oauth_consumer_key", BlogConfig.TENGXUN_CONSUMER_KEY,
				"access_token", mItem.getAccessToken(), "openid", mItem.getOpen_id(), "oauth_version", "2.a"));
	}

	/** The Qzone open id answer, "callback( {...} );" with the wrapper taken off. */
	public String getOpenId()
	{
		String s = new SyncHttp().httpGet(url("https://graph.qq.com/oauth2.0/me", "access_token", mItem.getAccessToken()));
		if(s != null && s.indexOf('{') >= 0 && s.lastIndexOf('}') > s.indexOf('{')) s = s.substring(s.indexOf('{'), s.lastIndexOf('}') + 1);
		return s;
	}

	public String getQzoneInfo()
	{
		return new SyncHttp().httpGet(url("https://graph.qq.com/user/get_user_info", "access_token", mItem.getAccessToken(),
				"oauth_consumer_key", BlogConfig.QZONE_CONSUMER_KEY, "openid", mItem.getOpen_id()));
	}

	/** Following the app's own Weibo account: the account is not named anywhere, so nothing is followed. */
	public void flowerPocoCamera()
	{
	}
}
