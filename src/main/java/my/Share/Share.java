/*
 * Shares one saved picture, with text and an optional link, to POCO, Sina Weibo, Qzone, a WeChat
 * chat or Moments, or Instagram, and binds an account first when a platform has no stored
 * credentials. A caller builds a Share, then calls setEfectType, which also runs InitData, and
 * then calls ShareToWeiBo. share2Weibo picks the platform method from the platform code. Business
 * pictures first pass through UploadBussnessInfo2Poco, which may swap in a returned link and then
 * re-enters share2Weibo. Network work runs on worker threads, and results return as messages to
 * m_uiHandler, which calls shareSucceed, shareFail or the ShareListener.
 */
package my.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import cn.garmevio.blogcore.BlogConfig;
import cn.garmevio.blogcore.PocoBlog;
import cn.garmevio.blogcore.QzoneBlog2;
import cn.garmevio.blogcore.SinaBlog;
import cn.garmevio.data.Constant;
import cn.garmevio.data.DataOperate;
import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.R;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.utils.BusyUploadPoco;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.Utils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import my.LoginAndRegister.LoginDialog;

import org.json.JSONObject;

public class Share
{
	private static final String TAG = "Share";
	/**
	 * Codes 10 to 12 share m_uiHandler's switch with codes 0 to 9 below, so every value must stay
	 * distinct. BIND_POCO_SUCCESS has no case in that switch and is dropped when it arrives.
	 */
	private static final int BIND_POCO_SUCCESS = 10;
	private static final int BIND_POCO_FAIL = 11;
	private static final int BIND_QQWB_FAIL = 12;
	
	/**
	 * These are account types reported by LoginDialog's onLoginOk and compared in bindPoco
	 * alongside POCO and QQ. They are a separate numbering from typeWeiBoShare, where 2 means POCO
	 * and 6 means Qzone.
	 */
	public static final int QZONE = 10004;
	public static final int SINA = 2;
	
	/**
     * 分享所在的页面：保存页面、关于页面、解锁页面
     */
    public static final int TYPE_SAVE_PAGE_SHARE = 0;
    public static final int TYPE_ABOUT_PAGE_SHARE = 1;
    public static final int TYPE_UNLOCK_PAGE_SHARE = 2;
	
	// 登录/绑定的账号类型
	public static final int POCO = 1;
	public static final int QQ = 3;
	
	// Result 标记
	private static final int SHARE_QZONE_SUCCESS = 0;
	private static final int SHARE_QZONE_FAIL = 1;
	private static final int BIND_QZONE_SUCCESS = 2;
	private static final int BIND_QZONE_FAIL = 3;
	private static final int SHARE_SINA_SUCCESS = 4;
	private static final int SHARE_SINA_FAIL = 5;
	private static final int BIND_SINA_SUCCESS = 6;
	private static final int BIND_SINA_FAIL = 7;
	private static final int SHARE_POCO_SUCCESS = 8;
	private static final int SHARE_POCO_FAIL = 9;
	
	private static final String BIND_POCO_URL = "http://img-m.garmevio.cn/mypoco/mtmpfile/API/poco_camera/sns/bind_poco.php";
	
	public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
	public static final String callBackUrl = "myapp://beautyCamera_Dt";
	private static final String BIND_POCO_URL2 = "http://img-m.garmevio.cn/mypoco/mtmpfile/API/partner_login/create_bind_account.php";
	public static final String BIND_POCO_ICON_NAME = "bindPocoIcon.img";
	/**
	 * Edge length in pixels for WeChat thumbnails. createThumb asks for a 150x150 bitmap, and
	 * sendUrlToWeiXin scales any thumbnail wider than this down to this width.
	 */
	private static final int THUMB_SIZE = 150;
	public static final String PERMISS_SCOPE = "get_simple_userinfo,get_user_info,list_album,add_album,upload_pic,add_topic";
	
	/**
	 * The field is static, so every Share instance shares this path. InitData rebuilds it from
	 * mSubDir and mFileName, and the instance initialised last wins.
	 */
	public static String m_bmpTempPath;
	/**
	 * ShareToWX and ShareToWXFriend recycle the previous thumbnail before making a new one, and
	 * the worker thread they start reads this field.
	 */
	public Bitmap m_thumbBitmap;

	private int typePageShare;// 分享的页面分类 (保存页面 、关于页面、解锁页面)
    /**
     * share2Weibo uses these codes: 2 POCO, 3 WeChat chat, 4 Sina, 5 WeChat Moments, 6 Qzone and 8
     * Instagram. Any other value makes share2Weibo do nothing.
     */
    private int typeWeiBoShare;// 分享的平台分类（POCO、微信、微博、朋友圈、QQ空间、Instagram）
    private boolean isBusiness = false;// 是否是商家专属相册
    /**
     * Together with isBusiness this gates the upload step. Each platform method uploads first
     * while this is false. UploadBussnessInfo2Poco sets it true after success or failure, so its
     * re-entry into share2Weibo goes straight to sending.
     */
    private Boolean isUpload2Pocoed = false;// 是否已上传到poco
    private String mKey="";// 商家空间的配置值key
    private String mSubDir="";// 照片所属的文件夹
    private String mFileName="";// 照片名称
    private String mShareText = "";//分享的文本内容
    private String mShareURL = "";//分享的URL地址
    
	private ProgressDialog mProgressDialog;// 显示正在等待
	/**
	 * Static records of already shared content, one list per platform, where each entry is share
	 * text + URL + picture path. They last for the whole process and are shared by all instances
	 * until clearList or clearAllList empties them.
	 */
	private static ArrayList<String> mPocoContents = new ArrayList<String>();
	private static ArrayList<String> mSinaContents = new ArrayList<String>();
	private static ArrayList<String> mQQContents = new ArrayList<String>();
	private static ArrayList<String> mWeixinContents = new ArrayList<String>();
	private static ArrayList<String> mWeixinFriendContents = new ArrayList<String>();
	private static ArrayList<String> mInstagramContents = new ArrayList<String>();
	private static ArrayList<String> mQzoneContents = new ArrayList<String>();

	private String mPocoId; // 发送成功的POCO微博ID
	private String mQQId;

	private String mPicPath;
	private String mQQAccessToken;
	private String mQQAccessTokenSecret;
	private PocoBlog mPoco;
	private String mPocoWeiboAccount; // Poco 微薄用户名
	private String mSinaAccessToken; // 新浪微薄的AccessToken
	private String mQzoneAccessToken; // Qzone微薄access token
	private String mQzoneExpiresIn; // Qzone过期时间
	private String mQzoneOpenId; // QzoneOpenId
	private String mQzoneSaveTime; // QzoneSaveTime
	private String mQzoneNickName;
	private SinaBlog mSina;
	private QzoneBlog2 mQzone;

	private ShareBinder mShareBinder;
	private Context m_context;
	private ShareSendBlog mSendBlog;
	private Handler m_uiHandler;
	private AlertDialog.Builder builder = null;
	/**
	 * Once stopSend sets this, m_uiHandler ignores every later result message for this instance,
	 * so no dialog or listener call follows.
	 */
	private boolean isStopSend = false;
	private boolean isBindPocoWeibo = false;
	private String mPocoWeiboPassword = null;

	private int mEffect = 0;
	private int mEffectValue = 0;

	/**
	 * Holds the LoginDialog account type whose bind was started before POCO binding can continue,
	 * or -1. bindQQ and the default case in bindPoco reset it to -1.
	 */
	private int bindByOtherAccount = -1; // 正在用哪种第三方账号绑定POCO

	/**
	 * Each flag marks that a platform bind was started only to get credentials for POCO. bindSina2
	 * and bindQQ check and clear their flag, then call bindPocoByOtherAccount instead of sharing.
	 * bindPocoByQzone is only set, because the Qzone callback in bindPoco continues directly.
	 */
	private boolean bindPocoBySina = false;
	private boolean bindPocoByQQ = false;
	private boolean bindPocoByQzone = false;
	
	private Tencent mTencent;

	public boolean ActivityRun = false;
	private String mQQOpenid = "";
	private String mLatitude="";
	private String mLongitude = "";

	ShareListener mShareListener = null;

	/**
	 * Callbacks to the page that hosts the share. ShareSuccess and ShareFail normally arrive
	 * through shareSucceed and shareFail on m_uiHandler, but createInstagramIntent calls
	 * ShareSuccess right after opening the chooser. BindFail follows every bind-fail message, and
	 * ContentRepeat follows a duplicate found by queryContentRepeat.
	 */
	public interface ShareListener{
		/**发送内容重复*/
		public void ContentRepeat();

		/**分享成功，微博不是异步发送的话，这里的比较准确*/
		public void ShareSuccess();

		/**分享失败，微博不是异步发送的话，这里的比较准确*/
		public void ShareFail();

		/**正在发送*/
		public void Sending();

		/**微博 绑定失败*/
		public void BindFail();

		/**微博 绑定成功*/
		public void BindSuccess();
	}

	private LoginDialog loginDlg;
	
	/**
	 * This only stores the context, so setEfectType must follow before any share call, since it
	 * creates m_uiHandler, mSendBlog and the picture path. The context is cast to Activity for
	 * toasts and for the Sina web login.
	 */
	public Share(Context context)
	{
		m_context = context;
	}

