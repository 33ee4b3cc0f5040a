/*
 * Builds a frame that stacks an image view with a centered white text label on top of it. Each
 * constructor stores its data in the public fields and then builds the two children. The build
 * step shows the resource id if it is not -1, else the bitmap if one was given, else the text
 * alone. The four-argument constructor uses a layout in which the image is stretched to the full
 * frame width. The later setters change the image, the text or their sizing on the views built
 * here.
 */
package cn.garmevio.PickImages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.garmevio.utils.Utils;

public class ImageAndText extends FrameLayout {
	private ImageView mImgView;
	private TextView mTxtView;
	public Bitmap mBmOfImg = null;
	/**
	 * -1 means no resource; both init methods and setImageResource test for it.
	 */
	public int mIntResId = -1;
	public String mStrOfTxt;

	public ImageAndText(Context context) {
		super(context);
		initLayout(context);
	}

	public ImageAndText(Context context, Bitmap mImg, String mTxtView) {
		super(context);
		mBmOfImg = mImg;
		mStrOfTxt = mTxtView;
		initLayout(context);
	}

	public ImageAndText(Context context, int resId, String mTxtView) {
		super(context);
		mIntResId = resId;
		mStrOfTxt = mTxtView;
		initLayout(context);
	}

	public ImageAndText(Context context, String mTxtView) {
		super(context);
		mStrOfTxt = mTxtView;
		initLayout(context);
	}
	public ImageAndText(Context mContext, int resId, String mStrOfTxt, boolean isFill) {
		super(mContext);
		mIntResId = resId;
		this.mStrOfTxt = mStrOfTxt;
		// The fields are set before the layout is built because initFillLayout reads them to
		// decide what to show.
		initFillLayout(mContext);
	}
	/**
	 * 图片铺满宽度的布局.
	 * 
	 * @param context
	 */
	private void initFillLayout(Context context) {
		LayoutParams mFrameParams = null;
		// 图片的布局.
		{
			// MATCH_PARENT width with FIT_XY stretches the image to the frame's full width
			// regardless of its aspect ratio, while the height follows the image.
			mFrameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mFrameParams.gravity = Gravity.CENTER;
			mImgView = new ImageView(context);
			mImgView.setScaleType(ScaleType.FIT_XY);
			addView(mImgView, mFrameParams);
		}

		// 文本的布局.
		{
			mFrameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mFrameParams.gravity = Gravity.CENTER;
			mTxtView = new TextView(context);
			mTxtView.setTextColor(Color.WHITE);
			mTxtView.setText("");
			// The label is added after the image, so the frame draws it on top of the picture.
			addView(mTxtView, mFrameParams);
		}

		// A resource id other than -1 wins over a bitmap; with neither, only the text is set and
		// the image view stays empty.
		if (mIntResId != -1) {
			initDataByResId(mIntResId, mStrOfTxt);
		} else if (mBmOfImg != null) {
			initDataByBm(mBmOfImg, mStrOfTxt);
		} else {
			initItemMe(mStrOfTxt);
		}
	}

	/**
	 * 
	 * @Description:图片和文本居中的布局.
	 * @param context
	 */
	private void initLayout(Context context) {
		LayoutParams mFrameParams = null;
		// 图片的布局.
		{
			mFrameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mFrameParams.gravity = Gravity.CENTER;
			mImgView = new ImageView(context);
			// CENTER_INSIDE keeps the whole image visible, scaling it down only when it is larger
			// than the view.
			mImgView.setScaleType(ScaleType.CENTER_INSIDE);
			addView(mImgView, mFrameParams);
		}

		// 文本的布局.
		{
			mFrameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mFrameParams.gravity = Gravity.CENTER;
			mTxtView = new TextView(context);
			mTxtView.setTextColor(Color.WHITE);
			mTxtView.setText("");
			addView(mTxtView, mFrameParams);
		}

		if (mIntResId != -1) {
			initDataByResId(mIntResId, mStrOfTxt);
		} else if (mBmOfImg != null) {
			initDataByBm(mBmOfImg, mStrOfTxt);
		} else {
			initItemMe(mStrOfTxt);
		}
	}

	/**
	 * 
	 * @Description:将图片的标题按自己给出的条件进行初始化.
	 * @param txt
	 */
	public void initItemMe(String txt) {
		mTxtView.setText(txt);
	}

	/**
	 * 
	 * @Description:图片的Bitmap需要进行的操作.
	 * @param bm
	 */
	public void initDataByBm(Bitmap bm, String txt) {
		mImgView.setImageBitmap(bm);
		mTxtView.setText(txt);
	}

	/**
	 * 
	 * @Description:设置图片的ID.
	 * @param resId
	 * @param txt
	 */
	public void initDataByResId(int resId, String txt) {
		mImgView.setImageResource(resId);
		mTxtView.setText(txt);
	}

	/**设置图片控件的宽度.**/
	public void setImgeViewWidth(int customWidth){
		// The cast holds because both init methods add the image with FrameLayout parameters;
		// setting them again makes the view lay out with the new width.
		LayoutParams  params = (LayoutParams) mImgView.getLayoutParams();
		params.width = customWidth;
		mImgView.setLayoutParams(params);
	}

	/**
	 * 
	 * @Description:设置显示的字符.
	 * @param selectNo
	 */
	public void setStrOfText(int selectNo) {
		// Shows the number as text, so a selection order of 3 appears as "3".
		mTxtView.setText(String.valueOf(selectNo));
	}

	/**
	 * 
	 * @Description:设置字体的大小，边距的设置.
	 */
	public void setTextSize() {
		LayoutParams params = (LayoutParams) mTxtView.getLayoutParams();
		// Changes the bottom margin on the label's current parameters object and sets a 12 dip
		// size, a unit that follows screen density but ignores the user's font scale.
		params.bottomMargin = Utils.getRealPixel2(3);
		mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	}
	
	public void setImageByResId(int resId) {
		mImgView.setImageResource(resId);
	}

	public void setTextColor(int newColor) {
		mTxtView.setTextColor(newColor);
	}

	public void setImageResource(int resId) {
		// -1 hides the image with INVISIBLE, so it keeps its space in the frame; any other id sets
		// the image and shows it again.
		if (resId == -1) {
			mImgView.setVisibility(INVISIBLE);
		} else {
			mImgView.setImageResource(resId);
			mImgView.setVisibility(VISIBLE);
		}

	}
}
