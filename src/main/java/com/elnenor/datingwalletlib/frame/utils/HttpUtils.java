package com.elnenor.datingwalletlib.frame.utils;

public class HttpUtils {
    public static boolean isHttpLink(String link) {
        return link != null && (link.startsWith("http://") || link.startsWith("https://"));
    }
}
