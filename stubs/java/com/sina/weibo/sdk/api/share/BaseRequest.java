/* Stand-in for the Weibo SDK (not served by any registry): a plain share and sign-in SDK with no Weibo client behind it. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
