package cn.garmevio.pMix.webviewPage;

import android.webkit.JavascriptInterface;

public class JsClickBridge {
    public static final String JS_INTERFACE_NAME = "clickOnAndroid";
    private ClickListener listener;

    @Deprecated
    JsClickBridge() {

    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void clickWeb(String id) {
        if (listener != null) {
            listener.onClicked(Integer.valueOf(id));
        }
    }

    public interface ClickListener {
        void onClicked(int id);
    }
}
