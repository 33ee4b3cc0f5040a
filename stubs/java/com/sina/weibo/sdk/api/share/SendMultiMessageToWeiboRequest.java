/* Stand-in for the Weibo SDK (not served by any registry): a plain share and sign-in SDK with no Weibo client behind it. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
