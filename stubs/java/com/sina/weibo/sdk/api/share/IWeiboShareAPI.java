/* Stand-in for the Weibo SDK (not served by any registry): a plain share and sign-in SDK with no Weibo client behind it. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** Hands the request to the Weibo client; false when there is none to take it. */
    boolean sendRequest(Activity activity, BaseRequest request);
}
