/*
 * Builds the single "req" value for an API request: a JSON object of fixed header fields, a sign
 * code derived from the parameters, the parameters under "param", and optionally a "come_from"
 * block. build returns it in a one-entry map, base64-encoded for GET and as raw JSON otherwise.
 * buildGetUrl appends that value, URL-encoded, to a host. md5 supplies the hex digest that build
 * trims into sign_code.
 */
package cn.garmevio.materialcenter.api.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqParamHelper
{
    public enum HttpMethod
    {
        GET, POST
    }

    public static String buildGetUrl(String host, String appName, String apiVersion, int is_enc, Map<String, String> paramTable)
    {
        return buildGetUrl(host, appName, apiVersion, is_enc, paramTable, null, null, null);
    }

    public static String buildGetUrl(String host, String appName, String apiVersion, int is_enc, Map<String, String> paramTable, String come_name, String come_version, String come_project_name)
    {
        if(!host.contains("?"))
        {
            host += "?";
        }
        else
        {
            if(!host.substring(host.length() - 1).equals("&"))
            {
                host += "&";
            }
        }
        return host + "req=" + Uri.encode(build(HttpMethod.GET, appName, apiVersion, is_enc, paramTable, come_name, come_version, come_project_name).get("req"));
    }

    public static Map<String, String> build(HttpMethod method, String appName, String apiVersion, int is_enc, Map<String, String> paramTable, String come_name, String come_version, String come_project_name)
    {
        Map<String, String> headerMap = new HashMap<>();
        String paramJsonStr = (new JSONObject(paramTable)).toString();
        headerMap.put("version", apiVersion);
        headerMap.put("os_type", "android");
        headerMap.put("ctime", "" + System.currentTimeMillis());
        headerMap.put("app_name", appName);
        String signCode = ReqParamHelper.md5("poco_" + paramJsonStr + "_app");
        // The 32-character digest is cut to characters 5 through 23, a 19-character code.
        headerMap.put("sign_code", signCode.substring(5, signCode.length() - 8));
        headerMap.put("is_enc", is_enc + "");
        String headerJsonStr = (new JSONObject(headerMap)).toString();

        // Drops the header object's closing brace so "param" joins it as its last field.
        headerJsonStr = headerJsonStr.substring(0, headerJsonStr.length() - 1) + ", \"param\":" + paramJsonStr + "}";
        // Added only when all three values are non-empty, replacing the leading brace so come_from
        // becomes the first field.
        if(!TextUtils.isEmpty(come_name) && !TextUtils.isEmpty(come_version) && !TextUtils.isEmpty(come_project_name))
        {
            org.json.JSONObject tempjson = new org.json.JSONObject();
            try
            {
                tempjson.put("app_name", come_name);
                tempjson.put("version", come_version);
                tempjson.put("project_name", come_project_name);

                headerJsonStr = "{\"come_from\":" + tempjson
                        .toString() + ","
                        + headerJsonStr.substring(1, headerJsonStr.length());
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        Log.d("ReqParam", headerJsonStr);
        // GET sends base64 without line breaks so the value can sit in a URL.
        String reqValue = HttpMethod.GET == method? new String(Base64.encode(headerJsonStr.getBytes(), Base64.NO_WRAP)) : headerJsonStr;
        headerMap.clear();
        headerMap.put("req", reqValue);
        return headerMap;
    }

    public static Map<String, String> build(HttpMethod method, String appName, String apiVersion, int is_enc, Map<String, String> paramTable)
    {
        return build(method, appName, apiVersion, is_enc, paramTable, null, null, null);
    }

    /**
     * Returns 32 lowercase hex characters for the UTF-8 bytes, or an empty string if MD5 or UTF-8
     * is unavailable.
     */
    public static String md5(String plainText)
    {
        String mdString = "";
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
            byte[] b = md.digest();
            StringBuffer buf = new StringBuffer();
            for(int offset = 0; offset < b.length; offset++)
            {
                int i;
                i = b[offset];
                // Bytes are signed, so negatives shift into 0..255, and single digits get a
                // leading zero: byte -1 gives "ff" and byte 10 gives "0a".
                if(i < 0)
                    i += 256;
                if(Integer.toHexString(i).length() == 1)
                    buf.append("0").append(Integer.toHexString(i));
                else
                    buf.append(Integer.toHexString(i));
            }
            mdString = buf.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
        }
        catch(UnsupportedEncodingException e)
        {
        }
        return mdString;
    }
}
