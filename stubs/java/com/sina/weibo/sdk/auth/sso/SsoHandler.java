/* Stand-in for the Weibo SDK (not served by any registry): a plain share and sign-in SDK with no Weibo client behind it. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Sign-in through the Weibo client: there is none here, so it fails. */
    public void authorizeClientSso(WeiboAuthListener listener) {
        this.listener = listener;
        listener.onWeiboException(new WeiboException("no Weibo client for single sign-on"));
    }

    /** Sign-in with a code sent to the phone, through the Weibo client: there is none here. */
    public void registerOrLoginByMobile(String title, WeiboAuthListener listener) {
        authorizeClientSso(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null && resultCode == Activity.RESULT_CANCELED) listener.onCancel();
    }
}
