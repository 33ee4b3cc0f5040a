/*
 * Builds the login form shown inside LoginDialog: a background, a title, a close button, account
 * and password fields, login and register buttons, and a row of three other-account buttons. The
 * views are placed with RelativeLayout rules keyed on the ids set here. One shared click listener
 * checks the input and forwards each action to mDialog. One shared focus listener swaps gray
 * placeholder text in and out of the two fields. Both listeners are instance field initializers,
 * which Java runs before the constructor body, so initialize() can attach them.
 */
package my.LoginAndRegister;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.Utils;

import my.Share.ShareButtonTable;
import my.Share.ShareFrame;

public class LoginFrame extends RelativeLayout {
	protected TextView mTxTitle;
	protected ImageButton mBtnClose;
	protected EditText mAccount, mPsw;
	protected ImageButton mBtnLogin, mBtnRegister, mBtnSina, mBtnQQ, mBtnQzone;
	protected LinearLayout mBtnUseOtherAccount;
	/**
	 * These placeholders are put into the fields as real text, so the checks compare the field
	 * contents against them.
	 */
	protected String mStrDefaultAccount = "用户名/E-mail/POCO号", mStrDefaultPsw = "密  码";
	/**
	 * LoginDialog sets this after construction. Each action checks it for null, so a frame without
	 * a dialog ignores taps on its buttons.
	 */
	public LoginDialog mDialog = null;
	
	public LoginFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	public LoginFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public LoginFrame(Context context) {
		super(context);
		initialize(context);
	}
	
