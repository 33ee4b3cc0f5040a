/*
 * Shows icon entries five per page in a vertical pager, with a column on the right holding an up
 * arrow, one dot per page and a down arrow. UpdateData splits the list into MainPageView pages and
 * notifies the adapter, which hands those prebuilt pages to the pager by position. The adapter's
 * startUpdate and the page-change listener both call UpdatePageNum to keep the dots and arrows
 * matched to the current page. Selecting a page also reports each of its items' bsShowTj strings
 * through TongJi. initData must run before any other call; of the constructors, only the callback
 * one runs it.
 */
package cn.garmevio.mianPage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.TongJi;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.utils.Utils;
import frame.view.verticalViewPager.PagerAdapter;
import frame.view.verticalViewPager.VerticalViewPager;

import java.util.ArrayList;

public class MainPager extends FrameLayout{
	/**保存显示了icon的view数组*/
	public ArrayList<MainPageView> mItemPage;
	/**
	 * Current icon list; the adapter's page count is derived from it.
	 */
	private ArrayList<IconItemInfo> mIconRes;
	/**保存数字控件*/
	private ArrayList<StatusButton> mPageNumArr;
	private VerticalViewPager mPager;
	private LinearLayout dotLin;
	private LinearLayout mPageNumCtrl;
	private ImageView imgUp,imgDown;
	/**主界面里控件的回调*/
	protected MainPageView.ControlCallBack mPageViewCb;
	
	public MainPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MainPager(Context context,MainPageView.ControlCallBack m_cb) {
		super(context);
		initData(m_cb);
	}
			
	public void initData(MainPageView.ControlCallBack m_cb){
		mPageViewCb = m_cb;
		mPager = new VerticalViewPager(getContext());
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPager.setLayoutParams(fl);
		mPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		
		addView(mPager, fl);
		
		dotLin = new LinearLayout(getContext());
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotLin.setOrientation(LinearLayout.VERTICAL);
		dotLin.setGravity(Gravity.CENTER_HORIZONTAL);
		fParams.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		fParams.rightMargin = Utils.getRealPixel3(28);
		addView(dotLin, fParams);
		
		imgUp = new ImageView(getContext());
		LinearLayout.LayoutParams uParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		uParams.bottomMargin = Utils.getRealPixel3(20);
		dotLin.addView(imgUp, uParams);
		
		// p_hasDot is set by its field initializer before any constructor body runs, so it is true
		// here unless changed before a later initData call; when false, mPageNumArr stays null and
		// UpdatePageNum(int, int) returns without touching the dots or arrows.
		if(p_hasDot){
			mPageNumCtrl = new LinearLayout(getContext());
			mPageNumCtrl.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams uParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPageNumCtrl.setLayoutParams(uParams1);
			dotLin.addView(mPageNumCtrl);
			mPageNumArr = new ArrayList<StatusButton>();
		}
		
		
		imgDown = new ImageView(getContext());
		LinearLayout.LayoutParams uParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		uParams1.topMargin = Utils.getRealPixel3(20);
		dotLin.addView(imgDown, uParams1);
		
		mItemPage = new ArrayList<MainPageView>();
		
		mPager.setAdapter(mPageAdapter);
		
		
		mPager.setOverScrollMode(VerticalViewPager.OVER_SCROLL_NEVER);
		mPager.setOnPageChangeListener(mPageChangeListener);
	}
	public void setData(ArrayList<IconItemInfo> arr, int pos){
		UpdateData(arr);
		// Set after the pages are rebuilt, so the position is checked against the new page count.
		mPager.setCurrentItem(pos);
	}
	/**
	 * Returns the first item whose key equals key, searching page by page; returns null if none
	 * matches or key is null.
	 */
	public IconItemView getIconItemView(String key){
		MainPageView pageView;
		IconItemView itemView;
		for (int i = 0; i < mItemPage.size(); i++) {
			pageView = mItemPage.get(i);
			for (int j = 0; j < pageView.mItemView.size(); j++) {
				itemView = pageView.mItemView.get(j);
				if (itemView.mItemInfo.key != null && itemView.mItemInfo.key.equals(key)) {
					return itemView;
				}
			}
		}
		return null;
	}
	public void UpdateData(ArrayList<IconItemInfo> arr){
		mIconRes = arr;
		int pageCount = 0;
		if(mIconRes != null){
			// ceil(size / 5) pages; for example, 12 entries give ceil(2.4) = 3 pages starting at
			// 0, 5 and 10, with the last holding two, and an empty or null list gives none.
			pageCount = (int)FloatMath.ceil(mIconRes.size() / (float)5);
		}
		mItemPage.clear();
		for (int i = 0; i < pageCount; i++) {
			MainPageView page = new MainPageView(getContext());
			page.initialData(mPageViewCb);
			page.SetData(mIconRes, i*5);
			mItemPage.add(page);
		}
		UpdateUI();
	}
	
