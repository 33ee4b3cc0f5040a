/*
 * Builds its layout in code: a white vertical column holding one text line and an OK button.
 * setAccountInfo fills the text. The button closes the dialog and then calls the listener if one
 * has been set.
 */
package my.LoginAndRegister;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows a newly registered account (account, password, POCO id); its button closes it and calls the listener. */
public class RegisterOkDialog extends Dialog
{
	public interface OnOkListener
	{
		void onOk();
	}

	private final TextView mInfo;
	private OnOkListener mListener;

	public RegisterOkDialog(Context context, int theme)
	{
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(40, 40, 40, 40);
		mInfo = new TextView(context);
		mInfo.setTextColor(0xff333333);
		root.addView(mInfo);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismiss runs first, so the dialog is already closing when the listener runs.
				dismiss();
				// With no listener set, the button only closes the dialog.
				if(mListener != null) mListener.onOk();
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	public void setAccountInfo(String account, String psw, String id)
	{
		// Only the account and id go into the text; psw is accepted but never shown.
		mInfo.setText("账号：" + account + "\nID：" + id);
	}

	public void setOkListener(OnOkListener l)
	{
		mListener = l;
	}
}
