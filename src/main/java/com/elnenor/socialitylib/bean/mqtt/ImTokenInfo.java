/*
 * Extends BaseInfo with access token, expiry, identify and access key strings. Each SerializedName
 * repeats its field name, so renaming a field keeps its JSON key.
 */
package com.elnenor.socialitylib.bean.mqtt;

import com.elnenor.socialitylib.bean.BaseInfo;
import com.google.gson.annotations.SerializedName;

public class ImTokenInfo extends BaseInfo {
    @SerializedName("access_token")
    public String access_token;
    @SerializedName("expire_in")
    public String expire_in;
    @SerializedName("identify")
    public String identify;
    @SerializedName("access_key")
    public String access_key;
}
