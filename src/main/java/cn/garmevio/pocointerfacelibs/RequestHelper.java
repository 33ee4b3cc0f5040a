/*
 * Sends a signed request through SignedRequest, as a POST when form parts are passed and as a GET
 * otherwise. The body is then parsed into a new instance of the requested BaseResponse subclass.
 */
package cn.garmevio.pocointerfacelibs;

import app.net.signed.SignedRequest;
import cn.garmevio.tianutils.HttpRequester;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RequestHelper {
    public static BaseResponse request(
            Class<? extends BaseResponse> cls,
            String url,
            boolean hasMD5,
            JSONObject params,
            HashMap<String, String> headers,
            List<HttpRequester.FormPart> fileParts,
            RequestConfig cfg
    ) throws Throwable {
        byte[] data = SignedRequest.post(url, cfg.getHost(), cfg.getAppId(), hasMD5, cfg.getSecret(), params, headers, fileParts);
        if (data != null && data.length > 0) {
            // Class.newInstance needs an accessible no-argument constructor. The instance is
            // returned whether parse succeeded or not, so callers check its fields.
            BaseResponse result = cls.newInstance();
            result.parse(new String(data));
            return result;
        }
        // A missing or empty body gives null instead of a response object.
        return null;
    }

    public static BaseResponse request(
            Class<? extends BaseResponse> cls,
            String url,
            boolean hasMD5,
            JSONObject params,
            HashMap<String, String> headers,
            RequestConfig cfg
    ) throws Throwable {
        byte[] data = SignedRequest.get(url, cfg.getHost(), cfg.getAppId(), hasMD5, cfg.getSecret(), params, headers);
        if (data != null && data.length > 0) {
            BaseResponse result = cls.newInstance();
            result.parse(new String(data));
            return result;
        }
        return null;
    }
}
