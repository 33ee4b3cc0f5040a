/* Stand-in for MobSDK's ResHelper (not served by a registry): only encodeUrl, which the code calls. */
package com.mob.tools.utils;

import android.net.Uri;
import android.os.Bundle;

public class ResHelper {

    /** The bundle's entries as a URL query: key=value pairs, encoded, joined by '&'. */
    public static String encodeUrl(Bundle bundle) {
        if (bundle == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (sb.length() > 0) sb.append('&');
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(value)));
        }
        return sb.toString();
    }
}
