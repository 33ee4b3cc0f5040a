/*
 * Holds one shared resource loader rooted at the storage root directory and exposes the app's
 * data, image, font, material, music, template, sticker and filter directory paths. initInstance
 * must run before getInstance returns anything. init copies each path from StorageInfo into a
 * field, then ensures each directory.
 */
package com.elnenor.resource;

import android.content.Context;

import frame.storage.StorageInfo;

/**
 * 应用资源加载器
 */

public class AppResources extends cn.garmevio.resource.ResourceLoader
{
	/**
	 * Set by the first initInstance call and never cleared here.
	 */
	private static AppResources instance;

	/**
	 * Synchronized so racing first calls create a single instance; later calls keep it and ignore
	 * their context.
	 */
	public static synchronized void initInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AppResources(context);
		}
	}

	/**
	 * Returns null until initInstance has run.
	 */
	public static AppResources getInstance()
	{
		return instance;
	}

	public String dataDir;
	public String imageDir;
	public String fontDir;
	public String materialDir;
	public String musicDir;
	public String templateDir;
	public String stickerDir;
	public String filterDir;

	public AppResources(Context context)
	{
		super(context, StorageInfo.get(context).rootDir);
	}

	@Override
	protected void init(Context context)
	{
		StorageInfo storageInfo = StorageInfo.get(context);

		dataDir = storageInfo.dataDir;
		imageDir = storageInfo.imageDir;
		fontDir = storageInfo.fontDir;
		materialDir = storageInfo.materialDir;

		musicDir = storageInfo.musicDir;
		templateDir = storageInfo.templateDir;
		stickerDir = storageInfo.stickerDir;
		filterDir = storageInfo.filterDir;

		cn.garmevio.tianutils.AppUtils.ensureDir(dataDir);
		cn.garmevio.tianutils.AppUtils.ensureDir(imageDir);
		cn.garmevio.tianutils.AppUtils.ensureDir(fontDir);
		cn.garmevio.tianutils.AppUtils.ensureDir(materialDir);

		cn.garmevio.tianutils.AppUtils.ensureDir(musicDir);
		cn.garmevio.tianutils.AppUtils.ensureDir(templateDir);
		cn.garmevio.tianutils.AppUtils.ensureDir(stickerDir);
		cn.garmevio.tianutils.AppUtils.ensureDir(filterDir);
	}
}
