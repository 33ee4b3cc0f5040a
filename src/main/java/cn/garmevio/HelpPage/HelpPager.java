/*
 * Shows a help carousel: a ViewPager filling a FrameLayout, with an optional row of page dots
 * along the bottom. InitData creates the page list, pager and dot row, so it must run before
 * AddPage, and the public p_ fields must be set before it. Pages added with AddPage advance when
 * tapped. When a HelpCallback is given, the adapter reports one extra empty position after the
 * pages; swiping to it, tapping the last page or calling scorllToNext there fires OnHelpFinish. A
 * PagePositionCallback is told on scroll, selection and tap whether the last real page is reached.
 */
package cn.garmevio.HelpPage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.tianutils.StatusButton;
import cn.garmevio.utils.Utils;

import java.util.ArrayList;

public class HelpPager extends FrameLayout
{
	//设置响应操作
	public interface HelpCallback
	{
		public void OnHelpFinish();
	}
	
	public interface PagePositionCallback{
		public void OnLastPage();
		public void OnPrePage();
		
	}
	
	/**
	 * Optional finish callback; when set, it also adds the trailing empty position to the adapter
	 * count.
	 */
	protected HelpCallback m_cb;
	protected PagePositionCallback mPositionCb;
	protected ViewPager m_pager;
	protected ArrayList<View> m_pageArr;
	
	//是否需要页码标记
	public boolean p_hasDot = true;
	
	//页码标记样式
	public int p_dotResOut = R.drawable.photofactory_res_box_page_num_out;
	public int p_dotResOver = R.drawable.photofactory_res_box_page_num_over;
	
	//页码标记间距
	public int p_dotGap = Utils.getRealPixel2(20);
	
	//页码标记底边距
	public int p_dotBottomMargin = Utils.getRealPixel2(25);
	
	protected ArrayList<StatusButton> m_pageNumArr;
	protected LinearLayout m_pageNumCtrl;
	
	public HelpPager(Context context)
	{
		super(context);
	}

	public HelpPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HelpPager(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void InitData(HelpCallback cb)
	{
		m_cb = cb;
		
		//创建数据
		m_pageArr = new ArrayList<View>();
		m_pager = new ViewPager(getContext());
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		m_pager.setLayoutParams(fl);
		m_pager.setAdapter(m_pageAdapter);
		m_pager.setOnPageChangeListener(m_pageChangeLst);
		this.addView(m_pager);
		
		if(p_hasDot)
		{
			m_pageNumCtrl = new LinearLayout(getContext());
			m_pageNumCtrl.setOrientation(LinearLayout.HORIZONTAL);
			fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			fl.bottomMargin = p_dotBottomMargin;
			m_pageNumCtrl.setLayoutParams(fl);
			addView(m_pageNumCtrl);
			
			m_pageNumArr = new ArrayList<StatusButton>();
		}
	}
	
	//adapter
	protected PagerAdapter m_pageAdapter = new PagerAdapter()
	{
		@Override public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		
		@Override public int getCount()
		{
			// Example: 3 pages give 4 with m_cb set and 3 without. The count is 0 before InitData.
			int count = 0;
			if(m_pageArr != null)
			{
				if(m_cb != null)
				{
					count = m_pageArr.size() + 1;
				}
				else
				{
					count = m_pageArr.size();
				}
			}
			return count;
		}
		
		@Override public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages
			// added by AddPage appear.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			if(object != null && object instanceof View)
			{
				container.removeView((View)object);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View page = null;
			// The extra finish position gets no view and returns null, which leaves that slot
			// empty.
			if(position >= 0 && position < m_pageArr.size())
			{
				page = m_pageArr.get(position);
				container.addView(page);
			}
			return page;
		}
		
		@Override
		public void startUpdate(ViewGroup container)
		{
			// Refreshes the dots before each adapter update pass.
			UpdatePageNum(m_pager.getCurrentItem(), m_pageArr.size());
			super.startUpdate(container);
		}
	};
	
	//pageChange listener
	protected ViewPager.OnPageChangeListener m_pageChangeLst = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			// Only the trailing empty slot lies past the page list. Example with 3 pages:
			// selecting 3 jumps back to 2, then OnHelpFinish fires.
			if (position >= m_pageArr.size() && m_cb != null)
			{
				m_pager.setCurrentItem(position-1, true);
				m_cb.OnHelpFinish();
			}
			// The last real page (position + 1 >= page count) reports OnLastPage, and any earlier
			// page reports OnPrePage. The test is the same with or without m_cb.
			if(mPositionCb != null){
				if(m_cb != null){
					if(position + 1 >= m_pageArr.size()){
						mPositionCb.OnLastPage();
					}else{
						mPositionCb.OnPrePage();
					}
				}else{
					if(position + 1 >= m_pageArr.size()){
						mPositionCb.OnLastPage();
					}else{
						mPositionCb.OnPrePage();
					}
				}
			}
			UpdatePageNum(position, m_pageArr.size());
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// Here position is the page at the left edge while dragging. This runs on every scroll
			// step, so the callbacks can fire many times per swipe.
			if(mPositionCb != null){
				if(m_cb != null){
					if (position + 1 >= m_pageArr.size()) {mPositionCb.OnLastPage();}
					else{ mPositionCb.OnPrePage();}
				}else{
					if(position + 1 >= m_pageArr.size()){
						mPositionCb.OnLastPage();
					}else{
						mPositionCb.OnPrePage();
					}
				}
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state){}
	};
	
