/*
 * Keeps the app's settings and account bindings in one static ConfigInfo, loads it from a
 * config.xml file in a private app directory, writes it back there, and offers a getter or setter
 * for most fields. readConfig walks the XML with a pull parser and routes each leaf element by the
 * section it sits in, then hands the app resources to ConfigIni.readConfig. saveConfig rebuilds
 * the whole document from the current fields and overwrites the file. Setters change only memory,
 * so a change outlasts the process only if saveConfig runs after it. Several account getters
 * return null instead of the stored value once Tools.isBindExpired reports that binding expired.
 */
package cn.garmevio.pMix;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import cn.garmevio.blogcore.Tools;
import cn.garmevio.utils.MyStringUtils;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Every member shown is static, so callers use the class without an instance and all of them share
 * the same mConfigInfo.
 */
public class Configure
{
	/**
	 * The one settings object that every getter, setter, readConfig and saveConfig reads or
	 * writes. setConfigInfo swaps in a different object, so a caller still holding the old
	 * reference no longer sees later changes.
	 */
	public static ConfigInfo mConfigInfo = new ConfigInfo();
	/**
	 * The file name inside the directory from context.getDir("config", ...); readConfig and
	 * saveConfig both resolve it there.
	 */
	protected static final String mXmlFile = "config.xml";
	static private String TAG = "Configure";
	
	/**
	 * Version text from the app_ver element of the last saved file; it stays null until readConfig
	 * finds that element. saveConfig does not write this field back.
	 */
	static public String lastAppVer;
	/**
	 * Version code parsed from app_code. It stays 1 when the file or element is missing or empty,
	 * and saveConfig passes it to Utils.getAppVersionCodeSuffix.
	 */
	static public int lastAppCode = 1;
	
