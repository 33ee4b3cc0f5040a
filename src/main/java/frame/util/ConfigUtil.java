/*
 * Holds app-wide settings in public static fields and fills them from two sources. loadMetaData
 * reads manifest meta-data values, and loadConfigFile parses a raw resource made of [label]
 * sections and key=value lines. Both loaders write miniVersion and hideBusiness, so whichever runs
 * last decides those two. getChannelId maps the current channelName to a numeric id, and the ad
 * position ids are set only by loadMetaData. Until a loader runs, every field keeps its declared
 * default.
 */
package frame.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.garmevio.pMix.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 配置管理类
 */
public class ConfigUtil {

    //打包日期
    public static String packTime = "";
    //版本控制字段
    public static String miniVersion = "";

    //渠道名称
    public static String channelName = "poco";

    //是否显示渠道头像
    public static boolean showChannelLogo;
    //是否隐藏应用商城
    public static boolean hideAppMarket;
    //隐藏商务合作
    public static boolean hideBusiness;

    //是否显示主界面广告栏
    public static boolean showAdvBar;
    //是否显示市场
    public static boolean showMarket;
    //是否显示其他的应用列表
    public static boolean showOtherAppList;
    //是否显示欢迎界面
    public static boolean showWelcome;

    //是否自动检查更新
    public static boolean autoCheckUpdate = true;
    //是否手动更新
    public static boolean manualUpdate = true;
    //关于app是否可点击
    public static boolean aboutAppClickable = true;
    //是否可分享到国外
    public static boolean shareToForeign = true;

    /**
     * Stay empty until loadMetaData finds a meta-data bundle; then they take the manifest value or
     * the placeholder default given there.
     */
    private static String splashPosId = "";
    private static String mediaPosId = "";


    /**
     * Matches channelName exactly and case-sensitively: empty or null gives 14, each listed name
     * gives its fixed id, and any other name, including a listed name written in a different case,
     * gives 999.
     */
    public static int getChannelId() {
        if (TextUtils.isEmpty(channelName)) {
            return 14;
        }

        // Starts at the fallback, so a name that matches no case returns 999.
        int id = 999;
        switch (channelName) {
            case "poco":
                id = 14;
                break;
            case "华为":
                id = 8;
                break;
            case "VIVO":
                id = 7;
                break;
            case "OPPO":
                id = 6;
                break;
            case "搜狗":
                id = 4;
                break;
            case "小米":
                id = 10;
                break;
            case "金立":
                id = 11;
                break;
            case "百度":
                id = 12;
                break;
            case "魅族":
                id = 13;
                break;
            case "应用宝":
                id = 9;
                break;
        }
        return id;
    }

    public static String getMediaPosId() {
        return mediaPosId;
    }

    public static String getSplashPosId() {
        return splashPosId;
    }

    public static String getMiniVersion() {
        return miniVersion;
    }


    /**
     * 读取AndroidManifest.xml当中的meta-data数据
     */
    public static void loadMetaData(Context context) {
        // A null bundle leaves every field unchanged. Otherwise each field read here is
        // overwritten, and a missing key falls back to the default given in its call, so a later
        // call can reset values set by loadConfigFile.
        Bundle bundle = cn.garmevio.tianutils.AppUtils.getMetaData(context);
        if (bundle != null) {
            packTime = bundle.getString("MY_PACK_TIME", "");
            miniVersion = bundle.getString("MY_CHANNEL_VALUE", "");
            channelName = bundle.getString("MY_CHANNEL_NAME", "poco");
            showChannelLogo = bundle.getBoolean("MY_SHOW_CHANNEL_LOGO", false);
            hideAppMarket = bundle.getBoolean("MY_HIDE_APP_MARKET", false);
            hideBusiness = bundle.getBoolean("MY_HIDE_BUSINESS", false);
            splashPosId = bundle.getString("MY_GDT_SPLASH_POS_ID", "YOUR_GDT_SPLASH_POS_ID");
            mediaPosId = bundle.getString("MY_GDT_MEDIA_POS_ID", "YOUR_GDT_MEDIA_POS_ID");
            Log.d("ConfigUtil", "readConfig: " +
                    "packTime = " + packTime +
                    " miniVer = " + miniVersion +
                    " channelName = " + channelName +
                    " showChannelLogo = " + showChannelLogo +
                    " hideAppMarket = " + hideAppMarket +
                    " hideBusiness = " + hideBusiness);
        }
    }


    /**
     * 读取raw目录下的配置文件
     */
    public static void loadConfigFile(Resources resources) {
        try {
            // Reads the whole resource into memory through a 10240-byte buffer, because the parser
            // below splits the full text into lines.
            InputStream is = resources.openRawResource(R.raw.config);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[10240];
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            is.close();

            // Decodes with the platform default charset.
            String strall = new String(data);
            String[] lines = strall.split("\n");

            if (lines != null) {
                String label = "";
                String key = "";
                String value = "";

                for (String line : lines) {
                    // Splitting on \n and stripping \r accepts both Unix and Windows line endings.
                    line = line.replace("\r", "");
                    line = line.replace("\n", "");

                    //查找label
                    if (line.indexOf('[') != -1) {
                        int start = line.indexOf('[');
                        int last = line.indexOf(']');
                        if (start != -1 && last != -1) {
                            label = line.substring(start + 1, last);
                        }
                        continue;
                    }

                    //查找等号
                    int index = line.indexOf('=');
                    // Splits at the first '=', so a value may itself contain '='. Nothing is
                    // trimmed, so spaces around the key prevent a match.
                    if (index != -1) {
                        key = line.substring(0, index);
                        value = line.substring(index + 1);
                    }

                    // Only keys under the appconfig section are applied. A flag becomes true only
                    // for the exact value "1", so "true" or " 1" sets it false.
                    if (label.equals("appconfig")) {
                        if (key.equals("miniver")) {
                            miniVersion = value;
                            Log.e("hehe", "config value: " + value);
                        } else if (key.equals("show_market")) {
                            showMarket = value.equals("1");
                        } else if (key.equals("show_otherapplist")) {
                            showOtherAppList = value.equals("1");
                        } else if (key.equals("show_welcome")) {
                            showWelcome = value.equals("1");
                        } else if (key.equals("auto_check_update")) {
                            autoCheckUpdate = value.equals("1");
                        } else if (key.equals("manual_update")) {
                            manualUpdate = value.equals("1");
                        } else if (key.equals("about_app_clickable")) {
                            aboutAppClickable = value.equals("1");
                        } else if (key.equals("share_to_foreign")) {
                            shareToForeign = value.equals("1");
                        } else if (key.equals("hide_business")) {
                            hideBusiness = value.equals("1");
                        } else if (key.equals("show_advbar")) {
                            showAdvBar = value.equals("1");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource or a read error, is only logged; fields
            // assigned before the failure keep their new values.
            Log.d("ConfigUtil", "readConfig: e = " + e);
        }
    }

}
