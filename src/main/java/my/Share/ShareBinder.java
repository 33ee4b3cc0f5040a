/*
 * Links a user's third-party microblog account in two ways: through a web sign-in page, or
 * (bindSinaBySSO) from a token the caller already has. bindMe picks an authorization URL on a
 * worker thread, registers AuthReceiver and opens WebViewActivity. AuthReceiver takes the returned
 * page URL, and getAtokenAndExpires sends it to the parser chosen by mWhich. Each parser gets the
 * token, fetches the profile, fills an AccessItem and reports through sentSuccessMsg or
 * sentErrMsg. Those post to mHandler and then call xclear. bindMe or bindSinaBySSO must run first,
 * since they set mListener, mHandler and (for bindMe) weibo, mWhich and callBackUrl, which the
 * later steps read.
 */
package my.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.garmevio.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定用户微博第三方平台帐号
 */
public class ShareBinder {
	
	private ShareWeibo weibo; /** 用于获取授权等操作 */
	private String callBackUrl; /** 授权回调地址 */
	private int mWhich; /**微博平台*/
	private Callback mListener; /**绑定微博后的回调监听器*/
	
	private String mQQRequestToken = null; //qq
	private String mQQRequestTokenSecret = null; //qq
	
	//保存最后获取的微博用户的Token、TokenSecret、用户名等信息
	private String mToken = null;
	private String mTokenSecret = null;
	private String mUserName = null;
	
	//保存出错信息
	private String mErrMsg = null;
	
	//发送事件给主线程用的
	private Handler mHandler = null;
	
	private OnBindedListener mBindedListener = null;
	private Context mContext = null;
	private Runnable mShowProgressRunnable = null; //显示进度条
	
	
	/**
	 * 构造函数,
	 * @param context
	 */
	public ShareBinder(Context context) {
		mContext = context;
	}
	
	/**
	 * 初始化用户微博第三方平台账号的绑定
	 * @param which 微博平台
	 * @param listener 绑定结果回调
	 */
	public void bindMe(int which , Callback listener) {
		// A new ShareWeibo is made on every call, and callBackUrl is taken from it; the receiver
		// later compares the page's callback against this value.
		weibo = new ShareWeibo(which);
		callBackUrl = weibo.CALLBACK_URL;
		mWhich =which;
		// Without a listener nothing happens at all. The Handler is created on the calling thread,
		// so that thread needs a Looper, and every result callback runs on it.
		if (listener != null) {
			this.mListener = listener;
			this.mHandler = new Handler();
			new Thread(new Runnable() {

				public void run() {
					String oauthUrl = null;
					String result = null;
					int i =0;
					// Only the values 1, 8 and 7 pick an authorization URL builder; any other
					// value leaves oauthUrl null and reports "打开页面失败.".
					switch (mWhich) {
					
						case 1:
							oauthUrl =weibo.getQzoneAuth();
							break;
						case 8:
							oauthUrl =weibo.getQQAuth();
							break;
						case 7:
							oauthUrl =weibo.getSinaAuthorize();
							break;
					}
					
					if (oauthUrl != null) {
						//注册授权结果监听
						registerIntentReceivers();
						startWebActivity(oauthUrl, callBackUrl);
					} else {
						String errMsg = "打开页面失败.";
						if (i != 0) {
							if (result.indexOf("oauth_timestamp") != -1) {
								errMsg = "手机时间与服务器时间不一致,请核对手机时间 !(oauth_timestamp is too far away)";
							}
						}
						sentErrMsg(errMsg);
					}
				}
			}).start();
		}
	}
	
