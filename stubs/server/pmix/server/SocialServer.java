/*
 * Stand-in for the social library's server: settings, level and VIP and invites of each
 * user, kept in memory (the flower buds are the wallet's, WalletServer). Every request posts JSON carrying
 * user_id and access_token (ViewUtils.appendCommonParams); without a user the answer is code 10001.
 */
package pmix.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SocialServer {
    public static final String HOST = "sociality.elnenor.com";

    /** One user's state on the server. */
    public static final class User {
        public final JsonObject settings = new JsonObject();
        public int likes, liked, intimacy, vipGrade, invites;
        public int requests, prolongs;
        public long lastSeen;
        public final JsonObject profile = new JsonObject();
        public int voiceId;
        public final java.util.List<JsonObject> reports = new java.util.ArrayList<>();
        /** Match page: the uploaded location, the users liked (1) or passed (0), the say-hi targets. */
        public String lat, lng, avatar;
        public final Map<String, Integer> acted = new ConcurrentHashMap<>();
        public final java.util.List<String> sayHis = new java.util.ArrayList<>();
        /** The users dealt into the match page's deck, and the mode (match_type, sex) it is dealt for. */
        public final java.util.Set<String> dealt = ConcurrentHashMap.newKeySet();
        public String deckMode;
        /** When each like between this user and another became mutual (seconds). */
        public final Map<String, Long> matchedAt = new ConcurrentHashMap<>();
    }

    /** Likes and say-hi's a user may send. */
    static final int MATCH_LIMIT = 50;

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();

    private SocialServer() {}

    public static User user(String id) { return USERS.computeIfAbsent(id, k -> newUser(k)); }

    private static User newUser(String id) {
        User u = new User();
        try {
            u.settings.addProperty("user_id", Integer.parseInt(id));
        } catch (NumberFormatException e) {
            u.settings.addProperty("user_id", 0);
        }
        u.settings.addProperty("show_sex", "all");
        u.settings.addProperty("min_age", 18);
        u.settings.addProperty("max_age", 42);
        u.settings.addProperty("location_status", "unlimited");
        for (String k : new String[]{"tryst_remind", "common_contact_warn", "app_notification", "sound", "vibrate"}) u.settings.addProperty(k, true);
        u.settings.addProperty("shield_address", false);
        return u;
    }

    public static void reset() {
        USERS.clear();
        Chat.CONVERSATIONS.clear();
        Chat.READ.clear();
    }

    public static void register() {
        StubServer.route(443, HOST, "/sociality/", SocialServer::handle);
        StubServer.route(8086, HOST, "/sociality/files/", SocialServer::handle);
    }

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** Uploads (raw body, user in the query) and the uploaded files. */
    private static boolean files(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/sociality/files/")) {
            byte[] data = FILES.get(path.substring("/sociality/files/".length()));
            if (data == null) {
                StubServer.send(ex, 404, "not found");
            } else {
                ex.sendResponseHeaders(200, data.length);
                try (java.io.OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            }
            return true;
        }
        if (!path.equals("/sociality/upload")) return false;
        Map<String, String> q = StubServer.params(ex);
        if (q.getOrDefault("user_id", "").isEmpty() || q.getOrDefault("access_token", "").isEmpty()) {
            StubServer.json(ex, "{\"code\":10001,\"msg\":\"请先登录\"}");
            return true;
        }
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        String name = q.get("user_id") + "_" + (FILES.size() + 1);
        FILES.put(name, body.toByteArray());
        StubServer.json(ex, "{\"code\":0,\"data\":{\"url\":\"http://" + HOST + ":8086/sociality/files/" + name + "\"}}");
        return true;
    }

    public static byte[] file(String url) { return FILES.get(url.substring(url.lastIndexOf('/') + 1)); }

    private static void handle(HttpExchange ex) throws IOException {
        if (files(ex, ex.getRequestURI().getPath())) return;
        JsonObject req;
        try {
            req = JsonParser.parseString(StubServer.body(ex)).getAsJsonObject();
        } catch (RuntimeException e) {
            StubServer.json(ex, "{\"code\":400,\"msg\":\"bad request\"}");
            return;
        }
        String id = req.has("user_id") ? req.get("user_id").getAsString() : "";
        if (id.isEmpty() || !req.has("access_token") || req.get("access_token").getAsString().isEmpty()) {
            StubServer.json(ex, "{\"code\":10001,\"msg\":\"请先登录\"}");
            return;
        }
        User u = user(id);
        u.requests++;
        u.lastSeen = System.currentTimeMillis() / 1000;
        String path = ex.getRequestURI().getPath().substring("/sociality/".length());
        if (path.startsWith("chat/")) {
            JsonObject answer = new JsonObject();
            com.google.gson.JsonElement out = Chat.handle(id, u, path.substring(5), req, answer);
            if (!answer.has("code")) answer.addProperty("code", 0);
            if (out != null) answer.add("data", out);
            StubServer.json(ex, new Gson().toJson(answer));
            return;
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "setting/get":
                // the buds shown (我的花蕾) are those the wallet holds
                data = u.settings.deepCopy();
                data.addProperty("user_bud", WalletServer.wallet(id).buds);
                break;
            case "setting/save":
                for (Map.Entry<String, com.google.gson.JsonElement> e : req.entrySet()) {
                    if (u.settings.has(e.getKey())) u.settings.add(e.getKey(), e.getValue());
                }
                break;
            case "level/info":
                data = level(id, u);
                break;
            case "invite/info":
                data.addProperty("invite_explain_title", "邀请好友");
                data.addProperty("invite_explain_content", "每邀请一位好友注册，等级提升更快");
                data.addProperty("invite_page_url", "http://" + HOST + "/invite?uid=" + id);
                data.addProperty("success_invite_count", String.valueOf(u.invites));
                data.addProperty("share_img", "");
                data.addProperty("share_title", "来和我一起玩");
                data.addProperty("share_content", "用户" + id + "邀请你加入");
                data.addProperty("share_letters", "");
                break;
            case "mine/update":
                String action = req.has("action") ? req.get("action").getAsString() : "";
                if (action.equals("report")) {
                    u.reports.add(req);
                    break;
                }
                if (action.equals("voice")) {
                    u.voiceId++;
                    u.profile.addProperty("voice_url", req.get("voice_url").getAsString());
                    data.addProperty("voice_id", u.voiceId);
                    break;
                }
                if (action.equals("delete_voice")) {
                    if (u.voiceId == 0 || u.voiceId != req.get("voice_id").getAsInt()) {
                        StubServer.json(ex, "{\"code\":20001,\"msg\":\"语音不存在\"}");
                        return;
                    }
                    u.voiceId = 0;
                    break;
                }
                for (Map.Entry<String, com.google.gson.JsonElement> e : req.entrySet()) {
                    if (!e.getKey().equals("access_token") && !e.getKey().startsWith("app_")) u.profile.add(e.getKey(), e.getValue());
                }
                break;
            case "wallet/buds":
                data.addProperty("buds", WalletServer.wallet(id).buds);
                break;
            case "data/location":
                u.lat = req.get("lat").getAsString();
                u.lng = req.get("lng").getAsString();
                break;
            case "data/match_status":
                // the match page asks this first when it opens, with an empty deck
                u.dealt.clear();
                break;
            case "data/share_success":
                break;
            case "data/avatar":
                u.avatar = req.get("url").getAsString();
                break;
            case "data/match_users": {
                // the sex shown (1 male, 2 female, 0 any; each user's own is "sexual" as the app saves it):
                // in friend mode (match_type 2) the one asked for, in date mode the user's sex_orientation
                String sex = req.has("match_type") && req.get("match_type").getAsInt() == 2 ? req.get("sex").getAsString()
                        : u.profile.has("sex_orientation") ? u.profile.get("sex_orientation").getAsString() : "0";
                // the page appends what it gets to its deck, so each user is dealt into a deck once;
                // asking for another mode (the page empties its deck then) starts a new deck
                String mode = req.get("match_type") + "/" + req.get("sex");
                if (!mode.equals(u.deckMode)) u.dealt.clear();
                u.deckMode = mode;
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<String, User> e : USERS.entrySet()) {
                    if (e.getKey().equals(id) || e.getValue().lat == null || u.acted.containsKey(e.getKey())) continue;
                    if (!sex.equals("0") && !(e.getValue().profile.has("sexual") && sex.equals(e.getValue().profile.get("sexual").getAsString()))) continue;
                    if (!u.dealt.add(e.getKey())) continue;
                    JsonObject card = new JsonObject();
                    card.addProperty("user_id", e.getKey());
                    card.addProperty("nickname", e.getValue().profile.has("nickname") ? e.getValue().profile.get("nickname").getAsString() : "用户" + e.getKey());
                    JsonObject media = new JsonObject();
                    media.addProperty("photo_url", e.getValue().avatar == null ? "" : e.getValue().avatar);
                    com.google.gson.JsonArray medias = new com.google.gson.JsonArray();
                    medias.add(media);
                    card.add("media_images", medias);
                    card.addProperty("age", age(e.getValue().profile));
                    list.add(card);
                }
                if (list.size() == 0) {
                    StubServer.json(ex, "{\"code\":16004,\"msg\":\"没有符合条件的用户\"}");
                    return;
                }
                data.add("data", list);
                data.addProperty("surplus", MATCH_LIMIT - u.acted.size());
                data.addProperty("today_surplus", MATCH_LIMIT - u.acted.size());
                break;
            }
            case "data/match_like": {
                String other = req.get("target_user_id").getAsString();
                int like = req.get("like").getAsInt();
                u.acted.put(other, like);
                if (like == 1) {
                    u.likes++;
                    user(other).liked++;
                }
                Integer back = USERS.containsKey(other) ? user(other).acted.get(id) : null;
                data.addProperty("matched", like == 1 && back != null && back == 1);
                if (data.get("matched").getAsBoolean()) {
                    User o = user(other);
                    u.matchedAt.put(other, System.currentTimeMillis() / 1000);
                    o.matchedAt.put(id, u.matchedAt.get(other));
                    JsonObject choice = new JsonObject();
                    choice.addProperty("user_id", other);
                    choice.addProperty("nickname", o.profile.has("nickname") ? o.profile.get("nickname").getAsString() : "用户" + other);
                    choice.addProperty("icon_url", o.avatar == null ? "" : o.avatar);
                    data.add("choiceInfo", choice);
                }
                data.addProperty("surplus", MATCH_LIMIT - u.acted.size());
                data.addProperty("today_surplus", MATCH_LIMIT - u.acted.size());
                break;
            }
            case "data/say_hi":
                if (u.sayHis.size() >= MATCH_LIMIT) {
                    StubServer.json(ex, "{\"code\":16031,\"msg\":\"今日次数已用完\"}");
                    return;
                }
                u.sayHis.add(req.get("target_user_id").getAsString());
                data.addProperty("remainder", MATCH_LIMIT - u.sayHis.size());
                data.addProperty("surplus", MATCH_LIMIT - u.sayHis.size());
                data.addProperty("today_surplus", MATCH_LIMIT - u.sayHis.size());
                break;
            default:
                com.google.gson.JsonElement list = path.startsWith("data/") ? data(path.substring(5), req) : null;
                if (list == null) {
                    StubServer.json(ex, "{\"code\":404,\"msg\":\"no such api\"}");
                    return;
                }
                JsonObject ok = new JsonObject();
                ok.addProperty("code", 0);
                ok.add("data", list);
                StubServer.json(ex, new Gson().toJson(ok));
                return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        StubServer.json(ex, new Gson().toJson(answer));
    }

    private static final String[][] NAMES = {
            {"trades", "trade_id", "trade_name", "互联网", "金融", "教育", "医疗"},
            {"jobs", "jobs_id", "jobs_name", "产品", "设计", "开发", "运营"},
            {"edu_levels", "edu_level_id", "edu_level", "高中", "大专", "本科", "硕士", "博士"},
            {"body_stamps", "body_stamp_id", "body_stamp_name", "偏瘦", "匀称", "健壮", "微胖"},
            {"salaries", "monthly_grade", "monthly_grade_name", "5千以下", "5千-1万", "1万-2万", "2万以上"},
            {"emotions", "emotion_id", "emotion_name", "单身", "恋爱中", "已婚"},
            {"intended_uses", "intended_use_id", "intended_use", "找对象", "交朋友", "聊聊天"},
            {"hot_chat_topics", "topic_id", "topic_content", "旅行", "美食", "电影", "音乐"},
            {"pets", "pet_id", "pet_name", "猫", "狗", "兔子"}};

    /** Full years from the birthday the profile editor saved (birthday_year, _month from 1, _day, as strings) to today; 0 without one. */
    private static int age(JsonObject profile) {
        String year = profile.has("birthday_year") ? profile.get("birthday_year").getAsString() : "";
        if (year.isEmpty() || year.equals("0")) return 0;
        java.time.LocalDate born = java.time.LocalDate.of(Integer.parseInt(year), profile.get("birthday_month").getAsInt(), profile.get("birthday_day").getAsInt());
        return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
    }

    /** The choice lists of the profile editor; ids count from 1 in list order. */
    private static com.google.gson.JsonElement data(String kind, JsonObject req) {
        for (String[] n : NAMES) {
            if (!n[0].equals(kind)) continue;
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (int i = 3; i < n.length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty(n[1], i - 2);
                item.addProperty(n[2], n[i]);
                item.addProperty("is_private", "0");
                item.addProperty("user_id", req.get("user_id").getAsString());
                list.add(item);
            }
            return list;
        }
        if (kind.equals("user_info")) {
            String id = req.has("target_user_id") ? req.get("target_user_id").getAsString() : req.get("user_id").getAsString();
            User u = user(id);
            JsonObject base = new JsonObject();
            base.addProperty("user_id", id);
            base.addProperty("nickname", u.profile.has("nickname") ? u.profile.get("nickname").getAsString() : "用户" + id);
            for (Map.Entry<String, com.google.gson.JsonElement> e : u.profile.entrySet()) base.add(e.getKey(), e.getValue());
            JsonObject info = new JsonObject();
            info.add("user_info", base);
            info.add("media_images", u.profile.has("media_images") ? base.remove("media_images") : new com.google.gson.JsonArray());
            JsonObject tags = new JsonObject();
            tags.add("my", u.profile.has("my_tags") ? u.profile.get("my_tags") : new com.google.gson.JsonArray());
            tags.add("my_interests", u.profile.has("interest_tags") ? u.profile.get("interest_tags") : new com.google.gson.JsonArray());
            info.add("user_tags", tags);
            info.addProperty("vip", u.vipGrade);
            info.addProperty("grade", 1 + (u.likes + u.liked) / 10);
            if (u.voiceId != 0) {
                JsonObject voice = new JsonObject();
                voice.addProperty("voice_id", u.voiceId);
                info.add("voiceIntroduce", voice);
            }
            return info;
        }
        if (kind.equals("ambient_sounds")) {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            String[] names = {"雨声", "海浪", "咖啡馆"};
            for (int i = 0; i < names.length; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("ambient_sound_id", String.valueOf(i + 1));
                a.addProperty("name", names[i]);
                a.addProperty("cover_img", "http://" + HOST + ":8086/sociality/files/ambient_icon");
                a.addProperty("ambient_sound_url", "http://" + HOST + ":8086/sociality/files/ambient_" + (i + 1));
                list.add(a);
            }
            return list;
        }
        if (kind.equals("report_reasons")) {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            String[] reasons = {"色情低俗", "广告骚扰", "虚假资料", "其他"};
            for (int i = 0; i < reasons.length; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("type", String.valueOf(i + 1));
                r.addProperty("content", reasons[i]);
                list.add(r);
            }
            return list;
        }
        if (kind.equals("schools")) {
            JsonObject schools = new JsonObject();
            schools.addProperty("school_version", "2");
            com.google.gson.JsonArray names = new com.google.gson.JsonArray();
            for (String school : new String[]{"北京大学", "清华大学", "复旦大学", "浙江大学", "中山大学"}) names.add(school);
            schools.add("school_list", names);
            return schools;
        }
        if (kind.equals("tags")) {
            JsonObject tags = new JsonObject();
            com.google.gson.JsonArray cats = new com.google.gson.JsonArray();
            String[][] groups = {{"1", "运动", "跑步", "游泳", "篮球"}, {"2", "美食", "火锅", "烧烤", "甜品"}};
            for (String[] g : groups) {
                JsonObject cat = new JsonObject();
                cat.addProperty("cat_id", g[0]);
                cat.addProperty("cat_name", g[1]);
                cat.addProperty("type", "0");
                cat.addProperty("background_color", "#FF5A7E");
                com.google.gson.JsonArray items = new com.google.gson.JsonArray();
                for (int i = 2; i < g.length; i++) {
                    JsonObject t = new JsonObject();
                    t.addProperty("tag_id", g[0] + i);
                    t.addProperty("cat_id", g[0]);
                    t.addProperty("tag_name", g[i]);
                    items.add(t);
                }
                cat.add("sub_tag_list", items);
                cats.add(cat);
            }
            tags.add("my", cats);
            tags.add("my_interests", cats);
            return tags;
        }
        return null;
    }

    /** Grade rises by one for every ten likes given and received together. */
    private static JsonObject level(String id, User u) {
        JsonObject grade = new JsonObject();
        grade.addProperty("grade", String.valueOf(1 + (u.likes + u.liked) / 10));
        grade.addProperty("still_like", String.valueOf(u.likes));
        grade.addProperty("still_liked", String.valueOf(u.liked));
        grade.addProperty("still_intimacy", String.valueOf(u.intimacy));
        grade.addProperty("grade_explain_url", "http://" + HOST + "/explain/grade");
        grade.addProperty("user_id", id);
        JsonObject vip = new JsonObject();
        vip.addProperty("vip_grade", u.vipGrade);
        vip.addProperty("vip_explain_url", "http://" + HOST + "/explain/vip");
        vip.addProperty("user_id", id);
        com.google.gson.JsonArray tiers = new com.google.gson.JsonArray();
        String[][] perks = {{"每日打招呼 +5"}, {"每日打招呼 +10", "延长等待时间"}, {"每日打招呼 +20", "延长等待时间", "专属标识"}};
        for (int i = 0; i < perks.length; i++) {
            JsonObject tier = new JsonObject();
            tier.addProperty("title", "VIP" + (i + 1));
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (String p : perks[i]) {
                JsonObject item = new JsonObject();
                item.addProperty("title", p);
                item.addProperty("icon", "");
                items.add(item);
            }
            tier.add("privilege", items);
            tiers.add(tier);
        }
        vip.add("vipPrivilege", tiers);
        JsonObject data = new JsonObject();
        data.add("grade", grade);
        data.add("vip", vip);
        return data;
    }

    /**
     * The chat between two users: the server numbers each message (seq) and keeps the history of
     * the pair and how far each has read; gifts are paid from the wallet's flower buds.
     */
    public static final class Chat {
        public static final Map<String, java.util.List<JsonObject>> CONVERSATIONS = new ConcurrentHashMap<>();
        static final Map<String, Long> READ = new ConcurrentHashMap<>();
        static final java.util.concurrent.atomic.AtomicLong SEQ = new java.util.concurrent.atomic.AtomicLong();
        /** Gift catalogue: id, title, price in buds. */
        static final String[][] GIFTS = {{"1", "玫瑰", "1"}, {"2", "巧克力", "5"}, {"3", "钻戒", "52"}};
        static final int PROLONG_FREE = 1;

        private static java.util.List<JsonObject> pair(String a, String b) {
            return CONVERSATIONS.computeIfAbsent(a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        }

        private static long read(String reader, String other) { return READ.getOrDefault(reader + ">" + other, 0L); }

        private static JsonObject fail(JsonObject answer, int code, String msg) {
            answer.addProperty("code", code);
            answer.addProperty("msg", msg);
            return null;
        }

        private static JsonObject person(String id) {
            User p = user(id);
            JsonObject o = new JsonObject();
            o.addProperty("nickname", p.profile.has("nickname") ? p.profile.get("nickname").getAsString() : "用户" + id);
            o.addProperty("user_icon", p.avatar == null ? "" : p.avatar);
            o.addProperty("sex", p.profile.has("sexual") ? p.profile.get("sexual").getAsInt() : 0);
            o.addProperty("offline_time", p.lastSeen == 0 ? 0 : System.currentTimeMillis() / 1000 - p.lastSeen);
            return o;
        }

        private static com.google.gson.JsonArray withRead(java.util.List<JsonObject> list, String id, String other) {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (JsonObject m : list) {
                JsonObject c = m.deepCopy();
                c.addProperty("read_seq", String.valueOf(read(other, id)));
                out.add(c);
            }
            return out;
        }

        /** A frame gift: config.json (sound none, one second, clear background) and frames of one solid colour. */
        private static byte[] giftZip(String[] gift) {
            try {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                    zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
                    zip.write("{\"duration\":1,\"background\":\"#00000000\"}".getBytes("UTF-8"));
                    for (int i = 0; i < 5; i++) {
                        java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                        java.awt.Graphics2D g = frame.createGraphics();
                        g.setColor(new java.awt.Color(0xE0, 0x30 + i * 30, 0x60));
                        g.fillOval(8 + i * 4, 8 + i * 4, 48 - i * 8, 48 - i * 8);
                        g.dispose();
                        zip.putNextEntry(new java.util.zip.ZipEntry("frame_" + i + ".png"));
                        javax.imageio.ImageIO.write(frame, "png", zip);
                    }
                }
                return bytes.toByteArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static com.google.gson.JsonElement handle(String id, User u, String action, JsonObject req, JsonObject answer) {
            String other = req.has("target_user_id") ? req.get("target_user_id").getAsString() : "";
            if (other.isEmpty() && !action.equals("gifts")) return fail(answer, 400, "no target");
            java.util.List<JsonObject> messages = other.isEmpty() ? null : pair(id, other);
            JsonObject data = new JsonObject();
            switch (action) {
                case "send": {
                    JsonObject m = req.getAsJsonObject("message");
                    m.addProperty("seq", String.valueOf(SEQ.incrementAndGet()));
                    m.addProperty("msgTime", System.currentTimeMillis() / 1000);
                    m.addProperty("from", id);
                    m.addProperty("to", other);
                    messages.add(m);
                    return m;
                }
                case "history": {
                    long time = req.get("time").getAsLong();
                    int size = req.get("size").getAsInt();
                    java.util.List<JsonObject> before = new java.util.ArrayList<>();
                    for (JsonObject m : messages) if (m.get("msgTime").getAsLong() <= time) before.add(m);
                    return withRead(before.subList(Math.max(0, before.size() - size), before.size()), id, other);
                }
                case "sync": {
                    long seq = Long.parseLong(req.get("seq").getAsString());
                    java.util.List<JsonObject> newer = new java.util.ArrayList<>();
                    for (JsonObject m : messages) if (Long.parseLong(m.get("seq").getAsString()) > seq) newer.add(m);
                    data.add("messages", withRead(newer, id, other));
                    data.addProperty("read_seq", String.valueOf(read(other, id)));
                    return data;
                }
                case "read":
                    READ.merge(id + ">" + other, Long.parseLong(req.get("seq").getAsString()), Math::max);
                    return data;
                case "delete":
                    messages.removeIf(m -> m.get("seq").getAsString().equals(req.get("seq").getAsString()) && m.get("from").getAsString().equals(id));
                    return data;
                case "relation": {
                    Integer mine = u.acted.get(other), theirs = user(other).acted.get(id);
                    JsonObject ship = new JsonObject();
                    ship.addProperty("type", mine != null && mine == 1 && theirs != null && theirs == 1 ? 1 : 0);
                    // the seconds since the match (the chat counts on from them)
                    Long matched = ship.get("type").getAsInt() == 1 ? u.matchedAt.get(other) : null;
                    ship.addProperty("match_time", matched == null ? 0 : System.currentTimeMillis() / 1000 - matched);
                    ship.addProperty("expire_time", 86400);
                    ship.addProperty("delay_time", 0);
                    data.add("user", person(id));
                    data.add("friend", person(other));
                    data.add("ship", ship);
                    return data;
                }
                case "hot_topics":
                    return data("hot_chat_topics", req);
                case "greeting":
                    data.addProperty("greeting_content", u.profile.has("greeting") ? u.profile.get("greeting").getAsString() : "你好，很高兴认识你");
                    data.addProperty("user_id", id);
                    return data;
                case "gifts": {
                    com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
                    JsonObject group = new JsonObject();
                    group.addProperty("id", 1);
                    group.addProperty("icon", "");
                    com.google.gson.JsonArray items = new com.google.gson.JsonArray();
                    for (String[] g : GIFTS) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", g[0]);
                        item.addProperty("title", g[1]);
                        item.addProperty("price", g[2]);
                        item.addProperty("zip_url", "http://" + HOST + ":8086/sociality/files/gift_" + g[0]);
                        FILES.computeIfAbsent("gift_" + g[0], k -> giftZip(g));
                        items.add(item);
                    }
                    group.add("items", items);
                    groups.add(group);
                    return groups;
                }
                case "gift_sendable":
                    data.addProperty("sendable", WalletServer.wallet(id).buds >= Integer.parseInt(GIFTS[0][2]));
                    return data;
                case "gift": {
                    String giftId = req.get("gift_id").getAsString();
                    for (String[] g : GIFTS) {
                        if (!g[0].equals(giftId)) continue;
                        int price = Integer.parseInt(g[2]);
                        if (!WalletServer.spendBuds(id, price, "赠送" + g[1])) return fail(answer, 22010, "花蕾不足");
                        WalletServer.earnPetals(other, price, "收到" + g[1]);
                        u.intimacy += price;
                        data.addProperty("incr_intimacy_tips", "亲密度+" + price);
                        data.addProperty("gift_reply_tips", "");
                        return data;
                    }
                    return fail(answer, 22011, "礼物不存在");
                }
                case "drop_reasons": {
                    com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                    String[] reasons = {"聊不来", "信息不真实", "骚扰"};
                    for (int i = 0; i < reasons.length; i++) {
                        JsonObject r = new JsonObject();
                        r.addProperty("drop_id", String.valueOf(i + 1));
                        r.addProperty("drop_reason", reasons[i]);
                        list.add(r);
                    }
                    return list;
                }
                case "drop": {
                    u.acted.put(other, 0);
                    // the other user's chat hears of it through the IM server
                    JsonObject m = new JsonObject();
                    m.addProperty("contentType", "custom");
                    m.addProperty("customType", "DropMatch");
                    m.addProperty("seq", String.valueOf(SEQ.incrementAndGet()));
                    m.addProperty("msgTime", System.currentTimeMillis() / 1000);
                    m.addProperty("from", id);
                    com.imsdk.core.model.IMMessage im = new com.imsdk.core.model.IMMessage();
                    im.fromUserId = id;
                    im.toUserId = other;
                    im.fromType = "system";
                    im.msgType = "custom";
                    im.customType = "DropMatch";
                    im.extra = m.toString();
                    com.imsdk.core.MqttBroker.publish(im);
                    return data;
                }
                case "prolong":
                    if (u.vipGrade < 2 && u.prolongs >= PROLONG_FREE) return fail(answer, 22012, "今日次数已用完");
                    u.prolongs++;
                    data.addProperty("leave_time", String.valueOf(86400 * (1 + u.prolongs)));
                    return data;
                case "revoke_dirty":
                    return data;
                default:
                    return fail(answer, 404, "no such api");
            }
        }
    }
}
