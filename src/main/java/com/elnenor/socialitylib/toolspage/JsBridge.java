package com.elnenor.socialitylib.toolspage;

import android.webkit.JavascriptInterface;

/** The page's "clickOnAndroid" object: the explanation pages report taps by id. */
public class JsBridge {
    public interface JsClickListener {
        void onJsClick(int id);
    }

    private JsClickListener listener;

    public void setOnClickListener(JsClickListener listener) { this.listener = listener; }

    @JavascriptInterface
    public void onClick(int id) {
        if (listener != null) listener.onJsClick(id);
    }
}
