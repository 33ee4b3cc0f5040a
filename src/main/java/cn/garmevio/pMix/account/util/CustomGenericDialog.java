/*
 * Wraps an Android Dialog around a card built in code: a ScrollView holding a message container,
 * then a confirm button made of an image and a text, then a cancel text button. Both buttons stay
 * hidden until given non-empty text. Most public methods forward to the inner ContentView. The
 * outer fields hold sizes, paddings and exitMode, which ContentView reads either while building
 * its views or when a button or the title and message are set, so setExitMode must come before
 * those calls to take effect. Button taps go through one shared listener that runs the caller's
 * listener and then dismisses unless auto-dismiss is off.
 */
package cn.garmevio.pMix.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.tianutils.ScreenUtils;

public class CustomGenericDialog
{
	private Dialog dialog;
	private ContentView contentView;
	private Context context;
	/**
	 * Read only while ContentView builds its views and never changed, so setConfirmBold and
	 * setCancelBold act on the text paint directly instead.
	 */
	private boolean confirmBold = false;
	private boolean cancelBold = false;
	/**
	 * Text sizes in dip, applied at build time; titleTextSize is also the size for both title and
	 * message in setTitleAndMessage.
	 */
	private int titleTextSize = 15;
	private int confirmTextSize = 15;
	private int cancelTextSize = 14;
	private DialogInterface.OnDismissListener dismissListener;
	/**
	 * Unscaled units passed through ScreenUtils.scaleSize, except lineSpacing, which goes to
	 * setLineSpacing as extra pixels.
	 */
	private int topPadding = 65;
	private int bottomPadding = 40;
	private int messageBottomMargin = 30;
	private int lineSpacing = 4;
	private int messageSideMargin = 50;
	/**
	 * Picks the exit drawables for the confirm icon; see setConfirmButton and
	 * setTitleAndMessageFull.
	 */
	private boolean exitMode = false;

	/**
	 * attrs and defStyle are not used; all three constructors only call initDialog.
	 */
	public CustomGenericDialog(Context pageContext, AttributeSet attrs, int defStyle)
	{
		initDialog(pageContext);
	}

	public CustomGenericDialog(Context pageContext, AttributeSet attrs)
	{
		initDialog(pageContext);
	}

	public CustomGenericDialog(Context pageContext)
	{
		initDialog(pageContext);
	}

