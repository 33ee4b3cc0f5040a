/*
 * Extends the channel ad with a skin block. Decode lets the parent decode first, then reads skin
 * image addresses, dialog button positions and animation frames. OnBuildPath lays out one download
 * slot per image, and OnBuildData reads the finished task back in the same order into local-path
 * fields and frame payloads. When the task is not synchronous, both also cover the images of the
 * inherited mPageData entries. The SkinAdData getters expose each image as a local path and remote
 * URL pair, plus the frame list and button positions.
 */
package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.garmevio.resource.DownloadManager2;
import cn.garmevio.resource.ResourceLoader;
import com.elnenor.admasterlibs.AdUtils;

/**
 * 换肤相关
 */
public abstract class AbsSkinChannelAdRes extends AbsChannelAdRes implements SkinAdData
{
	//===============数据===================
	//皮肤封面
	public String mSkinCover;

	public String url_skinCover;

	/**
	 * Each m field here holds the local file path OnBuildData copies from the task, and each url_
	 * field the address Decode read from the skin block: drag icon in slot 2, dialog image in slot
	 * 3, background in slot 4.
	 */
	public String mDragIcon;

	public String url_dragIcon;

	public String mDlgImg;

	public String url_dlgImg;

	public String mBg;

	public String url_bg;

	/**
	 * Read from the dlg_btn array of the skin block.
	 */
	public float[] mBtnPos;

	//滚动图图片数组
	public ArrayList<SkinAnim.AnimFrame> mAnim = new ArrayList<>();

	//====================执行=====================
	public AbsSkinChannelAdRes(int saveType)
	{
		super(saveType);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "img-channel-skin".equals(adType) || "video-channel-skin".equals(adType);
	}

