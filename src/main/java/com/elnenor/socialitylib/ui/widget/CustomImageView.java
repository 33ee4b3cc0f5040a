/*
 * Centers one ImageView inside a RelativeLayout. The image, its scale type, its size and this
 * layout's background can be set from code, or from the civ_src and civ_background attributes when
 * the two-argument constructor is used. The constructors differ only in whether styleArray is
 * filled before initView reads it.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;

public class CustomImageView extends RelativeLayout {

	RelativeLayout.LayoutParams layoutParams;
	ImageView imageView;

	private TypedArray styleArray;

	public CustomImageView( Context context ) {
		super( context );
		initView( context );
	}

	public CustomImageView( Context context, AttributeSet attrs, int defStyleAttr ) {
		super( context, attrs, defStyleAttr );
		initView( context );
	}


	public CustomImageView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		// Only this constructor reads styled attributes. The three-argument constructor leaves
		// styleArray null, so XML attributes have no effect there.
		styleArray = context.obtainStyledAttributes( attrs, R.styleable.CustomImageView );
		initView( context );
	}

	private void initView( Context context ) {
		imageView = new ImageView( context );

		// An attribute that is absent yields a null drawable, which clears the image or the
		// background. The array is recycled here and is not read again.
		if ( styleArray != null ) {
			imageView.setImageDrawable( styleArray.getDrawable( R.styleable.CustomImageView_civ_src ) );
			setBackground( styleArray.getDrawable( R.styleable.CustomImageView_civ_background ) );
			styleArray.recycle();
		}

		layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		layoutParams.addRule( CENTER_IN_PARENT );
		addView( imageView, layoutParams );

	}


	public void setImageRes( int resId ) {
		imageView.setImageResource( resId );
	}

	public void setBackgroundRes( int resId ) {
		setBackgroundResource( resId );
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageScaleType( ImageView.ScaleType scaleType){
		imageView.setScaleType(scaleType);
	}

	public void setImageSize(int width, int height){
		// The new params carry no CENTER_IN_PARENT rule, so after resizing, RelativeLayout places
		// the image at this layout's top-left corner.
		layoutParams = new RelativeLayout.LayoutParams( width, height );
		imageView.setLayoutParams(layoutParams);
	}
}
