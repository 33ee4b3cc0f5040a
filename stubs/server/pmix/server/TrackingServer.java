/*
 * Stand-in for the collector of the video analytics agent (HvtAgent): takes the reports the
 * agent posts to /hvt, {type: [report, ...]} with the agent's name in "_ua", and the monitor URLs
 * a video start requests (on http and, as the agent's default URL says, https); keeps each in memory
 * in arrival order.
 */
package pmix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackingServer {
    private TrackingServer() {}

    /** Every report received, with its type under "_key" and the sending agent under "_agent". */
    public static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();
    /** Path and query of every monitor URL requested. */
    public static final List<String> HITS = new CopyOnWriteArrayList<>();

    public static void register() {
        REPORTS.clear();
        HITS.clear();
        for (int port : new int[]{80, 443}) {
            StubServer.route(port, "irs01.com", "/hvt", TrackingServer::collect);
            StubServer.route(port, "irs01.com", "/", TrackingServer::monitor);
        }
    }

    private static void collect(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 405, "POST only");
            return;
        }
        Map<String, String> query = StubServer.params(ex);
        JSONObject body = JSON.parseObject(StubServer.body(ex));
        int count = 0;
        for (String key : body.keySet()) {
            for (Object item : body.getJSONArray(key)) {
                JSONObject report = (JSONObject) item;
                report.put("_key", key);
                report.put("_agent", query.get("_ua"));
                REPORTS.add(report);
                count++;
            }
        }
        StubServer.json(ex, "{\"received\":" + count + "}");
    }

    private static void monitor(HttpExchange ex) throws IOException {
        HITS.add(ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery());
        ex.sendResponseHeaders(204, -1);
        ex.close();
    }
}
