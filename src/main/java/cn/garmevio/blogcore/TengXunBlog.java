/*
 * Signs a user in through a web page whose redirect carries the token, then calls the platform's
 * JSON API with the token and openid as query parameters. onActivityResult is the entry point once
 * the sign-in page returns. It stores the token, reads the user on a worker thread, and reports to
 * the BindQQCallback on the calling thread. data() reduces every API answer to its data object and
 * sets LAST_ERROR.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.tianutils.NetCore2;

/**
 * Tencent Weibo (OAuth 2 web sign-in, blog type 2): the sign-in page's redirect carries
 * access_token, expires_in and openid after '#'; messages go to the t.qq.com API.
 */
public class TengXunBlog extends BaseBlog
{
	/**
	 * Copied once when the class loads, so BlogConfig must be set before that; a null here makes
	 * DecodeUrl always return null.
	 */
	protected static final String CALLBACK_URL = BlogConfig.TENGXUN_CALLBACK_URL;
	private String m_uid;
	private String m_userName, m_nickName;
	private BindQQCallback m_callback;

	public interface BindQQCallback
	{
		void success(String accessToken, String expiresIn, String uid, String userName, String userNickName);

		void fail();
	}

	public TengXunBlog(Context context)
	{
		super(context);
		m_blogType = 2;
	}

	public void SetUID(String uid)
	{
		m_uid = uid;
	}

	public void setBindQQCallback(BindQQCallback callback)
	{
		m_callback = callback;
	}

	/** Drops the callback, so a late sign-in answer reaches no closed page. */
	public void clear()
	{
		m_callback = null;
	}

	@Override
	public String GetAuthorizeUrl()
	{
		return "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + Encode(BlogConfig.TENGXUN_CONSUMER_KEY)
				+ "&response_type=token&wap=2&redirect_uri=" + Encode(BlogConfig.TENGXUN_CALLBACK_URL);
	}

	@Override
	public boolean SetCallbackParams(Bundle bundle)
	{
		// The redirect URL under "_BLOG_URL_" is tried first; when it yields nothing, the extras
		// themselves are read as the parameters.
		Bundle b = bundle == null ? null : DecodeUrl(bundle.getString("_BLOG_URL_"));
		if(b == null) b = bundle;
		// Both access_token and openid are required; expires_in may be absent, which leaves the
		// deadline at 0.
		if(b == null || b.getString("access_token") == null || b.getString("openid") == null) return false;
		SetAccessToken(b.getString("access_token"));
		SetExpiresIn(b.getString("expires_in"));
		m_uid = b.getString("openid");
		return true;
	}

	public static Bundle DecodeUrl(String url)
	{
		if(url != null && CALLBACK_URL != null && url.startsWith(CALLBACK_URL))
		{
			// The fragment wins over the query: "callback#access_token=t&expires_in=60&openid=o"
			// gives three keys. A trailing '#' splits into one part and falls through to '?'.
			String[] parts = url.split("#");
			if(parts.length >= 2) return DecodeParams(parts[1]);
			parts = url.split("\\?");
			if(parts.length >= 2) return DecodeParams(parts[1]);
		}
		return null;
	}

	private String api(String path)
	{
		return "https://open.t.qq.com/api/" + path + "?format=json&oauth_version=2.a&oauth_consumer_key=" + Encode(BlogConfig.TENGXUN_CONSUMER_KEY)
				+ "&access_token=" + Encode(GetAccessToken()) + "&openid=" + Encode(m_uid);
	}

	/** The answer's "data" object, or null (LAST_ERROR 16386) when the call failed or ret is not 0. */
	private JSONObject data(String res)
	{
		try
		{
			JSONObject json = new JSONObject(res);
			// A missing ret reads as -1, so only an explicit 0 counts as success.
			if(json.optInt("ret", -1) == 0)
			{
				LAST_ERROR = 12289;
				// A success without a data object yields an empty one, so callers can tell it
				// apart from a failure.
				return json.optJSONObject("data") != null ? json.getJSONObject("data") : new JSONObject();
			}
		}
		catch(Exception e)
		{
		}
		LAST_ERROR = 16386;
		return null;
	}

	@Override
	public UserInfo GetUserInfo()
	{
		JSONObject d = data(Tools.networkResponseToString(m_net.HttpGet(api("user/info"))));
		if(d == null) return null;
		UserInfo info = new UserInfo();
		info.m_id = m_uid;
		info.m_name = d.optString("name");
		info.m_nickname = d.optString("nick");
		info.m_headUrl = d.optString("head");
		info.m_blogType = m_blogType;
		return info;
	}

	@Override
	public IdolInfos GetIdolList(int startIndex, int count)
	{
		return null;
	}

	/** Posts text, with the picture when imgUrl is an existing file; the answer text, or null. */
	@Override
	public String SendMsg(String text, String imgUrl, Float longitude, Float latitude)
	{
		// A missing file silently switches to the text-only t/add call.
		boolean pic = imgUrl != null && new File(imgUrl).exists();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", Encode(text == null ? "" : text));
		if(longitude != null && latitude != null)
		{
			params.put("longitude", longitude.toString());
			params.put("latitude", latitude.toString());
		}
		ArrayList<NetCore2.FormData> datas = null;
		if(pic)
		{
			datas = new ArrayList<NetCore2.FormData>();
			NetCore2.FormData d = new NetCore2.FormData();
			d.m_name = "pic";
			d.m_filename = NetCore2.GetSubFileName(imgUrl);
			d.m_data = imgUrl;
			datas.add(d);
		}
		String res = Tools.networkResponseToString(m_net.HttpPost(api(pic ? "t/add_pic" : "t/add"), params, datas));
		// The raw answer text is returned only when ret is 0.
		return data(res) != null ? res : null;
	}

	/** The sign-in page's answer (blog type 2): the token is kept and the user read, then the callback hears. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, int webRequestCode)
	{
		// Ignores answers to other requests, results without data and other platforms' sign-in
		// pages.
		if(requestCode != webRequestCode || data == null || data.getIntExtra("_BLOG_TYPE_", 0) != 2) return;
		// The callback is captured now so that a later clear or replacement can be detected when
		// the request returns.
		final BindQQCallback cb = m_callback;
		if(resultCode != 12289 || !SetCallbackParams(data.getExtras()))
		{
			if(cb != null) cb.fail();
			return;
		}
		// The Handler binds to the calling thread's Looper, so the result is delivered back on
		// that thread while the network read runs on a new one.
		final Handler handler = new Handler();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final UserInfo info = GetUserInfo();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The result is dropped if clear or setBindQQCallback changed m_callback
						// during the request.
						if(cb == null || m_callback != cb) return;
						if(info == null) cb.fail();
						else cb.success(GetAccessToken(), m_expiresIn, m_uid, info.m_name, info.m_nickname);
					}
				});
			}
		}).start();
	}
}
