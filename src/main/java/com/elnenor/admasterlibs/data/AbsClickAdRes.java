/*
 * Decodes click ad JSON (ad types "img" and "video") and builds and reads back a download task for
 * its cover and adm images. Decode must run first: it fills url_thumb and url_adm, which
 * OnBuildPath turns into slot 0 for the thumbnail and one slot per adm URL, and OnBuildData reads
 * the same slots back into m_thumb and mAdm.
 */
package com.elnenor.admasterlibs.data;

import java.io.File;

import org.json.JSONObject;

import cn.garmevio.resource.ResourceLoader;

public abstract class AbsClickAdRes extends AbsAdRes
{
	public String[] mAdm;
	public String mClick;
	public String mTitle;
	public String mDesc;
	public String[] url_adm;

	//构造
	public AbsClickAdRes(int adCode)
	{
		super(adCode);
	}

	//是否解码此广告类型的数据
	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "img".equals(adType) || "video".equals(adType);
	}

	//解码
	@Override
	public boolean Decode(org.json.JSONObject json)
	{
		this.DecodeAdType(json);

		if(this.CanDecodeAdType(this.mAdType))
		{
			this.DecodeBaseData(json);

			if(json != null)
			{
				try
				{
					// A missing key among data, adm, click, cover, title and desc throws, so
					// Decode returns false; fields read before it keep their values.
					JSONObject jData = json.getJSONObject("data");
					if(jData != null)
					{
						//adm
						url_adm = com.elnenor.admasterlibs.AdUtils.toStringArray(jData.getJSONArray("adm"));
						mClick = jData.getString("click");
						//cover
						url_thumb = jData.getString("cover");
						mTitle = jData.getString("title");
						mDesc = jData.getString("desc");
						return true;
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
	public void OnBuildPath(cn.garmevio.resource.DownloadManager2.DownloadTask tasks)
	{
		if(tasks != null)
		{
			int len = 1;
			if(this.url_adm != null)
			{
				len += this.url_adm.length;
			}
			tasks.targetPaths = new String[len];
			tasks.urls = new String[len];

			int index = 0;
			//thumb
			String fileName = ResourceLoader.getImageFileName(this.url_thumb);
			if(fileName != null && !fileName.equals(""))
			{
				String save = this.GetSaveParentPath();
				tasks.targetPaths[index] = save + File.separator + fileName;
				tasks.urls[index] = this.url_thumb;
			}
			++index;

			//adm
			if(this.url_adm != null)
			{
				len = this.url_adm.length;
				for(int i = 0; i < len; ++i)
				{
					fileName = ResourceLoader.getImageFileName(this.url_adm[i]);
					// Slots with no file name stay null but still take an index, so adm i always
					// lives in slot i + 1.
					if(fileName != null && !fileName.equals(""))
					{
						String save = this.GetSaveParentPath();
						tasks.targetPaths[index] = save + File.separator + fileName;
						tasks.urls[index] = this.url_adm[i];
					}
					++index;
				}
			}
		}
	}

	@Override
	public void OnBuildData(cn.garmevio.resource.DownloadManager2.DownloadTask tasks)
	{
		if(tasks != null && tasks.urls.length > 0)
		{
			int index = 0;
			if(tasks.targetPaths[index] != null)
			{
				m_thumb = tasks.targetPaths[index];
			}
			++index;

			if(this.url_adm != null)
			{
				int len = this.url_adm.length;
				this.mAdm = new String[len];
				for(int i = 0; i < len; ++i)
				{
					if(tasks.targetPaths.length > index)
					{
						this.mAdm[i] = tasks.targetPaths[index];
					}

					++index;
				}
			}

			//处理本地数据
			this.mShowOk = true;
			// Unlike the channel version, this rewrite runs on every build here, sync or not.
			if(m_type == 4)
			{
				m_type = 2;
			}
		}
	}
}