	private void initDialog(Context context)
	{
		this.context = context;
		this.dialog = new Dialog(context, R.style.custom_alter_dialog);

		Window window = this.dialog.getWindow();
		WindowManager.LayoutParams itemLayout = window.getAttributes();
		// The window spans the full screen width, while the card inside keeps a fixed scaled width
		// of 550 and is centred.
		itemLayout.width = ScreenUtils.getScreenWidth();

		window.setAttributes(itemLayout);
		window.setGravity(Gravity.CENTER);

		// ContentView is built here, so it takes the size and bold fields at their initial values.
		this.contentView = new ContentView(context);
		this.dialog.setContentView(this.contentView);

		// The wrapper reads dismissListener at dismiss time, so setOnDismissListener works before
		// or after show and can be changed later.
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(dismissListener != null)
				{
					dismissListener.onDismiss(dialog);
				}
			}
		});
	}

	public void setCanceledOnTouchOutside(boolean cancel)
	{
		this.dialog.setCanceledOnTouchOutside(cancel);
	}

	public void setAutoDismiss(boolean autoDismiss)
	{
		this.contentView.setAutoDismiss(autoDismiss);
	}

	public void setCancelEnabled(boolean enabled)
	{
		this.contentView.setCancelEnabled(enabled);
	}

	public void setConfirmBold(boolean bold)
	{
		this.contentView.setConfirmBold(bold);
	}

	public void setConfirmEnabled(boolean enabled)
	{
		this.contentView.setConfirmEnabled(enabled);
	}

	public void setExitMode(boolean mode)
	{
		this.exitMode = mode;
	}

	public void show()
	{
		// The context is cast to Activity, so a non-Activity context throws; nothing is shown
		// while that Activity is finishing.
		if(this.context != null && !((Activity)this.context).isFinishing())
		{
			this.dialog.show();
		}
	}

	public void replaceContent(View v, LinearLayout.LayoutParams params)
	{
		this.contentView.replaceContent(v, params);
	}

	public void setConfirmButton(String text, View.OnClickListener listener)
	{
		this.contentView.setConfirmButton(text, listener);
	}

	public void setConfirmTextColor(int color)
	{
		this.contentView.setConfirmTextColor(color);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener)
	{
		this.dismissListener = listener;
	}

	public void setCancelBold(boolean bold)
	{
		this.contentView.setCancelBold(bold);
	}

	public void dismiss()
	{
		this.dialog.dismiss();
	}

	public void setContent(View v)
	{
		this.contentView.setContent(v);
	}

	public void addContent(View v, LinearLayout.LayoutParams params)
	{
		this.contentView.addContent(v, params);
	}

	public void setCancelButton(String text, View.OnClickListener listener)
	{
		this.contentView.setCancelButton(text, listener);
	}

	public void setCancelTextColor(int color)
	{
		this.contentView.setCancelTextColor(color);
	}

	public void setTitleAndMessage(String title, String message)
	{
		// Title and message both use titleTextSize.
		this.setTitleAndMessageSized(title, titleTextSize, message, titleTextSize);
	}

	/**
	 * This method and setTitleAndMessageStyled fill in defaults on the way to
	 * setTitleAndMessageFull: horizontally centred text and a title bottom margin of
	 * messageBottomMargin (30).
	 */
	public void setTitleAndMessageSized(String title, int titleSize, String message, int messageSize)
	{
		this.setTitleAndMessageStyled(title, titleSize, Gravity.CENTER_HORIZONTAL, message, messageSize, Gravity.CENTER_HORIZONTAL);
	}

	public void setTitleAndMessageStyled(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity)
	{
		this.setTitleAndMessageFull(title, titleSize, titleGravity, message, messageSize, messageGravity, this.messageBottomMargin);
	}

	public void setTitleAndMessageFull(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity, int margin)
	{
		this.contentView.setTitleAndMessageFull(title, titleSize, titleGravity, message, messageSize, messageGravity, margin);
	}

	/**
	 * The null title selects the message-only branch, where the margin argument is not used.
	 */
	public void setMessageStyle(String message, int messageSize, int messageGravity)
	{
		this.contentView.setTitleAndMessageFull(null, 0, Gravity.CENTER_HORIZONTAL, message, messageSize, messageGravity, 0);
	}

	/**
	 * Example: setMessageSize("Done", 14) replaces the content with one centred 14 dip message,
	 * inset scaled 50 on each side.
	 */
	public void setMessageSize(String message, int messageSize)
	{
		this.contentView.setTitleAndMessageFull(null, 0, Gravity.CENTER_HORIZONTAL, message, messageSize, Gravity.CENTER_HORIZONTAL, 0);
	}

	public void setOnBackListener(final OnBackListener listener)
	{
		// This replaces any earlier key listener. Back is always consumed, so the dialog closes
		// only if onBack dismisses it. onBack runs once per press, on the up event.
		this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					if(event.getAction() == KeyEvent.ACTION_UP)
					{
						listener.onBack();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The dialog's root view, which centres the card. As an inner class it reads the outer size,
	 * padding and exitMode fields directly.
	 */
	private class ContentView extends RelativeLayout
	{
		private RelativeLayout confirmLayout;
		private ImageView confirmIcon;
		private LinearLayout cardLayout;
		private TextView confirmText;

		private ScrollView scrollView;
		private TextView cancelButton;
		private LinearLayout messageContainer;

		private boolean autoDismiss = true;

		private OnClickListener confirmListener;
		private OnClickListener cancelListener;

		/**
		 * The caller's listener gets this ContentView as its View argument, not the tapped button,
		 * and runs before any auto-dismiss.
		 */
		private OnClickListener clickListener = new OnClickListener()
		{
			public void onClick(View v)
			{
				if(v == cancelButton)
				{
					if(cancelListener != null)
					{
						cancelListener.onClick(ContentView.this);
					}
					if(autoDismiss)
					{
						CustomGenericDialog.this.dismiss();
					}
				}
				else if(v == confirmLayout)
				{
					if(confirmListener != null)
					{
						confirmListener.onClick(ContentView.this);
					}
					if(autoDismiss)
					{
						CustomGenericDialog.this.dismiss();
					}
				}
			}
		};

		public ContentView(Context context)
		{
			super(context);
			initViews(context);
		}

		private void initViews(Context context)
		{
			//card
			RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.scaleSize(550), LayoutParams.WRAP_CONTENT);
			cardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cardLayout = new LinearLayout(context);
			cardLayout.setBackgroundResource(R.drawable.custom_dialog_bg);
			addView(cardLayout, cardLayoutParams);
			cardLayout.setOrientation(LinearLayout.VERTICAL);

			//content
			RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			scrollView = new ScrollView(context);
			cardLayout.addView(scrollView, svParams);
			scrollView.setVerticalFadingEdgeEnabled(false);

			//ok button
			LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(400), ScreenUtils.scaleSize(84));
			confirmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Separates confirm from the card's bottom edge while it is the last visible button;
			// setCancelButton sets it to 0.
			confirmLayoutParams.bottomMargin = ScreenUtils.scaleSize(40);
			confirmLayout = new RelativeLayout(context);
			confirmLayout.setOnClickListener(clickListener);
			// Hidden until setConfirmButton gets non-empty text.
			confirmLayout.setVisibility(GONE);
			cardLayout.addView(confirmLayout, confirmLayoutParams);

			RelativeLayout.LayoutParams confirmIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			confirmIcon = new ImageView(context);
			confirmIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			confirmIcon.setImageResource(R.drawable.custom_dialog_comfirm_selector);
			confirmLayout.addView(confirmIcon, confirmIconParams);

			RelativeLayout.LayoutParams confirmTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			confirmTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			confirmText = new TextView(context);
			confirmText.setGravity(Gravity.CENTER);
			// Uses confirmTextSize and confirmBold as they are at build time.
			confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
			confirmText.setTextColor(Color.WHITE);
			confirmText.getPaint().setFakeBoldText(confirmBold);
			confirmText.setText("确认");
			confirmLayout.addView(confirmText, confirmTextParams);

			//cancel button
			LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(418), ScreenUtils.scaleSize(100));
			cancelButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
			cancelButton = new TextView(context);
			cardLayout.addView(cancelButton, cancelButtonParams);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
			// A colour state list; setCancelEnabled later replaces it with a fixed colour.
			cancelButton.setTextColor(getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
			cancelButton.getPaint().setFakeBoldText(cancelBold);
			cancelButton.setText("取消");
			cancelButton.setOnClickListener(clickListener);
			cancelButton.setVisibility(GONE);

			messageContainer = new LinearLayout(context);
			// Top and bottom padding of scaled 65 and 40 wrap whatever content is placed in the
			// scroll view.
			messageContainer.setPadding(0, ScreenUtils.scaleSize(topPadding), 0, ScreenUtils.scaleSize(bottomPadding));
			FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			scrollView.addView(messageContainer, containerParams);
			messageContainer.setOrientation(LinearLayout.VERTICAL);
		}

		public void setCancelBold(boolean bold)
		{
			cancelButton.getPaint().setFakeBoldText(bold);
		}

		public void setAutoDismiss(boolean autoDismiss)
		{
			this.autoDismiss = autoDismiss;
		}

		/**
		 * A disabled view does not deliver clicks, so neither the cancel listener nor auto-dismiss
		 * runs. A fixed grey is set in both states, replacing the selector colour.
		 */
		public void setCancelEnabled(boolean enabled)
		{
			if(cancelButton != null)
			{
				cancelButton.setEnabled(enabled);
				if(enabled)
				{
					cancelButton.setTextColor(0xFFA6A6A6);
				}
				else
				{
					cancelButton.setTextColor(0xFFaaaaaa);
				}
			}
		}

		/**
		 * Enabling sets dark text, not the initial white; disabling also stops confirm clicks.
		 */
		public void setConfirmEnabled(boolean enabled)
		{
			if(confirmLayout != null)
			{
				confirmLayout.setEnabled(enabled);
				if(enabled)
				{
					confirmText.setTextColor(0xFF333333);
				}
				else
				{
					confirmText.setTextColor(0xFFaaaaaa);
				}
			}
		}

		/**
		 * The listener is stored even when text is empty; empty or null text hides the button. The
		 * icon is picked from exitMode as it is at the time of this call.
		 */
		public void setConfirmButton(String text, OnClickListener listener)
		{
			this.confirmListener = listener;
			if(text != null && text.length() > 0)
			{
				confirmIcon.setImageResource(exitMode ? R.drawable.custom_dialog_exit_selector : R.drawable.custom_dialog_comfirm_selector);
				confirmLayout.setVisibility(VISIBLE);
				confirmText.setText(text);
			}
			else
			{
				confirmLayout.setVisibility(GONE);
			}
		}

		public void setConfirmTextColor(int color)
		{
			if(confirmLayout != null)
			{
				confirmText.setTextColor(color);
			}
		}

		/**
		 * Removes any title, message or earlier content first.
		 */
		public void replaceContent(View v, LinearLayout.LayoutParams params)
		{
			messageContainer.removeAllViews();
			messageContainer.addView(v, params);
		}

		public void setConfirmBold(boolean bold)
		{
			confirmText.getPaint().setFakeBoldText(bold);
		}

		/**
		 * Showing cancel sets the confirm button's bottom margin to 0 so cancel follows directly;
		 * hiding cancel again leaves that margin at 0.
		 */
		public void setCancelButton(String text, OnClickListener listener)
		{
			this.cancelListener = listener;
			if(text != null && text.length() > 0)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)confirmLayout.getLayoutParams();
				params.bottomMargin = 0;
				confirmLayout.setLayoutParams(params);
				cancelButton.setVisibility(VISIBLE);
				cancelButton.setText(text);
			}
			else
			{
				cancelButton.setVisibility(GONE);
			}
		}

		public void setCancelTextColor(int color)
		{
			if(cancelButton != null)
			{
				cancelButton.setTextColor(color);
			}
		}

		/**
		 * Rebuilds the content from scratch. If both texts are non-empty, the title comes first,
		 * then the message, with a scaled msgBottomMargin between them. If only one is non-empty,
		 * only that view is added; if both are empty, the container stays empty. The title is bold
		 * black and inset scaled 60 on each side; the message is inset by messageSideMargin.
		 */
		public void setTitleAndMessageFull(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity, int msgBottomMargin)
		{
			messageContainer.removeAllViews();
			TextView titleView = new TextView(getContext());
			titleView.getPaint().setFakeBoldText(true);
			titleView.setTextColor(Color.BLACK);
			titleView.setGravity(titleGravity);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);

			TextView messageView = new TextView(getContext());
			messageView.setTextColor(0xFF333333);
			// lineSpacing adds extra pixels between lines, with a multiplier of 1.
			messageView.setLineSpacing(lineSpacing, 1);
			messageView.setGravity(messageGravity);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);

			if(title != null && title.length() > 0 && message != null && message.length() > 0)
			{
				LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				titleViewParams.leftMargin = ScreenUtils.scaleSize(60);
				titleViewParams.rightMargin = ScreenUtils.scaleSize(60);
				titleViewParams.bottomMargin = ScreenUtils.scaleSize(msgBottomMargin);
				//title
				titleView.setText(title);
				messageContainer.addView(titleView, titleViewParams);

				LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				messageViewParams.leftMargin = ScreenUtils.scaleSize(messageSideMargin);
				messageViewParams.rightMargin = ScreenUtils.scaleSize(messageSideMargin);
				messageView.setText(message);
				messageContainer.addView(messageView, messageViewParams);
			}
			else if(title != null && title.length() > 0)
			{
				LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				titleViewParams.leftMargin = ScreenUtils.scaleSize(60);
				titleViewParams.rightMargin = ScreenUtils.scaleSize(60);
				//title
				titleView.setText(title);
				messageContainer.addView(titleView, titleViewParams);
			}
			else if(message != null && message.length() > 0)
			{
				LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				messageViewParams.leftMargin = ScreenUtils.scaleSize(messageSideMargin);
				messageViewParams.rightMargin = ScreenUtils.scaleSize(messageSideMargin);
				messageView.setText(message);
				messageContainer.addView(messageView, messageViewParams);
			}

			// In exit mode this sets custom_dialog_exit_btn, while setConfirmButton sets
			// custom_dialog_exit_selector, so whichever of the two runs later decides the icon.
			if(exitMode) confirmIcon.setImageResource(R.drawable.custom_dialog_exit_btn);
		}

		public void setContent(View v)
		{
			// v fills the width and wraps its height, replacing all earlier content.
			replaceContent(v, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		public void addContent(View v, LinearLayout.LayoutParams params)
		{
			// Appends after any existing content without clearing it.
			messageContainer.addView(v, params);
		}
	}

	public interface OnBackListener
	{
		void onBack();
	}
}
