/*
 * Builds one list row for a market entry in code: an icon on the left, the name and up to two
 * lines of description in the middle, a download button on the right and a divider along the
 * bottom. The constructor builds the view tree once. initItem then points the same views at a new
 * AppItemInfo each time the adapter reuses the row. Icons come from AppMarketCache when they are
 * cached; otherwise a load is queued on the current category's queue. Tapping the row or the
 * button opens a confirmation dialog, and confirming it hands the download URL to the system
 * through a VIEW intent.
 */
package cn.garmevio.AppMarket;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.PickImages.AsynImageInfo;
import cn.garmevio.PickImages.CacheImages;
import cn.garmevio.pMix.R;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.Utils;

public class AppItemLayout extends RelativeLayout 
{
	/**
	 * These ids must differ from one another so that the RelativeLayout rules (RIGHT_OF, LEFT_OF,
	 * BELOW) can point at a specific sibling.
	 */
	private static final int ID_MAIN_LAYOUT = 16;
	private static final int ID_IMG_THUMBNAIL = 11;
	private static final int ID_LEFT_LAYOUT = 12;
	private static final int ID_RIGHT_LAYOUT = 13;
	private static final int ID_TXT_APP_NAME = 14;
	private static final int ID_TXT_APP_DESCRIBE = 15;
	private static final int ID_DOWNLOAD_LAYOUT = 17;
	/**
	 * These fields are public so outside code can reach the row's parts. initItem overwrites their
	 * content on every bind.
	 */
	public TextView mTxtAppName;
	public TextView mTxtAppDescribe;
	public ImageView mImgAppIcon;
	/**
	 * Holds the entry bound by the latest initItem call and is replaced whenever a reused row is
	 * bound again.
	 */
	public AppItemInfo curItem;
	public ImageButton downloadBtn;
    public AppItemLayout(Context context) 
    {
    	super(context);
    	this.initLayout(context);
	}
	/**
	 * The constructor calls this once. A second call would add another full copy of the tree,
	 * because every view here is created and added fresh.
	 */
	public void initLayout(Context context) 
	{
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setId(ID_MAIN_LAYOUT);
        // Children cannot take focus, so the inner button does not hold focus in place of the row
        // as a whole.
        mainLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(mainLayout,relativeParams);
        
        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The icon column is inset on the left, top and bottom. Its bottom margin partly sets the
        // row height when the text is short.
        relativeParams1.setMargins(Utils.getRealPixel3(36),Utils.getRealPixel3(36), 0, Utils.getRealPixel3(36));

        FrameLayout leftFLayout = new FrameLayout(context);
        leftFLayout.setId(ID_LEFT_LAYOUT);
        mainLayout.addView(leftFLayout,relativeParams1);
        
        // Fixed square size; with FIT_XY below, any icon bitmap is stretched to fill it, whatever
        // its aspect ratio.
        FrameLayout.LayoutParams mFrameParams = new FrameLayout.LayoutParams(Utils.getRealPixel3(96),Utils.getRealPixel3(96));
        mFrameParams.gravity = Gravity.CENTER;
        this.mImgAppIcon = new ImageView(context);
        mImgAppIcon.setScaleType(ScaleType.FIT_XY);
        mImgAppIcon.setId(ID_IMG_THUMBNAIL);
        leftFLayout.addView(mImgAppIcon,mFrameParams);
        
        // The right-hand area fills the width beside the icon column and holds the download area,
        // the text and the divider.
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        relativeParams2.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_LAYOUT);
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams2.setMargins(Utils.getRealPixel3(36),0, 0, 0);
        
        RelativeLayout rightLayout = new RelativeLayout(context);
        rightLayout.setId(ID_RIGHT_LAYOUT);
        mainLayout.addView(rightLayout,relativeParams2);
        
        // The download area is pinned to the right edge and centred vertically, so the button
        // stays level with the middle of the row.
        RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        relativeParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        relativeParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        
        RelativeLayout downloadLayout = new RelativeLayout(context);
        downloadLayout.setId(ID_DOWNLOAD_LAYOUT);
        rightLayout.addView(downloadLayout,relativeParams3);
        
        RelativeLayout.LayoutParams relativeParams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        relativeParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        
        downloadBtn = new ImageButton(context);
        downloadBtn.setButtonImage(R.drawable.recom_download_normal, R.drawable.recom_download_hover);
        downloadLayout.addView(downloadBtn,relativeParams4);
        
