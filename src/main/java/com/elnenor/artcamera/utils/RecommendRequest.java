/*
 * Runs on its own thread: opens the URL, parses the XML reply into beans and posts the result to
 * the handler. The full list is sent on success; any failure, from network or parsing, sends only
 * the failure code, so no partial list is delivered.
 */
package com.elnenor.artcamera.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.elnenor.artcamera.bean.RecommendBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the recommended-app list (XML: item elements with name, thumb, downloadurl, info) on its
 * own thread and posts it to the handler: 8193 with the list, 8194 when it failed.
 */
public class RecommendRequest extends Thread {
    /**
     * The what codes of the two messages the handler receives.
     */
    public static final int SUCCESS = 8193;
    public static final int FAILURE = 8194;
    private final Handler handler;
    private final String url;

    public RecommendRequest(Context context, Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes the stream, and finally disconnects even if parsing
            // throws.
            try (InputStream in = conn.getInputStream()) {
                List<RecommendBean> list = parse(in);
                handler.obtainMessage(SUCCESS, list).sendToTarget();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(FAILURE);
        }
    }

    static List<RecommendBean> parse(InputStream in) throws Exception {
        List<RecommendBean> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        // Stays null outside an item, so name, thumb, downloadurl or info tags outside any item
        // are ignored.
        RecommendBean bean = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Null for text events; only start and end tags are compared.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("item".equals(name)) {
                    bean = new RecommendBean();
                    // A missing id attribute makes parseInt throw and ends the parse.
                    bean.id = Integer.parseInt(parser.getAttributeValue(null, "id"));
                } else if (bean != null && "name".equals(name)) {
                    // nextText() moves to the matching end tag, which the next loop step passes
                    // over.
                    bean.name = parser.nextText();
                } else if (bean != null && "thumb".equals(name)) {
                    bean.thumb = parser.nextText();
                } else if (bean != null && "downloadurl".equals(name)) {
                    bean.downloadurl = parser.nextText();
                } else if (bean != null && "info".equals(name)) {
                    bean.info = parser.nextText();
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(name) && bean != null) {
                list.add(bean);
                bean = null;
            }
        }
        return list;
    }
}
