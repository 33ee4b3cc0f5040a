/*
 * Extends a fast item list with per-item load states and an optional download entry.
 * SetItemStateByIndex or SetItemStateByUri set an item's StateType and invalidate the view;
 * DrawItem then overlays a wait, loading or ready bitmap, decoded and rounded on first use. While
 * the download flag is set, SetData re-inserts the entry marked by URI_DOWNLOAD, which draws a
 * count badge from SetNum. ClearAll recycles the cached bitmaps, and DrawItem decodes them again
 * when next needed.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.garmevio.tianutils.ImageUtils;

import java.util.ArrayList;

public class FastDynamicList extends FastItemList
{

	public static class ItemInfo extends FastItemList.ItemInfo
	{
		/**
		 * Uri that marks the download entry; removal, state lookup and badge drawing all key on
		 * it.
		 */
		public static final int URI_DOWNLOAD = -15;

		public enum StateType
		{
			/**
			 * Only LOADING, WAIT and READY get an overlay in DrawItem; FAIL and COMPLETE, the
			 * default state, draw the item alone.
			 */
			LOADING(1),WAIT(2),FAIL(3),COMPLETE(4),READY(5);

			private final int m_value;

			private StateType(int value)
			{
				m_value = value;
			}

			public int GetValue()
			{
				return m_value;
			}
		}

		public StateType m_state = StateType.COMPLETE;
	}

	/**
	 * Overlay position and size; w and h go to MakeRoundBmp together with def_img_round_size.
	 */
	public int def_state_x = 0;
	public int def_state_y = 0;
	public int def_state_w = 0;
	public int def_state_h = 0;
	public int def_wait_res = 0;
	public int def_loading_res = 0;
	public int def_ready_res = 0;

	public int def_download_item_res = 0;
	public int def_num_bk_res = 0;
	public int def_num_x = 0;
	public int def_num_y = 0;
	public float def_num_text_size = 0;

	protected Bitmap m_waitBmp;
	protected Bitmap m_loadingBmp;
	protected Bitmap m_readyBmp;
	protected Bitmap m_numBkBmp;
	protected int m_num = 0;
	/**
	 * Remembered so SetData can re-add the download entry at m_downloadBtnIndex.
	 */
	protected boolean m_hasDownloadBtn = false;
	protected int m_downloadBtnIndex = 0;

	public FastDynamicList(Context context)
	{
		super(context);
	}

	public FastDynamicList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FastDynamicList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void SetData(ArrayList<?> list)
	{
		// Replacing the data drops the download entry, so it is added again here.
		super.SetData(list);
		if(m_hasDownloadBtn)
		{
			AddDownloadBtn();
		}
	}

	public void AddDownloadBtn()
	{
		// A negative index falls back to 0, the front of the list; the int overload does not
		// clamp.
		if(m_downloadBtnIndex < 0)
		{
			m_downloadBtnIndex = 0;
		}
		AddDownloadBtn(m_downloadBtnIndex);
	}

	public void AddDownloadBtn(int index)
	{
		// Removing first keeps at most one download entry, even when called repeatedly.
		RemoveDownloadBtn();

		m_downloadBtnIndex = index;
		ItemInfo tempInfo = new ItemInfo();
		tempInfo.m_logo = def_download_item_res;
		tempInfo.m_uri = ItemInfo.URI_DOWNLOAD;
		m_hasDownloadBtn = true;
		AddItem(m_downloadBtnIndex, tempInfo);
	}

	public void RemoveDownloadBtn()
	{
		DeleteItemByUri(ItemInfo.URI_DOWNLOAD);
		// The index is kept, so a later AddDownloadBtn() restores the entry at the same place.
		m_hasDownloadBtn = false;
	}

	/**
	 * Returns the index changed, or -1 when there is no list or the index is past the end.
	 */
	public int SetItemStateByIndex(int index, ItemInfo.StateType state)
	{
		int out = -1;

		if(m_infoList != null && m_infoList.size() > index)
		{
			ItemInfo info = (ItemInfo)m_infoList.get(index);
			info.m_state = state;
			out = index;
			invalidate();
		}

		return out;
	}

	public int SetItemStateByUri(int uri, ItemInfo.StateType state)
	{
		int out = -1;

		if(m_infoList != null)
		{
			int len = m_infoList.size();
			// Only the first item with a matching uri changes; returns its index or -1.
			for(int i = 0; i < len; i++)
			{
				ItemInfo info = (ItemInfo)m_infoList.get(i);
				if(info.m_uri == uri)
				{
					info.m_state = state;
					out = i;
					invalidate();
					break;
				}
			}
		}

		return out;
	}

	public void SetNum(int num)
	{
		m_num = num;
		invalidate();
	}

	@Override
	protected void DrawItem(Canvas canvas, int index, FastHSVCore.ItemInfo itemInfo)
	{
		super.DrawItem(canvas, index, itemInfo);

		if(itemInfo.m_uri == ItemInfo.URI_DOWNLOAD)
		{
			if(m_numBkBmp == null)
			{
				m_numBkBmp = BitmapFactory.decodeResource(getResources(), def_num_bk_res);
			}

			canvas.drawBitmap(m_numBkBmp, def_num_x, def_num_y, null);

			temp_paint.reset();
			temp_paint.setAntiAlias(true);
			temp_paint.setFilterBitmap(true);
			temp_paint.setTextSize(def_num_text_size);
			temp_paint.setColor(0xffffffff);
			float len = temp_paint.measureText(m_num + "");
			Paint.FontMetrics fm = temp_paint.getFontMetrics();
			// Example: a 60x40 background with text 20 wide gives x = def_num_x + 20 - 2; with
			// text size 20 and ascent -18, y = def_num_y + 10 + 18 - 2, since subtracting the
			// negative ascent moves the baseline down.
			float offset = m_numBkBmp.getWidth() / 30f;
			//x=图片左侧+((图片宽-文字长)/2)
			//y=上侧+((图片高-字体大小)/2-首个坐标-)
			canvas.drawText(m_num + "", def_num_x + ((m_numBkBmp.getWidth() - len) / 2f) - offset, def_num_y + ((m_numBkBmp.getHeight() - def_num_text_size) / 2f) - fm.ascent - (m_numBkBmp.getHeight() / 20f), temp_paint);
		}
		else
		{
			Bitmap bmp = null;

			switch(((ItemInfo)itemInfo).m_state)
			{
				case LOADING:
				{
					if(m_loadingBmp == null)
					{
						Bitmap temp = BitmapFactory.decodeResource(getResources(), def_loading_res);
						m_loadingBmp = ImageUtils.MakeRoundBmp(temp, def_state_w, def_state_h, def_img_round_size);
						// MakeRoundBmp may return its input; the decoded bitmap is recycled only
						// when a new one was made, so the cache never holds a recycled bitmap.
						if(m_loadingBmp != temp)
						{
							temp.recycle();
						}
					}
					bmp = m_loadingBmp;
					break;
				}
				case WAIT:
				{
					if(m_waitBmp == null)
					{
						Bitmap temp = BitmapFactory.decodeResource(getResources(), def_wait_res);
						m_waitBmp = ImageUtils.MakeRoundBmp(temp, def_state_w, def_state_h, def_img_round_size);
						if(m_waitBmp != temp)
						{
							temp.recycle();
						}
					}
					bmp = m_waitBmp;
					break;
				}
				case READY:
				{
					if(m_readyBmp == null)
					{
						Bitmap temp = BitmapFactory.decodeResource(getResources(), def_ready_res);
						m_readyBmp = ImageUtils.MakeRoundBmp(temp, def_state_w, def_state_h, def_img_round_size);
						if(m_readyBmp != temp)
						{
							temp.recycle();
						}
					}
					bmp = m_readyBmp;
					break;
				}
			}

			if(bmp != null)
			{
				temp_paint.reset();
				temp_paint.setAntiAlias(true);
				temp_paint.setFilterBitmap(true);
				canvas.drawBitmap(bmp, def_state_x, def_state_y, temp_paint);
			}
		}
	}

	@Override
	public void ClearAll()
	{
		super.ClearAll();

		// Nulling each field after recycling makes the next draw decode it again.
		if(m_readyBmp != null)
		{
			m_readyBmp.recycle();
			m_readyBmp = null;
		}
		if(m_waitBmp != null)
		{
			m_waitBmp.recycle();
			m_waitBmp = null;
		}
		if(m_loadingBmp != null)
		{
			m_loadingBmp.recycle();
			m_loadingBmp = null;
		}
		if(m_numBkBmp != null)
		{
			m_numBkBmp.recycle();
			m_numBkBmp = null;
		}
	}
}
