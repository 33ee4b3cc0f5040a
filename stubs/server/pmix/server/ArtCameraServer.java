/*
 * Stand-in for the servers of the older app copy (com.elnenor.artcamera): the recommended-apps
 * list (img.example .../Recommend/app_list.php, XML by class), the start-screen adverts
 * (sb.media.example/88_8_8/ad.json, a JSON list) and the home-screen button adverts
 * (www1.media.example .../photomixer_position_button_android.php, by version); the advert files
 * (sb.media.example/88_8_8/ad/<name>) and the adverts' counting link (sb.media.example/88_8_8/tj,
 * counted by its "ad" parameter). Apps, adverts and files are the servers' data, kept in memory;
 * every request is recorded in REQUESTS.
 */
package pmix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ArtCameraServer {
    private ArtCameraServer() {}

    /** A recommended app of a class ("1" photo apps, "3" reading apps). */
    public static final class App {
        public final int id;
        public final String cls, name, info;

        public App(int id, String cls, String name, String info) {
            this.id = id;
            this.cls = cls;
            this.name = name;
            this.info = info;
        }
    }

    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    public static final List<App> APPS = new CopyOnWriteArrayList<>();
    /** Start-screen adverts, as the server publishes them (picture, tj_url, click_url, probability, ...). */
    public static final List<Map<String, Object>> ADVERTS = new CopyOnWriteArrayList<>();
    /** Advert files by path, e.g. "/88_8_8/ad/spring.png". */
    public static final Map<String, byte[]> FILES = new java.util.concurrent.ConcurrentHashMap<>();
    /** Button adverts of the home screen by version ("1.5.0" release, "88.8.8" test). */
    public static final Map<String, List<Map<String, Object>>> BUTTON_ADS = new LinkedHashMap<>();

    static {
        APPS.add(new App(1, "1", "照片融合", "把两张照片融成一张"));
        APPS.add(new App(2, "1", "天空相机", "给每张照片换一片天空"));
        APPS.add(new App(3, "3", "每日阅读", "每天读几篇短文"));
    }

    public static void register() {
        StubServer.route(80, "img.example", "/mtmpfile/MobileAPI/Recommend/app_list.php", ArtCameraServer::appList);
        StubServer.route(80, "sb.media.example", "/88_8_8/ad.json", ArtCameraServer::adverts);
        StubServer.route(80, "sb.media.example", "/88_8_8/ad/", ArtCameraServer::file);
        StubServer.route(80, "sb.media.example", "/88_8_8/tj", ArtCameraServer::count);
        StubServer.route(80, "www1.media.example", "/topic/interface/photomixer_position_button_android.php", ArtCameraServer::buttonAds);
    }

    private static void appList(HttpExchange ex) throws IOException {
        String cls = StubServer.params(ex).get("class");
        REQUESTS.add("app_list class=" + cls);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><list>");
        for (App app : APPS) {
            if (!app.cls.equals(cls)) continue;
            xml.append("<item id=\"").append(app.id).append("\"><name>").append(app.name).append("</name><thumb>http://img.example/app/")
                    .append(app.id).append(".png</thumb><downloadurl>http://img.example/app/").append(app.id)
                    .append(".apk</downloadurl><info>").append(app.info).append("</info></item>");
        }
        StubServer.send(ex, 200, xml.append("</list>").toString());
    }

    private static void adverts(HttpExchange ex) throws IOException {
        REQUESTS.add("ad.json");
        StubServer.json(ex, JSON.toJSONString(new ArrayList<>(ADVERTS)));
    }

    private static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        REQUESTS.add("file " + path);
        byte[] bytes = FILES.get(path);
        if (bytes == null) {
            StubServer.send(ex, 404, "not found");
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (java.io.OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void count(HttpExchange ex) throws IOException {
        String ad = StubServer.params(ex).get("ad");
        REQUESTS.add("tj " + ad);
        StubServer.send(ex, 200, "counted " + ad);
    }

    private static void buttonAds(HttpExchange ex) throws IOException {
        String v = StubServer.params(ex).get("v");
        REQUESTS.add("button_ad v=" + v);
        List<Map<String, Object>> ads = BUTTON_ADS.get(v);
        JSONObject body = new JSONObject();
        JSONObject group = new JSONObject();
        group.put("button_ad", ads == null ? new ArrayList<>() : ads);
        body.put("ads", group);
        StubServer.json(ex, body.toJSONString());
    }
}
