package my.LoginAndRegister;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the POCO account registration (a sign-in service of the maker, not rebuilt): the
 * dialog says registration is not available and closes; no account is ever registered.
 */
public class RegisterDialog extends Dialog
{
	public interface OnRegisterOkListener
	{
		void onRegisterOk(String account, String psw, String id);
	}

	private OnRegisterOkListener mListener;

	public RegisterDialog(Context context, int theme)
	{
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(40, 40, 40, 40);
		TextView tips = new TextView(context);
		tips.setTextColor(0xff333333);
		tips.setText("暂不支持注册。");
		root.addView(tips);
		Button close = new Button(context);
		close.setText("确定");
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		root.addView(close);
		setContentView(root);
	}

	public void setOnRegisterOkListener(OnRegisterOkListener l)
	{
		mListener = l;
	}
}
