/*
 * Drives a JsBridge built over a Robolectric activity through the JSON strings a web page passes
 * in, then checks the reports that reach the stub TrackingServer. The stub servers are started and
 * the agent's base URL is set before any bridge call. report polls the collected reports by their
 * "_key" because they arrive asynchronously.
 */
package app.tracking.support;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import app.tracking.HvtAgent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pmix.server.TrackingServer;
import pmix.server.StubServer;

/** A9: a web page's analytics calls: a timed action joins its start and end, a page is reported once it ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {

    /**
     * Polls up to 50 times at 100 ms, about five seconds, and returns null if no report with this
     * key turned up.
     */
    private static JSONObject report(String key) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (JSONObject r : TrackingServer.REPORTS) if (key.equals(r.getString("_key"))) return r;
            Thread.sleep(100);
        }
        return null;
    }

    @Test public void aTimedActionAndAPageReachTheCollector() throws Exception {
        StubServer.startAll();
        HvtAgent.setBaseUrl("http://irs01.com");
        Activity page = Robolectric.buildActivity(Activity.class).get();
        JsBridge bridge = new JsBridge(page, new PageTracker());
        bridge.hmtAction("{\"activity\":\"shop\"}");
        // An end for "pay" with no start before it: the final count of two shows it sends nothing,
        // and neither does the lone hmtAction.
        bridge.hmtActionEnd("{\"act_name\":\"pay\"}");
        bridge.hmtActionStart("{\"act_name\":\"pay\",\"UACT\":\"u7\"}");
        bridge.hmtActionEnd("{\"act_name\":\"pay\",\"UACT\":\"u7\",\"price\":\"3\"}");
        bridge.hmtActivityStart("{\"activity\":\"shop\"}");
        bridge.hmtActivityEnd("{\"activity\":\"shop\",\"tab\":\"2\"}");

        JSONObject action = report("act");
        assertEquals("pay", action.getString("act_name"));
        // The start time is stamped at hmtActionStart and the end time at the matching end, so end
        // is never before start.
        assertTrue(action.getLongValue("end") >= action.getLongValue("start") && action.getLongValue("start") > 0);
        assertEquals("3", action.getJSONObject("params").getString("price"));
        // The page passed "u7", but the report carries the bridge's activity class name.
        assertEquals(Activity.class.getName(), action.getString("UACT"));
        assertEquals("h5", action.getString("source"));
        JSONObject shown = report("activity");
        assertEquals("shop", shown.getString("activity"));
        assertEquals("2", shown.getJSONObject("params").getString("tab"));
        // Gives any stray report time to arrive, so the count proves exactly one action report and
        // one page report were sent.
        Thread.sleep(300);
        assertEquals(2, TrackingServer.REPORTS.size());
    }
}
