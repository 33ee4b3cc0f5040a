/*
 * Draws one icon as a RelativeLayout with two stacked ImageViews: the icon itself and a badge
 * layer above it. setData stores the entry and its list position, then UpdateUI picks images by
 * mFlags, sizing the icon view to the bitmap and centring it. The view owns the bitmaps it
 * decodes: every branch recycles the old ones before replacing them, and recycleIconItemBitmap
 * frees all three when the view is thrown away.
 */
package cn.garmevio.mianPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.ui.SelectorFactory;
import cn.garmevio.utils.BitMapUtils;

public class IconItemView extends RelativeLayout{
	public IconItemInfo mItemInfo;
	public int position;
	/**
	 * Bitmaps created by UpdateUI and owned by this view; each stays null until the branch that
	 * needs it assigns it.
	 */
	private Bitmap iconBmp, iconBBmp;
	private Bitmap newBmp;
	private ImageView iconImg;
	private ImageView iconNew;
	public IconItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialUI();
	}

	public IconItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialUI();
	}

	public IconItemView(Context context) {
		super(context);
		initialUI();
	}
	
	/**
	 * Order matters: iconNew is added second, so it draws on top of iconImg.
	 */
	public void initialUI(){
		iconImg = new ImageView(getContext());
		this.addView(iconImg);
		iconNew = new ImageView(getContext());
		this.addView(iconNew);
	}
	public void setData(IconItemInfo info, int position){
		mItemInfo = info;
		this.position = position;
		
		UpdateUI(mItemInfo);
	}
	
	
	
	/**
	 * Frees every bitmap; call only when the view will not be shown again, since iconNew still
	 * holds newBmp.
	 */
	public void recycleIconItemBitmap(){
		iconBmpRecycle();
		iconBBmpRecycle();
		newBmpRecycle();
	}
	public void iconBmpRecycle(){
		if(iconBmp != null && !iconBmp.isRecycled()){
			iconBmp.recycle();
			// Nulling the field makes a second call skip the recycle.
			iconBmp = null;
		}
	}
	public void iconBBmpRecycle(){
		if(iconBBmp != null && !iconBBmp.isRecycled()){
			iconBBmp.recycle();
			iconBBmp = null;
		}
	}
	public void newBmpRecycle(){
		if(newBmp != null && !newBmp.isRecycled()){
			newBmp.recycle();
			newBmp = null;
		}
	}
	/**
	 * mFlags 0 shows the plain icon, 1 a loading icon on the down_bg background, and 2 the file
	 * icon with the new badge laid over it; any other value leaves the views unchanged.
	 */
	public void UpdateUI(IconItemInfo info){
		LayoutParams iParams;
		if(info.mFlags == 0){
			iconBmpRecycle();
			if(info.type == 0){
				// For built-in icons (type 0) filePath holds a resource id as digits; parsing it
				// to an Integer picks the Integer overload, and a non-numeric string throws
				// NumberFormatException.
				iconBmp = BitMapUtils.MakeItemBmpForScale(Integer.valueOf(Integer.valueOf(info.filePath)), false);
			}else{
				iconBmp = BitMapUtils.MakeItemBmpForScale(info.filePath, false);
			}
			iconBBmpRecycle();
			
			newBmpRecycle();
			
			// The icon view takes the bitmap's exact size and sits centred in this layout.
			iParams = new LayoutParams(iconBmp.getWidth(), iconBmp.getHeight());
			iParams.addRule(CENTER_IN_PARENT, TRUE);
			iconImg.setLayoutParams(iParams);
			iconImg.setImageDrawable(SelectorFactory.createSelector(iconBmp));
			iconImg.setBackgroundDrawable(new BitmapDrawable(iconBBmp));
			// Clears any badge left over from an earlier state-2 call.
			iconNew.setImageBitmap(null);
			
		}else if(info.mFlags == 1){
			iconBmpRecycle();
			iconBmp = BitMapUtils.MakeItemBmpForScale(Integer.valueOf(R.drawable.icon_loading), false);
			
			iconBBmpRecycle();
			Bitmap tmpBBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.down_bg);
			// A mutable ARGB_4444 copy is kept and the decoded original is recycled at once, so
			// only the copy stays in memory.
			iconBBmp = tmpBBmp.copy(Bitmap.Config.ARGB_4444, true);
			if(tmpBBmp != null && !tmpBBmp.isRecycled()){
				tmpBBmp.recycle();
			}
			newBmpRecycle();
			
			iParams = new LayoutParams(iconBmp.getWidth(), iconBmp.getHeight());
			iParams.addRule(CENTER_IN_PARENT, TRUE);
			iconImg.setLayoutParams(iParams);
			iconImg.setImageDrawable(SelectorFactory.createSelector(iconBmp));
			iconImg.setBackgroundDrawable(new BitmapDrawable(iconBBmp));
			iconNew.setImageBitmap(null);
			
		}else if(info.mFlags == 2){
			iconBmpRecycle();
			iconBmp = BitMapUtils.MakeItemBmpForScale(info.filePath, false);
			iconBBmpRecycle();
			newBmpRecycle();
			
			Bitmap tmpNew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.button_new);
			// Same copy-then-recycle step as the download background.
			newBmp = tmpNew.copy(Bitmap.Config.ARGB_4444, true);
			if(tmpNew != null && !tmpNew.isRecycled()){
				tmpNew.recycle();
			}
			
			iParams = new LayoutParams(iconBmp.getWidth(), iconBmp.getHeight());
			iParams.addRule(CENTER_IN_PARENT, TRUE);
			
			iconImg.setLayoutParams(iParams);
			iconImg.setImageDrawable(SelectorFactory.createSelector(iconBmp));
			iconImg.setBackgroundDrawable(new BitmapDrawable(iconBBmp));
			
			
			// Sharing iParams gives the badge the icon's size and centre, so it covers the icon
			// exactly.
			iconNew.setLayoutParams(iParams);
			iconNew.setImageBitmap(newBmp);
			
		}
	}
}