	/**
	 * Sets the whole share request, then runs InitData. The picture path becomes ROOT_PATH +
	 * APP_DIR + "/" + subDir + "/" + fileName, so subDir "a" and fileName "b.jpg" end in
	 * "a/b.jpg". Call it on a thread with a Looper, because InitData creates m_uiHandler there.
	 */
	public void setEfectType(String key, int pageType, int weiboType,
			String subDir, String fileName,String share,String shareURL){
		mKey = key;
		typePageShare = pageType;
		typeWeiBoShare = weiboType;
		mSubDir=subDir;
		mFileName=fileName;
		mShareText=share;
		mShareURL=shareURL;
		InitData();
	}
	
	/**
	 * 分享操作
	 */
	public void ShareToWeiBo(){
		// 首先判断是商家分享还是普通相册分享 
		if (mKey!=null&&!mKey.isEmpty()&&DataOperate.getBundle(mKey).bs_id!=null&&!DataOperate.getBundle(mKey).bs_id.isEmpty()) {
			// A share counts as business only when mKey is non-empty and its bundle has a
			// non-empty bs_id. WeChat chat (3), Moments (5) and Instagram (8) upload to POCO
			// before anything else. For the other platforms, each platform method decides later
			// whether to upload first.
			isBusiness = true;
			isUpload2Pocoed = false;
			switch (typeWeiBoShare) {
			case 3://微信好友
			case 5://微信朋友圈
			case 8://Instagram
				// 上传相关内容到POCO
				UploadBussnessInfo2Poco();
				break;
			default:
				share2Weibo();
				break;
			}
		}else {
			isBusiness = false;
			share2Weibo();
		}
		
	}
	
