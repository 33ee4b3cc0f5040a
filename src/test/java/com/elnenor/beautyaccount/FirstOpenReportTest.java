/*
 * Checks that starting the app sends a first-open report exactly once. The test polls the main
 * looper in 20 ms steps for up to 5 s until the "open" flag in the "first_open_app_sta"
 * preferences is set. It then reads the "firstOpenApp" report that MemberServer recorded, clears
 * the recorded reports, calls firstOpenApp again and expects nothing new.
 */
package com.elnenor.beautyaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnenor.beautyaccount.firstopenapp.FirstOpenAppStaManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import pmix.server.MemberServer;
import pmix.server.StubServer;

/** The app's first start is reported once, with the settings it ships with (the release host). */
@RunWith(RobolectricTestRunner.class)
public class FirstOpenReportTest {
    /** The servers are up before the app starts, as on a device. */
    @BeforeClass
    public static void servers() {
        // @BeforeClass runs before the test runner creates the application, so the servers can
        // already answer the report that is sent while the app starts.
        StubServer.startAll();
    }

    @Test
    public void firstOpenIsReportedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 5000;
        // The loop stops on the flag or on the deadline, whichever comes first; a timeout shows up
        // only as the missing report in the next assertion.
        while (!app.getSharedPreferences("first_open_app_sta", 0).getBoolean("open", false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("art_camera_android", MemberServer.REPORTS.get("firstOpenApp").getString("appName"));
        MemberServer.REPORTS.clear();
        // The flag is already set, so this call is expected to send nothing within the 500 ms idle
        // that follows.
        FirstOpenAppStaManager.firstOpenApp(app, "art_camera_android", "1.0.0", "0", "device-1", null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MemberServer.REPORTS.isEmpty());
    }
}
