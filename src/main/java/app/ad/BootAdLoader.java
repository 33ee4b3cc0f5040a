package app.ad;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.pMix.advert.manager.BootAdvertTask;

import com.elnenor.admasterlibs.data.AbsBootAdRes;
import com.elnenor.frame.util.HexUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Loads the boot ad to show now: the one the boot advert task picks from the adverts stored in
 * the app's database, as an ad resource. Null when there is none, or its file is missing.
 */
public class BootAdLoader extends AbstractAdLoader
{
	static class BootAdRes extends AbsBootAdRes
	{
		BootAdRes()
		{
			super(0);
		}

		/** The boot advert service has already downloaded the files. */
		@Override
		public String GetSaveParentPath()
		{
			return null;
		}

		@Override
		public void OnBuildPath(cn.garmevio.resource.DownloadManager2.DownloadTask task)
		{
		}

		@Override
		public void OnDownloadComplete(cn.garmevio.resource.DownloadManager2.DownloadTask task, boolean success)
		{
		}
	}

	public static AbsBootAdRes loadBootAd(Context context)
	{
		final String[] json = new String[1];
		BootAdvertTask task = BootAdvertTask.getInstance();
		task.getAvailAdvert();
		task.setListener(data -> json[0] = data);
		task.clearListener();
		if(TextUtils.isEmpty(json[0])) return null;
		try
		{
			return fromBootAdvert(new JSONObject(json[0]));
		}
		catch(JSONException e)
		{
			return null;
		}
	}

	/** The JSON BootAdvertTask builds: path (files joined), click_url, show_time, monitors. */
	static AbsBootAdRes fromBootAdvert(JSONObject json)
	{
		String path = json.optString("path");
		if(TextUtils.isEmpty(path)) return null;
		String[] files = path.split(",");
		for(String file : files)
		{
			if(!new File(file).exists()) return null;
		}
		BootAdRes res = new BootAdRes();
		res.mAdId = json.optString("advert_id");
		res.mAdType = "video".equals(json.optString("ad_type")) ? "video" : "img";
		res.mAdm = files;
		res.mClick = json.optString("click_url", null);
		res.mShowTime = json.optLong("show_time");
		res.mShowTjs = HexUtils.split(json.optString("show_monitor"));
		res.mClickTjs = HexUtils.split(json.optString("click_monitor"));
		return res;
	}
}
