/*
 * Exposed to page JavaScript under the name "clickOnAndroid"; clickWeb turns the page's string id
 * into an int and passes it to the listener.
 */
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
        // A null or non-numeric id makes parseInt throw and is silently dropped, as is any call
        // made while no listener is set.
        if (listener != null) {
            int parsedId;
            try {
                parsedId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                return;
            }
            listener.onClicked(parsedId);
        }
    }

    public interface ClickListener {
        void onClicked(int id);
    }
}
