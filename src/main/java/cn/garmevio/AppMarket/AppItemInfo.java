/*
 * Plain mutable record for one market entry: id, name, icon URL, download URL, description and
 * category text, plus a file id that is set separately. AppMarketCache sorts records into lists by
 * category. AppItemLayout reads the name, description, icon URL and download URL to draw and act
 * on one row.
 */
package cn.garmevio.AppMarket;

public class AppItemInfo 
{
	/**
	 * Only setAppFileId fills this; both constructors leave it null. AppItemLayout sends it along
	 * with the icon URL when it queues an icon load.
	 */
	private String mAppFileId;
	private String mAppId;
	private String mAppName;
	private String mAppIconUrl;
	private String mAppDownloadUrl;
	private String mAppDescribe;
	/**
	 * Holds a number as text. AppMarketCache.addItemById parses it, and values 1, 2 and 3 pick the
	 * list the record joins.
	 */
	private String mAppCategory;
	public AppItemInfo()
	{
	}
	public AppItemInfo(String app_id,String app_name,String app_icon,String app_download,String app_describe,String app_category)
	{
		mAppId = app_id;
		mAppName = app_name;
		mAppIconUrl = app_icon;
		mAppDownloadUrl = app_download;
		mAppDescribe = app_describe;
		mAppCategory = app_category;
	}
	public String getAppFileId()
	{
		return mAppFileId;
	}
	public void setAppFileId(String app_file)
	{
		mAppFileId = app_file;
	}
	public String getAppId()
	{
		return mAppId;
	}
	public void setAppId(String app_id)
	{
		mAppId = app_id;
	}
	
	public String getAppName()
	{
		return mAppName;
	}
	public void setAppName(String app_name)
	{
		mAppName = app_name;
	}
	public String getAppIconUrl()
	{
		return mAppIconUrl;
	}
	public void setAppIconUrl(String app_icon)
	{
		mAppIconUrl = app_icon;
	}
	public String getAppDownloadUrl()
	{
		return mAppDownloadUrl;
	}
	public void setAppDownloadUrl(String app_download)
	{
		mAppDownloadUrl = app_download;
	}
	public String getAppDescribe()
	{
		return mAppDescribe;
	}
	public void setAppDescribe(String app_describe)
	{
		mAppDescribe = app_describe;
	}
	public String getAppCategory()
	{
		return mAppCategory;
	}
	public void setAppCategory(String app_category)
	{
		mAppCategory = app_category;
	}	
}
