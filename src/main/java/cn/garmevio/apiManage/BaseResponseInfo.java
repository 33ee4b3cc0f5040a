package cn.garmevio.apiManage;

import org.json.JSONObject;

/**
 * The common part of an API reply, {"code":200,"data":{"ret_code","ret_msg","ret_notice"}}: mCode
 * is ret_code (0 is success), or the outer code when that is not 200.
 */
public class BaseResponseInfo {
    public int mCode;
    public String mMsg;
    public String mNotice;

    /** The reply's result, or null when it cannot be read. */
    public static BaseResponseInfo decodeBaseResponseInfo(String result) {
        try {
            JSONObject json = new JSONObject(result);
            BaseResponseInfo info = new BaseResponseInfo();
            info.mCode = json.getInt("code");
            if (info.mCode == 200) {
                json = json.getJSONObject("data");
                info.mCode = json.getInt("ret_code");
                info.mMsg = json.optString("ret_msg");
                info.mNotice = json.optString("ret_notice");
            }
            return info;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "BaseResponseInfo{mCode=" + mCode + ", mMsg='" + mMsg + "', mNotice='" + mNotice + "'}";
    }
}
