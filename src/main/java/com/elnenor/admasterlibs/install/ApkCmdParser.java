/*
 * Parses a command URI's query into key-value pairs and turns those pairs into an OpenApp record.
 * parseQuery first checks the scheme and host and keeps each value still percent-encoded.
 * OpenApp.of then reads the flag keys as booleans and decodes only the two URL fields, so callers
 * pass parseQuery's result into of.
 */
package com.elnenor.admasterlibs.install;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ApkCmdParser
{
    /**
     * Keys are matched case-sensitively, because lookups go through a plain HashMap filled with
     * the raw query names.
     */
    public static final String KEY_ADVERT = "advert";
    public static final String KEY_AUTO = "auto";
    public static final String KEY_NEW_TASK = "newtask";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_PKGNAME = "pkgname";
    public static final String KEY_OURL = "ourl";
    public static final String KEY_DURL = "durl";

    public static class OpenApp implements Serializable
    {
        public boolean auto = false;
        public boolean newTask = false;
        public boolean advert = false;
        public String md5 = "";
        public String pkgname = "";
        public String ourl = "";
        public String durl = "";

        @Nullable
        public static OpenApp of(@Nullable HashMap<String, String> map)
        {
            // A null map, which parseQuery returns on a mismatch or an error, yields a null record
            // rather than one with defaults.
            if (map == null) return null;

            OpenApp app = new OpenApp();

            String s = map.get(KEY_AUTO);
            // Only the text true, in any letter case, sets a flag; yes, 1 or a missing key leaves
            // it false.
            if (!TextUtils.isEmpty(s) && Boolean.TRUE.toString().equalsIgnoreCase(s))
            {
                app.auto = true;
            }

            s = map.get(KEY_NEW_TASK);
            if (!TextUtils.isEmpty(s) && Boolean.TRUE.toString().equalsIgnoreCase(s))
            {
                app.newTask = true;
            }

            s = map.get(KEY_ADVERT);
            if (!TextUtils.isEmpty(s) && Boolean.TRUE.toString().equalsIgnoreCase(s))
            {
                app.advert = true;
            }

            // These are raw lookups, so an absent key stores null in place of the empty-string
            // default, and values are kept exactly as given.
            app.md5 = map.get(KEY_MD5);
            app.pkgname = map.get(KEY_PKGNAME);
            // A missing URL key becomes an empty string here rather than null.
            app.ourl = decodeUrlParam(map.get(KEY_OURL), "UTF-8");
            app.durl = decodeUrlParam(map.get(KEY_DURL), "UTF-8");
            return app;
        }
    }

    /**
     * scheme 与 host 都匹配时, 把 uriStr 的 query 解析为键值对
     */
    @Nullable
    public static HashMap<String, String> parseQuery(Context context, @NonNull String scheme, @NonNull String host, @NonNull String uriStr)
    {
        if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) return null;
        try
        {
            Uri uri = Uri.parse(uriStr);

            // Scheme and host compare without regard to case, and a URI with neither part fails
            // the match.
            if (!scheme.equalsIgnoreCase(uri.getScheme()) || !host.equalsIgnoreCase(uri.getHost()))
            {
                return null;
            }

            HashMap<String, String> map = new HashMap<>();

            String encodedQuery = uri.getEncodedQuery();
            if (encodedQuery != null)
            {
                String[] split = encodedQuery.split("&");
                for (String s1 : split)
                {
                    // A pair must split into exactly two parts, so a=b=c and a bare flag are
                    // skipped. a= is also dropped, because split discards the trailing empty part.
                    // A repeated key keeps its last value.
                    String[] keyValue = s1.split("=");
                    if (keyValue.length == 2)
                    {
                        map.put(keyValue[0], keyValue[1]);
                    }
                }
            }
            return map;
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null input or an unsupported charset gives an empty string, and a plus sign decodes to a
     * space.
     */
    static String decodeUrlParam(String param, String encode)
    {
        String result = "";
        if (param == null) return result;
        try
        {
            result = URLDecoder.decode(param, encode);
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
