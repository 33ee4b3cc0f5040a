/*
 * Stand-in for the member (account) service, a sign-in service: it keeps the users it
 * registered, their tokens, SMS codes, profiles, avatars and account-deletion requests in memory
 * and answers the account calls the code makes, in the service's reply form
 * {code, msg, data} (code 200 is success; the error codes are the ones the app's pages handle).
 * Phones come AES-encrypted (key "AES_KEY_PLACEHOLDER"); the phone in a user-info reply is
 * encrypted with "REPLACE_WITH_KEY", as HttpRequest decrypts it. An SMS is not sent: the code is
 * kept and a test reads it with smsCode(). The release host cloudapi.service.example is served on
 * http and https (443). A partner (WeChat) login finds its member by the partner's unionid (else
 * openid) or makes one, named and pictured from the request, with no phone bound. The bank web
 * pay (sandbox on http, release on https) answers unpaid (its return page is never reached). It
 * also answers the older account API of cn.garmevio.login2 (api.example, ?r=OAuth/..., a "req"
 * form field) from its own accounts (OAUTH), in the form
 * {code:200, data:{ret_code (0 ok), ret_msg, ret_notice, ret_data}}.
 */
package pmix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class MemberServer {
    private MemberServer() {}

    /** A registered member. */
    public static final class Member {
        public long userId;
        public String zoneNum, phone, password, accessToken, refreshToken;
        /** "partner id" of a member made by a partner (WeChat) login: the partner and its unionid, else openid. */
        public String partner;
        public String nickname = "", icon = "", sex = "", birthYear = "0", birthMonth = "0", birthDay = "0";
        public String locationId = "", delStatus = "";
        public long regTime = System.currentTimeMillis() / 1000;
        public int logins;
    }

    public static final Map<String, Member> MEMBERS = new ConcurrentHashMap<>();
    /** "zone phone type" to the last code sent. */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Reports of the first-open statistics, by action. */
    public static final Map<String, JSONObject> REPORTS = new ConcurrentHashMap<>();
    /** Uploaded avatars, by their path under /services/member/. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000);
    private static final Random RANDOM = new Random();

    public static void register() {
        for (String host : new String[]{"member.dev.service.example", "cloudapi.service.example"}) {
            StubServer.route(80, host, "/services/member", MemberServer::member);
        }
        StubServer.route(443, "cloudapi.service.example", "/services/member", MemberServer::member);
        StubServer.route(80, "api.example", "/art_camera/biz/", MemberServer::oauth);
        com.sun.net.httpserver.HttpHandler netPay = ex -> StubServer.send(ex, 200,
                "<html><body>pay not completed</body></html>");
        StubServer.route(80, "netpay-sandbox.bank.example", "/netpayment", netPay);
        StubServer.route(443, "netpay.bank.example", "/netpayment", netPay);
    }

    /** The SMS code last sent to the phone for the type ("register", "find", "bind_mobile"). */
    public static String smsCode(String zoneNum, String phone, String type) {
        return CODES.get(zoneNum + " " + phone + " " + type);
    }

    public static Member byPhone(String zoneNum, String phone) {
        return MEMBERS.get(zoneNum + " " + phone);
    }

    private static Member byId(Object userId) {
        for (Member m : MEMBERS.values()) if (String.valueOf(m.userId).equals(String.valueOf(userId))) return m;
        return null;
    }

    private static String aes(String text, String key, boolean encrypt) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return encrypt ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String reply(int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (data != null) json.put("data", data);
        return json.toJSONString();
    }

    private static JSONObject tokens(Member m) {
        m.accessToken = UUID.randomUUID().toString().replace("-", "");
        m.refreshToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject t = new JSONObject();
        t.put("userId", m.userId);
        t.put("accessToken", m.accessToken);
        t.put("refreshToken", m.refreshToken);
        t.put("expireTime", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        t.put("appId", 1);
        t.put("addTime", System.currentTimeMillis() / 1000);
        t.put("updateTime", System.currentTimeMillis() / 1000);
        return t;
    }

    private static JSONObject info(Member m) {
        JSONObject d = new JSONObject();
        d.put("userId", String.valueOf(m.userId));
        d.put("nickname", m.nickname);
        d.put("userIcon", m.icon);
        d.put("sex", m.sex);
        d.put("mobile", aes(m.phone, "REPLACE_WITH_KEY", true));
        d.put("zoneNum", m.zoneNum);
        d.put("signature", "");
        d.put("isRubbish", "0");
        d.put("isDel", "0");
        d.put("birthdayYear", m.birthYear);
        d.put("birthdayMonth", m.birthMonth);
        d.put("birthdayDay", m.birthDay);
        d.put("locationId", m.locationId);
        d.put("locationIdTree", m.locationId);
        d.put("regTime", String.valueOf(m.regTime));
        return d;
    }

    private static void member(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/services/member/", "");
        if (path.equals("file/uploadPicLimitOne")) {
            Map<String, String> form = multipart(ex);
            JSONObject p = JSON.parseObject(form.get("param"));
            Member m = p == null ? null : byId(p.get("userId"));
            if (m == null || !m.accessToken.equals(p.getString("accessToken"))) {
                StubServer.json(ex, reply(55951, "登录信息已失效", null));
                return;
            }
            if (!form.containsKey("\0file")) {
                StubServer.json(ex, reply(500, "no picture", null));
                return;
            }
            String file = "file/" + m.userId + "_" + System.currentTimeMillis() + ".jpg";
            FILES.put(file, form.get("\0file").getBytes(StandardCharsets.ISO_8859_1));
            m.icon = StubServer.base(ex) + "/services/member/" + file;
            JSONObject d = new JSONObject();
            d.put("picUrl", m.icon);
            StubServer.json(ex, reply(200, "success", d));
            return;
        }
        if (FILES.containsKey(path)) {
            StubServer.send(ex, "image/jpeg", FILES.get(path));
            return;
        }
        JSONObject body = JSON.parseObject(StubServer.body(ex));
        JSONObject p = body == null ? null : body.getJSONObject("param");
        if (p == null) p = body == null ? new JSONObject() : body;
        String zone = p.getString("zoneNum");
        String phone = aes(p.getString("phone"), "AES_KEY_PLACEHOLDER", false);
        String action = path.substring(path.lastIndexOf('/') + 1).replaceAll("(Encryption|Security)$", "");
        StubServer.json(ex, answer(action, p, zone, phone));
    }

    private static String answer(String action, JSONObject p, String zone, String phone) {
        Member m;
        switch (action) {
            case "checkMobileExists": {
                String name = aes(p.getString("username"), "AES_KEY_PLACEHOLDER", false);
                return reply(200, "success", byPhone(zone, name) != null);
            }
            case "sendSmsVerifyCode":
            case "sendSmsVerifyCodeForBindPhone": {
                String type = p.getString("type");
                if (phone == null || !phone.matches("86".equals(zone) ? "1\\d{10}" : "\\d{4,15}")) return reply(50217, "手机号格式不正确", null);
                m = byPhone(zone, phone);
                if (m != null && ("register".equals(type) || "bind_mobile".equals(type))) return reply(55033, "手机号已被注册", null);
                if (m == null && "find".equals(type)) return reply(55034, "手机号未注册", null);
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(zone + " " + phone + " " + type, code);
                return reply(200, "验证码已发送", new JSONObject());
            }
            case "checkSmsVerifyCode":
                return String.valueOf(p.getString("verifyCode")).equals(CODES.get(zone + " " + phone + " " + p.getString("type")))
                        ? reply(200, "success", new JSONObject()) : reply(55512, "短信验证码不正确", null);
            case "doRegisterByPhone": {
                if (byPhone(zone, phone) != null) return reply(55033, "手机号已被注册", null);
                if (!code(zone, phone, "register", p.getString("verifyCode"))) return reply(55512, "短信验证码不正确", null);
                m = new Member();
                m.userId = IDS.incrementAndGet();
                m.zoneNum = zone;
                m.phone = phone;
                m.password = p.getString("pwd");
                MEMBERS.put(zone + " " + phone, m);
                JSONObject d = new JSONObject();
                d.put("userId", String.valueOf(m.userId));
                d.put("status", "1");
                d.put("accessInfo", tokens(m));
                d.put("addCreditConditionEO", new JSONObject());
                return reply(200, "success", d);
            }
            case "doLoginByPhone":
                if (phone == null || phone.isEmpty()) return reply(55001, "请输入手机号", null);
                if (p.getString("password") == null) return reply(55002, "请输入密码", null);
                m = byPhone(zone, phone);
                if (m == null) return reply(55003, "账号不存在", null);
                if (!p.getString("password").equals(m.password)) return reply(55005, "密码不正确", null);
                return reply(200, "success", tokens(m));
            case "forgetPassword":
                m = byPhone(zone, phone);
                if (m == null) return reply(55003, "账号不存在", null);
                if (!code(zone, phone, "find", p.getString("verifyCode"))) return reply(55512, "短信验证码不正确", null);
                m.password = p.getString("password");
                return reply(200, "success", tokens(m));
            case "partnerDoLogin": {
                String id = p.getString("unionid") != null ? p.getString("unionid") : p.getString("openid");
                if (id == null || p.getString("partner") == null) return reply(500, "no partner account", null);
                String partner = p.getString("partner") + " " + id;
                m = null;
                for (Member a : MEMBERS.values()) if (partner.equals(a.partner)) m = a;
                if (m == null) { // a new member, with no phone bound yet
                    m = new Member();
                    m.userId = IDS.incrementAndGet();
                    m.partner = partner;
                    if (p.getString("disPlayName") != null) m.nickname = p.getString("disPlayName");
                    if (p.getString("photoUrl") != null) m.icon = p.getString("photoUrl");
                    MEMBERS.put(partner, m);
                }
                return reply(200, "success", tokens(m));
            }
            case "refreshToken":
                m = byId(p.get("userId"));
                if (m == null || !String.valueOf(m.refreshToken).equals(p.getString("refreshToken"))) return reply(55953, "登录信息已失效", null);
                return reply(200, "success", tokens(m));
            case "bindPhone":
                m = byId(p.get("userId"));
                if (m == null) return reply(55003, "账号不存在", null);
                if (byPhone(zone, phone) != null) return reply(55022, "该手机号已被绑定", null);
                if (!code(zone, phone, "bind_mobile", p.getString("verifyCode"))) return reply(55512, "短信验证码不正确", null);
                MEMBERS.values().remove(m);
                m.zoneNum = zone;
                m.phone = phone;
                m.password = p.getString("password");
                MEMBERS.put(zone + " " + phone, m);
                return reply(200, "success", new JSONObject());
            case "firstOpenApp":
            case "firstLogin":
                REPORTS.put(action, p);
                return reply(200, "success", new JSONObject());
            default:
                break;
        }
        // The rest needs the user's access token.
        m = byId(p.get("userId"));
        if (m == null || !String.valueOf(m.accessToken).equals(p.getString("accessToken"))) return reply(55951, "登录信息已失效，请重新登录", null);
        switch (action) {
            case "getUserInfo":
                return reply(200, "success", info(m));
            case "updateUserInfo":
                if (p.containsKey("nickname")) m.nickname = p.getString("nickname");
                if (p.containsKey("userIcon")) m.icon = p.getString("userIcon");
                if (p.containsKey("sex")) m.sex = p.getString("sex");
                if (p.containsKey("birthdayYear")) {
                    m.birthYear = p.getString("birthdayYear");
                    m.birthMonth = p.getString("birthdayMonth");
                    m.birthDay = p.getString("birthdayDay");
                }
                if (p.containsKey("locationId")) m.locationId = p.getString("locationId");
                if (p.containsKey("pwdHash")) m.password = p.getString("pwdHash");
                return reply(200, "success", new JSONObject());
            case "changePassword":
                if (!String.valueOf(p.getString("oldPwd")).equals(m.password)) return reply(55005, "原密码错误", null);
                m.password = p.getString("newPwd");
                return reply(200, "success", new JSONObject());
            case "userLoginAction":
                m.logins++;
                return reply(200, "success", 0);
            case "delAccountApplication":
                m.delStatus = "0".equals(p.getString("status")) ? "Apply" : "CancelApply";
                return reply(200, "success", new JSONObject());
            case "accountApplicationStatus": {
                JSONObject d = new JSONObject();
                d.put("status", m.delStatus);
                return reply(200, "success", d);
            }
            default:
                return reply(404, "unknown action " + action, null);
        }
    }

    /** Accounts of the older API, by "zone phone": user_id, password, access_token. */
    public static final Map<String, JSONObject> OAUTH = new ConcurrentHashMap<>();

    private static String ret(int code, String msg, Object data) {
        JSONObject d = new JSONObject();
        d.put("ret_code", code);
        d.put("ret_msg", msg);
        d.put("ret_notice", msg);
        if (data != null) d.put("ret_data", data);
        return reply(200, "success", d);
    }

    private static JSONObject oauthTokens(JSONObject account) {
        account.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject access = new JSONObject();
        access.put("user_id", account.getString("user_id"));
        access.put("access_token", account.getString("access_token"));
        access.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        access.put("expire_time", 7200);
        JSONObject data = new JSONObject();
        data.put("user_id", account.getString("user_id"));
        data.put("access_info", access);
        return data;
    }

    private static void oauth(HttpExchange ex) throws IOException {
        String req = StubServer.params(ex).get("req");
        if (req != null && req.startsWith("%")) req = java.net.URLDecoder.decode(req, "UTF-8");
        if (req != null && !req.startsWith("{")) req = new String(Base64.getDecoder().decode(req.replace(' ', '+')), StandardCharsets.UTF_8); // a GET's base64
        JSONObject p = JSON.parseObject(req).getJSONObject("param");
        String route = String.valueOf(StubServer.params(ex).get("r"));
        String key = p.getString("zone_num") + " " + p.getString("phone");
        JSONObject account = OAUTH.get(key);
        String answer;
        switch (route) {
            case "MessageVerify/SendSmsVerifyCode": {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(key + " " + p.getString("type"), code);
                answer = ret(0, "验证码已发送", new JSONObject());
                break;
            }
            case "MessageVerify/CheckSmsVerifyCode": {
                JSONObject d = new JSONObject();
                d.put("check_result", String.valueOf(p.getString("verify_code")).equals(CODES.get(key + " " + p.getString("type"))) ? "1" : "0");
                answer = ret(0, "", d);
                break;
            }
            case "OAuth/Register":
                if (account != null) answer = ret(10002, "该手机号已注册", null);
                else if (!String.valueOf(p.getString("verify_code")).equals(CODES.remove(key + " register"))) answer = ret(10003, "验证码错误", null);
                else {
                    account = new JSONObject();
                    account.put("user_id", String.valueOf(IDS.incrementAndGet()));
                    OAUTH.put(key, account);
                    answer = ret(0, "", oauthTokens(account));
                }
                break;
            case "OAuth/RegisterUserInfo":
                account = null;
                for (JSONObject a : OAUTH.values()) if (a.getString("user_id").equals(p.getString("user_id"))) account = a;
                if (account == null || !account.getString("access_token").equals(p.getString("access_token"))) answer = ret(10004, "登录信息已失效", null);
                else {
                    account.put("password", p.getString("pwd"));
                    account.put("nickname", p.getString("nickname"));
                    answer = ret(0, "", null);
                }
                break;
            case "OAuth/Login":
                if (account == null) answer = ret(10005, "用户不存在", null);
                else if (!String.valueOf(account.getString("password")).equals(p.getString("password"))) answer = ret(10006, "密码错误", null);
                else answer = ret(0, "", oauthTokens(account));
                break;
            default:
                if (MaterialAdStorageServer.apiManage(ex, route, p)) return; // the portfolio, cloud-album and upload-token routes of the same API (MaterialAdStorageServer)
                answer = reply(404, "unknown route " + route, null);
        }
        StubServer.json(ex, answer);
    }

    /** A code is good once. */
    private static boolean code(String zone, String phone, String type, String code) {
        String key = zone + " " + phone + " " + type;
        if (code == null || !code.equals(CODES.get(key))) return false;
        CODES.remove(key);
        return true;
    }

    /** The text parts of a multipart form, and the last file's bytes (ISO-8859-1) under "\0file". */
    private static Map<String, String> multipart(HttpExchange ex) throws IOException {
        Map<String, String> parts = new ConcurrentHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int name = part.indexOf("name=\"");
            int start = part.indexOf("\r\n\r\n");
            if (name < 0 || start < 0) continue;
            if (part.substring(0, start).contains("filename=")) {
                parts.put("\0file", part.substring(start + 4).replaceAll("\r\n$", ""));
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(start + 4).replaceAll("\r\n$", "");
            parts.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }
}
