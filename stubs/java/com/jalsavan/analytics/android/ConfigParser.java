/*
 * Stand-in for the analytics SDK's HTTP client (its internals are not in the tree): plain
 * HttpURLConnection requests with the SDK's time-outs.
 */
package com.jalsavan.analytics.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ConfigParser {
    /** Posts body as JSON; true when the server answers 2xx. */
    public static boolean sendPost(Context context, String url, String body, Map<String, String> headers, String tag) {
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) conn.setRequestProperty(e.getKey(), e.getValue());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return finish(conn);
        } catch (IOException e) {
            Logger.debug(tag, "post failed: " + e);
            return false;
        }
    }

    /** A GET of url; true when the server answers 2xx. */
    public static boolean request(String url) {
        try {
            return finish(open(url));
        } catch (IOException e) {
            Logger.debug("ConfigParser", "request failed: " + e);
            return false;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(HvtConfig.connectTimeout);
        conn.setReadTimeout(HvtConfig.readTimeout);
        return conn;
    }

    private static boolean finish(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            if (in != null) while (in.read() >= 0) { }
        }
        conn.disconnect();
        return code >= 200 && code < 300;
    }
}
