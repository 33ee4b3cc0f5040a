/*
 * Builds the app's home screen: a background view handed to MainActivity, fixed buttons for mix,
 * sample show, recommendations and cloud album, and a MainPager of round icons built from
 * DataOperate.listBundles plus one rotating ad. Pager clicks go through mCallBack and button
 * clicks through mOncliClickListener. Both read a Bundles entry's restype and status to decide
 * between queuing a download on ResBundlesUpdate, showing a toast, showing an unlock dialog or
 * opening another page via MainActivity.main. Download results come back through
 * mResZipDownloadListener, which resets the bundle's state and redraws the matching icon.
 * Construction builds the views, setEffectType must run before any click that queues a download,
 * and onClose tears down and unregisters.
 */
package cn.garmevio.mianPage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.AppMarket.AppMarketPage2;
import cn.garmevio.adPage.AdMainPopUpPage;
import cn.garmevio.bean.Bundles;
import cn.garmevio.bean.ButtonAd;
import cn.garmevio.data.Constant;
import cn.garmevio.data.DataOperate;
import cn.garmevio.data.Global;
import cn.garmevio.pMix.BackGroundView;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.R;
import cn.garmevio.resLoader.NetWorkUtils;
import cn.garmevio.resLoader.ResBase;
import cn.garmevio.resLoader.ResBundlesUpdate;
import cn.garmevio.resLoader.ResDownloader;
import cn.garmevio.resLoader.ResUnzipLoader;
import cn.garmevio.utils.BitMapUtils;
import cn.garmevio.utils.ComparatorItemInfo;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.JSONParser;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainPage extends RelativeLayout implements IPage
{
	/**
	 * 直接管理Main界面的UI创建
	 */
	protected MainPager mMainUI;
	
	/**
	 * Null until setEffectType assigns the ResBundlesUpdate instance; the unlock dialogs cast it
	 * back to ResBundlesUpdate to save bundle changes.
	 */
	private ResDownloader mResDownloader;
	
	private BackGroundView bGView;
	/**
	 * Filled by getBackGroundImg with absolute file paths when isSD is true, or asset-relative
	 * paths such as "bg/a.jpg" when it is false.
	 */
	private List<String> listBGStr;
	
	private boolean isSD;
	
	protected ImageView imgMix;
	protected ImageView imgShow;
	private ImageView imgRecom;
	private ImageView imgCloud;
	
	protected LinearLayout lConLayout;
	
	protected Handler mHandler = null;
	
	
	/**
	 * Holds the head item first, then bundle items sorted by ComparatorItemInfo, then at most one
	 * ad item appended after the sort. Case 2 of the click callback relies on the ad being the
	 * last entry.
	 */
	ArrayList<IconItemInfo> mIconInfo;
	
	
	/**
	 * Every constructor calls initialize right after super, so the views exist whichever inflation
	 * path is used.
	 */
	public  MainPage(Context context)
	{
		super(context);
		initialize();
	}
	
	public  MainPage(Context context,AttributeSet attrs)
	{
		super(context,attrs);

		initialize();
	}
	
	public  MainPage(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);

		initialize();
	}
	
	
	

	public void initialize()
	{		
		// Must run before BackGroundView is built, because it fills listBGStr and decides whether
		// those entries are files or assets.
		isSD = getBackGroundImg("bg");		
		bGView = new BackGroundView(getContext(),listBGStr,isSD,MainActivity.main.getBgCurrent());
		// The activity holds this background view; onClose later stores its current index and
		// removes it.
		MainActivity.main.updateBG(bGView);
		
		
		
		//铺满的主布局
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout mainLay = new RelativeLayout(this.getContext());
		addView(mainLay,rparams);
		
		
		
//		左上 ，经典合成 和示例展示 布局
		lConLayout = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lConParams 
			= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lConParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		lConLayout.setOrientation(LinearLayout.VERTICAL);

		imgMix = new ImageView(getContext());
		LinearLayout.LayoutParams lImgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lImgParams.bottomMargin = Utils.getRealPixel3(70);
		imgMix.setImageBitmap( BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.classic) );
		lConLayout.addView(imgMix, lImgParams);
		imgMix.setOnClickListener(mOncliClickListener);
			
		imgShow = new ImageView(getContext());
		// Decoded into a local first so its width can be used below to centre the button column.
		Bitmap tmp = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.templet);
		lImgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int width = tmp.getWidth();
		imgShow.setImageBitmap( tmp );
		lConLayout.addView(imgShow, lImgParams);
		imgShow.setOnClickListener(mOncliClickListener);
		// Centres the column on a strip of scaled width 289. For example, if getRealPixel3(289)
		// gave 289 and the bitmap were 200 wide, the margin would be 289/2 - 200/2 = 144 - 100 =
		// 44 with integer division.
		lConParams.leftMargin = Utils.getRealPixel3(289)/2 - width/2;
		lConParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lConParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(lConLayout, lConParams);
		
		
		
		