	/**
	 * Throws whatever the stream, the parser or a number parse throws. If a read fails partway,
	 * elements already read stay applied, later fields keep their old values, and
	 * ConfigIni.readConfig is not called.
	 */
	public static void readConfig(Context context) throws Exception
	{
		File cacheDir = null;
		// getDir creates the directory when it is missing, so this path exists even on a run
		// before any save.
		cacheDir = context.getDir("config", Context.MODE_PRIVATE);
		String strCacheDir = cacheDir.getAbsolutePath();
		PLog.out(TAG, "strCacheDir--> " + strCacheDir);
		File file = new File(strCacheDir, mXmlFile);
		// When no file exists yet, parsing is skipped and mConfigInfo keeps the values it already
		// holds. ConfigIni.readConfig still runs below.
		if(file.exists() == true) {
			FileInputStream fis = new FileInputStream(file);
			try {
			InputStreamReader isReader = new InputStreamReader(fis);
			// The parser reads characters from the InputStreamReader, which uses the default
			// charset. This matches the getBytes call in saveConfig.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(isReader);
			int event = parser.getEventType();
			// Holds the last section element seen, and each leaf is dispatched by it, so a name
			// such as uid counts only inside login_info. It is not reset at end tags, so a leaf
			// that followed a closed section would still be treated as part of that section.
			String currentTag = "";
			// Each nextText call leaves the parser on the leaf's END_TAG, so the next() at the
			// bottom moves past that leaf and skips no content.
			while(XmlPullParser.END_DOCUMENT != event) {
				switch (event) {
					case XmlPullParser.START_TAG: {
						String name = parser.getName();
						// Only these five names change currentTag. Any other element name is
						// treated as a leaf of whichever section was seen last.
						if (name.equals("login_info")) {
							currentTag = name;
						}
						else if (name.equals("app_info")) {
							currentTag = name;
						}
						else if (name.equals("effect_infos")) {
							currentTag = name;
						}
						else if (name.equals("weibo_info")) {
							currentTag = name;
						}
						else if (name.equals("ad_info")) {
							currentTag = name;
						}
						//start of 广告信息读取
						if (currentTag.equals("ad_info") == true) { 
							if (name.equals("pop_ad_date")) {
								mConfigInfo.pop_ad_date = parser.nextText();
							}
							else if (name.equals("pop_ad_id")) {
								String sPopADID = parser.nextText();
								mConfigInfo.pop_ad_id = Integer.parseInt(sPopADID);
							}
							else if (name.equals("enter_savepage_times")) {
								String sEnterTimes = parser.nextText();
								mConfigInfo.enter_savepage_times = Integer.parseInt(sEnterTimes);
							}
						}
						//end of 广告信息读取
						//start of 登录信息读取
						if (currentTag.equals("login_info") == true) {
							if (name.equals("uid")) {
								mConfigInfo.strPocoAccount = parser.nextText();
							}
							else if (name.equals("psw")) {
								mConfigInfo.strPocoPassword = parser.nextText();
							}
							else if (name.equals("unm")) {
								mConfigInfo.strPocoUserName = parser.nextText();
							}
							else if (name.equals("nick")) {
								mConfigInfo.strPocoUserNick = parser.nextText();
							}
						}
						//end of 登录信息读取
						//start of 应用程序信息读取
						if (currentTag.equals("app_info") == true) {
							// The section's own start tag has to be skipped. nextText on an
							// element that holds child elements throws, and that would abort the
							// whole read.
							if (name.equals(currentTag)) {
								
							}
							else {
								// Every other app_info leaf, known or not, is consumed with
								// nextText. An unknown element that holds only text is read and
								// ignored, but an unknown element with children would throw.
								String temp = parser.nextText();
								if (name.equals("first_run")) {
									// Any text other than "0" counts as a first run, including an
									// empty element. saveConfig always writes 0, so any read after
									// a save gives false.
									mConfigInfo.boolFirstRun = (!temp.equals("0"));
								}
								else if (name.equals("app_ver")) {
									// Keeps the version stored by the previous save, which lets
									// callers compare it with the running app's version.
									lastAppVer = temp;
								}
								else if (name.equals("app_code")) {
									// Empty or null text leaves lastAppCode unchanged. Otherwise
									// the text goes through MyStringUtils.filterUnNumberForInt and
									// then Integer.parseInt.
									if(temp != null && !temp.equals("")){
										lastAppCode = Integer.parseInt(MyStringUtils.filterUnNumberForInt(temp));
									}
								}
								else if (name.equals("show_help")) {
									// Flags are true only for the exact text "1". "true", " 1" or
									// an empty element all read as false, which fits saveConfig
									// writing 1 or 0.
									mConfigInfo.boolShowHelp = (temp.equals("1"));
								}
								else if (name.equals("show_beautifyhelp")) {
									mConfigInfo.boolShowBeautifyHelp = (temp.equals("1"));
								}
								else if (name.equals("show_newfeatures")) {
									mConfigInfo.boolShowNewFeatures = (temp.equals("1"));
								}								
								else if (name.equals("show_sharefeatures")) {
									mConfigInfo.boolShowShareFeatures = (temp.equals("1"));
								}
								else if (name.equals("show_tips")) {
									mConfigInfo.boolShowBeautifyTip = (temp.equals("1"));
								}
								else if (name.equals("auto_upload")) {
									mConfigInfo.boolAutoUpload = (temp.equals("1"));
								}
								else if (name.equals("auto_opencamera")) {
									mConfigInfo.boolAutoOpenCamera = (temp.equals("1"));
								}
								else if (name.equals("upload_justwifi")) {
									mConfigInfo.boolJustWifi = (temp.equals("1"));
								}
								else if (name.equals("attach_date")) {
									mConfigInfo.boolAttachDate = (temp.equals("1"));
								}
								else if (name.equals("remembr_lens")) {
									mConfigInfo.boolRememberLastLens = (temp.equals("1"));
								}
								else if (name.equals("show_alphaadjustbar")) {
									mConfigInfo.boolShowAlphaAdjustBar = (temp.equals("1"));
								}
								else if (name.equals("photo_size")) {
									// Integer settings use Integer.parseInt with no guard, so
									// non-numeric or empty text throws NumberFormatException out
									// of readConfig.
									mConfigInfo.nPhotoSize = Integer.parseInt(temp);
								}
								else if (name.equals("camera_mode")) {
									mConfigInfo.nCameraMode = Integer.parseInt(temp);
								}
								else if (name.equals("camera_1pmode")) {
									mConfigInfo.n1PMode = Integer.parseInt(temp);
								}
								else if (name.equals("takepic_delay1")) {
									mConfigInfo.nTakePicDelay1 = Integer.parseInt(temp);
								}
								else if (name.equals("takepic_delay2")) {
									mConfigInfo.nTakePicDelay2 = Integer.parseInt(temp);
								}
								else if (name.equals("takepic_delay3")) {
									mConfigInfo.nTakePicDelay3 = Integer.parseInt(temp);
								}
								else if (name.equals("takepic_delay4")) {
									mConfigInfo.nTakePicDelay4 = Integer.parseInt(temp);
								}
								else if (name.equals("takepic_delay5")) {
									mConfigInfo.nTakePicDelay5 = Integer.parseInt(temp);
								}
								else if (name.equals("camera_grid")) {
									mConfigInfo.nCameraGrid = Integer.parseInt(temp);
								}
								else if (name.equals("camera_giftime")) {
									// camera_giftime is an integer, unlike camera_gifsc below,
									// which is a float.
									mConfigInfo.nCameraGIFTime = Integer.parseInt(temp);					
								}	
								else if (name.equals("camera_gifsc")) {
									PLog.out("camera_gifsc:" + temp);
									// Float.parseFloat accepts the form Java uses when it writes a
									// float, such as "0.5", and saveConfig emits fCameraGIFSC in
									// that form.
									mConfigInfo.fCameraGIFSC = Float.parseFloat(temp);					
								}
								else if (name.equals("save_photo")) {
									mConfigInfo.boolSaveCameraPhoto = (temp.equals("1"));
								}
								else if (name.equals("tick_sound")) {
									mConfigInfo.boolTickSound = (temp.equals("1"));
								}
								else if (name.equals("full_screen")) {
									mConfigInfo.boolFullScreen = (temp.equals("1"));
								}
								else if (name.equals("no_sound")) {
									mConfigInfo.boolNoSound = (temp.equals("1"));
								}
								else if (name.equals("no_fouce_sound")) {
									mConfigInfo.boolNoFouceSound = (temp.equals("1"));
								}		
								else if (name.equals("camera_gifbigsize")) {
									mConfigInfo.boolGIFuseBigSize = (temp.equals("1"));
								}
								else if (name.equals("card_sender")) {
									// Plain strings are kept as read. An empty element gives "",
									// because nextText returns an empty string when no text
									// follows the start tag.
									mConfigInfo.strCardSender = temp;
								}
								else if (name.equals("dontupdatever")) {
									mConfigInfo.strDontUpdateVer = temp;
								}
								else if (name.equals("helpflags")) {
									mConfigInfo.strHelpFlags = temp;
								}
								else if (name.equals("beauty_autoaddframe")) {
									mConfigInfo.boolAutoAddFrame = (temp.equals("1"));
								}
								else if (name.equals("savepath")) {
									// The path is not checked here. Only getSavePath tests it and
									// creates it.
									mConfigInfo.strSavePath = temp;
								}
								else if (name.equals("debug_mode")) {
									mConfigInfo.boolDebugMode = (temp.equals("1"));
								}
							}
						}
						//end of 应用程序信息读取
						//start of 微博信息读取
						if (currentTag.equals("weibo_info") == true) {
							// As in app_info, the section tag is skipped before nextText would
							// reach its child elements.
							if (name.equals(currentTag)) {
								
							}
							else {
								// Tokens, secrets, save times and expiry values are all kept as
								// text. The getters later pass the expiry and save-time pair for a
								// service to Tools.isBindExpired.
								String temp = parser.nextText();
								// Names are matched case-sensitively, so the Twitter_, Douban_ and
								// WeiXin_ prefixes must keep their capitals here and in
								// saveConfig.
								if(name.equals("qq_token"))
									mConfigInfo.strQQAccessToken = temp;
								else if(name.equals("qq_tokensecret"))
									mConfigInfo.strQQAccessTokenSecret = temp;
								else if(name.equals("qq_username"))
									mConfigInfo.strQQWeiboUserName = temp;		
								else if(name.equals("qq_usernick"))
									mConfigInfo.strQQWeiboUserNick = temp;
								else if(name.equals("qq_savetime"))
									mConfigInfo.strQQSaveTime = temp;
								else if(name.equals("qq_expiresin"))
									mConfigInfo.strQQExpiresIn = temp;
								else if(name.equals("qq_openid"))
									mConfigInfo.strQQOpenId = temp;
								else if(name.equals("sina_token2")) 
									mConfigInfo.strSinaAccessToken = temp;
								else if(name.equals("sina_tokensecret2")) 
									mConfigInfo.strSinaAccessTokenSecret = temp;
								else if(name.equals("sina_username2")) 
									mConfigInfo.strSinaWeiboUserName = temp;		
								else if(name.equals("sina_usernick2")) 
									mConfigInfo.strSinaWeiboUserNick = temp;
								else if(name.equals("poco_account")) 
									mConfigInfo.strBindedPocoAccount = temp;
								else if(name.equals("sina_id2")) 
									mConfigInfo.strSinaUserId = temp;
								else if(name.equals("sina_savetime")) 
									mConfigInfo.strSinaSaveTime = temp;
								else if(name.equals("sina_refreshtoken")) 
									mConfigInfo.strSinaRefreshToken = temp;
								else if(name.equals("sina_expiresin")) 
									mConfigInfo.strSinaExpiresIn = temp;
								else if(name.equals("sina_useraccount")) 
									mConfigInfo.strSinaUserAccount = temp;
								else if(name.equals("sina_userpassword")) 
									mConfigInfo.strSinaUserPassword = temp;	
								else if (name.equals("sina_profileimageurl"))
									mConfigInfo.strSinaProfileImageUrl = temp;
								else if(name.equals("renren_accesstoken")) 
									mConfigInfo.strRenRenAccessToken = temp;	
								else if(name.equals("renren_expiresin")) 
									mConfigInfo.strRenRenExpiresIn = temp;	
								else if(name.equals("renren_refreshtoken")) 
									mConfigInfo.strRenRenRefreshToken = temp;	
								else if(name.equals("renren_savetime")) 
									mConfigInfo.strRenRenSaveTime = temp;
								else if(name.equals("renren_nickname")) 
									mConfigInfo.strRenRenNickName = temp;
								else if(name.equals("renren_uid")) 
									mConfigInfo.strRenRenUid = temp;
								else if(name.equals("qzone_accesstoken")) 
									mConfigInfo.strQzoneAccessToken = temp;	
								else if(name.equals("qzone_expiresin")) 
									mConfigInfo.strQzoneExpiresIn = temp;	
								else if(name.equals("qzone_openid")) 
									mConfigInfo.strQzoneOpenId = temp;
								else if(name.equals("qzone_savetime")) 
									mConfigInfo.strQzoneSaveTime = temp;
								else if(name.equals("qzone_nickname")) 
									mConfigInfo.strQzoneNickName = temp;
								else if(name.equals("facebook_accesstoken")) 
									mConfigInfo.strFaceBookAccessToken = temp;	
								else if(name.equals("facebook_expiresin")) 
									mConfigInfo.strFaceBookExpiresIn = temp;
								else if(name.equals("facebook_userid")) 
									mConfigInfo.strFaceBookUserId = temp;
								else if(name.equals("facebook_savetime")) 
									mConfigInfo.strFaceBookSaveTime = temp;
								else if(name.equals("facebook_nickname")) 
									mConfigInfo.strFaceBookNickName = temp;
								else if(name.equals("tumblr_token")) 
									mConfigInfo.strTumblrAccessToken = temp;	
								else if(name.equals("tumblr_tokensecret")) 
									mConfigInfo.strTumblrAccessTokenSecret = temp;	
								else if(name.equals("tumblr_username")) 
									mConfigInfo.strTumblrUserName = temp;
								else if(name.equals("tumblr_hosthome")) 
									mConfigInfo.strTumblrHostHome = temp;
								else if(name.equals("Twitter_token")) 
									mConfigInfo.strTwitterAccessToken = temp;	
								else if(name.equals("Twitter_tokensecret")) 
									mConfigInfo.strTwitterAccessTokenSecret = temp;	
								else if(name.equals("Twitter_username")) 
									mConfigInfo.strTwitterUserName = temp;
								else if(name.equals("Twitter_id")) 
									mConfigInfo.strTwitterId = temp;
								else if(name.equals("Douban_token")) 
									mConfigInfo.strDoubanAccessToken = temp;	
								else if(name.equals("Douban_tokensecret")) 
									mConfigInfo.strDoubanAccessTokenSecret = temp;	
								else if(name.equals("Douban_username")) 
									mConfigInfo.strDoubanUserName = temp;
								else if(name.equals("Douban_id")) 
									mConfigInfo.strDoubanId = temp;
								else if(name.equals("sina_switch")) 
									mConfigInfo.boolSinaWeiboSwitch = temp.equals("1");
								else if(name.equals("poco_switch")) 
									mConfigInfo.boolPocoWeiboSwitch = temp.equals("1");
								else if(name.equals("qq_switch")) 
									mConfigInfo.boolQQWeiboSwitch = temp.equals("1");
								else if(name.equals("renren_switch")) 
									mConfigInfo.boolRenRenSwitch = temp.equals("1");
								else if(name.equals("qzone_switch")) 
									mConfigInfo.boolQzoneSwitch = temp.equals("1");
								else if(name.equals("facebook_switch")) 
									mConfigInfo.boolFaceBookSwitch = temp.equals("1");
								else if(name.equals("tumblr_switch")) 
									mConfigInfo.boolTumblrSwitch = temp.equals("1");
								else if(name.equals("Douban_switch")) 
									mConfigInfo.boolDoubanSwitch = temp.equals("1");
								else if(name.equals("Twitter_switch")) 
									mConfigInfo.boolTwitterSwitch = temp.equals("1");
								else if(name.equals("WeiXin_switch")) 
									mConfigInfo.boolWeiXinSwitch = temp.equals("1");
							}
						}
						//end of 微博信息读取
						break;
					}
					// Only START_TAG events do any work. Text, end tags and other events fall
					// through to next().
					default:
						break;
				}
				event = parser.next();
			}
			// The reader is closed on the normal path, and the finally block closes the file
			// stream on every path.
			isReader.close();
			} finally {
				fis.close();
			}
		}
		// Runs after the XML step whether or not the file existed. What it reads from the
		// resources is decided inside ConfigIni.
		ConfigIni.readConfig(context.getResources());
	}	

