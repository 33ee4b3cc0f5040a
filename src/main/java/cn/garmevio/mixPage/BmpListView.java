/*
 * Shows a vertical strip of square thumbnails, each 35% of the screen width wide and tall, with
 * leading filler rows so the first picture can sit near the bottom of the screen. setBmpPath must
 * be called before setCheck or updateUI, because both use the adapter it creates. The adapter
 * builds one ListItemInfo per row on demand, in InfoA or InfoB depending on the type given. It
 * keeps them between getView calls, so check marks set by setCheck survive view recycling. A click
 * on a thumbnail sends the clicked view's tag to the CallbackInterface, and a click on the add
 * image sends an empty string.
 */
package cn.garmevio.mixPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BmpListView extends RelativeLayout
{
	private ListView listView;
	private ListViewAdapter adapter;
	private boolean LshowCheck = false;
	private boolean RshowCheck = false;
	private ArrayList<ListItemInfo> InfoA;
	private ArrayList<ListItemInfo> InfoB;
	private int checkPos;
	private IconItem item;
	private ListItemInfo info;
	public interface CallbackInterface
	{
		void callback(String path);
	}
	private Bitmap bitmap;
	private int selected;
	private ImageView iv;
	/**
	 * Number of filler rows before the first picture. Only the show_add constructor sets it, so it
	 * stays 0 with the XML constructors.
	 */
	private int num;
	private String mKey;
	private int screenHigh;
	private int marginBottom;
	private int pos;
	/**
	 * Pixel offset from the top at which the target row is placed when scrolling.
	 */
	private int firstHigh;
	private boolean showAddImg = false;
	CallbackInterface mCallBack;
	/**
	 * The empty string lets the callback tell the add image apart from a picture path.
	 */
	public View.OnClickListener mOnClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			if(mCallBack != null)
				mCallBack.callback("");
		}
	};
	private RelativeLayout container;
	public BmpListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public BmpListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	public BmpListView(Context context, boolean show_add)
	{
		super(context);
		// num is how many rows (row height 35% of screen width) it takes to fill the height left
		// after the 8% bottom margin and two rows, rounded up. For example, on a 1000x500 screen
		// the row is 175, the margin 80 and the height left 570; 570/175 = 3.26, so num is 4.
		num = (int)Math.ceil((double)(Utils.getScreenH() - (int)(Utils.getScreenH() * 0.08f) - (int)(Utils.getScreenW() * 0.35f) * 2) / (Utils.getScreenW() * 0.35f));
		screenHigh = Utils.getScreenH();
		marginBottom = (int)(Utils.getScreenH() * 0.08f);
		// Rounding up usually leaves the remainder negative (570 - 700 = -130), so it is
		// recomputed with num - 1 rows, which gives 45.
		firstHigh = screenHigh - marginBottom - (int)(Utils.getScreenW() * 0.35f) * 2 - (int)(Utils.getScreenW() * 0.35f) * num;
		if(firstHigh < 0)
			firstHigh = screenHigh - marginBottom - (int)(Utils.getScreenW() * 0.35f) * 2 - (int)(Utils.getScreenW() * 0.35f) * (num - 1);
		showAddImg = show_add;
		init();
	}

	public void init()
	{
		LayoutParams params = new LayoutParams((int)(Utils.getScreenW()*0.35f), LayoutParams.MATCH_PARENT);
		listView = new ListView(getContext());
		listView.setDivider(null);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setCacheColorHint(0);
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.listview_selector);
		listView.setOverScrollMode(OVER_SCROLL_NEVER);
		// With the show_add constructor this places row pos + num + 1 firstHigh pixels down. With
		// the XML constructors num and firstHigh are still 0 here.
		listView.setSelectionFromTop(pos + num + 1, firstHigh);
		addView(listView, params);
		params = new LayoutParams((int)(Utils.getScreenW()*0.35f), (int)(Utils.getScreenW()*0.35f));
		params.addRule(ALIGN_PARENT_TOP);
		iv = new ImageView(getContext());
		// The add image exists only in show_add mode. It starts invisible and the scroll listener
		// shows it.
		if(showAddImg)
		{
			iv.setOnClickListener(mOnClickListener);
			iv.setImageResource(R.drawable.photomix_choose_album);
			iv.setVisibility(View.INVISIBLE);
		}
		else
		{
			iv.setImageDrawable(null);
			iv.setVisibility(View.GONE);
		}
		addView(iv, params);
		//增加一个ListView的滑动监听,当前位置下标大于num时，图片显示
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				if(showAddImg)
				{
					// It becomes visible once all num leading rows have scrolled above the top.
					if(listView.getFirstVisiblePosition() >= num)
						iv.setVisibility(View.VISIBLE);
					else
						iv.setVisibility(View.INVISIBLE);
				}
			}

		});
		InfoA = new ArrayList<ListItemInfo>();
		InfoB = new ArrayList<ListItemInfo>();
	}

	public void setPosition(int pos)
	{
		this.pos = pos;
		// Scrolls row pos + 1 to firstHigh pixels below the top.
		listView.setSelectionFromTop(pos + 1, firstHigh);
	}
	/**
	 * Clears every cached row of each flagged list, then marks row num + pos + 1, which holds path
	 * entry pos (see getView). That row must already have been created by getView.
	 */
	public void setCheck(int pos, boolean left, boolean right)
	{
		checkPos = pos;
		LshowCheck = left;
		RshowCheck = right;
		if(LshowCheck)
		{
			for(int i=0; i<InfoA.size(); ++i)
			{
				InfoA.get(i).setCheck(false, false);
			}
			InfoA.get(num + pos + 1).setCheck(left, right);
		}
		if(RshowCheck)
		{
			for(int i=0; i<InfoB.size(); ++i)
			{
				InfoB.get(i).setCheck(false, false);
			}
			InfoB.get(num + pos + 1).setCheck(left, right);
		}
		adapter.notifyDataSetChanged();
	}

	public void setBmpPath(List<String> path, int type, boolean showAdd)
	{
		// Each call makes a new adapter but does not clear InfoA or InfoB, so rows already cached
		// are reused.
		adapter = new ListViewAdapter(getContext(), path, type, showAdd);
		listView.setAdapter(adapter);
	}

	public void updateUI()
	{
		adapter.notifyDataSetChanged();
	}

	private class ListViewAdapter extends BaseAdapter
	{
		private Context m_context;
		private List<String> path;
		private int LIST_A = 0;
		private int LIST_B = 1;
		private int type = LIST_A;
		private boolean showAdd = false;
		public ListViewAdapter(Context context, List<String> path, int type, boolean showadd)
		{
			m_context = context;
			this.path = path;
			this.type = type;
			showAdd = showadd;
		}

		@Override
		public int getCount()
		{
			// Row layout for n paths is: row 0 type 0, rows 1..num-1 type 1, row num type 2, rows
			// num+1..num+n type 3 holding path p-1-num, and the last row type 4. For example, with
			// num 4 and n 3 the count is 9, the paths are at rows 5 to 7 and type 4 is at row 8.
			return path.size() + 2 + num;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = new IconItem(m_context, showAdd);
				// The item field holds the most recently bound view and is shared by all getView
				// calls.
				BmpListView.this.item =(IconItem)convertView;
				BmpListView.this.item.setIconClickListener(mclicklistener);
				convertView.setTag(item);
			} 
			else
			{
				item = (IconItem)convertView.getTag();
				// A recycled view drops its old bitmap before it is bound to another row.
				item.releaseIconBmp();
			}
			if(type == LIST_A)
			{
				// Appends infos in row order until the list reaches position. Each row is created
				// once, so later calls reuse it along with its check state.
				while(position > (InfoA.size() - 1) && (InfoA.size() <= (path.size() + num + 2)))
				{
					int p = InfoA.size();
					info = new ListItemInfo();

					if(p == 0)
						info.setType(0);
					else if(p > 0 && p < num)
						info.setType(1);
					else if(p == num)
						info.setType(2);
					else if(p == path.size() + 1 + num)
						info.setType(4);
					else 
					{
						info.setType(3);
						info.setFilePath(path.get(p - 1 - num));
					}
					InfoA.add(info);
				}
				item.setItemInfo(InfoA.get(position));
			}
			else if(type == LIST_B)
			{
				// Same construction as for InfoA, kept separately so each strip has its own check
				// marks. A type other than 0 or 1 leaves the item's info unchanged.
				while(position > (InfoB.size() - 1) && (InfoB.size() <= (path.size() + num + 2)))
				{
					int p = InfoB.size();
					info = new ListItemInfo();

					if(p == 0)
						info.setType(0);
					else if(p > 0 && p < num)
						info.setType(1);
					else if(p == num)
						info.setType(2);
					else if(p == path.size() + 1 + num)
						info.setType(4);
					else 
					{
						info.setType(3);
						info.setFilePath(path.get(p - 1 - num));
					}
					InfoB.add(info);
				}
				item.setItemInfo(InfoB.get(position));
			}
			return convertView;
		}

	}

	private OnClickListener mclicklistener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Views without a tag are ignored, and the tag is used as the picture path.
			if(v.getTag() != null)
			{
				String path = (String)v.getTag();
				if(mCallBack != null){
					mCallBack.callback(path);
				}
			}
		}
	};

	public void setCallbakListener(CallbackInterface CallBack) {
		mCallBack = CallBack;
	}

}