	public void UpdateUI(){
		mPageAdapter.notifyDataSetChanged();
	}
	public void ClearAllBitmapData(){
		if(mItemPage != null && !mItemPage.isEmpty()){
			for(int i = 0; i < mItemPage.size(); i ++){
				MainPageView page = mItemPage.get(i);
				if(page != null){
					page.recylePageViewBitmap();
				}
			}
			mItemPage.clear();
			mItemPage = null;
		}
		this.removeAllViews();
	}
	private PagerAdapter mPageAdapter  = new PagerAdapter(){

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object){
			// POSITION_NONE marks every page as changed, so after notifyDataSetChanged the pager
			// removes and re-instantiates each page from the rebuilt mItemPage.
			return POSITION_NONE;
		}
		
		@Override
		public int getCount() {
			int count = 0;
			if(mIconRes != null){
				// Same formula as UpdateData, so the count matches the size of mItemPage.
				count = (int)FloatMath.ceil(mIconRes.size() / (float)5);
			}
			return count;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MainPageView page = null;
			if(position >= 0 && position < mItemPage.size()){
				page = mItemPage.get(position);
			}
			// The page view itself is returned as the key, which isViewFromObject matches by
			// identity.
			container.addView(page);
			return page;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PLog.out("adapter", "destroy+position："+position);
			if(object != null && (object instanceof MainPageView)){
				// Only detaches the page; it stays in mItemPage and is added back when the pager
				// instantiates that position again.
				container.removeView((MainPageView)object);
			}
			
		}
		@Override
		public void startUpdate(ViewGroup container) {
			// Syncs the indicator with the current page before each pager update pass.
			UpdatePageNum(mPager.getCurrentItem(), mPageAdapter.getCount());
			super.startUpdate(container);
		}
		
		
	};
	/**
	 * Makes the dot count equal max, highlights dot index and sets the arrows; does nothing when
	 * the indicator was not built.
	 */
	public void UpdatePageNum(int index, int max){
		if(mPageNumArr == null){
			return;
		}
		int len = mPageNumArr.size();
		if(len > max){
			// Extra dots are removed from the front; they are all built alike and the highlight is
			// redone below, so only the count matters.
			len -= max;
			for(int i = 0; i < len; i ++){
				mPageNumCtrl.removeView(mPageNumArr.remove(0));
			}
		}else if(max > len){
			len = max - len;
			// The old last dot had no bottom margin, so it gets the gap before new dots follow it;
			// for example, 2 dots with max 4 add two dots, the first with the gap and the last
			// without.
			if(!mPageNumArr.isEmpty()){
				((LinearLayout.LayoutParams)mPageNumArr.get(mPageNumArr.size()-1).getLayoutParams()).bottomMargin = p_dotGap;
			}
			for(int i = 0; i < len; i ++){
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if(i < len-1){
					ll.bottomMargin = p_dotGap;
				}
				StatusButton item = new StatusButton(getContext());
				item.SetData(p_dotResOut, p_dotResOver, ImageView.ScaleType.CENTER_INSIDE);
				item.setLayoutParams(ll);
				mPageNumArr.add(item);
				mPageNumCtrl.addView(item);
			}
		}
		
		len = mPageNumArr.size();
		for(int i  = 0; i < len; i ++){
			if(i == index){
				mPageNumArr.get(i).SetOver();
			}else{
				mPageNumArr.get(i).SetOut();
			}
		}
		// With more than two pages, the first page shows only the down arrow and the last only the
		// up arrow; two or fewer pages show both arrows.
		if(mPageNumArr.size() > 2){
			if(index == 0){
				imgDown.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.down));
				imgUp.setImageBitmap(null);
			}else if(mPageNumArr.size() - 1 == index){
				imgDown.setImageBitmap(null);
				imgUp.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.up));
			}else{
				imgDown.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.down));
				imgUp.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.up));
			}
		}else{
			imgDown.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.down));
			imgUp.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.up));
		}
			
	}
	
	

	protected VerticalViewPager.OnPageChangeListener mPageChangeListener = new VerticalViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			UpdatePageNum(position, mPageAdapter.getCount());
			// position must lie within mItemPage; the page's items are read after the dots are
			// updated.
			MainPageView vw = mItemPage.get(position);
			PLog.out("BSTJ", "1=>");
			if(vw != null)
			{
				ArrayList<IconItemView> mItemView = vw.mItemView;
				if(mItemView != null)
				{
					for(int i=0; i<mItemView.size();i++)
					{
						IconItemView iv = mItemView.get(i);
						PLog.out("BSTJ", "2=>");
						if(iv != null)
						{
							PLog.out("BSTJ", "3=>");
							// Every selection of the page reports each non-empty bsShowTj again,
							// so swiping back counts it again.
							String bsStr = iv.mItemInfo.bsShowTj;
							if(bsStr != null && bsStr.length() > 0)
							{
								PLog.out("BSTJ", "bsStr=>"+bsStr);
								Toji(bsStr);
							}else{
								PLog.out("BSTJ", "bsStr=>null");
							}
						}
					}
				}
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	private void Toji(String toji)
	{
		if(toji != null && toji.length() > 0 && !toji.equals(""))
		{
			// Strings containing "http" go to the http counter, and any other string to the id
			// counter.
			if(toji.contains("http"))
			{
				TongJi.add_http_count(toji);
			}else
			{
				TongJi.add_using_id_count(toji);
			}
		}
	}

	public boolean p_hasDot = true;
	/**
	 * Images handed to each new dot through StatusButton.SetData.
	 */
	public int p_dotResOut = R.drawable.res_box_page_out;
	public int p_dotResOver = R.drawable.res_box_page_over;
	/**
	 * Bottom margin between neighbouring dots.
	 */
	public int p_dotGap = Utils.getRealPixel3(14);
	public int p_dotRow = Utils.getRealPixel3(20);
	public int p_dotRig = Utils.getRealPixel3(28);
	/**
	 * Appends one dot per page of mIconRes, the last without a bottom margin, to whatever dots
	 * exist; needs p_hasDot true so that mPageNumArr and mPageNumCtrl exist.
	 */
	public void InitialPageNum(int iconCount){
		
		int len = 0;
		if(mIconRes != null){
			len = (int)FloatMath.ceil(mIconRes.size() / (float)5);
		}
		
		for(int i = 0; i < len; i ++){
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if(i < len-1){
				ll.bottomMargin = p_dotGap;
			}

			StatusButton item = new StatusButton(getContext());
			item.SetData(p_dotResOut, p_dotResOver, ImageView.ScaleType.CENTER_INSIDE);
			item.setLayoutParams(ll);
			mPageNumArr.add(item);
			mPageNumCtrl.addView(item);
			
		}
	}
	/**
	 * Only re-highlights dot index; unlike the two-argument form it changes neither the dot count
	 * nor the arrows, and it needs mPageNumArr built.
	 */
	public void UpdatePageNum(int index){
		
		int len = mPageNumArr.size();
		for(int i  = 0; i < len; i ++){
			if(i == index){
				mPageNumArr.get(i).SetOver();
			}else{
				mPageNumArr.get(i).SetOut();
			}
		}
	}
}
