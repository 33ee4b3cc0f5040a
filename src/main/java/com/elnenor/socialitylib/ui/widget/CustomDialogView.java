/*
 * Wraps the custom_dialog_main layout in a full-size RelativeLayout and offers chainable setters
 * for the message and for the confirm and cancel buttons. The caller supplies the click actions
 * for confirm and cancel. The view itself handles only a tap on the outer layout, which it reports
 * as onClose to the ViewActionCallBack registered through setOnViewActionCallBack. Every setter
 * writes into child views that initViews looks up, and the constructor runs initViews, so the
 * setters can be called as soon as the view is built.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.callback.ViewActionHost;
import com.elnenor.socialitylib.util.ViewUtils;

public class CustomDialogView extends RelativeLayout implements View.OnClickListener, ViewActionHost {

	RelativeLayout.LayoutParams contentParams;
	View rootView;
	RelativeLayout confirmLayout, cancelLayout;
	TextView messageText, confirmText, cancelText;
	LayoutInflater inflater;
	ViewActionCallBack actionCallback;

	public CustomDialogView( Context context ) {
		super( context );
		// The inflater must be set before initViews runs, because initViews inflates the layout
		// with it.
		inflater = LayoutInflater.from( context );
		initViews();
	}

	private void initViews() {
		rootView = inflater.inflate( R.layout.custom_dialog_main, null );
		contentParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
		// The child lookups come after addView because findViewById here searches this layout's
		// own children, and the inflated tree only becomes one of them here.
		addView( rootView, contentParams );

		cancelLayout = ( RelativeLayout ) findViewById( R.id.rlCancel );
		confirmLayout = ( RelativeLayout ) findViewById( R.id.rlConfirm );
		confirmText = ( TextView ) findViewById( R.id.tvConfirmText );
		cancelText = ( TextView ) findViewById( R.id.tvCancel );
		messageText = ( TextView ) findViewById( R.id.tvText );


		confirmLayout.setOnTouchListener( ViewUtils.getPressTouchListener( 0.9f ) );
		cancelLayout.setOnTouchListener( ViewUtils.getCancelTouchListener() );
		// Only the outer layout is routed to onClick. The button layouts get their click actions
		// from setConfirmStyled and setCancel.
		rootView.setOnClickListener( this );

	}

	@Override
	public void onClick( View view ) {
		if ( view == rootView ) {
			if ( actionCallback != null )
				actionCallback.onClose();
		}
	}

	@Override
	public void setOnViewActionCallBack( ViewActionCallBack callback ) {
		actionCallback = callback;
	}

	/**
	 * Same as setConfirmStyled with isSpecialColor false, so the button keeps the app main color.
	 */
	public CustomDialogView setConfirm( String str, OnClickListener clickListener ) {
		return setConfirmStyled( str, false, clickListener );
	}

	public CustomDialogView setConfirmStyled( String text, boolean isSpecialColor, OnClickListener clickListener ) {
		// Empty or null text leaves the inflated text and background color untouched. The listener
		// is still set below, so passing null removes any click action set earlier.
		if ( !TextUtils.isEmpty( text ) ) {
			confirmText.setText( text );
			confirmText.getPaint().setFakeBoldText( true );
			if ( isSpecialColor )
				( ( GradientDrawable ) confirmLayout.getBackground() ).setColor( 0xfff1485d );
			else
				( ( GradientDrawable ) confirmLayout.getBackground() ).setColor( getResources().getColor( R.color.social_app_main_color ) );
		}
		confirmLayout.setOnClickListener( clickListener );
		return this;
	}

	public CustomDialogView setMessage( String msg ) {
		if ( !TextUtils.isEmpty( msg ) )
			messageText.setText( msg );
		return this;
	}

	public CustomDialogView setCancel( String text, OnClickListener clickListener ) {
		// Showing cancel also zeroes the confirm layout's bottom margin. The cast requires
		// confirmLayout to sit directly inside a LinearLayout in the inflated layout.
		if ( !TextUtils.isEmpty( text ) ) {
			cancelText.setText( text );
			cancelLayout.setVisibility( VISIBLE );
			( ( LinearLayout.LayoutParams ) confirmLayout.getLayoutParams() ).bottomMargin = 0;
		}
		// A null listener keeps whatever click action cancelLayout already had. Text alone can
		// therefore show a button that does nothing when tapped.
		if ( clickListener != null )
			cancelLayout.setOnClickListener( clickListener );
		return this;
	}

}
