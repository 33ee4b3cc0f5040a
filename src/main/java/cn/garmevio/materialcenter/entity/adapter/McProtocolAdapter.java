/*
 * Turns a jump URL from the server into a link in the app's own scheme, or passes a web address
 * through. It reads the type, pid, mid, tid, sort, url and aid query parameters, and type and pid
 * choose which route is built from them. A null or empty input, or a type or pid that matches no
 * case, gives an empty string.
 */
package cn.garmevio.materialcenter.entity.adapter;

import android.net.Uri;
import android.text.TextUtils;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.router.UriCompact;

/**
 * 作用：处理协议的分支
 */
public class McProtocolAdapter {

    public static String convert(String url) {
        String uri = "";
        if(!TextUtils.isEmpty(url)) {
            String type = "";
            String pid = "";
            String mid = "";
            String tid = "";
            String sort = "";
            String webUrl = "";
            String aid = "";
            Uri mUri = Uri.parse(url);
            // Parameters that are absent stay empty, so a route is still built with an empty
            // value; for example, a missing mid gives mcenter/detail?mid= with nothing after it.
            for (String name : UriCompact.getQueryParameterNames(mUri)) {
                if (name.equals("type")) {
                    type = mUri.getQueryParameter(name);
                } else if (name.equals("pid")) {
                    pid = mUri.getQueryParameter(name);
                } else if (name.equals("mid")) {
                    mid = mUri.getQueryParameter(name);
                } else if (name.equals("tid")) {
                    tid = mUri.getQueryParameter(name);
                } else if (name.equals("sort")) {
                    sort = mUri.getQueryParameter(name);
                } else if (name.equals("url")) {
                    webUrl = mUri.getQueryParameter(name);
                } else if (name.equals("aid")) {
                    aid = mUri.getQueryParameter(name);
                }
            }
            // Every app route is prefixed with the scheme taken from MaterialCenterConfiguration
            // followed by ://.
            String schema = MaterialCenterConfiguration.getInstance().getSchema() + "://";
            switch (type) {
                case "inner_app":
                case "outside_app":
                    switch (pid) {
                        case "100001":
                            uri = schema + "mcenter";
                            break;
                        case "100002":
                            uri = schema + "mcenter/detail?mid=" + mid;
                            break;
                        case "100003":
                        case "100004":
                            String isPerson = "false";
                            if (pid.equals("100004")) {
                                isPerson = "true";
                            }
                            uri = schema + "mcenter/theme?tid=" + tid + "&is_person=" + isPerson;
                            break;
                        case "100005":
                            uri = schema + "mcenter/category?sort=" + sort;
                            break;
                        case "100006":
                            uri = schema + "mcenter/author?author_id=" + aid;
                            break;
                    }
                    break;
                case "inner_web":
                    // Only the wrapped web address is encoded here, so a url value of a b ends as
                    // web?url=a%20b. outside_web returns that value unencoded.
                    uri = schema + "mcenter/web?url=" + Uri.encode(webUrl);
                    break;
                case "outside_web":
                    uri = webUrl;
                    break;
            }
        }
        return uri;
    }
}