	/**
	 * Builds the whole file by string concatenation. Only unm, nick and uid are wrapped in CDATA.
	 * Every other stored string goes through xmlText, so '<' or '&' in it is read back as written
	 * on the next readConfig. A null String field is written as the four letters "null" and is
	 * read back as that text, not as null.
	 */
	public static boolean saveConfig(Context context)
	{
		
		// The whole document is built in memory first, so the file is opened only after the
		// complete text exists.
		StringBuffer strXml = new StringBuffer();
		strXml.append("<config>\n");
		strXml.append("\t<login_info>\n");		
		// CDATA lets these three hold '<' or '&' without escaping, and readConfig gets the inner
		// text back.
		strXml.append("\t\t<unm><![CDATA[" + mConfigInfo.strPocoUserName + "]]></unm>\n");
		strXml.append("\t\t<nick><![CDATA[" + mConfigInfo.strPocoUserNick + "]]></nick>\n");
		strXml.append("\t\t<uid><![CDATA[" + mConfigInfo.strPocoAccount + "]]></uid>\n");
		strXml.append("\t\t<psw>" + xmlText(mConfigInfo.strPocoPassword) + "</psw>\n");
		strXml.append("\t</login_info>\n");
		strXml.append("\t<app_info>\n");
		// A constant 0 here is what makes isFirstRun false after the next readConfig.
		strXml.append("\t\t<first_run>0</first_run>\n");
		// The running app's version comes from Utils, not from lastAppVer, so the next readConfig
		// sees this run's version as the last one.
		strXml.append("\t\t<app_ver>" + Utils.getAppVersionNoSuffix(context) + "</app_ver>\n");
		// Utils.getAppVersionCodeSuffix receives lastAppCode. readConfig later filters this text
		// with MyStringUtils.filterUnNumberForInt before parsing it.
		strXml.append("\t\t<app_code>" + Utils.getAppVersionCodeSuffix(context, lastAppCode) + "</app_code>\n");
		// Booleans are written as 1 or 0 to fit the exact "1" test in readConfig.
		strXml.append("\t\t<show_help>" + (mConfigInfo.boolShowHelp ? 1 : 0) + "</show_help>\n");
		strXml.append("\t\t<show_beautifyhelp>" + (mConfigInfo.boolShowBeautifyHelp ? 1 : 0) + "</show_beautifyhelp>\n");
		strXml.append("\t\t<show_newfeatures>" + (mConfigInfo.boolShowNewFeatures ? 1 : 0) + "</show_newfeatures>\n");
		strXml.append("\t\t<show_sharefeatures>" + (mConfigInfo.boolShowShareFeatures ? 1 : 0) + "</show_sharefeatures>\n");
		strXml.append("\t\t<show_tips>" + (mConfigInfo.boolShowBeautifyTip ? 1 : 0) + "</show_tips>\n");
		strXml.append("\t\t<auto_upload>" + (mConfigInfo.boolAutoUpload ? 1 : 0) + "</auto_upload>\n");
		strXml.append("\t\t<auto_opencamera>" + (mConfigInfo.boolAutoOpenCamera ? 1 : 0) + "</auto_opencamera>\n");
		strXml.append("\t\t<upload_justwifi>" + (mConfigInfo.boolJustWifi ? 1 : 0) + "</upload_justwifi>\n");
		strXml.append("\t\t<attach_date>" + (mConfigInfo.boolAttachDate ? 1 : 0) + "</attach_date>\n");
		strXml.append("\t\t<remembr_lens>" + (mConfigInfo.boolRememberLastLens ? 1 : 0) + "</remembr_lens>\n");
		strXml.append("\t\t<camera_gifbigsize>" + (mConfigInfo.boolGIFuseBigSize ? 1 : 0) + "</camera_gifbigsize>\n");
		strXml.append("\t\t<save_photo>" + (mConfigInfo.boolSaveCameraPhoto ? 1 : 0) + "</save_photo>\n");
		strXml.append("\t\t<tick_sound>" + (mConfigInfo.boolTickSound ? 1 : 0) + "</tick_sound>\n");
		strXml.append("\t\t<full_screen>" + (mConfigInfo.boolFullScreen ? 1 : 0) + "</full_screen>\n");
		strXml.append("\t\t<no_sound>" + (mConfigInfo.boolNoSound ? 1 : 0) + "</no_sound>\n");
		strXml.append("\t\t<no_fouce_sound>" + (mConfigInfo.boolNoFouceSound ? 1 : 0) + "</no_fouce_sound>\n");
		strXml.append("\t\t<show_alphaadjustbar>" + (mConfigInfo.boolShowAlphaAdjustBar ? 1 : 0) + "</show_alphaadjustbar>\n");
		// Integers are written in Java's decimal form, for example -1 or 3, which Integer.parseInt
		// reads back.
		strXml.append("\t\t<photo_size>" + mConfigInfo.nPhotoSize + "</photo_size>\n");
		strXml.append("\t\t<card_sender>" + xmlText(mConfigInfo.strCardSender) + "</card_sender>\n");
		strXml.append("\t\t<dontupdatever>" + xmlText(mConfigInfo.strDontUpdateVer) + "</dontupdatever>\n");
		strXml.append("\t\t<helpflags>" + xmlText(mConfigInfo.strHelpFlags) + "</helpflags>\n");
		strXml.append("\t\t<camera_mode>" + mConfigInfo.nCameraMode + "</camera_mode>\n");
		strXml.append("\t\t<camera_1pmode>" + mConfigInfo.n1PMode + "</camera_1pmode>\n");
		strXml.append("\t\t<takepic_delay1>" + mConfigInfo.nTakePicDelay1 + "</takepic_delay1>\n");
		strXml.append("\t\t<takepic_delay2>" + mConfigInfo.nTakePicDelay2 + "</takepic_delay2>\n");
		strXml.append("\t\t<takepic_delay3>" + mConfigInfo.nTakePicDelay3 + "</takepic_delay3>\n");
		strXml.append("\t\t<takepic_delay4>" + mConfigInfo.nTakePicDelay4 + "</takepic_delay4>\n");
		strXml.append("\t\t<takepic_delay5>" + mConfigInfo.nTakePicDelay5 + "</takepic_delay5>\n");
		strXml.append("\t\t<camera_grid>" + mConfigInfo.nCameraGrid + "</camera_grid>\n");
		strXml.append("\t\t<camera_giftime>" + mConfigInfo.nCameraGIFTime + "</camera_giftime>\n");
		// The float is written in Float's string form, so 0.5f becomes "0.5", which
		// Float.parseFloat reads back.
		strXml.append("\t\t<camera_gifsc>" + mConfigInfo.fCameraGIFSC + "</camera_gifsc>\n");
		strXml.append("\t\t<beauty_autoaddframe>" + (mConfigInfo.boolAutoAddFrame ? 1 : 0) + "</beauty_autoaddframe>\n");
		strXml.append("\t\t<savepath>" + xmlText(mConfigInfo.strSavePath) + "</savepath>\n");
		strXml.append("\t\t<debug_mode>" + (mConfigInfo.boolDebugMode ? 1 : 0) + "</debug_mode>\n");
		strXml.append("\t</app_info>\n");
		// Each element name must match the name readConfig tests for, or the value is lost on the
		// next read. Order inside a section does not matter, because readConfig dispatches by
		// name.
		strXml.append("\t<weibo_info>\n");
		strXml.append("\t\t<qq_token>" + xmlText(mConfigInfo.strQQAccessToken) + "</qq_token>\n");
		strXml.append("\t\t<qq_tokensecret>" + xmlText(mConfigInfo.strQQAccessTokenSecret) + "</qq_tokensecret>\n");
		strXml.append("\t\t<qq_username>" + xmlText(mConfigInfo.strQQWeiboUserName) + "</qq_username>\n");
		strXml.append("\t\t<qq_usernick>" + xmlText(mConfigInfo.strQQWeiboUserNick) + "</qq_usernick>\n");
		strXml.append("\t\t<qq_switch>" + (mConfigInfo.boolQQWeiboSwitch ? 1 : 0) + "</qq_switch>\n");
		strXml.append("\t\t<qq_savetime>" + xmlText(mConfigInfo.strQQSaveTime) + "</qq_savetime>\n");
		strXml.append("\t\t<qq_openid>" + xmlText(mConfigInfo.strQQOpenId) + "</qq_openid>\n");
		strXml.append("\t\t<qq_expiresin>" + xmlText(mConfigInfo.strQQExpiresIn) + "</qq_expiresin>\n");
		strXml.append("\t\t<sina_token2>" + xmlText(mConfigInfo.strSinaAccessToken) + "</sina_token2>\n");
		strXml.append("\t\t<sina_tokensecret2>" + xmlText(mConfigInfo.strSinaAccessTokenSecret) + "</sina_tokensecret2>\n");
		strXml.append("\t\t<sina_id2>" + xmlText(mConfigInfo.strSinaUserId) + "</sina_id2>\n");
		strXml.append("\t\t<sina_savetime>" + xmlText(mConfigInfo.strSinaSaveTime) + "</sina_savetime>\n");
		strXml.append("\t\t<sina_username2>" + xmlText(mConfigInfo.strSinaWeiboUserName) + "</sina_username2>\n");
		strXml.append("\t\t<sina_usernick2>" + xmlText(mConfigInfo.strSinaWeiboUserNick) + "</sina_usernick2>\n");
		strXml.append("\t\t<sina_switch>" + (mConfigInfo.boolSinaWeiboSwitch ? 1 : 0) + "</sina_switch>\n");
		strXml.append("\t\t<sina_refreshtoken>" + xmlText(mConfigInfo.strSinaRefreshToken) + "</sina_refreshtoken>\n");
		strXml.append("\t\t<sina_expiresin>" + xmlText(mConfigInfo.strSinaExpiresIn) + "</sina_expiresin>\n");
		strXml.append("\t\t<sina_useraccount>" + xmlText(mConfigInfo.strSinaUserAccount) + "</sina_useraccount>\n");
		strXml.append("\t\t<sina_userpassword>" + xmlText(mConfigInfo.strSinaUserPassword) + "</sina_userpassword>\n");
		strXml.append("\t\t<sina_profileimageurl>" + xmlText(mConfigInfo.strSinaProfileImageUrl) + "</sina_profileimageurl>\n");
		strXml.append("\t\t<poco_account>" + xmlText(mConfigInfo.strBindedPocoAccount) + "</poco_account>\n");
		strXml.append("\t\t<poco_switch>" + (mConfigInfo.boolPocoWeiboSwitch ? 1 : 0) + "</poco_switch>\n");
		strXml.append("\t\t<renren_accesstoken>" + xmlText(mConfigInfo.strRenRenAccessToken) + "</renren_accesstoken>\n");
		strXml.append("\t\t<renren_expiresin>" + xmlText(mConfigInfo.strRenRenExpiresIn) + "</renren_expiresin>\n");
		strXml.append("\t\t<renren_refreshtoken>" + xmlText(mConfigInfo.strRenRenRefreshToken) + "</renren_refreshtoken>\n");
		strXml.append("\t\t<renren_savetime>" + xmlText(mConfigInfo.strRenRenSaveTime) + "</renren_savetime>\n");
		strXml.append("\t\t<renren_nickname>" + xmlText(mConfigInfo.strRenRenNickName) + "</renren_nickname>\n");
		strXml.append("\t\t<renren_uid>" + xmlText(mConfigInfo.strRenRenUid) + "</renren_uid>\n");
		strXml.append("\t\t<renren_switch>" + (mConfigInfo.boolRenRenSwitch ? 1 : 0) + "</renren_switch>\n");
		strXml.append("\t\t<qzone_accesstoken>" + xmlText(mConfigInfo.strQzoneAccessToken) + "</qzone_accesstoken>\n");
		strXml.append("\t\t<qzone_expiresin>" + xmlText(mConfigInfo.strQzoneExpiresIn) + "</qzone_expiresin>\n");
		strXml.append("\t\t<qzone_openid>" + xmlText(mConfigInfo.strQzoneOpenId) + "</qzone_openid>\n");
		strXml.append("\t\t<qzone_savetime>" + xmlText(mConfigInfo.strQzoneSaveTime) + "</qzone_savetime>\n");
		strXml.append("\t\t<qzone_nickname>" + xmlText(mConfigInfo.strQzoneNickName) + "</qzone_nickname>\n");
		strXml.append("\t\t<qzone_switch>" + (mConfigInfo.boolQzoneSwitch ? 1 : 0) + "</qzone_switch>\n");
		strXml.append("\t\t<facebook_accesstoken>" + xmlText(mConfigInfo.strFaceBookAccessToken) + "</facebook_accesstoken>\n");
		strXml.append("\t\t<facebook_expiresin>" + xmlText(mConfigInfo.strFaceBookExpiresIn) + "</facebook_expiresin>\n");
		strXml.append("\t\t<facebook_userid>" + xmlText(mConfigInfo.strFaceBookUserId) + "</facebook_userid>\n");
		strXml.append("\t\t<facebook_savetime>" + xmlText(mConfigInfo.strFaceBookSaveTime) + "</facebook_savetime>\n");
		strXml.append("\t\t<facebook_nickname>" + xmlText(mConfigInfo.strFaceBookNickName) + "</facebook_nickname>\n");
		strXml.append("\t\t<facebook_switch>" + (mConfigInfo.boolFaceBookSwitch ? 1 : 0) + "</facebook_switch>\n");
		strXml.append("\t\t<tumblr_token>" + xmlText(mConfigInfo.strTumblrAccessToken) + "</tumblr_token>\n");
		strXml.append("\t\t<tumblr_tokensecret>" + xmlText(mConfigInfo.strTumblrAccessTokenSecret) + "</tumblr_tokensecret>\n");
		strXml.append("\t\t<tumblr_username>" + xmlText(mConfigInfo.strTumblrUserName) + "</tumblr_username>\n");
		strXml.append("\t\t<tumblr_hosthome>" + xmlText(mConfigInfo.strTumblrHostHome) + "</tumblr_hosthome>\n");
		strXml.append("\t\t<tumblr_switch>" + (mConfigInfo.boolTumblrSwitch ? 1 : 0) + "</tumblr_switch>\n");
		strXml.append("\t\t<Twitter_token>" + xmlText(mConfigInfo.strTwitterAccessToken) + "</Twitter_token>\n");
		strXml.append("\t\t<Twitter_tokensecret>" + xmlText(mConfigInfo.strTwitterAccessTokenSecret) + "</Twitter_tokensecret>\n");
		strXml.append("\t\t<Twitter_username>" + xmlText(mConfigInfo.strTwitterUserName) + "</Twitter_username>\n");
		strXml.append("\t\t<Twitter_id>" + xmlText(mConfigInfo.strTwitterId) + "</Twitter_id>\n");
		strXml.append("\t\t<Twitter_switch>" + (mConfigInfo.boolTwitterSwitch ? 1 : 0) + "</Twitter_switch>\n");
		strXml.append("\t\t<Douban_token>" + xmlText(mConfigInfo.strDoubanAccessToken) + "</Douban_token>\n");
		strXml.append("\t\t<Douban_tokensecret>" + xmlText(mConfigInfo.strDoubanAccessTokenSecret) + "</Douban_tokensecret>\n");
		strXml.append("\t\t<Douban_username>" + xmlText(mConfigInfo.strDoubanUserName) + "</Douban_username>\n");
		strXml.append("\t\t<Douban_id>" + xmlText(mConfigInfo.strDoubanId) + "</Douban_id>\n");
		strXml.append("\t\t<Douban_switch>" + (mConfigInfo.boolDoubanSwitch ? 1 : 0) + "</Douban_switch>\n");
		strXml.append("\t</weibo_info>\n");
		strXml.append("\t<ad_info>\n");
			// pop_ad_date is escaped like the other strings. The two counters are written as plain
			// integers, which readConfig parses.
			strXml.append("\t\t<pop_ad_date>" + xmlText(mConfigInfo.pop_ad_date) + "</pop_ad_date>\n");
			strXml.append("\t\t<pop_ad_id>" + mConfigInfo.pop_ad_id + "</pop_ad_id>\n");
			strXml.append("\t\t<enter_savepage_times>" + mConfigInfo.enter_savepage_times + "</enter_savepage_times>\n");
		// The closing ad_info tag sits on the same line as the root close. Whitespace between tags
		// does not change what the parser reports.
		strXml.append("</ad_info>\n</config>");
		
		// getBytes uses the platform default charset, the same one the InputStreamReader in
		// readConfig uses.
		byte[] buffer = strXml.toString().getBytes();
		File cacheDir = null;
		cacheDir = context.getDir("config", Context.MODE_PRIVATE);
		String strCacheDir = cacheDir.getAbsolutePath();
		// The path is the same directory and file name that readConfig uses. FileOutputStream
		// truncates an existing file, so the old content is replaced, not added to.
		String strFileName = new StringBuilder(strCacheDir).append("/").append(mXmlFile).toString();
		try {
			// Any exception from opening, writing, flushing or closing becomes a false return, so
			// callers learn only that the save failed.
			FileOutputStream fos = new FileOutputStream(strFileName);
			try {
			fos.write(buffer);
			fos.flush();
			} finally {
			// The stream is closed even when write or flush throws, before the catch turns the
			// failure into false.
			fos.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A stored string as element text: '&', '<', '>' and quotes become entities, which the pull
	 * parser in readConfig turns back into the same text.
	 */
	private static String xmlText(String value)
	{
		// String.valueOf keeps htmlEncode from ever receiving null.
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	/**
	 * Changes only memory. debug_mode reaches the file on the next saveConfig.
	 */
	static public void setDebugMode(boolean b) {
		mConfigInfo.boolDebugMode = b;
	}
	
	static public boolean getDebugMode() {
		return mConfigInfo.boolDebugMode;
	}

	static public void delaySaveConfig(int iUseWhichContextID) {
	}
	
	/**
	 * Stores a new ConfigInfo built from info rather than info itself, so the caller's reference
	 * is not the object this class changes afterwards.
	 */
	static public void setConfigInfo(ConfigInfo info) {
		mConfigInfo = new ConfigInfo(info);
	}
	
	static public ConfigInfo getConfigInfo() {
		// The result is a separate ConfigInfo object, so setting its fields does not touch
		// mConfigInfo. Pass it to setConfigInfo to apply it.
		return new ConfigInfo(mConfigInfo);
	}
	
	/**
	 * Prefers the stored path and creates it if needed. If the stored path is null, empty or
	 * cannot be created, it falls back to getDefaultSavePath. It returns null only when both fail.
	 */
	static public String getSavePath() {
		String strPath = null;
		if (mConfigInfo.strSavePath != null && mConfigInfo.strSavePath.length() > 0) {
			File path = new File(mConfigInfo.strSavePath);
			if (!path.exists()) {
				// A path that mkdirs cannot create is dropped rather than returned.
				if (path.mkdirs()) {
					strPath = mConfigInfo.strSavePath;
				}
			}
			else {
				strPath = mConfigInfo.strSavePath;
			}
		}
		
		if (strPath == null) {
			strPath = getDefaultSavePath();
			if (strPath != null) {
				// Only a non-null fallback replaces strSavePath, and only in memory. A configured
				// path that could not be created stays stored when no default exists either.
				mConfigInfo.strSavePath = strPath;
			}
		}
		return strPath;
	}
	
	/**
	 * Returns null when external storage is not mounted or the chosen folder cannot be created.
	 */
	static public String getDefaultSavePath() {
		String strDir = null;
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// For example, a storage root of /storage/emulated/0 gives
			// /storage/emulated/0/DCIM/Camera.
			strDir = sdcard.getAbsolutePath() + "/DCIM/Camera";
			String manufacturer = android.os.Build.MANUFACTURER;
			// For one manufacturer, matched by substring in the lower-cased Build.MANUFACTURER, a
			// Camera folder directly under the storage root is used instead, but only if it
			// already exists. It is not created here.
			if(manufacturer != null && manufacturer.toLowerCase().contains("meizu")) {
				String temp = sdcard.getAbsolutePath() + "/Camera";
				File file = new File(temp);
				if(file.exists())
					strDir = temp;
			}
			
			File picdir = new File(strDir);
			// mkdirs also creates missing parents. If it fails, the whole result becomes null.
			if (!picdir.exists()) {
				if (!picdir.mkdirs()) {
					strDir = null;
				}
			}
		}	
		return strDir;
	}
	
	/**
	 * Stored as nCameraMode and written as camera_mode.
	 */
	static public void setCamereMode(int n) {
		mConfigInfo.nCameraMode = n;
	}
	
	/**
	 * Stores n into nCameraGIFTime, which is written as the integer element camera_giftime.
	 */
	static public void setGIFFrame(int n) {
		mConfigInfo.nCameraGIFTime = n;
	}
	
	/**
	 * Stores the float into fCameraGIFSC, which is written as camera_gifsc.
	 */
	static public void setGIfTime(float n) {
		mConfigInfo.fCameraGIFSC = n;
	}
	
	/**
	 * Written as camera_gifbigsize, 1 or 0.
	 */
	static public void setGIfBigSize(boolean n) {
		mConfigInfo.boolGIFuseBigSize = n;
	}
	
	static public void set1PMode(int n) {
		mConfigInfo.n1PMode = n;
	}
	
	/**
	 * mode selects one of five delay slots, from 0 for nTakePicDelay1 to 4 for nTakePicDelay5. For
	 * example, mode 2 sets nTakePicDelay3. Any other mode is ignored without an error.
	 */
	static public void setTakePicDelay(int delay, int mode) {
		switch (mode) {
			case 0:
				mConfigInfo.nTakePicDelay1 = delay;
				break;
			case 1:
				mConfigInfo.nTakePicDelay2 = delay;
				break;
			case 2:
				mConfigInfo.nTakePicDelay3 = delay;
				break;
			case 3:
				mConfigInfo.nTakePicDelay4 = delay;
				break;
			case 4:
				mConfigInfo.nTakePicDelay5 = delay;
				break;
			default:
				break;
		}
	}
	
	static public void setCameraGrid(int n) {
		mConfigInfo.nCameraGrid = n;
	}
	
	static public void setSaveCameraPhoto(boolean save) {
		mConfigInfo.boolSaveCameraPhoto = save;
	}
	
	static public boolean getSaveCameraPhoto() {
		return mConfigInfo.boolSaveCameraPhoto;
	}
	
	static public void setTickSound(boolean b) {
		mConfigInfo.boolTickSound = b;
	}
	
	static public boolean getTickSound() {
		return mConfigInfo.boolTickSound;
	}
	
	static public void setFullScreen(boolean b) {
		mConfigInfo.boolFullScreen = b;
	}
	
	static public boolean getFullScreen() {
		return mConfigInfo.boolFullScreen;
	}
	
	/**
	 * Written as photo_size, which readConfig parses as an integer.
	 */
	static public void setPhotoSize(int nPhotoSize) {
		mConfigInfo.nPhotoSize = nPhotoSize;
	}
	
	static public void setAttachDate(boolean bool) {
		mConfigInfo.boolAttachDate = bool;
	}

	static public void setAutoOpenCamera(boolean bool) {
		mConfigInfo.boolAutoOpenCamera = bool;
	}
	
	static public void setAutoUpload(boolean bool) {
		mConfigInfo.boolAutoUpload = bool;
	}
	
	static public void setJustWifi(boolean bool) {
		mConfigInfo.boolJustWifi = bool;
	}
	
	static public void setRememberLastLens(boolean bool) {
		mConfigInfo.boolRememberLastLens = bool;
	}
	
	/**
	 * The expiry check in getQQToken reads strQQExpiresIn and strQQSaveTime. Those are set
	 * separately through setQQExpiresIn and setQQSaveTime.
	 */
	static public void setQQToken(String str) {
		mConfigInfo.strQQAccessToken = str;
	}
	
	/**
	 * Returns null instead of the stored token when Tools.isBindExpired reports true for the
	 * stored expires-in and save-time strings. The 0L argument is passed through unchanged.
	 */
	static public String getQQToken() {
		if (Tools.isBindExpired(mConfigInfo.strQQExpiresIn, mConfigInfo.strQQSaveTime, 0L))
			return null;
		return mConfigInfo.strQQAccessToken;
	}
	
	static public void setQQTokenSecret(String str) {
		mConfigInfo.strQQAccessTokenSecret = str;
	}
	
	/**
	 * Applies the same expiry rule as getQQToken to the secret.
	 */
	static public String getQQTokenSecret() {
		if (Tools.isBindExpired(mConfigInfo.strQQExpiresIn, mConfigInfo.strQQSaveTime, 0L))
			return null;
		return mConfigInfo.strQQAccessTokenSecret;
	}
	
	static public void setQQUserName(String str) {
		mConfigInfo.strQQWeiboUserName = str;
	}
	
	/**
	 * No expiry check here: the user name is still returned after the token getters start
	 * returning null.
	 */
	static public String getQQUserName() {
		return mConfigInfo.strQQWeiboUserName;
	}
	
	static public void setQQWeiboUserNick(String str) {
		mConfigInfo.strQQWeiboUserNick = str;
	}
	
	static public String getQQWeiboUserNick() {
		return mConfigInfo.strQQWeiboUserNick;
	}
	
	static public void setQQSwitch(boolean b) {
		mConfigInfo.boolQQWeiboSwitch = b;
	}
	
	static public boolean getQQSwitch() {
		return mConfigInfo.boolQQWeiboSwitch;
	}
	
	static public void setQQSaveTime(String saveTime) {
		mConfigInfo.strQQSaveTime = saveTime;
	}
	
	static public String getQQSaveTime() {
		return mConfigInfo.strQQSaveTime;
	}
	
	static public void setQQOpenId(String openId) {
		mConfigInfo.strQQOpenId = openId;
	}
	
	static public String getQQOpenId() {
		// The open id follows the same expiry rule as the token.
		if (Tools.isBindExpired(mConfigInfo.strQQExpiresIn, mConfigInfo.strQQSaveTime, 0L))
			return null;
		return mConfigInfo.strQQOpenId;
	}
	
	static public void setQQExpiresIn(String expiresIn) {
		mConfigInfo.strQQExpiresIn = expiresIn;
	}
	
	/**
	 * Returned as stored, without the expiry check.
	 */
	static public String getQQExpiresIn() {
		return mConfigInfo.strQQExpiresIn;
	}
	
	static public void setSinaId(String sinaId) {
		mConfigInfo.strSinaUserId = sinaId;
	}
	
	static public String getSinaId() {
		// Gated by the Sina expires-in and save-time pair, as getSinaToken is.
		if (Tools.isBindExpired(mConfigInfo.strSinaExpiresIn, mConfigInfo.strSinaSaveTime, 0L))
			return null;
		return mConfigInfo.strSinaUserId;
	}
	
	static public void setSinaProfileImageUrl(String url) {
		mConfigInfo.strSinaProfileImageUrl = url;
	}
	
	static public String getSinaProfileImageUrl() {
		return mConfigInfo.strSinaProfileImageUrl;
	}
	
	static public String getSinaSaveTime() {
		return mConfigInfo.strSinaSaveTime;
	}
	
	static public void setSinaSaveTime(String sinaSaveTime) {
		mConfigInfo.strSinaSaveTime = sinaSaveTime;
	}
	
	static public void setSinaToken(String str) {
		mConfigInfo.strSinaAccessToken = str;
	}
	
	static public String getSinaToken() {
		// Returns null once Tools.isBindExpired reports the Sina pair expired. The refresh token
		// getter below is not gated.
		if (Tools.isBindExpired(mConfigInfo.strSinaExpiresIn, mConfigInfo.strSinaSaveTime, 0L))
			return null;
		return mConfigInfo.strSinaAccessToken;
	}
	
	static public void setSinaTokenSecret(String str) {
		mConfigInfo.strSinaAccessTokenSecret = str;
	}
	
	static public String getSinaTokenSecret() {
		if (Tools.isBindExpired(mConfigInfo.strSinaExpiresIn, mConfigInfo.strSinaSaveTime, 0L))
			return null;
		return mConfigInfo.strSinaAccessTokenSecret;
	}
	
	static public void setSinaUserName(String str) {
		mConfigInfo.strSinaWeiboUserName = str;
	}
	
	static public String getSinaUserName() {
		return mConfigInfo.strSinaWeiboUserName;
	}
	
	static public void setSinaWeiboUserNick(String str) {
		mConfigInfo.strSinaWeiboUserNick = str;
	}
	
	static public String getSinaWeiboUserNick() {
		return mConfigInfo.strSinaWeiboUserNick;
	}
	
	static public void setSinaSwitch(boolean b) {
		mConfigInfo.boolSinaWeiboSwitch = b;
	}
	
	static public boolean getSinaSwitch() {
		return mConfigInfo.boolSinaWeiboSwitch;
	}
	
	static public String getSinaRefreshToken() {
		// Not gated, so the refresh token stays readable after getSinaToken starts returning null.
		return mConfigInfo.strSinaRefreshToken;
	}
	
	static public void setSinaRefreshToken(String strSinaRefreshToken) {
		mConfigInfo.strSinaRefreshToken = strSinaRefreshToken;
	}
	
	static public String getSinaExpiresIn() {
		return mConfigInfo.strSinaExpiresIn;
	}
	
	static public void setSinaExpiresIn(String strSinaExpiresIn) {
		mConfigInfo.strSinaExpiresIn = strSinaExpiresIn;
	}
	
	static public String getSinaUserAccount() {
		return mConfigInfo.strSinaUserAccount;
	}
	
	static public void setSinaUserAccount(String strSinaUserAccount) {
		mConfigInfo.strSinaUserAccount = strSinaUserAccount;
	}
	
	static public String getSinaUserPassword() {
		return mConfigInfo.strSinaUserPassword;
	}
	
	static public void setSinaUserPassword(String strSinaUserPassword) {
		mConfigInfo.strSinaUserPassword = strSinaUserPassword;
	}
	
	/**
	 * Written as the uid element inside login_info, wrapped in CDATA.
	 */
	static public void setLoginUid(String strUserAccount) {
		mConfigInfo.strPocoAccount = strUserAccount;
	}
	
	static public final String getLoginUid() {
		return mConfigInfo.strPocoAccount;
	}
	
	static public void setPocoSwitch(boolean b) {
		mConfigInfo.boolPocoWeiboSwitch = b;
	}
	
	static public boolean getPocoSwitch() {
		return mConfigInfo.boolPocoWeiboSwitch;
	}
	
	/**
	 * Written as psw, escaped by xmlText rather than wrapped in CDATA.
	 */
	static public void setLoginPsw(String strPassword) {
		mConfigInfo.strPocoPassword = strPassword;
	}
	
	static public final String getLoginPsw() {
		return mConfigInfo.strPocoPassword;
	}
	
	static public void setPocoUserName(String name) {
		mConfigInfo.strPocoUserName = name;
	}
	
	static public String getPocoUserName() {
		return mConfigInfo.strPocoUserName;
	}
	
	static public void setPocoUserNick(String nick) {
		mConfigInfo.strPocoUserNick = nick;
	}
	
	static public String getPocoUserNick() {
		return mConfigInfo.strPocoUserNick;
	}
	
	static public String getRenRenAccessToken() {
		// Gated by the RenRen expires-in and save-time pair. The refresh token and nickname
		// getters are not.
		if (Tools.isBindExpired(mConfigInfo.strRenRenExpiresIn, mConfigInfo.strRenRenSaveTime, 0L))
			return null;
		return mConfigInfo.strRenRenAccessToken;
	}
	
	static public void setRenRenAccessToken(String strRenRenAccessToken) {
		mConfigInfo.strRenRenAccessToken = strRenRenAccessToken;
	}
	
	static public String getRenRenExpiresIn() {
		return mConfigInfo.strRenRenExpiresIn;
	}
	
	static public void setRenRenExpiresIn(String strRenRenExpiresIn) {
		mConfigInfo.strRenRenExpiresIn = strRenRenExpiresIn;
	}
	
	static public String getRenRenRefreshToken() {
		return mConfigInfo.strRenRenRefreshToken;
	}
	
	static public void setRenRenRefreshToken(String strRenRenRefreshToken) {
		mConfigInfo.strRenRenRefreshToken = strRenRenRefreshToken;
	}
	
	static public String getRenRenSaveTime() {
		return mConfigInfo.strRenRenSaveTime;
	}
	
	static public void setRenRenSaveTime(String strRenRenSaveTime) {
		mConfigInfo.strRenRenSaveTime = strRenRenSaveTime;
	}
	
	static public String getRenRenNickName() {
		return mConfigInfo.strRenRenNickName;
	}
	
	static public void setRenRenNickName(String strRenRenNickName) {
		mConfigInfo.strRenRenNickName = strRenRenNickName;
	}
	
	static public void setRenRenUid(String uid) {
		mConfigInfo.strRenRenUid = uid;
	}
	
	static public String getRenRenUid() {
		// The uid follows the same expiry rule as getRenRenAccessToken.
		if (Tools.isBindExpired(mConfigInfo.strRenRenExpiresIn, mConfigInfo.strRenRenSaveTime, 0L))
			return null;
		return mConfigInfo.strRenRenUid;
	}
	
	static public boolean getRenRenSwitch() {
		return mConfigInfo.boolRenRenSwitch;
	}
	
	static public void setRenRenSwitch(boolean b) {
		mConfigInfo.boolRenRenSwitch = b;
	}
	
	static public String getQzoneAccessToken() {
		// Gated by the Qzone expires-in and save-time pair. getQzoneOpenId uses the same check.
		if (Tools.isBindExpired(mConfigInfo.strQzoneExpiresIn, mConfigInfo.strQzoneSaveTime, 0L))
			return null;
		return mConfigInfo.strQzoneAccessToken;
	}
	
	static public void setQzoneAccessToken(String token) {
		mConfigInfo.strQzoneAccessToken = token;

	}
	
	static public String getQzoneExpiresIn() {
		return mConfigInfo.strQzoneExpiresIn;
	}
	
	static public void setQzoneExpiresIn(String strQzoneExpiresIn) {
		mConfigInfo.strQzoneExpiresIn = strQzoneExpiresIn;
	}
	
	static public String getQzoneOpenId() {
		if (Tools.isBindExpired(mConfigInfo.strQzoneExpiresIn, mConfigInfo.strQzoneSaveTime, 0L))
			return null;
		return mConfigInfo.strQzoneOpenId;
	}
	
	static public void setQzoneOpenId(String strQzoneOpenId) {
		mConfigInfo.strQzoneOpenId = strQzoneOpenId;
	}
	
	static public String getQzoneSaveTime() {
		return mConfigInfo.strQzoneSaveTime;
	}
	
	static public void setQzoneSaveTime(String strQzoneSaveTime) {
		mConfigInfo.strQzoneSaveTime = strQzoneSaveTime;
	}
	
	static public String getQzoneNickName() {
		return mConfigInfo.strQzoneNickName;
	}
	
	static public void setQzoneNickName(String strQzoneNickName) {
		mConfigInfo.strQzoneNickName = strQzoneNickName;
	}
	
	static public boolean getQzoneSwitch() {
		return mConfigInfo.boolQzoneSwitch;
	}
	
	static public void setQzoneSwitch(boolean b) {
		mConfigInfo.boolQzoneSwitch = b;
	}
	
	static public String getFaceBookAccessToken() {
		// Gated by the FaceBook expires-in and save-time pair. getFaceBookUserId uses the same
		// check.
		if (Tools.isBindExpired(mConfigInfo.strFaceBookExpiresIn, mConfigInfo.strFaceBookSaveTime, 0L))
			return null;
		return mConfigInfo.strFaceBookAccessToken;
	}
	
	static public void setFaceBookAccessToken(String accessToken) {
		mConfigInfo.strFaceBookAccessToken = accessToken;

	}
	
	static public String getFaceBookExpiresIn() {
		return mConfigInfo.strFaceBookExpiresIn;
	}
	
	static public void setFaceBookExpiresIn(String strFaceBookExpiresIn) {
		mConfigInfo.strFaceBookExpiresIn = strFaceBookExpiresIn;
	}
	
	static public String getFaceBookUserId() {
		if (Tools.isBindExpired(mConfigInfo.strFaceBookExpiresIn, mConfigInfo.strFaceBookSaveTime, 0L))
			return null;
		return mConfigInfo.strFaceBookUserId;
	}
	
	static public void setFaceBookUserId(String strFaceBookOpenId) {
		mConfigInfo.strFaceBookUserId = strFaceBookOpenId;
	}
	
	static public String getFaceBookSaveTime() {
		return mConfigInfo.strFaceBookSaveTime;
	}
	
	static public void setFaceBookSaveTime(String strFaceBookSaveTime) {
		mConfigInfo.strFaceBookSaveTime = strFaceBookSaveTime;
	}
	
	static public String getFaceBookNickName() {
		return mConfigInfo.strFaceBookNickName;
	}
	
	static public void setFaceBookNickName(String strFaceBookNickName) {
		mConfigInfo.strFaceBookNickName = strFaceBookNickName;
	}
	
	static public boolean getFaceBookSwitch() {
		return mConfigInfo.boolFaceBookSwitch;
	}
	
	static public void setFaceBookSwitch(boolean b) {
		mConfigInfo.boolFaceBookSwitch = b;
	}
	
	static public void setTumblrToken(String token) {
		mConfigInfo.strTumblrAccessToken = token;
	}
	
	/**
	 * The Tumblr getters return stored values with no expiry check.
	 */
	static public String getTumblrToken() {
		return mConfigInfo.strTumblrAccessToken;
	}
	
	static public void setTumblrTokenSecret(String tokenSecret) {
		mConfigInfo.strTumblrAccessTokenSecret = tokenSecret;
	}
	
	static public String getTumblrTokenSecret() {
		return mConfigInfo.strTumblrAccessTokenSecret;
	}
	
	static public void setTumblrUserName(String name) {
		mConfigInfo.strTumblrUserName = name;
	}
	
	static public String getTumblrUserName() {
		return mConfigInfo.strTumblrUserName;
	}
	
	static public void setTumblrHostHome(String name) {
		mConfigInfo.strTumblrHostHome = name;
	}
	
	static public String getTumblrHostHome() {
		return mConfigInfo.strTumblrHostHome;
	}
	
	static public void setTumblrSwitch(boolean b) {
		mConfigInfo.boolTumblrSwitch = b;
	}
	
	static public boolean getTumblrSwitch() {
		return mConfigInfo.boolTumblrSwitch;
	}
	
	static public void setTwitterToken(String token) {
		mConfigInfo.strTwitterAccessToken = token;
	}
	
	/**
	 * The Twitter getters return stored values with no expiry check.
	 */
	static public String getTwitterToken() {
		return mConfigInfo.strTwitterAccessToken;
	}
	
	static public void setTwitterTokenSecret(String tokenSecret) {
		mConfigInfo.strTwitterAccessTokenSecret = tokenSecret;
	}
	
	static public String getTwitterTokenSecret() {
		return mConfigInfo.strTwitterAccessTokenSecret;
	}
	
	static public void setTwitterUserName(String name) {
		mConfigInfo.strTwitterUserName = name;
	}
	
	static public String getTwitterUserName() {
		return mConfigInfo.strTwitterUserName;
	}
	
	static public void setTwitterId(String name) {
		mConfigInfo.strTwitterId = name;
	}
	
	static public String getTwitterId() {
		return mConfigInfo.strTwitterId;
	}
	
	static public void setTwitterSwitch(boolean b) {
		mConfigInfo.boolTwitterSwitch = b;
	}
	
	static public boolean getTwitterSwitch() {
		return mConfigInfo.boolTwitterSwitch;
	}
	
	static public void setDoubanToken(String token) {
		mConfigInfo.strDoubanAccessToken = token;
	}
	
	/**
	 * The Douban getters return stored values with no expiry check.
	 */
	static public String getDoubanToken() {
		return mConfigInfo.strDoubanAccessToken;
	}
	
	static public void setDoubanTokenSecret(String tokenSecret) {
		mConfigInfo.strDoubanAccessTokenSecret = tokenSecret;
	}
	
	static public String getDoubanTokenSecret() {
		return mConfigInfo.strDoubanAccessTokenSecret;
	}
	
	static public void setDoubanUserName(String name) {
		mConfigInfo.strDoubanUserName = name;
	}
	
	static public String getDoubanUserName() {
		return mConfigInfo.strDoubanUserName;
	}
	
	static public void setDoubanId(String name) {
		mConfigInfo.strDoubanId = name;
	}
	
	static public String getDoubanId() {
		return mConfigInfo.strDoubanId;
	}
	
	static public void setDoubanSwitch(boolean b) {
		mConfigInfo.boolDoubanSwitch = b;
	}
	
	static public boolean getDoubanSwitch() {
		return mConfigInfo.boolDoubanSwitch;
	}
	
	/**
	 * Filled by readConfig from the WeiXin_switch element.
	 */
	static public boolean getWeiXinSwitch() {
		return mConfigInfo.boolWeiXinSwitch;
	}
	
	static public void setWeiXinSwitch(boolean b) {
		mConfigInfo.boolWeiXinSwitch = b;
	}
	
	static public void setCardSender(String s) {
		mConfigInfo.strCardSender = s;
	}
	
	static public void setAutoAddFrame(boolean b) {
		mConfigInfo.boolAutoAddFrame = b;
	}
	
	/**
	 * Uses the explicit sender when it is non-empty. Otherwise it falls back to the Sina nick,
	 * then the Poco nick, then "". For example, an empty sender, a null Sina nick and a Poco nick
	 * of "abc" give "abc". The fallback is returned but not stored.
	 */
	static public String getCardSender() {
		if (mConfigInfo.strCardSender == null || mConfigInfo.strCardSender.length() == 0) {
			String strCardSender = "";
			if (mConfigInfo.strSinaWeiboUserNick != null && mConfigInfo.strSinaWeiboUserNick.length() > 0) {
				strCardSender = mConfigInfo.strSinaWeiboUserNick;
			}
			else if (mConfigInfo.strPocoUserNick != null && mConfigInfo.strPocoUserNick.length() > 0)  {
				strCardSender = mConfigInfo.strPocoUserNick;
			}		
			return strCardSender;
		}
		else {
			return mConfigInfo.strCardSender;
		}
	}
	
	/**
	 * Reflects what readConfig parsed. saveConfig writes 0 to the file but leaves this in-memory
	 * value unchanged.
	 */
	static public final boolean isFirstRun() {
		return mConfigInfo.boolFirstRun;
	}
	
	static public final boolean needShowHelp() {
		return mConfigInfo.boolShowHelp;
	}
	
	/**
	 * Clears the flag in memory only. It reaches the file as show_help 0 on the next saveConfig.
	 */
	static public void notShowHelpAgain() {
		mConfigInfo.boolShowHelp = false;
	}
	
	static public final boolean needShowTip() {
		return mConfigInfo.boolShowBeautifyTip;
	}
	
	static public void notShowTipAgain() {
		mConfigInfo.boolShowBeautifyTip = false;
	}
	
	static public final boolean needShowBeautifyHelp() {
		return mConfigInfo.boolShowBeautifyHelp;
	}
	
	static public void notShowBeautifyHelpAgain() {
		mConfigInfo.boolShowBeautifyHelp = false;
	}
	
	static public final boolean needShowNewFeatures() {
		return mConfigInfo.boolShowNewFeatures;
	}
	
	static public void notShowNewFeaturesAgain() {
		mConfigInfo.boolShowNewFeatures = false;
	}
	
	static public final boolean needShowShareFeatures() {
		return mConfigInfo.boolShowShareFeatures;
	}
	
	
	static public void notShowShareFeaturesAgain() {
		mConfigInfo.boolShowShareFeatures = false;
	}

	/**
	 * Stored in memory and written as dontupdatever on the next save.
	 */
	static public final void setDontUpdateVer(String ver) {
			mConfigInfo.strDontUpdateVer = ver;
	}
	
	static public String getDontUpdateVer() {
		return mConfigInfo.strDontUpdateVer;
	}
	
	static public boolean getShowAlphaAdjustBar() {
		return mConfigInfo.boolShowAlphaAdjustBar;
	}
	
	static public void setShowAlphaAdjustBar(boolean b) {
		mConfigInfo.boolShowAlphaAdjustBar = b;

	}
	
	/**
	 * Returns true while "flag:" is absent from strHelpFlags. For example, with "a:b:",
	 * queryHelpFlag("b") is false and queryHelpFlag("c") is true.
	 */
	static public boolean queryHelpFlag(String flag) {
		int result = mConfigInfo.strHelpFlags.indexOf(flag + ":");
		return (result == -1);
	}
	
	/**
	 * Appends "flag:" at most once, so repeated calls change nothing. For example, "a:" followed
	 * by clearHelpFlag("b") gives "a:b:", after which queryHelpFlag("b") is false.
	 */
	static public void clearHelpFlag(String flag) {
		if (mConfigInfo.strHelpFlags.indexOf(flag + ":") == -1) {
			mConfigInfo.strHelpFlags += flag + ":";
		}
	}
	
	/**
	 * Logs Build.MODEL through PLog and returns it on every call.
	 */
	static public String get_machine_mode(){
		PLog.out(android.os.Build.MODEL);
		return android.os.Build.MODEL;
	}
	
	/**
	 * Sets the token, secret, id, names, save time and image url to "" rather than null, so the
	 * next saveConfig writes empty elements. The switch, account and password fields keep their
	 * values.
	 */
	static public void clearSinaConfigure() {
		setSinaExpiresIn("");
		setSinaId("");
		setSinaRefreshToken("");
		setSinaToken("");
		setSinaTokenSecret("");
		setSinaUserName("");
		setSinaWeiboUserNick("");
		setSinaSaveTime("");
		setSinaProfileImageUrl("");
	}
	
	/**
	 * Empties only the token, secret, user name and nick. Open id, save time, expires-in and the
	 * switch keep their values.
	 */
	static public void clearQQConfigure() {
		setQQToken("");
		setQQTokenSecret("");
		setQQUserName("");
		setQQWeiboUserNick("");
	}
	
	/**
	 * Empties the six RenRen strings that readConfig and saveConfig handle. The switch is kept.
	 */
	static public void clearRenRenConfigure() {
		setRenRenAccessToken("");
		setRenRenExpiresIn("");
		setRenRenRefreshToken("");
		setRenRenSaveTime("");
		setRenRenNickName("");
		setRenRenUid("");
	}
	
	/**
	 * Empties the five Qzone strings and keeps the switch. As with every clear method, the file
	 * changes only on the next saveConfig.
	 */
	static public void clearQzoneConfigure() {
		setQzoneAccessToken("");
		setQzoneExpiresIn("");
		setQzoneOpenId("");
		setQzoneSaveTime("");
		setQzoneNickName("");
	}
	
	/**
	 * Empties the five FaceBook strings and keeps the switch.
	 */
	static public void clearFacebookConfigure() {
		setFaceBookAccessToken("");
		setFaceBookExpiresIn("");
		setFaceBookUserId("");
		setFaceBookSaveTime("");
		setFaceBookNickName("");
	}
	
	/**
	 * Empties the four Tumblr strings and keeps the switch.
	 */
	static public void clearTumblrConfigure() {
		setTumblrHostHome("");
		setTumblrToken("");
		setTumblrTokenSecret("");
		setTumblrUserName("");
	}
	
	/**
	 * Empties the four Twitter strings and keeps the switch.
	 */
	static public void clearTwitterConfigure() {
		setTwitterId("");
		setTwitterToken("");
		setTwitterTokenSecret("");
		setTwitterUserName("");
	}
	
	/**
	 * Empties the four Douban strings and keeps the switch.
	 */
	static public void clearDoubanConfigure() {
		setDoubanId("");
		setDoubanToken("");
		setDoubanTokenSecret("");
		setDoubanUserName("");
	}
}