	@Override
	public boolean Decode(JSONObject json)
	{
		// The parent decode must succeed first; only then is the skin block read from the same
		// data object.
		if(super.Decode(json) == false) return false;
		if(json != null)
		{
			try
			{
				JSONObject data = json.getJSONObject("data");
				if(data != null)
				{
					JSONObject skin = data.getJSONObject("skin");
					if(skin != null)
					{
						this.url_skinCover = skin.getString("skin_cover");
						this.url_dragIcon = skin.getString("drag_icon");
						this.url_dlgImg = skin.getString("dlg_img");
						this.mBtnPos = AdUtils.toFloatArray(skin.getJSONArray("dlg_btn"));
						this.url_bg = skin.getString("bg");

						JSONArray imgs = skin.getJSONArray("skin_animation_imgs");
						if(imgs != null && imgs.length() > 0)
						{
							int size = imgs.length();
							for(int i = 0; i < size; i++)
							{
								SkinAnim.AnimFrame item = new SkinAnim.AnimFrame();
								JSONObject temp = imgs.getJSONObject(i);

								item.imgUrl = temp.getString("img");

								// The duration string is trimmed and parsed as an integer, e.g. "
								// 120 " gives 120 ms. A null or empty value leaves the frame's
								// default. A non-numeric one throws into the catch, so Decode
								// returns false with the earlier frames already added.
								String duration = temp.getString("duration");
								if(duration != null) duration = duration.trim();
								if(TextUtils.isEmpty(duration) == false) item.durationMs = Integer.parseInt(duration);
								// Frames are appended to mAnim, which this method does not clear
								// first.
								this.mAnim.add(item);
							}
						}
						// Reaching here needs every skin key to be present; an empty
						// skin_animation_imgs array is accepted and leaves mAnim unchanged.
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void OnBuildData(DownloadManager2.DownloadTask task)
	{
		// Slots are read in OnBuildPath's order: 0 thumbnail, 1 skin cover, 2 drag icon, 3 dialog
		// image, 4 background, then one per mAnim frame, then one per url_adm entry. A task that
		// is not synchronous then adds the page images.
		if(task != null && task.urls.length > 0)
		{
			int cur_i = 0;
			//fill data
			if(task.targetPaths[cur_i] != null)
			{
				this.m_thumb = task.targetPaths[cur_i];
			}
			cur_i++;
			if(task.targetPaths.length > cur_i)
			{
				this.mSkinCover = task.targetPaths[cur_i];
			}
			cur_i++;
			if(task.targetPaths.length > cur_i)
			{
				this.mDragIcon = task.targetPaths[cur_i];
			}
			cur_i++;
			if(task.targetPaths.length > cur_i)
			{
				this.mDlgImg = task.targetPaths[cur_i];
			}
			cur_i++;
			if(task.targetPaths.length > cur_i)
			{
				this.mBg = task.targetPaths[cur_i];
			}
			cur_i++;

			if(this.mAnim != null)
			{
				int size = this.mAnim.size();
				for(int i = 0; i < size; i++)
				{
					SkinAnim.AnimFrame frame = this.mAnim.get(i);
					// A null frame takes no path but still uses up its slot, matching OnBuildPath.
					if(frame != null)
					{
						if(task.targetPaths.length > cur_i)
						{
							frame.payload = task.targetPaths[cur_i];
						}
					}
					cur_i++;
				}
			}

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

			this.mShowOk = true;

			// isSync must have the same value it had in OnBuildPath, otherwise the page slots
			// would not line up. mShowOk is set before this branch, so it is set for both kinds of
			// task.
			if(task.isSync == false)
			{
				// Only BeautifyPageData, GatePageData and PhotoPageData own slots; any other
				// PageData type is passed over, as in OnBuildPath.
				for(PageData item : mPageData)
				{
					if(item instanceof BeautifyPageData)
					{
						BeautifyPageData temp = (BeautifyPageData)item;
						if(temp.anim == null) continue;
						if(temp.anim.frames == null) continue;
						int size = temp.anim.frames.size();
						for(int i = 0; i < size; i++)
						{
							if(task.targetPaths.length > cur_i)
							{
								temp.anim.frames.get(i).payload = task.targetPaths[cur_i];
							}
							cur_i++;
						}
					}
					else if(item instanceof GatePageData)
					{
						GatePageData temp = (GatePageData)item;
						if(temp.adm != null)
						{
							int size = temp.adm.length;
							temp.localAdm = new String[size];
							for(int i = 0; i < size; i++)
							{
								if(task.targetPaths.length > cur_i)
								{
									temp.localAdm[i] = task.targetPaths[cur_i];
								}
								cur_i++;
							}
						}
					}
					else if(item instanceof PhotoPageData)
					{
						PhotoPageData temp = (PhotoPageData)item;
						if(temp.adm != null)
						{
							int size = temp.adm.length;
							temp.localAdm = new String[size];
							for(int i = 0; i < size; i++)
							{
								if(task.targetPaths.length > cur_i)
								{
									temp.localAdm[i] = task.targetPaths[cur_i];
								}
								cur_i++;
							}

						}
					}
				}

				// The m_type change from 4 to 2 happens only for a task that is not synchronous.
				if(this.m_type == 4) this.m_type = 2;
			}
		}
	}

	@Override
	public void OnBuildPath(DownloadManager2.DownloadTask task)
	{
		if(task != null)
		{
			int cur_i = 0;
			// Five fixed slots hold the thumbnail and four skin images, then one per animation
			// frame, one per adm URL and, for a non-synchronous task, one per page image. For
			// example, 3 frames, 2 adm and one gate page with 2 adm give 5 + 3 + 2 + 2 = 12 slots.
			int size = 5;
			if(this.mAnim != null)
			{
				size += this.mAnim.size();
			}
			if(this.url_adm != null)
			{
				size += this.url_adm.length;
			}

			if(task.isSync == false)
			{
				for(PageData item : mPageData)
				{
					if(item instanceof BeautifyPageData)
					{
						BeautifyPageData temp = (BeautifyPageData)item;
						if(temp.anim == null) continue;
						if(temp.anim.frames == null) continue;
						size += temp.anim.frames.size();
					}
					else if(item instanceof GatePageData)
					{
						GatePageData temp = (GatePageData)item;
						if(temp.adm != null)
						{
							size += temp.adm.length;
						}
					}
					else if(item instanceof PhotoPageData)
					{
						PhotoPageData temp = (PhotoPageData)item;
						if(temp.adm != null)
						{
							size += temp.adm.length;
						}
					}
				}
			}

			// Both arrays share this length; a slot whose URL gives no file name stays null in
			// both.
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
			cur_i++;

			//皮肤封面
			fileName = ResourceLoader.getImageFileName(this.url_skinCover);
			if(fileName != null && !fileName.equals(""))
			{
				savePath = GetSaveParentPath();
				task.targetPaths[cur_i] = savePath + File.separator + fileName;
				task.urls[cur_i] = this.url_skinCover;
			}
			cur_i++;

			fileName = ResourceLoader.getImageFileName(this.url_dragIcon);
			if(fileName != null && !fileName.equals(""))
			{
				savePath = GetSaveParentPath();
				task.targetPaths[cur_i] = savePath + File.separator + fileName;
				task.urls[cur_i] = this.url_dragIcon;
			}
			cur_i++;

			fileName = ResourceLoader.getImageFileName(this.url_dlgImg);
			if(fileName != null && !fileName.equals(""))
			{
				savePath = GetSaveParentPath();
				task.targetPaths[cur_i] = savePath + File.separator + fileName;
				task.urls[cur_i] = this.url_dlgImg;
			}
			cur_i++;

			fileName = ResourceLoader.getImageFileName(this.url_bg);
			if(fileName != null && !fileName.equals(""))
			{
				savePath = GetSaveParentPath();
				task.targetPaths[cur_i] = savePath + File.separator + fileName;
				task.urls[cur_i] = this.url_bg;
			}
			cur_i++;

			if(this.mAnim != null)
			{
				for(SkinAnim.AnimFrame frame : this.mAnim)
				{
					if(frame != null)
					{
						fileName = ResourceLoader.getImageFileName(frame.imgUrl);
						if(fileName != null && !fileName.equals(""))
						{
							savePath = GetSaveParentPath();
							task.targetPaths[cur_i] = savePath + File.separator + fileName;
							task.urls[cur_i] = frame.imgUrl;
						}
					}
					// cur_i moves on for every frame, null or not, so later groups keep the
					// positions OnBuildData expects. In the 12-slot example, frames take slots 5
					// to 7, adm 8 and 9, and the gate page 10 and 11.
					cur_i++;
				}
			}

			if(this.url_adm != null)
			{
				// size is only reused as a loop bound here; the array length was already fixed
				// above.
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

			if(task.isSync == false)
			{
				// Page groups are visited in mPageData order, the same order OnBuildData reads
				// them in.
				for(PageData item : mPageData)
				{
					if(item instanceof BeautifyPageData)
					{
						BeautifyPageData temp = (BeautifyPageData)item;
						if(temp.anim == null) continue;
						if(temp.anim.frames == null) continue;
						for(SkinAnim.AnimFrame frame : temp.anim.frames)
						{
							fileName = ResourceLoader.getImageFileName(frame.imgUrl);
							if(fileName != null && !fileName.equals(""))
							{
								savePath = GetSaveParentPath();
								task.targetPaths[cur_i] = savePath + File.separator + fileName;
								task.urls[cur_i] = frame.imgUrl;
							}
							cur_i++;
						}
					}
					else if(item instanceof GatePageData)
					{
						GatePageData temp = (GatePageData)item;
						if(temp.adm != null)
						{
							size = temp.adm.length;
							for(int i = 0; i < size; i++)
							{
								fileName = ResourceLoader.getImageFileName(temp.adm[i]);
								if(fileName != null && !fileName.equals(""))
								{
									savePath = GetSaveParentPath();
									task.targetPaths[cur_i] = savePath + File.separator + fileName;
									task.urls[cur_i] = temp.adm[i];
								}
								cur_i++;
							}
						}

					}
					else if(item instanceof PhotoPageData)
					{
						PhotoPageData temp = (PhotoPageData)item;
						if(temp.adm != null)
						{
							size = temp.adm.length;
							for(int i = 0; i < size; i++)
							{
								fileName = ResourceLoader.getImageFileName(temp.adm[i]);
								if(fileName != null && !fileName.equals(""))
								{
									savePath = GetSaveParentPath();
									task.targetPaths[cur_i] = savePath + File.separator + fileName;
									task.urls[cur_i] = temp.adm[i];
								}
								cur_i++;
							}
						}

					}
				}
			}
		}
	}

	/**
	 * 皮肤封面图本地路径
	 */
	@Override
	public String getSkinCover()
	{
		// Filled from slot 1 by OnBuildData; null before that, or when the cover URL gave no file
		// name.
		return this.mSkinCover;
	}

	/**
	 * 皮肤封面图原地址
	 */
	@Override
	public String getSkinCoverUrl()
	{
		return this.url_skinCover;
	}

	/**
	 * 滚动图帧列表
	 */
	@Override
	public ArrayList<SkinAnim.AnimFrame> getAnim()
	{
		// The list itself is returned, so changes made by the caller affect this ad's frames.
		return this.mAnim;
	}

	/**
	 * Drag ICON
	 */
	@Override
	public String getDragIcon()
	{
		// Null until OnBuildData copies slot 2, or when that slot had no file name.
		return this.mDragIcon;
	}

	/**
	 * Drag ICON
	 */
	@Override
	public String getDragIconUrl()
	{
		return this.url_dragIcon;
	}

	/**
	 * Dialog图片
	 */
	@Override
	public String getDlgImg()
	{
		// Filled from slot 3 by OnBuildData; null before that.
		return this.mDlgImg;
	}

	/**
	 * Dialog图片
	 */
	@Override
	public String getDlgImgUrl()
	{
		return this.url_dlgImg;
	}

	/**
	 * 背景图
	 */
	@Override
	public String getBg()
	{
		// Filled from slot 4 by OnBuildData; null before that.
		return this.mBg;
	}

	/**
	 * 背景图
	 */
	@Override
	public String getBgUrl()
	{
		return this.url_bg;
	}

	/**
	 * Dialog按钮位置
	 */
	@Override
	public float[] getBtnPos()
	{
		// The array is returned as stored, without a copy.
		return this.mBtnPos;
	}
}
