/*
 * Builds the binding form in code: a title, close button, account and password fields, login
 * button and a toggle image, stacked with RelativeLayout rules that refer to the ids 4 to 7. Each
 * field shows its default wording as grey text in place of a hint; the focus listener clears it on
 * focus and restores it on blur when the field is empty. The click listener checks both fields
 * against empty and default text before passing them and the toggle's Boolean tag to
 * mDialog.onLogin, and clear detaches all of it.
 */
package my.LoginAndRegister;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.pMix.PLog;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.Utils;

public class BindSinaFrame extends RelativeLayout
{

	protected ImageButton mBtnClose;
	protected ImageButton mBtnLogin;
	protected ImageView mChkAt;
	protected EditText mAccount;
	protected EditText mPsw;
	protected TextView mTxTitle;
	protected String mStrDefaultAccount = "新浪帐号";
	protected String mStrDefaultPsw = "密  码";
	public  BindSinaDialog mDialog = null;


	public BindSinaFrame(Context context,
			AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context);
	}

	public BindSinaFrame(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}

	public BindSinaFrame(Context context)
	{
		super(context);
		initialize(context);
	}


	protected void initialize(Context context)
	{
		LayoutParams lp;

		// Background image spans the dialog's 410 height; no image is set on it here.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, Utils.getRealPixel(410));
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(ALIGN_PARENT_TOP);
		ImageView mImgLoginBk = new ImageView(context);
		addView(mImgLoginBk, lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.leftMargin = Utils.getRealPixel(40);
		lp.topMargin = Utils.getRealPixel(35);
		mTxTitle = new TextView(context);
		addView(mTxTitle, lp);
		mTxTitle.setTextColor(0xff48af09);
		mTxTitle.setTextSize(18);
		mTxTitle.setText("绑定新浪帐号");
		// Ids 4 to 7 are what the BELOW and ALIGN_LEFT rules below point at, so changing one means
		// changing those rules too.
		mTxTitle.setId(4);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.rightMargin = Utils.getRealPixel(10);
		// A negative margin lifts the close button partly above the frame's top edge.
		lp.topMargin = Utils.getRealPixel(-10);
		mBtnClose = new ImageButton(context);
		mBtnClose.setOnClickListener(mClickListener);
		addView(mBtnClose, lp);

		lp = new LayoutParams(Utils.getRealPixel(340), LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW, 4);
		lp.addRule(ALIGN_LEFT, 4);
		lp.addRule(CENTER_HORIZONTAL);
		lp.topMargin = Utils.getRealPixel(20);
		mAccount = new EditText(context);
		addView(mAccount, lp);
		mAccount.setSingleLine();
		// The default wording is real text in light grey, so it is what the login check compares
		// against.
		mAccount.setText(mStrDefaultAccount);
		mAccount.setTextColor(0xffcccccc);
		mAccount.setOnFocusChangeListener(mFocusChangeListener);
		mAccount.setId(5);

		lp = new LayoutParams(Utils.getRealPixel(340), LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW, 5);
		lp.addRule(ALIGN_LEFT, 4);
		lp.topMargin = Utils.getRealPixel(10);
		lp.addRule(CENTER_HORIZONTAL);
		mPsw = new EditText(context);
		addView(mPsw, lp);
		mPsw.setSingleLine();
		mPsw.setTextColor(0xffcccccc);
		mPsw.setOnFocusChangeListener(mFocusChangeListener);
		// No input type is set yet, so the default password wording shows unmasked until the field
		// gains focus.
		mPsw.setText(mStrDefaultPsw);
		mPsw.setId(6);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW, 6);
		lp.addRule(CENTER_HORIZONTAL);
		lp.topMargin = Utils.getRealPixel(-15);
		mBtnLogin = new ImageButton(context);
		mBtnLogin.setPadding(0, Utils.getRealPixel(14), Utils.getRealPixel(30), 0);
		mBtnLogin.setOnClickListener(mClickListener);
		addView(mBtnLogin, lp);
		mBtnLogin.setId(7);
		// Giving the login button initial focus keeps both fields unfocused, so their grey default
		// text stays until the user taps one.
		mBtnLogin.setFocusable(true);
		mBtnLogin.setFocusableInTouchMode(true);
		mBtnLogin.requestFocus();

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW, 7);
		lp.addRule(CENTER_HORIZONTAL);
		mChkAt = new ImageView(context);
		// The tag holds the toggle's Boolean state, starting true; a click flips it and login
		// passes it as the at flag.
		mChkAt.setTag(true);
		mChkAt.setPadding(0, Utils.getRealPixel(5), 0, Utils.getRealPixel(10));
		mChkAt.setOnClickListener(mClickListener);
		addView(mChkAt, lp);
	}

	protected View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mBtnLogin)
			{
				String strAccount = mAccount.getText().toString();
				String strPsw = mPsw.getText().toString();
				AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
				dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
				// Rejects an empty account or one equal to the default text, then does the same
				// for the password; each failure shows a one-button alert.
				if(strAccount.length() > 0 && ! strAccount.equals(mStrDefaultAccount))
				{
					if(strPsw.length() > 0 && ! strPsw.equals(mStrDefaultPsw))
					{
						// Without a linked dialog the click does nothing.
						if(mDialog != null){
							mDialog.onLogin(mAccount.getText().toString(),mPsw.getText().toString(),(Boolean) mChkAt.getTag());
						}
					}else {
						dlg.setTitle("提示");
						dlg.setMessage("密码不能为空!");
						dlg.show();
					}
				}else {
					dlg.setTitle("提示");
					dlg.setMessage("无效用户名!");
					dlg.show();
				}
			}else if(v == mBtnClose)
			{
				if(mDialog != null){
					mDialog.dismiss();
				}
			}else if(v == mChkAt)
			{
				// Only the stored Boolean flips; the image itself is not changed here.
				boolean chk = (Boolean) mChkAt.getTag();
				if(chk)
				{
					chk = false;
				}else
				{
					chk = true;
				}
				mChkAt.setTag(chk);
				PLog.out(chk);
			}
		}
	};

	protected View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			String strText;
			if(v == mAccount)
			{
				strText = mAccount.getText().toString();
				// Only the account value is trimmed, so a field of spaces counts as empty; the
				// password check below does not trim.
				strText = strText.trim();
				if(!hasFocus)
				{
					if(strText.length() == 0)
					{
						mAccount.setTextColor(0xffcccccc);
						mAccount.setText(mStrDefaultAccount);
					}
				}
				else
				{
					mAccount.setTextColor(Color.BLACK);
					// A contains test rather than equals, so any text holding the default wording
					// is cleared on focus.
					if(strText.indexOf(mStrDefaultAccount) != -1)
					{
						mAccount.setText("");
					}
				}
			}
			if(v == mPsw)
			{
				strText = mPsw.getText().toString();
				if(!hasFocus)
				{
					if(strText.length() == 0)
					{
						// The visible-password variation shows the hint plainly while unfocused.
						mPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						mPsw.setTextColor(0xffcccccc);
						mPsw.setText(mStrDefaultPsw);
					}
				}
				else
				{
					mPsw.setTextColor(Color.BLACK);
					// Typed text is masked.
					mPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					if(strText.indexOf(mStrDefaultPsw) != -1)
					{
						mPsw.setText("");
					}
				}
			}
		}
	};

	/**
	 * Called from the dialog's onStop; it leaves the frame empty and without listeners, while the
	 * field references stay set.
	 */
	protected void clear()
	{
		mBtnClose.setOnClickListener(null);
		mChkAt.setOnClickListener(null);
		mBtnLogin.setOnClickListener(null);
		mAccount.setOnFocusChangeListener(null);
		mPsw.setOnFocusChangeListener(null);
		removeAllViews();
	}
}
