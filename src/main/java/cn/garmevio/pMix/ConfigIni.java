/*
 * Loads app-wide switches from the raw resource R.raw.config into static fields. Those fields keep
 * their initializer defaults until readConfig runs and whenever a key is missing. readConfig reads
 * the whole resource into memory, splits it into lines, tracks the current [section] and, only
 * inside [appconfig], maps recognised key=value pairs onto the fields. The getters return the
 * current static values, so they reflect the file only when called after readConfig.
 */
package cn.garmevio.pMix;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 从Raw文件中读取Config，udpate是否需要更新，show是否显示等
 */
public class ConfigIni {
	public static String miniVer = "";// 最小版本号
	public static boolean showMarket = false;
	public static boolean showOtherAppList = false;//是否显示更多应用界面的本地列表
	public static boolean showWelcome = false;//是否显示开机动画
	public static boolean autoCheckUpdate = true;//是否自动检查更新
	public static boolean manualCheckUpdate = true;//是否显示手动检查更新提示
	public static boolean aboutAppClickable = true;
	public static boolean shareToForeign = true;//是否分享到国外
	public static boolean hideBusiness = false;//是否隐藏商业相关界面
	public static boolean showAdvBar = false;//是否显示广告条
    

	public static String getMiniVer() {
		return miniVer;
	}

	public static boolean queryShowMarket() {
		return showMarket;
	}


	// 读取配置文件
	public static void readConfig(Resources res) {
		// Any exception, such as a missing resource or a read error, is caught and ignored. Fields
		// set before the failure keep their new values, and the rest keep their defaults.
		try {
			InputStream is = res.openRawResource(R.raw.config);

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 10];
			int len = 0;
			int bytesRead = 0;
			// Copies in 10 KB chunks until read returns -1. len totals the bytes here but is
			// reused below as the line count.
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				byteStream.write(buffer, 0, bytesRead);
				len += bytesRead;
			}
			byte[] buf = byteStream.toByteArray();
			is.close();
			// Decodes with the platform default charset.
			String str = new String(buf);

			// 按行解析 [section] 与 key=value
			String[] arr = null;
			arr = str.split("\n");
			if (arr != null) {
				String key = "";
				String value = "";
				String section = "";
				String temp = "";
				int pos1 = -1;
				int pos2 = -1;
				len = arr.length;
				for (int i = 0; i < len; i++) {
					temp = arr[i];
					// Strips \r so that lines ending in \r\n leave no \r in the value; \n is
					// already gone after the split.
					temp = temp.replace("\r", "");
					temp = temp.replace("\n", "");
					// Any line containing '[' is treated as a section header, so "[appconfig]"
					// gives section "appconfig". If ']' is missing, the section keeps its previous
					// value.
					if (temp.indexOf('[') != -1) {
						pos1 = temp.indexOf('[');
						pos2 = temp.indexOf(']');
						if (pos1 != -1 && pos2 != -1) {
							section = temp.substring(pos1 + 1, pos2);
						}
					} else {
						// A line with no '=' keeps the previous key and value, so inside
						// [appconfig] the previous setting is simply applied again.
						pos1 = temp.indexOf('=');
						if (pos1 != -1) {
							key = temp.substring(0, pos1);
							// Everything after the first '=' is the value, with no trimming.
							// "show_market=1" sets the flag true, but "show_market = 1" has the
							// key "show_market " and matches nothing.
							value = temp.substring(pos1 + 1);
						}
						if (section.equals("appconfig")) // appconfig段
						{
							if (key.equals("miniver")) {
								miniVer = value;
							} else if (key.equals("show_market")) {
								// Only the exact value "1" turns a flag on; any other value,
								// including "true", turns it off.
								showMarket = value.equals("1");
							} else if (key.equals("show_otherapplist")) {
								showOtherAppList = value.equals("1");
							} else if (key.equals("show_welcome")) {
								showWelcome = value.equals("1");
							} else if (key.equals("auto_check_update")) {
								autoCheckUpdate = value.equals("1");
							} else if (key.equals("manual_update")) {
								manualCheckUpdate = value.equals("1");
							} else if (key.equals("about_app_clickable")) {
								aboutAppClickable = value.equals("1");
							} else if (key.equals("share_to_foreign")) {
								shareToForeign = value.equals("1");
							} else if(key.equals("hide_business")) {
                                hideBusiness = value.equals("1");
                            } else if(key.equals("show_advbar")) {
                                showAdvBar = value.equals("1");
                            }
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