	/**
	 * 设置当前移动网络不支持
	 */
	private Runnable mSetNetWorkRunnable = new Runnable() {
		public void run() {
			// Offers to open the wireless settings screen. The cast in the positive button
			// requires mContext to be an Activity, and a missing settings screen only shows a
			// message box.
			AlertDialog alert = new AlertDialog.Builder(mContext).create();
			alert.setTitle("不支持cmwap网络接入方式,请设置接入点(APN)为net方式");
			alert.setMessage("是否进行网络设置？");
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "设置", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent mIntent = new Intent();
					ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					try {
						((Activity)mContext).startActivity(mIntent);
					} catch (ActivityNotFoundException e) {
						Utils.msgBox(mContext, "打开设置页面失败！");
					}
				}
			});
			alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.show();
		}
	};
	
	/**
	 * 获取绑定信息以后的回调接口
	 */
	public static interface OnBindedListener {
		/**
		 * 
		 * @param binded 是否成功绑定
		 * @param token 用户的token
		 * @param TokenSecret 用户的TokenSecret
		 * @param userId
		 * @param userNickName
		 */
		public void onBinded(boolean binded, String token, String TokenSecret, String userId, String userNickName);
	}
	
	//腾讯微博
		private void getQQUserInfo(String url){
			// Handles the callback URL for mWhich 8, which needs both access_token and openid in
			// its query. The profile's JSON "data" value is parsed again as an object. For example
			// {"data":{"name":"a","nick":"b"}} gives userName "a", with "b" stored through
			// setRefreshToken.
			String result = url;
			if (result == null || result.length() <= 0) {
				//授权失败
				sentErrMsg("绑定腾讯微博失败");
			} else {
				Bundle bundle = ParseResone.parseCallBackResult(result.toString(), callBackUrl);
				String expires_in = bundle.getString("expires_in");
				String openid = bundle.getString("openid");
				String access_token = bundle.getString("access_token");
				if (access_token != null && access_token.length() > 0 && openid != null && openid.length() > 0) {
					AccessItem item = new AccessItem(access_token, expires_in);
					item.setOpen_id(openid);
					ShareWeibo xWeibo = new ShareWeibo(8);
					xWeibo.setAccessItem(item);
					String resInfo = xWeibo.getQQInfo();
					try {
						if (!TextUtils.isEmpty(resInfo)) {
							String data = new JSONObject(resInfo).getString("data");
							JSONObject dataJson =new JSONObject(data);
							String uid = dataJson.getString("name");
							item.setUserName(uid);
							String userNick= dataJson.getString("nick");
							item.setRefreshToken(userNick);
							sentSuccessMsg(item);
						} else {
							sentErrMsg("绑定失败,无法获取用户昵称");
						}
					} catch (Exception e) {
						e.printStackTrace();
						sentErrMsg("绑定失败,无法获取用户昵称");
					}
				} else {
					sentErrMsg("绑定腾讯微博失败");
				}
			}
		}
	
	//sina
	public void bindSinaBySSO(final String accessToken,final String expiresIn,Callback listener){
		// If any argument is null, the call is ignored without a callback. A JSONException on the
		// worker thread is only printed, so the listener hears nothing in that case.
		if (listener != null && accessToken != null && expiresIn != null) {
			this.mListener = listener;
			this.mHandler = new Handler();
			new Thread() {

				public void run() {
					try {
						getSinaAuthorizeCode(accessToken,expiresIn);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		
	}
	/**
	 * 绑定微博出错,发送绑定错误信息
	 * @param msg 错误信息
	 */
	private void sentErrMsg (final String msg) {
		// Posting moves the listener call onto the thread that created mHandler. xclear then drops
		// the receiver, so later broadcasts are not handled.
		mHandler.post(new Runnable() {
			
			public void run() {
				mListener.onFail(1,msg);
				xclear();
			}
		});
	}
	
	private void sentSuccessMsg(final Object obj){
		mHandler.post(new Runnable() {
			
			public void run() {
				mListener.onSuccess(obj);
				xclear();
			}
		});
	}
	/**
	 * 启动网页绑定
	 * @param url
	 * @param callbackUrl
	 */
	private void startWebActivity(final String url,final String callbackUrl) {
		// The intent carries the callback URL as the "callback" extra, which AuthReceiver compares
		// with callBackUrl. No FLAG_ACTIVITY_NEW_TASK is set, so this is written for an Activity
		// context.
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.setAction("com.beauty.oauth.app");
		intent.setData(Uri.parse(url));
		intent.putExtra("callback", callbackUrl);
		mContext.startActivity(intent);
	}
	
	//获取the access_token and expires_in
	public void getAtokenAndExpires(String urls) throws JSONException{
		// Runs on the receiver's worker thread. An mWhich other than 8, 1 or 7 does nothing and
		// sends no callback.
		switch(mWhich){
			case 8:
				getQQUserInfo(urls);
			break;
			case 1:
				getOpenId(urls);
			break;
			case 7:
				getSinaAuthorizeCode(urls);
			break;
		}
	}
	
	
	/**
	 * 用新浪微博返回的code获取access_token及用户信息
	 * @param strUrl 新浪微博返回的页面跳转Url (用于解析code的信息)
	 * @throws JSONException 
	 */
	public void getSinaAuthorizeCode(String strUrl) throws JSONException {
		// The code from the callback query is exchanged for a token. getString throws if
		// expires_in, uid or access_token is missing, and the JSONException reaches AuthReceiver,
		// which reports e.toString().
		Bundle bundle = ParseResone.parseCallBackResult(strUrl.toString(), callBackUrl);
		String code = bundle.getString("code");
		if (code != null && code.trim().length() > 0) {
			//授权成功
			String response = weibo.getSinaAccessByCode(code);//获取access_token
			if (response != null && response.trim().length() > 0) {
				JSONObject subBundle = ParseResone.parseJson(response);
				String expires_in = subBundle.getString("expires_in");
				String uid = subBundle.getString("uid");
				String access_token = subBundle.getString("access_token");
				AccessItem item = new AccessItem(access_token, expires_in);
				item.setOpen_id(uid);
				if (uid != null && uid.trim().length() > 0) {
					ShareWeibo xWeibo = new ShareWeibo(7);
					xWeibo.setAccessItem(item);
					String resInfo = xWeibo.getSinaInfo();
					
					try {
						// Profile lookup is best effort: if it is empty or fails, the item is
						// still sent as a success, only without user name and nickname.
						// flowerPocoCamera runs only after a non-empty profile response.
						if (!TextUtils.isEmpty(resInfo)) {
							JSONObject mJson = new JSONObject(resInfo);
							if (!mJson.isNull("name")) {
								if (!mJson.isNull("name")) {
									String userName = mJson.getString("name");
									item.setUserName(userName);
									String nickName = mJson.getString("screen_name");
									item.setRefreshToken(nickName);
								}
							}
							xWeibo.flowerPocoCamera();
						}
					} catch (Exception e) {}
					sentSuccessMsg(item);
				} else {
					// An empty uid is read as an error response, so the error fields are reported
					// instead.
					String error = subBundle.getString("error");
					String error_description = subBundle.getString("error_description");
					//发送错误信息
					sentErrMsg("错误:"+error+",\n错误详情:"+error_description); 
				}
			} else {
				//发送失败信息
				sentErrMsg("绑定失败");
			}
		} else {
			//更新失败后回传的数据
			String error = bundle.getString("error");
			String error_description = bundle.getString("error_description");
			//发送错误信息,更新失败
			sentErrMsg("错误:"+error+",\n错误详情:"+error_description);
		}
	}
	
	//新浪sso
	public void getSinaAuthorizeCode(String access_token ,String expires_in) throws JSONException {
		// First turns the token into a uid. Any empty or unparseable response leaves uid null and
		// ends in "绑定失败". After that the profile step works like the code-based overload.
		ShareWeibo xWeibo = new ShareWeibo(7);
		String resInfo = xWeibo.getSinaUid(access_token);
		String uid = null;
		if (resInfo != null && !TextUtils.isEmpty(resInfo)) {
			try {
				JSONObject mJson =new JSONObject(resInfo);
				if (!mJson.isNull("uid")) {
					uid = mJson.getString("uid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (uid != null && uid.trim().length() > 0) {
			AccessItem item = new AccessItem(access_token, expires_in);
			item.setOpen_id(uid);
			ShareWeibo xWeibo1 = new ShareWeibo(7);
			xWeibo1.setAccessItem(item);
			resInfo = xWeibo1.getSinaInfo();
			
			try {
				if (!TextUtils.isEmpty(resInfo)) {
					JSONObject mJson = new JSONObject(resInfo);
					if (!mJson.isNull("name")) {
						if (!mJson.isNull("name")) {
							String userName = mJson.getString("name");
							item.setUserName(userName);
							String nickName = mJson.getString("screen_name");
							item.setRefreshToken(nickName);
						}
					}
					xWeibo1.flowerPocoCamera();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sentSuccessMsg(item);
		} else {
			//发送失败信息
			sentErrMsg("绑定失败");
		}
	}
	
	/**
	 * 解析QQ空间返回的access_token,再获取openid及用户昵称
	 * @param strUrl QQ空间返回的页面跳转Url (用于解析access_token、expires_in的信息)
	 * @throws JSONException 
	 */
	public void getOpenId(String strUrl) throws JSONException {
		String result = strUrl;
		// Handles mWhich 1: the token comes straight from the callback query, and openid needs one
		// more request with the token set on the shared weibo.
		Bundle bundle = ParseResone.parseCallBackResult(result.toString(), callBackUrl);
		String access_token = bundle.getString("access_token");
		String expires_in = bundle.getString("expires_in");
		//to get openId
		if (access_token != null && access_token.trim().length() > 0) {
			weibo.setAccessItem(new AccessItem(access_token, expires_in));
			String response = weibo.getOpenId();
			if (response == null) {
				//发送失败信息
				sentErrMsg("绑定失败");
				return;
			}
			JSONObject json = ParseResone.parseJson(response);
			// ret starts at 0, so a response without an "error" key counts as success. If "error"
			// is present but "error_description" is not, msg stays "". For example
			// {"error":3,"error_description":"x"} sends "x" to onFail.
			int ret = 0;
			String msg = "";
			try {
				ret = json.getInt("error");
				msg = json.getString("error_description");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (ret == 0) {
				String openid = json.getString("openid");
				AccessItem item = new AccessItem(access_token, expires_in);
				item.setOpen_id(openid);
				ShareWeibo mWeibo =new ShareWeibo(1);
				mWeibo.setAccessItem(item);
				String resInfo = mWeibo.getQzoneInfo();
				// A missing or bad nickname response only leaves userName unset; success is still
				// sent.
				if (resInfo != null) {
					try {
						JSONObject infoJson =new JSONObject(resInfo);
						String nickName =infoJson.getString("nickname");
						item.setUserName(nickName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				sentSuccessMsg(item);
			} else {
				//发送失败信息
				sentErrMsg(msg);
			}
		} else {
			//更新失败后回传的数据
			String error = bundle.getString("error");
			String error_description = bundle.getString("error_description");
			//发送错误信息
			sentErrMsg("错误:"+error+",\n错误详情:"+error_description);
		}
	}
	
	public void xclear() {
		
		// The null check on mReceiver makes repeated calls harmless. Unregister failures are
		// swallowed.
		if (mContext != null && mReceiver != null) {
			try {
				unregisterIntentReceivers();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 页面监听
	 *
	 */
	public class AuthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is unregistered first, so only the first result broadcast of a bind is
			// handled.
			if (mContext != null && mReceiver != null) {
				unregisterIntentReceivers();
			}
				final String result = intent.getStringExtra("result");
				String callback = intent.getStringExtra("callback");
				// A non-empty result and a matching callback are both needed; anything else is
				// reported as "webnull". Parsing runs on a new thread because onReceive runs on
				// the main thread and the parsers make network calls.
				if (result != null && result.trim().length() > 0 && callback.equals(callBackUrl)) {
					new Thread(new Runnable() {

						public void run() {
							try {
								getAtokenAndExpires(result);
							} catch (JSONException e) {
								sentErrMsg(e.toString());
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					sentErrMsg("webnull");
				}
		}
	}
	

	private AuthReceiver mReceiver = null;

	private void registerIntentReceivers() {
		// The lock and null check keep at most one AuthReceiver registered. Registration errors
		// are ignored, and then no result will ever arrive.
		synchronized (this) {
			if (mReceiver == null) {
				mReceiver = new AuthReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.beauty.oauth.app");
				try {
					// From Android 13 a dynamic receiver must declare whether it is exported;
					// RECEIVER_NOT_EXPORTED accepts broadcasts from this app only.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						mContext.registerReceiver(mReceiver, filter);
					}
				} catch (Exception e) {}
			}
		}
	}
	private void unregisterIntentReceivers() {
		synchronized (this) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (Exception e) {}
			// The field is cleared even when unregistering throws, so the next
			// registerIntentReceivers always creates a fresh receiver.
			mReceiver = null;
		}
	}

}
