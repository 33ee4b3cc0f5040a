/*
 * Displays one image of a two-image pair as three layers that fill the layout: the photo, a
 * selection badge drawn above it and a selection frame on top. setImage decodes a file downsampled
 * to about one tile's pixel count, rotates it by the given degree and frees the bitmaps of the
 * previous call first. setSelect toggles the badge and frame together. The badge drawable depends
 * on mSideCode, while mImageTypeSide is only stored and returned.
 */
package cn.garmevio.mixPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.utils.Utils;

/**
 * 操作图像的display
 *
 */
public class OperateImageView extends RelativeLayout
{
	public static final int IMAGE_SIDE_CODE_A = 0;// 分别为A、B两条边，表示双图中的A、B 图
	public static final int IMAGE_SIDE_CODE_B = 1;

	/**
	 * Decides whether the badge uses the A or the B drawable; set by the constructor and
	 * setmSideCode.
	 */
	private int mSideCode = IMAGE_SIDE_CODE_A;
	private boolean isSelect = false;
	/**
	 * Path passed to the last setImage call.
	 */
	public String mImage;
	private ImageView mImageView;
	private ImageView mView;
	private ImageView mFrameView;
	private Context mContext;
	/**
	 * Starts equal to the side code but changes only through setImageTypeSide; nothing here reads
	 * it to draw.
	 */
	private int mImageTypeSide = IMAGE_SIDE_CODE_A;

	/**
	 * Bitmap decoded from the file. resizedBitmap holds its rotated copy when a rotation was
	 * applied; recycleOpeBmp frees both.
	 */
	private Bitmap bmp;
	private Bitmap resizedBitmap;
	public int degree;
	public OperateImageView(Context context, int sideCode)
	{
		super(context);
		this.mSideCode = sideCode;
		mImageTypeSide = sideCode;
		mContext = context;
		initialize();
	}

	/**
	 * Children added later are drawn on top, so the add order sets the layers: photo, then badge,
	 * then frame.
	 */
	private void initialize()
	{
		LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mImageView = new ImageView(mContext);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImageView, rParams);
		LayoutParams rParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mView = new ImageView(mContext);
		mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mView, rParams1);

		LayoutParams rParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mFrameView = new ImageView(mContext);
		mFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mFrameView.setImageResource(R.drawable.selected_frame);
		mFrameView.setVisibility(GONE);

		addView(mFrameView, rParams2);
	}



	public void setImgBackground()
	{
		mImageView.setBackgroundResource(R.drawable.photomix_choose_album);
	}

	/**
	 * The degree parameter shadows the public degree field, which this method leaves unchanged.
	 */
	public void setImage(String image,int degree) {
		mImage = image;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bitmaps from the previous call are recycled before the new decode.
		recycleOpeBmp();
		BitmapFactory.decodeFile(mImage, opts);
		// Same sizing as the tile cells. For a 1080-wide screen the tile is 378 pixels, so a
		// 4000x3000 photo gets a sample size of ceil(sqrt(12,000,000/142,884)) = 10.
		opts.inSampleSize = computeInitialSampleSize(opts, -1, (int) (Utils.getScreenW() * 0.35f) * (int) (Utils.getScreenW() * 0.35f));
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bmp = BitmapFactory.decodeFile(mImage, opts);
		// A rotation is applied only for a nonzero degree and a successful decode. The unrotated
		// bmp stays referenced so that recycleOpeBmp can free it too.
		if(degree != 0 && bmp != null)
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			mImageView.setImageBitmap(resizedBitmap);
		}
		else {
			mImageView.setImageBitmap(bmp);
		}
		// Clears any placeholder background set earlier by setImgBackground.
		mImageView.setBackgroundDrawable(null);
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options,
												int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));

		// Without a side limit the upper bound is 128, so a lower bound above 128 is still
		// returned as is.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public void recycleOpeBmp()
	{
		if((bmp != null) && (!bmp.isRecycled()))
		{
			bmp.recycle();
			bmp = null;
		}
		if((resizedBitmap != null) && (!resizedBitmap.isRecycled()))
		{
			resizedBitmap.recycle();
			resizedBitmap = null;
		}
	}

	public void setImageTypeSide(int side)
	{
		mImageTypeSide = side;
	}

	public int getImageTyeSide()
	{
		return mImageTypeSide;
	}

	public void setmSideCode(int side)
	{
		mSideCode = side;
	}

	public int getmSideCode(){
		return mSideCode;
	}

	/**
	 * Selecting shows the badge for this view's side code and the frame; deselecting hides both.
	 */
	public void setSelect(boolean select)
	{
		isSelect = select;
		if(isSelect)
		{
			mView.setVisibility(VISIBLE);
			if(mSideCode == IMAGE_SIDE_CODE_A)
			{
				mView.setImageResource(R.drawable.select_a);
			}else {
				mView.setImageResource(R.drawable.select_b);
			}
			mFrameView.setVisibility(VISIBLE);

		}
		else {
			mView.setVisibility(GONE);
			mFrameView.setVisibility(GONE);
		}
	}
	public boolean getSelect()
	{
		return isSelect;
	}

	/**
	 * Refreshes the badge drawable from the current side code, but only while the view is
	 * selected; otherwise the badge is hidden.
	 */
	public void setmView()
	{
		mView.setVisibility(VISIBLE);
		if(isSelect) {
			if (mSideCode == IMAGE_SIDE_CODE_A) {
				mView.setImageResource(R.drawable.select_a);
			} else {
				mView.setImageResource(R.drawable.select_b);
			}
		}else {
			mView.setVisibility(GONE);
		}
	}

	/**
	 * Showing reveals the badge only while the view is selected and does not change its drawable.
	 * Hiding uses INVISIBLE, not GONE. The frame is left as it is in both cases.
	 */
	public void setmViewShow(boolean show)
	{
		if(show)
		{
			if (isSelect)
			{
				mView.setVisibility(VISIBLE);
			}
		}
		else {
			mView.setVisibility(INVISIBLE);
		}
	}

}
