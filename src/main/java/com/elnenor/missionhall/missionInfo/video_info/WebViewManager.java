/*
 * Builds one HTML page from contentList and loads it into the first WebView found depth-first
 * inside the wrapper. The constructor only stores its inputs, so all the work happens in
 * setContentToWebView, which rebuilds the whole page each time it is called.
 */
package com.elnenor.missionhall.missionInfo.video_info;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

/**
 * Shows a mission's description in the WebView of its wrapper: each paragraph as text, or as a
 * picture when it is the address of one.
 */
public class WebViewManager {
    private final Context context;
    private final ViewGroup wrapper;
    private final List<String> contentList;

    public WebViewManager(Context context, ViewGroup wrapper, List<String> contentList) {
        this.context = context;
        this.wrapper = wrapper;
        this.contentList = contentList;
    }

    public void setContentToWebView() {
        WebView webView = findWebView(wrapper);
        // With no WebView or no list there is nothing to fill, so the view is left as it was.
        if (webView == null || contentList == null) {
            return;
        }
        StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
        for (String content : contentList) {
            // Null or empty paragraphs add nothing.
            if (TextUtils.isEmpty(content)) continue;
            if (content.startsWith("http://") || content.startsWith("https://")) {
                // Only the http and https prefixes make a picture, stretched to full width; the
                // address is HTML-encoded so quotes in it can't close the src attribute.
                html.append("<img style=\"width:100%\" src=\"").append(TextUtils.htmlEncode(content)).append("\"/>");
            } else {
                html.append("<p>").append(TextUtils.htmlEncode(content)).append("</p>");
            }
        }
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
