/*
 * Stand-in for the servers of the material centre (template lists, template detail and the
 * zipped play bundles, on open.backend.example and open.template-api.example) and the ad list
 * service (debug hosts tw.advert.example, test-api.example, test.ads.example on http; release hosts
 * union.advert.example, union.ads.example, api.example on https; ad services are not rebuilt, this
 * one serves the ad list the fetch services parse; a boot ad's show time is in milliseconds). The
 * catalogue and the ads are kept in memory; lists are built from what each request asks for
 * (page_type, group, art_id, pos), bundles and images are made on the fly, and every monitor ping
 * and bundle download is counted.
 * Replies have the service form {code:200, data:{ret_code:0, ret_data:...}}. The legacy boot-ad list
 * (topics.example) is an XML of the same "boot" ads; its requests and picture downloads are counted.
 * Cloud storage: an OSS-compatible bucket (BUCKET.oss-cn-shenzhen.aliyuncs.com: PUT stores an object
 * when it is signed with a key that the token service issued and its name starts with an issued
 * base name, GET serves it), the token service and the share-link service (storage.service.example).
 */
package pmix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class MaterialAdStorageServer {
    private MaterialAdStorageServer() {}

    public static final String MATERIAL_HOST = "open.backend.example";
    public static final String AD_HOST = "tw.advert.example";

    /** A template (play) of the material centre. */
    public static final class Template {
        public final String artId, name, section, unlockType;

        Template(String artId, String name, String section, String unlockType) {
            this.artId = artId;
            this.name = name;
            this.section = section;
            this.unlockType = unlockType;
        }
    }

    /** An ad of one position, with the words a person reads for it. Times are unix seconds. */
    public static final class Ad {
        public final String id, pos, title;
        public final long begin, end;

        Ad(String id, String pos, String title, long begin, long end) {
            this.id = id;
            this.pos = pos;
            this.title = title;
            this.begin = begin;
            this.end = end;
        }
    }

    public static final List<Template> TEMPLATES = new CopyOnWriteArrayList<>();
    public static final List<Ad> ADS = new CopyOnWriteArrayList<>();
    /** Hits per path of the monitor pings and bundle downloads ("/monitor/ad1/show", "/bundle/101"). */
    public static final Map<String, Integer> HITS = new ConcurrentHashMap<>();
    /** The "param" object of every list request, newest last. */
    public static final List<JSONObject> REQUESTS = new CopyOnWriteArrayList<>();
    /** Usage stats: the query of every live ping, and every "event_id=..&event_time=.." row uploaded. */
    public static final List<Map<String, String>> STAT_PINGS = new CopyOnWriteArrayList<>();
    public static final List<String> STAT_EVENTS = new CopyOnWriteArrayList<>();

    public static final String BUCKET = "pmix-upload", STORAGE_HOST = "storage.service.example";
    /** Objects of the bucket by name. */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** Issued keys: access key id to {secret, security token, folder it may write}. */
    static final Map<String, String[]> KEYS = new ConcurrentHashMap<>();
    /** The "param" object of every share request that got a link. */
    public static final List<JSONObject> SHARES = new CopyOnWriteArrayList<>();

    /** Portfolios published through the older account API: each {portfolio_id, user_id, ...the request's fields}. */
    public static final List<JSONObject> PORTFOLIOS = new CopyOnWriteArrayList<>();
    /** The upload token issued to each user of the older account API. */
    public static final Map<String, String> UPLOAD_TOKENS = new ConcurrentHashMap<>();
    /** Cloud-album folders: each {folder_id, user_id, name, summary, cover_img_url}. */
    public static final List<JSONObject> FOLDERS = new CopyOnWriteArrayList<>();

    public static void register() {
        TEMPLATES.clear();
        ADS.clear();
        HITS.clear();
        REQUESTS.clear();
        STAT_PINGS.clear();
        STAT_EVENTS.clear();
        StubServer.route(80, "stats-get.example", "/phone_tj.php", ex -> {
            STAT_PINGS.add(StubServer.params(ex));
            StubServer.send(ex, 200, "OK");
        });
        StubServer.route(80, "stats-post.example", "/phone_tj_post.php", MaterialAdStorageServer::statUpload);
        OBJECTS.clear();
        PORTFOLIOS.clear();
        FOLDERS.clear();
        UPLOAD_TOKENS.clear();
        KEYS.clear();
        SHARES.clear();
        StubServer.route(80, BUCKET + ".oss-cn-shenzhen.aliyuncs.com", "/", MaterialAdStorageServer::object);
        StubServer.route(80, STORAGE_HOST, "/sts", MaterialAdStorageServer::stsToken);
        StubServer.route(80, STORAGE_HOST, "/share", MaterialAdStorageServer::share);
        TEMPLATES.add(new Template("101", "双重曝光", "热门", ""));
        TEMPLATES.add(new Template("102", "星空剪影", "热门", "share_weixin"));
        TEMPLATES.add(new Template("103", "城市倒影", "最新", ""));
        long now = System.currentTimeMillis() / 1000;
        // position and title: the side menu's text line and banner, home's ad icon (one line of 72 dp), the menu's ad icon, the boot picture
        for (String[] ad : new String[][]{{"sidebar_txt", "新人专享好礼"}, {"sidebar_banner", "夏日特惠"}, {"icon_click", "热门活动"},
                {"icon", "每日福利"}, {"boot", "新品上线"}}) {
            ADS.add(new Ad(ad[0] + "_1", ad[0], ad[1], now - 3600, now + 86400));
            ADS.add(new Ad(ad[0] + "_old", ad[0], ad[1], now - 86400, now - 3600));
        }
        for (String host : new String[]{MATERIAL_HOST, "open.template-api.example"}) {
            StubServer.route(80, host, "/app_source/biz/prod/api/public/index.php", MaterialAdStorageServer::material);
            StubServer.route(80, host, "/bundle/", MaterialAdStorageServer::bundle);
            StubServer.route(80, host, "/img/", MaterialAdStorageServer::image);
        }
        StubServer.route(80, "topics.example", "/tj/", MaterialAdStorageServer::count);
        StubServer.route(80, "topics.example", "/topic/interface/photomixer_topic_list_android.php", MaterialAdStorageServer::bootList);
        StubServer.route(80, "topics.example", "/boot/", ex -> {
            HITS.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            image(ex);
        });
        for (String host : new String[]{AD_HOST, "test-api.example", "test.ads.example"}) {
            StubServer.route(80, host, "/zt/web/index.php", MaterialAdStorageServer::adList);
            StubServer.route(80, host, "/monitor/", MaterialAdStorageServer::count);
            StubServer.route(80, host, "/img/", MaterialAdStorageServer::image);
        }
        for (String host : new String[]{"union.advert.example", "union.ads.example", "api.example"}) {
            StubServer.route(443, host, "/", MaterialAdStorageServer::adList);
            StubServer.route(443, host, "/monitor/", MaterialAdStorageServer::count);
            StubServer.route(443, host, "/img/", MaterialAdStorageServer::image);
        }
    }

    /** The "param" object of the base64 JSON "req" value. */
    private static JSONObject param(Map<String, String> params) {
        String req = params.get("req");
        JSONObject p = new JSONObject();
        if (req != null) {
            JSONObject all = JSON.parseObject(new String(Base64.getMimeDecoder().decode(req), StandardCharsets.UTF_8));
            if (all != null && all.getJSONObject("param") != null) p = all.getJSONObject("param");
        }
        REQUESTS.add(p);
        return p;
    }

    private static JSONObject reply(Object retData) {
        JSONObject data = new JSONObject();
        data.put("ret_code", 0);
        data.put("ret_msg", "ok");
        data.put("ret_data", retData);
        JSONObject o = new JSONObject();
        o.put("code", 200);
        o.put("data", data);
        return o;
    }

    private static void material(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        String r = params.get("r");
        JSONObject p = param(params);
        JSONArray list = new JSONArray();
        if ("Article/GetArticleInfo".equals(r)) {
            for (Template t : TEMPLATES) {
                if (t.artId.equals(p.getString("art_id"))) list.add(article(ex, t));
            }
        } else if ("Template/GetTemplateList".equals(r)) {
            if (p.getIntValue("page_type") == 1) {
                List<String> sections = new ArrayList<>();
                for (Template t : TEMPLATES) if (!sections.contains(t.section)) sections.add(t.section);
                for (String s : sections) {
                    JSONObject sec = new JSONObject();
                    sec.put("art_id", "s" + sections.indexOf(s));
                    sec.put("name", s);
                    sec.put("stat_id", "");
                    JSONArray group = new JSONArray();
                    for (Template t : TEMPLATES) {
                        if (t.section.equals(s)) {
                            JSONObject g = new JSONObject();
                            g.put("id", t.artId);
                            group.add(g);
                        }
                    }
                    sec.put("group", group);
                    list.add(sec);
                }
            } else {
                // with a group filter: every template; without: the recommended ones (no unlock)
                boolean all = p.getString("group") != null && p.getString("group").contains("0");
                for (Template t : TEMPLATES) {
                    if (all || t.unlockType.isEmpty()) list.add(entry(ex, t));
                }
            }
        } else {
            StubServer.send(ex, 404, "unknown r " + r);
            return;
        }
        JSONObject retData = new JSONObject();
        retData.put("list", list);
        StubServer.json(ex, reply(retData).toJSONString());
    }

    private static JSONObject entry(HttpExchange ex, Template t) {
        JSONObject o = new JSONObject();
        o.put("art_id", t.artId);
        o.put("name", t.name);
        o.put("cover", StubServer.base(ex) + "/img/cover_" + t.artId + ".png");
        o.put("timestamp", "0");
        o.put("search_key", "k" + t.artId);
        o.put("stat_id", "");
        o.put("id", t.artId);
        o.put("icon", StubServer.base(ex) + "/img/icon_" + t.artId + ".png");
        o.put("tj_id", "");
        return o;
    }

    private static JSONObject article(HttpExchange ex, Template t) {
        JSONObject o = entry(ex, t);
        o.put("desc", t.name + "玩法");
        o.put("is_business", "0");
        o.put("unlock_type", t.unlockType);
        o.put("materialURL", StubServer.base(ex) + "/bundle/" + t.artId + ".zip");
        o.put("share_title", t.name);
        o.put("share_content", t.name);
        o.put("share_img", StubServer.base(ex) + "/img/cover_" + t.artId + ".png");
        o.put("share_url", StubServer.base(ex) + "/share/" + t.artId);
        o.put("stat_share_id", "");
        o.put("custom", new JSONArray());
        JSONArray exhibit = new JSONArray();
        JSONObject e = new JSONObject();
        e.put("thumbURL", StubServer.base(ex) + "/img/exhibit_" + t.artId + ".png");
        exhibit.add(e);
        o.put("exhibitArray", exhibit);
        return o;
    }

    /** The play bundle of a template: folder art_<id>/ with bundle.json and its pictures. */
    private static void bundle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
        Template found = null;
        for (Template t : TEMPLATES) if (t.artId.equals(id)) found = t;
        if (found == null) {
            StubServer.send(ex, 404, "no bundle " + id);
            return;
        }
        HITS.merge("/bundle/" + id, 1, Integer::sum);
        JSONObject b = new JSONObject();
        b.put("id", found.artId);
        b.put("name", found.name);
        b.put("expl", new JSONArray());
        b.put("explTitle", new JSONArray());
        b.put("explDesc", new JSONArray());
        b.put("icons", JSONArray.parseArray("[\"icon.png\"]"));
        b.put("frontImages", JSONArray.parseArray("[{\"tj_code_image\":\"\",\"material_id\":\"f1\",\"imageName\":\"front.png\"}]"));
        b.put("backImages", JSONArray.parseArray("[{\"tj_code_image\":\"\",\"material_id\":\"b1\",\"imageName\":\"back.jpg\"}]"));
        b.put("param", JSONArray.parseArray("[{\"blendMode\":\"screen\"}]"));
        b.put("shareContents", found.name);
        b.put("tj_code_enter", "");
        b.put("tj_code_save", "");
        b.put("tj_code_share", "");
        b.put("rotate_zoom_enable", true);
        JSONObject bundleJson = new JSONObject();
        bundleJson.put("bundle", b.toJSONString());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        String dir = "art_" + found.artId + "/";
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(dir));
            put(out, dir + "bundle.json", bundleJson.toJSONString().getBytes(StandardCharsets.UTF_8));
            put(out, dir + "icon.png", png(Color.ORANGE, "png"));
            put(out, dir + "front.png", png(Color.CYAN, "png"));
            put(out, dir + "back.jpg", png(Color.BLUE, "jpg"));
        }
        StubServer.send(ex, "application/zip", zip.toByteArray());
    }

    private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    private static byte[] png(Color color, String format) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static void image(HttpExchange ex) throws IOException {
        int h = ex.getRequestURI().getPath().hashCode();
        StubServer.send(ex, "image/png", png(new Color(h & 0xffffff), "png"));
    }

    /** Keeps the event rows of the uploaded stats file; "OK" tells the app it may drop them. */
    private static void statUpload(HttpExchange ex) throws IOException {
        String body = StubServer.body(ex);
        if (!body.contains("client_id=")) {
            StubServer.send(ex, 400, "no params");
            return;
        }
        for (String line : body.split("\r\n")) if (line.startsWith("event_id=")) STAT_EVENTS.add(line);
        StubServer.send(ex, 200, "OK");
    }

    private static void count(HttpExchange ex) throws IOException {
        HITS.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
        StubServer.send(ex, 200, "ok");
    }

    /**
     * The legacy boot-ad list: an XML of the "boot" ads, each with its picture of the asked size
     * (made on the fly under /boot/), its counter under /tj/ and its time window.
     */
    private static void bootList(HttpExchange ex) throws IOException {
        String size = StubServer.params(ex).get("size");
        HITS.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><boot_screen>");
        for (Ad ad : ADS) {
            if (!ad.pos.equals("boot") || size == null) continue;
            xml.append("<ad><pic>").append(StubServer.base(ex)).append("/boot/").append(size).append('/').append(ad.id).append(".png</pic><tj_url>")
                    .append(StubServer.base(ex)).append("/tj/").append(ad.id).append("</tj_url><probability>100</probability><show_time>3000</show_time><begin_time>")
                    .append(f.format(new java.util.Date(ad.begin * 1000))).append("</begin_time><end_time>")
                    .append(f.format(new java.util.Date(ad.end * 1000))).append("</end_time></ad>");
        }
        StubServer.send(ex, "text/xml", xml.append("</boot_screen>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static JSONArray monitor(HttpExchange ex, String id, String event) {
        JSONArray a = new JSONArray();
        a.add(hex(StubServer.base(ex) + "/monitor/" + id + "/" + event));
        return a;
    }

    /** The ads of the asked position, with their pictures and monitor urls on this server. */
    private static void adList(HttpExchange ex) throws IOException {
        String pos = param(StubServer.params(ex)).getString("pos");
        JSONArray ads = new JSONArray();
        for (Ad ad : ADS) {
            if (!ad.pos.equals(pos)) continue;
            String img = StubServer.base(ex) + "/img/" + ad.id + ".png";
            JSONObject o = new JSONObject();
            o.put("id", ad.id);
            o.put("pos", ad.pos);
            o.put("type", "img");
            o.put("begin_time", String.valueOf(ad.begin));
            o.put("end_time", String.valueOf(ad.end));
            o.put("probability", "100");
            o.put("sort_order", "0");
            o.put("show_monitor", monitor(ex, ad.id, "show").toJSONString());
            o.put("click_monitor", monitor(ex, ad.id, "click").toJSONString());
            JSONObject data = new JSONObject();
            data.put("type", "img");
            data.put("adm", JSONArray.parseArray("[\"" + img + "\"]"));
            data.put("cover", img);
            data.put("click", StubServer.base(ex) + "/landing/" + ad.id);
            data.put("title", ad.title);
            data.put("desc", ad.title);
            data.put("show_time", "3000");
            data.put("play_times", "1");
            data.put("play_type", "0");
            data.put("replay_btn_icon", "");
            JSONObject page = new JSONObject();
            page.put("title", ad.title);
            page.put("adm", JSONArray.parseArray("[\"" + img + "\"]"));
            page.put("click", StubServer.base(ex) + "/landing/" + ad.id);
            page.put("sort_order", "0");
            page.put("show_monitor", monitor(ex, ad.id, "page_show").toJSONString());
            page.put("click_monitor", monitor(ex, ad.id, "page_click").toJSONString());
            JSONArray pages = new JSONArray();
            pages.add(page);
            data.put("page", pages);
            o.put("data", data);
            ads.add(o);
        }
        JSONObject retData = new JSONObject();
        retData.put("ad_monitor", monitor(ex, pos, "list").toJSONString());
        retData.put("ads", ads.toJSONString());
        StubServer.json(ex, reply(retData).toJSONString());
    }

    /** The JSON "req" of a signed request: url-safe base64 in a GET, plain in a POST form. */
    private static JSONObject signedParam(HttpExchange ex) throws IOException {
        String req = StubServer.params(ex).get("req");
        if (req == null) return new JSONObject();
        if (!req.startsWith("{")) req = new String(Base64.getUrlDecoder().decode(req), StandardCharsets.UTF_8);
        JSONObject p = JSON.parseObject(req).getJSONObject("param");
        return p == null ? new JSONObject() : p;
    }

    /** Temporary keys for file_base_name_count new object names (one by default). */
    private static void stsToken(HttpExchange ex) throws IOException {
        JSONObject p = signedParam(ex);
        int count = Math.max(1, p.getIntValue("file_base_name_count"));
        String id = "STS." + (KEYS.size() + 1), secret = Integer.toHexString(id.hashCode() * 31 + count);
        JSONArray names = new JSONArray(), urls = new JSONArray();
        for (int i = 0; i < count; i++) {
            names.add("upload/" + id.substring(4) + "_" + i);
            urls.add("http://" + BUCKET + ".oss-cn-shenzhen.aliyuncs.com/" + names.get(i));
        }
        KEYS.put(id, new String[]{secret, "token-" + id, "upload/"});
        JSONObject t = new JSONObject();
        t.put("access_key_id", id);
        t.put("access_key_secret", secret);
        t.put("security_token", "token-" + id);
        t.put("bucket_name", BUCKET);
        t.put("endpoint", "oss-cn-shenzhen.aliyuncs.com");
        t.put("expire_in", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        t.put("file_base_name", names.get(0));
        t.put("file_base_name_url", urls.get(0));
        t.put("file_base_name_arr", names);
        t.put("file_base_name_url_arr", urls);
        JSONObject o = reply(t);
        o.put("message", "ok");
        StubServer.json(ex, o.toJSONString());
    }

    /** PUT stores the object if signed by an issued key for its names; GET serves it. */
    private static void object(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(1);
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] data = OBJECTS.get(key);
            if (data == null) ossError(ex, 404, "NoSuchKey");
            else StubServer.send(ex, "application/octet-stream", data);
            return;
        }
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String[] issued = auth.startsWith("OSS ") ? KEYS.get(auth.substring(4, auth.lastIndexOf(':'))) : null;
        if (issued == null || !issued[1].equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            ossError(ex, 403, "InvalidAccessKeyId");
            return;
        }
        StringBuilder toSign = new StringBuilder("PUT\n");
        for (String h : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            toSign.append(ex.getRequestHeaders().getFirst(h) == null ? "" : ex.getRequestHeaders().getFirst(h)).append('\n');
        }
        new java.util.TreeMap<>(ex.getRequestHeaders()).forEach((h, v) -> {
            if (h.toLowerCase().startsWith("x-oss-")) toSign.append(h.toLowerCase()).append(':').append(v.get(0).trim()).append('\n');
        });
        toSign.append('/').append(BUCKET).append('/').append(key);
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(issued[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
            if (!auth.endsWith(":" + sign) || !key.startsWith(issued[2])) {
                ossError(ex, 403, "AccessDenied");
                return;
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        byte[] data = ex.getRequestBody().readAllBytes();
        OBJECTS.put(key, data);
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", key);
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private static void ossError(HttpExchange ex, int status, String code) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>0</RequestId><HostId>" + BUCKET + "</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, xml.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(xml);
        }
    }

    /** A share link for an uploaded picture (and video); a picture that is not in the bucket gets none. */
    private static void share(HttpExchange ex) throws IOException {
        JSONObject p = signedParam(ex);
        String prefix = "http://" + BUCKET + ".oss-cn-shenzhen.aliyuncs.com/";
        String img = p.getString("img"), video = p.getString("video_url");
        boolean ok = img != null && img.startsWith(prefix) && OBJECTS.containsKey(img.substring(prefix.length()))
                && (p.getIntValue("is_video") == 0 || video != null && video.startsWith(prefix) && OBJECTS.containsKey(video.substring(prefix.length())));
        JSONObject t = new JSONObject();
        if (ok) {
            SHARES.add(p);
            t.put("share_link", StubServer.base(ex) + "/share/" + SHARES.size());
        }
        StubServer.json(ex, reply(t).toJSONString());
    }

    /**
     * Routes of the older account API (api.example, served with its sign-in by MemberServer) for the
     * signed-in user of user_id and access_token: publishing a portfolio, making and deleting
     * cloud-album folders, an upload token.
     * Returns false for a route it does not serve.
     */
    public static boolean apiManage(HttpExchange ex, String route, JSONObject p) throws IOException {
        if (!route.startsWith("Portfolio/") && !route.startsWith("CloudPhotos/") && !route.startsWith("Common/")) return false;
        boolean signedIn = false;
        for (JSONObject a : MemberServer.OAUTH.values()) {
            signedIn |= a.getString("user_id").equals(p.getString("user_id")) && a.getString("access_token") != null
                    && a.getString("access_token").equals(p.getString("access_token"));
        }
        JSONObject data = new JSONObject();
        data.put("ret_code", signedIn ? 0 : 10004);
        data.put("ret_msg", signedIn ? "" : "登录信息已失效");
        if (signedIn && route.equals("Portfolio/AddPortfolio")) {
            JSONObject portfolio = new JSONObject(p);
            portfolio.remove("access_token");
            portfolio.put("portfolio_id", String.valueOf(PORTFOLIOS.size() + 1));
            PORTFOLIOS.add(portfolio);
            data.put("ret_data", portfolio);
        } else if (signedIn && route.equals("CloudPhotos/createFolder")) {
            JSONObject folder = new JSONObject(p);
            folder.remove("access_token");
            folder.put("folder_id", String.valueOf(FOLDERS.size() + 1));
            FOLDERS.add(folder);
            data.put("ret_data", folder);
        } else if (signedIn && route.equals("CloudPhotos/DeleteFolder")) {
            boolean gone = FOLDERS.removeIf(f -> f.getString("folder_id").equals(p.getString("folder_id"))
                    && f.getString("user_id").equals(p.getString("user_id")));
            data.put("ret_code", gone ? 0 : 10010);
            data.put("ret_msg", gone ? "" : "相册不存在");
        } else if (signedIn && route.equals("Common/GetQiniuOssUploadToken")) {
            JSONObject token = new JSONObject();
            token.put("token", UPLOAD_TOKENS.computeIfAbsent(p.getString("user_id"), u -> "upload-" + u + "-" + UPLOAD_TOKENS.size()));
            token.put("expire", System.currentTimeMillis() / 1000 + 3600);
            data.put("ret_data", token);
        } else if (signedIn) {
            return false;
        }
        JSONObject o = new JSONObject();
        o.put("code", 200);
        o.put("data", data);
        StubServer.json(ex, o.toJSONString());
        return true;
    }
}
