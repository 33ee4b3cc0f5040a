/*
 * Builds a full-screen dialog from dialog_main. It has a header (image, title, description), two
 * content lines, bottom tips, and confirm and cancel buttons, all set through chainable setters
 * that return this. By default a tap on the outer area, cancel or confirm first stops any
 * countdown and then reports onClose to the ViewActionCallBack. A setter that installs the
 * caller's own listener on a button removes that default for the button. The optional countdown
 * shares the header description text: startCountdown posts countdownTask on a Handler, each tick
 * writes mm:ss through updateCountdown, and reaching 00:00 also reports onClose.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.callback.ViewActionHost;
import com.elnenor.socialitylib.util.ViewUtils;

import java.text.DecimalFormat;
import java.text.Format;

public class DialogContentView extends RelativeLayout implements View.OnClickListener, ViewActionHost {

	View rootView;//外层全屏Layout
	RelativeLayout confirmLayout, cancelLayout;//确定 取消按钮Layout
	LinearLayout headLayout, dialogLayout;//上下文区域头部作为图片背景色 自定义Layout(内容控制区域)

	ImageView headImage;//主内容展示头部图标层
	TextView titleText, headDescText, contentOneText,
			contentTwoText, confirmText, cancelText,
			bottomTipsText;//主内容展示标题 实时描述 具体描述文字 提交 取消 底部领示文字
	LayoutInflater inflater;//布局初始化


	ViewActionCallBack actionCallback;

	public DialogContentView( Context context ) {
		super( context );
		// initViews must run first, otherwise the views bound below would still be null.
		initViews();
		bindClickListeners();
	}

	private void bindClickListeners(){
		rootView.setOnClickListener( this );
		cancelLayout.setOnClickListener( this );
		confirmLayout.setOnClickListener( this );
		// Giving dialogLayout a listener makes it clickable. Taps on the dialog body are then
		// consumed there and never fall through to rootView, which would close the dialog. onClick
		// has no branch for this view, so such taps do nothing.
		dialogLayout.setOnClickListener( this );
		cancelLayout.setOnTouchListener( ViewUtils.getCancelTouchListener() );//设置cancel点击效果
		confirmLayout.setOnTouchListener( ViewUtils.getConfirmTouchListener() );//设置confirm点击效果
	}

	private void initViews() {
		inflater = LayoutInflater.from( getContext() );
		rootView = inflater.inflate( R.layout.dialog_main, null );
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
		addView( rootView, lp );

		confirmLayout = ( RelativeLayout ) rootView.findViewById( R.id.rlConfirm );
		cancelLayout = ( RelativeLayout ) rootView.findViewById( R.id.rlCancel );
		headLayout = ( LinearLayout ) rootView.findViewById( R.id.llHead );
		headImage = ( ImageView ) rootView.findViewById( R.id.ivHead );
		titleText = ( TextView ) rootView.findViewById( R.id.tvTitle );
		headDescText = ( TextView ) rootView.findViewById( R.id.tvHeadDesc );
		contentOneText = ( TextView ) rootView.findViewById( R.id.tvContentOne );
		contentTwoText = ( TextView ) rootView.findViewById( R.id.tvContentTwo );
		confirmText = ( TextView ) rootView.findViewById( R.id.tvConfirmText );
		dialogLayout = ( LinearLayout ) rootView.findViewById( R.id.llDialog );
		cancelText = ( TextView ) rootView.findViewById( R.id.tvCancel );
		bottomTipsText = ( TextView ) rootView.findViewById( R.id.tvBottomTips );


	}

	@Override
	public void setOnViewActionCallBack( ViewActionCallBack callback ) {
		actionCallback = callback;
	}

	@Override
	public void onClick( View view ) {
		// All three branches do the same thing: release first, so no countdown tick runs after
		// closing, then notify the host.
		if ( view == cancelLayout ) {
			release();
			if ( actionCallback != null )
				actionCallback.onClose();
		} else if ( view == confirmLayout ) {
			release();
			if ( actionCallback != null )
				actionCallback.onClose();
		} else if ( view == rootView ){
			release();
			if ( actionCallback != null )
				actionCallback.onClose();
		}
	}


	public DialogContentView setHeadImage( int resId ) {
		headImage.setImageResource( resId );
		return this;
	}

	public DialogContentView setTitle( String titleStr ) {
		if ( !TextUtils.isEmpty( titleStr ) ) {
			titleText.setVisibility( VISIBLE );
			titleText.setText( titleStr );
		}
		return this;
	}

	/**
	 * Empty text leaves both the text and the gravity unchanged. The gravity value takes
	 * android.view.Gravity flags.
	 */
	public DialogContentView setContentOneWithGravity( String contentStr, int gravity ) {
		if ( !TextUtils.isEmpty( contentStr ) ) {
			contentOneText.setText( contentStr );
			contentOneText.setGravity( gravity );
		}
		return this;
	}

	public DialogContentView setContentOne( String contentStr ) {
		if ( !TextUtils.isEmpty( contentStr ) ) {
			contentOneText.setText( contentStr );
		}
		return this;
	}

	public DialogContentView setBottomTips( String bottomTipsStr ) {
		if ( !TextUtils.isEmpty( bottomTipsStr ) ) {
			bottomTipsText.setVisibility( VISIBLE );
			bottomTipsText.setText( bottomTipsStr );
		}
		return this;
	}

	/**
	 * The second line is made visible only when it receives non-empty text. Otherwise its
	 * visibility stays as inflated.
	 */
	public DialogContentView setContentTwo( String contentStr ) {
		if ( !TextUtils.isEmpty( contentStr ) ) {
			contentTwoText.setVisibility( VISIBLE );
			contentTwoText.setText( contentStr );
		}
		return this;
	}

	public DialogContentView setContentTwoWithGravity( String contentStr, int gravity ) {
		if ( !TextUtils.isEmpty( contentStr ) ) {
			contentTwoText.setVisibility( VISIBLE );
			contentTwoText.setText( contentStr );
			contentTwoText.setGravity( gravity );
		}
		return this;
	}

	/**
	 * Any listener given here, null included, replaces this view's own listener. After that,
	 * confirming no longer calls release or onClose unless the caller's listener does so.
	 */
	public DialogContentView setConfirm( String confirmStr, OnClickListener clickListener ) {
		if ( !TextUtils.isEmpty( confirmStr ) ) {
			confirmText.setText( confirmStr );
			confirmText.getPaint().setFakeBoldText( true );
		}
		confirmLayout.setOnClickListener( clickListener );
		return this;
	}

	/**
	 * A null listener hides cancel and gives the confirm layout a bottom margin of
	 * ViewUtils.toPixel(48). A non-null listener replaces this view's listener, so cancel stops
	 * triggering release and onClose here.
	 */
	public DialogContentView setCancelListener(OnClickListener clickListener) {
		if (clickListener != null) {
			cancelLayout.setOnClickListener(clickListener);
			cancelLayout.setVisibility(VISIBLE);
		}else{
			cancelLayout.setVisibility(GONE);
			( (LinearLayout.LayoutParams) confirmLayout.getLayoutParams() ).bottomMargin = ViewUtils.toPixel(48);
		}
		return this;
	}

    /**
     * The listener check runs last and decides visibility. For example, setCancel("No", null)
     * first shows the button because of its text, then hides it again.
     */
    public DialogContentView setCancel(String cancelStr, OnClickListener clickListener) {
		if (!TextUtils.isEmpty(cancelStr)) {
			cancelText.setText(cancelStr);
			cancelLayout.setVisibility(VISIBLE);
		}
        if (clickListener != null) {
            cancelLayout.setOnClickListener(clickListener);
        }else{
			cancelLayout.setVisibility(GONE);
			( (LinearLayout.LayoutParams) confirmLayout.getLayoutParams() ).bottomMargin = ViewUtils.toPixel(48);
		}
        return this;
    }


	/**
	 * The height is written into the header's existing params object. A height of 0 also adds a
	 * ViewUtils.toPixel(12) bottom margin below the collapsed header.
	 */
	public DialogContentView setHeadHeight( int size ) {
		headLayout.getLayoutParams().height = size;
        if (size == 0) {
            ((LinearLayout.LayoutParams) headLayout.getLayoutParams()).bottomMargin = ViewUtils.toPixel(12);
        }
		return this;
	}

	/**
	 * Empty or null text hides the description. A running countdown writes into this same view, so
	 * it overwrites this text every second.
	 */
	public DialogContentView setHeadDesc( String headDesc ) {
		if ( TextUtils.isEmpty( headDesc ) )
			headDescText.setVisibility( GONE );
		else {
			headDescText.setVisibility( VISIBLE );
			headDescText.setText( headDesc );
		}
		return this;
	}

	/**
	 * mutate() gives this button its own drawable state, so the new color does not spread to other
	 * views that share the background resource.
	 */
	public DialogContentView setConfirmColor( int color ) {
		( (GradientDrawable) confirmLayout.getBackground().mutate() ).setColor( color );
		return this;
	}

    public DialogContentView setHeadBackground(int resId) {
        headLayout.setBackgroundResource(resId);
        return this;
    }

	/**
	 * Runs once a second. When seconds drops below 0 it borrows a minute, so 1:00 becomes 0:59. At
	 * 0:00 it stays at 0:00 and stops reposting; before that, every run reposts the task.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			seconds--;
			if ( seconds < 0 ) {
				seconds = 0;
				handler.removeCallbacks( countdownTask );
				if ( minutes > 0 ) {
					minutes--;
					seconds = 59;
				}
			}
			updateCountdown();
			if ( minutes > 0 || seconds > 0 )
				handler.postDelayed( countdownTask, 1000 );
		}
	};

	/**
	 * Pads each field to two digits, so 5 minutes and 7 seconds show as 05:07.
	 */
	Format timeFormat = new DecimalFormat( "00" );
	/**
	 * A no-argument Handler posts to the looper of the thread that builds this view, so
	 * countdownTask runs on that thread and can update views there.
	 */
	Handler handler = new Handler();
	int seconds = 0;
	int minutes = 0;


	/**
	 * Shows the start time at once and schedules the first tick one second later. For example, (0,
	 * 2) shows 00:02, then 00:01, then 00:00 with onClose and no further post. A start of (0, 0)
	 * reports onClose immediately.
	 */
	public DialogContentView startCountdown( int min, int sec ) {
		this.minutes = min;
		this.seconds = sec;
		updateCountdown();
		handler.postDelayed( countdownTask, 1000 );
		return this;
	}

	private void updateCountdown() {
		headDescText.setText( timeFormat.format( minutes ) + ":" + timeFormat.format( seconds ) );
		// This check runs both from startCountdown and from every tick, so onClose fires whenever
		// the display reaches 00:00.
		if ( minutes == 0 && seconds == 0 ) {
			if ( actionCallback != null )
				actionCallback.onClose();
		}
	}

	private void release() {
		if ( handler != null ) {
			// Passing null removes every pending callback and message, including a queued
			// countdownTask. Setting handler to null afterwards makes any later release call do
			// nothing.
			handler.removeCallbacksAndMessages( null );
			countdownTask = null;
			handler = null;
		}
	}
}
