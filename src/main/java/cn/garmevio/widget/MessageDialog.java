/*
 * Builds an alert dialog inside RoundedDialog's single content view: a vertical layout with a
 * title row, a message area and a row of buttons, and a default title and one default button
 * already in place. Setters return the dialog so calls can be chained. Every button passes its
 * position to the optional listener and then dismisses the dialog. Only the message area has a
 * fixed width; the other rows match their parent, so that width sets the dialog's width.
 */
package cn.garmevio.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

public class MessageDialog extends RoundedDialog {

	private static final String TAG = MessageDialog.class.getName();
	private LinearLayout contentLayout;

	public LinearLayout messageContainer;
	public LinearLayout titleContainer;
	public LinearLayout buttonContainer;

	public TextView messageView;
	private TextView titleView;

	/**
	 * Pressed colour of the buttons; their normal colour is -1, opaque white.
	 */
	private int dividerColor = 0xf4f4f4f4;

	/**
	 * Set once the first addButton call has taken over the default button.
	 */
	private boolean singleButtonUsed;
	private int width, height;
	private MessageDialog self = this;
	/**
	 * Reused holder for the layout parameters of the next addView; each use assigns a fresh object
	 * first.
	 */
	private LinearLayout.LayoutParams contentParams;


	public MessageDialog(Context context) {
		// Defaults to 80% of the screen width and a minimum message height of 5% of the screen
		// height, e.g. 864 and 96 px on a 1080 by 1920 screen.
		this(context, (int) (ScreenUtils.getScreenWidth() * 0.8f), (int) (ScreenUtils.getScreenHeight() * 0.05f));
	}

	public MessageDialog(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.initLayout();
	}


	private void initLayout() {
		this.contentLayout = new LinearLayout(this.context);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		// This is the one content view RoundedDialog accepts, so all later content goes inside
		// contentLayout.
		this.addContentView(this.contentLayout);

		int padding = ScreenUtils.getRealPixel(15);

		this.contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.titleContainer = new LinearLayout(this.context);
		this.titleContainer.setPadding(padding, ScreenUtils.getRealPixel(20), padding, 0);
		this.contentLayout.addView(this.titleContainer, this.contentParams);
		this.createTitle("提示");
		this.contentParams = new LinearLayout.LayoutParams(this.width, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.messageContainer = new LinearLayout(this.context);
		this.messageContainer.setMinimumHeight(this.height);
		this.messageContainer.setPadding(padding, 0, padding, ScreenUtils.getRealPixel(20));
		this.messageContainer.setGravity(Gravity.CENTER);
		this.contentLayout.addView(this.messageContainer, this.contentParams);
		this.contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.messageView = new TextView(this.context);
		this.messageView.setTextSize(18);
		this.messageView.setMinLines(1);
		this.messageContainer.addView(this.messageView, this.contentParams);
		this.contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getRealPixel(100));
		this.buttonContainer = new LinearLayout(this.context);
		// The one-pixel top padding lets the container's translucent background show as a line
		// above the buttons; each later button's one-pixel left margin does the same between
		// buttons.
		this.buttonContainer.setPadding(0, 1, 0, 0);
		// True rounds the two bottom corners, matching the dialog's outline.
		this.buttonContainer.setBackgroundDrawable(createRoundedDrawable(true, 0x1E000000));
		this.contentLayout.addView(this.buttonContainer, this.contentParams);
		// The default button only dismisses, and the first addButton call reuses it.
		this.addButton("确定", null);
	}

	public MessageDialog setTitleText(String title) {
		if (this.titleView != null) {
			this.titleView.setText(title);
		}
		return this.self;
	}

	public MessageDialog setMessage(String message) {
		if (this.messageView != null) {
			this.messageView.setText(message);
		}
		return this.self;
	}

	public MessageDialog setMessageGravity(int gravity) {
		if (this.messageView != null) {
			this.messageView.setGravity(gravity);
		}
		return this.self;
	}

	/**
	 * Removes the title, message and button rows; the container fields still refer to the removed
	 * views, so later setters change nothing on screen.
	 */
	public void setCustomView(View customView) {
		if (this.contentLayout != null) {
			this.contentLayout.removeAllViewsInLayout();
			this.contentLayout.addView(customView);
		}
	}

	public void setTitleContent(View view) {
		if (this.titleContainer != null) {
			this.titleContainer.removeAllViewsInLayout();
			if (view != null) {
				this.contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				this.contentParams.gravity = Gravity.CENTER;
				this.titleContainer.addView(view, this.contentParams);
			}
		}
	}

	/**
	 * Each call builds a new TextView, replaces the title row's content and makes setTitleText
	 * target the new view.
	 */
	public void createTitle(String title) {
		this.titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(20);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleView.setText(title);
		titleView.setMinHeight(ScreenUtils.getRealPixel(100));
		setTitleContent(titleView);
	}


	public MessageDialog addButton(String text, final DialogInterface.OnClickListener listener) {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The tag holds the button's position in the row and was set when the button
					// was created; the default button has tag 0.
					listener.onClick(self, Integer.parseInt(v.getTag().toString()));
				}
				// Dismisses after every click, with or without a listener.
				self.dismiss();
			}
		};
		int index = this.buttonContainer.getChildCount();
		// the default button is reused once for the first custom button
		if (!this.singleButtonUsed && index == 1) {
			this.singleButtonUsed = true;
			TextView button = (TextView) this.buttonContainer.getChildAt(0);
			button.setText(text);
			button.setOnClickListener(onClickListener);
		} else {
			TextView button = new TextView(this.context);
			button.setTag(index);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(20);
			button.setTextColor(0xFF00A7FF);
			button.setText(text);
			button.setOnClickListener(onClickListener);
			contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			// Only button in the row: both bottom corners are rounded.
			if (index < 1) {
				button.setBackgroundDrawable(this.createPressedBackground(true, -1, this.dividerColor));
			} else {
				View lastButton = this.buttonContainer.getChildAt(index - 1);
				if (index == 1) {
					lastButton.setBackgroundDrawable(this.createCornerStateDrawable(true, -1, this.dividerColor));
				} else {
					lastButton.setBackgroundDrawable(this.createColorStateDrawable( -1, this.dividerColor));
				}
				this.contentParams.leftMargin = 1;
				button.setBackgroundDrawable(this.createCornerStateDrawable(false, -1, this.dividerColor));
			}
			this.buttonContainer.addView(button, this.contentParams);
		}
		return this.self;
	}
}
