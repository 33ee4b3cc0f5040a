/*
 * Pager adapter that builds NewPhotoView pages, passes each data item through unchanged, and
 * reports to the listener every time a page becomes primary.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;

import java.util.Map;

public class NetPhotoAdapter extends AbsPhotoAdapter<Object>
{
	/**
	 * Only a listener that implements this subtype receives onPageBound; plain OnPageListener
	 * instances do not.
	 */
	public interface PageListener extends OnPageListener<Object>
	{
		public void onPageBound(AbsPhotoPage page, Object data, int position);
	}

	private boolean canSaveImage = true;
	
	public NetPhotoAdapter(PhotosViewPager viewPager, int maxWidth, int maxHeight)
	{
		super(viewPager, maxWidth, maxHeight);
	}

	@Override
	protected AbsPhotoPage createPage(Context context)
	{
		NewPhotoView page = new NewPhotoView(context);
		page.setCanSaveImage(canSaveImage);
		return page;
	}

	@Override
	protected Object convertData(Object data)
	{
		return data;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		super.setPrimaryItem(container, position, object);
		// The size check skips positions that have no data item.
		if (listener != null && listener instanceof PageListener && dataList.size() > position)
		{
			((PageListener)listener).onPageBound(pages.get(position), dataList.get(position), position);
		}
	}

	/**
	 * Stores the flag for pages created later and pushes it to every page that already exists.
	 */
	public void setCanSaveImage(boolean canSave)
	{
		canSaveImage = canSave;
		for (Map.Entry<Integer, AbsPhotoPage> entry : pages.entrySet())
		{
			NewPhotoView view = (NewPhotoView)entry.getValue();
			if (view != null)
				view.setCanSaveImage(canSaveImage);
		}
	}
}
