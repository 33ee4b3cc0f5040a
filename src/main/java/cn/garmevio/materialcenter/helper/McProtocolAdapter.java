/*
 * Turns a material jump link into a route under the app's configured scheme. The link's query
 * parameters are read into locals, then type and pid pick the route and the locals fill its query.
 * An empty link, an unknown type or an unknown pid yields an empty string. An outside_web link
 * yields its url parameter unchanged.
 */
package cn.garmevio.materialcenter.helper;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.router.UriCompact;

/**
 * 素材协议适配器
 *
 */
public class McProtocolAdapter {

    public static String convert(String url) {
        String result = "";
        if (!TextUtils.isEmpty(url)) {
            String type = "", pid = "", mid = "", search_key = "", tid = "", sort = "", url_web = "",
                aid = "";

            Uri uri = Uri.parse(url);
            Set<String> queyrArgs = UriCompact.getQueryParameterNames(uri);
            // Keeps only recognised keys, with values already percent-decoded. searchKey matches
            // in any letter case, while the other keys must match exactly.
            for (String key : queyrArgs) {
                if (key.equals("type")) {
                    type = uri.getQueryParameter(key);
                } else if (key.equals("pid")) {
                    pid = uri.getQueryParameter(key);
                } else if (key.equals("mid")) {
                    //作品详情mid
                    mid = uri.getQueryParameter(key);
                } else if (key.equalsIgnoreCase("searchKey")) {
                    //作品详情search_key
                    search_key = uri.getQueryParameter(key);
                } else if (key.equals("tid")){
                    //主题id
                    tid = uri.getQueryParameter(key);
                } else if (key.equals("sort")){
                    //分类
                    sort = uri.getQueryParameter(key);
                } else if (key.equals("url")){
                    //url
                    url_web = uri.getQueryParameter(key);
                } else if (key.equals("aid")){
                    //作者id
                    aid = uri.getQueryParameter(key);
                }
            }

            String scheme = MaterialCenterConfiguration.getInstance().getSchema() + "://";
            switch (type) {
                case "outside_app":
                case "inner_app":{
                    // pid 决定跳转的页面
                    switch (pid) {
                        case "100001":
                            result = scheme + "mcenter";
                            break;
                        case "100002":
                            // Only search_key and the web url are re-encoded. The values of mid,
                            // tid, sort and aid are inserted exactly as read.
                            result = scheme + "mcenter/detail"
                                    + "?mid=" + mid + "&search_key=" + Uri.encode(search_key);
                            break;
                        case "100004":
                        case "100003":
                            String isPerson = "false";
                            // With tid 7, pid 100004 gives "mcenter/theme?tid=7&is_person=true",
                            // and pid 100003 gives is_person=false.
                            if (pid.equals("100004"))  {
                                isPerson = "true";
                            }
                            result = scheme + "mcenter/theme"
                                    + "?tid=" + tid
                                    + "&is_person=" +  isPerson;
                            break;
                        case "100005":

                            result = scheme + "mcenter/category"
                                    + "?sort=" +  sort;
                            break;
                        case "100006":
                            result = scheme + "mcenter/author"
                                    + "?author_id=" + aid;
                            break;
                        default:
                            result = "";
                            break;
                    }
                    break;
                }
                // inner_web wraps the encoded target in the in-app web route; outside_web hands
                // the target back for opening as is.
                case "inner_web":
                case "outside_web":
                    if (type.equals("inner_web")) {
                        result =  scheme + "mcenter/web"
                                + "?url=" + Uri.encode(url_web);
                    } else {
                        result = url_web;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
