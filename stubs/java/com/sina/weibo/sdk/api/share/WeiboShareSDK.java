/* Stand-in for the Weibo SDK (not served by any registry): a plain share and sign-in SDK with no Weibo client behind it. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    /** No Weibo client is on this device: requests are not delivered. */
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return appKey != null;
            }

            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }
        };
    }
}