	/**
	 * 把商家分享内容上传到POCO，取得分享链接后再分享
	 */
	private void UploadBussnessInfo2Poco() {
	
		isBusiness = true;
		isUpload2Pocoed = false;
		// For WeChat the business text is bs_share_friend, falling back to bs_share when that is
		// null or empty. Instagram always takes bs_share, and other platforms keep the mShareText
		// given to setEfectType.
		if (typeWeiBoShare == 3 || typeWeiBoShare == 5) {
			mShareText = DataOperate.getBundle(mKey).bs_share_friend;
			if (mShareText==null||mShareText.isEmpty()) {
				mShareText=DataOperate.getBundle(mKey).bs_share;
				PLog.out(TAG, "wx商业m"+"ShareText--bs_share->"+mShareText);
			}else {
				PLog.out(TAG, "wx商业m"+"ShareText--bs_share_friend->"+mShareText);
			}
		}
		if (typeWeiBoShare == 8) {
			mShareText=DataOperate.getBundle(mKey).bs_share;
		}
		// Null credentials become empty strings, so the upload always receives all three values,
		// empty for any account that is not bound.
		mPocoWeiboAccount = Configure.getLoginUid();
		mSinaAccessToken = Configure.getSinaToken();
		mQzoneAccessToken = Configure.getQzoneAccessToken();
		if (mPocoWeiboAccount == null)
		{
			mPocoWeiboAccount = "";		// poco用户uid
		}
		if (mSinaAccessToken == null)
		{
			mSinaAccessToken = "";		// 新浪微博用户token
		}
		if (mQzoneAccessToken == null)
		{
			mQzoneAccessToken = "";		// qzone用户token
		}
		// Copied into a final local so the worker thread can read it.
		final String key=mKey;
		new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Both dialog helpers post to m_uiHandler, so this worker thread may call
					// them.
					showProgressDialog("分享中...");
					 BusyUploadPoco busyUploadPoco=new BusyUploadPoco();
					 // Fallback business id used when no key is set; with a key, the bundle's
					 // bs_id replaces it.
					 String bs_id_temp="poco1";
					 if (key!=null&&!key.isEmpty()) {
						bs_id_temp = DataOperate.getBundle(key).bs_id;	
					}
						
					 // The text sent is the share text with the current URL appended. The returned
					 // map is checked below for an "err" key and a share_img_link entry.
					 HashMap<String, String> res = busyUploadPoco.sendToPocoGetUrl(
							 m_bmpTempPath,
							 mShareText+mShareURL,
							 bs_id_temp, 
							 mPocoWeiboAccount, 
							 mSinaAccessToken, 
							 mQzoneAccessToken);
					 dismissProgressDialog();
					 // 上传poco成功
					 if (res != null && !res.containsKey("err")&&res.containsKey("share_img_link") && 
							 !res.get("share_img_link").isEmpty()){
				         if (res != null){
				        	 // The upload counts as successful only when the map exists, has no
				        	 // "err" key and has a non-empty share_img_link. In either case
				        	 // isUpload2Pocoed ends true, so the posted share2Weibo does not
				        	 // upload again.
				        	 isUpload2Pocoed = true;

				        	 // The returned link replaces mShareURL only when the bundle's bs_link
				        	 // is "1"; otherwise the URL is cleared. With a cleared URL, WeChat
				        	 // sends the picture itself instead of a link card.
				        	 String share_img_link = res.get("share_img_link");
				        	 // 商家配置bs_link为"1"时才使用返回的链接，否则link为空
				        	 if (key!=null&&!key.isEmpty()&&DataOperate.getBundle(key).bs_link.equals("1")) {
				        		 mShareURL = share_img_link;
							}else {
								mShareURL = "";
							}
				        	 
				         }
			        }else {
			        	PLog.out("bs", "图片上传到POCO服务器失败");
			        	// On failure mShareURL keeps its previous value, and the share goes on
			        	// without the upload.
			        	isUpload2Pocoed=true;
					}
					 PLog.out(TAG, "商业m"+"ShareURL--->"+mShareURL);
					 // Posted to the handler's thread because the platform methods show dialogs
					 // and toasts.
					 m_uiHandler.post(new Runnable(){
						 @Override
						 public void run(){
							 share2Weibo();			 
						 }
					 });
				}
			}).start();
	
	}

	/**
	 * Must run before any share. It builds the static picture path, creates the binder and sender
	 * helpers, reloads the Sina and Qzone tokens from Configure, and creates m_uiHandler, which
	 * every dialog helper and result path posts to.
	 */
	public void InitData()
	{
		m_bmpTempPath = Constant.ROOT_PATH+Constant.APP_DIR+File.separator+mSubDir+File.separator+mFileName;
		mShareBinder = new ShareBinder(m_context);
		mSendBlog = new ShareSendBlog();

		// 从本地数据中读出微薄数据
		mSinaAccessToken = Configure.getSinaToken();
		mQzoneAccessToken = Configure.getQzoneAccessToken();
		mQzoneExpiresIn = Configure.getQzoneExpiresIn();
		mQzoneOpenId = Configure.getQzoneOpenId();
		mQzoneSaveTime = Configure.getQzoneSaveTime();

		// Handler() binds to the Looper of the thread that runs InitData.
		m_uiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if( !isStopSend){
					// BIND_QZONE_SUCCESS and BIND_SINA_SUCCESS do nothing here, because their
					// callers continue the share themselves. Every bind failure closes the spinner
					// and reports BindFail.
					switch(msg.what){
					case BIND_QZONE_SUCCESS:
						break;
					case SHARE_QZONE_SUCCESS:
						shareSucceed();
						break;
					case SHARE_QZONE_FAIL:
						shareFail();
						break;
					case BIND_QZONE_FAIL:
						dismissProgressDialog();
						if(mShareListener != null){
							mShareListener.BindFail();
						}
						break;
					case BIND_SINA_SUCCESS:
						break;
					case SHARE_SINA_SUCCESS:
						shareSucceed();
						break;
					case SHARE_SINA_FAIL:
						shareFail();
						break;
					case BIND_SINA_FAIL:
						dismissProgressDialog();
						if(mShareListener != null){
							mShareListener.BindFail();
						}
						break;
					case BIND_POCO_FAIL:
						dismissProgressDialog();
						if(mShareListener != null){
							mShareListener.BindFail();
						}
						break;
					case BIND_QQWB_FAIL:
						dismissProgressDialog();
						if(mShareListener != null){
							mShareListener.BindFail();
						}
						break;
					case SHARE_POCO_SUCCESS:
						shareSucceed();
						break;
					case SHARE_POCO_FAIL:
						shareFail();
						break;
					}
				}
			}
		};
	}

	/**
	 * Closes the spinner, tells the listener, then offers a resend dialog on MainActivity.main.
	 * Choosing 确定 runs share2Weibo again with the same platform and state, and 取消 only closes the
	 * dialog. Any exception while building or showing the dialog is swallowed.
	 */
	public void shareFail(){
		dismissProgressDialog();
		
		if(mShareListener != null){
			mShareListener.ShareFail();
		}

		if(builder != null){
			builder = null;
		}
			try{
				builder = new AlertDialog.Builder(MainActivity.main);
				builder.setMessage("发送失败,是否重发？");
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
					}
				});
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						share2Weibo();
					}
				});
				builder.show();
			}catch(Exception e){

			}
	
	
		
	}

	/**
	 * Records the content in the platform's repeat list first, so an identical second share is
	 * refused by queryContentRepeat. It then closes the spinner, shows the success dialog and
	 * informs the listener. Only POCO, Sina and Qzone reach here, since only they post SHARE_*
	 * success messages.
	 */
	public void shareSucceed()
	{
		contentAddToList(typeWeiBoShare);
		dismissProgressDialog();

		shareSucceedTip();

		if(mShareListener != null){
			mShareListener.ShareSuccess();
		}
	}

	/**
	 * Re-enables the share buttons through a static flag, only on the save and about pages; the
	 * unlock page leaves the flag as it is.
	 */
	private void setShareButtonsClickable(){
		if(typePageShare == TYPE_SAVE_PAGE_SHARE || typePageShare == TYPE_ABOUT_PAGE_SHARE){
			ShareButtonTable.clickableShareButtons = true;
		}
	}

	/**
	 * Any exception while showing the dialog is swallowed, as in shareFail.
	 */
	public void shareSucceedTip(){
		try{
			AlertDialog m_alertDialog = new AlertDialog.Builder(MainActivity.main).create();
			m_alertDialog.setMessage("分享成功");
			m_alertDialog.setCanceledOnTouchOutside(false);
			m_alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "关闭", (DialogInterface.OnClickListener)null);
			m_alertDialog.show();
		}catch(Exception e){

		}
	}

	/**
	 * Posted rather than run directly, so worker threads may call it, and it runs after any
	 * showProgressDialog posted before it. It needs m_uiHandler, so InitData must have run.
	 */
	public void dismissProgressDialog(){
		m_uiHandler.post(new Runnable(){
			public void run(){
				if (mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}

	/**
	 * Replaces any open spinner with a new one. A failed show, for example when the window is
	 * gone, is ignored.
	 */
	public void showProgressDialog(final String showText){
		m_uiHandler.post(new Runnable(){
			public void run(){
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				mProgressDialog = new ProgressDialog(m_context);
				mProgressDialog.setMessage(showText);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				try{
					mProgressDialog.show();
				}catch(Exception e){}
			}
		});
	}

	/**
	 * Stops the sender and sets isStopSend, after which the handler ignores all later result
	 * messages for this instance.
	 */
	public void stopSend()
	{
		isStopSend = true;
		if( mSendBlog != null)
		{
			mSendBlog.stopSend();
		}
	}

	/**
	 * Dispatches on typeWeiBoShare. The business upload re-enters here when it finishes, and
	 * shareFail's resend button also comes back here.
	 */
	private void share2Weibo()
	{
		PLog.out(TAG, "  typePageShare --> " + typePageShare);
		PLog.out(TAG, "  typeWeiBoShare --> " + typeWeiBoShare);
		PLog.out(TAG, "   isBusiness --> "+isBusiness);
		PLog.out(TAG, "   is --> "+isUpload2Pocoed);
		PLog.out(TAG, "  mSubDir --> " + mSubDir);
		PLog.out(TAG, "  mFileName --> " + mFileName);
		PLog.out(TAG, "   mShareURL --> "+mShareURL);
		
		switch (typeWeiBoShare) {
		case 2://poco
			ShareToPocoWeibo();

			break;
		case 4://新浪微博
			ShareToSina();
			
			break;
		case 6://QQ空间
			ShareToQzone();
	
			break;
		case 5://微信朋友圈
			ShareToWXFriend();
		
			break;
		
		case 3://微信好友
			ShareToWX();
		
			break;
			
			
		case 8://Instagram
			
			ShareToInstagram();
			
			break;
		}

	}
	
		/**
		 * Instagram gets the picture and text+URL through a chooser. There is no repeat check, and
		 * nothing is added to the repeat list.
		 */
		public void ShareToInstagram() {
			
		
			createInstagramIntent("image/*", m_bmpTempPath, mShareText+mShareURL);
	
		}
	
	    /**
	     * The file goes as a file Uri in EXTRA_STREAM and the caption in EXTRA_TEXT. ShareSuccess
	     * is reported as soon as the chooser starts, before the user picks a target.
	     */
	    private void createInstagramIntent(String type, String mediaPath, String caption) {
	        // Create the new Intent using the 'Send' action.
	    	
	        Intent share = new Intent(Intent.ACTION_SEND);

	        // Set the MIME type
	        share.setType(type);
            
	        // Create the URI from the media
	        File media = new File(mediaPath);
	        Uri uri = Uri.fromFile(media);

	        // Add the URI to the Intent.
	        share.putExtra(Intent.EXTRA_STREAM, uri);

	        // Add the caption to the Intent.
	        share.putExtra(Intent.EXTRA_TEXT, caption);
	        
	        m_context.startActivity(Intent.createChooser(share, "Share to"));
	        if(mShareListener != null){
				mShareListener.ShareSuccess();
			}
	    }
	    
	
	/**
	 * Reloads the login uid and password on each call. Without a uid, it clears the POCO repeat
	 * list and binds through stored third-party accounts; that path ends back here once an account
	 * exists. With a uid, an unuploaded business share goes through UploadBussnessInfo2Poco first.
	 */
	public void ShareToPocoWeibo()
	{
		mPocoWeiboAccount = Configure.getLoginUid();
		mPocoWeiboPassword = Configure.getLoginPsw();
		if(mPocoWeiboAccount == null || mPocoWeiboAccount.length() == 0)
		{
			clearList(2);
			bindPoco(true); // POCO 未登录的时候
		}else {
			if (isBusiness && !isUpload2Pocoed) {// 如果还没上传到poco，则先上传，否则直接发送
				
				UploadBussnessInfo2Poco();
			} else {				
				sendToPocoWeibo("", m_bmpTempPath);
			}
		}
	}
	
	/**
	 * Checks the login again because the bind dialog's second button also reaches this method.
	 * Without a uid it opens the login dialog rather than the partner bind.
	 */
	private void sendToPocoWeibo(String content, String file)
	{
		mPocoWeiboAccount = Configure.getLoginUid();
		mPocoWeiboPassword = Configure.getLoginPsw();
		if(mPocoWeiboAccount != null && mPocoWeiboAccount.length() > 0)
		{
			sendContentAndPicToPOCOWeiBo(content, file);
		}
		else
		{
				bindPoco(false);
		}
	}
	/**
	 * 发送文字和图片到POCO微博
	 * @param content
	 * @param file
	 */
	public void sendContentAndPicToPOCOWeiBo(String content,String file)
	{
		// The uploaded file name is everything after the first '/'. "/sdcard/a.jpg" has index 0
		// and gives "sdcard/a.jpg"; a path with no '/' gives -1 and the whole string. The content
		// argument is not read: the post text is always mShareText + mShareURL.
		int start = file.indexOf('/');
		String fileName = file.substring(start+1);
		if(queryContentRepeat(2, mShareText+mShareURL, m_bmpTempPath)){
			if(mShareListener != null){
				mShareListener.ContentRepeat();
			}
		}else{
			// On the save page the listener is told Sending instead of a spinner being shown.
			if(typePageShare == TYPE_SAVE_PAGE_SHARE){
				if(mShareListener != null){
					mShareListener.Sending();
				}
			}else{
				showProgressDialog("正在发送到POCO...");
			}

			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("content", mShareText+mShareURL); // 必须的
	   
			params.put("uid", mPocoWeiboAccount); // 必须的
			params.put("pass", mPocoWeiboPassword);
			// gps is "latitude,longitude" only when both parts are non-empty, otherwise empty. For
			// example, "31.2" and "121.5" give "31.2,121.5".
			if(mLatitude != null && mLatitude.length() > 0 && mLongitude != null && mLongitude.length() > 0){
				StringBuffer sb = new StringBuffer();
				sb.append(mLatitude).append(",").append(mLongitude);
				params.put("gps",sb.toString());
			}
			else{
				params.put("gps","");
			}
			params.put("file", fileName); // 必须的
			params.put("context", m_context);
			params.put("effect", mEffect);
			params.put("effectValue", mEffectValue);
			// The result is passed on as a message so it is handled on m_uiHandler's thread.
			// mPocoId is reset first, so a failed send never leaves an earlier weibo id behind.
			mSendBlog.sendPocoBlog(params,new ShareSendBlog.SendBlogListener() {		
				@Override
				public void onSendFinish(boolean success, String errMsg, String weiboID) {
					mPocoId = null;
					if(success) {
						if(weiboID != null) {
							mPocoId = weiboID;
							PLog.out(TAG, "2014123mPocoId--> " + mPocoId);
						}
						m_uiHandler.obtainMessage(SHARE_POCO_SUCCESS).sendToTarget();
					}else{
						m_uiHandler.obtainMessage(SHARE_POCO_FAIL).sendToTarget();
					}
				}
			});
		}
	}
	

	
	
	/**
	 * Picks the list for a platform code (same codes as typeWeiBoShare) and compares each entry
	 * with content + pic. Text "hi", URL "" and path "/p/a.jpg" give "hi/p/a.jpg", the same key
	 * contentAddToList stores. On a match it toasts, re-enables the buttons and returns true;
	 * unknown codes return false.
	 */
	public boolean queryContentRepeat(int WeiBoName,String content,String pic){
			ArrayList<String> list = null;
			boolean result = false;
			switch (WeiBoName) {
			case 2://poco
				list = mPocoContents;
				break;
			case 3://微信好友
				
				list = mWeixinContents;
				break;
			case 4://新浪微博
				list = mSinaContents;
				break;
			case 5://微信朋友圈
				
				list = mWeixinFriendContents;
				break;
			case 6://QQ空间
				list = mQzoneContents;
				break;	
			case 8://Instagram
				
				list = mInstagramContents;
				break;	
				
				
			default:
				break;
			}

			if(list != null ){
				int len = list.size();
				String c = null;
				String str = content + pic;
				for(int i=0;i<len;i++)
				{
					c = list.get(i);
					if(c != null)
					{
						if(c.equals(str)){
							showToastOnUIThread(m_context,"不能重复分享同样的内容",Toast.LENGTH_SHORT);
							setShareButtonsClickable();
							return true;
						}
					}
				}
			}
			return result;
		}

		/**
		 * Adds mShareText + mShareURL + m_bmpTempPath to the platform's list unless an equal entry
		 * is already there, so each list holds no duplicates.
		 */
		private void contentAddToList(int WeiBoName){
			ArrayList<String> list = null;
			String content = mShareText + mShareURL + m_bmpTempPath;
			switch (WeiBoName) {
			case 2://poco
				list = mPocoContents;
				break;
			case 3://微信好友
				list = mWeixinContents;
				break;
			case 4://新浪微博
				list = mSinaContents;
				break;
			case 5://微信朋友圈
				list = mWeixinFriendContents;
				break;
			case 6://QQ空间
				list = mQzoneContents;
				break;
			case 8://Instagram
				
				list = mInstagramContents;
				break;
				
				
			default:
				break;
			}
			
			if(list != null){
				boolean repeat = false;
				int len = list.size();
				String c = null;
				for(int i=0;i<len;i++){
					c = list.get(i);
					if(c != null)
					{
						if(c.equals(content))
						{
							repeat = true;
							break;
						}
					}
				}
				
				if(repeat == false){
					list.add(content);
				}
			}
		}

		/**
		 * Empties one platform's list so the same content can be shared there again; unknown codes
		 * do nothing.
		 */
		public static void clearList(int WeiBoName)
		{
			ArrayList<String> list = null;
			switch (WeiBoName) {
			case 2://poco
				list = mPocoContents;
				break;
			case 3://微信好友
				list = mWeixinContents;
				break;
			case 4://新浪微博
				list = mSinaContents;
				break;
			case 5://微信朋友圈
				list = mWeixinFriendContents;
				break;
			case 6://QQ空间
				list = mQzoneContents;
				break;
			case 8://Instagram
				
				list = mInstagramContents;
				break;
			default:
				break;
			}

			if(list != null )
			{
				list.clear();
			}
		}

		/**
		 * Empties the six lists that the platform codes select.
		 */
		public static void clearAllList(){
			if(mPocoContents != null){
				mPocoContents.clear();
			}
			if(mWeixinContents != null){
				mWeixinContents.clear();
			}
			if(mWeixinFriendContents != null){
				mWeixinFriendContents.clear();
			}
			if(mQzoneContents != null){
				mQzoneContents.clear();
			}
			if(mSinaContents != null){
				mSinaContents.clear();
			}
			if(mInstagramContents != null){
				mInstagramContents.clear();
			}
		}
		
	/**
	 * Decodes FileUtils.getDefaultPath() + mSubDir + "/" + mFileName, builds a thumbnail and sends
	 * to a WeChat chat on a worker thread. If decoding or the thumbnail fails, nothing is sent and
	 * no listener is called. No result message is posted, so shareSucceed and the repeat list are
	 * never involved.
	 */
	public void ShareToWX()
	{
		Bitmap tempBitmap = BitmapFactory.decodeFile(FileUtils.getDefaultPath()+mSubDir+
				File.separator+mFileName);
		if (m_thumbBitmap != null && !m_thumbBitmap.isRecycled()) {
			m_thumbBitmap.recycle();
			m_thumbBitmap = null;
		}
		if(tempBitmap != null)
		{
			m_thumbBitmap = createThumb(tempBitmap);
		}

		if(m_thumbBitmap != null)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					// On the save page a link card is sent only for an uploaded business share
					// with a non-empty URL. Other pages need only a non-empty URL. Otherwise the
					// image at m_bmpTempPath is sent.
					if (typePageShare == TYPE_SAVE_PAGE_SHARE) {
						if (isBusiness && isUpload2Pocoed && mShareURL != null
								&& !mShareURL.isEmpty()) {
							PLog.out(TAG, "WX_share_with_url--> " + mShareURL);
							sendUrlToWeiXin(m_context, mShareURL,
									mShareText, "", m_thumbBitmap, true);
						} else {
							PLog.out(TAG, "WX_share_without_url1111 ");
							sendBitmapToWeiXin(m_context, m_bmpTempPath, m_thumbBitmap, true);
						}
					} else {
						if (mShareURL != null && !mShareURL.isEmpty()) {
							PLog.out(TAG, "WX_share_with_url--> " + mShareURL);
							sendUrlToWeiXin(m_context, mShareURL,
									mShareText, "", m_thumbBitmap, true);
						} else {
							PLog.out(TAG, "WX_share_without_url1111 ");
							sendBitmapToWeiXin(m_context, m_bmpTempPath, m_thumbBitmap, true);
						}
					}
				}
			}
			).start();
		}
	}
	
	/**
	 * Same steps as ShareToWX, but it passes false, which targets WeChat Moments.
	 */
	public void ShareToWXFriend()
	{
		Bitmap tempBitmap = BitmapFactory.decodeFile(FileUtils.getDefaultPath()+mSubDir+
				File.separator+mFileName);
		if (m_thumbBitmap != null && !m_thumbBitmap.isRecycled()) {
			m_thumbBitmap.recycle();
			m_thumbBitmap = null;
		}
	    if(tempBitmap != null)
		{
			m_thumbBitmap = createThumb(tempBitmap);
		}

		if(m_thumbBitmap != null)
		{
		
			
			new Thread(new Runnable()
			{
				public void run()
				{
					if (typePageShare == TYPE_SAVE_PAGE_SHARE) {
						if (isBusiness && isUpload2Pocoed && mShareURL != null
								&& !mShareURL.isEmpty()) {
							PLog.out(TAG, "WX_share_with_url--> " + mShareURL);
							sendUrlToWeiXin(m_context, mShareURL,
									mShareText, "", m_thumbBitmap, false);
						} else {
							PLog.out(TAG, "WX_share_without_url1111 ");
							sendBitmapToWeiXin(m_context, m_bmpTempPath, m_thumbBitmap, false);
						}
					} else {
						if (mShareURL != null && !mShareURL.isEmpty()) {
							PLog.out(TAG, "WX_share_with_url--> " + mShareURL);
							sendUrlToWeiXin(m_context, mShareURL,
									mShareText, "", m_thumbBitmap, false);
						} else {
							PLog.out(TAG, "WX_share_without_url1111 ");
							sendBitmapToWeiXin(m_context, m_bmpTempPath, m_thumbBitmap, false);
						}
					}
				}
			}
			).start();
		
	
			
		}
	}

	/**
	 * Needs a non-blank token; otherwise it starts bindSina2, whose success resumes here. On the
	 * save page the listener gets Sending, and a spinner appears only when there is no listener.
	 * An unuploaded business share uploads first and returns through share2Weibo. Other pages
	 * always show a spinner and send directly.
	 */
	public void ShareToSina()
	{
		if(mSinaAccessToken != null && mSinaAccessToken.trim().length() > 0)
		{
			if(queryContentRepeat(4, mShareText + mShareURL, m_bmpTempPath)){
				if(mShareListener != null){
					mShareListener.ContentRepeat();
				}
			}else{
				if(typePageShare == TYPE_SAVE_PAGE_SHARE){
					dismissProgressDialog();
					if(mShareListener != null){
						mShareListener.Sending();
					}else{
						showProgressDialog("正在发送到新浪微博...");
					}
					
					if (isBusiness && !isUpload2Pocoed) {
							UploadBussnessInfo2Poco();
					} else {
						
						// Sent on a worker thread because sendToSinaWeibo reads the result right
						// after SendMsg returns.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								sendToSinaWeibo(mShareText + mShareURL, m_bmpTempPath);
							}
						}).start();
					}
				}else{
					showProgressDialog("正在发送到新浪微博...");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							sendToSinaWeibo(mShareText + mShareURL, m_bmpTempPath);
						}
					}).start();
				}
			}
		}
		else
		{
			bindSina2();
		}
	}

	/**
	 * Binding is judged by the cached open id only. With it, after the repeat check, an unuploaded
	 * business share uploads first; otherwise send2Qzone runs. Without it, bindQzone runs behind a
	 * spinner.
	 */
	public void ShareToQzone()
	{
		if(mQzoneOpenId != null && mQzoneOpenId.trim().length() > 0)
		{
			if(queryContentRepeat(6, mShareText + mShareURL, m_bmpTempPath)){
				if(mShareListener != null){
					mShareListener.ContentRepeat();
				}
			}else{
				if (isBusiness && !isUpload2Pocoed) {			
					UploadBussnessInfo2Poco();
				} else {					
					send2Qzone();
				}
			}
			
		}
		else
		{
			showProgressDialog("正在绑定QQ空间中...");
			PLog.out(TAG, "正在绑定QQ空间中...");
			bindQzone(new BindCompleteListener()
			{
				public void success(){
					PLog.out(TAG, "绑定QQ空间---------success()");
					
					// After binding, the cached Qzone fields are reloaded. The share restarts, or
					// uploads first, only if the platform is still Qzone.
					mQzoneAccessToken = Configure.getQzoneAccessToken();
					mQzoneExpiresIn = Configure.getQzoneExpiresIn();
					mQzoneOpenId = Configure.getQzoneOpenId();
					mQzoneSaveTime = Configure.getQzoneSaveTime();
					mQzoneNickName = Configure.getQzoneNickName();
					dismissProgressDialog();
					if (typeWeiBoShare == 6) {		
						
						if (isBusiness && !isUpload2Pocoed) {
							UploadBussnessInfo2Poco();
						} 
						else {					
							share2Weibo();
						}
						
					}					
					m_uiHandler.obtainMessage(BIND_QZONE_SUCCESS).sendToTarget();					
				}

				public void fail(){
					dismissProgressDialog();
					PLog.out(TAG, "绑定QQ空间---------fail()");
					m_uiHandler.obtainMessage(BIND_QZONE_FAIL).sendToTarget();
				}
			});
		}
	}

	/**
	 * Only mShareText is passed as the content; the link is read later from mShareURL in
	 * sendContentAndPicToQzone. The result becomes a SHARE_QZONE_* message, so success and failure
	 * are handled on m_uiHandler's thread.
	 */
	public void send2Qzone() 
	{
		PLog.out(TAG, "正在发送到QQ空间...");
		if(typePageShare == TYPE_SAVE_PAGE_SHARE)
		{
			 if(mShareListener != null){
					mShareListener.Sending();
				}
		}
		sendToQzone(m_context, mShareText,
				m_bmpTempPath, new BindCompleteListener(){
			public void success(){
				m_uiHandler.obtainMessage(SHARE_QZONE_SUCCESS).sendToTarget();
			}
			
			public void fail(){
				m_uiHandler.obtainMessage(SHARE_QZONE_FAIL).sendToTarget();
			}
		});
	}
	/**
	 * Asks MakeBmp.CreateBitmap for a THUMB_SIZE x THUMB_SIZE ARGB_8888 bitmap from the decoded
	 * picture, passing Color.TRANSPARENT. The source bitmap is not recycled here.
	 */
	private Bitmap createThumb(Bitmap org )
	{
		Bitmap m_outBitmap = null;
		int thumb_w = THUMB_SIZE;
		int thumb_h = THUMB_SIZE;
		m_outBitmap = MakeBmp.CreateBitmap(org,thumb_w , thumb_h,
				-1,
				Color.TRANSPARENT,
				Bitmap.Config.ARGB_8888);
		return m_outBitmap;
	}

	/**
	 * Base64-decodes the string with DEFAULT flags, then decodes the bytes as an image. Decoding
	 * errors are logged and yield null, and bytes that are not an image also give null from
	 * BitmapFactory.
	 */
	public static Bitmap String2Bitamap(String encoded)
	{
		Bitmap bitmap = null;
		try
		{
			byte[] bitmapArray = Base64.decode(encoded, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
					
		}
		catch (Exception e)
		{
			PLog.out(TAG, "String2Bitamap-e"+e.toString());
		}

		return bitmap;
	}

	/**
	 * Called on a worker thread. Blank text is replaced by a fixed default post. The SinaBlog
	 * instance is reused and gets the current token before each send. LAST_ERROR 12289 is the only
	 * value counted as success; anything else posts SHARE_SINA_FAIL.
	 */
	public void sendToSinaWeibo(String content, String file){
		if(content.trim().length() <= 0 || content.equals("")){
			content = "我正在用#POCO图片合成器#合成趣图发微博";
		}

		if(mSina == null)
			mSina = new SinaBlog(m_context);
		
		mSina.SetAccessToken(mSinaAccessToken);
		mSina.SendMsg(content, file, null, null);
		if (mSina.LAST_ERROR == 12289) // 发送成功
			m_uiHandler.obtainMessage(SHARE_SINA_SUCCESS).sendToTarget();
		else
			m_uiHandler.obtainMessage(SHARE_SINA_FAIL).sendToTarget();
	}

	/**
	 * bindWithPartner true first tries to get a POCO account from the stored third-party tokens;
	 * false opens the login dialog. For another account type, it binds POCO with that platform's
	 * stored credentials. When those are missing, it first runs that platform's bind with a flag
	 * set, so the bind callback continues into bindPocoByOtherAccount.
	 */
	public void bindPoco(boolean bindWithPartner){
		if(bindWithPartner){
			bindPocoByOtherAccount();
		}else{
			loginDlg = new LoginDialog(m_context, R.style.mix_dialog);
			loginDlg.setOnLoginOkListener(new LoginDialog.OnLoginOkListener(){
					@Override
					public void onLoginOk(int bindWeiboType, String account, String password, String id, String nick){
						if( bindWeiboType == POCO){
							// An empty id means nothing is stored and the share does not continue.
							if (id != null && id.length() > 0 )
							{
								Configure.setLoginUid(id);
								Configure.setPocoUserName(account);
								Configure.setPocoUserNick(nick);
								// The password is stored as its MD5 hex digest, the form
								// sendContentAndPicToPOCOWeiBo later sends as "pass".
								Configure.setLoginPsw(md5Encryption(password));
								Configure.saveConfig(m_context);
								mPocoWeiboAccount = id;
								PLog.out(TAG, "id-" + id + "  account-" + account + "  nick-" + nick);

								// POCO微博登录成功后，微博直接发出
								if(isBusiness && !isUpload2Pocoed){							
									UploadBussnessInfo2Poco();
								}else{								
									ShareToPocoWeibo();
								}
							}
						}else{
							PLog.out(TAG, "type != POCO");
							switch(bindWeiboType){
								case SINA:
									if(Configure.getSinaId() != null && Configure.getSinaId().length() > 0
											&& Configure.getSinaToken() != null && Configure.getSinaToken().length() >0){
										// Sina passes its token as both token and openid;
										// bindPocoByOtherAccount sends openid only for "qq".
										bindPocoByOtherAccount("sina", Configure.getSinaId(), Configure.getSinaToken(), Configure.getSinaToken());
									}else{
										bindByOtherAccount = bindWeiboType;
										bindPocoBySina = true;
										PLog.out(TAG, "bindSina2(true)");
										bindSina2();
									}
									break;
								case QQ:
									if(Configure.getQQUserName() != null && Configure.getQQUserName().length() > 0
											 && Configure.getQQToken() != null && Configure.getQQToken().length() > 0
											 && Configure.getQQOpenId() != null && Configure.getQQOpenId().length() > 0){
										bindPocoByOtherAccount("qq", Configure.getQQUserName(), Configure.getQQToken(),Configure.getQQOpenId());
									}else{
										bindByOtherAccount = bindWeiboType;
										bindPocoByQQ = true;
										bindQQ();
									}
									break;
								case QZONE:
									if(Configure.getQzoneOpenId() != null && Configure.getQzoneOpenId().length() > 0
											&& Configure.getQzoneAccessToken() != null && Configure.getQzoneAccessToken().length() > 0){
										// For Qzone the open id serves as the uid and the token
										// fills both later slots.
										bindPocoByOtherAccount("qzone", Configure.getQzoneOpenId(), Configure.getQzoneAccessToken(), Configure.getQzoneAccessToken());
									}else{
										bindByOtherAccount = bindWeiboType;
										bindPocoByQzone = true;
										bindQzone(new BindCompleteListener()
										{
											public void success()
											{
												mQzoneAccessToken = Configure.getQzoneAccessToken();
												mQzoneExpiresIn = Configure.getQzoneExpiresIn();
												mQzoneOpenId = Configure.getQzoneOpenId();
												mQzoneSaveTime = Configure.getQzoneSaveTime();
												PLog.out(TAG, "绑定QZone成功，准备--》bindPocoByOtherAccount");
												bindPocoByOtherAccount("qzone", mQzoneOpenId, mQzoneAccessToken, mQzoneAccessToken);
											}

											public void fail()
											{
												m_uiHandler.obtainMessage(BIND_QZONE_FAIL).sendToTarget();
											}
										});
									}
									break;
								default:
									bindByOtherAccount = -1;
									break;
							}
						}
					}
			});
			loginDlg.show();
		}
	}

	/**
	 * Tries SSO first. On success it saves the token and profile, with the save time in seconds. A
	 * posted runnable either continues POCO binding when bindPocoBySina is set, or resumes the
	 * Sina share, uploading first for an unuploaded business share. If SSO fails, a
	 * WebViewActivity login starts with the same success handling registered on mSina.
	 */
	public void bindSina2(){
		if(mSina == null){
			mSina = new SinaBlog(m_context);
		}
		mSina.bindSinaWithSSO(new SinaBlog.BindSinaCallback(){
			public void success(String accessToken, String expiresIn, String uid, String userName, String nickName){
				// Milliseconds divided by 1000 give whole seconds, so 12,345 ms becomes "12".
				String saveTime = String.valueOf(System.currentTimeMillis()/1000);
				Configure.setSinaId(uid);
				Configure.setSinaToken(accessToken);
				Configure.setSinaSaveTime(saveTime);
				Configure.setSinaTokenSecret("");
				Configure.setSinaUserName(userName);
				Configure.setSinaWeiboUserNick(nickName);
				Configure.setSinaRefreshToken("");
				Configure.setSinaExpiresIn(expiresIn);
				Configure.setSinaSwitch(true);
				Configure.saveConfig(m_context);
				mSinaAccessToken = accessToken;
				// This message is a no-op in m_uiHandler; the runnable below does the real work
				// and re-reads Configure instead of using the callback values.
				m_uiHandler.obtainMessage(BIND_SINA_SUCCESS).sendToTarget();				
				m_uiHandler.post(new Runnable(){
					@Override
					public void run(){
						dismissProgressDialog();
						if(Configure.getSinaId() != null && Configure.getSinaId().length() > 0
								&& Configure.getSinaToken() != null && Configure.getSinaToken().length() >0){
							if(bindPocoBySina){
								bindPocoBySina = false;							
								bindPocoByOtherAccount("sina", Configure.getSinaId(), Configure.getSinaToken(), Configure.getSinaToken());
							}else{
								if(isBusiness && !isUpload2Pocoed){
									UploadBussnessInfo2Poco();
								}else{
									ShareToSina();
								}
							}
						}
					}
				});
				new Thread(new Runnable(){
					@Override
					public void run(){
						mSina.flowerCameraSinaWeibo("YOUR_OFFICIAL_WEIBO_UID", mSinaAccessToken);
					}
				}).start();
			}

			public void fail(){
				// m_context must be an Activity for startActivityForResult. Request code 28792
				// must match the one onActivityResult passes to mSina, or this login never
				// completes.
				Intent it = new Intent(m_context, WebViewActivity.class);
				it.putExtra("_BLOG_TYPE_", 1);
				it.putExtra("_BLOG_URL_", mSina.GetAuthorizeUrl2());
				((Activity)m_context).startActivityForResult(it, 28792);
				mSina.setBindSinaCallback(new SinaBlog.BindSinaCallback(){
					public void success(String accessToken, String expiresIn, String uid, String userName, String nickName){
						String saveTime = String.valueOf(System.currentTimeMillis()/1000);
						Configure.setSinaId(uid);
						Configure.setSinaToken(accessToken);
						Configure.setSinaSaveTime(saveTime);
						Configure.setSinaTokenSecret("");
						Configure.setSinaUserName(userName);
						Configure.setSinaWeiboUserNick(nickName);
						Configure.setSinaRefreshToken("");
						Configure.setSinaExpiresIn(expiresIn);
						Configure.setSinaSwitch(true);
						Configure.saveConfig(m_context);
						mSinaAccessToken = accessToken;
						m_uiHandler.obtainMessage(BIND_SINA_SUCCESS).sendToTarget();
						m_uiHandler.post(new Runnable(){
							@Override
							public void run(){
								dismissProgressDialog();
								if(Configure.getSinaId() != null && Configure.getSinaId().length() > 0
										&& Configure.getSinaToken() != null && Configure.getSinaToken().length() >0){
									if(bindPocoBySina){
										bindPocoBySina = false;
										bindPocoByOtherAccount("sina", Configure.getSinaId(), Configure.getSinaToken(), Configure.getSinaToken());
									}else{
										if(isBusiness && !isUpload2Pocoed){
											UploadBussnessInfo2Poco();
										}else{
											ShareToSina();
										}
									}
								}
							}
						});
						new Thread(new Runnable(){
							@Override
							public void run(){
								mSina.flowerCameraSinaWeibo("YOUR_OFFICIAL_WEIBO_UID", mSinaAccessToken);
							}
						}).start();
					}

					public void fail(){
						m_uiHandler.obtainMessage(BIND_SINA_FAIL).sendToTarget();
					}
				});
			}
		});
	}

	/**
	 * Binds QQ through ShareBinder and saves the token, trimmed expiry, save time in seconds, user
	 * name and open id in Configure. If bindPocoByQQ is set, it then binds POCO with these values
	 * and clears the flag; otherwise no share follows. Failure posts BIND_QQWB_FAIL.
	 */
	public void bindQQ(){
		if(bindByOtherAccount == QQ){
			}
		bindByOtherAccount = -1;
		
		mShareBinder.bindMe(8, new Callback(){
			@Override
			public void onSuccess(Object obj) {
				String curSaveTime = String.valueOf(System.currentTimeMillis() / 1000);
				AccessItem item = (AccessItem)obj;

				String accessToken = item.getAccessToken();
				String expiresIn = item.getExpiresIn().trim();
				String saveTime = curSaveTime;
				String userName = item.getUserName();
				String openid = item.getOpen_id();
				String userNick = item.getRefreshToken();

				Configure.setQQOpenId(openid);
				Configure.setQQToken(accessToken);
				Configure.setQQSaveTime(saveTime);
				Configure.setQQUserName(userName);
				Configure.setQQWeiboUserNick(userNick);
				Configure.setQQExpiresIn(expiresIn);			
				Configure.saveConfig(m_context);
				if(bindPocoByQQ){
					bindPocoByOtherAccount("qq", userName, accessToken, openid);
					bindPocoByQQ = false;
				}
			}
			@Override
			public void onFail(int i, String msg){
				m_uiHandler.obtainMessage(BIND_QQWB_FAIL).sendToTarget();
			}
		});
	}

	/**
	 * Exchanges a partner's credentials for a POCO account on a worker thread. The params always
	 * carry ctype, partner, sid, token, secret (equal to the token) and atype "oauth". Only "qq"
	 * adds ver "2" and the openid.
	 */
	private void bindPocoByOtherAccount(final String partner, final String uid, final String token, final String openid)
	{
		showProgressDialog("正在绑定POCO中...");
		new Thread()
		{
			public void run()
			{				
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("ctype", "poco_beautycamera_android");
				params.put("partner", partner);
				params.put("sid", uid); 
				params.put("token",token);
				if(partner.equals("qq"))
				{
					params.put("ver", "2");
					params.put("openid", openid);
				}
				params.put("secret", token);
				params.put("atype", "oauth");
				if(mPoco == null){
					mPoco = new PocoBlog(m_context);
				}
				final PocoBlog.BindPocoItem item = mPoco.getPocoBindInfo2(params);
				if(item != null){
					// The message is queued before the runnable on the same handler, so it is
					// processed first and ignored. The runnable saves the account, using the POCO
					// id as the user name when the nickname is empty, then continues the share.
					m_uiHandler.obtainMessage(BIND_POCO_SUCCESS).sendToTarget();
					m_uiHandler.post(new Runnable(){
						@Override
						public void run() {
							// POCO微博登录成功后，微博直接发出
							Configure.setLoginUid(item.pocoID);
							if (item.nickName != null && item.nickName.length() > 0)
								Configure.setPocoUserName(item.nickName);
							else
								Configure.setPocoUserName(item.pocoID);
							Configure.setPocoUserNick("");
							Configure.setLoginPsw(item.pocoPassword);
							Configure.saveConfig(m_context);
							mPocoWeiboAccount = item.pocoID;
							dismissProgressDialog();
							if(isBusiness && !isUpload2Pocoed){									
								UploadBussnessInfo2Poco();
							}else{									
								ShareToPocoWeibo();
							}
						}
					});
				}else{
					// A null item reports BindFail, then falls back to the login dialog.
					m_uiHandler.obtainMessage(BIND_POCO_FAIL).sendToTarget();
					m_uiHandler.post(new Runnable(){
						@Override
						public void run() {
							bindPoco(false);
						}
					});
				}
			}
		}.start();
	}
	/**
	 * Returns the 32-character lowercase hex MD5 of the text's bytes in the default charset, or
	 * null for null or empty text. Each byte gives two digits, high nibble first. For 0xA3, k =
	 * 0xA0 >>> 4 = 10 gives 'a', and 0x03 gives '3', so the result is "a3".
	 */
	public static String md5Encryption(String text)
	{
		String md5_text = null;
		MessageDigest md5 = null;
		try
		{
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		if (text!=null&&text.length() > 0)
		{
			md5.update(text.getBytes());
			byte[] digest = md5.digest();
			final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7',
					   '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
			int k;
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
			    // Masking with 0xf0 before the shift keeps k within 0 to 15 even for negative
			    // bytes.
			    k=digest[i] & 0xf0;
			    k >>>= 4;
			   sb.append(HEX_DIGITS[k]);
			    k=digest[i] & 0x0f;
			   sb.append(HEX_DIGITS[k]);
			}
			md5_text = sb.toString();
		}
		return md5_text;
	}

	/**
	 * openBindPocoDialog treats button 0 as accepting the offered POCO account and button 1 as
	 * declining it.
	 */
	public interface DialogListener{
		public void onClick(int button);
	}

	/**
	 * Used both for bind results (bindQzone) and for Qzone send results (sendToQzone and the SDK
	 * helpers).
	 */
	public interface BindCompleteListener{

		/**成功*/
		public void success();

		/**失败*/
		public void fail();
	}

	/**
	 * On success it stores the token, expiry, open id, nickname and save time in seconds, in both
	 * the fields and Configure. It then turns the Qzone switch on and calls listener.success. On
	 * failure, one LAST_ERROR value gets its own install prompt and others a generic message, then
	 * listener.fail runs. The listener may be null.
	 */
	public void bindQzone(final BindCompleteListener listener)
	{
		if(mQzone == null)
			mQzone = new QzoneBlog2(m_context);
		mQzone.bindQzoneWithSDK(new QzoneBlog2.BindQzoneCallback(){
			public void success(String accessToken, String expiresIn, String openId, String nickName){
				mQzoneAccessToken = accessToken;
				mQzoneExpiresIn = expiresIn;
				mQzoneOpenId = openId;
				mQzoneSaveTime = String.valueOf(System.currentTimeMillis() / 1000);
				mQzoneNickName = nickName;
				Configure.setQzoneAccessToken(mQzoneAccessToken);
				Configure.setQzoneExpiresIn(mQzoneExpiresIn);
				Configure.setQzoneOpenId(mQzoneOpenId);
				Configure.setQzoneSaveTime(mQzoneSaveTime);
				Configure.setQzoneNickName(mQzoneNickName);
				Configure.setQzoneSwitch(true);
				Configure.saveConfig(m_context);

				if(listener != null)
					listener.success();
			}

			public void fail(){
				AlertDialog dlg;
				switch(mQzone.LAST_ERROR){
					case 20496: // 没有安装手机QQ
						dlg = new AlertDialog.Builder(m_context).create();
						dlg.setTitle("提示");
						dlg.setMessage("还没有安装最新手机QQ，需要安装后才能绑定");
						dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定",(DialogInterface.OnClickListener)null);
						dlg.show();
						break;
					default:
						Utils.msgBox(m_context, "绑定QQ空间失败");
						break;
					}
				if(listener != null)
					listener.fail();
				}

		});
	}

	/**
	 * Because && binds tighter than ||, the send branch runs when both the stored Qzone token and
	 * open id are non-empty, or whenever listener is null. A missing or empty picture path shows a
	 * toast and reports failure through the listener.
	 */
	public void sendToQzone(Context context, String content, String file, BindCompleteListener listener)
	{

		if(Configure.getQzoneAccessToken() != null && Configure.getQzoneAccessToken().length() > 0
				&& Configure.getQzoneOpenId() != null && Configure.getQzoneOpenId().length() > 0 || listener == null){
			PLog.outEro(TAG, "file--> " + file);
			File pic = new File(file);
			if(file == null || file.length() <= 0 || !pic.exists()){
				 Toast.makeText(context.getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
				 if(listener != null){
					PLog.out(TAG, "sendToQzone 图片不存在 --> SHARE_QZONE_FAIL");
					listener.fail();
					return;
				 }
			}
			sendContentAndPicToQzone(context, content, file, listener);
		}else{
			PLog.out(TAG, "sendToQzone 未绑定QQ空间 --> SHARE_QZONE_FAIL");
			listener.fail();
		}
	}
	/**
	 * With a non-empty mShareURL it sends text, picture and link. Otherwise it publishes only the
	 * picture, and content is not used.
	 */
	public void sendContentAndPicToQzone(Context context, String content,String file, BindCompleteListener listener)
	{

		PLog.out(TAG, "上传图片到QQ空间中...");

		if(mShareURL != null && !mShareURL.isEmpty()) {
			sendToQzoneBySDK(context, content, mShareURL, file, listener);
		} else {
			sendToQzoneBySDK(context, file, listener);
		}
	}
	
	/**
	 * Needs mobile QQ, checked by package name; without it a toast appears and the listener fails
	 * at once. Otherwise it sends the content, picture, fixed summary and link, then registers a
	 * completion listener. 1001 means success; 1002 shows a cancel toast and fails; anything else
	 * shows a failure toast and fails. listener must be non-null.
	 */
	public void sendToQzoneBySDK(Context context, String content,
			String targetUrl, String imagePath, final BindCompleteListener listener) {
		if (!checkApkExist(context, QQ_PACKAGE_NAME)) {
			Toast.makeText(context, "安装手机QQ客户端，分享到QQ空间更方便", Toast.LENGTH_LONG).show();
			PLog.out(TAG, "在SDK  中上传  到QQ空间动态 发现没有空间的SDK，将被标志为分享失败");
			listener.fail();
		} else {
			if (mQzone == null) {
				mQzone = new QzoneBlog2(context);
			}
			mQzone.SetAccessToken(Configure.getQzoneAccessToken());
			mQzone.setOpenId(Configure.getQzoneOpenId());

			mQzone.sendToQzone2(content, imagePath, "来自POCO图片合成器",
					targetUrl);
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int result){
					if(result == 1001){
						listener.success();
					}else if(result == 1002){
						Toast.makeText(context, "发送QQ空间取消", Toast.LENGTH_LONG).show();
						listener.fail();
					} else {
						Toast.makeText(context, "发送QQ空间失败", Toast.LENGTH_LONG).show();
						listener.fail();
					}
				}
			});
		}

	}
	
	/**
	 * 只发送图片到QQ空间
	 * @param context
	 * @param imagePath
	 * @param listener
	 */
	public void sendToQzoneBySDK(Context context, String imagePath, final BindCompleteListener listener) {
		// Same checks and result mapping as the overload above, but it publishes only the picture
		// through sendToPublicQzone with a first argument of 1.
		if (!checkApkExist(context, QQ_PACKAGE_NAME)) {
			Toast.makeText(context, "安装手机QQ客户端，分享到QQ空间更方便", Toast.LENGTH_LONG).show();
			PLog.out(TAG, "在SDK  中上传  到QQ空间动态 发现没有空间的SDK，将被标志为分享失败");
			listener.fail();
		} else {
			if (mQzone == null) {
				mQzone = new QzoneBlog2(context);
			}
			mQzone.SetAccessToken(Configure.getQzoneAccessToken());
			mQzone.setOpenId(Configure.getQzoneOpenId());
			mQzone.sendToPublicQzone(1, imagePath);
			mQzone.setSendQQorQzoneCompletelistener(new QzoneBlog2.SendQQorQzoneCompletelistener() {
				@Override
				public void sendComplete(int result){
					if(result == 1001){
						listener.success();
					}else if(result == 1002){
						Toast.makeText(context, "发送QQ空间取消", Toast.LENGTH_LONG).show();
						listener.fail();
					} else {
						Toast.makeText(context, "发送QQ空间失败", Toast.LENGTH_LONG).show();
						listener.fail();
					}
				}
			});
		}

	}

	/**
	 * True when the package manager finds the package. The GET_UNINSTALLED_PACKAGES flag also
	 * matches packages that were uninstalled but kept their data. Null or empty names return false
	 * without a lookup.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
        	  return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);  
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	/**
	 * Returns true only when the WeChat SDK accepts the request. A null path or thumb returns
	 * false silently. Missing WeChat, support below the SDK minimum, a missing file, or Moments
	 * below support level 0x21020001 each give a toast and false. The scene is 0 for a chat and 1
	 * for Moments.
	 */
	public static boolean sendBitmapToWeiXin(Context context, String path, Bitmap thumb, boolean WXSceneSession){
		if(path == null || thumb == null)
			return false;
		int result = 0;
		String appId = "YOUR_WEIXIN_APP_ID";
		IWXAPI mApi = WXAPIFactory.createWXAPI(context, appId);
		if(!mApi.isWXAppInstalled())
			showToastOnUIThread(context, "还没有安装微信，需要安装后才能分享", Toast.LENGTH_LONG);
		else if(mApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT)
			showToastOnUIThread(context, "该功能在微信4.0以上版本才能使用，请升级你的微信版本。", Toast.LENGTH_LONG);
		else{
			File file = new File(path);
			if(file.exists() == false)
				showToastOnUIThread(context, "找不到图片 path = " + path, Toast.LENGTH_LONG);
			else if(!WXSceneSession && mApi.getWXAppSupportAPI() < 0x21020001)
				showToastOnUIThread(context, "朋友圈功能在微信4.2以上版本才能使用，请升级你的微信版本。", Toast.LENGTH_LONG);
			else{
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(path);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				msg.thumbData = bmpToByteArray(thumb, false);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.scene = WXSceneSession ? 0 : 1;
				req.transaction = buildTransaction("img");
				req.message = msg;
				// The app id is registered right before each send, the same id used to create the
				// API object.
				mApi.registerApp(appId);
				result = mApi.sendReq(req) ? 1 : 0;
			}
		}
		return result != 0;
	}
	/**
	 * Sends a web page card; a null title or description becomes empty. It returns false early for
	 * a null context or empty URL. With a toast, it also returns false for the same WeChat checks
	 * as sendBitmapToWeiXin.
	 */
	public static boolean sendUrlToWeiXin(Context context, String url, String title, String description,
			Bitmap thumb, boolean WXSceneSession) {
		
		if(context == null || url == null || url.length() <= 0) {
			return false;
		}
		String appId = "YOUR_WEIXIN_APP_ID";
		IWXAPI mApi = WXAPIFactory.createWXAPI(context, appId);
		if(!mApi.isWXAppInstalled()) {
			showToastOnUIThread(context, "还没有安装微信，需要安装后才能分享", Toast.LENGTH_LONG);
			return false;
		} else if (mApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT){
			showToastOnUIThread(context, "该功能在微信4.0以上版本才能使用，请升级你的微信版本。", Toast.LENGTH_LONG);
			return false;
		} else if(!WXSceneSession && mApi.getWXAppSupportAPI() < 0x21020001) {
			showToastOnUIThread(context, "朋友圈功能在微信4.2以上版本才能使用，请升级你的微信版本。", Toast.LENGTH_LONG);
			return false;
		} else {
			WXWebpageObject imgObj = new WXWebpageObject();
			imgObj.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(imgObj);
			msg.mediaObject = imgObj;
			if (title == null) {
				msg.title = "";
			} else {
				msg.title = title;
			}
			if (description == null) {
				msg.description = "";
			} else {
				msg.description = description;
			}
			
			// 缩略图宽度不超过THUMB_SIZE
			if (thumb != null && !thumb.isRecycled()) {
				int w = thumb.getWidth();
				int h = thumb.getHeight();
				Bitmap sendThumb = null;
				if (w > THUMB_SIZE) {
					float scale = (float)THUMB_SIZE / w;
					Matrix m = new Matrix();
					m.setScale(scale, scale);
					sendThumb = Bitmap.createBitmap(thumb, 0, 0, w, h, m, true);
				} else {
					sendThumb = thumb.copy(Bitmap.Config.ARGB_8888, true);
				}
				msg.thumbData = bmpToByteArray(sendThumb, false);
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			
			mApi.registerApp(appId);
			return mApi.sendReq(req);
		}
	}
	/**
	 * Joins the type and the current time in milliseconds, so "img" gives "img" followed by the
	 * millisecond count. A null type gives the time alone.
	 */
	public static String buildTransaction(final String type){
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Compresses to JPEG at quality 90 in memory, and recycles the bitmap afterwards only when
	 * needRecycle is true. bmp must be non-null.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
	    if (needRecycle) {
	        bmp.recycle();
	    }
	    
	    byte[] result = output.toByteArray();
	    try {
	        output.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    System.out.println("length=" + result.length);
	    return result;
	}


	/**
	 * Needs an Activity context, because it casts to Activity to reach runOnUiThread. A null
	 * context or text does nothing.
	 */
	public static void showToastOnUIThread(final Context context, final String text, final int time){
		if(context == null || text == null)
			return;
		((Activity)context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(context, text, time).show();
			}
		});
	}

	/**
	 * Tries to turn every stored third-party token into one POCO account. It shows the spinner
	 * directly, so it must be called on the UI thread. A returned item opens BindPocoDialog; no
	 * item opens the login dialog. An empty string from makeBindPocoAccount is not null, so the
	 * request is still made.
	 */
	private void bindPocoByOtherAccount(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = ProgressDialog.show(m_context, "", "绑定中...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		new Thread(){
			public void run(){
				HashMap<String, String> params = new HashMap<String, String>();
				String account = makeBindPocoAccount();
				if(account != null){
					params.put("psid", account);
					params.put("appname","poco_artcamera_android");
					params.put("ver", Utils.getAppVersionNoSuffix(m_context));
					if(mPoco == null){
						mPoco = new PocoBlog(m_context);
					}
					final PocoBlog.BindPocoItem item = mPoco.getPocoBindInfo(params);
					if(item != null){							
						String path = ActNetCore.downloadImage(item.iconURL, BIND_POCO_ICON_NAME, false);
						if(mProgressDialog != null){
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						if(path != null && path.length() > 0){
							final Bitmap icon = makeBindPocoDialogThumb(path);
							m_uiHandler.post(new Runnable(){
								public void run(){
									openBindPocoDialog(item, icon);
								}
							});
						}else{
							// Fallback icon used when the download gives no path. If this file
							// cannot be decoded either, the login dialog opens.
							String defaultIconPath = "/PhotoMix/appdata/weibologo/" + BIND_POCO_ICON_NAME;
							final Bitmap icon = makeBindPocoDialogThumb(defaultIconPath);
							if(icon == null)
								m_uiHandler.post(new Runnable(){
									public void run(){
										bindPoco(false);
									}
								});
							else {
								PLog.out(TAG, "icon != null");
								m_uiHandler.post(new Runnable(){
									public void run(){
										openBindPocoDialog(item, icon);
									}
								});
							}
						}
					}else{
						if(mProgressDialog != null){
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						m_uiHandler.post(new Runnable(){
							public void run(){
								bindPoco(false);
							}
						});
					}
				}else{
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
			}
		}.start();
	}

	/**
	 * Scales the picture so its longer side equals Utils.getRealPixel(93), drawing with
	 * anti-aliasing and bitmap filtering. If that length were 100, a 400x200 image would get scale
	 * 0.25 and become 100x50, with sizes truncated. The source is recycled, and an undecodable
	 * file yields null.
	 */
	public static Bitmap makeBindPocoDialogThumb(String path){
		Bitmap org = BitmapFactory.decodeFile(path);
		Bitmap thumb;
		if(org != null && !org.isRecycled()){
			int length = Utils.getRealPixel(93);
			int w = org.getWidth();
			int h = org.getHeight();
			float scale;
			if(w >= h)
				scale = (float)length / w;
			else scale = (float)length / h;
			thumb = Bitmap.createBitmap((int)(w * scale), (int)(h * scale), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(thumb);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(org, matrix, null);
			org.recycle();
			org = null;
			System.gc();
		}else thumb = null;
		return thumb;
	}

	/**
	 * Button 0 saves the offered POCO account in Configure, turns the POCO switch on and continues
	 * the share, uploading first for an unuploaded business share. Button 1 calls sendToPocoWeibo,
	 * which opens the login dialog when no POCO uid is stored.
	 */
	private void openBindPocoDialog(final PocoBlog.BindPocoItem item, Bitmap icon){
		BindPocoDialog dialog = new BindPocoDialog(m_context, R.style.mix_dialog, item.tips, icon, item.nickName, new DialogListener(){
			@Override
			public void onClick(int button){
				switch(button){
					case 0:
						Configure.setLoginUid(item.pocoID);
						Configure.setPocoUserName(item.nickName);
						Configure.setPocoUserNick("");
						Configure.setLoginPsw(item.pocoPassword);
						Configure.setPocoSwitch(true);
						Configure.saveConfig(m_context);
						mPocoWeiboAccount = item.pocoID;
						if(isBusiness && !isUpload2Pocoed){
							UploadBussnessInfo2Poco();
						}else{
							ShareToPocoWeibo();
						}
						break;
					case 1:
						sendToPocoWeibo(mShareText, m_bmpTempPath);
						break;
					}
				}
		});
		dialog.show();
	}

	/**
	 * Builds a JSON object with one entry per third-party account whose stored fields are all
	 * non-empty: "sinaweibo2", "qqweibo" and "qzone". Each entry sets access_token_secret to the
	 * token, and "qqweibo" also adds ver and openid. With no complete account the result is "",
	 * and any exception gives null.
	 */
	public static String makeBindPocoAccount(){
		String s = "";
		try{
			String qqToken = Configure.getQQToken();
			String qqId = Configure.getQQUserName();
			String qqOpenid = Configure.getQQOpenId();
			String sinaToken = Configure.getSinaToken();
			String sinaId = Configure.getSinaId();
			String qzoneToken = Configure.getQzoneAccessToken();
			String qzoneId = Configure.getQzoneOpenId();
			JSONObject json = new JSONObject();
			if(sinaToken != null && sinaToken.length() > 0 && sinaId != null && sinaId.length() > 0){
				JSONObject sina = new JSONObject();
				sina.put("uid", sinaId);
				sina.put("access_token", sinaToken);
				sina.put("access_token_secret", sinaToken);
				json.put("sinaweibo2", sina);
			}
			if(qqToken != null && qqToken.length() > 0 && qqId != null && qqId.length() > 0 && qqOpenid != null && qqOpenid.length() > 0){
				JSONObject qq = new JSONObject();
				qq.put("uid", qqId);
				qq.put("access_token", qqToken);
				qq.put("access_token_secret", qqToken);
				qq.put("ver", "2");
				qq.put("openid", qqOpenid);
				json.put("qqweibo", qq);
			}
			if(qzoneToken != null && qzoneId != null && qzoneToken.length() > 0 && qzoneId.length() > 0){
				JSONObject qzone = new JSONObject();
				qzone.put("uid", qzoneId);
				qzone.put("access_token", qzoneToken);
				qzone.put("access_token_secret", qzoneToken);
				json.put("qzone", qzone);
			}
			// The JSON is XXTEA-encrypted, then Base64-encoded with DEFAULT flags, which add line
			// breaks. URLEncoder then escapes those together with '+', '/' and '='.
			if(json.length() > 0){
				byte[] encrypt = XXTEA.encrypt(json.toString().getBytes(), "YOUR_XXTEA_KEY".getBytes());
				encrypt = Base64.encode(encrypt, Base64.DEFAULT);
				String account = new String(encrypt);
				s = URLEncoder.encode(account);
			}
		}catch(Exception e){
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	/**
	 * May be null; every use of mShareListener checks for null first.
	 */
	public void setShareListener(ShareListener shareListener){
		mShareListener = shareListener;
	}

	/**
	 * The host activity must forward its results here. The Sina web login from bindSina2 uses
	 * request code 28792, and mQzone receives every result unfiltered.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(mSina != null){
			mSina.onActivityResult(requestCode, resultCode, data, 28792);
		}

		if(mQzone != null){
			mQzone.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/** 
	 * 设置各平台blog的配置
	 */
	public static void initBlogConfig(){
		// Writes process-wide static BlogConfig settings; calling it again simply overwrites them.
		BlogConfig.POCO_TYPE_NUMBER = "32";
		
		BlogConfig.QZONE_CALLBACK_URL = URLEncoder.encode("garmevio.cn");
		BlogConfig.QZONE_CONSUMER_KEY = "YOUR_QZONE_APP_ID";
		
		BlogConfig.SINA_CALLBACK_URL = "http://www.garmevio.cn";
		BlogConfig.SINA_CONSUMER_KEY = "YOUR_SINA_APP_KEY";
		BlogConfig.SINA_CONSUMER_SECRET = "YOUR_SINA_APP_SECRET";
		
		BlogConfig.TENGXUN_CALLBACK_URL = "http://phone.garmevio.cn/app/camera/";
		BlogConfig.TENGXUN_CONSUMER_KEY = "YOUR_TENCENT_APP_KEY";
		BlogConfig.TENGXUN_CONSUMER_SECRET = "YOUR_TENCENT_APP_SECRET";
		
		BlogConfig.WEIXIN_CONSUMER_KEY = "YOUR_WEIXIN_APP_ID";
	}
}
