/*
 * Connects the blog framework to QQ and Qzone in two ways. One way logs in through the installed
 * QQ client with the Tencent SDK and shares or publishes through its activities. The other calls
 * graph.qq.com endpoints through the inherited network helper. Binding copies the token, expiry
 * and openid from the SDK login into fields, fetches the nickname on a worker thread, then posts
 * the outcome to a BindQzoneCallback through a Handler. Each SDK call stores its listener in
 * m_responsesListener, so the host Activity must forward its onActivityResult here. The HTTP
 * methods share the token and openid fields and record failures in LAST_ERROR.
 */
package cn.garmevio.blogcore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.garmevio.tianutils.NetCore2;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QzoneBlog2 extends BaseBlog
{
	/**
	 * Result codes handed to SendQQorQzoneCompletelistener.sendComplete: success when the SDK
	 * reports ret 0, cancel when the user backs out, fail on an SDK error or any non-zero or
	 * missing ret.
	 */
	public static final int SEND_SUCCESS = 1001;
	public static final int SEND_CANCEL = 1002;
	public static final int SEND_FAIL = 1003;

  public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

	protected static final String CONSUMER_KEY = BlogConfig.QZONE_CONSUMER_KEY;
	protected static final String CONSUMER_SECRET = BlogConfig.QZONE_CONSUMER_SECRET;

	protected static final String CALLBACK_URL = BlogConfig.QZONE_CALLBACK_URL;

	/**
	 * Cached openid. getOpenid only goes to the network while this is null; it is filled by login,
	 * by setOpenId or by getOpenid itself.
	 */
	protected String			m_openId		= null;

	/**
	 * Receives a SEND_* code from every share and publish listener in this class; clear() drops
	 * it.
	 */
	private	SendQQorQzoneCompletelistener m_sendListener;

	// 权限列表
	public static final String PERMISS_SCOPE = "get_simple_userinfo,get_user_info,list_album,add_album,upload_pic,add_topic";

	/**
	 * Token lifetime kept as a string, taken either from the SDK's numeric getExpiresIn or from
	 * the login JSON's expires_in.
	 */
	protected String			m_expiresIn;

	protected String			m_nickName;

	/**
	 * User info fetched at the end of binding; stays null when that fetch failed.
	 */
	protected UserInfo			userInfo;

  /**
   * Gates the spinner during binding and the error and success toasts in the share listeners. The
   * "QQ not installed" toasts show regardless.
   */
  public boolean showDialog = true;

	public void setSendQQorQzoneCompletelistener(SendQQorQzoneCompletelistener listener)
	{
		m_sendListener = listener;
	}

	/**
	 * Creates the SDK instance with the app key. m_blogType is copied into every UserInfo built by
	 * GetUserInfo.
	 */
	public QzoneBlog2(Context context)
	{
		super(context);
		m_blogType = 16;
		mTencent = Tencent.createInstance(CONSUMER_KEY, m_context);
	}

	public void setOpenId(String openId)
	{
		this.m_openId = openId;
	}

	/**
	 * success only fires with all four values non-empty; fail fires after LAST_ERROR has been set.
	 */
	public interface BindQzoneCallback
	{
		public void success(String accessToken, String expiresIn, String openId, String nickName);

		public void fail();
	}

	public interface SendQzoneListener
	{
		public void uploadSuccess();

		public void uploadFail();
	}

	private BindQzoneCallback m_callback;

	public void bindQzoneWithSDK(BindQzoneCallback callback)
	{
      bindQzoneWithSDK("绑定QQ空间中...", callback);
	}

	/**
	 * Fails at once, with no dialog, when the QQ package is missing. m_callback is overwritten on
	 * each call, so a second bind started before the first ends takes over its result.
	 */
	public void bindQzoneWithSDK(String tip, BindQzoneCallback callback)
	{
		m_callback = callback;
		// 采用sdk绑定QQ空间
		// 1. 首先判断QQ是否安装好
		boolean isInstall = Tools.checkApkExist(m_context, QQ_PACKAGE_NAME);
		if (!isInstall)
		{
			LAST_ERROR = 20496;
			if (m_callback != null)
			{
				m_callback.fail();
			}
			return;
		}
		// 2. 如果QQ安装好了就开始绑定
		if (mTencent != null)
		{
			// Any earlier spinner is dismissed first so a repeated bind does not leave an orphaned
			// dialog on screen.
			if (showDialog) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                mProgressDialog = ProgressDialog.show(m_context, "", tip);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
			m_responsesListener = null;
			// This replaces whatever listener an earlier call stored; onActivityResult delivers to
			// the most recent one only.
			m_responsesListener = new IUiListener()
			{

				@Override
				public void onCancel()
				{
					if (showDialog && mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					LAST_ERROR = 20497;
					if (m_callback != null)
					{
						m_callback.fail();
					}
				}

				@Override
				public void onComplete(Object result)
				{
					// The Handler is created on the thread delivering onComplete, so the final
					// callback runs there while the network work below runs on the new thread.
					Handler handler = new Handler();
					new Thread()
					{
						public void run()
						{
							try
							{
								// 返回json数据包含 openid、access_token、expires_in
								if (mTencent.getAccessToken() != null
										&& mTencent.getAccessToken().length() > 0
										&& mTencent.getOpenId() != null
										&& mTencent.getOpenId().length() > 0
										&& mTencent.getExpiresIn() > 0)
								{
									// The session held by the SDK instance is preferred. Only when
									// any of its three values is missing or empty is the raw login
									// JSON parsed; getString there throws JSONException on a
									// missing key, handled below.
									m_accessToken = mTencent.getAccessToken();
									m_expiresIn = "" + mTencent.getExpiresIn();
									m_openId = mTencent.getOpenId();
								}
								else
								{
									JSONObject response = (JSONObject) result;
									m_accessToken = response.getString("access_token");
									m_expiresIn = response.getString("expires_in");
									// 获取到openid
									m_openId = response.getString("openid");
								}

								// By this point m_openId is non-null, so getOpenid inside
								// GetUserInfo returns the cached value and only the user-info
								// request hits the network.
								userInfo = GetUserInfo();
								if (userInfo != null)
								{
									m_nickName = userInfo.m_nickname;
								}
								else
								{
									// A placeholder nickname keeps the success check below passing
									// when the user-info request fails, so binding still succeeds
									// without a real name.
									m_nickName = "qzone";
								}

								handler.post(new Runnable() {
								  @Override
								  public void run() {
                    // Success needs token, expiry, openid and nickname all non-empty plus a
                    // callback. The token is then pushed back into the SDK instance so later share
                    // calls use the same session.
                    if (m_accessToken != null && m_accessToken.length() > 0 && m_expiresIn != null && m_expiresIn.length() > 0
                        && m_openId != null && m_openId.length() > 0 && m_nickName != null && m_nickName.length() > 0
                        && m_callback != null)
                    {
                      mTencent.setOpenId(m_openId);
                      mTencent.setAccessToken(m_accessToken, m_expiresIn + "");

                      m_callback.success(m_accessToken, m_expiresIn, m_openId, m_nickName);
                    }
                    else
                    {
                      LAST_ERROR = 16386;
                      if (m_callback != null)
                      {
                        m_callback.fail();
                      }
                    }
								  }
								});
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								// A JSON failure during parsing is reported as a normal bind
								// failure on the Handler thread.
								LAST_ERROR = 16386;
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (m_callback != null)
										{
											m_callback.fail();
										}
									}
								});
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							finally
                            {
                                // Runs however the try ends, so the spinner is closed once the
                                // attempt is over.
                                if (showDialog && mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                            }
						};
					}.start();
				}

				@Override
				public void onError(UiError arg0)
				{
					if (showDialog && mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					LAST_ERROR = 16386;
					if (m_callback != null)
					{
						m_callback.fail();
					}
				}
			};
			// m_context must be an Activity for this cast. The login result comes back only
			// through onActivityResult forwarding to m_responsesListener.
			mTencent.login((Activity) m_context, PERMISS_SCOPE, m_responsesListener);
		}
		else
		{
			// Reached when the SDK instance is null, for example after clear().
			LAST_ERROR = 16386;
			if (m_callback != null)
			{
				m_callback.fail();
			}
		}
	}

	/**
	 * Returns the cached openid without touching LAST_ERROR. Otherwise it asks the "me" endpoint,
	 * whose body wraps JSON as callback( {...} ). The text between the first '(' and the last ')'
	 * is parsed, so callback( {"openid":"abc"} ); becomes {"openid":"abc"}. A "ret" key means the
	 * service reported an error, mapped through GetBlogState. An empty body, a body of 13
	 * characters or fewer, missing brackets or a parse exception all end with LAST_ERROR 16386 and
	 * null.
	 */
	protected String getOpenid(String access_token)
	{
		String openid = null;
		if (m_openId == null)
		{
			String url_for_openid = "https://graph.qq.com/oauth2.0/me?access_token=" + Encode(access_token);
			NetCore2.NetMsg msg = m_net.HttpGet(url_for_openid);
			String ret = Tools.networkResponseToString(msg);
			if (ret != null && ret.length() > 0)
			{
				// 返回内容为 callback( {...} ) 形式，取出括号中的json
				int index_1 = ret.indexOf('(');
				int index_2 = ret.lastIndexOf(')');
				if (ret.length() > 13 && index_1 >= 0 && index_2 > index_1)
				{
					ret = ret.substring(index_1 + 1, index_2);
					try
					{
						JSONTokener jsontokener = new JSONTokener(ret);
						JSONObject json_token = (JSONObject) jsontokener.nextValue();
						if (json_token.has("ret"))
						{
							LAST_ERROR = GetBlogState(json_token.getInt("ret"));
							return null;
						}
						else
						{
							m_openId = json_token.getString("openid");
							return m_openId;
						}
					}
					catch (Throwable t)
					{
						t.printStackTrace();
					}
				}
			}
			LAST_ERROR = 16386;
		}
		else
		{
			openid = m_openId;
		}

		return openid;
	}

	/**
	 * Maps a service ret value to the framework's error code: the six listed values give 20488 and
	 * any other value gives 16386. For example, ret 100015 gives 20488 and ret 1 gives 16386.
	 */
	protected int GetBlogState(int ret)
	{
		int error;
		switch (ret)
		{
		case -23:
		case 100015:
		case 100016:
		case 100013:
		case 100014:
		case 100007:
			error = 20488;
			break;
		default:
			error = 16386;
			break;
		}
		return error;
	}

	/**
	 * 得到授权url
	 * 
	 * @return
	 */
	@Override
	public String GetAuthorizeUrl()
	{
		// Builds an implicit-grant URL: the token comes back in the redirect fragment, which
		// DecodeUrl parses. The scope here is upload_pic only, narrower than PERMISS_SCOPE used by
		// the SDK login.
		return "https://openmobile.qq.com/oauth2.0/m_authorize?response_type=token&display=mobile&scope=upload_pic&client_id=" + Encode(CONSUMER_KEY) + "&redirect_uri=" + CALLBACK_URL;
	}

	/**
	 * 解析回来的URL
	 * 
	 * @return
	 */
	public static Bundle DecodeUrl(String url)
	{
		// Returns null unless the URL starts with CALLBACK_URL and has a '#'. For
		// CALLBACK_URL#access_token=a&expires_in=100, params[1] is
		// "access_token=a&expires_in=100", which is handed to DecodeParams. With several '#', only
		// the text between the first two is used.
		Bundle bundle = null;
		if (url != null && url.startsWith(CALLBACK_URL))
		{
			String[] params = url.split("#");
			if (params.length >= 2)
			{
				bundle = BaseBlog.DecodeParams(params[1]);
			}
		}

		return bundle;
	}

	public UserInfo getUserInfoInBlog()
	{
		return this.userInfo;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	@Override
	public UserInfo GetUserInfo()
	{
		// The openid comes from getOpenid, which may make its own request first and can yield
		// null, which is passed straight to Encode.
		String url_for_userinfo = "https://graph.qq.com/user/get_user_info?access_token=" + Encode(GetAccessToken()) + "&oauth_consumer_key=" + Encode(CONSUMER_KEY) + "&openid="
				+ Encode(getOpenid(GetAccessToken()));

		NetCore2.NetMsg msg = m_net.HttpGet(url_for_userinfo);
		String ret = Tools.networkResponseToString(msg);
		if (ret != null && !ret.equals(""))
		{
			try
			{
				JSONTokener jsontokener = new JSONTokener(ret);
				JSONObject json_token = (JSONObject) jsontokener.nextValue();
				// ret 0 means success. nickname, figureurl_2 and figureurl_qq_2 must all be
				// present, otherwise getString throws and the catch leads to LAST_ERROR 16386 and
				// null. m_id is left empty because this response has no user id.
				if (json_token.getInt("ret") == 0)
				{
					UserInfo userInfo = new UserInfo();
					userInfo.m_id = "";
					userInfo.m_nickname = json_token.getString("nickname");
					userInfo.m_headUrl = json_token.getString("figureurl_2");
					userInfo.m_headUrl2 = json_token.getString("figureurl_qq_2");
					userInfo.m_blogType = m_blogType;
					return userInfo;
				}
				else
				{
					LAST_ERROR = GetBlogState(json_token.getInt("ret"));
					return null;
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

		// Reached on an empty body or any parse failure; a non-zero ret returns earlier with the
		// mapped code instead.
		LAST_ERROR = 16386;
		return null;
	}

	/**
	 * Created in the constructor and set to null by clear().
	 */
	private Tencent mTencent;

	private ProgressDialog mProgressDialog;

	/**
	 * Single listener slot shared by login and all share and publish calls; every call overwrites
	 * it before starting the SDK activity.
	 */
	private IUiListener m_responsesListener;

	/**
	 * 发送信息
	 * 
	 * @return
	 */
	@Override
	public String SendMsg(String content, String imgUrl, Float longitude, Float latitude)
	{
		// The photo description falls back to "test" when content is null.
		String content2 = "test";
		if (content != null)
		{
			content2 = content;
		}
		String url = "https://graph.qq.com/photo/upload_pic";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oauth_consumer_key", Encode(CONSUMER_KEY));
		params.put("access_token", Encode(GetAccessToken()));
		params.put("openid", Encode(getOpenid(GetAccessToken())));
		params.put("photodesc", content2);

		// Coordinates are sent as x and y only when both are present.
		if (longitude != null && latitude != null)
		{
			params.put("x", longitude.toString());
			params.put("y", latitude.toString());
		}

		ArrayList<NetCore2.FormData> datas = null;
		// With an image, a multipart "picture" part is added whose data field holds the imgUrl
		// string and whose file name is derived by NetCore2.GetSubFileName. Without one, datas
		// stays null.
		if (imgUrl != null)
		{
			datas = new ArrayList<NetCore2.FormData>();
			NetCore2.FormData tempData = new NetCore2.FormData();
			tempData.m_name = "picture";
			tempData.m_filename = NetCore2.GetSubFileName(imgUrl);
			tempData.m_data = imgUrl;
			datas.add(tempData);
		}

		NetCore2.NetMsg msg = m_net.HttpPost(url, params, datas);
		String ret = Tools.networkResponseToString(msg);
		if (ret != null && !ret.equals(""))
		{
			try
			{
				JSONTokener jsontokener = new JSONTokener(ret);
				JSONObject json_token = (JSONObject) jsontokener.nextValue();
				// A non-zero ret sets LAST_ERROR to the mapped code and returns null, except that
				// a mapped code of 12289 keeps the raw body as the return value. On ret 0 the raw
				// JSON body is returned.
				if (json_token.getInt("ret") != 0)
				{
					int code = GetBlogState(json_token.getInt("ret"));
					LAST_ERROR = code;
					if (code == 12289)
					{
						return ret;
					}
					ret = null;
				}
				return ret;
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

		LAST_ERROR = 16386;
		return null;
	}

	/**
	 * 获取好友
	 * 
	 * @return
	 */
	@Override
	public IdolInfos GetIdolList(int nextCursor, int count)
	{
		// This blog type offers no friend list and always returns null.
		return null;
	}

	/**
	 * 设置返回参数
	 * 
	 * @param bundle
	 * @return
	 */
	@Override
	public boolean SetCallbackParams(Bundle bundle)
	{
		// The bundle is normally the one built by DecodeUrl. Success is judged on m_accessToken
		// afterwards, so with a null bundle an existing token still counts. An empty token is
		// reset to null and reported as false.
		if (bundle != null)
		{
			SetAccessToken(bundle.getString("access_token"));
			SetExpiresIn(bundle.getString("expires_in"));
		}
		if (m_accessToken != null && !m_accessToken.equals(""))
		{
			return true;
		}

		m_accessToken = null;
		return false;
	}

	/*
	 * @param msg 说说
	 * 
	 * @param pic 图片
	 * 
	 * @param albumName 相册名
	 * 
	 * @param appName app名称
	 */
	public void SendMsgWithSDK(String msg, String pic, String albumName, String appName, SendQzoneListener listener)
	{
		// Publishes pic as an image through sendToPublicQzone with type 1; the outcome reaches
		// m_sendListener rather than the listener argument.
		sendToPublicQzone(1, pic);
	}

	/*
	 * @param msg 说说
	 * 
	 * @param pic 图片
	 * 
	 * @param albumName 相册名
	 * 
	 * @param appName app名称
	 * 
	 * @param targetUrl 分享链接
	 */
	public void SendMsgWithSDK(String msg, String pic, String albumName, String appName, String targetUrl, SendQzoneListener listener)
	{
		// Forwards to sendToQzone with appName as the source label; the outcome is reported to
		// m_sendListener.
		sendToQzone(msg, pic, appName, targetUrl);
	}

	/*
	 * @param msg 说说
	 * 
	 * @param pic 图片
	 * 
	 * @param albumName 相册名
	 * 
	 * @param title 分享标题
	 * 
	 * @param targetUrl 分享链接
	 */
	public void SendMsgWithSDK2(String msg, String pic, String albumName, String title, String targetUrl, SendQzoneListener listener)
	{
		// The title lands in sendToQzone's appName slot, so it is shown wrapped as "来自" + title +
		// "的分享".
		sendToQzone(msg, pic, title, targetUrl);
	}

	/**
	 * 发送本地图片到QQ空间
	 * 
	 * @param sendBitmap 图片路径
	 * @param uploadPhoneName 相册id
	 * @return
	 */
	public String uploadBitmap(String sendBitmap, String uploadPhoneName)
	{
		// Same upload_pic request and result rules as SendMsg, but with the fixed description
		// "upload" and an albumid taken from uploadPhoneName when that is non-empty.
		String url = "https://graph.qq.com/photo/upload_pic";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oauth_consumer_key", Encode(CONSUMER_KEY));
		params.put("access_token", Encode(GetAccessToken()));
		params.put("openid", Encode(getOpenid(GetAccessToken())));
		params.put("photodesc", "upload");

		if (null != uploadPhoneName && uploadPhoneName.length() > 0)
		{
			params.put("albumid", uploadPhoneName);
		}
		ArrayList<NetCore2.FormData> datas = null;
		if (sendBitmap != null)
		{
			datas = new ArrayList<NetCore2.FormData>();
			NetCore2.FormData formData = new NetCore2.FormData();
			formData.m_name = "picture";
			formData.m_filename = NetCore2.GetSubFileName(sendBitmap);
			formData.m_data = sendBitmap;
			datas.add(formData);
		}

		NetCore2.NetMsg msg = m_net.HttpPost(url, params, datas);
		String ret = Tools.networkResponseToString(msg);
		if (ret != null && !ret.equals(""))
		{
			System.out.println(ret);
			try
			{
				JSONTokener jsontokener = new JSONTokener(ret);
				JSONObject json_token = (JSONObject) jsontokener.nextValue();
				if (json_token.getInt("ret") != 0)
				{
					int code = GetBlogState(json_token.getInt("ret"));
					LAST_ERROR = code;
					if (code == 12289)
					{
						return ret;
					}
					ret = null;
				}
				return ret;
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

		LAST_ERROR = 16386;
		return null;
	}

	/*
	 * album create business interface
	 */
	public String creatQzoneAlbum(String albumeName, String access_token, String appId, String um_openid) throws JSONException
	{
		// list qzone album list
		String resListAlbum = getQzoneAlbumList(access_token, appId, um_openid);
		// Returns the id of an album whose name matches albumeName ignoring case, creating one
		// when none matches. For example, an existing "MyApp" is reused for a request of "myapp".
		// The result is null when the list request yields null, when creation yields null, or when
		// the create response lacks albumid. JSON errors in the list response or create response
		// propagate to the caller.
		String realAlbumId = null;

		if (null != resListAlbum)
		{
			ArrayList<Album> albumes = parseAlbumList(resListAlbum);

			// iterate exist albumes to check duplicate
			for (int i = 0; i < albumes.size(); i++)
			{
				Album curItem = albumes.get(i);
				if (curItem.name.equalsIgnoreCase(albumeName))
				{
					realAlbumId = curItem.albumid;
					break;
				}
			}

			// if no duplicate album exist, create a new one
			if (null == realAlbumId)
			{
				String createRet = creatAlbum(albumeName, access_token, appId, um_openid);
				if (createRet == null)
				{
					return null;
				}
				// This parse sits outside the try, so a malformed create response throws
				// JSONException out of the method.
				JSONObject createJson = new JSONObject(createRet);

				try
				{
					String ret_albumid = createJson.getString("albumid");

					realAlbumId = ret_albumid;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return realAlbumId;
	}

	/*
	 * get album list
	 */
	public String getQzoneAlbumList(String access_token, String appId, String um_openid)
	{
		// Returns the response body as converted by Tools.networkResponseToString, without
		// checking ret; the caller parses it.
		String url_for_userinfo = "https://graph.qq.com/photo/list_album?access_token=" + Encode(access_token) + "&oauth_consumer_key=" + Encode(appId) + "&openid=" + Encode(um_openid)
				+ "&format=json";
		NetCore2.NetMsg msg = m_net.HttpGet(url_for_userinfo);
		return Tools.networkResponseToString(msg);
	}

	public ArrayList<Album> parseAlbumList(String resListAlbum) throws JSONException
	{
		// Expects an "album" array. Each entry must carry albumid, name, picnum and priv, or
		// getString throws. priv is stored in the type field.
		JSONObject object_return = new JSONObject(resListAlbum);

		JSONArray aArray = object_return.getJSONArray("album");
		ArrayList<Album> albumArray = new ArrayList<Album>();
		for (int i = 0; i < aArray.length(); i++)
		{
			JSONObject curItem = aArray.getJSONObject(i);
			Album curAlbum = new Album();
			curAlbum.albumid = curItem.getString("albumid");
			curAlbum.name = curItem.getString("name");
			curAlbum.picnum = curItem.getString("picnum");
			curAlbum.type = curItem.getString("priv");
			albumArray.add(curAlbum);
		}

		return albumArray;
	}

	public String creatAlbum(String albumeName, String access_token, String appId, String um_openid)
	{
		// Sends a POST to add_album with priv "1" and a description of "来自" plus the name, and
		// returns the raw response body for creatQzoneAlbum to read albumid from.
		String m_upload_picurl = "https://graph.qq.com/photo/add_album";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oauth_consumer_key", Encode(appId));
		params.put("access_token", Encode(access_token));
		params.put("openid", Encode(um_openid));
		params.put("format", "json");
		params.put("albumname", albumeName);
		params.put("albumdesc", "来自" + albumeName);
		params.put("priv", "1");
		NetCore2.NetMsg msg = m_net.HttpPost(m_upload_picurl, params, null);
		return Tools.networkResponseToString(msg);
	}

	/**
	 * @param content 说说
	 * @param imgUrl 图片地址
	 * @param appName 来自[appname]
	 * @param shareUrl 图片的分享链接
	 */
	public void sendToQzone(final String content, final String imgUrl, final String appName, final String shareUrl)
	{
		// Without QQ installed only a toast is shown and m_sendListener is not called.
		boolean isInstall = Tools.checkApkExist(m_context, QQ_PACKAGE_NAME);
		if (!isInstall)
		{
			Toast.makeText(m_context, "必须安装手机QQ客户端才能分享", Toast.LENGTH_LONG).show();
		}
		else
		{
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			String title = null;
			// Builds the title as "来自" + appName + "的分享". With no appName a single space is used
			// because the title field is required (必填).
			if (appName != null && appName.length() > 0)
			{
				title = "来自" + appName + "的" + "分享";
			}
			else
			{
				title = " ";
			}

			params.putString("title", title);// 必填
			 params.putString("summary", content);// 选填
			// With no share link, the link falls back to the image address itself.
			if (shareUrl != null && shareUrl.length() > 0)
			{
				params.putString("targetUrl", shareUrl);
			}
			else
			{
				// 图片的分享链接改为与显示的图片为同一地址
				params.putString("targetUrl", imgUrl);
			}

			// The image list always holds imgUrl, even when it is null.
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(imgUrl);
			params.putStringArrayList("imageUrl", imageUrls);

			m_responsesListener = null;
			m_responsesListener = new IUiListener()
			{

				@Override
				public void onError(UiError e)
				{
					if (showDialog && m_context != null)
					{
						String errMsg = "发送QQ空间失败：" + "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
						Toast.makeText(m_context, errMsg, Toast.LENGTH_LONG).show();
					}
					if (m_sendListener != null)
					{
						m_sendListener.sendComplete(SEND_FAIL);
					}
				}

				@Override
				public void onComplete(Object response)
				{
					// A response without a readable ret leaves ret at -1, which is reported as
					// SEND_FAIL.
					JSONObject object = (JSONObject) response;

					int ret = -1;

					try
					{
						ret = object.getInt("ret");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					if (ret == 0)
					{
						if (showDialog && m_context != null)
						{
							Toast.makeText(m_context, "发送QQ空间完成", Toast.LENGTH_SHORT).show();
						}
						if (m_sendListener != null)
						{
							m_sendListener.sendComplete(SEND_SUCCESS);
						}
					}
					else
					{
						if (m_sendListener != null)
						{
							m_sendListener.sendComplete(SEND_FAIL);
						}
					}
				}

				@Override
				public void onCancel()
				{
					if (m_sendListener != null)
					{
						m_sendListener.sendComplete(SEND_CANCEL);
					}
				}
			};

			// The result arrives through onActivityResult, which forwards it to the listener just
			// stored.
			mTencent.shareToQzone((Activity) m_context, params, m_responsesListener);
		}
	}

  /**
   * 分享到QQ空间（直接是一个空间的新鲜事）
   * @param content
   * 分享内容
   * @param imgUrl
   * 图片地址
   * @param title
   * 分享标题
   * @param shareUrl
   * 图片的分享链接
   */
  public void sendToQzone2(final String content, final String imgUrl, final String title, final String shareUrl)
  {
    boolean isInstall = Tools.checkApkExist(m_context, QQ_PACKAGE_NAME);
    if (!isInstall)
    {
      Toast.makeText(m_context, "必须安装手机QQ客户端才能分享", Toast.LENGTH_LONG).show();
    }
    else
    {
      // Unlike sendToQzone, a non-empty share link is required and the title is used as given,
      // with a blank title replaced by a single space.
      if(shareUrl != null && shareUrl.length() > 0) {
          String t = title;
        if (title == null || title.length() <= 0) {
          t = " ";
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);// 必填
        params.putString("title", t);// 必填
        params.putString("summary", content);// 选填
        params.putString("targetUrl", shareUrl);// 选填
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imgUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        m_responsesListener = null;
        m_responsesListener = new IUiListener() {

          @Override
          public void onError(UiError e)
          {
            if (showDialog && m_context != null) {
              String errMsg = "发送QQ空间失败：" + "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
              Toast.makeText(m_context, errMsg, Toast.LENGTH_LONG).show();
            }
            if (m_sendListener != null) {
              m_sendListener.sendComplete(SEND_FAIL);
            }
          }

          @Override
          public void onComplete(Object response)
          {
            JSONObject object = (JSONObject) response;

            int ret = -1;

            try
            {
              ret = object.getInt("ret");
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }

            if (ret == 0) {
              if (showDialog && m_context != null) {
                Toast.makeText(m_context, "发送QQ空间完成", Toast.LENGTH_SHORT).show();
              }
              if (m_sendListener != null) {
                m_sendListener.sendComplete(SEND_SUCCESS);
              }
            }
            else {
              if (m_sendListener != null) {
                m_sendListener.sendComplete(SEND_FAIL);
              }
            }
          }

          @Override
          public void onCancel()
          {
            if (m_sendListener != null) {
              m_sendListener.sendComplete(SEND_CANCEL);
            }
          }
        };

        mTencent.shareToQzone((Activity) m_context, params, m_responsesListener);
      }else{
        Toast.makeText(m_context, "分享的链接不能为空", Toast.LENGTH_LONG).show();
      }
    }
  }

	/**
	 * Filled by parseAlbumList; type holds the album's priv value.
	 */
	public class Album
	{
		public String albumid;
		public String name;
		public String picnum;
		public String type;
	}

	/**
	 * @param type 0表示文本；1表示图片；2表示视频
	 * @param object 发送内容 （文本为文字内容，图片和视频为路径）
	 */
	public void sendToPublicQzone(int type, String object)
	{
		// Checks run in order: QQ installed, then non-empty content, then for image or video that
		// the file exists. Any failed check shows a toast and returns before the listener is set.
		boolean isInstall = Tools.checkApkExist(m_context, QQ_PACKAGE_NAME);
		if (!isInstall)
		{
			Toast.makeText(m_context, "必须安装手机QQ客户端才能分享", Toast.LENGTH_LONG).show();
			return;
		}

		if (object == null || object.length() <= 0)
		{
			Toast.makeText(m_context, "发送内容不存在", Toast.LENGTH_LONG).show();
			return;
		}
		Bundle params = new Bundle();
		switch (type)
		{
		// An image path is published with req_type 3 and a one-item imageUrl list.
		case 1: // 发表图片
			File file = new File(object);
			if (!file.exists())
			{
				Toast.makeText(m_context, "发送内容不存在", Toast.LENGTH_LONG).show();
				return;
			}
			params.putInt("req_type", 3);

			ArrayList<String> imagePaths = new ArrayList<String>();
			imagePaths.add(object);
			params.putStringArrayList("imageUrl", imagePaths);

			break;
		// A video path is published with req_type 4 and videoPath.
		case 2:// 发表视频
			File file2 = new File(object);
			if (!file2.exists())
			{
				Toast.makeText(m_context, "发送内容不存在", Toast.LENGTH_LONG).show();
				return;
			}
			params.putInt("req_type", 4);
			params.putString("videoPath", object);
			break;
		// Text is published with req_type 3 and the text as summary.
		case 0: // 发表说说
			params.putInt("req_type", 3);
			params.putString("summary", object);// 必填

			break;
		}

		m_responsesListener = null;
		m_responsesListener = new IUiListener()
		{

			@Override
			public void onError(UiError e)
			{
				if (showDialog && m_context != null)
				{
					String errMsg = "发送QQ空间失败：" + "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
					Toast.makeText(m_context, errMsg, Toast.LENGTH_LONG).show();
				}
				if (m_sendListener != null)
				{
					m_sendListener.sendComplete(SEND_FAIL);
				}
			}

			@Override
			public void onComplete(Object response)
			{
				JSONObject object = (JSONObject) response;

				int ret = -1;

				try
				{
					ret = object.getInt("ret");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				if (ret == 0)
				{
					if (showDialog && m_context != null)
					{
						Toast.makeText(m_context, "发送QQ空间完成", Toast.LENGTH_SHORT).show();
					}
					if (m_sendListener != null)
					{
						m_sendListener.sendComplete(SEND_SUCCESS);
					}
				}
				else
				{
					if (m_sendListener != null)
					{
						m_sendListener.sendComplete(SEND_FAIL);
					}
				}
			}

			@Override
			public void onCancel()
			{
				if (m_sendListener != null)
				{
					m_sendListener.sendComplete(SEND_CANCEL);
				}
			}
		};

		mTencent.publishToQzone((Activity) m_context, params, m_responsesListener);
	}

	/**
	 * @param shareFilePath
	 *            图片路径
	 */
	public void sendToQQ(String shareFilePath)
	{
		boolean isInstall = Tools.checkApkExist(m_context, QQ_PACKAGE_NAME);
		if (!isInstall)
		{
			Toast.makeText(m_context, "必须安装手机QQ客户端才能分享", Toast.LENGTH_LONG).show();
			return;
		}

		// The path must be non-null and name an existing file, otherwise only a toast is shown.
		if (shareFilePath == null || shareFilePath.length() < 0 || new File(shareFilePath).exists() == false)
		{
			Toast.makeText(m_context, "图片不存在", Toast.LENGTH_LONG).show();
			return;
		}

		Bundle params = new Bundle();
		// Shares a local image to QQ with req_type 5 and imageLocalUrl.
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", shareFilePath);

		m_responsesListener = null;
		m_responsesListener = new IUiListener()
		{

			@Override
			public void onError(UiError e)
			{
				if (showDialog && m_context != null)
				{
					String errMsg = "发送QQ失败：" + "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
					Toast.makeText(m_context, errMsg, Toast.LENGTH_LONG).show();
				}
				if (m_sendListener != null)
				{
					m_sendListener.sendComplete(SEND_FAIL);
				}
			}

			@Override
			public void onComplete(Object response)
			{
				JSONObject object = (JSONObject) response;

				int ret = -1;

				try
				{
					ret = object.getInt("ret");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				if (ret == 0)
				{
					if (showDialog && m_context != null)
					{
						Toast.makeText(m_context, "发送QQ完成", Toast.LENGTH_SHORT).show();
					}
					if (m_sendListener != null)
					{
						m_sendListener.sendComplete(SEND_SUCCESS);
					}
				}
				else
				{
					if (m_sendListener != null)
					{
						m_sendListener.sendComplete(SEND_FAIL);
					}
				}
			}

			@Override
			public void onCancel()
			{
				if (m_sendListener != null)
				{
					m_sendListener.sendComplete(SEND_CANCEL);
				}
			}
		};

		mTencent.shareToQQ((Activity) m_context, params, m_responsesListener);
	}

	/**
	 * 发送链接到QQ
	 * 
	 * @param imgPath
	 *            图片；
	 * @param title
	 *            标题；
	 * @param abstract_
	 *            描述；
	 * @param url
	 *            链接地址；
	 */
	public void sendUrlToQQ(String imgPath, String title, String abstract_, String url)
	{
		boolean isInstall = Tools.checkApkExist(m_context, QQ_PACKAGE_NAME);
		if (!isInstall)
		{
			Toast.makeText(m_context, "必须安装手机QQ客户端才能分享", Toast.LENGTH_LONG).show();
		}
		else
		{
			// Shares a link card to QQ with req_type 1; here imageUrl is a single string rather
			// than a list, and it is added only when non-empty.
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", title);// 必填
			 params.putString("summary", abstract_);// 选填

			params.putString("targetUrl", url);

			// 选填
			if (imgPath != null && imgPath.length() > 0)
			{
				params.putString("imageUrl", imgPath);
			}

			m_responsesListener = null;
			m_responsesListener = new IUiListener()
			{

				@Override
				public void onError(UiError e)
				{
					if (showDialog && m_context != null)
					{
						String errMsg = "发送QQ失败：" + "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
						Toast.makeText(m_context, errMsg, Toast.LENGTH_LONG).show();
					}
					if (m_sendListener != null)
					{
						m_sendListener.sendComplete(SEND_FAIL);
					}
				}

				@Override
				public void onComplete(Object response)
				{
					JSONObject object = (JSONObject) response;

					int ret = -1;

					try
					{
						ret = object.getInt("ret");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					if (ret == 0)
					{
						if (showDialog && m_context != null)
						{
							Toast.makeText(m_context, "发送QQ完成", Toast.LENGTH_SHORT).show();
						}
						if (m_sendListener != null)
						{
							m_sendListener.sendComplete(SEND_SUCCESS);
						}
					}
					else
					{
						if (m_sendListener != null)
						{
							m_sendListener.sendComplete(SEND_FAIL);
						}
					}
				}

				@Override
				public void onCancel()
				{
					if (m_sendListener != null)
					{
						m_sendListener.sendComplete(SEND_CANCEL);
					}
				}
			};

			mTencent.shareToQQ((Activity) m_context, params, m_responsesListener);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Must be called from the host Activity's onActivityResult. Only request codes 11101 and
		// 10104 are passed to the SDK, together with the listener stored by the last call; other
		// codes are ignored.
		switch (requestCode)
		{
		case 11101:
		case 10104:
			Tencent.onActivityResultData(requestCode, resultCode, data, m_responsesListener);
			break;

		default:
			break;
		}
	}

	public void clear()
	{
		// Closes any spinner and drops the SDK instance and both callbacks. Afterwards
		// bindQzoneWithSDK takes its null-instance failure branch.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mTencent = null;
		m_callback = null;
		m_sendListener = null;
		System.gc();
	}

	/**
	 * flag is one of SEND_SUCCESS, SEND_CANCEL or SEND_FAIL.
	 */
	public interface SendQQorQzoneCompletelistener
	{
		public void sendComplete(int flag);
	}
}
