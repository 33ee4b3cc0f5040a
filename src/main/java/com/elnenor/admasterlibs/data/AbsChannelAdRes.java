/*
 * Decodes channel ad JSON (ad types "img-channel" and "video-channel") into shared fields plus an
 * ordered list of typed page records, then builds and reads back a download task for their images.
 * Decode reads the "data" object and passes each entry of its "page" array to DecodePageData,
 * which tries each PageData subclass until one accepts the entry's "type"; Decode keeps only the
 * first page of each class. OnBuildPath lays out one download slot per image. OnBuildData must
 * later walk the same slots in the same order to copy saved paths into m_thumb, mAdm and the
 * pages' local fields. GetFirst, GetNext and GetPageData look pages up in list order.
 */
package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.garmevio.resource.ResourceLoader;

public abstract class AbsChannelAdRes extends AbsAdRes
{
	/**
	 * Local paths of the adm images, filled by OnBuildData; entry i matches url_adm[i] and stays
	 * null when its slot is null or beyond the task's array.
	 */
	public String[] mAdm;
	public String mTitle;
	public String mDesc;
	/**
	 * Remote adm URLs read by Decode; their count sizes the slots that follow the thumbnail in
	 * OnBuildPath.
	 */
	public String[] url_adm;
	/**
	 * Pages in JSON order, at most one per PageData subclass; this order decides download slot
	 * order and what GetFirst and GetNext return.
	 */
	public ArrayList<PageData> mPageData;

	//构造
	public AbsChannelAdRes(int adCode)
	{
		super(adCode);
		this.mPageData = new ArrayList<PageData>();
	}

