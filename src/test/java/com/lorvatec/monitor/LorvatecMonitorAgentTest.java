/*
 * Calls the monitor agent singleton on the test thread, with Options.async turned off and
 * Recorder.RECORDS cleared before each test, so records can be counted right after each call.
 * After initialising with a 17-character key, creating an activity, sending an event with data and
 * ending a page add one record each, in call order. With a 16-character key nothing is recorded.
 * Sign-on refuses a user id containing a space or one of 65 characters, keeps "u1", and sign-off
 * clears it again.
 */
package com.lorvatec.monitor;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.lorvatec.monitor.d.Config;
import com.lorvatec.monitor.d.Options;
import com.lorvatec.monitor.d.Recorder;
import com.lorvatec.monitor.imp.EGUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A9: the monitor agent's public calls, run on the caller's thread. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class LorvatecMonitorAgentTest {
    /**
     * One instance is shared across tests, so the async flag and the record list are reset in
     * setUp.
     */
    private final LorvatecMonitorAgent agent = LorvatecMonitorAgent.getInstance();
    private Application app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Options.async = false;
        Recorder.RECORDS.clear();
    }

    private static EGUser user(String id) {
        EGUser user = new EGUser();
        user.userId = id;
        return user;
    }

    @Test public void anInitialisedAgentRecordsScreensEventsAndPages() throws Exception {
        agent.initLorvatec(app, "A1B2C3D4E5F6G7H8I", "store");
        agent.onCreate(Robolectric.buildActivity(Activity.class).get(), null);
        Map<String, Object> info = new HashMap<>();
        info.put("item", "frame");
        agent.eventInfo(app, "buy", info);
        // Adds no record of its own: the three calls that do record give exactly three records,
        // and the third, carrying the URL, comes from onPageEnd.
        agent.onPageStart(app, "help");
        agent.onPageEnd(app, "help", "http://help.example/", null);

        assertEquals(3, Recorder.RECORDS.size());
        assertEquals(Activity.class.getName(), Recorder.RECORDS.get(0).getString("name"));
        JSONObject event = Recorder.RECORDS.get(1);
        assertEquals("buy", event.getString("name"));
        assertEquals("frame", event.getJSONObject("data").getString("item"));
        assertEquals("http://help.example/", Recorder.RECORDS.get(2).getJSONObject("data").getString("url"));
    }

    @Test public void aWrongAppKeyOrUserIdIsRefused() {
        agent.initLorvatec(app, "A1B2C3D4E5F6G7H8", "store");
        agent.onCreate(Robolectric.buildActivity(Activity.class).get(), null);
        assertTrue(Recorder.RECORDS.isEmpty());

        agent.initLorvatec(app, "A1B2C3D4E5F6G7H8I", "store");
        agent.onProfileSignOn(app, user("user 1"));
        // new char[65] holds 65 '\0' characters; replacing each gives a 65-character id of 'u'.
        agent.onProfileSignOn(app, user(new String(new char[65]).replace('\0', 'u')));
        assertNull(Config.get("user_id"));
        agent.onProfileSignOn(app, user("u1"));
        assertEquals("u1", Config.get("user_id"));
        agent.onProfileSignOff(app);
        assertNull(Config.get("user_id"));
    }
}
