/*
 * Binds an Android app to a Tumblr account through a three-step OAuth flow, then calls the Tumblr
 * v2 API for the user's name and avatar, for posting and for the following list. GetAuthorizeUrl
 * fetches a request token on a worker thread and posts the authorize URL to a Handler. An activity
 * started with WEBVIEW_REQUEST_CODE later returns to onActivityResult, which stores the verifier
 * through SetCallbackParams and then runs GetUserInfo on a worker thread; that call triggers the
 * access-token exchange. The outcome reaches BindTumblrCallback on the caller's thread. The
 * instance fields hold the state that links these calls, so they must run in this order.
 */
package cn.garmevio.blogcore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.tianutils.NetCore2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

//Tumblr博客
public class TumblrBlog extends BaseBlog {
	/**
	 * The consumer credentials sign every OAuth request; CALLBACK_URL is also the prefix DecodeUrl
	 * requires.
	 */
	protected static final String CONSUMER_KEY = BlogConfig.TUMBLR_CONSUMER_KEY;
	protected static final String CONSUMER_SECRET = BlogConfig.TUMBLR_CONSUMER_SECRET;
	protected static final String CALLBACK_URL = BlogConfig.TUMBLR_CALLBACK_URL;

	/**
	 * Message.what value used when GetAuthorizeUrl delivers the authorize URL (or null) to its
	 * Handler.
	 */
	public static final int MSG_CALLBACK = 1;

	/**
	 * Set by InitRequestToken; used to build the authorize URL and to sign the access-token
	 * exchange.
	 */
	protected OAuthToken m_request_token = null;
	/**
	 * Pairs with the inherited m_accessToken; if either is null or empty,
	 * InitAccessTokenAndAccessSecret runs the exchange.
	 */
	protected String m_accessTokenSecret = null;

	/**
	 * Stored by SetCallbackParams and sent as oauth_verifier in the access-token exchange.
	 */
	protected String m_oauth_verifier = null;
	private ProgressDialog m_progressDialog;

	/**
	 * Holds "<name>.tumblr.com", set by GetUserInfo; SendMsg builds its post URL from it.
	 */
	protected String m_base_hostname;
	protected String m_userName;

	private BindTumblrCallback m_callback;


	public TumblrBlog(Context context) {

		super(context);

		// onActivityResult checks the _BLOG_TYPE_ extra against this same value before handling a
		// result.
		m_blogType = 128;
	}

	public String getBase_hostname() {

		return m_base_hostname;
	}

	public void setBase_hostname(String base_hostname) {

		this.m_base_hostname = base_hostname;
	}


	public void setBindTumblrCallback(BindTumblrCallback callback) {
		m_callback = null;

		m_callback = callback;
	}


