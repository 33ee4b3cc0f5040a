/*
 * Stand-in for the mission hall's server (mission.openapi.example): missions, the users'
 * mission instances and their logs (red dots), proof uploads, rules (text and a plain picture),
 * and the cash wallet (balance, Alipay account, SMS code, withdrawals, trace). State is kept in
 * memory and every answer is built from it and from what the request carries.
 */
package pmix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MissionServer {
    private MissionServer() {}

    static final String HOST = "mission.openapi.example";
    static final Map<Integer, JSONObject> missions = new LinkedHashMap<>();
    static final Map<Integer, JSONObject> instances = new LinkedHashMap<>();
    /** Requests the stand-in got, "path body" (multipart bodies as their text), for tests. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Phone numbers bound here, by user; a phone bound through the account service counts too (phone()). */
    public static final Map<String, String> phones = new LinkedHashMap<>();
    static final Map<String, JSONObject> wallets = new LinkedHashMap<>();
    /** The SMS codes sent, by user: what the user reads on the phone. */
    public static final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** When each user last opened the record from the hall (its red dot). */
    static final Map<String, Long> hallReadAt = new LinkedHashMap<>();
    static int nextId = 1;

    interface Handler {
        Object handle(JSONObject body) throws IOException;
    }

    public static synchronized void register() {
        missions.clear();
        instances.clear();
        requests.clear();
        phones.clear();
        wallets.clear();
        smsCodes.clear();
        hallReadAt.clear();
        nextId = 1;
        long day = 86400000L, now = System.currentTimeMillis();
        mission(101, "邀请好友", "NEWER", 3, 50, now - day, now + 5 * day, null, null, false);
        mission(102, "看广告赚积分", "VIDEO", 2, 20, now - day, now + 3 * day, "1", "http://" + HOST + "/ad/102", false);
        mission(103, "下载应用", "CPA", 3, 100, now - day, now + 7 * day, "0", "com.example.app", true);
        mission(104, "完善资料", "MATERIAL", 2, 10, now - day, now + 2 * day, null, null, false);
        route("/services/mission/getAllAvailable", b -> ok(new JSONArray(new ArrayList<>(missions.values()))));
        route("/services/mission/getMissionDefineDetail", MissionServer::detail);
        route("/services/mission/createMissionInstance", MissionServer::receive);
        route("/services/mission/invokeVideoMission", b -> finish(b.getString("missionInstanceId")));
        route("/services/mission/clickFinish", b -> {
            JSONObject inst = b.getString("missionInstanceId") == null ? null : instances.get(b.getIntValue("missionInstanceId"));
            if (inst != null && missions.get(inst.getIntValue("missionId")).getBooleanValue("isUpload")) inst.put("isFinish", true);
            return ok(inst != null);
        });
        route("/services/mission/appendCheatToInstance", b -> ok(true));
        route("/services/mission/whetherRewardTimely", b -> {
            JSONObject inst = instances.get(b.getIntValue("missionInstanceId"));
            return ok(inst != null && "SUCCESS".equals(inst.getString("status")));
        });
        route("/services/mission/getAgreement", b -> {
            JSONArray rules = new JSONArray();
            rules.add(param("text", "领取即表示同意《任务规则》，每个用户每个任务只能领取一次。"));
            rules.add(param("url", "http://" + HOST + "/agreement.png"));
            return ok(rules);
        });
        route("/services/mission/searchMissionInstanceGroupByDay", MissionServer::record);
        route("/services/appLog/readMissionLog", b -> {
            JSONObject inst = instances.get(b.getIntValue("missionInstanceId"));
            if (inst != null) inst.put("hasLog", false);
            return ok(true);
        });
        route("/services/appLog/getUnreadLogByTypeAndAppName", b -> {
            JSONObject data = new JSONObject();
            data.put("hasUnRead", unreadSince(b.getString("receiverId"), hallReadAt.getOrDefault(b.getString("receiverId"), 0L)));
            return ok(data);
        });
        route("/services/appLog/hasUnreadLog", b -> ok(!unread(b.getString("receiverId"))));
        route("/services/appLog/getUnreadLogByType", b -> ok(logs(b.getString("receiverId"))));
        route("/services/appLog/readLogByLayerNew", b -> {
            hallReadAt.put(b.getString("receiverId"), System.currentTimeMillis());
            return ok(true);
        });
        route("/services/appLog/readLogByLayer", b -> ok(true));
        route("/services/appLog/uploadUserAction", b -> ok(true));
        route("/services/appLog/getTitleInfo", b -> {
            JSONObject data = new JSONObject();
            JSONObject newest = null;
            for (JSONObject m : missions.values()) {
                if (newest == null || m.getLongValue("recommendCreated") > newest.getLongValue("recommendCreated")) newest = m;
            }
            data.put("recommendTitle", newest.getString("missionName"));
            data.put("recommendTime", newest.getLongValue("recommendCreated"));
            data.put("des", missions.size() + "个任务进行中");
            long awardTime = 0;
            for (JSONObject inst : instances.values()) {
                if (inst.getString("receiverId").equals(b.getString("receiverId")) && inst.getBooleanValue("hasLog")) {
                    awardTime = Math.max(awardTime, inst.getLongValue("awardTime"));
                }
            }
            data.put("awardTitle", awardTime > 0 ? "你有新的奖励" : null);
            data.put("awardTime", awardTime);
            return ok(data);
        });
        route("/services/walletAccountBinds/hasBindMobile", b -> ok(phone(b.getString("userId")) != null));
        StubServer.route(80, HOST, "/agreement.png", exchange -> StubServer.send(exchange, "image/png", MaterialCenterServer.png(0xF5F5F5)));
        StubServer.route(80, HOST, "/services/mission/uploadCredentials", exchange -> {
            String body = StubServer.body(exchange);
            synchronized (MissionServer.class) {
                requests.add("/services/mission/uploadCredentials " + body);
                int id = Integer.parseInt(formField(body, "missionInstanceId"));
                JSONObject inst = instances.get(id);
                boolean images = body.contains("name=\"images\"");
                if (inst != null && images && inst.getString("receiverId").equals(formField(body, "receiverId"))) {
                    inst.put("status", "WAITING");
                    inst.put("isUploaded", true);
                    StubServer.json(exchange, JSON.toJSONString(ok(true)));
                } else {
                    StubServer.json(exchange, JSON.toJSONString(fail(11030, "凭证上传失败")));
                }
            }
        });
        Wallet.register();
    }

    static void route(String path, Handler handler) {
        StubServer.route(80, HOST, path, exchange -> {
            JSONObject body = request(exchange);
            Object answer;
            synchronized (MissionServer.class) {
                requests.add(path + " " + body.toJSONString());
                answer = handler.handle(body);
            }
            StubServer.json(exchange, JSON.toJSONString(answer));
        });
    }

    /** The JSON body, or the query parameters of a GET, as one object. */
    static JSONObject request(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            return new JSONObject(new LinkedHashMap<>(StubServer.params(exchange)));
        }
        String text = StubServer.body(exchange);
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    static String formField(String multipart, String name) {
        int i = multipart.indexOf("name=\"" + name + "\"");
        if (i < 0) return "";
        int start = multipart.indexOf("\r\n\r\n", i) + 4;
        return multipart.substring(start, multipart.indexOf("\r\n", start));
    }

    /** The user's bound phone: one bound here, else the one the account service bound (as WalletServer reads it). */
    static String phone(String userId) {
        if (phones.containsKey(userId)) return phones.get(userId);
        for (MemberServer.Member m : MemberServer.MEMBERS.values()) {
            if (String.valueOf(m.userId).equals(userId) && m.zoneNum != null && m.zoneNum.matches("\\d+")) return m.phone;
        }
        return null;
    }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject();
        o.put("code", 200);
        o.put("success", true);
        o.put("data", data);
        return o;
    }

    static JSONObject fail(int code, String message) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("success", false);
        o.put("message", message);
        return o;
    }

    static JSONObject param(String key, String value) {
        JSONObject o = new JSONObject();
        o.put("paramKey", key);
        o.put("missionParamValue", value);
        return o;
    }

    static void mission(int id, String name, String type, int awardType, int amount, long begin, long end,
                        String linkType, String link, boolean upload) {
        JSONObject m = new JSONObject(true);
        m.put("id", id);
        m.put("missionName", name);
        m.put("missionType", type);
        m.put("beginTime", begin);
        m.put("endTime", end);
        m.put("totalSnapshot", 10);
        m.put("availableCount", 10);
        m.put("recommendCreated", begin);
        m.put("pic", "");
        JSONObject award = new JSONObject();
        award.put("awardType", awardType);
        award.put("amount", amount);
        m.put("awardRule", new JSONArray(java.util.Collections.singletonList(award)));
        m.put("linkType", linkType);
        m.put("link", link);
        m.put("isUpload", upload);
        m.put("contentList", new JSONArray(java.util.Arrays.asList("完成「" + name + "」即可获得奖励。")));
        m.put("shareTitle", name);
        m.put("shareDesc", "一起来做任务");
        m.put("appHtmlUrl", "http://" + HOST + "/share");
        missions.put(id, m);
    }

    /** Whether a reward came after the user last opened the record from the hall. */
    static boolean unreadSince(String receiverId, long readAt) {
        for (JSONObject inst : instances.values()) {
            if (inst.getString("receiverId").equals(receiverId) && inst.getBooleanValue("hasLog") && inst.getLongValue("awardTime") >= readAt) {
                return true;
            }
        }
        return false;
    }

    static boolean unread(String receiverId) {
        return !logs(receiverId).isEmpty();
    }

    static JSONArray logs(String receiverId) {
        JSONArray logs = new JSONArray();
        for (JSONObject inst : instances.values()) {
            if (inst.getString("receiverId").equals(receiverId) && inst.getBooleanValue("hasLog")) logs.add(inst.get("id"));
        }
        return logs;
    }

    static JSONObject findInstance(String receiverId, int missionId) {
        for (JSONObject inst : instances.values()) {
            if (inst.getString("receiverId").equals(receiverId) && inst.getIntValue("missionId") == missionId) return inst;
        }
        return null;
    }

    /** The mission with the state of the user's instance: by instance id, or by mission and user. */
    static Object detail(JSONObject b) {
        JSONObject inst = b.getString("missionInstanceId") == null ? null : instances.get(b.getIntValue("missionInstanceId"));
        int missionId = inst != null ? inst.getIntValue("missionId") : b.getIntValue("missionId");
        JSONObject mission = missions.get(missionId);
        if (mission == null) return fail(11001, "任务不存在");
        if (inst == null && b.getString("receiverId") != null) inst = findInstance(b.getString("receiverId"), missionId);
        JSONObject data = (JSONObject) mission.clone();
        data.put("missionInstanceId", inst == null ? -1 : inst.getIntValue("id"));
        data.put("status", inst == null ? "null" : inst.getString("status"));
        data.put("isFinish", inst != null && inst.getBooleanValue("isFinish"));
        data.put("isUploaded", inst != null && inst.getBooleanValue("isUploaded"));
        return ok(data);
    }

    /** Creates the user's instance of a mission: once per user, while some are left. */
    static Object receive(JSONObject b) {
        String receiverId = b.getString("receiverId");
        JSONObject mission = missions.get(b.getIntValue("missionId"));
        if (mission == null || receiverId == null) return fail(11001, "任务不存在");
        if (findInstance(receiverId, mission.getIntValue("id")) != null) return fail(11022, "已经领取过该任务");
        if (mission.getIntValue("availableCount") <= 0) return fail(11025, "任务已被领完");
        mission.put("availableCount", mission.getIntValue("availableCount") - 1);
        JSONObject inst = new JSONObject(true);
        int id = nextId++;
        inst.put("id", id);
        inst.put("missionId", mission.getIntValue("id"));
        inst.put("missionName", mission.getString("missionName"));
        inst.put("receiverId", receiverId);
        inst.put("status", "RUNNING");
        inst.put("hasLog", false);
        inst.put("gtmCreated", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        JSONObject award = mission.getJSONArray("awardRule").getJSONObject(0);
        inst.put(award.getIntValue("awardType") == 3 ? "cash" : "score", award.getIntValue("amount"));
        instances.put(id, inst);
        JSONObject data = new JSONObject();
        data.put("missionInstanceId", id);
        data.put("status", "RUNNING");
        return ok(data);
    }

    /** An ad task watched to the end: the instance succeeds, its award goes to the wallet. */
    static Object finish(String instanceId) {
        JSONObject inst = instanceId == null ? null : instances.get(Integer.parseInt(instanceId));
        if (inst == null) return fail(11001, "任务不存在");
        if (!inst.getBooleanValue("isFinish")) {
            inst.put("isFinish", true);
            inst.put("status", "SUCCESS");
            inst.put("hasLog", true);
            inst.put("awardTime", System.currentTimeMillis());
            Wallet.income(inst.getString("receiverId"), inst.getIntValue("cash"), inst.getString("missionName"));
        }
        return ok(true);
    }

    /** The user's instances, newest first, the first `size` of them. */
    static Object record(JSONObject b) {
        String receiverId = b.getString("receiverId");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject inst : instances.values()) {
            if (inst.getString("receiverId").equals(receiverId)) mine.add(0, inst);
        }
        JSONObject data = new JSONObject();
        data.put("totalCount", mine.size());
        data.put("data", mine.subList(0, Math.min(mine.size(), Math.max(0, b.getIntValue("size")))));
        return ok(data);
    }

    static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The cash wallet: balances in yuan, one bound Alipay account, withdrawals within the rules
     * (at least 1 and at most 200 yuan, 3 a day), an SMS code for binding, and the trace.
     */
    static final class Wallet {
        static final double MIN = 1, MAX = 200;

        static void register() {
            route("/services/wallet/balance", b -> {
                JSONObject data = new JSONObject();
                data.put("balance", of(b.getString("userId")).getDoubleValue("balance"));
                return ok(data);
            });
            route("/services/wallet/withdrawAccount/find", b -> {
                JSONObject w = of(b.getString("userId"));
                if (w.getString("withdrawAccount") == null) {
                    JSONObject data = new JSONObject();
                    data.put("balance", w.getDoubleValue("balance"));
                    JSONObject unbound = ok(data);
                    unbound.put("code", 185);
                    return unbound;
                }
                JSONObject rule = new JSONObject();
                rule.put("minValue", MIN);
                rule.put("maxValue", MAX);
                rule.put("remainingTime", w.getIntValue("remainingTime"));
                JSONArray days = new JSONArray();
                for (int d = 1; d <= 31; d++) days.add(d);
                rule.put("withdrawDays", days);
                JSONObject data = new JSONObject();
                data.put("withdrawAccount", w.getString("withdrawAccount"));
                data.put("withdrawUserName", w.getString("withdrawUserName"));
                data.put("withdrawType", "ALIPAY");
                data.put("balance", w.getDoubleValue("balance"));
                data.put("withdrawRuleResult", rule);
                return ok(data);
            });
            route("/services/wallet/withdrawAccount/create", b -> {
                JSONObject w = of(b.getString("userId"));
                if (!b.getString("userId").equals(smsCodes.get("verified:" + b.getString("userId")))) return fail(189, "请先验证手机号");
                w.put("withdrawAccount", b.getString("withdrawAccount"));
                w.put("withdrawUserName", b.getString("withdrawUserName"));
                return ok("绑定成功");
            });
            route("/services/wallet/withdrawAccount/delete", b -> {
                of(b.getString("userId")).remove("withdrawAccount");
                return ok("删除成功");
            });
            route("/services/sms/getUserInfo", b -> {
                JSONObject data = new JSONObject();
                data.put("mobile", phone(b.getString("userId")));
                return ok(data);
            });
            route("/services/sms/sendCode", b -> {
                String userId = b.getString("userId");
                if (phone(userId) == null || !phone(userId).equals(b.getString("mobile"))) return fail(189, "手机号不匹配");
                String code = String.valueOf(100000 + Math.abs((userId + System.nanoTime()).hashCode()) % 900000);
                smsCodes.put(userId, code);
                return ok("验证码已发送");
            });
            route("/services/sms/verifyCode", b -> {
                String userId = b.getString("userId");
                if (smsCodes.get(userId) == null || !smsCodes.get(userId).equals(b.getString("smsCode"))) return fail(11008, "验证码错误");
                smsCodes.put("verified:" + userId, userId);
                return ok(true);
            });
            route("/services/wallet/withdraw", b -> {
                JSONObject w = of(b.getString("userId"));
                double count = b.getDoubleValue("count");
                if (w.getString("withdrawAccount") == null) return fail(173, "未绑定提现账户");
                if (w.getIntValue("remainingTime") <= 0) return fail(171, "今日提现次数已用完");
                if (count < MIN) return fail(170, "低于最低提现金额");
                if (count > MAX || count > w.getDoubleValue("balance")) return fail(169, "超出可提现金额");
                w.put("balance", w.getDoubleValue("balance") - count);
                w.put("remainingTime", w.getIntValue("remainingTime") - 1);
                JSONObject t = trace(w, "WITHDRAW", count, "提现到支付宝");
                JSONObject data = new JSONObject();
                data.put("withdrawCount", count);
                data.put("applyDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t.getLongValue("gmtCreated"))));
                data.put("withdrawType", "ALIPAY");
                data.put("withdrawUserName", w.getString("withdrawUserName"));
                data.put("withdrawAccount", w.getString("withdrawAccount"));
                return ok(data);
            });
            route("/services/wallet/pageTrace", b -> {
                JSONArray all = of(b.getString("userId")).getJSONArray("traces");
                int size = Math.max(1, b.getIntValue("size")), from = Math.max(0, b.getIntValue("page") - 1) * size;
                JSONObject data = new JSONObject();
                data.put("totalCount", all.size());
                data.put("data", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
                return ok(data);
            });
            route("/services/wallet/traceDetail", b -> {
                for (JSONObject w : wallets.values()) {
                    for (Object o : w.getJSONArray("traces")) {
                        JSONObject t = (JSONObject) o;
                        if (t.getString("walletTraceId").equals(b.getString("walletTraceId"))) {
                            JSONObject data = new JSONObject();
                            data.put("traceType", t.getString("traceType"));
                            data.put("money", t.getDoubleValue("walletCount"));
                            data.put("traceId", t.getIntValue("walletTraceId"));
                            data.put("status", t.getString("status"));
                            data.put("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t.getLongValue("gmtCreated"))));
                            data.put("paidTime", data.getString("applyTime"));
                            data.put("incomeSource", t.getString("traceDesc"));
                            data.put("withdrawAccount", w.getString("withdrawAccount"));
                            data.put("withdrawType", "ALIPAY");
                            return ok(data);
                        }
                    }
                }
                return fail(11001, "账单不存在");
            });
        }

        static JSONObject of(String userId) {
            JSONObject w = wallets.get(userId);
            if (w == null) {
                w = new JSONObject(true);
                w.put("balance", 0.0);
                w.put("remainingTime", 3);
                w.put("traces", new JSONArray());
                wallets.put(userId, w);
            }
            return w;
        }

        static JSONObject trace(JSONObject w, String type, double yuan, String desc) {
            JSONObject t = new JSONObject(true);
            t.put("walletTraceId", nextId++);
            t.put("traceType", type);
            t.put("walletCount", yuan);
            t.put("traceDesc", desc);
            t.put("status", "WITHDRAW".equals(type) ? "WAITING" : "SUCCESS");
            t.put("gmtCreated", System.currentTimeMillis());
            w.getJSONArray("traces").add(0, t);
            return t;
        }

        static void income(String userId, int yuan, String source) {
            if (yuan <= 0) return;
            JSONObject w = of(userId);
            w.put("balance", w.getDoubleValue("balance") + yuan);
            trace(w, "MISSION", yuan, source);
        }
    }
}
