/*
 * Shows a login window whose content is a LoginFrame and turns that frame's button actions into
 * results for one OnLoginOkListener. The frame calls onLogin, onRegister or useOtherAccount.
 * onLogin hides this dialog while an asynchronous login runs, then either reports success or shows
 * the dialog again once the failure alert closes. onRegister hands off to a chain of registration
 * dialogs and cancels this one. Account, password and id live in fields so that the nested
 * callbacks can read them after the calling method has returned.
 */
package my.LoginAndRegister;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import cn.garmevio.ShareData.PocoWI;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.R;
import cn.garmevio.tianutils.ShareData;

import my.Share.ShareButtonTable;

public class LoginDialog extends Dialog {
	public interface OnLoginOkListener{
		public void onLoginOk(int type, String strAccount, String strPsw, String strID, String nick);
	}
	/**
	 * Gets each successful result. The type is 1 for password and registration logins and the
	 * caller's code for other-account logins; values that are not known are passed as null.
	 */
	protected OnLoginOkListener mLoginOkListener = null;
	protected LoginFrame mContentView;
	protected ProgressDialog mProgressDialog = null;
	/**
	 * Read by the nested callbacks below, which run after onLogin or onRegister has returned; each
	 * flow overwrites them.
	 */
	protected String mStrAccount, mStrPsw, mStrId;
	

	public LoginDialog(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initialize(context);
	}

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		initialize(context);
	}

	public LoginDialog(Context context) {
		super(context);
		initialize(context);
	}
	
	protected void initialize(Context context){
		// scale is the screen width divided by the resource scale and then by 360. With a width of
		// 720 and a resource scale of 1 it is 2, so both converted base sizes are doubled.
		// LoginFrame repeats this calculation for its background.
		float scale = ShareData.m_screenWidth/ShareData.m_resScale/360;
		int dialog_w = (int) (ShareData.PxToDpi_xhdpi(652)*scale);
		int dialog_h = (int) (ShareData.PxToDpi_xhdpi(556)*scale);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialog_w, dialog_h);
		mContentView = new LoginFrame(getContext());
		// The frame calls back through mDialog, so this link must exist before any tap.
		mContentView.mDialog = this;
		setContentView(mContentView, params);
	}
	
	@Override
	protected void onStop() {
		mContentView.clear();
		super.onStop();
	}
	
	/**
	 * The arguments are not used, because the registration dialog collects its own input. After a
	 * successful registration a confirmation dialog shows the new account, and its ok reports type
	 * 1 with no nick.
	 */
	public void onRegister(String strUserName, String strPass){
		//注册ok回调函数
		RegisterDialog regDlg = new RegisterDialog(getContext(), R.style.mix_dialog);
		regDlg.setOnRegisterOkListener(new RegisterDialog.OnRegisterOkListener() {
			@Override
			public void onRegisterOk(String account, String psw,String id) {
				//注册界面ok
				mStrAccount = account;
				mStrPsw = psw;
				mStrId = id;
				RegisterOkDialog regOkDlg = new RegisterOkDialog(getContext(), R.style.mix_dialog);
				regOkDlg.setAccountInfo(mStrAccount, mStrPsw, mStrId);
				regOkDlg.setOkListener(new RegisterOkDialog.OnOkListener() {
					@Override
					public void onOk() {
						//这里处理注册ok后的下一步动作
						if (mLoginOkListener != null) mLoginOkListener.onLoginOk(1, mStrAccount, mStrPsw, mStrId, null);
					}
				});
				regOkDlg.show();
			}
		});
		// This dialog is cancelled just after this call, but the nested callbacks still use its
		// fields and listener.
		regDlg.show();
		//打开注册窗口后关闭登录窗口
		this.cancel();
	}
	
	/**
	 * strUserName must not be empty, since its first character is read. It goes as a numeric id
	 * when its first and last characters are both digits: "10086" and "1abc9" go as ids, while
	 * "abc1" goes as an email or user name. The unused slot stays an empty string.
	 */
	public void onLogin(String strUserName, String strPass){
		String strEmailOrUnm = "", strId = "";
		//判断 strUserName 是poco号还是 用户名或者e-mail
    	char b = strUserName.charAt(0);
    	char e = strUserName.charAt(strUserName.length() - 1);
    	if(b >= '0' && b <= '9' && e >= '0' && e <= '9')strId = strUserName;
    	else strEmailOrUnm = strUserName;
    	mStrAccount = strUserName;
    	mProgressDialog = new ProgressDialog(getContext());
    	mProgressDialog.setMessage("正在登录...");
    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	mProgressDialog.show();
		mStrPsw = strPass;
		PocoWI.login(strId, strEmailOrUnm, strPass, new PocoWI.OnLoginListener() {
			//登录回调
			@Override
			public void onLogin(String result, String message, String pocoId, String nick) {
				mProgressDialog.cancel();
				// An alert is built only while the main activity is absent or not finishing;
				// otherwise this dialog is just cancelled.
				if(MainActivity.main == null || !MainActivity.main.isFinishing()){
					AlertDialog.Builder build = new AlertDialog.Builder(getContext());
		        	AlertDialog dlg = build.create();
					if("ok".equals(result)){	
						//成功
						//这里处理登陆成功的下一步动作
						mStrId = pocoId;
						dlg.setTitle("提示");
				    	dlg.setMessage("登录成功");
				    	dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", (DialogInterface.OnClickListener)null);
						dlg.show();
						// The success alert is shown first, so the listener runs while it is on
						// screen.
						if (mLoginOkListener != null) mLoginOkListener.onLoginOk(1, mStrAccount, mStrPsw, mStrId, nick);
						cancel();
					}else{                      
						//失败
						//这里处理登陆失败的下一步动作
						dlg.setTitle("提示");
				    	dlg.setMessage("登录失败," + message);
				    	dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", (DialogInterface.OnClickListener)null);
				    	dlg.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								// The dialog was hidden when the request began, so showing it
								// again lets the user retry with the typed text kept.
								show();
							}
						});
				    	dlg.show();
					}
				}else{
					cancel();
				}
			}
		});
		// hide, not dismiss, keeps the frame alive: a dismiss would run onStop, which clears the
		// frame, and the failure path could not bring the form back.
		hide();
	}
	
	public void useOtherAccount(int type){
		//这里处理 直接使用第三方平台帐号登录的下一步动作
		if (mLoginOkListener != null) mLoginOkListener.onLoginOk(type, null, null, null, null);
		cancel();		
	}

	public void setOnLoginOkListener(OnLoginOkListener listener){
		mLoginOkListener = listener;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// cancel also leads here, because a dialog's cancel dismisses it, so those paths restore
		// the flag too.
		ShareButtonTable.clickableShareButtons = true;
	}
	
}
