/*
 * Decodes a full-screen image or video ad from its JSON description, then takes part in a two-step
 * download. OnBuildPath fills a task's urls and targetPaths, and OnBuildData later copies the
 * resulting local paths back into fields. Both walk the same slot order: cover first, then each
 * url_adm entry, then each url_pageAdm entry. So Decode must run before OnBuildPath, and
 * OnBuildData must get the same task. The url_ fields hold remote addresses, while m_thumb, mAdm
 * and mPageAdm hold local paths.
 */
package com.elnenor.admasterlibs.data;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.garmevio.resource.DownloadManager2;
import cn.garmevio.resource.ResourceLoader;
import com.elnenor.admasterlibs.AdUtils;

public abstract class AbsFullscreenAdRes extends AbsAdRes
{
	public String mPageType;
	public String[] mPageShowTjs;
	public String[] mPageClickTjs;
	public String mTitle;
	public String mDesc;
	public String[] mAdm;
	public String[] mPageAdm;
	public String mPageClick;
	public String[] url_adm;
	public String[] url_pageAdm;

	public AbsFullscreenAdRes(int saveType)
	{
		super(saveType);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "img-fullscreen".equals(adType) || "video-fullscreen".equals(adType);
	}

	@Override
	public boolean Decode(JSONObject json)
	{
		DecodeAdType(json);
		// The type is checked on mAdType as set by DecodeAdType, so an ad of any other type gives
		// false without the data block being read.
		if(CanDecodeAdType(mAdType))
		{
			DecodeBaseData(json);

			if(json != null)
			{
				// The org.json getters throw when a key is missing, so any absent field lands in
				// the catch and gives false; fields assigned before the throw keep their new
				// values.
				try
				{
					JSONObject data = json.getJSONObject("data");
					if(data != null)
					{
						//数据
						this.url_adm = AdUtils.toStringArray(data.getJSONArray("adm"));
						this.url_thumb = data.getString("cover"); //封面图

						this.mTitle = data.getString("title");
						this.mDesc = data.getString("desc");

						//页面数据
						JSONArray pages = data.getJSONArray("page");
						// Only the first page entry is read, and an empty page array gives false
						// even though the ad data above was already stored.
						if(pages != null && pages.length() > 0)
						{
							JSONObject page = pages.getJSONObject(0);
							this.mPageType = page.getString("type");
							this.mPageShowTjs = AdUtils.toStringArray(page.getJSONArray("show_monitor"));
							this.mPageClickTjs = AdUtils.toStringArray(page.getJSONArray("click_monitor"));
							this.url_pageAdm = AdUtils.toStringArray(page.getJSONArray("adm"));
							this.mPageClick = page.getString("click");
							return true;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public void OnBuildData(DownloadManager2.DownloadTask task)
	{
		// Slots are read in the order OnBuildPath wrote them: with 2 adm and 1 page adm, slot 0 is
		// the cover, 1 and 2 fill mAdm, and 3 fills mPageAdm. A null cover slot leaves m_thumb
		// unchanged, while null adm slots copy through as null.
		if(task != null && task.urls.length > 0)
		{
			int cur_i = 0;
			//fill data
			if(task.targetPaths[cur_i] != null)
			{
				this.m_thumb = task.targetPaths[cur_i];
			}
			cur_i++;

			if(this.url_adm != null)
			{
				int size = this.url_adm.length;
				this.mAdm = new String[size];
				for(int i = 0; i < size; i++)
				{
					if(task.targetPaths.length > cur_i)
					{
						this.mAdm[i] = task.targetPaths[cur_i];
					}
					cur_i++;
				}
			}

			if(this.url_pageAdm != null)
			{
				int size = this.url_pageAdm.length;
				this.mPageAdm = new String[size];
				for(int i = 0; i < size; i++)
				{
					if(task.targetPaths.length > cur_i)
					{
						this.mPageAdm[i] = task.targetPaths[cur_i];
					}
					cur_i++;
				}
			}
			this.mShowOk = true;
			if(this.m_type == 4) this.m_type = 2;
		}
	}

	@Override
	public void OnBuildPath(DownloadManager2.DownloadTask task)
	{
		if(task != null)
		{
			int cur_i = 0;
			// One slot for the cover plus one per adm and page-adm URL, e.g. 1 + 2 + 1 = 4; urls
			// and targetPaths get the same length.
			int size = 1;
			if(this.url_adm != null)
			{
				size += this.url_adm.length;
			}
			if(this.url_pageAdm != null)
			{
				size += this.url_pageAdm.length;
			}

			task.targetPaths = new String[size];
			task.urls = new String[size];

			String fileName;
			String savePath;

			//封面图
			fileName = ResourceLoader.getImageFileName(this.url_thumb);
			if(fileName != null && !fileName.equals(""))
			{
				savePath = GetSaveParentPath();
				task.targetPaths[cur_i] = savePath + File.separator + fileName;
				task.urls[cur_i] = this.url_thumb;
			}
			// The index advances even when no file name was found, so each URL keeps a fixed slot
			// that OnBuildData relies on, and the unused slot stays null in both arrays.
			cur_i++;

			//全屏图
			if(this.url_adm != null)
			{
				size = this.url_adm.length;
				for(int i = 0; i < size; i++)
				{
					fileName = ResourceLoader.getImageFileName(this.url_adm[i]);
					if(fileName != null && !fileName.equals(""))
					{
						savePath = GetSaveParentPath();
						task.targetPaths[cur_i] = savePath + File.separator + fileName;
						task.urls[cur_i] = this.url_adm[i];
					}
					cur_i++;
				}
			}

			//页面图
			if(this.url_pageAdm != null)
			{
				size = this.url_pageAdm.length;
				for(int i = 0; i < size; i++)
				{
					fileName = ResourceLoader.getImageFileName(this.url_pageAdm[i]);
					if(fileName != null && !fileName.equals(""))
					{
						savePath = GetSaveParentPath();
						task.targetPaths[cur_i] = savePath + File.separator + fileName;
						task.urls[cur_i] = this.url_pageAdm[i];
					}
					cur_i++;
				}
			}
		}
	}
}
