/*
 * Assembles the JSON envelope sent with each server request. It holds fixed client metadata, a
 * timestamp, the device id, an encryption flag, the caller's parameter object and a signature
 * computed over that object's text. The two build methods differ only in the extra come_from
 * object. The two encode methods Base64 the built text and encrypt nothing themselves, so isCrypt
 * only sets is_enc.
 */
package frame.util;

import android.content.Context;

import com.elnenor.frame.util.CryptoUtil;
import com.elnenor.frame.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于构建服务器交互的json字符串
 */
public class JsonRequestBuilder {

    /**
     * @param isCrypt  参数是否加密
     * @param version  应用程序版本号
     * @param param    请求参数
     * @param mContext Context
     * @return 构建好的json字符串
     */
    public static String buildRequestJson(boolean isCrypt, String version, JSONObject param, Context mContext) {
        JSONObject jsonRequest = new JSONObject();
        try {
            // A null param is signed and sent as an empty object, so the signature is always taken
            // over JSON text.
            if (param == null) {
                param = new JSONObject();
            }
            // The signature is the MD5 of the param text between a fixed prefix and suffix, with
            // the first 5 and last 8 characters cut off. A 32-character digest leaves 19
            // characters, indexes 5 to 23. It depends on the exact param.toString() output, so
            // param must not change between signing and the put below.
            String signCode = CryptoUtil.md5("poco_" + param.toString() + "_app").substring(5, CryptoUtil.md5("poco_" + param.toString() + "_app").length() - 8);
            jsonRequest.put("version", version);
            jsonRequest.put("os_type", "android");
            // Milliseconds since the epoch, taken when the request is built.
            jsonRequest.put("ctime", System.currentTimeMillis());
            jsonRequest.put("app_name", "art_camera_android");
            if(isCrypt){
                jsonRequest.put("is_enc", 1);
            }else{
                jsonRequest.put("is_enc", 0);
            }
            jsonRequest.put("sign_code", signCode);
            jsonRequest.put("param", param);
            jsonRequest.put("imei", DeviceUtils.getImei(mContext));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    /**
     * @param isCrypt  参数是否加密
     * @param version  应用程序版本号
     * @param param    请求参数
     * @param mContext Context
     * @return 构建好的经过base64编码的json字符串
     */
    public static String encryptRequest(boolean isCrypt, String version, JSONObject param, Context mContext) {
        return CryptoUtil.base64Encode(buildRequestJson(isCrypt, version, param, mContext));
    }

    public static String encryptRequestWithSource(boolean isCrypt, String paramVersion,
                                                  String versionName, JSONObject param, Context mContext){
        return CryptoUtil.base64Encode(
                buildRequestJsonWithSource(isCrypt, paramVersion, versionName, param, mContext));
    }


    /**
     * 与 buildRequestJson 相同，另附带来源信息 come_from（其中包含 versionName）
     */
    public static String buildRequestJsonWithSource(boolean isCrypt, String paramVersion,
                                                     String versionName, JSONObject param, Context mContext) {
        JSONObject jsonRequest = new JSONObject();
        try {
            if (param == null) {
                param = new JSONObject();
            }
            // Same signature rule as buildRequestJson, over the same param text.
            String signCode = CryptoUtil.md5("poco_" + param.toString() + "_app").substring(5, CryptoUtil.md5("poco_" + param.toString() + "_app").length() - 8);
            JSONObject from = new JSONObject();
            try {
                from.put("app_name", "art_camera_android");
                // versionName goes only into come_from; the top-level version key gets
                // paramVersion.
                from.put("version", versionName);
                from.put("project_name", "art_camera");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonRequest.put("come_from", from);
            jsonRequest.put("version", paramVersion);
            jsonRequest.put("os_type", "android");
            jsonRequest.put("ctime", System.currentTimeMillis());
            jsonRequest.put("app_name", "art_camera_android");
            if(isCrypt){
                jsonRequest.put("is_enc", 1);
            }else{
                jsonRequest.put("is_enc", 0);
            }
            jsonRequest.put("sign_code", signCode);
            jsonRequest.put("param", param);
            jsonRequest.put("imei", DeviceUtils.getImei(mContext));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }
}