	protected void initialize(Context context){
		float scale = ShareData.m_screenWidth/ShareData.m_resScale/360;
		int dialog_w = (int) (ShareData.PxToDpi_xhdpi(652)*scale);
		int dialog_h = (int) (ShareData.PxToDpi_xhdpi(556)*scale);
		// The background uses the same size formula as LoginDialog. The two fields take 91% of
		// that width, so a 600-pixel dialog gives fields 546 pixels wide, centered horizontally.
		int middle_w = (int) (dialog_w*0.91f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialog_w, dialog_h);  
		//bk
		ImageView bk = new ImageView(context);
		bk.setBackgroundResource(R.drawable.framework_dialog_bg);
		addView(bk, params);
		//title
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.topMargin = Utils.getRealPixel(33);
		params.leftMargin = Utils.getRealPixel(18);
		mTxTitle = new TextView(context);
		addView(mTxTitle, params);
		mTxTitle.setTextColor(0xff7b7b7f);
		mTxTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTxTitle.setText("登录POCO");
		// Id 4 anchors the account field (id 5) below the title. The password field (id 6) sits
		// below the account field, and both buttons sit below the password field.
		mTxTitle.setId(4);
		//close btn
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mBtnClose = new ImageButton(context);
		Bitmap normal = BitmapFactory.decodeResource(getResources(), R.drawable.share_bindpoco_exit_out);
		Bitmap press = BitmapFactory.decodeResource(getResources(), R.drawable.share_bindpoco_exit_on);
		mBtnClose.setButtonImage(normal, press);
		mBtnClose.setOnClickListener(mClickListener);
		// The larger left and bottom padding widens the tap area toward the inside of the window
		// while the image stays in the top-right corner.
		mBtnClose.setPadding(Utils.getRealPixel(30), Utils.getRealPixel(9), Utils.getRealPixel(9), Utils.getRealPixel(30));
		addView(mBtnClose, params);
		//other account login
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = Utils.getRealPixel(24);
		params.bottomMargin = ShareData.PxToDpi_xhdpi(44);
		mBtnUseOtherAccount = new LinearLayout(context);
		addView(mBtnUseOtherAccount, params);
		mBtnUseOtherAccount.setOrientation(LinearLayout.HORIZONTAL);
		mBtnUseOtherAccount.setId(11);
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		text.setTextColor(0xffa7a7a7);
		text.setText("其他帐号登录：");
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		mBtnUseOtherAccount.addView(text, ll);
		mBtnQzone = new ImageButton(context);
		// The same image is used for the normal and pressed states, so these three buttons show no
		// press change.
		mBtnQzone.setButtonImage(R.drawable.share_bindpoco_qzone_out, R.drawable.share_bindpoco_qzone_out);
		ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.leftMargin = Utils.getRealPixel(21);
		mBtnUseOtherAccount.addView(mBtnQzone, ll);
		mBtnQzone.setOnClickListener(mClickListener);
		mBtnSina = new ImageButton(context);
		mBtnSina.setButtonImage(R.drawable.share_bindpoco_sina_out, R.drawable.share_bindpoco_sina_out);
		ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.leftMargin = Utils.getRealPixel(30);
		mBtnUseOtherAccount.addView(mBtnSina, ll);
		mBtnSina.setOnClickListener(mClickListener);
		mBtnQQ = new ImageButton(context);
		mBtnQQ.setButtonImage(R.drawable.share_bindpoco_qq_out, R.drawable.share_bindpoco_qq_out);
		ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.leftMargin = Utils.getRealPixel(30);
		mBtnUseOtherAccount.addView(mBtnQQ, ll);
		mBtnQQ.setOnClickListener(mClickListener);
		//account input
		params = new RelativeLayout.LayoutParams(middle_w, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 4);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = Utils.getRealPixel(18);
		mAccount = new EditText(context);
		addView(mAccount, params);
		mAccount.setSingleLine();
		// The field starts with the placeholder in gray; its first focus clears it and turns the
		// text black.
		mAccount.setText(mStrDefaultAccount);
		mAccount.setTextColor(0xffcccccc);
		mAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mAccount.setOnFocusChangeListener(mFocusChangeListener);
		mAccount.setBackgroundResource(R.drawable.framework_edittext_bg);
		mAccount.setId(5);
		mAccount.setGravity(Gravity.CENTER_VERTICAL);
		mAccount.setPadding(ShareData.PxToDpi_xhdpi(24), 0, 0, 0);
		//psw
		params = new RelativeLayout.LayoutParams(middle_w, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 5);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = Utils.getRealPixel(15);
		mPsw = new EditText(context);
		addView(mPsw, params);
		mPsw.setSingleLine();
		mPsw.setTextColor(0xffcccccc);
		mPsw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mPsw.setOnFocusChangeListener(mFocusChangeListener);
		// The password placeholder is readable at first because the field has not yet been given a
		// password input type. The focus listener sets that type.
		mPsw.setText(mStrDefaultPsw);
		mPsw.setBackgroundResource(R.drawable.framework_edittext_bg);
		mPsw.setId(6);
		mPsw.setGravity(Gravity.CENTER_VERTICAL);
		mPsw.setPadding(ShareData.PxToDpi_xhdpi(24), 0, 0, 0);
		//登录
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		params.addRule(RelativeLayout.BELOW, 6);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = ShareData.PxToDpi_xhdpi(34);
		params.topMargin = Utils.getRealPixel(18);
		mBtnLogin = new ImageButton(context);
		normal = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.login_register_loginbtn_normal, ShareData.m_screenWidth, ShareData.m_resScale);
		press = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.login_register_loginbtn_press, ShareData.m_screenWidth, ShareData.m_resScale);
		mBtnLogin.setButtonImage(normal, press);
		mBtnLogin.setOnClickListener(mClickListener);
		// Touching the button takes focus away from whichever field held it. That runs the field's
		// blur path, which puts back its placeholder if it is empty, and the keyboard is hidden if
		// it is active. Returning false lets the click still fire.
		mBtnLogin.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mBtnLogin.setFocusable(true);   
				mBtnLogin.setFocusableInTouchMode(true);   
				mBtnLogin.requestFocus(); 
				InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
				boolean isOpen=imm.isActive();  
				if(isOpen){   
				imm.hideSoftInputFromWindow(mBtnLogin.getWindowToken(), 2); //隐藏键盘   
				}
				return false;
			}
		});
		addView(mBtnLogin, params);
		mBtnLogin.setId(7);
		//注册
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		params.addRule(RelativeLayout.BELOW, 6);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = ShareData.PxToDpi_xhdpi(34);
		params.topMargin = Utils.getRealPixel(18);
		mBtnRegister = new ImageButton(context);
		normal = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.login_register_registerbtn_normal, ShareData.m_screenWidth, ShareData.m_resScale);
		press = ShareFrame.makeResourceByScreenScale(getResources(), R.drawable.login_register_registerbtn_press, ShareData.m_screenWidth, ShareData.m_resScale);
		mBtnRegister.setButtonImage(normal, press);
		mBtnRegister.setOnClickListener(mClickListener);
		addView(mBtnRegister, params);
		
		// Putting the first focus on the login button stops either field from taking it. A field
		// that took focus would have its placeholder cleared before the user touched it.
		mBtnLogin.setFocusable(true);   
		mBtnLogin.setFocusableInTouchMode(true);   
		mBtnLogin.requestFocus(); 
	}
	
	protected OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The account is trimmed first and must be non-empty and not the placeholder. The
			// password is not trimmed and must pass the same two checks. Each failure shows its
			// own alert with a single ok button; that alert is built before the checks so both
			// branches can use it.
			if(v == mBtnLogin){  //登录
				String account = mAccount.getText().toString();
				account = account.trim();
				String pass = mPsw.getText().toString();
				AlertDialog.Builder build = new AlertDialog.Builder(getContext());
	        	AlertDialog dlg = build.create();
	        	dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
	        	if(account.length() > 0 && !account.equals(mStrDefaultAccount)){
					if(pass.length() > 0 && !pass.equals(mStrDefaultPsw)){
						if(mDialog != null){
							//e-mail 小写，其他不考虑
							int pos = account.indexOf('@');
		                    if(pos != -1){
		                        String localPart = account.substring(0, pos);
		                        String domain = account.substring(pos);
		                        account = localPart + domain.toLowerCase();
		                    }
							mDialog.onLogin(account, pass);
						}
					}else{
						dlg.setTitle("提示");
			        	dlg.setMessage("密码不能为空!");
			        	dlg.show();
					}
				}else{
		        	dlg.setTitle("提示");
		        	dlg.setMessage("无效用户名或E-mail!");
		        	dlg.show();
				}
			}else if(v == mBtnRegister){ //注册
				// Register passes the raw field text on without checks, placeholders included.
				if(mDialog != null) mDialog.onRegister(mAccount.getText().toString(), mPsw.getText().toString());
			}else if(v == mBtnClose){
				// The flag is set before the dismiss; LoginDialog's dismiss also sets it.
				ShareButtonTable.clickableShareButtons = true;				
				if(mDialog != null) mDialog.dismiss();
			}else if(v == mBtnQzone){
				// Each other-account button passes its own fixed type code, and LoginDialog hands
				// that code to the listener unchanged.
				if(mDialog != null) mDialog.useOtherAccount(10004);
			}else if(v == mBtnSina){
				if(mDialog != null) mDialog.useOtherAccount(2);
			}else if(v == mBtnQQ){
				if(mDialog != null) mDialog.useOtherAccount(3);
			}
		}
	};
	
	protected OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus gain turns a field's text black and wipes any text that contains its
			// placeholder. Focus loss on an empty field puts the gray placeholder back. The
			// account is checked after trimming, so spaces alone count as empty.
			String strText;
			if(v == mAccount){
				strText = mAccount.getText().toString();
				strText = strText.trim();
				if(!hasFocus){
					if(strText.length() == 0){
						mAccount.setTextColor(0xffcccccc);
						mAccount.setText(mStrDefaultAccount);
					}
				}else{
					mAccount.setTextColor(Color.BLACK);
					// The check uses indexOf, so any text that contains the placeholder is wiped,
					// not only an exact match.
					if(strText.indexOf(mStrDefaultAccount) != -1){
						mAccount.setText("");
					}
				}
			}
			if(v == mPsw){
				strText = mPsw.getText().toString();
				if(!hasFocus){
					if(strText.length() == 0){
						// Switching to the visible-password type shows the placeholder as plain
						// text instead of masked dots.
						mPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						mPsw.setTextColor(0xffcccccc);
						mPsw.setText(mStrDefaultPsw);
					}
				}else{
					mPsw.setTextColor(Color.BLACK);
					// Typed characters are masked.
					mPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					if(strText.indexOf(mStrDefaultPsw) != -1){
						mPsw.setText("");
					}
				}
			}
		}
	};
	
	/**
	 * Runs from LoginDialog.onStop. It detaches the listeners on the two fields and the three main
	 * buttons, then removes every child view.
	 */
	public void clear(){
		mBtnRegister.setOnClickListener(null);
		mBtnClose.setOnClickListener(null);
		mBtnLogin.setOnClickListener(null);
		mAccount.setOnFocusChangeListener(null);
		mPsw.setOnFocusChangeListener(null);
		removeAllViews();
	}
	
	public void hideOtherBlogButton(){
		// GONE removes the row from the layout entirely, and no other view here is positioned
		// relative to its id 11.
		mBtnUseOtherAccount.setVisibility(View.GONE);
	}
}
