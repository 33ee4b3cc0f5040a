/*
 * Stand-in for the wallet, coupon, recommendation and points servers: each user's
 * balance, buds, petals, points, bound withdraw account, pay password, bills and coupons are kept
 * in memory and changed only by the requests that change them (or by a test's own call).
 */
package pmix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class WalletServer {
    private WalletServer() {}

    /** One user's wallet. */
    public static final class Wallet {
        public double balance;
        public int buds;
        public double petals;
        /** Petals already taken out (withdrawn to the balance or exchanged for buds). */
        public double petalsOut;
        public int credit;
        public String phone;
        public String account;
        public String accountName;
        public String password;
        public String code;
        public int withdrawsToday;
        public final List<JSONObject> traces = new ArrayList<>();
        public final List<JSONObject> coupons = new ArrayList<>();
        public final List<JSONObject> creditLog = new ArrayList<>();
        /** The buds bill of buds that came in (bought, exchanged) and went out (gifts). */
        public final List<JSONObject> budsIn = new ArrayList<>(), budsOut = new ArrayList<>();
        /** The earnings bill of petals taken out (withdrawn, exchanged). */
        public final List<JSONObject> petalBills = new ArrayList<>();
    }

    public static final Map<String, Wallet> WALLETS = new ConcurrentHashMap<>();
    /** Coupon codes the coupon server accepts: code to coupon definition. */
    public static final Map<String, JSONObject> CODES = new ConcurrentHashMap<>();
    /** The recommendation server's promotion pictures: imgUrl, type, url, topicId. */
    public static final List<JSONObject> RECOMMENDS = new ArrayList<>();
    /** Requests received: path to the last request's parameters. */
    public static final Map<String, JSONObject> LAST = new ConcurrentHashMap<>();
    private static final Map<Long, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static long nextId = 1000;
    public static final int WITHDRAWS_A_DAY = 3;
    public static final double WITHDRAW_MIN = 1, WITHDRAW_MAX = 2000;
    /** Petals to buds, as the exchange dialog states: each petal gives ten buds. */
    public static final int BUDS_PER_PETAL = 10;
    /** The buds offers: [id, buds, price in yuan]. */
    private static final double[][] OFFERS = {{1, 10, 6}, {2, 60, 30}, {3, 128, 60}};

    public static Wallet wallet(String userId) {
        return WALLETS.computeIfAbsent(String.valueOf(userId), k -> new Wallet());
    }

    /** A coupon of the given state ("unused", "used" or "expired") for the user. */
    public static JSONObject addCoupon(String userId, String name, double denomination, double amountLimit, String state) {
        JSONObject c = new JSONObject();
        c.put("couponInstanceId", (int) ++nextId);
        c.put("couponDefineId", 1);
        c.put("couponName", name);
        c.put("denomination", denomination);
        c.put("amountLimit", amountLimit);
        c.put("couponType", 1);
        c.put("beginTime", java.time.LocalDate.now().toString());
        c.put("endTime", java.time.LocalDate.now().plusDays(30).toString());
        c.put("state", state);
        c.put("canuse", 1);
        wallet(userId).coupons.add(c);
        return c;
    }

    public static void register() {
        for (String host : new String[]{"account.wallet.example", "credit.wallet.example", "topic.wallet.example"}) {
            StubServer.route(80, host, "/services/", WalletServer::handle);
        }
        StubServer.route(80, "api.service.example", "/services/credit/", WalletServer::handle);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject in = new JSONObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            String body = StubServer.body(ex);
            if (body.trim().startsWith("{")) in.putAll(JSON.parseObject(body));
        } else {
            in.putAll(StubServer.params(ex));
        }
        for (Map.Entry<String, String> e : StubServer.params(ex).entrySet()) in.putIfAbsent(e.getKey(), e.getValue());
        String path = ex.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf("/services/") + "/services/".length());
        LAST.put(op, in);
        StubServer.json(ex, dispatch(op, in));
    }

    private static String answer(int code, String msg, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("success", code == 200);
        o.put("msg", msg);
        o.put("data", data);
        return o.toJSONString();
    }

    private static String ok(Object data) {
        return answer(200, "ok", data);
    }

    private static JSONObject vo(Object amount) {
        JSONObject o = new JSONObject();
        o.put("amount", String.valueOf(amount));
        o.put("open", true);
        return o;
    }

    private static String money(double d) {
        return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /** Petals to two places, as money() shows them (37.8 less 37 is 0.8, not 0.79). */
    private static double cents(double d) {
        return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** A bill of the balance; its traceType tells in from out, so the amount goes without a sign. */
    public static JSONObject trace(Wallet w, String traceType, String subject, double amount, String desc) {
        JSONObject t = new JSONObject();
        t.put("id", ++nextId);
        t.put("amount", money(Math.abs(amount)));
        t.put("appChannel", "pMix"); // the app's shown name: the bill pages put it before their words (pMix礼物收益)
        t.put("createTime", System.currentTimeMillis());
        t.put("desc", desc);
        t.put("status", "SUCCESS");
        t.put("traceType", traceType);
        t.put("subject", subject);
        t.put("tradeNo", "T" + nextId);
        w.traces.add(0, t);
        return t;
    }

    /** A line of the buds or earnings bills. */
    private static void budsBill(List<JSONObject> bills, Number amount, String desc) {
        JSONObject b = new JSONObject();
        b.put("amount", amount);
        b.put("createTime", System.currentTimeMillis());
        b.put("desc", desc);
        bills.add(0, b);
    }

    /** Buds leave the wallet (a chat gift): false when too few; else taken and written in the spent bill. */
    public static synchronized boolean spendBuds(String userId, int buds, String desc) {
        Wallet w = wallet(userId);
        if (w.buds < buds) return false;
        w.buds -= buds;
        budsBill(w.budsOut, buds, desc);
        return true;
    }

    /** A chat gift received: its buds' worth in petals (ten buds a petal, as the exchange) comes in, with an EARNINGS bill. */
    public static synchronized void earnPetals(String userId, int buds, String desc) {
        Wallet w = wallet(userId);
        double petals = cents((double) buds / BUDS_PER_PETAL);
        w.petals = cents(w.petals + petals);
        trace(w, "SOCIAL_CONSUME", "EARNINGS", petals, desc);
    }

    /** A paid order: its buds come in, the part paid from the (already held) balance is billed. */
    private static void credit(JSONObject order) {
        Wallet w = wallet(order.getString("userId"));
        order.put("payStatus", 1);
        w.buds += order.getIntValue("buds");
        if (order.getDoubleValue("balance") > 0) trace(w, "SOCIAL_TRANSFER_BALANCE", "VIRTUAL_MONEY", -order.getDoubleValue("balance"), "花蕾充值");
        budsBill(w.budsIn, order.getIntValue("buds"), "充值" + order.getIntValue("buds") + "花蕾");
    }

    /** The phone bound to the user: the wallet's own, else the one the account service bound. */
    private static String phone(Wallet w, String userId) {
        if (w.phone != null) return w.phone;
        for (MemberServer.Member m : MemberServer.MEMBERS.values()) {
            if (String.valueOf(m.userId).equals(userId) && m.zoneNum != null && m.zoneNum.matches("\\d+")) return m.phone;
        }
        return null;
    }

    /** Days left until the coupon's end date (0 on its last day). */
    private static long leftDay(JSONObject coupon) {
        return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(coupon.getString("endTime").substring(0, 10)));
    }

    private static JSONObject page(List<JSONObject> rows, JSONObject in) {
        int page = Math.max(1, in.getIntValue("page")), size = in.getIntValue("size") > 0 ? in.getIntValue("size")
                : in.getIntValue("length") > 0 ? in.getIntValue("length") : 20;
        JSONObject data = new JSONObject();
        data.put("total", rows.size());
        data.put("rows", new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))));
        return data;
    }

    private static String dispatch(String op, JSONObject in) {
        Wallet w = wallet(in.getString("userId"));
        switch (op) {
            case "wallet/show": {
                JSONObject d = new JSONObject();
                d.put("wBalanceVO", vo(money(w.balance)));
                d.put("wVirtualMoneyNumVO", vo(w.buds));
                d.put("wEarningsVO", vo(money(w.petals)));
                d.put("wIntegralVO", vo(w.credit));
                JSONObject coupons = vo(w.coupons.stream().filter(c -> "unused".equals(c.getString("state"))).count());
                coupons.put("topicId", 0);
                d.put("wcouponNumVO", coupons);
                return ok(d);
            }
            case "topic/creditRecommendList":
                return ok(RECOMMENDS);
            case "wallet/balance": {
                JSONObject d = new JSONObject();
                d.put("balance", w.balance);
                return ok(d);
            }
            case "wallet/withdrawAccount/find": {
                if (w.account == null) return answer(30003, "no withdraw account", null);
                JSONObject d = new JSONObject();
                d.put("withdrawAccount", w.account);
                d.put("withdrawUserName", w.accountName);
                return ok(d);
            }
            case "wallet/withdrawAccount/create":
                if (in.getString("withdrawAccount") == null || in.getString("withdrawUserName") == null) return answer(30001, "account missing", null);
                w.account = in.getString("withdrawAccount");
                w.accountName = in.getString("withdrawUserName");
                return ok(null);
            case "wallet/withdrawAccount/delete":
                if (w.account == null) return answer(30003, "no withdraw account", null);
                w.account = null;
                w.accountName = null;
                return ok(null);
            case "wallet/getWithdrawRule": {
                JSONObject d = new JSONObject();
                d.put("minValue", WITHDRAW_MIN);
                d.put("maxValue", WITHDRAW_MAX);
                List<Integer> days = new ArrayList<>();
                for (int i = 1; i <= 31; i++) days.add(i);
                d.put("withdrawDays", days);
                d.put("remainingTime", WITHDRAWS_A_DAY - w.withdrawsToday);
                return ok(d);
            }
            case "wallet/withdraw": {
                double count = in.getDoubleValue("count");
                if (w.account == null) return answer(30009, "no withdraw account", null);
                if (w.withdrawsToday >= WITHDRAWS_A_DAY) return answer(30010, "no withdraws left today", null);
                if (count < WITHDRAW_MIN || count > WITHDRAW_MAX) return answer(30011, "amount out of range", null);
                if (count > w.balance) return answer(30012, "balance too low", null);
                w.balance -= count;
                w.withdrawsToday++;
                JSONObject extend = new JSONObject();
                extend.put("withdrawType", "ALIPAY".equals(in.getString("withdrawType")) ? "支付宝" : in.getString("withdrawType"));
                extend.put("withdrawAccount", w.account);
                trace(w, "WITHDRAW", "WITHDRAW", -count, "提现到支付宝").put("extend", extend);
                JSONObject d = new JSONObject();
                d.put("withdrawCount", count);
                d.put("firstFlag", w.withdrawsToday == 1);
                d.put("withdrawAccount", w.account);
                d.put("withdrawUserName", w.accountName);
                d.put("withdrawType", in.getString("withdrawType"));
                d.put("applyDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return ok(d);
            }
            case "wallet/pageTrace": {
                // All the user's bills, or those of the subject asked for (the earnings bill asks for EARNINGS).
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject t : w.traces) if (in.getString("subject") == null || in.getString("subject").equals(t.getString("subject"))) rows.add(t);
                return ok(page(rows, in));
            }
            case "wallet/pageTraceOut":
                return ok(page(w.petalBills, in));
            case "wallet/traceDetail":
                for (Wallet any : WALLETS.values()) {
                    for (JSONObject t : any.traces) if (t.getString("id").equals(in.getString("id"))) return ok(t);
                }
                return answer(30004, "no such bill", null);
            case "account/transactionPassword/checkBindPhone": {
                String phone = phone(w, in.getString("userId"));
                if (phone == null) return answer(50126, "no bound phone", null);
                JSONObject d = new JSONObject();
                d.put("phone", phone);
                return ok(d);
            }
            case "account/transactionPassword/sendVerifyCode":
                if (phone(w, in.getString("userId")) == null) return answer(30020, "no bound phone", null);
                w.code = String.format("%06d", new Random().nextInt(1000000));
                return ok("sent");
            case "account/transactionPassword/validateVerifyCode":
                if (w.code == null) return answer(50124, "no code sent", null);
                return w.code.equals(in.getString("verifyCode")) ? ok("valid") : answer(50125, "wrong code", null);
            case "account/transactionPassword/changePassword":
                if (w.code == null) return answer(30021, "phone not checked", null);
                if (!w.code.equals(in.getString("verifyCode"))) return answer(50125, "wrong code", null);
                w.password = in.getString("password");
                return ok("changed");
            case "wallet/walletSettings": {
                JSONObject d = new JSONObject();
                d.put("pwdCheck", w.password != null);
                d.put("withDrawCheck", w.account != null);
                return ok(d);
            }
            case "coupon/cash/findCouponListInCash": {
                JSONObject d = new JSONObject();
                String[][] lists = {{"unused", "availableList", "availableNum"}, {"used", "usedList", "usedNum"}, {"expired", "invalidList", "invalidNum"}};
                for (JSONObject c : w.coupons) c.put("leftDay", leftDay(c));
                for (String[] l : lists) {
                    List<JSONObject> rows = new ArrayList<>();
                    for (JSONObject c : w.coupons) if (l[0].equals(c.getString("state"))) rows.add(c);
                    d.put(l[1], rows);
                    d.put(l[2], rows.size());
                }
                return ok(d);
            }
            case "coupon/cash/findCouponNumInCash":
                return ok(w.coupons.stream().filter(c -> "unused".equals(c.getString("state"))).count());
            case "coupon/cash/deleteCouponListInCash": {
                List<Integer> ids = in.getJSONArray("ids") == null ? new ArrayList<>() : in.getJSONArray("ids").toJavaList(Integer.class);
                int before = w.coupons.size();
                for (Iterator<JSONObject> it = w.coupons.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getIntValue("couponInstanceId"))) it.remove();
                }
                return before == w.coupons.size() ? answer(30030, "no such coupon", null) : ok(null);
            }
            case "coupon/receiveCoupon": {
                JSONObject def = CODES.get(String.valueOf(in.getString("couponCode")));
                if (def == null) return answer(149017, "no such coupon code", null);
                if (def.getBooleanValue("used")) return answer(149018, "coupon code used", null);
                def.put("used", true);
                JSONObject c = addCoupon(in.getString("userId"), def.getString("couponName"), def.getDoubleValue("denomination"), def.getDoubleValue("amountLimit"), "unused");
                JSONObject d = new JSONObject();
                d.put("couponVO", c);
                return ok(d);
            }
            case "socialpay/trade/socialRecharge": {
                JSONObject d = new JSONObject();
                d.put("balance", w.balance);
                d.put("virtualMoneyNumber", w.buds);
                d.put("firstFlag", false);
                List<JSONObject> offers = new ArrayList<>();
                for (double[] o : OFFERS) {
                    JSONObject e = new JSONObject();
                    e.put("id", (long) o[0]);
                    e.put("name", (int) o[1] + "花蕾");
                    e.put("desc", (int) o[1] + "花蕾");
                    e.put("rewardNumber", (int) o[1]);
                    e.put("price", o[2]);
                    e.put("discountPrice", o[2]);
                    offers.add(e);
                }
                d.put("socialRechargeDefineEntityList", offers);
                return ok(d);
            }
            case "socialpay/trade/order": {
                JSONObject order = new JSONObject();
                order.put("id", ++nextId);
                order.put("userId", in.getString("userId"));
                order.put("thirdAmount", in.getDoubleValue("thirdAmount"));
                order.put("balance", in.getDoubleValue("balance"));
                order.put("paymentSystem", in.getIntValue("paymentSystem"));
                int buds = 0;
                JSONArray products = in.getJSONArray("productList");
                for (int i = 0; products != null && i < products.size(); i++) {
                    buds += products.getJSONObject(i).getIntValue("rewardNumber") * Math.max(1, products.getJSONObject(i).getIntValue("number"));
                }
                order.put("buds", buds);
                order.put("payStatus", 0);
                ORDERS.put(order.getLong("id"), order);
                return ok(order);
            }
            case "socialpay/trade/deposit": {
                JSONObject order = ORDERS.get(in.getLongValue("orderId"));
                if (order == null) return answer(30040, "no such order", null);
                if (order.getBooleanValue("held")) return answer(30041, "order already in payment", null);
                // The balance part is held at once; the order is paid now when the balance covers
                // it all, else when the third-party payment notifies (notify_url).
                if (order.getDoubleValue("balance") > w.balance) return answer(30012, "balance too low", null);
                w.balance -= order.getDoubleValue("balance");
                order.put("held", true);
                if (order.getDoubleValue("thirdAmount") <= 0) credit(order);
                JSONObject d = new JSONObject();
                d.put("orderId", order.getLong("id"));
                d.put("costRealMoney", order.getDoubleValue("thirdAmount"));
                d.put("costWallet", order.getDoubleValue("balance"));
                d.put("totalMoney", order.getDoubleValue("thirdAmount") + order.getDoubleValue("balance"));
                d.put("vitualAmount", order.getIntValue("buds"));
                d.put("signedParam", "order_id=" + order.getLong("id") + "&total_amount=" + order.getDoubleValue("thirdAmount")
                        + "&notify_url=" + java.net.URLEncoder.encode("http://account.wallet.example/services/socialpay/trade/notify", java.nio.charset.StandardCharsets.UTF_8));
                d.put("weichatpaySignedParamObj", "{}");
                d.put("waitNotify", order.getIntValue("payStatus") == 0);
                d.put("walletFlag", order.getDoubleValue("thirdAmount") == 0);
                d.put("depositTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                d.put("firstFlag", false);
                return ok(d);
            }
            case "socialpay/trade/abandonDeposit": {
                JSONObject order = ORDERS.get(in.getLongValue("orderId"));
                if (order == null) return answer(30040, "no such order", null);
                if (order.getIntValue("payStatus") == 1) return answer(30042, "order paid", null);
                ORDERS.remove(in.getLongValue("orderId"));
                if (order.getBooleanValue("held")) w.balance += order.getDoubleValue("balance");
                return ok(null);
            }
            case "socialpay/trade/notify": {
                // The payment service's notice that an order's third-party part was paid.
                JSONObject order = ORDERS.get(in.getLongValue("order_id"));
                if (order == null || !order.getBooleanValue("held")) return answer(30040, "no such order", null);
                if (!"TRADE_SUCCESS".equals(in.getString("trade_status")) || in.getDoubleValue("total_amount") != order.getDoubleValue("thirdAmount")) {
                    return answer(30043, "payment does not match the order", null);
                }
                if (order.getIntValue("payStatus") == 0) credit(order);
                return ok(null);
            }
            case "socialpay/trade/instructions": {
                JSONObject d = new JSONObject();
                d.put("entity", INSTRUCTIONS);
                return ok(d);
            }
            case "wallet/earnings": {
                JSONObject d = new JSONObject();
                d.put("totalIncome", cents(w.petals + w.petalsOut));
                d.put("withrawAmount", w.petals);
                d.put("unWithrawAmountAfterTax", 0);
                return ok(d);
            }
            case "socialpay/trade/withdraw": {
                double amount = in.getDoubleValue("withdrawMoney");
                if (w.petals <= 0) return answer(30036, "petals already withdrawn", null);
                if (amount <= 0 || amount > w.petals) return answer(30037, "amount out of range", null);
                w.petals = cents(w.petals - amount);
                w.petalsOut = cents(w.petalsOut + amount);
                w.balance += amount;
                trace(w, "SOCIAL_WITHDRAW_BALANCE", "DRAWEARNINGS", amount, "收益提现");
                budsBill(w.petalBills, cents(amount), "收益提现");
                return ok(null);
            }
            case "socialpay/trade/deposit4Petal": {
                int petals;
                try {
                    petals = Integer.parseInt(String.valueOf(in.getString("balance")).replace(",", ""));
                } catch (NumberFormatException e) {
                    return answer(30038, "petals must be a whole number", null);
                }
                if (petals < 1 || petals > w.petals) return answer(30037, "amount out of range", null);
                w.petals = cents(w.petals - petals);
                w.petalsOut = cents(w.petalsOut + petals);
                w.buds += petals * BUDS_PER_PETAL;
                budsBill(w.budsIn, petals * BUDS_PER_PETAL, petals + "花瓣兑换花蕾");
                budsBill(w.petalBills, petals, petals + "花瓣兑换花蕾");
                return ok(String.valueOf(petals * BUDS_PER_PETAL));
            }
            case "wallet/virtualMoney/inCome":
                return ok(page(w.budsIn, in));
            case "wallet/virtualMoney/outPut":
                return ok(page(w.budsOut, in));
            case "wallet/agreementList": {
                JSONArray list = new JSONArray();
                for (String[] h : HELP) {
                    JSONObject o = new JSONObject();
                    o.put("key", h[0]);
                    o.put("value", h[1]);
                    list.add(o);
                }
                return ok(list);
            }
            case "wallet/helpInfo":
                for (String[] h : HELP) {
                    if (h[0].equals(in.getString("code"))) {
                        JSONObject d = new JSONObject();
                        d.put("entity", "<h3>" + h[1] + "</h3><p>" + h[2] + "</p>");
                        return ok(d);
                    }
                }
                return answer(30050, "no such help page", null);
            case "coupon/agreement":
            case "credit/inner/creditRule":
                return ok("1. 每日签到得积分。\n\n2. 积分一年后过期。");
            case "credit/inner/getUserCreditWithRanking": {
                JSONObject d = new JSONObject();
                d.put("freeCredit", String.valueOf(w.credit));
                return ok(d);
            }
            case "credit/inner/getUserCreditLogByDays": {
                int type = in.getIntValue("changeCreditType");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject l : w.creditLog) if (type == 0 || l.getIntValue("changeCreditType") == type) rows.add(l);
                return ok(page(rows, in).get("rows"));
            }
            default:
                return answer(404, "unknown " + op, null);
        }
    }

    /** The recharge instructions page (HTML). */
    public static final String INSTRUCTIONS = "<p>花蕾用于赠送礼物，充值后不可退款。</p>";

    private static final String[][] HELP = {
            {"withdraw", "如何提现", "绑定支付宝后，在余额页输入金额即可提现，每日三次。"},
            {"buds", "什么是花蕾", "花蕾可用于赠送礼物，可在钱包中充值。"},
    };
}
