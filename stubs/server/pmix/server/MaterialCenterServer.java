/*
 * Stand-in for the material centre's server (tw.materialcenter.example for debug builds on the beta
 * path, open.materialcenter.example on the prod path): features, categories, themes, material
 * details, tag lists and download counts. The request's "req" parameter is the base64 JSON that
 * ReqParamHelper builds; its "param" object carries the route's values. State is kept in memory.
 * Each material's zip (its folder with bundle.json and pictures, as the host unpacks it) is served under /files/.
 */
package pmix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MaterialCenterServer {
    private MaterialCenterServer() {}

    /** Requests the stand-in got, "route param-json", for tests. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Materials by id; each has a "tags" list and a download count. */
    static final Map<String, JSONObject> materials = new LinkedHashMap<>();
    static final Map<String, JSONObject> themes = new LinkedHashMap<>();
    public static final Map<String, Integer> downloads = new LinkedHashMap<>();
    /** The zip of each material, by file name ("101.zip"); a name taken out is answered 404. */
    public static final Map<String, byte[]> files = new LinkedHashMap<>();

    public static synchronized void register() {
        requests.clear();
        materials.clear();
        themes.clear();
        downloads.clear();
        files.clear();
        material("101", "星空", "sky", "7");
        material("102", "海浪", "sea", "8");
        material("103", "晚霞", "sky", "7");
        material("104", "烟花", "night", "8");
        materials.get("104").put("unlockShareType", "share_weixin");
        materials.get("104").put("unlockShareText", "分享解锁烟花");
        materials.get("104").put("unlockShareURL", "http://tw.materialcenter.example/share/104");
        JSONObject theme = item(4, "风景专题", "mts://goto?type=inner_app&pid=100003&tid=1");
        theme.put("exhibitArray", new JSONArray(List.of(sub("101"), sub("103"))));
        theme.put("user_id", "7");
        themes.put("1", theme);
        for (String path : new String[]{"/beauty/app/api/app_source/biz/beta/api/public/index.php",
                "/app_source/biz/prod/api/public/index.php"}) {
            StubServer.route(80, "tw.materialcenter.example", path, MaterialCenterServer::handle);
            StubServer.route(80, "open.materialcenter.example", path, MaterialCenterServer::handle);
        }
        StubServer.route(80, "tw.materialcenter.example", "/files/", MaterialCenterServer::file);
        StubServer.route(80, "tw.materialcenter.example", "/thumbs/", MaterialCenterServer::thumb);
    }

    static void material(String id, String title, String tag, String author) {
        JSONObject m = item(1, title, "mts://goto?type=inner_app&pid=100002&mid=" + id);
        m.put("materialURL", "http://tw.materialcenter.example/files/" + id + ".zip");
        m.put("unlockShareType", "free");
        m.put("unlockShareText", "分享" + title);
        m.put("unlockShareURL", "http://tw.materialcenter.example/share/" + id);
        m.put("tags", tag);
        m.put("user_id", author);
        m.put("authorName", "作者" + author);
        materials.put(id, m);
        downloads.put(id, 0);
        files.put(id + ".zip", zip(id, title));
    }

    /**
     * A material's zip as the host unpacks it: one folder with bundle.json (name, id, icon, the two
     * picture lists, one blend setting) and its pictures, plain solid PNGs.
     */
    static byte[] zip(String id, String title) {
        JSONObject bundle = new JSONObject(true);
        bundle.put("name", title);
        bundle.put("id", id);
        bundle.put("ico", "ico.png");
        bundle.put("imgA", List.of("a.png"));
        bundle.put("imgB", List.of("b.png"));
        bundle.put("param", List.of(Map.of("blend", "screen", "effect", "effect3", "firstValue", "80", "secondValue", "60")));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("m" + id + "/bundle.json"));
            zip.write(new JSONObject(Map.of("bundle", bundle)).toJSONString().getBytes(StandardCharsets.UTF_8));
            int[] colours = {0x3366cc, 0xcc6633, 0x33aa55};
            String[] names = {"a.png", "b.png", "ico.png"};
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry("m" + id + "/" + names[i]));
                zip.write(png(colours[i]));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A plain solid 40x30 PNG of colour (0xRRGGBB). */
    static byte[] png(int colour) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A thumbnail: a solid picture whose colour follows its name, so items tell apart. */
    static void thumb(HttpExchange exchange) throws IOException {
        byte[] bytes = png(exchange.getRequestURI().getPath().hashCode() & 0xffffff);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static synchronized void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        requests.add("GET /files/" + name);
        byte[] zip = files.get(name);
        if (zip == null) {
            StubServer.send(exchange, 404, "not found: " + name);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, zip.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(zip);
        }
    }

    /** The page of list that "p" (or "page") and "page_size" ask for, pages counted from 1. */
    static JSONArray page(List<JSONObject> list, JSONObject param) {
        int size = Integer.parseInt(param.getOrDefault("page_size", "15").toString());
        int page = Math.max(1, Integer.parseInt(param.getOrDefault("p", param.getOrDefault("page", "1")).toString()));
        return new JSONArray(new ArrayList<>(list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))));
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
                java.util.Set<String> tags = new java.util.LinkedHashSet<>();
                for (JSONObject m : materials.values()) tags.add(m.getString("tags"));
                for (String tag : tags) list.add(item(1, tag, "mts://goto?type=inner_app&pid=100005&sort=" + tag));
                data = list;
                break;
            }
            case "Theme/GetThemeInfo": {
                // The theme's own page: its detail style (5), its materials as they are.
                JSONObject theme = themes.get(param.getString("theme_id"));
                data = null;
                if (theme != null) {
                    JSONObject page = (JSONObject) theme.clone();
                    page.put("templateStyle", 5);
                    JSONArray list = new JSONArray();
                    for (Object sub : theme.getJSONArray("exhibitArray")) list.add(materials.get(((JSONObject) sub).getString("jumpURL").replaceAll(".*mid=", "")));
                    page.put("exhibitArray", list);
                    data = new JSONArray(List.of(page));
                }
                break;
            }
            case "Article/GetArticleInfo":
                data = materials.containsKey(param.getString("art_id")) ? new JSONArray(List.of(materials.get(param.getString("art_id")))) : null;
                break;
            case "Article/GetArticleInfoFromTag": {
                List<JSONObject> tagged = new ArrayList<>();
                for (JSONObject m : materials.values()) if (m.getString("tags").equals(param.getString("tag_name"))) tagged.add(m);
                data = page(tagged, param);
                break;
            }
            case "Article/GetArticleFromUserId":
            case "Article/GetThemeFromUserId": {
                List<JSONObject> own = new ArrayList<>();
                for (JSONObject o : (route.endsWith("GetThemeFromUserId") ? themes : materials).values())
                    if (o.getString("user_id").equals(param.getString("user_id"))) own.add(o);
                data = page(own, param);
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
