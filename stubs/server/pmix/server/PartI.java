/*
 * Stand-in for the material centre's server (tw.materialcenter.example for debug builds on the beta
 * path, open.materialcenter.example on the prod path): features, categories, themes, material
 * details, tag lists and download counts. The request's "req" parameter is the base64 JSON that
 * ReqParamHelper builds; its "param" object carries the route's values. State is kept in memory.
 */
package pmix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartI {
    private PartI() {}

    /** Requests the stand-in got, "route param-json", for tests. */
    public static final List<String> requests = new ArrayList<>();
    /** Materials by id; each has a "tags" list and a download count. */
    static final Map<String, JSONObject> materials = new LinkedHashMap<>();
    static final Map<String, JSONObject> themes = new LinkedHashMap<>();
    public static final Map<String, Integer> downloads = new LinkedHashMap<>();

    public static synchronized void register() {
        requests.clear();
        materials.clear();
        themes.clear();
        downloads.clear();
        material("101", "星空", "sky");
        material("102", "海浪", "sea");
        material("103", "晚霞", "sky");
        material("104", "烟花", "night");
        materials.get("104").put("unlockShareType", "share_weixin");
        materials.get("104").put("unlockShareText", "分享解锁烟花");
        materials.get("104").put("unlockShareURL", "http://tw.materialcenter.example/share/104");
        JSONObject theme = item(4, "风景专题", "mts://goto?type=inner_app&pid=100003&tid=1");
        theme.put("exhibitArray", new JSONArray(List.of(sub("101"), sub("103"))));
        themes.put("1", theme);
        for (String path : new String[]{"/beauty/app/api/app_source/biz/beta/api/public/index.php",
                "/app_source/biz/prod/api/public/index.php"}) {
            StubServer.route(80, "tw.materialcenter.example", path, PartI::handle);
            StubServer.route(80, "open.materialcenter.example", path, PartI::handle);
        }
    }

    static void material(String id, String title, String tag) {
        JSONObject m = item(1, title, "mts://goto?type=inner_app&pid=100002&mid=" + id);
        m.put("materialURL", "http://tw.materialcenter.example/files/" + id + ".zip");
        m.put("unlockShareType", "free");
        m.put("tags", tag);
        materials.put(id, m);
        downloads.put(id, 0);
    }

    static JSONObject item(int style, String title, String jump) {
        JSONObject o = new JSONObject(true);
        o.put("templateStyle", style);
        o.put("title", title);
        o.put("jumpURL", jump);
        o.put("thumbURL", "http://tw.materialcenter.example/thumbs/" + Math.abs(title.hashCode()) + ".png");
        return o;
    }

    static JSONObject sub(String id) {
        JSONObject s = (JSONObject) materials.get(id).clone();
        s.put("templateStyle", 820);
        return s;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String route = params.getOrDefault("r", "");
        JSONObject param = new JSONObject();
        String req = params.get("req");
        if (req != null) {
            JSONObject body = JSON.parseObject(new String(Base64.getDecoder().decode(req), StandardCharsets.UTF_8));
            if (body.getJSONObject("param") != null) param = body.getJSONObject("param");
        }
        requests.add(route + " " + param.toJSONString());
        Object data;
        switch (route) {
            case "Template/GetTemplateList":
                data = new JSONArray(List.of(item(1, "本周精选", "mts://goto?type=inner_app&pid=100005&sort=sky"),
                        themes.get("1")));
                break;
            case "Template/GetTypeList": {
                JSONArray list = new JSONArray();
                for (JSONObject m : materials.values()) {
                    String tag = m.getString("tags");
                    list.add(item(1, tag, "mts://goto?type=inner_app&pid=100005&sort=" + tag));
                }
                data = list;
                break;
            }
            case "Theme/GetThemeInfo":
                data = themes.containsKey(param.getString("theme_id")) ? new JSONArray(List.of(themes.get(param.getString("theme_id")))) : null;
                break;
            case "Article/GetArticleInfo":
                data = materials.containsKey(param.getString("art_id")) ? new JSONArray(List.of(materials.get(param.getString("art_id")))) : null;
                break;
            case "Article/GetArticleInfoFromTag": {
                List<JSONObject> tagged = new ArrayList<>();
                for (JSONObject m : materials.values()) if (m.getString("tags").equals(param.getString("tag_name"))) tagged.add(m);
                int size = Integer.parseInt(param.getOrDefault("page_size", "15").toString());
                int page = Math.max(1, Integer.parseInt(param.getOrDefault("page", "1").toString()));
                data = new JSONArray(new ArrayList<>(tagged.subList(Math.min(tagged.size(), (page - 1) * size), Math.min(tagged.size(), page * size))));
                break;
            }
            case "Article/StatisticsDownloads": {
                String id = param.getString("art_id");
                data = downloads.containsKey(id) ? new JSONObject(Map.of("downloads", downloads.merge(id, 1, Integer::sum))) : null;
                break;
            }
            default:
                data = null;
        }
        JSONObject ret = new JSONObject(true);
        ret.put("ret_code", data == null ? 1 : 0);
        ret.put("ret_msg", data == null ? "not found: " + route : "");
        ret.put("ret_notice", "");
        ret.put("ret_data", data);
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("code", 200);
        wrapper.put("data", ret);
        StubServer.json(exchange, wrapper.toJSONString());
    }
}
