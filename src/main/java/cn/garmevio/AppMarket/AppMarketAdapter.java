/*
 * Feeds AppItemInfo records to a list view, one AppItemLayout per position. The adapter holds a
 * list reference that setAllItem can replace, and getView reuses existing row views.
 */
package cn.garmevio.AppMarket;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppMarketAdapter extends BaseAdapter 
{
	public List<AppItemInfo> AllItems = new ArrayList<AppItemInfo>();
	private Context mCurCtx = null;
	public ArrayList<Bundle> tagPos;
	public ArrayList<String> letterPos;
	public Bundle bundle;
	public AppMarketAdapter(Context curCtx)
	{
		this.mCurCtx = curCtx;
	}
	public void setAllItem(ArrayList<AppItemInfo> items)
	{
		// Stores the caller's list itself, so add, remove and clear then change that same list.
		this.AllItems = items;
	}
    public void clear()
    {
    	AllItems.clear();
    }
    public void add(AppItemInfo item) {
    	AllItems.add(item);
    }
    
    public void remove(AppItemInfo item) {
    	AllItems.remove(item);
    }
	@Override
	public int getCount() {
		return AllItems.size();
	}
	@Override
	public AppItemInfo getItem(int position) {
		return AllItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Reuses convertView when given; the cast assumes every reused view came from this adapter.
	 * The row is always rebound to the item at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		AppItemLayout curItemLayout = (AppItemLayout) convertView;
		if(curItemLayout == null)
		{
			curItemLayout = new AppItemLayout(mCurCtx);
		}
		curItemLayout.initItem(AllItems.get(position),position);
		return curItemLayout;
	}

}
