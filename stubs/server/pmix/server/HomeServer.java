/*
 * Stand-in for the servers of home and its screens: the side-bar switch of the app's API
 * (r=switch/init/getdata, the request in a Base64 JSON "req"), the IP look-up the feedback page
 * sends (r=api/tpad/data/get_ip: the caller's own address), the recommended-apps list
 * (app_list.php, XML by class) and, over HTTPS on 443, the update check of the app's API
 * (r=Init/UpdateApp: the newest published release above the version the request carries). The
 * side-bar entries, the recommended apps and the releases are the servers' data, kept in memory;
 * every request is recorded in REQUESTS. StubServer serves port 443 with the certificate
 * stubs/server-tls.p12 (self-signed, for the update hosts and the other https hosts of the code).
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HomeServer {
    private HomeServer() {}

    /** A side-bar entry: type 0 is in the side bar, 1 outside it (the material centre entry). */
    public static final class Bar {
        public String title, describe, id, tips = "", time, unlock = "yes";
        public int type;

        Bar(int type, String title, String describe, String id, String time) {
            this.type = type;
            this.title = title;
            this.describe = describe;
            this.id = id;
            this.time = time;
        }
    }

    /** A recommended app of a class ("1" photo apps, "3" reading apps). */
    public static final class App {
        public int id;
        public String cls, name, thumb, downloadUrl, info;

        App(int id, String cls, String name, String info) {
            this.id = id;
            this.cls = cls;
            this.name = name;
            this.info = info;
            this.thumb = "http://img.vendor-cdn.example/files/app/" + id + ".png";
            this.downloadUrl = "http://img.vendor-cdn.example/files/app/" + id + ".apk";
        }
    }

    /** A published release; updateType 1 suggests the update, 2 forces it. */
    public static final class Release {
        public String version, title = "发现新版本", downloadUrl;
        public long popVersion;
        public int updateType;
        public String[] details = {};
        public boolean ignorable = true;

        public Release(String version, long popVersion, int updateType, String downloadUrl) {
            this.version = version;
            this.popVersion = popVersion;
            this.updateType = updateType;
            this.downloadUrl = downloadUrl;
        }
    }

    public static final List<Release> RELEASES = new CopyOnWriteArrayList<>();
    public static final List<Bar> BARS = new CopyOnWriteArrayList<>();
    public static final List<App> APPS = new CopyOnWriteArrayList<>();
    /** The decoded request of each side-bar call, and "ip" / "app_list class=N" for the others. */
    public static final List<Object> REQUESTS = new CopyOnWriteArrayList<>();

    public static void register() {
        BARS.clear();
        BARS.add(new Bar(0, "任务大厅", "邀请好友领取大奖", "mission", "1509588250"));
        BARS.add(new Bar(0, "钱包", "新钱包升级", "wallet", "1509588250"));
        BARS.add(new Bar(0, "聊天", "和好友聊天", "chat", "1509588250"));
        BARS.add(new Bar(1, "素材中心", "", "material", "1511314280"));
        APPS.clear();
        APPS.add(new App(1, "1", "美颜相机", "拍出好看的自己"));
        APPS.add(new App(2, "1", "拼图", "多图拼成一张"));
        APPS.add(new App(3, "3", "读书", "每天读一点"));
        REQUESTS.clear();
        for (String host : new String[]{"prod.api.example", "beta.api.example"}) {
            StubServer.route(80, host, "/", HomeServer::api);
        }
        for (String host : new String[]{"union.service.example", "tw.service.example"}) {
            StubServer.route(80, host, "/", HomeServer::ip);
        }
        StubServer.route(80, "img.vendor-cdn.example", "/files/mtmpfile/MobileAPI/Recommend/app_list.php", HomeServer::appList);
        RELEASES.clear();
        for (String host : new String[]{"prod.service.example", "beta.service.example"}) {
            StubServer.route(443, host, "/", HomeServer::update);
        }
    }

    private static void update(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        if (!"Init/UpdateApp".equals(params.get("r"))) {
            StubServer.send(ex, 404, "unknown r=" + params.get("r"));
            return;
        }
        JSONObject req = JSON.parseObject(new String(Base64.getMimeDecoder().decode(params.get("req")), StandardCharsets.UTF_8));
        REQUESTS.add(req);
        Release newest = null;
        for (Release r : RELEASES) {
            if (compare(r.version, req.getString("version")) > 0 && (newest == null || compare(r.version, newest.version) > 0)) {
                newest = r;
            }
        }
        if (newest == null) {
            StubServer.json(ex, envelope(1, "no update", null));
            return;
        }
        JSONObject d = new JSONObject();
        d.put("pop_version", newest.popVersion);
        d.put("update_type", newest.updateType);
        d.put("title", shown(newest.title));
        d.put("version", shown(newest.version));
        JSONObject details = new JSONObject();
        details.put("val", newest.details);
        details.put("is_show", newest.details.length > 0 ? 1 : 0);
        d.put("details", details);
        d.put("details_url_btn", button("查看详情", "https://prod.service.example/release/" + newest.version, "details_tj", 0));
        d.put("download_url_btn", button("立即更新", newest.downloadUrl, "download_tj", 1));
        d.put("is_ignore", button("暂不更新", "", "ignore_tj", newest.ignorable ? 1 : 0));
        StubServer.json(ex, envelope(0, "success", d));
    }

    private static JSONObject shown(String val) {
        JSONObject o = new JSONObject();
        o.put("val", val);
        o.put("is_show", 1);
        return o;
    }

    private static JSONObject button(String name, String val, String tjKey, int show) {
        JSONObject o = new JSONObject();
        o.put("name", name);
        o.put("val", val);
        o.put(tjKey, 0);
        o.put("is_show", show);
        return o;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Compares dotted versions number by number; a missing version is the lowest. */
    private static int compare(String a, String b) {
        if (b == null || b.isEmpty()) return a == null ? 0 : 1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = number(x, i), q = number(y, i);
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static void api(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        if (!"switch/init/getdata".equals(params.get("r"))) {
            StubServer.send(ex, 404, "unknown r=" + params.get("r"));
            return;
        }
        JSONObject req;
        try {
            req = JSON.parseObject(new String(Base64.getMimeDecoder().decode(params.get("req")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            StubServer.json(ex, envelope(1, "bad req", null));
            return;
        }
        REQUESTS.add(req);
        JSONObject retData = new JSONObject();
        JSONArray sidebar = new JSONArray(), other = new JSONArray();
        for (Bar bar : BARS) {
            JSONObject item = new JSONObject();
            item.put("title", bar.title);
            item.put("describe", bar.describe);
            item.put("id", bar.id);
            item.put("tips", bar.tips);
            item.put("time", bar.time);
            item.put("unlock", bar.unlock);
            (bar.type == 0 ? sidebar : other).add(item);
        }
        retData.put("sidebar", sidebar);
        retData.put("other", other);
        retData.put("red_dot", "");
        StubServer.json(ex, envelope(0, "success", retData));
    }

    private static String envelope(int retCode, String msg, Object retData) {
        JSONObject data = new JSONObject();
        data.put("ret_code", retCode);
        data.put("ret_msg", msg);
        data.put("ret_notice", "");
        if (retData != null) data.put("ret_data", retData);
        JSONObject json = new JSONObject();
        json.put("code", 200);
        json.put("message", "Success!");
        json.put("data", data);
        json.put("client_code", 100);
        json.put("ver", "v1");
        return json.toJSONString();
    }

    private static void ip(HttpExchange ex) throws IOException {
        if (!"api/tpad/data/get_ip".equals(StubServer.params(ex).get("r"))) {
            StubServer.send(ex, 404, "not found");
            return;
        }
        REQUESTS.add("ip");
        JSONObject ip = new JSONObject();
        ip.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        StubServer.json(ex, envelope(0, "success", ip));
    }

    private static void appList(HttpExchange ex) throws IOException {
        String cls = StubServer.params(ex).get("class");
        REQUESTS.add("app_list class=" + cls);
        List<String> items = new ArrayList<>();
        for (App app : APPS) {
            if (!app.cls.equals(cls)) continue;
            items.add("<item id=\"" + app.id + "\"><name>" + app.name + "</name><thumb>" + app.thumb
                    + "</thumb><downloadurl>" + app.downloadUrl + "</downloadurl><info>" + app.info + "</info></item>");
        }
        StubServer.send(ex, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><list>" + String.join("", items) + "</list>");
    }
}