	//是否解码此广告类型的数据
	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "img-channel".equals(adType) || "video-channel".equals(adType);
	}

	//解码
	@Override
	public boolean Decode(org.json.JSONObject json)
	{
		// DecodeAdType sets mAdType, which the check below reads, so it has to run first.
		this.DecodeAdType(json);

		if(this.CanDecodeAdType(this.mAdType))
		{
			this.DecodeBaseData(json);

			if(json != null)
			{
				try
				{
					// getJSONObject, getJSONArray and getString throw when a key is missing, so
					// any absent key ends in the catch and Decode returns false, while fields
					// assigned before the failure keep their values.
					JSONObject jObj = json.getJSONObject("data");

					if(jObj != null)
					{
						url_adm = com.elnenor.admasterlibs.AdUtils.toStringArray(jObj.getJSONArray(
								"adm"));
						url_thumb = jObj.getString("cover");
						this.mTitle = jObj.getString("title");
						this.mDesc = jObj.getString("desc");

						JSONArray jData = jObj.getJSONArray("page");
						if(jData != null && jData.length() > 0)
						{
							int len = jData.length();

							for(int i = 0; i < len; ++i)
							{
								PageData p = this.DecodePageData(jData.getJSONObject(i));
								if(p != null)
								{
									// Only the first page of each class is kept: if the list
									// already holds an instance of this page's class, a later page
									// of the same type, such as a second "share" entry, is
									// dropped.
									Class cls = p.getClass();
									boolean isNull = true;
									for(PageData item : this.mPageData)
									{
										if(cls.isInstance(item))
										{
											isNull = false;
											break;
										}
									}
									if(isNull)
									{
										this.mPageData.add(p);
									}
								}
							}
						}
						// An empty "page" array still counts as success and leaves mPageData
						// empty.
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

	//解码页面数据
	protected PageData DecodePageData(org.json.JSONObject json)
	{
		// Tries each page class in a fixed order; each decode accepts only its own "type" value,
		// so at most one matches, and an unknown type yields null, which Decode skips. A rejected
		// instance is discarded even though its decode already set its type field.
		PageData out = null;
		PageData p = new GatePageData();
		if(p.decode(json))
		{
			out = p;
		}

		if(out == null)
		{
			p = new PhotoPageData();
			if(p.decode(json))
			{
				out = p;
			}
		}

		if(out == null)
		{
			p = new FramePageData();
			if(p.decode(json))
			{
				out = p;
			}
		}

		if(out == null)
		{
			p = new DecoratePageData();
			if(p.decode(json))
			{
				out = p;
			}
		}

		if(out == null)
		{
			p = new BeautifyPageData();
			if(p.decode(json))
			{
				out = p;
			}
		}

		if(out == null)
		{
			p = new BeautyPageData();
			if(p.decode(json))
			{
				out = p;
			}
		}

		if(out == null)
		{
			p = new SharePageData();
			if(p.decode(json))
			{
				out = p;
			}
		}

		return out;
	}

	public abstract static class PageData
	{
		//页面类型(sel_photo选择照片、gate、beautify1美化、beauty美化、frames边框、decorates装饰、share分享)
		public String type;

		/**
		 * Returns true only when the JSON's "type" equals the value this subclass handles and
		 * every required key was read; DecodePageData uses the first true result.
		 */
		public abstract boolean decode(org.json.JSONObject json);
	}

	//选择照片页面数据
	public static class PhotoPageData extends PageData
	{
		/**
		 * Remote image URLs; localAdm later gets the matching downloaded paths from OnBuildData.
		 */
		public String[] adm;
		public String[] admClick;
		public String[] localAdm;
		public String title;
		public int btnType;
		public String takePhotoStatisticLink;
		public String selectAlbumStatisticLink;

		@Override
		public boolean decode(org.json.JSONObject json)
		{
			try
			{
				if(json != null)
				{
					this.type = json.getString("type");

					if("sel_photo".equals(this.type))//判断页面类型 选择照片页面
					{
						this.adm = com.elnenor.admasterlibs.AdUtils.toStringArray(json.getJSONArray("adm"));
						this.admClick = com.elnenor.admasterlibs.AdUtils.toStringArray(json.getJSONArray("adm_click"));
						this.title = json.getString("title");
						this.takePhotoStatisticLink = json.getString("take_photo_statistic_link");
						this.selectAlbumStatisticLink = json.getString("select_album_statistic_link");

						// A non-numeric btn_type is only logged and leaves btnType at 0, so the
						// page still decodes.
						String s = json.getString("btn_type");
						if(!TextUtils.isEmpty(s))
						{
							try
							{
								this.btnType = Integer.parseInt(s);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	//跳转页面数据
	public static class GatePageData extends PageData
	{
		public String[] adm;
		public String[] admClick;
		public String[] localAdm;
		public String title;
		public String joinStatisticLink;
		public String joinConfirmStatisticLink;
		public boolean showSkipBtn;

		public String tipTitle;
		public String tipContent;

		public ArrayList<InputItem> infos;

		public GatePageData()
		{
			this.infos = new ArrayList<InputItem>();
		}

		@Override
		public boolean decode(org.json.JSONObject json)
		{
			try
			{
				if(json != null)
				{
					this.type = json.getString("type");

					if("gate".equals(this.type))//判断页面类型 跳转页面
					{
						this.adm = com.elnenor.admasterlibs.AdUtils.toStringArray(json.getJSONArray("adm"));
						this.admClick = com.elnenor.admasterlibs.AdUtils.toStringArray(json.getJSONArray("adm_click"));
						this.title = json.getString("title");
						this.joinStatisticLink = json.getString("join_statistic_link");
						this.joinConfirmStatisticLink = json.getString("join_confirm_statistic_link");

						// Anything other than the number 1, including text that fails to parse,
						// leaves showSkipBtn false.
						String s = json.getString("show_skip_btn");
						if(!TextUtils.isEmpty(s))
						{
							int value = 0;
							try
							{
								value = Integer.parseInt(s);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							this.showSkipBtn = value == 1;
						}

						this.tipTitle = json.getString("tip_title");
						this.tipContent = json.getString("tip_content");

						JSONArray arInputs = json.getJSONArray("infos");
						if(arInputs != null && arInputs.length() > 0)
						{
							int len = arInputs.length();
							for(int i = 0; i < len; ++i)
							{
								// A max_length or min_length that is not a number throws out of
								// this loop into the outer catch, failing the whole page rather
								// than one item.
								InputItem item = new InputItem();
								JSONObject jInput = arInputs.getJSONObject(i);

								item.name = jInput.getString("name");
								item.type = jInput.getString("type");
								String iMaxLen = jInput.getString("max_length");
								if(!TextUtils.isEmpty(iMaxLen))
								{
									item.maxLength = Integer.parseInt(iMaxLen);
								}
								String iMinLen = jInput.getString("min_length");
								if(!TextUtils.isEmpty(iMinLen))
								{
									item.minLength = Integer.parseInt(iMinLen);
								}
								if(jInput.has("input_type"))
								{
									String inputType = jInput.getString("input_type");
									// The name is first mapped to a local index and then to the
									// stored code: char 1, number 2, singlesel 3, multisel 4,
									// password 5, combobox 6; an unknown name leaves inputType
									// unchanged.
									int it = -1;
									switch(inputType)
									{
										case "char":
											it = 0;
											break;
										case "number":
											it = 1;
											break;
										case "password":
											it = 2;
											break;
										case "combobox":
											it = 3;
											break;
										case "singlesel":
											it = 4;
											break;
										case "multisel":
											it = 5;
											break;
									}
									switch(it)
									{
										case 0:
											item.inputType = 1;
											break;
										case 1:
											item.inputType = 2;
											break;
										case 2:
											item.inputType = 5;
											break;
										case 3:
											item.inputType = 6;
											break;
										case 4:
											item.inputType = 3;
											break;
										case 5:
											item.inputType = 4;
											break;
									}
								}
								if(jInput.has("default"))
								{
									item.defaultValue = jInput.getString("default");
								}
								if(jInput.has("options"))
								{
									item.options = jInput.getString("options");
								}
								if(jInput.has("important"))
								{
									// Only the exact string "1" marks the item important.
									item.important = jInput.getString("important").equals("1");
								}
								this.infos.add(item);
							}
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	//美化页面数据
	public static class BeautifyPageData extends PageData
	{
		public String beautyColor;
		public int transparent;
		public SkinAnim anim;

		@Override
		public boolean decode(org.json.JSONObject json)
		{
			try
			{
				if(json != null)
				{
					this.type = json.getString("type");

					//美化页面
					if("beautify1".equals(this.type))
					{
						this.beautyColor = json.getString("beauty_color");

						// Unlike btn_type, a non-numeric transparent value reaches the outer catch
						// and makes decode return false.
						String s = json.getString("transparent");
						if(!TextUtils.isEmpty(s))
						{
							this.transparent = Integer.parseInt(s);
						}

						this.anim = new SkinAnim();
						this.anim.tag = json.getString("animation_play_type");//动画播放类型
						this.anim.alignment = json.getString("animation_align");//对齐方式

						if(json.has("animation_imgs"))
						{
							JSONArray animArr = json.getJSONArray("animation_imgs");
							if(animArr != null && animArr.length() > 0)
							{
								int len = animArr.length();
								for(int i = 0; i < len; ++i)
								{
									JSONObject jAnimItem = animArr.getJSONObject(i);
									SkinAnim.AnimFrame frame = new SkinAnim.AnimFrame();
									this.anim.frames.add(frame);
									frame.imgUrl = jAnimItem.getString("img");

									// Surrounding whitespace is trimmed, so " 200 " parses as 200;
									// an empty value leaves durationMs unchanged.
									String imgTime = jAnimItem.getString("times");
									if(imgTime != null)
									{
										imgTime = imgTime.trim();
									}
									if(!TextUtils.isEmpty(imgTime))
									{
										frame.durationMs = Integer.parseInt(imgTime);
									}
									// Only the exact string "1" sets playOnce.
									frame.playOnce = jAnimItem.getString("stop").equals("1");
								}
							}
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	//美化页面数据
	public static class BeautyPageData extends PageData
	{
		public String beautyColor;
		public int transparent;

		@Override
		public boolean decode(org.json.JSONObject json)
		{
			try
			{
				if(json != null)
				{
					this.type = json.getString("type");

					if("beauty".equals(this.type))
					{
						this.beautyColor = json.getString("beauty_color");

						String s = json.getString("transparent");
						if(!TextUtils.isEmpty(s))
						{
							this.transparent = Integer.parseInt(s);
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	//框框
	public static class FramePageData extends PageData
	{
		public int[] ids;
		public boolean mustChoose;
		public int defaultId;
		public String beautyColor;
		public int transparent;

		@Override
		public boolean decode(org.json.JSONObject json)
		{
			try
			{
				if(json != null)
				{
					this.type = json.getString("type");

					//花样框框
					if("frames".equals(this.type))
					{
						// The default id is parsed in base 16, so "1a" gives 26, and
						// splitToIntArray gets the same radix for ids.
						this.ids = com.elnenor.admasterlibs.AdUtils.splitToIntArray(json.getString("ids"), 16);
						if(json.has("must_choose"))
						{
							// must_choose is optional; when it is absent mustChoose stays false.
							this.mustChoose = json.getString("must_choose").equals("1");
						}
						String s = json.getString("default");
						if(!TextUtils.isEmpty(s))
						{
							this.defaultId = Integer.parseInt(s, 16);
						}
						this.beautyColor = json.getString("beauty_color");

						s = json.getString("transparent");
						if(!TextUtils.isEmpty(s))
						{
							this.transparent = Integer.parseInt(s);
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	//装饰
	public static class DecoratePageData extends PageData
	{
		public int[] ids;
		public boolean mustChoose;
		public int defaultId;
		public String beautyColor;
		public int transparent;

		@Override
		public boolean decode(org.json.JSONObject json)
		{
			try
			{
				if(json != null)
				{
					this.type = json.getString("type");

					//装饰
					if("decorates".equals(this.type))
					{
						// Reads the same keys and radix as the frames page; only the accepted
						// "type" differs.
						this.ids = com.elnenor.admasterlibs.AdUtils.splitToIntArray(json.getString("ids"), 16);
						if(json.has("must_choose"))
						{
							this.mustChoose = json.getString("must_choose").equals("1");
						}
						String s = json.getString("default");
						if(!TextUtils.isEmpty(s))
						{
							this.defaultId = Integer.parseInt(s, 16);
						}
						this.beautyColor = json.getString("beauty_color");

						s = json.getString("transparent");
						if(!TextUtils.isEmpty(s))
						{
							this.transparent = Integer.parseInt(s);
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	//分享
	public static class SharePageData extends PageData
	{
		public boolean isShareLink;
		public String postApi;
		public String sendStatisticLink;
		public String showStatisticLink;
		public String weixinFriendTitle;
		public String weixinFriendContent;
		public String weixinCircleTitle;
		public String weixinCircleContent;
		public String defaultTitle;
		public String defaultContent;

		@Override
		public boolean decode(org.json.JSONObject json)
		{
			try
			{
				if(json != null)
				{
					this.type = json.getString("type");

					if("share".equals(this.type))
					{
						// is_share_link is required here, unlike must_choose; only "1" gives true.
						this.isShareLink = json.getString("is_share_link").equals("1");
						this.postApi = json.getString("post_api");
						this.sendStatisticLink = json.getString("send_statistic_link");
						this.showStatisticLink = json.getString("show_statistic_link");
						this.weixinFriendTitle = json.getString("weixin_friend_title");
						this.weixinFriendContent = json.getString("weixin_friend_content");
						this.weixinCircleTitle = json.getString("weixin_circle_title");
						this.weixinCircleContent = json.getString("weixin_circle_content");
						this.defaultTitle = json.getString("default_title");
						this.defaultContent = json.getString("default_content");
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Returns the first page in list order that is a beautify, beauty, frames or decorates page,
	 * skipping gate, sel_photo and share pages; null if none exists.
	 */
	public PageData GetFirst()
	{
		for(PageData item : this.mPageData)
		{
			if(item instanceof BeautifyPageData || item instanceof FramePageData || item instanceof DecoratePageData ||item instanceof BeautyPageData)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * With last null it returns the first page; otherwise it returns the page right after the
	 * first instance of last, so [Gate, Frame, Share] with FramePageData gives the share page.
	 * Null when last is absent or is the final page.
	 */
	public PageData GetNext(Class<? extends PageData> last)
	{
		boolean bFind = false;

		for(PageData item : this.mPageData)
		{
			if(last == null)
			{
				return item;
			}
			else if(bFind)
			{
				return item;
			}
			else if(last.isInstance(item))
			{
				bFind = true;
			}
		}
		return null;
	}

	/**
	 * Returns the first page that is an instance of cls, or null; the casts in the two getters
	 * below hold because any match is an instance of the requested class.
	 */
	public PageData GetPageData(Class<? extends PageData> cls)
	{
		for(PageData item : this.mPageData)
		{
			if(cls.isInstance(item))
			{
				return item;
			}
		}
		return null;
	}

	public FramePageData GetFramePageData()
	{
		return (FramePageData)this.GetPageData(FramePageData.class);
	}


	public DecoratePageData GetDecoratePageData()
	{
		return (DecoratePageData)this.GetPageData(DecoratePageData.class);
	}
	@Override
	public void OnBuildPath(cn.garmevio.resource.DownloadManager2.DownloadTask tasks)
	{
		if(tasks != null)
		{
			// Slot count: one for the thumbnail, one per adm URL and, for non-sync tasks, one per
			// beautify frame and per gate or photo adm image. Two adm URLs and a gate page with
			// three images give 1 + 2 + 3 = 6 slots.
			int len = 1;
			if(this.url_adm != null)
			{
				len += this.url_adm.length;
			}
			// Sync tasks skip page images both here and in the fill loop below, so the arrays are
			// sized for exactly the slots that get filled.
			if(!tasks.isSync)
			{
				for(PageData item : this.mPageData)
				{
					if(item instanceof BeautifyPageData)
					{
						BeautifyPageData p = (BeautifyPageData)item;
						if(p.anim != null && p.anim.frames != null)
						{
							len += p.anim.frames.size();
						}
					}
					else if(item instanceof GatePageData)
					{
						GatePageData p = (GatePageData)item;
						if(p.adm != null)
						{
							len += p.adm.length;
						}
					}
					else if(item instanceof PhotoPageData)
					{
						PhotoPageData p = (PhotoPageData)item;
						if(p.adm != null)
						{
							len += p.adm.length;
						}
					}
				}
			}
			tasks.targetPaths = new String[len];
			tasks.urls = new String[len];

			String fileName;
			String save;

			int index = 0;
			//thumb
			fileName = ResourceLoader.getImageFileName(this.url_thumb);
			// With no file name the slot stays null but the index still advances, keeping slot
			// positions fixed for OnBuildData.
			if(fileName != null && !fileName.equals(""))
			{
				save = this.GetSaveParentPath();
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
					if(fileName != null && !fileName.equals(""))
					{
						save = this.GetSaveParentPath();
						tasks.targetPaths[index] = save + File.separator + fileName;
						tasks.urls[index] = this.url_adm[i];
					}
					++index;
				}
			}

			//其他页面
			if(!tasks.isSync)
			{
				// Pages are visited in the same list order and with the same type checks as the
				// counting loop, so every index stays below len.
				for(PageData item : this.mPageData)
				{
					if(item instanceof BeautifyPageData)
					{
						BeautifyPageData p = (BeautifyPageData)item;
						if(p.anim != null && p.anim.frames != null)
						{
							len = p.anim.frames.size();
							for(int i = 0; i < len; ++i)
							{
								fileName = ResourceLoader.getImageFileName(p.anim.frames.get(i).imgUrl);
								if(fileName != null && !fileName.equals(""))
								{
									save = this.GetSaveParentPath();
									tasks.targetPaths[index] = save + File.separator + fileName;
									tasks.urls[index] = p.anim.frames.get(i).imgUrl;
								}
								++index;
							}
						}
					}
					else if(item instanceof GatePageData)
					{
						GatePageData p = (GatePageData)item;
						if(p.adm != null)
						{
							len = p.adm.length;
							for(int i = 0; i < len; ++i)
							{
								fileName = ResourceLoader.getImageFileName(p.adm[i]);
								if(fileName != null && !fileName.equals(""))
								{
									save = this.GetSaveParentPath();
									tasks.targetPaths[index] = save + File.separator + fileName;
									tasks.urls[index] = p.adm[i];
								}
								++index;
							}
						}
					}
					else if(item instanceof PhotoPageData)
					{
						PhotoPageData p = (PhotoPageData)item;
						if(p.adm != null)
						{
							len = p.adm.length;
							for(int i = 0; i < len; ++i)
							{
								fileName = ResourceLoader.getImageFileName(p.adm[i]);
								if(fileName != null && !fileName.equals(""))
								{
									save = this.GetSaveParentPath();
									tasks.targetPaths[index] = save + File.separator + fileName;
									tasks.urls[index] = p.adm[i];
								}
								++index;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void OnBuildData(cn.garmevio.resource.DownloadManager2.DownloadTask tasks)
	{
		// Slots are read back in the order OnBuildPath wrote them: thumbnail, adm, then page
		// images in list order; this only lines up if mPageData and isSync are unchanged since the
		// paths were built.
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
					// The length check leaves an entry null instead of throwing when the task
					// holds fewer slots than expected.
					if(tasks.targetPaths.length > index)
					{
						this.mAdm[i] = tasks.targetPaths[index];
					}

					++index;
				}
			}

			//处理本地数据
			this.mShowOk = true;
			// Page paths are mapped only for non-sync tasks, matching the slots OnBuildPath
			// created.
			if(!tasks.isSync)
			{
				for(PageData item : this.mPageData)
				{
					if(item instanceof BeautifyPageData)
					{
						BeautifyPageData p = (BeautifyPageData)item;
						if(p.anim != null && p.anim.frames != null)
						{
							for(SkinAnim.AnimFrame frame : p.anim.frames)
							{
								if(tasks.targetPaths.length > index)
								{
									frame.payload = tasks.targetPaths[index];
								}
								++index;
							}
						}
					}
					else if(item instanceof GatePageData)
					{
						GatePageData p = (GatePageData)item;
						if(p.adm != null)
						{
							int len = p.adm.length;
							p.localAdm = new String[len];
							for(int i = 0; i < len; ++i)
							{
								if(tasks.targetPaths.length > index)
								{
									p.localAdm[i] = tasks.targetPaths[index];
								}

								++index;
							}
						}
					}
					else if(item instanceof PhotoPageData)
					{
						PhotoPageData p = (PhotoPageData)item;
						if(p.adm != null)
						{
							int len = p.adm.length;
							p.localAdm = new String[len];
							for(int i = 0; i < len; ++i)
							{
								if(tasks.targetPaths.length > index)
								{
									p.localAdm[i] = tasks.targetPaths[index];
								}

								++index;
							}
						}
					}
				}
				// This rewrite sits inside the non-sync branch, so a sync task leaves m_type at 4.
				if(m_type == 4)
				{
					m_type = 2;
				}
			}
		}
	}
}
