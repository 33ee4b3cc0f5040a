/*
 * Builds the signed request envelope that the API server expects, sends it over HTTP and returns
 * the raw response text or null. Each request signs the parameter JSON by wrapping its text in a
 * fixed prefix and suffix, hashing it with MD5 and keeping part of the digest. The parameters are
 * then nested as param next to the version, os type, a millisecond timestamp, app name, an is_enc
 * flag of 0 and the signature. get Base64-encodes the whole envelope into a req query value, while
 * the post methods send it URL-encoded as a req form field through NetCore2; the three-argument
 * post signs an envelope the caller builds.
 */
package cn.garmevio.apiManage.utils;

import android.support.v4.util.Pair;
import android.util.Base64;
import android.util.Log;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ServerJsonUtil {

    private static final String TAG = "ServerJsonUtil";

    public static String get(String apiUrl, String apiVer, String appName,
                             JSONObject paramJson){
        String result = null;
        JSONObject postJson = new JSONObject();
        try {
            // A null paramJson is signed and sent as {}, so the signature covers the same text
            // that is later sent as param.
            if(paramJson == null){
                paramJson = new JSONObject();
            }
            String param = "poco_" + paramJson.toString() + "_app";
            // If Encrypt returns a 32-character hex digest, the substring keeps characters 5 to
            // 23, a 19-character code; a digest shorter than 13 characters makes substring throw,
            // and because this happens before any put, the envelope is sent empty.
            final String signStr = CommonUtils.Encrypt("MD5",param);
            // the sign code is the middle part of the MD5 digest
            final String signCode = signStr.substring(5, signStr.length()-8);
            Log.d(TAG, "post: signCode = " + signCode);
            postJson.put("version", apiVer);
            postJson.put("os_type", "android");
            // ctime is milliseconds since the epoch, taken while the envelope is being built.
            postJson.put("ctime", System.currentTimeMillis());
            Log.d(TAG, "get: ctime = " + System.currentTimeMillis());
            postJson.put("app_name", appName);
            postJson.put("is_enc", 0);
            postJson.put("sign_code", signCode);
            postJson.put("param", paramJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String jsonString = postJson.toString();
        ArrayList<Pair<String,String>> params = new ArrayList<>();
        Pair<String,String> pair;
        // The whole envelope, not only the parameters, becomes the single req value.
        pair = new Pair<String,String>("req", jsonString);
        params.add(pair);
        // Passing true selects Base64-then-URL encoding, so the JSON's braces and quotes survive
        // in the query string.
        String url = makeGetUrlWithBase64(apiUrl,params,true);

        NetCore2 netCore = new NetCore2();
        NetCore2.NetMsg netMsg = netCore.HttpGet(url);
        // The body is decoded with the platform default charset; a reply without data only logs
        // its state code and returns null, and a null NetMsg also returns null.
        if(netMsg!=null && netMsg.m_data!=null){
            result = new String(netMsg.m_data);
            Log.d(TAG, "get: the result json -> " + result);
        }else if(netMsg!=null){
            Log.d(TAG, "get: the result json -> " + netMsg.m_stateCode);
        }
        return result;
    }

    /**
     * Appends params to url as a query string: it adds '?' when the URL has none, otherwise '&'
     * unless the URL already ends with one. With encode, each value is Base64-encoded without line
     * breaks and then URL-encoded, because Base64 output can contain '+', '/' and '='; for
     * example, ab becomes YWI= and then YWI%3D. An exception ends the loop, and the URL built up
     * to that point is returned.
     */
    private static String makeGetUrlWithBase64(String url, ArrayList<Pair<String,String>> params, boolean encode)
    {
        if(params != null)
        {
            if(!url.contains("?"))
            {
                url += "?";
            }
            else if(!url.substring(url.length() - 1).equals("&"))
            {
                url += "&";
            }

            try
            {
                Pair<String,String> pair;
                for(int i = 0; i < params.size(); i++)
                {
                    pair = params.get(i);
                    // The separator goes before every pair except the first, because the leading
                    // '?' or '&' was already added above.
                    if(i != 0)
                        url += "&";
                    if(encode)
                    {
                        url += pair.first + "=" + URLEncoder.encode(new String(Base64.encode(pair.second.getBytes(), Base64.NO_WRAP)), "UTF-8");
                    }
                    else
                        url += pair.first + "=" + pair.second;
                }
            }
            catch (Exception e)
            {
            }
        }
        return url;
    }

    /**
     * Builds and signs the same envelope as get, but sends it as a POST form field named req and
     * returns the response body text or null.
     */
    public static String post(String apiUrl, String apiVer, String appName,
                              JSONObject paramJson){
        String result = null;
        JSONObject postJson = new JSONObject();
        try {
            if(paramJson == null){
                paramJson = new JSONObject();
            }
            String param = "poco_" + paramJson.toString() + "_app";
            final String signStr = CommonUtils.Encrypt("MD5",param);
            final String signCode = signStr.substring(5, signStr.length()-8);
            Log.d(TAG, "post: signCode = " + signCode);
            postJson.put("version", apiVer);
            postJson.put("os_type", "android");
            postJson.put("ctime", System.currentTimeMillis());
            Log.d(TAG, "post: ctime = " + System.currentTimeMillis());
            postJson.put("app_name", appName);
            postJson.put("is_enc", 0);
            postJson.put("sign_code", signCode);
            postJson.put("param", paramJson);
            Log.d(TAG, "post: url " + apiUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String jsonString = postJson.toString();
        NetCore2 netCore = new NetCore2();
        HashMap<String,String> params = new HashMap();
        // The single-argument URLEncoder.encode uses the platform default charset.
        params.put("req", URLEncoder.encode(jsonString));
        NetCore2.NetMsg netMsg = netCore.HttpPost(apiUrl,params,null);
        if(netMsg!=null && netMsg.m_data!=null){
            result = new String(netMsg.m_data);
            Log.d(TAG, "post: the result json -> " + result);
        }else if(netMsg!=null){
            Log.d(TAG, "post: the result json -> " + netMsg.m_stateCode);
        }
        return result;
    }

    /**
     * Signs paramJson and writes sign_code and param into the caller's postJson in place,
     * replacing any existing values, so the caller must supply the other envelope fields.
     */
    public static String post(String url, JSONObject postJson,
                              JSONObject paramJson){
        String result = null;
        try {
            if(paramJson == null){
                paramJson = new JSONObject();
            }
            String param = "poco_" + paramJson.toString() + "_app";
            final String signStr = CommonUtils.Encrypt("MD5",param);
            final String signCode = signStr.substring(5, signStr.length()-8);
            postJson.put("sign_code", signCode);
            postJson.put("param", paramJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String jsonString = postJson.toString();
        NetCore2 netCore = new NetCore2();
        HashMap<String,String> params = new HashMap();
        params.put("req", URLEncoder.encode(jsonString));
        NetCore2.NetMsg netMsg = netCore.HttpPost(url,params,null);
        // Unlike the other two methods, this one logs nothing and returns null both when there is
        // no reply and when the reply has no body.
        if(netMsg!=null && netMsg.m_data!=null){
            result = new String(netMsg.m_data);
        }
        return result;
    }
}
