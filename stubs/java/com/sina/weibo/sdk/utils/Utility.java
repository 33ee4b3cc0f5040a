/* Stand-in for the Weibo SDK (not served by any registry): a plain share and sign-in SDK with no Weibo client behind it. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
