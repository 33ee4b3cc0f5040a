/*
 * Holds the app's user settings and per-service sign-in data as public mutable fields, each with a
 * default set by its initializer. The no-argument constructor leaves those defaults in place. The
 * copy constructor assigns fields from another instance one by one, so primitive settings in a
 * copy can change without touching the source. String fields end up sharing references, which acts
 * as a copy because String is immutable. Nothing here reads or validates the values; callers read
 * and write the fields directly.
 */
package cn.garmevio.pMix;

public class ConfigInfo {
	/**
	 * Leaves every field at its initializer, for example nPhotoSize 1024, boolJustWifi true and
	 * boolFirstRun true, so a fresh instance describes first-run settings.
	 */
	public ConfigInfo() {
	}

	/**
	 * Copies field by field from other, which must not be null because its fields are read at
	 * once. pop_ad_date, pop_ad_id and enter_savepage_times are not assigned here, so a copy keeps
	 * "20140101", 0 and 0 whatever other holds. Any field added to the class needs a matching line
	 * here, or copies will carry its default.
	 */
	public ConfigInfo(ConfigInfo other) {
		// 自动分享设置
		boolAutoUpload = other.boolAutoUpload;
		// 联网上传设置
		boolJustWifi = other.boolJustWifi;
		// 附加拍照时间
		boolAttachDate = other.boolAttachDate;
		// 启动时自动打开相机拍照
		boolAutoOpenCamera = other.boolAutoOpenCamera;
		// 记录上一次相机镜头方向
		boolRememberLastLens = other.boolRememberLastLens;
		// 拍照和美化后显示操作提示
		boolShowHelp = other.boolShowHelp;
		// 美化时显示手势帮助
		boolShowBeautifyHelp = other.boolShowBeautifyHelp;
		// 美化时显示工具条提示
		boolShowBeautifyTip = other.boolShowBeautifyTip;
		// 首次运行
		boolFirstRun = other.boolFirstRun;
		// 保存相机拍摄照片
		boolSaveCameraPhoto = other.boolSaveCameraPhoto;
		// 滚轮操作声音
		boolTickSound = other.boolTickSound;
		// 首页是否显示新特效Dot
		boolShowNewFeatures = other.boolShowNewFeatures;
		// 首页是否显示分享有礼Dot
		boolShowShareFeatures = other.boolShowShareFeatures;
		// 全屏显示
		boolFullScreen = other.boolFullScreen;
		// 静音
		boolNoSound = other.boolNoSound;
		// 静音
		boolNoFouceSound = other.boolNoFouceSound;
		// 新浪微博开关状态
		boolSinaWeiboSwitch = other.boolSinaWeiboSwitch;
		// POCOWeibo开关状态
		boolPocoWeiboSwitch = other.boolPocoWeiboSwitch;
		// 腾讯微博开关状态
		boolQQWeiboSwitch = other.boolQQWeiboSwitch;
		// 人人网开关状态
		boolRenRenSwitch = other.boolRenRenSwitch;
		// QQ空间开关状态
		boolQzoneSwitch = other.boolQzoneSwitch;
		// FaceBook开关状态

		boolFaceBookSwitch = other.boolFaceBookSwitch;
		// Tumblr开关状态
		boolTumblrSwitch = other.boolTumblrSwitch;
		// Twitter开关状态
		boolTwitterSwitch = other.boolTwitterSwitch;
		// 豆瓣开关状态
		boolDoubanSwitch = other.boolDoubanSwitch;
		// 微信开关状态
		boolWeiXinSwitch = other.boolWeiXinSwitch;
		// GIF 输出大尺寸、流畅度
		boolGIFuseBigSize = other.boolGIFuseBigSize;
		// 图片合成时是否显示透明度调节杆
		boolShowAlphaAdjustBar = other.boolShowAlphaAdjustBar;
		// 图片合成时是否自动添加边框
		boolAutoAddFrame = other.boolAutoAddFrame;
		// 照片尺寸推荐值
		nPhotoSize = other.nPhotoSize;
		// POCO用户信息
		strPocoUserName = other.strPocoUserName;
		// Strings are copied by reference. If other holds null here, the copy holds null too, even
		// though fresh instances default these strings to empty.
		strPocoAccount = other.strPocoAccount;
		strPocoPassword = other.strPocoPassword;
		strPocoUserNick = other.strPocoUserNick;
		// 新浪微博用户信息
		strSinaAccessToken = other.strSinaAccessToken;
		// Token, secret, expiry and save-time values are copied as plain text. Nothing here parses
		// or checks the expiry, so whatever expiry other holds is carried over unchanged.
		strSinaAccessTokenSecret = other.strSinaAccessTokenSecret;
		strSinaWeiboUserName = other.strSinaWeiboUserName;
		strSinaWeiboUserNick = other.strSinaWeiboUserNick;
		strSinaUserId = other.strSinaUserId;
		strSinaRefreshToken = other.strSinaRefreshToken;
		strSinaExpiresIn = other.strSinaExpiresIn;
		strSinaSaveTime = other.strSinaSaveTime;
		strSinaUserAccount = other.strSinaUserAccount;
		strSinaUserPassword = other.strSinaUserPassword;
		strSinaProfileImageUrl = other.strSinaProfileImageUrl;
		// 腾讯微博用户信息
		strQQAccessToken = other.strQQAccessToken;
		// Takes both the user name and the nick from other, matching the two-field declaration
		// further down.
		strQQAccessTokenSecret = other.strQQAccessTokenSecret;
		strQQWeiboUserName = other.strQQWeiboUserName;
		strQQWeiboUserNick = other.strQQWeiboUserNick;
		strQQOpenId = other.strQQOpenId;
		strQQSaveTime = other.strQQSaveTime;
		strQQExpiresIn = other.strQQExpiresIn;
		// POCO账号绑定状态
		strBindedPocoAccount = other.strBindedPocoAccount;
		//用户提示
		strHelpFlags = other.strHelpFlags;
		// 相册保存路径
		strSavePath = other.strSavePath;
		// 调试模式
		boolDebugMode = other.boolDebugMode;

		// 人人网用户信息
		strRenRenAccessToken = other.strRenRenAccessToken;
		// These are copied in a different order from their declarations. Order has no effect,
		// because each assignment is independent of the others.
		strRenRenExpiresIn = other.strRenRenExpiresIn;
		strRenRenRefreshToken = other.strRenRenRefreshToken;
		strRenRenSaveTime = other.strRenRenSaveTime;
		strRenRenNickName = other.strRenRenNickName;
		strRenRenUid = other.strRenRenUid;
		// QZone空间用户信息
		strQzoneAccessToken = other.strQzoneAccessToken;
		strQzoneExpiresIn = other.strQzoneExpiresIn;
		strQzoneOpenId = other.strQzoneOpenId;
		strQzoneSaveTime = other.strQzoneSaveTime;
		strQzoneNickName = other.strQzoneNickName;
		// FaceBook用户信息
		strFaceBookAccessToken = other.strFaceBookAccessToken;
		strFaceBookExpiresIn = other.strFaceBookExpiresIn;
		strFaceBookNickName = other.strFaceBookNickName;
		strFaceBookUserId = other.strFaceBookUserId;
		strFaceBookSaveTime = other.strFaceBookSaveTime;
		// Tumblr用户信息
		strTumblrAccessToken = other.strTumblrAccessToken;
		strTumblrAccessTokenSecret = other.strTumblrAccessTokenSecret;
		strTumblrUserName = other.strTumblrUserName;
		strTumblrHostHome = other.strTumblrHostHome;

		// The strTwitter and strDouban groups have no heading in this constructor. Each assignment
		// pairs a field with the one of the same name declared under the matching heading below.
		strTwitterAccessToken = other.strTwitterAccessToken;
		strTwitterAccessTokenSecret = other.strTwitterAccessTokenSecret;
		strTwitterId = other.strTwitterId;
		strTwitterUserName = other.strTwitterUserName;

		strDoubanAccessToken = other.strDoubanAccessToken;
		strDoubanAccessTokenSecret = other.strDoubanAccessTokenSecret;
		strDoubanId = other.strDoubanId;
		strDoubanUserName = other.strDoubanUserName;
		strSinaUserId = other.strSinaUserId;
		// strCardSender and strDontUpdateVer are copied here next to the account data, although
		// they are declared among the binding and update fields.
		strCardSender = other.strCardSender;
		strDontUpdateVer = other.strDontUpdateVer;
		// 相机模式
		nCameraMode = other.nCameraMode;
		// Plain int copied with nCameraMode. No range is enforced, so any value other holds is
		// carried over.
		n1PMode = other.n1PMode;
		// 相机预览方格开关
		nCameraGrid = other.nCameraGrid;

		// 自拍设置
		nTakePicDelay1 = other.nTakePicDelay1;
		// All five delay settings are copied. nTakePicDelay3 defaults to 2 rather than 0, so a
		// copy of a fresh instance keeps 2.
		nTakePicDelay2 = other.nTakePicDelay2;
		nTakePicDelay3 = other.nTakePicDelay3;
		nTakePicDelay4 = other.nTakePicDelay4;
		nTakePicDelay5 = other.nTakePicDelay5;
		// GIF 拍摄设置
		nCameraGIFTime = other.nCameraGIFTime;
		// The float is copied exactly, along with nCameraGIFTime above.
		fCameraGIFSC = other.fCameraGIFSC;
	}

