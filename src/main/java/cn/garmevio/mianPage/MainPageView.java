/*
 * Lays out one pager page: a vertical column of five equal-height rows, each holding at most one
 * IconItemView. initialData must run first; it builds the rows, resets mItemView and wires clicks
 * to the callback along with this page's index. SetData then fills the rows from a shared icon
 * list, and recylePageViewBitmap frees the items' bitmaps and empties the page. mIsUse is true
 * only between SetData and the next clear or initialData.
 */
package cn.garmevio.mianPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.utils.Utils;

import java.util.ArrayList;

public class MainPageView extends LinearLayout{
	/**view操作的回调接口*/
	protected ControlCallBack mPageViewCb;
	/**主界面控件的点击回调*/
	protected View.OnClickListener mItemClickListener;
	/**每一页icon项所在的容器*/
	protected LinearLayout linearIcon;
	public boolean mIsUse;
	public int top_Margin = Utils.getRealPixel3(70);
	/**保存当前显示的icon项*/
	protected ArrayList<RelativeLayout> mItemRel;
	public ArrayList<IconItemView> mItemView;
	/**当前页需显示内容*/
	protected int mShowCount, pagePos;
	
	public MainPageView(Context context) {
		super(context);
	}

	public MainPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void initialData(ControlCallBack cb){
		linearIcon = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The same inset above and below, so the five rows split the height left between the
		// margins.
		lp.topMargin = top_Margin;
		lp.bottomMargin = top_Margin;
		linearIcon.setOrientation(LinearLayout.VERTICAL);
		linearIcon.setLayoutParams(lp);
		
		this.addView(linearIcon);
		mItemRel = new ArrayList<RelativeLayout>();
		RelativeLayout rl;
		for(int i = 0; i < 5; i ++){
			rl = new RelativeLayout(getContext());
			// Height 0 with weight 1 gives every row an equal share of linearIcon's height.
			LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
			mItemRel.add(rl);
			linearIcon.addView(rl, rParams);
		}
		
		mIsUse = false;
		if(mItemView != null && !mItemView.isEmpty()){
			mItemView.clear();
			mItemView = null;
		}
		mItemView = new ArrayList<IconItemView>();
		if(cb != null){
			mPageViewCb = cb;
			// Only made when a callback is given; with a null callback the items get a null
			// listener.
			mItemClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// pagePos is read at click time, so it reports the page index set by the last
					// SetData.
					mPageViewCb.OnItemClick((IconItemView)v, pagePos);
				}
			};
		}
	}
	/**
	 * Shows up to five entries from arr starting at startIndex; arr must hold IconItemInfo
	 * objects, and each call appends new views without removing earlier ones.
	 */
	public void SetData(ArrayList<?> arr, int startIndex){
		mIsUse = true;
		// Example: 12 entries and startIndex 10 give len 2, so mShowCount is 2 and pagePos is 10/5
		// = 2; a startIndex at or past the end shows nothing.
		int len = arr.size() - startIndex;

		if(len > 0){
			/**判断有效显示内容数量*/
			if(len > 5){
				mShowCount = 5;
			}else{
				mShowCount = len;
			}
			pagePos = startIndex/5;
			
			for(int i = 0; i < mShowCount; i ++){
				RelativeLayout itemCon = mItemRel.get(i);
				IconItemView item = new IconItemView(getContext());

				RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				iParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				
				item.setOnClickListener(mItemClickListener);
				mItemView.add(item);
				item.setTag("item"+i);
				itemCon.addView(item, iParams);
				
				// The item keeps its index in the whole list, not its row, so row 1 of page 2 gets
				// position 11.
				item.setData((IconItemInfo)arr.get(i+startIndex), i+startIndex);
			}
		}
	}
	/**
	 * Afterwards mItemView is null, so initialData must run again before SetData.
	 */
	public void recylePageViewBitmap(){
		if(mItemView != null && !mItemView.isEmpty()){
			for(int i = 0; i < mItemView.size(); i ++){
				IconItemView item = mItemView.get(i);
				if(item != null){
					item.recycleIconItemBitmap();
				}
			}
			mItemView.clear();
			mItemView = null;
		}
		ClearAllItem();
	}
	
	public void ClearAllItem(){
		this.removeAllViews();
		mIsUse = false;
	}
	
	/**
	 * Receives the clicked item and the index of the page it sits on.
	 */
	public interface ControlCallBack{
		void OnItemClick(IconItemView item, int pos);
	}
}
