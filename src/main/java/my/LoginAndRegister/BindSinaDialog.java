/*
 * Shows a login dialog that binds an account through PocoWI.bindAccount and, on success, stores
 * the returned ids and tokens in Configure. It hosts a BindSinaFrame whose buttons call back into
 * onLogin and dismiss through the mDialog link set here, and onStop has the frame drop its
 * listeners and views.
 */
package my.LoginAndRegister;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import cn.garmevio.ShareData.PocoWI;
import cn.garmevio.pMix.Configure;
import cn.garmevio.utils.Utils;

import my.Share.ShareAgent;

import tian.utils.MyWeibo;

public class BindSinaDialog extends Dialog
{

	protected BindSinaFrame mContentView;
	public interface OnBindOkListener
	{
		public void onBindOk(String strPocoId,String token,String tokenSecret,String userId,String userName);
	}

	protected OnBindOkListener mBindOkListener = null;
	protected ProgressDialog mProgressDialog = null;
	protected String mStrId,mStrUserName,mStrPsw,mStrAccount;

	public BindSinaDialog(Context context,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		initialize(context);
	}

	public BindSinaDialog(Context context,
			int theme)
	{
		super(context, theme);
		initialize(context);
	}

	public BindSinaDialog(Context context)
	{
		super(context);
		initialize(context);
	}

	protected void initialize(Context context)
	{
		RelativeLayout.LayoutParams lp;


		// Sized 437 by 410 through Utils.getRealPixel; the frame's background is laid out to the
		// same 410 height.
		lp = new RelativeLayout.LayoutParams(Utils.getRealPixel(437), Utils.getRealPixel(410));
		mContentView = new BindSinaFrame(getContext());
		mContentView.mDialog = this;
		setContentView(mContentView, lp);

		MyWeibo.CONSUMER_KEY = "YOUR_SINA_CONSUMER_KEY";
		MyWeibo.CONSUMER_SECRET = "YOUR_SINA_CONSUMER_SECRET";
		System.setProperty("weibo4j.oauth.consumerKey", MyWeibo.CONSUMER_KEY);
		System.setProperty("weibo4j.oauth.consumerSecret", MyWeibo.CONSUMER_SECRET);
	}

	@Override
	protected void onStop()
	{
		mContentView.clear();
		super.onStop();
	}

	public void onLogin(final String strUserName,String strPass,final boolean at)
	{
		// Kept in a field so the callback reports the typed account name rather than the returned
		// nick.
		mStrUserName = strUserName;
		mProgressDialog = new ProgressDialog(getContext());
		mProgressDialog.setMessage("正在登录...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
		PocoWI.bindAccount(strUserName,strPass,new PocoWI.OnBindAccountListener()
		{
			@Override
			public void onBindAccount(String result, String message, String pocoId, String pass,
									  String token, String tokenSecret, String userId, String userNick)
			{
				// On success the listener is told first, then the dialog closes, the ids and
				// tokens go into Configure and are saved, and ShareAgent is handed the token; all
				// of this runs only when a listener is set.
				if(result.equals("ok")){
					if(mBindOkListener != null){
						mBindOkListener.onBindOk(pocoId,token,tokenSecret,userId,mStrUserName);
						dismiss();
						Configure.setSinaId(userId);
						Configure.setSinaToken(token);
						Configure.setSinaTokenSecret(tokenSecret);
						Configure.setSinaUserName(mStrUserName);
						Configure.saveConfig(getContext());
						Configure.setSinaWeiboUserNick(userNick);
						ShareAgent sa = new ShareAgent(getContext());
						sa.postTokenWithThread(userId, token, tokenSecret, "sinaweibo2", Configure.getLoginUid());
					}
				}else {
					// A failure shows the server's message when it has one, else a generic retry
					// prompt.
					if(message != null && message.length() > 0)
					{
						Utils.msgBox(getContext(), message);
					}else {
						Utils.msgBox(getContext(), "绑定帐号失败,请重试");
					}
				}
				// Reached on both paths, so the spinner closes whenever the callback runs.
				mProgressDialog.dismiss();
			}
		},true,at);
	}

	public void setOnBindOkListener(OnBindOkListener l){
		mBindOkListener = l;
	}
}