	// 自动分享设置
	public boolean boolAutoUpload = false;
	// 联网上传设置
	public boolean boolJustWifi = true;
	// 附加拍照时间
	public boolean boolAttachDate = false;
	// 启动时自动打开相机拍照
	public boolean boolAutoOpenCamera = false;
	// 记录上一次相机镜头方向
	public boolean boolRememberLastLens = false;
	// 拍照和美化后显示操作提示
	public boolean boolShowHelp = true;
	// 美化时显示手势帮助
	public boolean boolShowBeautifyHelp = true;
	// 首次运行
	public boolean boolFirstRun = true;
	// 保存相机拍摄照片
	public boolean boolSaveCameraPhoto = true;
	// 滚轮操作声音
	public boolean boolTickSound = true;
	// 全屏显示
	public boolean boolFullScreen = false;

	// 美化时显示工具条提示
	public boolean boolShowBeautifyTip = true;
	// 美化首页是否显示新特效Dot
	public boolean boolShowNewFeatures = true;
	// 美化首页是否显示分享有礼Dot
	public boolean boolShowShareFeatures = true;
	// 静音
	public boolean boolNoSound = false;
	// 静音
	public boolean boolNoFouceSound = true;

	// 新浪微博开关状态
	public boolean boolSinaWeiboSwitch = true;
	// POCOWeibo开关状态
	public boolean boolPocoWeiboSwitch = true;
	// 腾讯微博开关状态
	public boolean boolQQWeiboSwitch = true;
	// 人人网开关状态
	public boolean boolRenRenSwitch = true;
	// QQ空间开关状态
	public boolean boolQzoneSwitch = true;
	// FaceBook开关状态
	public boolean boolFaceBookSwitch = true;
	// Tumblr开关状态
	public boolean boolTumblrSwitch = true;
	// Twitter开关状态
	public boolean boolTwitterSwitch = true;
	// 豆瓣开关状态
	public boolean boolDoubanSwitch = true;
	// 微信开关状态
	public boolean boolWeiXinSwitch = false;
	// GIF 输出大尺寸版
	public boolean boolGIFuseBigSize = false;
	//图片合成时是否显示透明度调节杆
	public boolean boolShowAlphaAdjustBar = false;
	//自动添加边框
	public boolean boolAutoAddFrame = false;
	// 调试模式
	public boolean boolDebugMode = false;

