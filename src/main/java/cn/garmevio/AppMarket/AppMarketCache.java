/*
 * Static, app-wide store for the market screen: three entry lists keyed by category (1, 2, 3), an
 * icon bitmap cache, and one image queue per category. curApps selects which list and queue the
 * row code uses. Every collection is created lazily by its getter. clearAlldata drops them all, so
 * the next getter call starts empty.
 */
package cn.garmevio.AppMarket;

import android.graphics.Bitmap;

import cn.garmevio.PickImages.AsyncImageQueue;
import cn.garmevio.PickImages.ImgAndPath;

import java.util.ArrayList;

public class AppMarketCache 
{
	public static final int BOUTIQUEAPPS = 1;
	public static final int RECOMMENDAPPS = 2;
	public static final int POCOAPPS = 3;
	public static ArrayList<AppItemInfo> mRecommendItemsList  = null;
	public static ArrayList<AppItemInfo> mBoutiqueItemsList  = null;
	public static ArrayList<AppItemInfo> mPocoItemsList  = null;
	/**
	 * This is a list, so each icon lookup scans it linearly.
	 */
	public static ArrayList<ImgAndPath> mAppIconsCache  = null;
	public static int curApps = BOUTIQUEAPPS;
	public static AsyncImageQueue mPocoQueue = null;
	public static AsyncImageQueue mRecommendQueue = null;
	public static AsyncImageQueue mBoutiqueQueue = null;
	/**
	 * Lists are emptied before the field is set to null, so any code still holding one of them
	 * also sees it empty. Queues are only dereferenced, not emptied.
	 */
	public static void clearAlldata()
	{
		mPocoQueue = null;
		mRecommendQueue = null;
		mBoutiqueQueue = null;
		if(mAppIconsCache != null)
		{
			mAppIconsCache.clear();
			mAppIconsCache = null;
		}
		if(mPocoItemsList != null)
		{
			mPocoItemsList.clear();
			mPocoItemsList = null;
		}
		if(mRecommendItemsList != null)
		{
			mRecommendItemsList.clear();
			mRecommendItemsList = null;
		}
		if(mBoutiqueItemsList != null)
		{
			mBoutiqueItemsList.clear();
			mBoutiqueItemsList = null;
		}
	}
	/**
	 * The category text must parse as an int. Non-numeric text or null throws
	 * NumberFormatException, and any number other than 1, 2 or 3 is dropped without being stored.
	 */
	public static void addItemById(AppItemInfo item)
	{
		int appId = Integer.parseInt(item.getAppCategory());
		switch(appId)
		{
		case BOUTIQUEAPPS:
			AppMarketCache.getBoutiqueItemListInstance().add(item);
			break;
		case RECOMMENDAPPS:
			AppMarketCache.getRecommendItemListInstance().add(item);
			break;
		case POCOAPPS:
			AppMarketCache.getPocoItemListInstance().add(item);
			break;
		}
	}
	public static void setCurApps(int apps)
	{
		curApps = apps;
	}
	public static int getCurApps()
	{
		return curApps;
	}
	/**
	 * Walks the whole cache without stopping early, so with duplicate URLs the last match wins. A
	 * null url matches nothing and returns null. Calling this also creates the cache if it is
	 * missing.
	 */
	public static Bitmap getCurAppIcon(String url)
	{
		int mi = 0;
		Bitmap bm =  null;
		for(mi=0;mi < AppMarketCache.getAppIconsCacheInstance().size();mi++)
		{
			if(AppMarketCache.mAppIconsCache.get(mi).getUrl().equalsIgnoreCase(url))
			{
				bm = AppMarketCache.mAppIconsCache.get(mi).getImg();
			}
		}
		return bm;
	}
	public static ArrayList<ImgAndPath> getAppIconsCacheInstance()
	{
		if(mAppIconsCache == null)
		{
			mAppIconsCache = new ArrayList<ImgAndPath>();
		}
		return mAppIconsCache;
	}
	/**
	 * For an unknown curApps value, such as 7, this falls back to the recommend list.
	 */
	public static ArrayList<AppItemInfo> getCurItemList()
	{
		ArrayList<AppItemInfo> curItemList = null;
		switch(curApps)
		{
		case BOUTIQUEAPPS:
			curItemList = AppMarketCache.getBoutiqueItemListInstance();
			break;
		case RECOMMENDAPPS:
			curItemList = AppMarketCache.getRecommendItemListInstance();
			break;
		case POCOAPPS:
			curItemList = AppMarketCache.getPocoItemListInstance();
			break;
		default:
			curItemList = AppMarketCache.getRecommendItemListInstance();
			break;
		}
		return  curItemList;
	}
	public static ArrayList<AppItemInfo> getBoutiqueItemListInstance() 
	{
		if(mBoutiqueItemsList == null)
		{
			mBoutiqueItemsList = new ArrayList<AppItemInfo>();
		}
		return mBoutiqueItemsList;
	}
	public static ArrayList<AppItemInfo> getRecommendItemListInstance() 
	{
		if(mRecommendItemsList == null)
		{
			mRecommendItemsList = new ArrayList<AppItemInfo>();
		}
		return mRecommendItemsList;
	}
	public static ArrayList<AppItemInfo> getPocoItemListInstance() 
	{
		if(mPocoItemsList == null)
		{
			mPocoItemsList = new ArrayList<AppItemInfo>();
		}
		return mPocoItemsList;
	}
	/**
	 * For an unknown curApps value this falls back to the third queue, not the recommend queue
	 * that getCurItemList uses. The same value can therefore pair one category's list with another
	 * category's queue.
	 */
	public static AsyncImageQueue getCurQueue()
	{
		AsyncImageQueue curQueue = null;
		switch(curApps)
		{
		case BOUTIQUEAPPS:
			curQueue = getBoutiqueQueueInstance();
			break;
		case RECOMMENDAPPS:
			curQueue = getRecommendQueueInstance();
			break;
		case POCOAPPS:
			curQueue = getPocoQueueInstance();
			break;
		default:
			curQueue = getPocoQueueInstance();
			break;
		}
		return  curQueue;
	}
	private static AsyncImageQueue getRecommendQueueInstance()
	{
		// Lazy creation by assignment inside the conditional; after clearAlldata the next call
		// makes a new queue.
		return mRecommendQueue!=null?mRecommendQueue:(mRecommendQueue=new AsyncImageQueue());
	}
	private static AsyncImageQueue getBoutiqueQueueInstance()
	{
		return mBoutiqueQueue!=null?mBoutiqueQueue:(mBoutiqueQueue=new AsyncImageQueue());
	}
	private static AsyncImageQueue getPocoQueueInstance()
	{
		return mPocoQueue!=null?mPocoQueue:(mPocoQueue=new AsyncImageQueue());
	}
}
