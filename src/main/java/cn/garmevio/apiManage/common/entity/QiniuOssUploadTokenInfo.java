package cn.garmevio.apiManage.common.entity;

import org.json.JSONObject;

import cn.garmevio.apiManage.BaseResponseInfo;

/**
 * The upload token reply: the common result plus ret_data's token and its expiry.
 */
public class QiniuOssUploadTokenInfo extends BaseResponseInfo {
    public String mToken;
    public long mExpire;

    /** The reply's result, or null when it cannot be read. */
    public static QiniuOssUploadTokenInfo decodeQiniuOssUploadTokenInfo(String result) {
        BaseResponseInfo base = decodeBaseResponseInfo(result);
        if (base == null) return null;
        QiniuOssUploadTokenInfo info = new QiniuOssUploadTokenInfo();
        info.mCode = base.mCode;
        info.mMsg = base.mMsg;
        info.mNotice = base.mNotice;
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data").optJSONObject("ret_data");
            if (data != null) {
                info.mToken = data.optString("token", null);
                info.mExpire = data.optLong("expire");
            }
        } catch (Throwable e) {
            // no ret_data: the common result only
        }
        return info;
    }
}
