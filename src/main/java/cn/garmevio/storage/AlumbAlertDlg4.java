/*
 * Shows a full-screen dialog over a semi-transparent backdrop, with a centred box holding a bold
 * message, a grey no-network line and a single confirm button. The dialog reuses AlumbAlertDlg1's
 * callback type and text size. Confirm only calls the callback's onCancel. All constructors build
 * the views at once, and the callback can be set afterwards.
 */
package cn.garmevio.storage;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.tianutils.FullScreenDialog;
import cn.garmevio.tianutils.ShareData;

public class AlumbAlertDlg4 extends FullScreenDialog 
{
	public AlumbAlertDlg4(Activity activity)
	{	
		super(activity);
		InitUI(activity);
	}
	
	public AlumbAlertDlg4(Activity activity, int theme) 
	{
		super(activity, theme);
		InitUI(activity);
	}

	public AlumbAlertDlg4(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) 
	{
		super(activity, cancelable, cancelListener);
		InitUI(activity);
	}
	
	/**
	 * text1 and text2 are kept as fields so their default texts can be replaced after
	 * construction.
	 */
	protected AlumbAlertDlg1.OnDlgClickCallback m_cb;
	protected TextView text1;
	protected TextView text2;
	public void setOnDlgClickCallback(AlumbAlertDlg1.OnDlgClickCallback cb)
	{
		m_cb = cb;
	}
	public void InitUI(Activity context)
	{
		ShareData.InitData(context);
		
		//设置半透明背景
		contentFrame.setBackgroundColor(0x77 << 24);
		
		// The box is a fixed 510px-scaled width, and its height follows its content.
		int viewW = ShareData.PxToDpi_xhdpi(510);
		
		//viewfr
		LinearLayout viewFr = new LinearLayout(context);
		viewFr.setOrientation(LinearLayout.VERTICAL);
		viewFr.setBackgroundResource(R.drawable.dlg_corner_shape);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(viewW, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		addView(viewFr, fl);
		
		int margin1 = ShareData.PxToDpi_xhdpi(40);
		
		//提示文本1
		text1 = new TextView(context);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlumbAlertDlg1.text_size);
		text1.setTextColor(0xff000000);
		text1.setText("抱歉");
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		ll.topMargin = margin1;
		text1.setLayoutParams(ll);
		viewFr.addView(text1);
		
		//提示文本2
		text2 = new TextView(context);
		text2.setGravity(Gravity.CENTER);
		// The second line uses a fixed 15dip size in grey, set apart from the main message, which
		// uses the shared size.
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		text2.setTextColor(0xff888888);
		text2.setText("当前无网络");
		ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		text2.setLayoutParams(ll);
		viewFr.addView(text2);
		
		//横线
		ImageView line = new ImageView(context);
		line.setBackgroundResource(R.drawable.cloud_alert_line_horizontal);
		ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		ll.topMargin = margin1;
		line.setLayoutParams(ll);
		viewFr.addView(line);
		
		//按钮
		TextView cancelBtn = new TextView(context);
		// The vertical padding sets the button's touch height, since its layout params give no
		// margins.
		cancelBtn.setPadding(0, ShareData.PxToDpi_xhdpi(20), 0, ShareData.PxToDpi_xhdpi(20));
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlumbAlertDlg1.text_size);
		cancelBtn.setTextColor(context.getResources().getColorStateList(R.drawable.cloud_btn_color_selector));
		cancelBtn.setText("确定");
		ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelBtn.setLayoutParams(ll);
		viewFr.addView(cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Only onCancel of the shared callback is ever called. The dialog does not dismiss
				// itself here.
				if(m_cb != null) 
					m_cb.onCancel();
			}
		});
	}
}