        // The text block is bounded on the right by the download area through LEFT_OF, so the
        // description's two-line ellipsis is applied before the text reaches the button.
        RelativeLayout.LayoutParams relativeParams5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        relativeParams5.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_LAYOUT);
        relativeParams5.addRule(RelativeLayout.LEFT_OF, ID_DOWNLOAD_LAYOUT);
        relativeParams5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams5.setMargins(0, 0, 0, Utils.getRealPixel3(15));
        
        RelativeLayout contentLayout = new RelativeLayout(context);
        
		contentLayout.setPadding(0, 0, 0, Utils.getRealPixel3(40));

        rightLayout.addView(contentLayout,relativeParams5);
        
        // The top margin here and the bottom padding on contentLayout set the vertical spacing
        // around the name and description.
        RelativeLayout.LayoutParams mRelatvieParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mRelatvieParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelatvieParams.setMargins(0, Utils.getRealPixel3(40), 0, 0);

        mTxtAppName = new TextView(context);
        mTxtAppName.setTextColor(0xff1c1512);
        mTxtAppName.setTextSize(17f);
        mTxtAppName.setId(ID_TXT_APP_NAME);
        contentLayout.addView(mTxtAppName, mRelatvieParams);
        RelativeLayout.LayoutParams mRelatvieParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The description sits below the name and lines up with its left edge; this needs the
        // name's id set first.
        mRelatvieParams1.addRule(RelativeLayout.BELOW, ID_TXT_APP_NAME);
        mRelatvieParams1.addRule(RelativeLayout.ALIGN_LEFT, ID_TXT_APP_NAME);
        mRelatvieParams1.setMargins(0, Utils.getRealPixel3(10), 0, 0);

        mTxtAppDescribe = new TextView(context);
        mTxtAppDescribe.setId(ID_TXT_APP_DESCRIBE);
        mTxtAppDescribe.setTextSize(13f);
        mTxtAppDescribe.setTextColor(0xff6f6f6f);
        // Longer descriptions are cut to two lines and end with an ellipsis instead of making the
        // row taller.
        mTxtAppDescribe.setMaxLines(2);
        mTxtAppDescribe.setEllipsize(TruncateAt.END);
        contentLayout.addView(mTxtAppDescribe, mRelatvieParams1);
        
        // The divider is aligned to the bottom of the right-hand area only, so it spans the text
        // and button but not the icon column.
        RelativeLayout.LayoutParams relativeParams6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        relativeParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ImageView mImgSplitLine = new ImageView(context);
        mImgSplitLine.setImageResource(R.drawable.appmarket_item_split_line);
        mImgSplitLine.setScaleType(ScaleType.FIT_XY);
        rightLayout.addView(mImgSplitLine, relativeParams6);
	}
	/**
	 * Binds this row to one entry. Because the adapter reuses rows, every visible property is
	 * reset here: text, icon and both click listeners.
	 */
	public void initItem(AppItemInfo item,int index)
	{
		this.curItem = item;
		mTxtAppName.setText(curItem.getAppName());
		mTxtAppDescribe.setText(curItem.getAppDescribe());
		Bitmap bm =AppMarketCache.getCurAppIcon(curItem.getAppIconUrl());
		if(bm!= null)
		{
			// Cache hit: the bitmap is shown at once. The lookup compares the URL
			// case-insensitively.
			mImgAppIcon.setImageBitmap(bm);
		}
		else
		{
			// Icon not cached yet: queue it for asynchronous loading
			mImgAppIcon.setImageBitmap(null);
			// Setting the image to null first means a reused row does not keep showing the
			// previous entry's icon while this one loads. The request goes to the queue chosen by
			// AppMarketCache.curApps, so switching category changes which queue receives it.
			AppMarketCache.getCurQueue().addItem(new AsynImageInfo(curItem.getAppFileId(),curItem.getAppIconUrl(),null,null));
			// Calls the shared loader from CacheImages right after queuing.
			CacheImages.getAsynImageLoaderInstance().loadImage(15);
		}
		// New listeners that capture this item replace the ones from the earlier bind, so a reused
		// row never opens the old entry's dialog.
		downloadBtn.setOnClickListener(new OnClick2DownloadListener(item));
		this.setOnClickListener(new OnClick2DownloadListener(item));
	}
	/**
	 * Keeps the item it was given, independent of later changes to the row's curItem. A null
	 * download URL makes the tap do nothing.
	 */
	class OnClick2DownloadListener implements View.OnClickListener
	{
		private AppItemInfo curItem;
		public OnClick2DownloadListener(AppItemInfo item)
		{
			curItem = item;
		}
		@Override
		public void onClick(View v) {
			if(curItem.getAppDownloadUrl() != null)
			{
				showDownDialog(curItem.getAppDownloadUrl(),curItem.getAppName());
			}
		}	
	}
	/**
	 * Shows a yes/no dialog whose message quotes the app name. The url parameter is final because
	 * the positive-button listener reads it later.
	 */
	public void showDownDialog(final String url,String name)
	{
    	AlertDialog.Builder newDialog = new AlertDialog.Builder(this.getContext());
    	newDialog.setTitle(R.string.appmarket_free_download);
    	newDialog.setMessage("是否下载\""+name+"\"到手机?");
    	newDialog.setPositiveButton("确定",
    		new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {		
					// The system chooses which installed app handles the URL, so the download
					// itself happens outside this row.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent( Intent.ACTION_VIEW,uri); 
					try
					{
						// If no activity can handle the URI, ActivityNotFoundException is caught
						// and the tap has no further effect.
						getContext().startActivity(intent);
					}
					catch (ActivityNotFoundException noIntent)
				    {  
				        	
					} 
    			}
    	});
    	// The negative button has an empty handler; AlertDialog closes itself on any button press.
    	newDialog.setNegativeButton("取消",
    		new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    					
    			}
    	});
    	newDialog.show();
	}
}
