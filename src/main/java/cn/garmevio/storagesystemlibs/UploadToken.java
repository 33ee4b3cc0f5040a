/*
 * Parses the backend's "ret_data" object into temporary OSS credentials, bucket and endpoint, plus
 * optional arrays of upload file base names and their URLs, for fetchOssCredentials.
 */
package cn.garmevio.storagesystemlibs;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.garmevio.pocointerfacelibs.BaseResponse;

public class UploadToken extends BaseResponse {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String bucketName;
    public String endpoint;
    public String expireIn;
    public String[] fileBaseNames;
    public String[] fileBaseNameUrls;

    @Override
    protected boolean handleData(Object obj) throws Throwable {

        // getJSONObject and getString throw when a key is missing; the exception leaves handleData
        // and is passed back to the caller.
        JSONObject tokenObj = ((JSONObject) obj).getJSONObject("ret_data");
        accessKeyId = tokenObj.getString("access_key_id");
        accessKeySecret = tokenObj.getString("access_key_secret");
        securityToken = tokenObj.getString("security_token");
        bucketName = tokenObj.getString("bucket_name");
        endpoint = tokenObj.getString("endpoint");
        expireIn = tokenObj.getString("expire_in");

        // These arrays are optional; when the key is absent the field stays null, not empty.
        if (tokenObj.has("file_base_name_arr")) {
            JSONArray fileNameArr = tokenObj.getJSONArray("file_base_name_arr");
            int length = fileNameArr.length();
            fileBaseNames = new String[length];
            for (int i = 0; i < length; i++) {
                fileBaseNames[i] = fileNameArr.getString(i);
            }
        }

        if (tokenObj.has("file_base_name_url_arr")) {
            JSONArray fileNameArr = tokenObj.getJSONArray("file_base_name_url_arr");
            int length = fileNameArr.length();
            fileBaseNameUrls = new String[length];
            // The bound "i <= length - 1" covers the same indexes as "i < length", so both arrays
            // are filled the same way.
            for (int i = 0; i <= length - 1; i++) {
                fileBaseNameUrls[i] = fileNameArr.getString(i);
            }
        }
        return true;
    }
}