//		右上
		imgRecom = new ImageView(getContext());
		RelativeLayout.LayoutParams fRParams
					= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fRParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		fRParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Both margins are 4% of screen width, truncated by the cast: a 720-pixel screen gives
		// 28.8, so 28.
		fRParams.rightMargin = (int)(Utils.getScreenW() * 0.04f);
		fRParams.topMargin = (int)(Utils.getScreenW() * 0.04f);
		imgRecom.setImageBitmap( BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.recom) );
		// Padding on the left and bottom enlarges the clickable area while the image itself stays
		// in the top-right corner.
		imgRecom.setPadding(Utils.getRealPixel3(40), 0,0,Utils.getRealPixel3(40));	
		imgRecom.setOnClickListener(mOncliClickListener);
		addView(imgRecom, fRParams);
		
		
//		右下
		imgCloud = new ImageView(getContext());
		RelativeLayout.LayoutParams fRParams1
					= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fRParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		fRParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fRParams1.rightMargin = (int)(Utils.getScreenW() * 0.04f);
		fRParams1.bottomMargin = (int)(Utils.getScreenW() * 0.04f);
		imgCloud.setImageBitmap( BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.main_cloud_icon) );
		imgCloud.setPadding(Utils.getRealPixel3(40), Utils.getRealPixel3(40),0,0);
		imgCloud.setOnClickListener(mOncliClickListener);
		addView(imgCloud, fRParams1);
		
		
		
		
		//图标翻页控件放入主布局
		RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		// The pager sits inside mainLay, which was added to this layout before the buttons, so the
		// buttons are drawn above the pager.
		mMainUI = new MainPager(this.getContext(),mCallBack);
		mainLay.addView(mMainUI,pageParams);
	}
	
	
	
	
	
	

	
	/**
	 * UI控件的回调监听
	 */
	MainPageView.ControlCallBack mCallBack  = new MainPageView.ControlCallBack() 
	{
		
		// Dispatches on the clicked item's type and copies its info into the shared mItemInfo
		// field. The dialog listeners below read mItemInfo and result when pressed, not when the
		// dialog opened.
		@Override
		public void OnItemClick(IconItemView v, int pagePos) 
		{
			mItemInfo = v.mItemInfo;
			int type = mItemInfo.type;
			
			switch(type)
			{
				case 0://头部图标：打开关于界面
					MainActivity.main.openAboutPage();
					break;
					
				case 1://中间的效果的圆形图标回调界面
				{
						
					// A null share value makes the click do nothing.
					String isShare = mItemInfo.share;//根据联网，下载，判断的标示
					if( isShare != null )
					{
						//判断是否获取过Bundles数据
						result = DataOperate.listBundles.get(mItemInfo.key);
						// No bundle data yet: it is reloaded and this click ends there, so the
						// user has to tap again.
						if(result == null)
						{
							DataOperate.initialMainBundle(getContext());
						}else		//result 已获取到数据
						{
							if(isShare.equals("free"))//圆形图标判断    带资源下载和解压
							{
								// For restype 2, NOACTION queues a download only if the network is
								// up. The status is set to WAIT and mFlags to 1 before queuing, so
								// the icon shows its pending state at once. Other statuses in this
								// branch only show a toast or nothing.
								if(result.restype == 2)
								{
									if(result.status == ResBase.STATUS_NOACTION)
									{
										if(NetWorkUtils.isNetworkConnected(getContext()))//检查联网
										{
											result.status = ResBase.STATUS_WAIT;
											mItemInfo.mFlags = 1;
											v.UpdateUI(mItemInfo);//扇形图标的更新
											mResDownloader.pushDownloadTask(mItemInfo.key);//添加到下载队列
										}else
										{
											Toast.makeText(getContext(), "无网络连接",Toast.LENGTH_LONG).show();
										}
									}else if(result.status == ResBase.STATUS_WAIT
											||result.status == ResBase.STATUS_LOADING)
									{
										Toast.makeText(getContext(), result.getName()+"的资源正在下载中",Toast.LENGTH_LONG).show();	
									}
								}else if(result.restype == 1)
								{
									// For restype 1 there is no network check. Any leftover zip is
									// deleted so the download starts from an empty file. Here WAIT
									// is reported as unzipping and LOADING as downloading.
									if(result.status == ResBase.STATUS_NOACTION ||result.status == ResBase.STATUS_FAIL)
									{
										//删除旧的压缩包后重新下载
										File temp = new File(FileUtils.getSDPath()+"PhotoMix/bundle"+"/"+result.getZip());
										if(temp.exists())
											temp.delete();
										result.status = ResBase.STATUS_WAIT;
										mItemInfo.mFlags = 1;
										v.UpdateUI(mItemInfo);//扇形图标的更新
										mResDownloader.pushDownloadTask(mItemInfo.key);//添加到下载队列	
										PLog.out("UnZip", "unzip ing"+result.getZip());
									}else if(result.status == ResBase.STATUS_WAIT)
									{
										Toast.makeText(getContext(), result.getName()+"的资源正在解压中",Toast.LENGTH_LONG).show();
									}else if(result.status == ResBase.STATUS_LOADING)
									{
										Toast.makeText(getContext(), result.getName()+"的资源正在下载中",Toast.LENGTH_LONG).show();
									}
								}else if(result.status == ResBase.STATUS_OK
										||result.status == ResBase.STATUS_NOACTION)
								{
									//资源已可用
									if(DataOperate.ReadSubBundle(mItemInfo.key))
									{
										//跳入相应的帮助界面
										MainActivity.main.openHelpPage(mItemInfo.key,pagePos);
									}
								}
							}else//需要分享或评价才能解锁的图标
							{
								// The locked branch handles share values other than "free" and
								// requires a network connection before offering an unlock dialog.
								if(NetWorkUtils.isNetworkConnected(getContext()))//检查联网
								{
									if(result != null)
									{
										String shareImgFile;							//分享的图片名
										String shareUrl;								//分享的链接
										// This local String shadows the Bundles field, so the
										// bundle is reached through MainPage.this.result for the
										// rest of this block.
										String result = isShare;							//解锁方式
										// Picks the poster file. The server's poster is used if it
										// is already cached under PhotoMix/poster. Otherwise a
										// default is used: POSTER_PIC_NAME_ICON for share_weixin
										// and POSTER_PIC_NAME for every other mode. With no server
										// poster, the same default rule applies.
										if(MainPage.this.result.getSharePos()!=null)		//服务器返回了分享图片
										{
											String str = FileUtils.getSDPath()+"PhotoMix/poster"+"/"
														+(JSONParser.changeImgFileType(MainPage.this.result.getSharePos()));
											//判断返回的分享是否已经在本地缓存里，有则直接使用，没有使用默认
											if(FileUtils.isExistFiles(str))
												shareImgFile = JSONParser.changeImgFileType(MainPage.this.result.getSharePos());
											else if(result.equals("share_weixin")) //没有为分享微信
												shareImgFile = JSONParser.changeImgFileType(Constant.POSTER_PIC_NAME_ICON);
											else //没有；分享的不是微信
												shareImgFile = JSONParser.changeImgFileType(Constant.POSTER_PIC_NAME);
										}else //服务器返回参数Sharepos没有获取到     
										{
											if(result.equals("share_weixin"))//分享微信
												shareImgFile = JSONParser.changeImgFileType(Constant.POSTER_PIC_NAME_ICON);
											else //分享的不是微信
												shareImgFile = JSONParser.changeImgFileType(Constant.POSTER_PIC_NAME);
										}
										String shareStr = MainPage.this.result.getShareStr();  //返回的分享文字信息
										// The share link falls back to a fixed default when the
										// bundle carries no URL.
										if(MainPage.this.result.getShareUrl()!=null)	//返回的分享文字中的链接信息
											shareUrl = MainPage.this.result.getShareUrl();
										else											//服务器返回的分享文字中的链接信息为空，使用默认
											shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.garmevio.pMix&g_f=991653";
										// In each dialog the confirm label sits on the negative
										// button, which is the only button with a listener. The
										// cancel label sits on the positive button with a null
										// listener, which just dismisses.
										AlertDialog.Builder builder = null;
										if(result.equals("share_weixin"))				//微信分享
										{
											final String shareFile = shareImgFile;
											final String shareLink = shareUrl;
											builder = new AlertDialog.Builder(getContext())
											.setMessage("分享到微信朋友圈就能激活这个玩法哦！" )
											.setPositiveButton("取消", null)
											.setCancelable(true)
											.setNegativeButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) 
												{
													// The share page is opened and the unlock is applied
													// in the same click, right after openSharePage
													// returns.
													MainActivity.main.openSharePage(null,
															2,
															5,
															Constant.PosterDir,
															shareFile,
															shareStr,
															shareLink);
													//分享完成，修改配置信息
													mItemInfo.share = "free";
													MainPage.this.result.setIap("free");
													MainPage.this.result.setSharePos(null);
													MainPage.this.result.setShareStr(null);
													MainPage.this.result.setShareUrl(null);
													 // The icon is redrawn as unlocked only when its
													 // resources are already available with restype 0. An
													 // undownloaded bundle keeps its current flag until
													 // its download finishes.
													 if(	MainPage.this.result.isResAvailable() &&
															MainPage.this.result.restype==0)
													 {
														 mItemInfo.mFlags = 0;
														 v.UpdateUI(mItemInfo);
													 }
														ResBundlesUpdate bundleUpdate = (ResBundlesUpdate) mResDownloader;
														bundleUpdate.changeNewResources(MainPage.this.result);
														bundleUpdate.saveMainBundle();
												}
											});
											builder.show();
										}else if(result.equals("5star"))					//给个五星评价
										{
											builder = new AlertDialog.Builder(getContext())
											.setMessage("给个五星评价就能解锁这个玩法了哦！" )
											.setPositiveButton("取消", null)
											.setCancelable(true)
											.setNegativeButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) 
												{
													mItemInfo.share = "free";
													MainPage.this.result.setIap("free");
													MainPage.this.result.setSharePos(null);
													MainPage.this.result.setShareStr(null);
													MainPage.this.result.setShareUrl(null);
													
													 if(	MainPage.this.result.isResAvailable() &&
																MainPage.this.result.restype==0)
													 {
															mItemInfo.mFlags = 0;
															v.UpdateUI(mItemInfo);
													 }
													ResBundlesUpdate bundleUpdate = (ResBundlesUpdate) mResDownloader;
													bundleUpdate.changeNewResources(MainPage.this.result);
													bundleUpdate.saveMainBundle();
													
													// The unlock is applied before the store page opens.
													// If no activity handles the market URI,
													// startActivity throws and the exception is ignored,
													// so the unlock still stands.
													String url = "market://details?id=cn.garmevio.pMix";
													Intent localIntent = new Intent("android.intent.action.VIEW");
													localIntent.setData(Uri.parse(url));
													try 
													{
														MainActivity.main.startActivity(localIntent);
													} catch (Exception localException) 
													{
	
													}
												}
											});
											builder.show();
										}else if(result.equals("share_qzone"))				//QQ空间分享
										{
											final String shareFile = shareImgFile;
											final String shareLink = shareUrl;
											builder = new AlertDialog.Builder(getContext())
											.setMessage("分享到QQ空间就能激活这个玩法哦！" )
											.setNegativeButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Unlike the other two share modes, this one applies
													// the unlock and saves the bundle first, and opens
													// the share page last.
													mItemInfo.share = "free";
													MainPage.this.result.setIap("free");
													MainPage.this.result.setSharePos(null);
													MainPage.this.result.setShareStr(null);
													MainPage.this.result.setShareUrl(null);
													//更新
													 if(	MainPage.this.result.isResAvailable() &&
																MainPage.this.result.restype==0)
													 {
															mItemInfo.mFlags = 0;
															v.UpdateUI(mItemInfo);
													 }
														ResBundlesUpdate bundleUpdate = (ResBundlesUpdate) mResDownloader;
														bundleUpdate.changeNewResources(MainPage.this.result);
														bundleUpdate.saveMainBundle();
														MainActivity.main.openSharePage(null,
																2,
																6,
																Constant.PosterDir,
																shareFile,
																shareStr,
																shareLink);
												}
											})
											.setPositiveButton("取消", null)
											.setCancelable(true);
											builder.show();
										}else if(result.equals("share_weibo"))				//新浪微博
										{
											final String shareFile = shareImgFile;
											final String shareLink = shareUrl;
											builder = new AlertDialog.Builder(getContext())
											.setMessage("分享到新浪微博就能激活这个玩法哦！" )
											.setPositiveButton("取消", null)
											.setCancelable(true)
											.setNegativeButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													MainActivity.main.openSharePage(null,
															2,
															4,
															Constant.PosterDir,
															shareFile,
															shareStr,
															shareLink);
													//分享完成，修改配置信息
													mItemInfo.share = "free";
													MainPage.this.result.setIap("free");
													MainPage.this.result.setSharePos(null);
													MainPage.this.result.setShareStr(null);
													MainPage.this.result.setShareUrl(null);
													
													if(	MainPage.this.result.isResAvailable() &&
																MainPage.this.result.restype==0)
													 {
														mItemInfo.mFlags = 0;
														v.UpdateUI(mItemInfo);
													 }
														ResBundlesUpdate bundleUpdate = (ResBundlesUpdate) mResDownloader;
														bundleUpdate.changeNewResources(MainPage.this.result);
														bundleUpdate.saveMainBundle();
												}
											});
											builder.show();
										}
									}
								}else
								{
									Toast.makeText(getContext(), "无网络连接",Toast.LENGTH_LONG).show();
								}
							}	
						}
					}//endif(isShare != null)	
				}
					break;
					
				case 2://广告圆形图标 回调事件
				{
					// Shows the popup for the current ad, advances Global.itemIndex with
					// wrap-around, and replaces the list's last entry with the next ad. With 3 ads
					// and index 2, the index becomes 3, which is greater than 2, so it resets to
					// 0.
					ButtonAd btn = Global.listADBtn.get(Global.itemIndex);
					AdMainPopUpPage adPage = new AdMainPopUpPage(getContext());
					adPage.setEffectType(FileUtils.getSDPath()+"PhotoMix/ad"+"/"+btn.getFull_i5(),btn.getUrl());
					Global.itemIndex ++;
					if(Global.itemIndex > Global.listADBtn.size()-1)
					{
						Global.itemIndex = 0;
					}
					ButtonAd btn1 = Global.listADBtn.get(Global.itemIndex);
					mItemInfo.type = 2;//ad
					mItemInfo.key = FileUtils.getSDPath()+"PhotoMix/ad"+"/"+btn1.getFull_i5();
					mItemInfo.filePath = FileUtils.getSDPath()+"PhotoMix/ad"+"/"+btn1.getIcon();
					mItemInfo.mFlags = 0;
					int len = mIconInfo.size();
					// Inserting at len-1 pushes the old last entry to index len, and removing
					// index len drops it, so the size stays the same. For example, with len 5 the
					// item is inserted at 4 and the old ad moves to 5, which is then removed.
					mIconInfo.add(len - 1, mItemInfo);
					mIconInfo.remove(len);
					v.UpdateUI(mItemInfo);
					// The icon is already switched to the next ad before the popup for the clicked
					// ad appears.
					MainActivity.main.popupPage(adPage);
					break;
				}
					
				default:    
					break;
			}
		}

	};
	private Bundles result;
	private IconItemInfo mItemInfo;
	
	
	
	
	
	
	/**
	 * 主界面各按钮的点击事件
	 */

	private OnClickListener mOncliClickListener  = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			if(v == imgMix)
			{	
				//释放效果A和效果B
				Global.recycleBitmap();
				if(Global.getShapeA() != null)
					Global.setShapeA(null);
				
				if(Global.getShapeB() != null)
					Global.setShapeB(null);
				
				String key = "diy";
				Bundles result = DataOperate.listBundles.get(key);//获取服务器返回的相关配置信息。
				if(result == null)//没有获取到；重新获取
					DataOperate.initialMainBundle(getContext());
				else
				{
					result.isResAvailable();
					if(result.restype == 2)		//经典合成资源未下载
					{
						if(result.status == ResBase.STATUS_NOACTION)
						{
							if(NetWorkUtils.isNetworkConnected(getContext()))//联网
							{
								result.status = ResBase.STATUS_WAIT;
								mResDownloader.pushDownloadTask(key);//推入下载列表
								Toast.makeText(getContext(), "开始下载经典合成资源！",Toast.LENGTH_LONG).show();
							}else
							{
								Toast.makeText(getContext(), "无网络连接",Toast.LENGTH_LONG).show();
							}
							
						}else if(result.status == ResBase.STATUS_WAIT
								||result.status == ResBase.STATUS_LOADING)
						{
							Toast.makeText(getContext(), "经典合成的资源正在下载中",Toast.LENGTH_LONG).show();
						}else if(result.status == ResBase.STATUS_OK)
						{
							//下载成功，更新
							result.restype = 0;
							result.status = ResBase.STATUS_NOACTION;
							Toast.makeText(getContext(), "经典合成的资源下载成功",Toast.LENGTH_LONG).show();
						}
					}else if(result.restype == 1)	//压缩包类型
					{
						if(result.status == ResBase.STATUS_NOACTION
							||result.status == ResBase.STATUS_FAIL)
						{
							//删除旧的压缩包后重新下载
							File f = new File(FileUtils.getSDPath()+"PhotoMix/bundle"+"/"+result.getZip());
							if(f.exists())
								f.delete();
							result.status = ResBase.STATUS_WAIT;
							mResDownloader.pushDownloadTask(key);//推入下载列表
							Toast.makeText(getContext(), "开始下载经典合成资源！",Toast.LENGTH_LONG).show();
						}else if(result.status == ResBase.STATUS_WAIT)
						{
							Toast.makeText(getContext(), "经典合成的资源正在解压中",Toast.LENGTH_LONG).show();
						}else
						{
							Toast.makeText(getContext(), "经典合成的资源正在下载中",Toast.LENGTH_LONG).show();
						}
					}else if(result.status == ResBase.STATUS_OK
							||result.status == ResBase.STATUS_NOACTION)
					{	
						// The mix page opens only after ReadSubBundle succeeds, and the background
						// is then replaced with the diy_default bitmap.
						if(DataOperate.ReadSubBundle(key))
						{
							//跳入相应的编辑界面
							MainActivity.main.openMixPage(key);
							Bitmap tmpMap = BitMapUtils.MakeItemBmpForScale(R.drawable.diy_default,false);
							MainActivity.main.updateBG(tmpMap);
						}
					}
				}
			}else if(v == imgShow)
			{
				// Opens a fixed web page through Utils.openUrl, with the sample-show label as its
				// title.
				Utils.openUrl(getContext(),"http://m.example/app/photomixer/intro_a.php","样片展示");
			}else if(v == imgRecom)
			{
				MainActivity.main.popupPage(new AppMarketPage2(getContext()));
			}else if(v == imgCloud)
			{
				MainActivity.main.openCloudAlbum(null);
			}
		}
	};
	
	/**
	 * 初始化图标数据并注册资源下载监听
	 */
	public void setEffectType(int pos)
	{
		InitialIconItemInfo();
		mMainUI.setData(mIconInfo,pos);
		mResDownloader =  ResBundlesUpdate.getInstance();
		mResDownloader.addDownloadListener(mResZipDownloadListener);
	}
	/**
	 * 将主页的图标信息加入到图标列表中去
	 */
	public void InitialIconItemInfo()
	{
		
		mIconInfo = new ArrayList<IconItemInfo>();
		IconItemInfo itemInfo = new IconItemInfo();
		itemInfo.type = 0;
		itemInfo.key = "head";
		itemInfo.filePath = String.valueOf(R.drawable.head);
		itemInfo.mFlags = 0;
	
        
         mIconInfo.add(itemInfo);
		File f = new File(FileUtils.getDefaultPath()+"icon");
		// Bundle icons are added only when the default icon directory exists; otherwise the list
		// holds just the head item and possibly one ad.
		if(f.exists())
		{
			if(DataOperate.listBundles == null)
			{
				DataOperate.initialMainBundle(getContext());
			}
			Set<Map.Entry<String,Bundles>> map = DataOperate.listBundles.entrySet();
			Iterator<Map.Entry<String,Bundles>> iter = map.iterator();
			while(iter.hasNext())
			{
				Map.Entry<String,Bundles> entry = iter.next();
				String key = entry.getKey();
				Bundles tmpBund = entry.getValue();
				// The bundle named "DIY" is skipped because the fixed mix button handles it.
				if(!tmpBund.getName().equals("DIY"))//不是diy的圆形图标
				{
					String imgStr = tmpBund.getImg();
					File f1 = new File(f, imgStr);
					// A bundle whose icon image is missing from the icon directory gets no icon.
					if(f1.exists())
					{
						IconItemInfo itemInfo1 = new IconItemInfo();
						itemInfo1.type = 1;//middle
						itemInfo1.key = key;
						itemInfo1.filePath = f1.getPath();
						itemInfo1.share = tmpBund.getIap();
						itemInfo1.pos = tmpBund.getPos();
						if(tmpBund.bsShowTj != null )
						{
							itemInfo1.bsShowTj = tmpBund.bsShowTj;
						}
						
						// Sets mFlags. For restype 0, it is 0 when iap is "free" and 2 otherwise.
						// For restype 1 and 2, LOADING or WAIT gives 1; OK gives 0 and promotes
						// the bundle to restype 0 with NOACTION; FAIL resets the bundle to
						// NOACTION and gives 2; any other status gives 2.
						if(tmpBund.restype == 0)
						{
							if(tmpBund.getIap().equals("free"))
								itemInfo1.mFlags = 0;
							else
							{
								itemInfo1.mFlags = 2;
							}
						}else if(tmpBund.restype == 2)
						{
							if(tmpBund.status == ResBase.STATUS_LOADING
								|| tmpBund.status == ResBase.STATUS_WAIT)
								itemInfo1.mFlags =  1;
							else if(tmpBund.status == ResBase.STATUS_OK)
							{
								itemInfo1.mFlags = 0;
								tmpBund.restype = 0;
								tmpBund.status = ResBase.STATUS_NOACTION;
							}else if(tmpBund.status == ResBase.STATUS_FAIL)
							{
								tmpBund.status = ResBase.STATUS_NOACTION;
								itemInfo1.mFlags = 2;
							}else
								itemInfo1.mFlags = 2;
						}else if(tmpBund.restype == 1)
						{
							if(tmpBund.status == ResBase.STATUS_LOADING
								|| tmpBund.status == ResBase.STATUS_WAIT)
								itemInfo1.mFlags =  1;
							else if(tmpBund.status == ResBase.STATUS_OK)
							{
								itemInfo1.mFlags = 0;
								tmpBund.restype = 0;
								tmpBund.status = ResBase.STATUS_NOACTION;
							}else if(tmpBund.status == ResBase.STATUS_FAIL)
							{
								tmpBund.status = ResBase.STATUS_NOACTION;
								itemInfo1.mFlags = 2;
							}else
								itemInfo1.mFlags = 2;
						}
						mIconInfo.add(itemInfo1);
					}
				}
			}
			ComparatorItemInfo comparator = new ComparatorItemInfo();
			// Sorting happens before the ad item is appended, so the ad always ends up last.
			Collections.sort(mIconInfo, comparator);//手动排序 
		}
		
		// Ad buttons are read at most once per process. Global.isHasReadAD is set only when the ad
		// config has buttons. When DataOperate.ad is null, initialADBundles runs and this pass
		// adds no ad.
		if(!Global.isHasReadAD)//第一次读取广告图标信息
		{
			if( DataOperate.ad != null )
			{
				//广告配置文件里存在
				if(DataOperate.ad.getButton_ad() != null		//有按钮
					&& !DataOperate.ad.getButton_ad().isEmpty())//有按钮
				{
					Global.isHasReadAD = true;
					List<ButtonAd> adButtonList = DataOperate.ad.getButton_ad();//获取所有的广告按钮
					for(int i =0; i< adButtonList.size(); i++)//有几个广告，初始化
					{
						ButtonAd btn = adButtonList.get(i);
						File file = new File(FileUtils.getSDPath()+"PhotoMix/ad"+"/"+btn.getIcon());//广告图标
						if(file.exists())//广告图标是否存在
						{
							File f1 = new File(FileUtils.getSDPath()+"PhotoMix/ad"+"/"+btn.getFull_i5());//广告内容图片
							// An ad is kept only when both its round icon and its full image exist
							// under PhotoMix/ad.
							if(f1.exists())
							{
								//广告图标、和广告内容都存在时，才能添加到图标列表里
								Global.listADBtn.add(btn);
							}
						}
					}
				}
			}else
			{
				//广告配置文件不存在，去初始化
				DataOperate.initialADBundles(getContext());
			}
		}
		
		if(!Global.listADBtn.isEmpty())
		{
			// Resets the rotation index when it points past the list size.
			if(Global.itemIndex > Global.listADBtn.size())//广告轮换下标
			{
				Global.itemIndex = 0;
			}
			ButtonAd btn = Global.listADBtn.get(Global.itemIndex);//当前轮换到的广告
			IconItemInfo itemInfo1 = new IconItemInfo();
			itemInfo1.type = 2;//广告类型标示
			itemInfo1.key = FileUtils.getSDPath()+"PhotoMix/ad"+"/"+btn.getFull_i5();//图片
			itemInfo1.filePath = FileUtils.getSDPath()+"PhotoMix/ad"+"/"+btn.getIcon();//广告图片圆形图标
			itemInfo1.mFlags = 0;
			mIconInfo.add(itemInfo1);
		}
	}
	
	
	//获取背景图片的List遍历添加到本地的ArrayList，SD卡上有图片时返回true，否则读取assets并返回false
	private boolean getBackGroundImg(String dirName)
	{
		FileUtils fileUtil = null;
		boolean isSD = true;
		
		listBGStr = new ArrayList<String>();
		try
		{
			// The local isSD starts true, so the SD directory is always tried before the assets.
			if(isSD)
			{
				fileUtil = new FileUtils();
				File file = fileUtil.getDefaultFilePath(dirName);
				if( file.exists() )
				{
					File[] files = file.listFiles();
					if(files == null || files.length == 0)
					{
						isSD = false;
					}else
					{
						for(File f : files)
						{
							if(!f.isDirectory())
								listBGStr.add(f.getPath());
						}
						if(listBGStr.size() > 0)
							return true;
						isSD = false;
					}
				}else 
				{
					isSD = false;
				}
			}
			
			if(!isSD)
			{	
				AssetManager manager = this.getContext().getAssets(); //获得AssetManager对象
				
				String[] strs = manager.list(dirName);
				
				for(String s : strs)
				{
					if(s.endsWith(".jpg"))
					{
						String str = new StringBuilder( dirName).append( File.separator ).append( s ).toString();
						//assets读取文件需要使用完整路径
						listBGStr.add(str);
					}
				}
				
			}
			
		}catch(IOException e)
		{
			PLog.out("GetBGEro","IOException"+e);
			isSD = false;
		}	
		
		return isSD;
	}

	
	
	
	/**
	 * Each lifecycle callback only logs and returns false.
	 */
	@Override
	public boolean onBack() 
	{
		PLog.out("MainDebug", "onBack");
		return false;
	}
	@Override
	public boolean onStop()
	{
		PLog.out("MainDebug", "onStop");
		return false;
	}
	@Override
	public boolean onPause()
	{
		PLog.out("MainDebug", "onPause");
		return false;
	}
	@Override
	public boolean onDestroy()
	{
		PLog.out("MainDebug", "onDestroy");
		return false;
	}
	@Override
	public boolean onStart()
	{
		PLog.out("MainDebug", "onStart");
		return false;
	}
	@Override
	public boolean onResume()
	{
		PLog.out("MainDebug", "onResume");
		return false;
	}
	
	
	
	/**
	 * Returns false so the activity result is left for others to handle; the key handlers below do
	 * the same.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) 
	{	
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) 
	{
		return false;
	}
	
	
	@Override
	public void onClose()
	{
		mMainUI.ClearAllBitmapData();
		mMainUI = null;
		if(bGView != null)
		{
			bGView.recycledAllBitmap();
			MainActivity.main.setBgCurrent(bGView.getCurrentIndex());
			MainActivity.main.removeBGView();
			bGView = null;
		}
		System.gc();
		mResDownloader.removeDownloadListener(mResZipDownloadListener);
	}
	
	@Override
	public void onRestore()
	{
	}
	
	
	
	
	
	/**
	 * When unzipping finishes for any key other than "diy", marks the bundle as restype 0 with
	 * NOACTION, shows a toast and redraws its icon with mFlags 0 if the pager still has a view for
	 * it.
	 */
	private ResUnzipLoader.OnUnZipFileListener mUnZipListener	= new ResUnzipLoader.OnUnZipFileListener()//解压文件的回调事件
	{

		@Override
		public void onUnZipFileComplete(String key)
		{
			//更新自定义个性视图，替换为可码使用
			if(!key.equals("diy"))//不是diy的图标扇形圆形
			{
				Bundles bundle = DataOperate.listBundles.get(key);
				Toast.makeText(getContext(), bundle.getName()+"资源下载成功！",
						Toast.LENGTH_LONG).show();
				bundle.restype = 0;
				bundle.status = ResBase.STATUS_NOACTION;
				IconItemView mView = mMainUI.getIconItemView(key);
				if(mView != null)
				{
					IconItemInfo info = mView.mItemInfo;
					info.mFlags = 0;
					mView.UpdateUI(info);//更新扇形图标
				}
			}
		}
		
	};
	/**
	 * Turns each finished download into bundle state and icon state. The icon key comes from the
	 * zip name.
	 */
	private ResDownloader.OnDownloadListener mResZipDownloadListener = new ResDownloader.OnDownloadListener() 
	{
		
		@Override
		public void onDownloadedOne(ResBase res) //单个资源处理结束
		{
			String key = null;
			String zipName = res.zip;
			// The key is the zip name up to ".zip", so "abc.zip" gives "abc".
			int offset = zipName.lastIndexOf(".zip");
			key = zipName.substring(0, offset);
			if(!key.equals("diy"))	//不是diy的图标
			{
				Bundles bundle = (Bundles)res;
				// On success, the bundle is set to restype 0 with NOACTION and the icon gets
				// mFlags 0.
				if( res.status == ResBase.STATUS_OK)//下载完成
				{
					res.restype = 0;
					res.status = ResBase.STATUS_NOACTION;
					Toast.makeText(getContext(), bundle.getName()+"资源下载成功！",
							Toast.LENGTH_LONG).show();
					IconItemView mView = mMainUI.getIconItemView(key);
					if(mView != null)
					{
						IconItemInfo info = mView.mItemInfo;
						info.mFlags = 0;
						mView.UpdateUI(info);//更新扇形图标
					}
				}else	//失败
				{
					// On failure, every bundle, zip-based or not, becomes restype 2 with NOACTION.
					// The next click then treats it as not downloaded and queues it again, and the
					// icon gets mFlags 2.
					res.restype = 2;
					res.status = ResBase.STATUS_NOACTION;
					Toast.makeText(getContext(), bundle.getName()+"资源下载失败！",Toast.LENGTH_LONG).show();
					IconItemView mView = mMainUI.getIconItemView(key);
					if(mView != null)
					{
						IconItemInfo info = mView.mItemInfo;
						info.mFlags = 2;
						mView.UpdateUI(info);//更新扇形图标
					}
				}
			}else 	//是diy的图标
			{
				// The diy bundle has no pager icon, so only its state and a toast change.
				if( res.status == ResBase.STATUS_OK)//下载完成
				{
					res.restype = 0;
					res.status = ResBase.STATUS_NOACTION;
					Toast.makeText(getContext(), "经典合成的资源下载成功！",Toast.LENGTH_LONG).show();
				}else
				{
					res.restype = 2;
					res.status = ResBase.STATUS_NOACTION;
					Toast.makeText(getContext(), "经典合成的资源下载失败！",Toast.LENGTH_LONG).show();
				}
			}
		}
		
		// Progress, begin and complete events are ignored.
		@Override
		public void onDownloadProgress(ResBase res, int total, int index) 
		{
		
		}
		
		@Override
		public void onDownloadConnectEro()
		{
			// A connection error only shows a toast; no bundle status is changed here.
			Toast.makeText(getContext(), "网络连接错误,请检查网络连接！",Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onDownloadComplete(ResBase[] ress, int total)
		{
			
		}
		
		@Override
		public void onDownloadBegin(ResBase res)
		{
			
			
		}
	};

}
