/*
 * Looks up the device's public IP address through three HTTP endpoints. getIpFromTaobao and
 * getIpFromSohu share cachedIp: whichever first gets a non-empty value fills it, and after that
 * both return it without a request. A failure stores an empty string, so the next call tries
 * again. getIpFromServer never caches, builds its request through JsonRequestBuilder and falls
 * back to 0.0.0.0. Each call waits for the network reply, so callers must stay off the main
 * thread.
 */
package frame.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.frame.net.HttpHelper;
import com.elnenor.frame.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 获取ip的方法
 */
public class GetIpUtil {
    //中国地址
    private static final String UNION_IP_URL = "http://union.service.example/index.php?r=api/tpad/data/get_ip";
    //台湾地址
    private static final String TW_IP_URL = "http://tw.service.example/zt/web/index.php?r=api/tpad/data/get_ip";

    /**
     * Shared by getIpFromTaobao and getIpFromSohu and not used by getIpFromServer. It is not
     * synchronized, so concurrent callers may each issue a request.
     */
    private static String cachedIp;

    // 请求至淘宝IP库返回为json数据
    public static String getIpFromTaobao() {
        if (TextUtils.isEmpty(cachedIp)) {
            try {
                String url = "http://ip.taobao.com/service/getIpInfo.php?ip=myip";
                String body = HttpHelper.get(url);
                JSONObject jsonObject = new JSONObject(body);
                Log.d("GetIpUtil", "getIp: body = " + jsonObject.toString());
                // The data member is read as text and parsed again, which works whether the
                // service returns it as an object or as a JSON string.
                jsonObject = new JSONObject(jsonObject.getString("data"));
                Log.d("GetIpUtil", "getIp: data = " + jsonObject.toString());
                cachedIp = jsonObject.getString("ip");
            } catch (Exception e) {
                cachedIp = "";
                Log.e("GetIpUtil", "getIp: e = " + e);
            }
        }
        return cachedIp;
    }


    /**
     * 搜狐的接口
     */
    public static String getIpFromSohu() {
        String sohuIp = "";
        InputStream inStream = null;
        HttpURLConnection conn = null;
        if (TextUtils.isEmpty(cachedIp)) {
            try {
                URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
                conn = (HttpURLConnection) infoUrl.openConnection();
                // Any status other than 200 leaves the result empty.
                if (conn.getResponseCode() == 200) {
                    inStream = conn.getInputStream();

                    BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                    StringBuilder strber = new StringBuilder();
                    String line;
                    while ((line = bReader.readLine()) != null)
                        strber.append(line + "\n");

                    //使用正则的结果
                    Pattern p = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
                    Matcher m = p.matcher(strber.toString());
                    if (m.find()) {
                        String ipstr = m.group();
                        sohuIp = ipstr;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inStream != null)
                        inStream.close();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cachedIp = sohuIp;
            Log.d("getNetIp", sohuIp);
        }
        return cachedIp;
    }


    /**
     * 请求服务器获取网络ip
     */
    public static String getIpFromServer(boolean isTW, Context context) {
        String request;
        if (isTW)
            request = JsonRequestBuilder.encryptRequest(false, "88.8.8", null, context);
        else
            request = JsonRequestBuilder.encryptRequest(false, DeviceUtil.getAppVersion(context), null, context);

        // The isTW flag selects both the endpoint and the version string sent in the encrypted
        // request.
        String apiName = isTW ? TW_IP_URL : UNION_IP_URL;
        String url = apiName + "&req=" + request;
        Log.d("GetIpUtil", "getIp: url = " + url);

        // Returned unchanged when the request, the parsing or the data.ret_data.ip path fails.
        String result = "0.0.0.0";
        try {
            String body = HttpHelper.get(url);
            JSONObject jsonObject = new JSONObject(body);
            result = jsonObject.getJSONObject("data").getJSONObject("ret_data").getString("ip");
            Log.d("GetIpUtil", "getIp: result = " + result);
        } catch (Exception e) {
            Log.e("GetIpUtil", "getIp: e = " + e);
        }
        return result;
    }


}