	/**
	 * The network calls run on a new thread. The handler gets MSG_CALLBACK with the URL in obj, or
	 * null if no request token has been obtained.
	 */
	public void GetAuthorizeUrl(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InitRequestToken();
				String authorize_url = null;
				if (m_request_token != null) {
					authorize_url = "https://www.tumblr.com/oauth/authorize?oauth_token=" + m_request_token.m_token + "&relogin=true";
				}
				Message msg = new Message();
				msg.what = MSG_CALLBACK;
				msg.obj = authorize_url;
				handler.sendMessage(msg);
			}
		}).start();
	}

	//同步方式不可用，请使用GetAuthorizeUrl(Handler)
	@Override
	public String GetAuthorizeUrl() {
		// Always returns null; the request token needs network access, so only the Handler version
		// yields a URL.
		return null;
	}


	/**
	 * First OAuth step: a POST signed with the consumer pair only, carrying oauth_callback. The
	 * form-encoded reply's oauth_token and oauth_token_secret are read through DecodeParams.
	 */
	public void InitRequestToken() {
		String url = "https://www.tumblr.com/oauth/request_token";
		ArrayList<BlogNameValuePair> extra_params = new ArrayList<BlogNameValuePair>();
		extra_params.add(new BlogNameValuePair("oauth_callback", CALLBACK_URL));


		ArrayList<BlogNameValuePair> params = GetOauthParams("POST", url, CONSUMER_KEY, CONSUMER_SECRET, null, extra_params);
		// Each value goes through Encode2 before HttpPost. Because a map is used, a parameter name
		// that repeats keeps only its last value.
		HashMap<String, String> tempParams = new HashMap<String, String>();
		for (int i = 0; i < params.size(); i++) {
			tempParams.put(params.get(i).getName(), Encode2(params.get(i).getValue()));
		}
		NetCore2.NetMsg netMsg = m_net.HttpPost(url, tempParams, null);
		String resonses = Tools.networkResponseToString(netMsg);
		// A null or empty reply leaves m_request_token unchanged.
		if (resonses != null && !resonses.equals("")) {
			Bundle request = DecodeParams(resonses);
			m_request_token = new OAuthToken();
			m_request_token.m_token = request.getString("oauth_token");
			m_request_token.m_tokenSecret = request.getString("oauth_token_secret");
		}
	}

	public void SetAccessTokenSecret(String secret) {

		m_accessTokenSecret = secret;
	}

	//获取授权AccessToken
	public void InitAccessTokenAndAccessSecret() {
		// The exchange runs only when the token or its secret is missing, so once both are set
		// this method makes no request and callers can invoke it before each API call.
		boolean isRefresh = false;
		if (m_accessToken == null || m_accessToken.equals("")) {
			isRefresh = true;
		}
		if (m_accessTokenSecret == null || m_accessTokenSecret.equals("")) {
			isRefresh = true;
		}

		if (isRefresh) {
			String url = "https://www.tumblr.com/oauth/access_token";
			ArrayList<BlogNameValuePair> extra_params = new ArrayList<BlogNameValuePair>();
			extra_params.add(new BlogNameValuePair("oauth_verifier", m_oauth_verifier));

			// Signed with the request token and secret, plus the verifier from the callback.
			ArrayList<BlogNameValuePair> params = GetOauthParams("POST", url, CONSUMER_KEY, CONSUMER_SECRET, m_request_token, extra_params);
			HashMap<String, String> tempParams = new HashMap<String, String>();
			for (int i = 0; i < params.size(); i++) {
				tempParams.put(params.get(i).getName(), Encode2(params.get(i).getValue()));
			}
			NetCore2.NetMsg netMsg = m_net.HttpPost(url, tempParams, null);
			String resonses = Tools.networkResponseToString(netMsg);
			if (resonses != null && !resonses.equals("")) {
				Bundle request = DecodeParams(resonses);

				SetAccessToken(request.getString("oauth_token"));
				SetAccessTokenSecret(request.getString("oauth_token_secret"));

				// Sets the deadline to the largest long value.
				SetDeadline(Long.MAX_VALUE);
			}
		}
	}

	/**
	 * Returns the query parameters of a callback URL, or null. For example, CALLBACK_URL +
	 * "?oauth_token=a&oauth_verifier=b" yields a Bundle holding both keys. A URL without
	 * CALLBACK_URL as prefix, or without "?", gives null, and text after a second "?" is dropped.
	 */
	public static Bundle DecodeUrl(String url) {
		if (url != null && url.startsWith(CALLBACK_URL)) {
			String args[] = url.split("\\?");
			if (args.length >= 2) {
				return DecodeParams(args[1]);
			}
		}

		return null;
	}

	@Override
	public boolean SetCallbackParams(Bundle params) {
		m_oauth_verifier = params.getString("oauth_verifier");

		boolean success = false;
		if (m_request_token.m_token != null && !m_request_token.m_token.equals("")) {
			success = true;
		} else {
			m_request_token.m_token = null;
		}

		return success;
	}

	//获取用户信息
	@Override
	public UserInfo GetUserInfo() {
		InitAccessTokenAndAccessSecret();
		String url = "https://api.tumblr.com/v2/user/info";

		OAuthToken access_token = new OAuthToken(m_accessToken, m_accessTokenSecret);
		ArrayList<BlogNameValuePair> params = GetOauthParams("GET", url, CONSUMER_KEY, CONSUMER_SECRET, access_token, null);

		// Signed GET: every OAuth parameter is appended to the query string, each value
		// Encode2-encoded and the pairs joined with "&".
		String getUrl = url;
		getUrl += "?";

		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				getUrl += "&";
			}
			getUrl += params.get(i).getName() + "=" + Encode2(params.get(i).getValue());
		}

		NetCore2.NetMsg netMsg = m_net.HttpGet(getUrl);
		String responses = Tools.networkResponseToString(netMsg);
		if (responses != null && !responses.equals("")) {
			try {
				Object obj = new JSONTokener(responses).nextValue();
				if (obj instanceof JSONObject) {
					JSONObject jsonObj = (JSONObject) obj;

					// Only meta.status 200 counts as success; otherwise LAST_ERROR takes that
					// status, which is 0 when meta is missing.
					if (getStatus(jsonObj) == 200) {
						JSONObject resultObj = jsonObj.getJSONObject("response");
						resultObj = resultObj.getJSONObject("user");

						UserInfo info = new UserInfo();
						info.m_nickname = resultObj.getString("name");
						// Side effect: later SendMsg calls post to this host, and onActivityResult
						// needs it to be set.
						setBase_hostname(resultObj.getString("name") + ".tumblr.com");
						// Makes a second, unsigned request for the avatar.
						info.m_headUrl = getAvatar(resultObj.getString("name") + ".tumblr.com");
						info.m_blogType = m_blogType;

						return info;
					} else {
						LAST_ERROR = getStatus(jsonObj);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	//获取头像
	public String getAvatar(String m_base_hostname) {
		String url = null;

		if (m_base_hostname != null && !m_base_hostname.equals("")) {
			String getAvatar_url = "https://api.tumblr.com/v2/blog/" + m_base_hostname + "/avatar?callback=avatar_url";

			NetCore2.NetMsg netMsg = m_net.HttpGet(getAvatar_url);
			String responses = Tools.networkResponseToString(netMsg);
			//返回JSONP格式：avatar_url({...})
			if (responses != null && responses.startsWith("avatar_url")) {
				String[] str = responses.split("\\(");
				String responses2 = str[1];
				String[] str2 = responses2.split("\\)");
				String responses3 = str2[0];

				try {
					Object obj = new JSONTokener(responses3).nextValue();

					if (obj instanceof JSONObject) {
						JSONObject jsonObj = (JSONObject) obj;

						// Here success is status 301, not 200; the URL is read from
						// response.avatar_url.
						if (getStatus(jsonObj) == 301) {
							JSONObject resultObj = jsonObj.getJSONObject("response");
							url = resultObj.getString("avatar_url");
						} else {
							LAST_ERROR = getStatus(jsonObj);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		return url;
	}

	//发布文本或图片
	@Override
	public String SendMsg(String text, String picPathList, Float location_x, Float location_y) {
		InitAccessTokenAndAccessSecret();
		// GetUserInfo fills m_base_hostname when it is not yet known.
		if (m_base_hostname == null) {
			GetUserInfo();
		}

		String content;
		if (text == null) {
			content = "test";
		} else {
			content = text;
		}

		String url = "https://api.tumblr.com/v2/blog/" + m_base_hostname + "/post";

		ArrayList<BlogNameValuePair> extraParams;
		if (picPathList != null && new File(picPathList).exists()) {
			extraParams = new ArrayList<>();
			extraParams.add(new BlogNameValuePair("type", "photo"));
			extraParams.add(new BlogNameValuePair("caption", content));
		} else {
			extraParams = new ArrayList<>();
			extraParams.add(new BlogNameValuePair("type", "text"));
			extraParams.add(new BlogNameValuePair("body", content));
		}

		OAuthToken access_token = new OAuthToken(m_accessToken, m_accessTokenSecret);
		// Only the form fields are signed; the image goes as a separate multipart part.
		ArrayList<BlogNameValuePair> params = GetOauthParams("POST", url, CONSUMER_KEY, CONSUMER_SECRET, access_token, extraParams);

		HashMap<String, String> tempParams = new HashMap<>();
		for (int i = 0; i < params.size(); i++) {
			tempParams.put(params.get(i).m_name, Encode2(params.get(i).m_value));
		}

		ArrayList<NetCore2.FormData> pics = null;

		if (picPathList != null && new File(picPathList).exists()) {
			pics = new ArrayList<>();

			// Multipart part named "data"; the file path is handed to NetCore2 as the part's data.
			NetCore2.FormData tempData = new NetCore2.FormData();
			tempData.m_name = "data";
			tempData.m_filename = NetCore2.GetSubFileName(picPathList);
			tempData.m_data = picPathList;
			pics.add(tempData);
		}

		NetCore2.NetMsg netMsg = m_net.HttpPost(url, tempParams, pics);

		String responses = Tools.networkResponseToString(netMsg);
		if (responses != null && !responses.equals("")) {
			try {
				Object obj = new JSONTokener(responses).nextValue();
				if (obj instanceof JSONObject) {
					JSONObject jsonObj = (JSONObject) obj;

					// Success is status 201, and the raw JSON reply is returned; any other status
					// returns null and sets LAST_ERROR.
					if (getStatus(jsonObj) != 201) {
						LAST_ERROR = getStatus(jsonObj);
						responses = null;
					}
					return responses;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	//获取关注列表
	@Override
	public IdolInfos GetIdolList(int startIndex, int count) {
		InitAccessTokenAndAccessSecret();
		String url = "https://api.tumblr.com/v2/user/following";

		ArrayList<BlogNameValuePair> extraParams = new ArrayList<>();
		// count and startIndex become the limit and offset query values; they are signed along
		// with the OAuth parameters.
		extraParams.add(new BlogNameValuePair("limit", String.valueOf(count)));
		extraParams.add(new BlogNameValuePair("offset", String.valueOf(startIndex)));

		OAuthToken access_token = new OAuthToken(m_accessToken, m_accessTokenSecret);
		ArrayList<BlogNameValuePair> params = GetOauthParams("GET", url, CONSUMER_KEY, CONSUMER_SECRET, access_token, extraParams);

		String getUrl = url;
		getUrl += "?";
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				getUrl += "&";
			}
			getUrl += params.get(i).getName() + "=" + Encode2(params.get(i).getValue());
		}

		NetCore2.NetMsg netMsg = m_net.HttpGet(getUrl);

		String responses = Tools.networkResponseToString(netMsg);


		if (responses != null && !responses.equals("")) {
			try {
				Object obj = new JSONTokener(responses).nextValue();
				if (obj instanceof JSONObject) {
					JSONObject jsonObj = (JSONObject) obj;

					if (getStatus(jsonObj) == 200) {
						IdolInfos infos = new IdolInfos();
						// m_total is the requested count, not a total reported by the server.
						infos.m_total = count;
						infos.m_currentIndex = startIndex;
						infos.m_infos = new ArrayList<>();

						JSONObject resultObj = jsonObj.getJSONObject("response");


						JSONArray arrResult = resultObj.getJSONArray("blogs");


						for (int j = 0; j < arrResult.length(); j++) {
							JSONObject obj2 = arrResult.getJSONObject(j);

							UserInfo info = new UserInfo();

							info.m_nickname = arrResult.getJSONObject(j).getString("name");
							info.m_blogType = m_blogType;
							// Each followed blog costs one extra avatar request, so a page of n
							// blogs makes n+1 requests.
							info.m_headUrl = getAvatar(arrResult.getJSONObject(j).getString("name") + ".tumblr.com");

							infos.m_infos.add(info);
						}

						return infos;
					} else {
						LAST_ERROR = getStatus(jsonObj);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Reads meta.status; returns 0 when meta or status is missing or not an int.
	 */
	public int getStatus(JSONObject jsonObj) {
		JSONObject resultObj = null;
		int codeStatus = 0;

		try {
			resultObj = jsonObj.getJSONObject("meta");
			codeStatus = resultObj.getInt("status");
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return codeStatus;
	}

	//将返回码转换为博客状态
	public int GetBlogState(int code) {
		int state;

		switch (code) {
			case 200:
			case 201:
			case 301:
				state = 12289;
				break;
			case 400:
			case 401:
				state = 20488;
				break;
			case 429:
				state = 20487;
				break;
			default:
				state = 16386;
				break;
		}

		return state;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, int WEBVIEW_REQUEST_CODE) {
		// Acts only on the web-view request code, result 12289 and _BLOG_TYPE_ 128; any other
		// result is ignored without notifying the callback.
		if (requestCode == WEBVIEW_REQUEST_CODE && resultCode == 12289) {
			int blogType = data.getIntExtra("_BLOG_TYPE_", 0);
			if (blogType == 128) {
				boolean success = SetCallbackParams(data.getExtras());

				if (success) {
					// Any dialog still showing is dismissed before a new one replaces it.
					if (m_progressDialog != null && m_progressDialog.isShowing()) {
						m_progressDialog.dismiss();
						m_progressDialog = null;
					}

					m_progressDialog = new ProgressDialog(m_context);
					m_progressDialog.setCancelable(false);
					m_progressDialog.setMessage("绑定中...");
					m_progressDialog.show();

					// Created on the calling thread, so the posted Runnable dismisses the dialog
					// and fires the callback on that thread.
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							UserInfo userInfo;
							// Also runs the access-token exchange and sets m_base_hostname.
							userInfo = GetUserInfo();


							if (userInfo != null) {
								m_userName = userInfo.m_nickname;
							}

							handler.post(new Runnable() {
								@Override
								public void run() {
									if (m_progressDialog != null && m_progressDialog.isShowing()) {
										m_progressDialog.dismiss();
										m_progressDialog = null;
									}

									// Success needs all four values and a registered callback; if
									// any value is missing, LAST_ERROR is 16386 and fail is called
									// when a callback exists.
									if (m_accessToken != null && m_accessToken.length() > 0
											&& m_accessTokenSecret != null && m_accessTokenSecret.length() > 0
											&& m_base_hostname != null && m_base_hostname.length() > 0
											&& m_userName != null && m_userName.length() > 0
											&& m_callback != null) {
										m_callback.success(m_accessToken, m_accessTokenSecret, m_base_hostname, m_userName);
									} else {
										LAST_ERROR = 16386;
										if (m_callback != null) {
											m_callback.fail();
										}
									}
								}
							});
						}
					}).start();
				} else {
					LAST_ERROR = 16386;
					if (m_callback != null) {
						m_callback.fail();
					}
				}
			}
		}
	}

	/**
	 * Dismisses the dialog and drops the callback, so a bind still running afterwards reports to
	 * no one.
	 */
	public void clear() {
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}

		m_callback = null;

		System.gc();
	}

	/**
	 * Receives the bind result from onActivityResult: success gets the token pair, host name and
	 * user name.
	 */
	public interface BindTumblrCallback {
		void success(String token, String tokenSecret, String baseHostname, String userName);
		void fail();
	}
}
