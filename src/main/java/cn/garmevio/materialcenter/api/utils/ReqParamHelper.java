/*
 * Packs request parameters into the single req value the server expects. build adds fixed fields
 * (version, os_type, ctime, app_name, a signature over the parameter JSON, and is_enc) and appends
 * the parameters as a nested param object. It can also put a come_from object first. It then
 * Base64-encodes the JSON for GET or leaves it plain for POST. buildGetUrl appends that value to a
 * URL as the req query parameter.
 */
package cn.garmevio.materialcenter.api.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqParamHelper {

    public enum HttpMethod {
        GET, POST
    }

    public static String buildGetUrl(String prefix,
                                        String app_name, String version,
                                        int is_enc, Map<String, String> param) {
        return buildGetUrl(prefix, app_name, version, is_enc, param, null, null, null);
    }

    public static String buildGetUrl(String prefix,
                                        String app_name, String version,
                                        int is_enc, Map<String, String> param,
                                        String comeFromAppName, String comeFromVersion, String comeFromProjectName) {
        if (!prefix.contains("?")) {
            prefix += "?";
        } else {
            if (!"&".equals(prefix.substring(prefix.length() - 1))) {
                prefix += "&";
            }
        }

        // Uri.encode escapes the +, / and = that Base64 output may contain.
        prefix += "req=" + Uri.encode(ReqParamHelper.build(HttpMethod.GET, app_name, version, is_enc, param, comeFromAppName, comeFromVersion, comeFromProjectName).get("req"));

        return prefix;
    }

    public static Map<String, String> build(HttpMethod method, String app_name, String version, int is_enc, Map<String, String> param, String comeFromAppName, String comeFromVersion, String comeFromProjectName) {
        Map<String, String> result = new HashMap<>();

        //将param转换为json
        String paramJson = new JSONObject(param).toString();

        //固定4项param
        result.put("version", version);
        result.put("os_type", "android");
        // Milliseconds at call time, so the req value differs on each call.
        result.put("ctime", "" + System.currentTimeMillis());
        result.put("app_name", app_name);

        // The signature covers only the parameter JSON placed between a fixed prefix and suffix;
        // from the 32-character hex digest, substring(5, 24) keeps 19 characters.
        String sign_code = md5("poco_" + paramJson + "_app");
        result.put("sign_code", sign_code.substring(5, sign_code.length() - 8));

        result.put("is_enc", "" + is_enc);

        String requestBaseJson = new JSONObject(result).toString();
        // Drops the closing brace of the base object and splices param in as its last key. For
        // example, {"is_enc":"1"} with {"id":"7"} gives {"is_enc":"1", "param":{"id":"7"}}. The
        // key order of the base part follows the HashMap.
        String requestJson = requestBaseJson.substring(0, requestBaseJson.length() - 1) + ", " + "\"param\":" + paramJson + "}";

        // come_from is added only when all three names are non-empty.
        if (!TextUtils.isEmpty(comeFromAppName)
                && !TextUtils.isEmpty(comeFromVersion)
                && !TextUtils.isEmpty(comeFromProjectName)) {
            JSONObject comeFromJson = new JSONObject();
            try {
                comeFromJson.put("app_name", comeFromAppName);
                comeFromJson.put("version", comeFromVersion);
                comeFromJson.put("project_name", comeFromProjectName);

                // Replaces the opening brace, so come_from becomes the first key.
                requestJson = "{\"come_from\":" + comeFromJson.toString() + "," + requestJson.substring(1, requestJson.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        String req;
        if (HttpMethod.GET == method) {
            // getBytes uses the platform default charset, and NO_WRAP keeps the Base64 on one
            // line.
            req = new String(Base64.encode(requestJson.getBytes(), Base64.NO_WRAP));
        } else {
            req = requestJson;
        }

        // The same map is reused for the result and holds only the req key.
        result.clear();
        result.put("req", req);

        return result;
    }

    public static Map<String, String> build(HttpMethod method, String app_name, String version, int is_enc, Map<String, String> param) {
        return build(method, app_name, version, is_enc, param, null, null, null);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, each byte padded to two digits (0x0a gives
     * "0a"). Returns an empty string if the digest or the charset is unavailable.
     */
    public static String md5(String str) {
        String md5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return md5;
    }
}
