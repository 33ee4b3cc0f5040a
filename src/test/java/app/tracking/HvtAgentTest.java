/*
 * Robolectric tests drive HvtAgent through manual and auto tracking against the stub servers,
 * which are started before each test. Report work is queued on the looper of HvtAgent.sHandler and
 * runs only when runReports idles it. The assertions then read what TrackingServer recorded:
 * REPORTS holds the parsed reports and HITS the request paths of monitor calls. Each track call's
 * callback appends a result to progress, so the expected lists show acceptance (0) or refusal (-1)
 * in call order.
 */
package app.tracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.jalsavan.analytics.android.HvtConfig;
import com.jalsavan.analytics.android.UploadTask;
import com.jalsavan.analytics.util.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import pmix.server.TrackingServer;
import pmix.server.StubServer;

/** A9: the video analytics agent's public calls; its reports reach the collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HvtAgentTest {
    private Application app;
    /**
     * Filled by the track callbacks in call order; JUnit makes a new test instance per test, so
     * the list starts empty each time.
     */
    private final List<Integer> progress = new ArrayList<>();

    @Before public void setUp() {
        StubServer.startAll();
        app = RuntimeEnvironment.getApplication();
        HvtAgent.setBaseUrl("http://irs01.com");
    }

    private HvtAgent manualVideo() throws Exception {
        HvtAgent agent = new HvtAgent(app, "player1");
        // A manual-type video whose info has length 90 and a from parameter of home; the first
        // test expects len reported as 90000 and from turned into the p_from array.
        agent.initVideo(new org.json.JSONObject("{\"type\":\"manual\"}"), new org.json.JSONObject()
                .put("info", new org.json.JSONObject("{\"v_id\":\"ab\",\"len\":90}"))
                .put("params", new ParamsBuilder().add("from", "home")));
        return agent;
    }

    private static void runReports() {
        // Idled twice, so messages posted while the first pass runs are also processed before the
        // assertions.
        shadowOf(HvtAgent.sHandler.getLooper()).idle();
        shadowOf(HvtAgent.sHandler.getLooper()).idle();
    }

    @Test public void aStartedVideoIsReportedAndItsMonitorRequested() throws Exception {
        // One monitor URL template whose {v_id} is filled in; the test expects v_id ab to appear
        // as 6162, the hex of its two ASCII bytes, followed by a ts value.
        HvtAgent.initialize(app, 10000, new String[]{"http://irs01.com/mon?vid={v_id}"});
        manualVideo().trackManual(HvtAgent.TYPE_MANUAL_START,
                new org.json.JSONObject("{\"progress\":12}"), progress::add);
        runReports();

        // One callback with 0: the manual start was accepted.
        assertEquals(List.of(0), progress);
        JSONObject report = TrackingServer.REPORTS.get(0);
        assertEquals("start", report.getString("_key"));
        assertEquals("player1", report.getString("_agent"));
        // len 90 and progress 12 come back multiplied by 1000, as 90000 and 12000.
        assertEquals(90000, report.getIntValue("len"));
        assertEquals(12000, report.getIntValue("progress"));
        assertEquals("home", report.getJSONArray("p_from").getString(0));
        // upid is checked only for its length, 32 characters.
        assertEquals(32, report.getString("upid").length());
        // The monitor request arrives on its own, so this polls HITS up to 50 times at 100 ms,
        // about five seconds, before reading it.
        for (int i = 0; i < 50 && TrackingServer.HITS.isEmpty(); i++) Thread.sleep(100);
        assertTrue(TrackingServer.HITS.get(0).startsWith("/mon?vid=6162&ts="));
    }

    @Test public void anOfflineReportIsKeptAndUploadedOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the heartbeat must be kept rather than sent; the empty REPORTS
        // check confirms nothing went out.
        shadowOf(cm).setActiveNetworkInfo(null);
        manualVideo().trackManual(HvtAgent.TYPE_MANUAL_HEART_BEAT, new org.json.JSONObject());
        runReports();
        assertTrue(TrackingServer.REPORTS.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new UploadTask(app, HvtConfig.infoFileName, HvtConfig.defaultSendUrl).run();
        // Run twice; a count of one shows that the stored report is uploaded once and not sent
        // again by the second run.
        new UploadTask(app, HvtConfig.infoFileName, HvtConfig.defaultSendUrl).run();
        assertEquals(1, TrackingServer.REPORTS.size());
        assertEquals("heart_beat", TrackingServer.REPORTS.get(0).getString("_key"));
        assertEquals("player1", TrackingServer.REPORTS.get(0).getString("_agent"));
        // network is recorded as none, the state when the report was made, not when it was
        // uploaded.
        assertEquals("none", TrackingServer.REPORTS.get(0).getString("network"));
    }

    @Test public void refusedCallsReportMinusOneAndSendNothing() throws Exception {
        HvtAgent agent = manualVideo();
        // First refusal: trackAuto on an agent set up for manual tracking.
        agent.trackAuto(HvtAgent.TYPE_START, null, progress::add);
        HvtAgent.disable();
        agent.trackManual(HvtAgent.TYPE_MANUAL_START, new org.json.JSONObject(), progress::add);
        // Enabled again, so the next refusal comes from stop alone.
        HvtAgent.enable();
        agent.stop();
        agent.trackManual(HvtAgent.TYPE_MANUAL_START, new org.json.JSONObject(), progress::add);
        runReports();
        // Three -1 results for the wrong mode, the disabled state and the stopped agent; none of
        // these calls sends a report.
        assertEquals(List.of(-1, -1, -1), progress);
        assertTrue(TrackingServer.REPORTS.isEmpty());
    }

    @Test public void autoTrackingStartsOnceAndEndsOnlyAfterAStart() throws Exception {
        HvtAgent agent = new HvtAgent(app, "player2");
        agent.initVideo(new org.json.JSONObject("{\"type\":\"auto\"}"), new org.json.JSONObject());
        int end = 2; // trackAuto: 1 starts, 2 ends
        agent.trackAuto(end, null, progress::add);
        agent.trackAuto(HvtAgent.TYPE_START, new org.json.JSONObject(), progress::add);
        agent.trackAuto(HvtAgent.TYPE_START, new org.json.JSONObject(), progress::add);
        agent.trackAuto(end, new org.json.JSONObject(), progress::add);
        agent.stop();
        runReports();
        // Step by step: end before any start gives -1, the first start 0, a second start -1
        // because auto tracking starts only once, and end after that start 0.
        assertEquals(List.of(-1, 0, -1, 0), progress);
        assertEquals("start", TrackingServer.REPORTS.get(0).getString("_key"));
        // The last report is end, so stop after an end adds no later report with another key.
        assertEquals("end", TrackingServer.REPORTS.get(TrackingServer.REPORTS.size() - 1).getString("_key"));
    }
}
