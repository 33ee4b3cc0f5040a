/*
 * Stand-in for the servers of the legacy pages: the ad folder of the bundle server
 * (diy.vendor.example/livephoto/sb/<version>/: ad.json and the ad pictures under ad/) and the
 * recommended-app list (img-wifi2.example/mtmpfile/MobileAPI/Recommend/: app_list.php and the app
 * icons under thumb/). Ads and apps are kept in memory; pictures are made on the fly, one solid
 * colour per name; the app list leaves out the asking app and answers only Android clients.
 * The bundle folder also serves the catalogue (bundles.json), each bundle's icon (icon/<key>.png)
 * and zip (bundle/<key>.zip: <key>/<key>.json with its help, button, preview and A/B pictures,
 * made on the fly) from the bundles it keeps; the ad server (ads.example/API/ad/get_ads.php)
 * answers the main ads of the positions asked for, in the mainad.xml form, and their pictures.
 * Also the update server (https on 443: update.example/livephoto/sb/[<version>/]phone/update.php
 * and the packages under apk/, linked over https), offering the newest release it was given, and the maker's web host
 * (www.garmevio.cn), serving the files it was given.
 */
package pmix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class LegacyServer {
    private LegacyServer() {}

    public static final String BUNDLE_HOST = "diy.vendor.example";
    public static final String APP_HOST = "img-wifi2.example";
    public static final String UPDATE_HOST = "update.example";
    public static final String WEB_HOST = "www.garmevio.cn";
    public static final String MAIN_AD_HOST = "ads.example";

    /** The newest release the update server offers (none while releaseVer is null) and its package. */
    public static volatile String releaseVer, releaseInfo;
    public static volatile byte[] releaseApk;
    /** The web host's files by path; the update requests ("path?query") and web paths asked for, in order. */
    public static final Map<String, byte[]> WEB = new ConcurrentHashMap<>();
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    /** A save-page popup ad (icon null) or a main-menu button ad (icon, img its full picture). */
    public static final class Ad {
        public final String appName, img, icon, url;
        public final int pos;

        public Ad(String appName, String img, String icon, String url, int pos) {
            this.appName = appName;
            this.img = img;
            this.icon = icon;
            this.url = url;
            this.pos = pos;
        }
    }

    /** A recommended app; category 1 boutique, 2 recommended, 3 the maker's own. */
    public static final class App {
        public final String id, category, name, ctype, pkg, info;

        public App(String id, String category, String name, String ctype, String pkg, String info) {
            this.id = id;
            this.category = category;
            this.name = name;
            this.ctype = ctype;
            this.pkg = pkg;
            this.info = info;
        }
    }

    /** A bundle of the catalogue; its key names its icon (<key>.png) and zip (<key>.zip); iap "free" or the unlock way. */
    public static final class Bundle {
        public final String key, name, iap;
        public final int id, pos;

        public Bundle(String key, String name, String iap, int id, int pos) {
            this.key = key;
            this.name = name;
            this.iap = iap;
            this.id = id;
            this.pos = pos;
        }
    }

    public static final List<Bundle> BUNDLES = new CopyOnWriteArrayList<>();
    /** The main ads by position (link of each); MAIN_AD_DATE is the list's date, changed with it. */
    public static final Map<String, String> MAIN_ADS = new ConcurrentHashMap<>();
    public static volatile long MAIN_AD_DATE;
    /** The bundle zips and main-ad lists asked for, in order. */
    public static final List<String> ASKED = new CopyOnWriteArrayList<>();
    public static final List<Ad> ADS = new CopyOnWriteArrayList<>();
    public static final List<App> APPS = new CopyOnWriteArrayList<>();
    /** Paths of the ad and icon pictures served, in order. */
    public static final List<String> PICTURES = new CopyOnWriteArrayList<>();

    public static void register() {
        ADS.clear();
        APPS.clear();
        PICTURES.clear();
        ADS.add(new Ad("Album", "pop_album.jpg", null, "http://m.app.example/album", 0));
        ADS.add(new Ad("Camera", "full_camera.jpg", "icon_camera.png", "http://m.app.example/camera", 1));
        APPS.add(new App("1", "3", "双图合成", "photomixer_android", "cn.garmevio.pMix", "把两张照片合成一张"));
        APPS.add(new App("2", "3", "艺术相机", "artcamera_android", "com.elnenor.artcamera", "把照片画成画"));
        APPS.add(new App("3", "1", "天空相册", "skyalbum_android", "example.sky.album", "收好你的每一本相册"));
        BUNDLES.clear();
        BUNDLES.add(new Bundle("diy", "DIY", "free", 1, 0));
        BUNDLES.add(new Bundle("sky", "Sky", "free", 2, 1));
        BUNDLES.add(new Bundle("mask", "Mask", "share_weixin", 3, 2));
        MAIN_ADS.clear();
        MAIN_ADS.put("recommend", "http://m.app.example/recommend");
        MAIN_ADS.put("share", "http://m.app.example/share");
        MAIN_ADS.put("sample", "http://m.app.example/sample");
        MAIN_AD_DATE = 20240101;
        ASKED.clear();
        StubServer.route(80, BUNDLE_HOST, "/livephoto/sb/", LegacyServer::bundleFolder);
        StubServer.route(80, MAIN_AD_HOST, "/API/ad/", LegacyServer::mainAds);
        StubServer.route(80, APP_HOST, "/mtmpfile/MobileAPI/Recommend/", LegacyServer::recommend);
        releaseVer = releaseInfo = null;
        releaseApk = null;
        WEB.clear();
        REQUESTS.clear();
        StubServer.route(443, UPDATE_HOST, "/livephoto/sb/", LegacyServer::update);
        StubServer.route(80, WEB_HOST, "/", LegacyServer::web);
    }

    /**
     * update.php: the release, or the asking version itself when there is none, in GBK, as both its
     * clients (pMix.UpdateService, artcamera upData.UpdateService) read it; apk/<ver>.apk: its package.
     */
    private static void update(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        REQUESTS.add(path + "?" + ex.getRequestURI().getRawQuery());
        String ver = releaseVer;
        if (path.endsWith("/phone/update.php")) {
            String own = StubServer.params(ex).get("update_ver");
            if (own == null) {
                StubServer.send(ex, 400, "no update_ver");
            } else {
                String xml = ver == null ? "<update><ver>" + own + "</ver></update>" : "<update><ver>" + ver + "</ver><url>https://" + UPDATE_HOST
                        + "/livephoto/sb/apk/" + ver + ".apk</url><info>" + releaseInfo + "</info></update>";
                StubServer.send(ex, "text/xml; charset=GBK", xml.getBytes("GBK"));
            }
        } else if (ver != null && path.endsWith("/apk/" + ver + ".apk")) {
            file(ex, releaseApk);
        } else {
            StubServer.send(ex, 404, "no such file");
        }
    }

    private static void web(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        REQUESTS.add(path);
        byte[] data = WEB.get(path);
        if (data == null) StubServer.send(ex, 404, "no such file");
        else file(ex, data);
    }

    private static void file(HttpExchange ex, byte[] data) throws IOException {
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * get_ads.php: the main ads of the positions asked for (Android only); pic/<pos>.png: an ad's
     * picture. MainAdDownLoad reads its date as GBK and the list as UTF-8: both see the same ASCII.
     */
    private static void mainAds(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/API/ad/pic/") && MAIN_ADS.containsKey(path.substring(12).replace(".png", ""))) {
            picture(ex, path);
            return;
        }
        if (!path.equals("/API/ad/get_ads.php")) {
            StubServer.send(ex, 404, "not found");
            return;
        }
        Map<String, String> q = StubServer.params(ex);
        ASKED.add(path + "?" + ex.getRequestURI().getRawQuery());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><adv><date>" + MAIN_AD_DATE + "</date>");
        for (String pos : String.valueOf(q.get("pos")).split(",")) {
            if (!"android".equals(q.get("ctype")) || !MAIN_ADS.containsKey(pos)) continue;
            xml.append("<pos id=\"").append(pos).append("\"><url>").append(MAIN_ADS.get(pos)).append("</url><pic>http://")
                    .append(MAIN_AD_HOST).append("/API/ad/pic/").append(pos).append(".png</pic></pos>");
        }
        StubServer.send(ex, 200, xml.append("</adv>").toString());
    }

    /** <version>/bundles.json: the catalogue; icon/<key>.png, bundle/<key>.zip: a bundle's icon and zip. */
    private static boolean bundles(HttpExchange ex, String path, String name) throws IOException {
        if (path.endsWith("/bundles.json")) {
            JSONArray models = new JSONArray();
            for (Bundle b : BUNDLES) {
                JSONObject m = new JSONObject();
                m.put("id", String.valueOf(b.id));
                m.put("pos", String.valueOf(b.pos));
                m.put("name", b.name);
                m.put("img", b.key + ".png");
                m.put("zip", b.key + ".zip");
                m.put("iap", b.iap);
                models.add(m);
            }
            JSONObject root = new JSONObject();
            root.put("models", new JSONObject().fluentPut("model", models));
            StubServer.json(ex, root.toJSONString());
            return true;
        }
        for (Bundle b : BUNDLES) {
            if (path.endsWith("/icon/" + name) && name.equals(b.key + ".png")) {
                picture(ex, path);
                return true;
            }
            if (path.endsWith("/bundle/" + name) && name.equals(b.key + ".zip")) {
                ASKED.add(path);
                file(ex, zip(b));
                return true;
            }
        }
        return false;
    }

    /** The bundle's folder: its json (help pictures, done buttons, preview, one A and one B picture, one blend) and those pictures. */
    private static byte[] zip(Bundle b) throws IOException {
        JSONObject bundle = new JSONObject();
        bundle.put("name", b.name);
        bundle.put("id", b.id);
        bundle.put("expl", new JSONArray().fluentAdd("e1.png").fluentAdd("e2.png"));
        bundle.put("explBtn", "btn.png");
        bundle.put("explBtn2", "btn2.png");
        bundle.put("preImage", "pre.png");
        bundle.put("imgA", new JSONArray().fluentAdd("a1.png"));
        bundle.put("imgB", new JSONArray().fluentAdd("b1.png"));
        bundle.put("param", new JSONArray().fluentAdd(new JSONObject().fluentPut("blend", "screen").fluentPut("a", 100)
                .fluentPut("effect", "effect1").fluentPut("b", 0)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(b.key + "/" + b.key + ".json"));
            zip.write(new JSONObject().fluentPut("bundle", bundle).toJSONString().getBytes("UTF-8"));
            for (String pic : new String[] {"e1", "e2", "btn", "btn2", "pre", "a1", "b1"}) {
                zip.putNextEntry(new ZipEntry(b.key + "/" + pic + ".png"));
                zip.write(png(b.key + "/" + pic));
            }
        }
        return bytes.toByteArray();
    }

    /** <version>/ad.json: the ads; <version>/ad/<name>: a picture one of the ads names. */
    private static void bundleFolder(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (bundles(ex, path, name)) return;
        if (path.endsWith("/ad.json")) {
            JSONArray buttons = new JSONArray(), pops = new JSONArray();
            for (Ad ad : ADS) {
                JSONObject o = new JSONObject();
                o.put("url", ad.url);
                if (ad.icon == null) {
                    o.put("appName", ad.appName);
                    o.put("img", ad.img);
                    pops.add(o);
                } else {
                    o.put("icon", ad.icon);
                    o.put("pos", ad.pos);
                    o.put("full_i4", ad.img);
                    o.put("full_i5", ad.img);
                    o.put("full_ipad", ad.img);
                    buttons.add(o);
                }
            }
            JSONObject ads = new JSONObject();
            ads.put("button_ad", buttons);
            ads.put("pop_ad", pops);
            JSONObject root = new JSONObject();
            root.put("ads", ads);
            StubServer.json(ex, root.toJSONString());
            return;
        }
        for (Ad ad : ADS) {
            if (path.contains("/ad/") && (name.equals(ad.img) || name.equals(ad.icon))) {
                picture(ex, path);
                return;
            }
        }
        StubServer.send(ex, 404, "no such file");
    }

    /** app_list.php: the apps, as the list XML; thumb/<id>.png: an app's icon. */
    private static void recommend(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.contains("/thumb/")) {
            String id = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
            for (App app : APPS) {
                if (app.id.equals(id)) {
                    picture(ex, path);
                    return;
                }
            }
            StubServer.send(ex, 404, "no such icon");
            return;
        }
        if (!path.endsWith("/app_list.php")) {
            StubServer.send(ex, 404, "not found");
            return;
        }
        Map<String, String> q = StubServer.params(ex);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><apps>");
        for (App app : APPS) {
            if (!"android".equals(q.get("os")) || app.ctype.equals(q.get("ctype"))) continue;
            xml.append("<item id=\"").append(app.id).append("\"><class-id>").append(app.category)
                    .append("</class-id><name>").append(app.name).append("</name><thumb>http://").append(APP_HOST)
                    .append("/mtmpfile/MobileAPI/Recommend/thumb/").append(app.id).append(".png</thumb><downloadurl>market://details?id=")
                    .append(app.pkg).append("</downloadurl><info>").append(app.info).append("</info></item>");
        }
        StubServer.send(ex, 200, xml.append("</apps>").toString());
    }

    /** A small PNG of one colour, taken from the path. */
    private static void picture(HttpExchange ex, String path) throws IOException {
        PICTURES.add(path);
        StubServer.send(ex, "image/png", png(path));
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
