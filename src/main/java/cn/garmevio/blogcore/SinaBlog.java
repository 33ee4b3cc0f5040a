/*
 * Connects an Android app to the Weibo open platform. It binds an account either through the Weibo
 * client (SSO or mobile verification-code login) or through a web authorization redirect. It calls
 * the Weibo REST API for user info, the follow list, following and posting, and it hands shares to
 * the Weibo client through the share SDK. onActivityResult routes returning results to the
 * web-redirect handling, the share listener or the SsoHandler. Binding runs its network calls on a
 * background thread and posts the outcome back through a Handler to BindSinaCallback, using the
 * shared fields m_accessToken, m_expiresIn, m_uid, m_userName and m_nickName.
 */
package cn.garmevio.blogcore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.garmevio.tianutils.NetCore2;
import cn.garmevio.tianutils.NetState;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Relies on m_context, m_net, m_accessToken, LAST_ERROR and Encode, which come from BaseBlog. Most
 * failures are reported by setting LAST_ERROR alongside a null or false return.
 */
public class SinaBlog extends BaseBlog
{
	/**
	 * Read from BlogConfig. CONSUMER_KEY must be non-empty for the login flows to start.
	 * CALLBACK_URL is both the redirect target in the authorize URLs and the prefix DecodeUrl
	 * requires.
	 */
	protected static final String CONSUMER_KEY = BlogConfig.SINA_CONSUMER_KEY;// 用于保存创建的微博开放平台上的应用程序所对应的 ID
	protected static final String CONSUMER_SECRET = BlogConfig.SINA_CONSUMER_SECRET;// 用于保存创建的微博开发平台上的应用程序所对应的 KEY
	protected static final String CALLBACK_URL = BlogConfig.SINA_CALLBACK_URL;

	/**
	 * onActivityResult checks this request code to hand a share result to SendSinaResponse instead
	 * of the SsoHandler.
	 */
	public static final int SINA_REQUEST_CODE = 2016;
	/**
	 * Reported to SendSinaResponse when the result Intent carries no "response" extra.
	 */
	public static final int NO_RESPONSE = -10086;

	// 新浪新增用户 没有授权信息时UID为空，靠code去服务器获取uid等信息
	protected String m_uid;
	protected String m_code;

	/**
	 * Token lifetime string as returned by the server; the success checks require it to be
	 * non-empty.
	 */
	protected String m_expiresIn;
	/**
	 * Server "error" text from the last failed SendMsg, read back through getSendErrorMessage().
	 */
	private String m_SendErrorInfo;

	/**
	 * Read when an authorization finishes, not when it starts, so whichever listener is stored at
	 * that moment receives success or fail.
	 */
	private BindSinaCallback m_callback;
	/**
	 * Kept so onActivityResult can forward the client's reply to authorizeCallBack; each login
	 * attempt replaces it.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Filled from GetUserInfo after a token is obtained; this and m_nickName must both be
	 * non-empty for a bind to count as success.
	 */
	protected String m_userName;
	protected String m_nickName;

	/**
	 * One dialog shared by all binding paths; any dialog already showing is dismissed before a new
	 * one is created.
	 */
	private ProgressDialog m_progressDialog;

	/**
	 * Created lazily by the first share call, then reused; clear() drops it.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	private SendSinaResponse m_sendResponse;
	public static final String SINA_PACKAGE_NAME = "com.sina.weibo";

	public SinaBlog(Context context)
	{
		super(context);

		// Type 1 marks Weibo. onActivityResult only handles web results whose _BLOG_TYPE_ extra is
		// 1, and GetUserInfo stamps this value on each UserInfo.
		this.m_blogType = 1;
	}

	public void SetUID(String uid)
	{
		this.m_uid = uid;
	}

	public String GetUID()
	{
		return this.m_uid;
	}

	public void SetCode(String code)
	{
		this.m_code = code;
	}

	/**
	 * Replaces any earlier listener, and a pending authorization reports to the new one when it
	 * completes.
	 */
	public void setBindSinaCallback(BindSinaCallback callback)
	{
		m_callback = null;
		m_callback = callback;
	}

	public void setSendSinaResponse(SendSinaResponse sendSinaResponse)
	{
		m_sendResponse = null;
		m_sendResponse = sendSinaResponse;
	}

