/*
 * Storage config that gets temporary upload credentials from a server with a signed GET request.
 * It maps the reply's data.ret_data object into an UploadToken. Subclasses supply the business
 * code; the other request arguments come from getCallbackType, getHost and getSecret. Any failure
 * in the request or parsing, including a missing field, returns null rather than a partly filled
 * token.
 */
package com.elnenor.admasterlibs;

import android.content.Context;

import app.net.signed.SignedRequest;

import cn.garmevio.storagesystemlibs.StorageConfig;
import cn.garmevio.storagesystemlibs.TransferInfo;
import cn.garmevio.storagesystemlibs.UploadToken;

import com.elnenor.admasterlibs.data.AdUrlSet;

import org.json.JSONObject;

public abstract class BaseStsCredentialProvider implements StorageConfig
{
    protected Context context;
    protected AdUrlSet adSettings;
    public BaseStsCredentialProvider(Context context, AdUrlSet adSettings)
    {
        this.context = context;
        this.adSettings = adSettings;
    }

    public abstract String getBusinessCode();

    @Override
    public UploadToken requestToken(TransferInfo info, int type)
    {
        UploadToken token = null;
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The channel sent is the skin cover URL from the ad settings.
            jsonObject.put("channel", adSettings.urlSkinCover);
            byte[] result = SignedRequest.get(this.getCallbackType(), this.getHost(),
                    this.getBusinessCode(), false, this.getSecret(), jsonObject, null);
            // A null response makes this constructor throw, which ends in the catch and a null
            // token.
            String retStr = new String(result);
            JSONObject retJO = new JSONObject(retStr);
            JSONObject subJO = retJO.getJSONObject("data");
            JSONObject subSubJO = subJO.getJSONObject("ret_data");

            token = new UploadToken();
            token.accessKeyId = subSubJO.getString("access_key_id");
            token.accessKeySecret = subSubJO.getString("access_key_secret");
            token.securityToken = subSubJO.getString("security_token");
            token.bucketName = subSubJO.getString("bucket_name");
            token.endpoint = subSubJO.getString("endpoint");
            token.expireIn = subSubJO.getString("expire_in");
            // The reply holds one base name and one URL, each wrapped in a one-element array.
            token.fileBaseNames = new String[]{ subSubJO.getString("file_base_name") };
            token.fileBaseNameUrls = new String[]{ subSubJO.getString("file_base_name_url") };
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            token = null;
        }
        return token;
    }
}
