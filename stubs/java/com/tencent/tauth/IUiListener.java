/* Stand-in for the QQ open SDK (not served by any registry): a plain sign-in and share SDK with no QQ client behind it. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