	//检测是否安装SinaClient
	public boolean checkSinaClientInstall()
	{
		// Returns true only when the Weibo package is installed with versionCode 498 or higher. A
		// missing package is caught and yields false, as does a null context.
		boolean isInstall = false;
		if(m_context != null)
		{
			try
			{
				PackageInfo info = m_context.getPackageManager().getPackageInfo(SINA_PACKAGE_NAME, 0);
				if (info.versionCode >= 498)
				{
					isInstall = true;
				} 
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return isInstall;
	}
	//通过新浪客户端SSO登录和绑定
	public void	bindSinaWithSSO(final BindSinaCallback callback)
	{
		// Preconditions are a network connection, a non-empty consumer key and an installed
		// client; each failed precondition sets LAST_ERROR and calls fail() right away. m_context
		// must be an Activity because it is cast for SsoHandler and for the share requests.
		m_callback = callback;
		if(NetState.IsConnectNet(m_context) && CONSUMER_KEY != null && CONSUMER_KEY.length() > 0)
		{
			//判断是否安装新浪客户端
			if (!checkSinaClientInstall())
			{
				LAST_ERROR = 20496;
				if (this.m_callback != null)
				{
					this.m_callback.fail();
				}
				return ;
			}
			
			AuthInfo mWeibo = new AuthInfo(m_context, CONSUMER_KEY, CALLBACK_URL, null);
			// Stored in the field because the client's reply arrives in onActivityResult, which
			// forwards it to this handler.
			mSsoHandler = new SsoHandler((Activity)m_context, mWeibo);
			mSsoHandler.authorizeClientSso(new WeiboAuthListener()
			{
				@Override
				public void onWeiboException(WeiboException e)
				{
					LAST_ERROR = 16386;
					if(m_callback != null)
					{
						m_callback.fail();
					}
				}
				
				@Override
				public void onComplete(Bundle values)
				{
					// A null bundle, or no listener, ends the flow without any callback.
					if(values != null)
					{
						if(m_callback != null)
						{
							if(showDialog)
							{
								// 过渡动画
								if(m_progressDialog != null && m_progressDialog.isShowing())
								{
									m_progressDialog.dismiss();
									m_progressDialog = null;
								}
								// Non-cancelable so it stays up while the worker runs; the posted
								// result runnable dismisses it.
								m_progressDialog = new ProgressDialog(m_context);
								m_progressDialog.setCancelable(false);
								m_progressDialog.setMessage("绑定中...");
								m_progressDialog.show();
							}
							
							// Stored before the worker starts so the thread and the posted success
							// check see the same values.
							m_accessToken = values.getString("access_token");
							m_expiresIn = values.getString("expires_in");
							
							// Created on the calling thread so the result runnable runs there,
							// while the blocking network calls run on the new Thread.
							final Handler handler = new Handler();
							new Thread()
							{
								@Override public void run()
								{
									// Fills m_uid, m_userName and m_nickName as a side effect and
									// returns nothing, so success is judged from those fields
									// afterwards.
									bindSinaBySSO(m_accessToken, m_expiresIn);
									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											if(showDialog && m_progressDialog != null && m_progressDialog.isShowing())
											{
												m_progressDialog.dismiss();
												m_progressDialog = null;
											}
											// All five values must be non-empty. For example, on a
											// fresh instance a valid token whose users/show call
											// fails leaves the names null and ends in fail().
											if(m_accessToken != null && m_accessToken.length() > 0 && m_expiresIn != null && m_expiresIn.length() > 0
											   && m_uid != null && m_uid.length() > 0 && m_userName != null && m_userName.length() > 0
											   && m_nickName != null && m_nickName.length() > 0 && m_callback != null)
											{
												m_callback.success(m_accessToken, m_expiresIn, m_uid, m_userName, m_nickName);
											}
											else
											{
												LAST_ERROR = 16386;
												if(m_callback != null)
												{
													m_callback.fail();
												}
											}
										}
									});
								}
							}.start();
						}
					}
				}
				
				@Override
				public void onCancel()
				{
					// Cancel records LAST_ERROR here and invokes no callback.
					LAST_ERROR = 20497;
				}
			});
		}
		else
		{
			LAST_ERROR = 16386;
			if(m_callback != null)
			{
				m_callback.fail();
			}
		}
	}

	public void bindSinaBySSO(String accessToken, String expiresIn)
	{
		// Both values must be non-null. A JSON failure is printed and swallowed, so callers
		// inspect the fields rather than catch an exception.
		if(accessToken != null && expiresIn != null)
		{
			try
			{
				getSinaAuthorizeCode(accessToken, expiresIn);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void getSinaAuthorizeCode(String access_token, String expires_in) throws JSONException
	{
		// Asks get_uid.json which account owns the token. If the reply is empty, unparsable or
		// lacks "uid", m_uid keeps its previous value.
		String resInfo = getSinaUid(access_token);
		if (resInfo != null && !TextUtils.isEmpty(resInfo))
		{
			JSONObject mJson;
			try
			{
				mJson = new JSONObject(resInfo);
				if (!mJson.isNull("uid"))
				{
					m_uid = mJson.getString("uid");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// users/show can only be queried with a uid, because GetUserInfo puts m_uid into its URL.
		if (m_uid != null && m_uid.trim().length() > 0)
		{
			UserInfo userInfo = GetUserInfo();
			if (userInfo != null)
			{
				// m_userName takes the service's "name" field (held in m_nickname), and m_nickName
				// takes "screen_name" (held in m_name).
				m_userName = userInfo.m_nickname;
				m_nickName = userInfo.m_name;
			}
		}
	}

	public String getSinaUid(String accessToken)
	{
		String apiUrl = "https://api.weibo.com/2/account/get_uid.json?";
		// The token is passed through Encode and appended as the only query parameter.
		apiUrl += "access_token=" + Encode(accessToken);

		NetCore2.NetMsg msg = m_net.HttpGet(apiUrl);
		// Callers test the returned string for null and empty before parsing.
		return Tools.networkResponseToString(msg);
	}

	public String flowerCameraSinaWeibo(String uid, String accessToken)
	{
		// Follows the given uid with a POST to friendships/create.json and returns the raw reply,
		// or null when uid or token is null or empty. Unlike AddIdol, it neither parses the reply
		// nor sets LAST_ERROR.
		String flowerCameraInfo = null;
		if(uid != null && uid.length() > 0 && accessToken != null && accessToken.length() > 0)
		{
			String apiUrl = "https://api.weibo.com/2/friendships/create.json";

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("access_token", Encode(accessToken));
			params.put("uid", uid);

			NetCore2.NetMsg msg = m_net.HttpPost(apiUrl, params, null);
			flowerCameraInfo = Tools.networkResponseToString(msg);
		}
		return flowerCameraInfo;
	}

	@Override
	public String GetAuthorizeUrl()
	{
		// response_type=token makes the redirect carry the token itself, which DecodeUrl and
		// SetCallbackParams then read. forcelogin=true requests a fresh login. CALLBACK_URL is
		// appended without Encode.
		return "https://api.weibo.com/oauth2/authorize?client_id=" + Encode(CONSUMER_KEY) + "&redirect_uri=" + CALLBACK_URL + "&response_type=token&display=mobile&forcelogin=true";
	}

	public String GetAuthorizeUrl2()
	{
		// Same URL with response_type=code, so the redirect carries a code that
		// getSinaAccessByCode exchanges for a token.
		return "https://api.weibo.com/oauth2/authorize?client_id=" + Encode(CONSUMER_KEY) + "&redirect_uri=" + CALLBACK_URL + "&response_type=code&display=mobile&forcelogin=true";

	}

	@Override
	public boolean SetCallbackParams(Bundle bundle)
	{
		// Returns true when the bundle holds a non-empty code or a non-empty access_token. The
		// code is checked first: when present, any token fields are ignored and the exchange
		// happens later in onActivityResult's worker.
		if(bundle != null)
		{
			// 用code换取token
			SetCode(bundle.getString("code"));// 开发获取授权的code
			if(m_code != null && m_code.length() > 0)
			{
				return true;
			}

			// [兼容每个开发者暂时的网页授权重定向充新浪服务器拿到Access_Token]
			SetAccessToken(bundle.getString("access_token"));
			SetExpiresIn(bundle.getString("expires_in"));
			SetUID(bundle.getString("uid"));

			// An empty token is set to null so later checks only need to test for null or length.
			if((m_accessToken == null) || (m_accessToken.equals("")))
			{
				m_accessToken = null;
				return false;
			}
			m_expiresIn = bundle.getString("expires_in");
		}
		else
		{
			return false;
		}

		return true;
	}

	public static Bundle DecodeUrl(String url)
	{
		// Only URLs starting with CALLBACK_URL are parsed. The part after '#' is preferred, since
		// the token flow puts its values there; otherwise the part after '?' is used. For example,
		// CALLBACK_URL + "?code=abc" yields one '#' piece, then two '?' pieces, and "code=abc"
		// goes to DecodeParams. Any other URL returns null.
		if((url != null) && (url.startsWith(CALLBACK_URL)))
		{
			String[] url1 = url.split("#");
			if(url1.length >= 2)
			{
				return BaseBlog.DecodeParams(url1[1]);
			}

			url1 = url.split("\\?");

			if(url1.length >= 2)
			{
				return BaseBlog.DecodeParams(url1[1]);
			}
		}

		return null;
	}

	@Override
	public UserInfo GetUserInfo()
	{
		// Queries users/show.json with the stored token and uid. An error_code reply is mapped
		// through GetBlogState and returns null. An empty reply, or a parse failure such as a
		// missing field, sets LAST_ERROR to 16386 and returns null.
		String apiUrl = "https://api.weibo.com/2/users/show.json?source=" + Encode(CONSUMER_KEY);
		apiUrl += "&access_token=" + Encode(GetAccessToken());
		apiUrl += "&uid=" + Encode(GetUID());

		NetCore2.NetMsg msg = m_net.HttpGet(apiUrl);
		String upres = Tools.networkResponseToString(msg);

		try
		{
			if(upres != null && !upres.equals(""))
			{
				JSONTokener jsonParser = new JSONTokener(upres);
				// The cast expects a JSON object at the top level; anything else throws, and the
				// Throwable catch turns that into the null path.
				JSONObject json = (JSONObject)jsonParser.nextValue();

				if(json.has("error_code"))
				{
					LAST_ERROR = GetBlogState(json.getInt("error_code"));
					return null;
				}

				UserInfo entry = new UserInfo();
				entry.m_id = json.getString("id");
				entry.m_name = json.getString("screen_name");
				entry.m_nickname = json.getString("name");
				entry.m_headUrl = json.getString("profile_image_url");
				entry.m_blogType = this.m_blogType;

				return entry;
			}
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}

		LAST_ERROR = 16386;
		return null;
	}

	@Override
	public String SendMsg(String text, String imgUrl, Float longitude, Float latitude)
	{
		// Null text becomes "test", so the status parameter is always sent.
		if(text == null)
		{
			text = "test";
		}

		String apiUrl = null;
		// The multipart upload endpoint is used only when imgUrl names an existing file. Otherwise
		// the update endpoint is used and imgUrl is cleared, so no form part is attached.
		if(imgUrl != null && new File(imgUrl).exists())
		{
			apiUrl = "https://upload.api.weibo.com/2/statuses/upload.json";
		}
		else
		{
			apiUrl = "https://api.weibo.com/2/statuses/update.json";
			imgUrl = null;

		}

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("source", Encode(CONSUMER_KEY));
		params.put("access_token", Encode(GetAccessToken()));
		params.put("status", Encode(text));

		// Location is sent only when both coordinates are given; a single coordinate is dropped.
		if(longitude != null && latitude != null)
		{
			params.put("long", longitude.toString());
			params.put("lat", latitude.toString());
		}

		ArrayList<NetCore2.FormData> datas = null;
		if(imgUrl != null)
		{
			datas = new ArrayList<NetCore2.FormData>();
			// The part is named "pic". m_data holds the file path rather than its contents, and
			// the file name comes from GetSubFileName.
			NetCore2.FormData tempData = new NetCore2.FormData();
			tempData.m_name = "pic";
			tempData.m_filename = NetCore2.GetSubFileName(imgUrl);
			tempData.m_data = imgUrl;
			datas.add(tempData);
		}

		NetCore2.NetMsg msg = m_net.HttpPost(apiUrl, params, datas);
		String upres = Tools.networkResponseToString(msg);

		if(upres != null && !upres.equals(""))
		{
			try
			{
				JSONTokener jsonParser = new JSONTokener(upres);
				JSONObject json = (JSONObject)jsonParser.nextValue();

				if(json.has("error_code"))
				{
					int error = GetBlogState(json.getInt("error_code"));

					LAST_ERROR = error;

					// GetBlogState maps service code 20032 to 12289, the same value set on plain
					// success, so that reply is still returned. Other errors store the server's
					// error text for getSendErrorMessage() and return null.
					if(error == 12289)
					{
						return upres;
					}
					else
					{
						m_SendErrorInfo = getSendErrorMessage(upres);
						return null;
					}
				}
				else
				{
					LAST_ERROR = 12289;
					return upres;
				}
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}

		// Reached on an empty reply or a parse failure.
		LAST_ERROR = 16386;
		return null;
	}

	public String getSendErrorMessage(String upres)
	{
		// Returns the "error" string of an error reply, or null when the text is not a JSON object
		// or has no "error" key.
		String errorMessage = null;
		try
		{
			JSONObject json = new JSONObject(upres);
			errorMessage = json.getString("error");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return errorMessage;
	}

	public String getSendErrorMessage()
	{
		return m_SendErrorInfo;
	}

	protected int GetBlogState(int err)
	{
		// Translates Weibo API error codes into LAST_ERROR values. Several service codes share one
		// result; for example, 20012 and 20013 both become 20484. Any unlisted code falls to
		// 16386.
		switch(err)
		{
		case 20005:
			return 20481;
		case 20006:
			return 20482;
		case 20008:
			return 20483;
		case 20012:
		case 20013:
			return 20484;
		case 20015:
		case 20021:
			return 20485;
		case 20016:
			return 20487;
		case 20019:
			return 20489;
		case 21314:
		case 21315:
		case 21316:
		case 21317:
		case 21332:
			return 20488;
		case 20020:
			return 20486;
		case 20032:
			return 12289;
		default:
			return 16386;
		}
	}

	@Override
	public IdolInfos GetIdolList(int startIndex, int count)
	{
		// Lists the accounts the stored uid follows: count entries starting at cursor startIndex.
		// The result records startIndex as its current index and the server's total_number as the
		// total.
		String apiUrl = "https://api.weibo.com/2/friendships/friends.json?source=" + Encode(CONSUMER_KEY);
		apiUrl += "&access_token=" + Encode(GetAccessToken());
		apiUrl += "&uid=" + Encode(GetUID());
		apiUrl += "&count=" + count;
		apiUrl += "&cursor=" + startIndex;

		NetCore2.NetMsg msg = m_net.HttpGet(apiUrl);
		String upres = Tools.networkResponseToString(msg);

		try
		{
			if(upres != null && !upres.equals(""))
			{
				JSONTokener jsonParser = new JSONTokener(upres);
				JSONObject json = (JSONObject)jsonParser.nextValue();

				if(json.has("error_code"))
				{
					LAST_ERROR = GetBlogState(json.getInt("error_code"));
					return null;
				}

				IdolInfos infos = new IdolInfos();

				infos.m_currentIndex = startIndex;
				infos.m_total = json.getInt("total_number");
				infos.m_infos = new ArrayList<UserInfo>();

				JSONArray array = json.getJSONArray("users");

				// Each entry uses the same field mapping as GetUserInfo. A missing field in any
				// entry sends the whole page down the null path.
				for(int i = 0, length = array.length(); i < length; i++)
				{
					json = array.getJSONObject(i);

					UserInfo info = new UserInfo();

					info.m_blogType = this.m_blogType;
					info.m_headUrl = json.getString("profile_image_url");
					info.m_id = json.getString("id");
					info.m_name = json.getString("screen_name");
					info.m_nickname = json.getString("name");

					infos.m_infos.add(info);
				}

				return infos;
			}
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}

		LAST_ERROR = 16386;
		return null;
	}

	public String AddIdol(String uid, String screeName)
	{
		// At least one of uid or screen name is needed, and both are sent when both are given.
		// Returns the raw reply on success; returns null on an error_code reply, an empty reply or
		// a parse failure.
		if(uid != null || screeName != null)
		{
			String apiUrl = "https://api.weibo.com/2/friendships/create.json";

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("source", Encode(CONSUMER_KEY));
			params.put("access_token", Encode(GetAccessToken()));
			if(uid != null)
			{
				params.put("uid", Encode(uid));
			}
			if(screeName != null)
			{
				params.put("screen_name", Encode(screeName));
			}

			NetCore2.NetMsg msg = m_net.HttpPost(apiUrl, params, null);
			String upres = Tools.networkResponseToString(msg);

			try
			{
				if(upres != null && !upres.equals(""))
				{
					JSONTokener jsonParser = new JSONTokener(upres);
					JSONObject json = (JSONObject)jsonParser.nextValue();

					if(json.has("error_code"))
					{
						LAST_ERROR = GetBlogState(json.getInt("error_code"));
						// Setting upres to null lets the single return serve both outcomes;
						// LAST_ERROR has already been set from the reply.
						upres = null;
					}

					return upres;
				}
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}

		LAST_ERROR = 16386;
		return null;
	}

	public boolean getSinaAccessByCode(String code)
	{
		// Exchanges an authorization code for a token with the authorization_code grant. This
		// sends the client secret and the same redirect URI the authorize URL used.
		if(code != null && code.length() > 0)
		{
			String apiUrl = "https://api.weibo.com/oauth2/access_token";

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("client_id", Encode(CONSUMER_KEY));
			params.put("client_secret", Encode(CONSUMER_SECRET));
			params.put("grant_type", Encode("authorization_code"));
			params.put("code", Encode(code));
			params.put("redirect_uri", Encode(CALLBACK_URL));

			NetCore2.NetMsg msg = m_net.HttpPost(apiUrl, params, null);
			String upres = Tools.networkResponseToString(msg);

			if(upres != null && upres.length() > 0)
			{
				try
				{
					JSONTokener jsonParser = new JSONTokener(upres);
					JSONObject json = (JSONObject)jsonParser.nextValue();

					if(json.has("error_code"))
					{
						LAST_ERROR = GetBlogState(json.getInt("error_code"));
						return false;
					}
					// Set before the fields are read. If a field is missing, getString throws, the
					// catch runs, and LAST_ERROR is overwritten with 16386 before false is
					// returned.
					LAST_ERROR = 12289;

					// The token, expiry and uid replace the stored ones, and GetUserInfo then
					// reads them.
					SetAccessToken(json.getString("access_token"));
					SetExpiresIn(json.getString("expires_in"));
					SetUID(json.getString("uid"));

					if(m_accessToken != null && !m_accessToken.equals(""))
					{
						m_expiresIn = json.getString("expires_in");
					}

					return true;
				}
				catch(Throwable ex)
				{
					ex.printStackTrace();
				}
			}

			LAST_ERROR = 16386;
		}

		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, int webRequestCode)
	{
		// The first branch takes a web authorization result: request code equal to webRequestCode,
		// result code 12289 and blog type 1 in the extras. The share branch takes
		// SINA_REQUEST_CODE, and any other request goes to the SsoHandler when one exists. If
		// webRequestCode were also 2016, a result failing the first test would fall to the share
		// branch.
		if(requestCode == webRequestCode && resultCode == 12289 && data.getIntExtra("_BLOG_TYPE_", 0) == 1)
		{
			if(SetCallbackParams(data.getExtras()))
			{
				if(showDialog)
				{
					if(m_progressDialog != null && m_progressDialog.isShowing())
					{
						m_progressDialog.dismiss();
						m_progressDialog = null;
					}
					m_progressDialog = new ProgressDialog(m_context);
					m_progressDialog.setCancelable(false);
					m_progressDialog.setMessage("绑定中...");
					m_progressDialog.show();
				}

				final Handler handler = new Handler();
				// Runs the optional code exchange and the users/show call off the calling thread.
				// With no code, the token stored by SetCallbackParams is used directly.
				new Thread(new Runnable()
				{
					@Override public void run()
					{
						// 用code换取token
						if(m_code != null && m_code.length() > 0)
						{
							getSinaAccessByCode(m_code);
						}

						UserInfo userInfo = GetUserInfo();
						if(userInfo != null)
						{
							m_userName = userInfo.m_nickname;
							m_nickName = userInfo.m_name;
						}

						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(showDialog && m_progressDialog != null && m_progressDialog.isShowing())
								{
									m_progressDialog.dismiss();
									m_progressDialog = null;
								}
								// Same five-value success rule as the SSO paths.
								if(m_accessToken != null && m_accessToken.length() > 0 && m_expiresIn != null && m_expiresIn.length() > 0 && m_uid != null && m_uid.length() > 0 && m_userName != null && m_userName.length() > 0 && m_nickName != null && m_nickName.length() > 0 && m_callback != null)
								{
									m_callback.success(m_accessToken, m_expiresIn, m_uid, m_userName, m_nickName);
								}
								else
								{
									LAST_ERROR = 16386;
									if(m_callback != null)
									{
										m_callback.fail();
									}
								}
							}
						});
					}
				}).start();
			}
			else
			{
				LAST_ERROR = 16386;
				if(m_callback != null)
				{
					m_callback.fail();
				}
			}
		}
		else if(requestCode == SINA_REQUEST_CODE)
		{
			if (m_sendResponse != null && data != null)
			{
				// Missing extras default to send_success true and NO_RESPONSE.
				boolean send_success = data.getBooleanExtra("send_success", true);
				int response_code = data.getIntExtra("response", NO_RESPONSE);
				m_sendResponse.response(send_success, response_code);
			}
			
		}
		else if(mSsoHandler != null)
		{
			// The SSO reply reaches the WeiboAuthListener through this call.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 通过新浪客户端分享本地图片
	public boolean sendBitmapToWeibo(String picPath)
	{
		// Decodes the file and sends it as a single-image message. A true result means the request
		// was handed to the SDK, not that the share completed. A missing client sets 20496 and a
		// missing file sets 20483.
		boolean result = false;
		if(this.checkSinaClientInstall())
		{
			if(picPath != null && picPath.length() > 0 && new File(picPath).exists())
			{
				WeiboMessage weiboMessage = new WeiboMessage();
				ImageObject imageObject = new ImageObject();
				Bitmap bmp = BitmapFactory.decodeFile(picPath);

				imageObject.setImageObject(bmp);
				weiboMessage.mediaObject = imageObject;
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;

				if(mWeiboShareAPI == null)
				{
					mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(m_context, CONSUMER_KEY);
				}
				// registerApp runs before every send, even when the API object is reused.
				mWeiboShareAPI.registerApp();
				mWeiboShareAPI.sendRequest((Activity)m_context, request);

				result = true;
			}
			else
			{
				LAST_ERROR = 20483;
			}
		}
		else
		{
			LAST_ERROR = 20496;
		}
		return result;
	}

	// 通过新浪客户端分享网页，缩略图不超过32KB
	public boolean sendUrlToWeibo(String title, String content, Bitmap bmp, String siteUrl)
	{
		// Requires the client, a non-empty URL and a live thumbnail within 32 KB. A null or
		// recycled thumbnail sets 20500.
		boolean result = false;
		if(this.checkSinaClientInstall())
		{
			if(siteUrl != null && siteUrl.length() > 0)
			{
				if(bmp != null && !bmp.isRecycled())
				{
					// Size is estimated as width * height * bytes per pixel / 1024 with integer
					// division. A 100x100 ARGB_8888 image gives 40000/1024 = 39 and is rejected
					// with 20499. A 128x128 RGB_565 image gives 32768/1024 = 32 and passes,
					// because the test is strictly greater than 32. Other configs, or a null
					// config, skip the check.
					if(bmp.getConfig() == Bitmap.Config.ARGB_8888 && bmp.getWidth() * bmp.getHeight() * 4 / 1024 > (32))
					{
						LAST_ERROR = 20499;
						return false;
					}
					else if((bmp.getConfig() == Bitmap.Config.RGB_565 || bmp.getConfig() == Bitmap.Config.ARGB_4444) && bmp.getWidth() * bmp.getHeight() * 2 / 1024 > (32))
					{
						LAST_ERROR = 20499;
						return false;
					}
				}
				else
				{
					LAST_ERROR = 20500;
					return false;
				}

				WeiboMessage weiboMessage = new WeiboMessage();
				WebpageObject mediaObject = new WebpageObject();
				mediaObject.identify = Utility.generateGUID();
				// An empty title or description falls back to fixed text, so the web card always
				// has both.
				if(title != null && title.length() > 0)
				{
					mediaObject.title = title;
				}
				else
				{
					mediaObject.title = "网页分享";
				}

				if(content != null && content.length() > 0)
				{
					mediaObject.description = content;
				}
				else
				{
					mediaObject.description = "网页内容";
				}

				mediaObject.setThumbImage(bmp);

				mediaObject.actionUrl = siteUrl;
				weiboMessage.mediaObject = mediaObject;
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;

				if(mWeiboShareAPI == null)
				{
					mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(m_context, CONSUMER_KEY);
				}
				mWeiboShareAPI.registerApp();
				mWeiboShareAPI.sendRequest((Activity)m_context, request);
				result = true;
			}
			else
			{
				LAST_ERROR = 20483;
			}
		}
		else
		{
			LAST_ERROR = 20496;
		}
		return result;
	}

	public boolean sendMultiMessage(String content, Bitmap pic, String title, String description, Bitmap thumb, String siteUrl)
	{
		// Builds one message with text, an optional image and an optional web card. A missing or
		// recycled pic is simply left out, but a site URL requires a valid thumb (20500 if absent,
		// 20499 if over 32 KB). Returns true once the request is sent.
		if(this.checkSinaClientInstall())
		{
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

			TextObject textObject = new TextObject();
			if(content != null && content.length() > 0)
			{
				textObject.text = content;
			}
			else
			{
				textObject.text = "文字内容";
			}
			weiboMessage.textObject = textObject;

			if(pic != null && !pic.isRecycled())
			{

				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(pic);
				weiboMessage.imageObject = imageObject;
			}

			if(siteUrl != null && siteUrl.length() > 0)
			{
				if(thumb == null || thumb.isRecycled())
				{
					LAST_ERROR = 20500;
					return false;
				}
				else
				{
					if(thumb.getConfig() == Bitmap.Config.ARGB_8888 && thumb.getWidth() * thumb.getHeight() * 4 / 1024 > (32))
					{
						LAST_ERROR = 20499;
						return false;
					}
					else if((thumb.getConfig() == Bitmap.Config.RGB_565 || thumb.getConfig() == Bitmap.Config.ARGB_4444) && thumb.getWidth() * thumb.getHeight() * 2 / 1024 > (32))
					{
						LAST_ERROR = 20499;
						return false;
					}
				}

				WebpageObject mediaObject = new WebpageObject();

				mediaObject.identify = Utility.generateGUID();
				if(title != null && title.length() > 0)
				{
					mediaObject.title = title;
				}
				else
				{
					mediaObject.title = "网页分享";
				}

				if(description != null && description.length() > 0)
				{
					mediaObject.description = description;
				}
				else
				{
					mediaObject.description = "网页内容";
				}

				mediaObject.setThumbImage(thumb);

				mediaObject.actionUrl = siteUrl;
				weiboMessage.mediaObject = mediaObject;
			}

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			if(mWeiboShareAPI == null)
			{
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(m_context, CONSUMER_KEY);
			}
			mWeiboShareAPI.registerApp();
			mWeiboShareAPI.sendRequest((Activity)m_context, request);
			return true;
		}
		else
		{
			LAST_ERROR = 20496;
			return false;
		}
	}

	public boolean sendSinglePicMessage(String subject, String categoryName, Bitmap ARGB_bmp)
	{
		// Sends text plus one image, up to 10 MB, as a multi-message.
		boolean result = false;
		
		// 增加文本编辑信息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// Subject and category are joined with no separator; if both are empty, the text is empty.
		String subjectName = "";
		if(subject != null && subject.length() > 0)
		{
			subjectName += subject;
		}
		if(categoryName != null && categoryName.length() > 0)
		{
			subjectName += categoryName;
		}

		TextObject textObject = new TextObject();
		textObject.text = subjectName;
		weiboMessage.textObject = textObject;

		// 增加图片，大小不超过10MB
		if(ARGB_bmp != null && !ARGB_bmp.isRecycled())
		{
			Bitmap ARGB8888_bmp = null;
			
			// The limit is 10240 KB. A 2000x1500 ARGB_8888 image gives 12000000/1024 = 11718 and
			// is rejected; the same image as RGB_565 gives 5859 and passes.
			if(ARGB_bmp.getConfig() == Bitmap.Config.ARGB_8888 && ARGB_bmp.getWidth() * ARGB_bmp.getHeight() * 4 / 1024 > 10240)
			{
				LAST_ERROR = 20499;
				return result;
			}
			else if((ARGB_bmp.getConfig() == Bitmap.Config.RGB_565 || ARGB_bmp.getConfig() == Bitmap.Config.ARGB_4444) && ARGB_bmp.getWidth() * ARGB_bmp.getHeight() * 2 / 1024 > 10240)
			{
				LAST_ERROR = 20499;
				return result;
			}

			ARGB8888_bmp = ARGB_bmp;
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(ARGB8888_bmp);
			weiboMessage.mediaObject = imageObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			if(mWeiboShareAPI == null)
			{
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(m_context, CONSUMER_KEY);
			}
			mWeiboShareAPI.registerApp();
			mWeiboShareAPI.sendRequest((Activity)m_context, request);
			
			result = true;
		}
		else
		{
			// A null or recycled bitmap sets 20500, and nothing is sent.
			LAST_ERROR = 20500;
		}
		return result;
	}

	// 通过新浪客户端分享视频链接，缩略图不超过32KB
	public boolean sendVideoUrl(String title, String description, Bitmap bmp, String videoUrl)
	{
		// Applies the same thumbnail rules as sendUrlToWeibo, but title and description are passed
		// through unchanged, including null.
		boolean result = false;
		if(this.checkSinaClientInstall())
		{
			if(videoUrl != null && videoUrl.length() > 0)
			{
				if(bmp != null && !bmp.isRecycled())
				{
					if(bmp.getConfig() == Bitmap.Config.ARGB_8888 && bmp.getWidth() * bmp.getHeight() * 4 / 1024 > (32))
					{
						LAST_ERROR = 20499;
						return false;
					}
					else if((bmp.getConfig() == Bitmap.Config.RGB_565 || bmp.getConfig() == Bitmap.Config.ARGB_4444) && bmp.getWidth() * bmp.getHeight() * 2 / 1024 > (32))
					{
						LAST_ERROR = 20499;
						return false;
					}
				}
				else
				{
					LAST_ERROR = 20500;
					return false;
				}

				VideoObject videoSourceObject = new VideoObject();
				videoSourceObject.identify = Utility.generateGUID();
				videoSourceObject.title = title;
				videoSourceObject.description = description;
				videoSourceObject.setThumbImage(bmp);
				videoSourceObject.actionUrl = videoUrl;

				WeiboMessage weiboMessage = new WeiboMessage();
				weiboMessage.mediaObject = videoSourceObject;
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;

				if(mWeiboShareAPI == null)
				{
					mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(m_context, CONSUMER_KEY);
				}
				mWeiboShareAPI.registerApp();
				mWeiboShareAPI.sendRequest((Activity)m_context, request);
				result = true;
			}
			else
			{
				LAST_ERROR = 20483;
			}
		}
		else
		{
			LAST_ERROR = 20496;
		}
		return result;
	}

	public void registerOrLoginByMobile(final BindSinaCallback callback)
	{
		// Runs the SDK's phone verification-code login under the given title, then follows the
		// same background bind and success rule as bindSinaWithSSO. This path does not check that
		// the client is installed, and cancel here also calls fail().
		this.m_callback = callback;
		if(NetState.IsConnectNet(m_context) && CONSUMER_KEY != null && CONSUMER_KEY.length() > 0)
		{	
			AuthInfo mWeibo = new AuthInfo(m_context, CONSUMER_KEY, CALLBACK_URL, null);
			mSsoHandler = new SsoHandler((Activity)m_context, mWeibo);
			mSsoHandler.registerOrLoginByMobile("验证码登录", new WeiboAuthListener() {
				@Override
				public void onWeiboException(WeiboException e) {
					LAST_ERROR = 16386;
					if(m_callback != null)
					{
						m_callback.fail();
					}
				}
				@Override
				public void onComplete(Bundle values) {
					if(values != null)
					{
						if(m_callback != null)
						{
							if(showDialog)
							{
								if(m_progressDialog != null && m_progressDialog.isShowing())
								{
									m_progressDialog.dismiss();
									m_progressDialog = null;
								}
								m_progressDialog = new ProgressDialog(m_context);
								m_progressDialog.setCancelable(false);
								m_progressDialog.setMessage("绑定中...");
								m_progressDialog.show();
							}
							
							m_accessToken = values.getString("access_token");
							m_expiresIn = values.getString("expires_in");
							
							final Handler handler = new Handler();
							new Thread()
							{
								@Override public void run()
								{
									bindSinaBySSO(m_accessToken, m_expiresIn);
									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											if(showDialog && m_progressDialog != null && m_progressDialog.isShowing())
											{
												m_progressDialog.dismiss();
												m_progressDialog = null;
											}
											if(m_accessToken != null && m_accessToken.length() > 0 && m_expiresIn != null && m_expiresIn.length() > 0
											   && m_uid != null && m_uid.length() > 0 && m_userName != null && m_userName.length() > 0
											   && m_nickName != null && m_nickName.length() > 0 && m_callback != null)
											{
												m_callback.success(m_accessToken, m_expiresIn, m_uid, m_userName, m_nickName);
											}
											else
											{
												LAST_ERROR = 16386;
												if(m_callback != null)
												{
													m_callback.fail();
												}
											}
										}
									});
								}
							}.start();
						}
					}
				}
				@Override
				public void onCancel() {
					LAST_ERROR = 20497;
					if(m_callback != null)
					{
						m_callback.fail();
					}
				}
			});
		}
		else
		{
			LAST_ERROR = 16386;
			if(m_callback != null)
			{
				m_callback.fail();
			}
		}
	}
	
	// 新浪登录和绑定回调
	public interface BindSinaCallback
	{
		/**
		 * Receives the five values only when all of them are non-empty.
		 */
		public void success(String accessToken, String expiresIn, String uid, String userName, String nickName);

		/**
		 * Called after LAST_ERROR has been set on the failure paths.
		 */
		public void fail();
	}

	// 分享结果返回
	
	public interface SendSinaResponse
	{
		/**
		 * Both values come from the result Intent extras, defaulting to true and NO_RESPONSE.
		 */
		public void response(boolean send_success, int response_code);
	}
		
	public void clear()
	{
		// Releases the SSO handler, dialog, listeners and share API so none of them keeps holding
		// the Activity context. A later share recreates the API lazily, but SSO results arriving
		// after this call are not forwarded because mSsoHandler is null.
		mSsoHandler = null;
		if (m_progressDialog != null)
		{
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
		
		m_callback = null;
		m_sendResponse = null;
		mWeiboShareAPI = null;
		
		// This only requests a collection; the runtime may ignore it.
		System.gc();
	}
	
	//  是否显示Dialog 默认显示true
	public boolean showDialog = true;
}