	//pageItem click事件
	protected OnClickListener m_pageClickLst = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_pageArr != null && m_pager != null)
			{
				for(int i = 0, len = m_pageArr.size(); i < len; i++)
				{
					if(v == m_pageArr.get(i))
					{
						// Tapping the last page finishes only when m_cb is set; otherwise it does
						// nothing.
						if(i + 1 >= len)//已到最后一页
						{
							if(m_cb != null)
							{
								m_cb.OnHelpFinish();
							}
						}
						else
						{
							// In this branch i + 1 < len, so both tests resolve to OnPrePage.
							if(mPositionCb != null){
								if(m_cb != null){
									if(i + 1>= m_pageArr.size()){
										mPositionCb.OnLastPage();
									}else{
										mPositionCb.OnPrePage();
									}
								}else{
									if(i >= m_pageArr.size()){
										mPositionCb.OnLastPage();
									}else{
										mPositionCb.OnPrePage();
									}
								}
							}
							m_pager.setCurrentItem(i + 1, true);
						}
						
						break;
					}
				}
			}
		}
	};
	
	public void setPagePositionCallback(PagePositionCallback PositionCallback){
		mPositionCb = PositionCallback;
	}
	
	//添加一页
	public void AddPage(View item)
	{
		// The tap listener advances the pager past this page.
		item.setOnClickListener(m_pageClickLst);
		m_pageArr.add(item);
		m_pageAdapter.notifyDataSetChanged();
	}
	
	//更新页数
	public void UpdatePageNum(int index, int max)
	{
		// A single page gets no dots. The row is resized to max: surplus dots are removed from the
		// front, new ones are appended, and gaps go only between dots. Example: 2 dots and max 4
		// give the old last dot a right gap, add two dots, and leave the final one without a gap.
		if(max > 1)
		{
			LinearLayout.LayoutParams ll;
			int len = m_pageNumArr.size();
			if(len > max)
			{
				len -= max;
				for(int i = 0; i < len; i++)
				{
					m_pageNumCtrl.removeView(m_pageNumArr.remove(0));
				}
			}
			else if(max > len)
			{
				if(len > 0)
				{
					((LinearLayout.LayoutParams)m_pageNumArr.get(len - 1).getLayoutParams()).rightMargin = p_dotGap;
				}
				len = max - len;
				for(int i = 0; i < len; i++)
				{
					ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if(i != len-1)
					{
						ll.rightMargin = p_dotGap;
					}
					StatusButton item = new StatusButton(getContext());
					item.SetData(p_dotResOut, p_dotResOver, ImageView.ScaleType.CENTER_INSIDE);
					item.setLayoutParams(ll);
					m_pageNumArr.add(item);
					m_pageNumCtrl.addView(item);
				}
			}
			
			len = m_pageNumArr.size();
			// The dot at index is highlighted and the rest are reset. An index outside the row
			// highlights none.
			for(int i = 0; i < len; i++)
			{
				if(i == index)
				{
					m_pageNumArr.get(i).SetOver();
				}
				else
				{
					m_pageNumArr.get(i).SetOut();
				}
			}
		}
	}
	
	//滑动到上一页
	public boolean scorllToPre()
	{
		boolean result = true;
		if(m_pageArr != null && m_pager != null)
		{
			int CurrentItem = m_pager.getCurrentItem();
			// Returns true only when there was an earlier page to move to.
			if(CurrentItem > 0)
			{
				m_pager.setCurrentItem(CurrentItem - 1, true);
				return result;
			}
		}
		return false;
		
	}
	
	//滑动到下一页
	public boolean scorllToNext()
	{
		boolean result = false;
		if(m_pageArr != null && m_pager != null)
		{
			int CurrentItem = m_pager.getCurrentItem();
			int len = m_pageArr.size();
			// On the last page it fires OnHelpFinish when m_cb is set and returns false.
			if(CurrentItem + 1 >= len)//已到最后一页
			{
				if(m_cb != null)
				{
					m_cb.OnHelpFinish();
				}
			}
			else
			{
				m_pager.setCurrentItem(CurrentItem + 1, true);
				// Returns true only if another page remains after the new one. Example with 4
				// pages: from page 1 it moves to 2 and returns true; from page 2 it moves to 3 and
				// returns false.
				if(CurrentItem + 2 < len){
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 清除所有UI及数据
	 */
	public void ClearAll()
	{
		// Removes the pager and dot row from this view, detaches the page listener and empties
		// both lists.
		removeAllViews();
		
		if(m_pager != null)
		{
			m_pager.setOnPageChangeListener(null);
		}
		
		if(m_pageNumArr != null)
		{
			m_pageNumArr.clear();
		}
		
		if(m_pageArr != null)
		{
			m_pageArr.clear();
		}
	}

}