	// 记录最近一次开机的yyyyMMdd格式时间
	public String pop_ad_date = "20140101";
	// 记录最近一次开机的启动图ID
	public int pop_ad_id = 0;
	// 记录进入保存页面的次数
	public int enter_savepage_times = 0;

	// 照片推荐尺寸
	public int nPhotoSize = 1024;
	// POCO BBS用户信息
	public String strPocoUserName = "";
	/**
	 * Defaults are empty strings, not null, so a fresh instance never yields null here; only the
	 * copy constructor can bring in null from its source.
	 */
	public String strPocoAccount = "";
	public String strPocoPassword = "";
	public String strPocoUserNick = "";
	// 新浪微博用户信息
	public String strSinaAccessToken = "";
	/**
	 * Kept as plain strings, expiry and save time included, so any parsing or comparison is left
	 * to callers.
	 */
	public String strSinaAccessTokenSecret = "";
	public String strSinaWeiboUserName = "";
	public String strSinaWeiboUserNick = "";
	public String strSinaUserId = "";
	public String strSinaRefreshToken = "";
	public String strSinaExpiresIn = "";
	public String strSinaSaveTime = "";
	public String strSinaUserAccount = "";
	public String strSinaUserPassword = "";
	public String strSinaProfileImageUrl = "";// 用户头像信息
	// 腾讯微博用户信息
	public String strQQAccessToken = "";
	public String strQQAccessTokenSecret = "";
	/**
	 * One statement declares both strQQWeiboUserName and strQQWeiboUserNick, and each defaults to
	 * the empty string.
	 */
	public String strQQWeiboUserName = "", strQQWeiboUserNick = "";
	public String strQQOpenId = "";
	public String strQQSaveTime = "";
	public String strQQExpiresIn = "";
	// 用户提示
	public String strHelpFlags = "";
	// 人人网用户信息
	public String strRenRenAccessToken = "";
	/**
	 * Declared in a different order than the copy constructor copies them. That constructor names
	 * each field explicitly, so ordering here has no effect.
	 */
	public String strRenRenRefreshToken = "";
	public String strRenRenExpiresIn = "";
	public String strRenRenSaveTime = "";
	public String strRenRenNickName = "";
	public String strRenRenUid = "";
	// QZONE用户信息
	public String strQzoneAccessToken = "";
	public String strQzoneOpenId = "";
	public String strQzoneExpiresIn = "";
	public String strQzoneSaveTime = "";
	public String strQzoneNickName = "";
	// FaceBook用户信息
	public String strFaceBookAccessToken = "";
	/**
	 * Expiry and save time are strings here, as with the other services, not numbers.
	 */
	public String strFaceBookExpiresIn = "";
	public String strFaceBookSaveTime = "";
	public String strFaceBookUserId = "";
	public String strFaceBookNickName = "";
	// Tumblr用户信息
	public String strTumblrAccessToken = "";
	/**
	 * Token and secret form a pair. The copy constructor copies both, so a copy keeps them
	 * matched.
	 */
	public String strTumblrAccessTokenSecret = "";
	public String strTumblrUserName = "";
	public String strTumblrHostHome = "";

