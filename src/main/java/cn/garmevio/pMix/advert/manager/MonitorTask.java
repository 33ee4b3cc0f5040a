/*
 * Sends ad monitoring URLs. doMonitor splits the monitor string with HexUtils.split and, for each
 * piece that UrlUtils.isUrl accepts, submits a task to the application's thread pool. The task
 * fills the URL's placeholders with device values through buildMonitorUrl and requests it through
 * HttpHelper.getSync with a MonitorCallback. encodeUrl percent-encodes the user agent before it
 * goes into the URL.
 */
package cn.garmevio.pMix.advert.manager;

import android.text.TextUtils;

import cn.garmevio.pMix.CoreApplication;

import com.elnenor.frame.util.CryptoUtil;
import com.elnenor.frame.util.DeviceUtils;
import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.UrlUtils;
import com.elnenor.frame.net.HttpHelper;

import frame.prefs.AppPrefs;
import frame.util.GetIpUtil;

import java.util.Arrays;

public class MonitorTask {

    private static MonitorTask instance;

    private MonitorTask() {

    }

    public static MonitorTask getInstance() {
        if (instance == null) {
            synchronized (MonitorTask.class) {
                if (instance == null) {
                    instance = new MonitorTask();
                }
            }
        }

        return instance;
    }

    /**
     * Fills placeholders by plain text replacement: __MAC1__ takes the MAC with colons removed
     * ("aa:bb" becomes "aabb"), __ANDROIDID__ takes the MD5 of the Android ID and __ANDROIDID1__
     * the raw ID, and __TS__ takes milliseconds. A null IMEI or MAC becomes an empty string, but
     * aaid must be non-null because String.replace throws on a null replacement.
     */
    private String buildMonitorUrl(String url, String aaid) {

        String imei = DeviceUtils.getImei(CoreApplication.getInstance());
        String mac = DeviceUtils.getMacAddress();
        String mac1 = "";

        if (mac != null) {
            mac1 = mac.replace(":", "");
        }

        String androidid = DeviceUtils.getAndroidId(CoreApplication.getInstance());
        String androidid1 = CryptoUtil.md5(androidid);
        String ip = GetIpUtil.getIpFromServer(AppPrefs.getInstance().isDebugMode(), CoreApplication.getInstance());
        String userAgent = encodeUrl(DeviceUtils.getUserAgent());
        String ts = String.valueOf(System.currentTimeMillis());

        // 替换
        String newMonitorUrl = url.replace("__OS__", "0")
                .replace("__IMEI__", imei == null ? "" : imei)
                .replace("__MAC__", mac == null ? "" : mac)
                .replace("__MAC1__", mac1)
                .replace("__AAID__", aaid)
                .replace("__ANDROIDID__", androidid1)
                .replace("__ANDROIDID1__", androidid)
                .replace("__IP__", ip)
                .replace("__UA__", userAgent)
                .replace("__TS__", ts);

        return newMonitorUrl;
    }

    public void doMonitor(String monitor, String aaid) {

        String[] urls = HexUtils.split(monitor);
        LogUtils.d("MonitorTask", "doMonitor: url = " + Arrays.toString(urls));

        // A null or empty split result sends nothing.
        if (urls == null || urls.length == 0) {
            return;
        }

        for (String url : urls) {
            if (UrlUtils.isUrl(url)) {
                // Each URL gets its own pool task, so this method returns before any request is
                // made and the requests finish in no fixed order.
                CoreApplication.getInstance().threadPool.execute(() -> {

                    String newUrl = buildMonitorUrl(url, aaid);
                    LogUtils.d("MonitorTask", "doMonitor: newUrl = " + newUrl);
                    HttpHelper.getSync(null, newUrl, new MonitorCallback(this));
                });
            }
        }
    }

    /**
     * 编码Url
     */
    public static String encodeUrl(String url) {

        // A null or empty input gives an empty string.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        StringBuilder output = new StringBuilder();
        // Reserves six characters per input character, the longest form written below: "%u" plus
        // four hex digits.
        output.ensureCapacity(url.length() * 6);

        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Character.isLowerCase and isUpperCase also accept non-ASCII letters, so a character
            // such as 'é' is copied unencoded.
            if (Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c)) {
                output.append(c);
            } else if (c < 256) {
                output.append("%");
                if (c < 16) {
                    output.append("0");
                }
                output.append(Integer.toString(c, 16));
            } else {
                // Anything from 256 up uses "%u" and unpadded hex, so U+4E2D gives "%u4e2d" and
                // U+0100 gives "%u100".
                output.append("%u");
                output.append(Integer.toString(c, 16));
            }
        }
        return output.toString();
    }

}
