/*
 * Builds the whole offer in code: a white vertical column with the icon, the nickname and the
 * tips, then two buttons made in a loop. Each button dismisses the dialog and then passes its own
 * index to the listener. With a null listener the buttons only close the dialog.
 */
package my.Share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Offers the POCO account found for a platform account: its picture, name and the server's tips.
 * Button 0 takes the account, button 1 shares without it; either closes the dialog.
 */
public class BindPocoDialog extends Dialog
{
	public BindPocoDialog(Context context, int theme, String tips, Bitmap icon, String nickName, final Share.DialogListener listener)
	{
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(40, 40, 40, 40);
		ImageView iv = new ImageView(context);
		iv.setImageBitmap(icon);
		root.addView(iv);
		TextView name = new TextView(context);
		name.setTextColor(0xff333333);
		name.setText(nickName);
		root.addView(name);
		TextView tip = new TextView(context);
		tip.setTextColor(0xff666666);
		tip.setText(tips);
		root.addView(tip);
		// The order matters: each label's index is the value the listener gets, so 0 takes the
		// account and 1 shares without it.
		String[] labels = {"使用此账号", "不绑定，直接分享"};
		for(int i = 0; i < 2; i++)
		{
			// Copied into a final local, so each click handler keeps its own index, 0 or 1.
			final int button = i;
			Button b = new Button(context);
			b.setText(labels[i]);
			b.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
					if(listener != null) listener.onClick(button);
				}
			});
			root.addView(b);
		}
		setContentView(root);
	}
}