	// Twitter
	public String strTwitterAccessToken = "";
	public String strTwitterAccessTokenSecret = "";
	public String strTwitterId = "";
	public String strTwitterUserName = "";

	// 豆瓣
	public String strDoubanAccessToken = "";
	public String strDoubanAccessTokenSecret = "";
	public String strDoubanId = "";
	public String strDoubanUserName = "";

	// 绑定到POCO账号的第三方账号信息
	public String strBindedPocoAccount = "";
	public String strCardSender = "";
	// 不再检查的版本号
	public String strDontUpdateVer = "";
	// 相册保存路径
	public String strSavePath = "";

	// 相机模式
	// 普通拍照／自拍／分享
	public int nCameraMode = 0;
	// 第一视角／第三视角
	public int n1PMode = 0;
	// 自拍相关变量
	// 单拍延迟
	public int nTakePicDelay1 = 0;
	// GIF延迟
	public int nTakePicDelay2 = 0;
	// 张数
	public int nTakePicDelay3 = 2;
	// 播放间隔
	public int nTakePicDelay4 = 0;
	// 自动保存和连续拍摄
	public int nTakePicDelay5 = 0;

	// 相机预览方格
	public int nCameraGrid = 1;

	// GIF 拍摄设置变量
	// 时间
	public int nCameraGIFTime = 1;
	/**
	 * Float default 0.15f.
	 */
	public float fCameraGIFSC = 0.15f;
}
