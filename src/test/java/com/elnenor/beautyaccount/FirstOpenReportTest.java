package com.elnenor.beautyaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnenor.beautyaccount.firstopenapp.FirstOpenAppStaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import pmix.server.PartD;
import pmix.server.StubServer;

/** D8: the first start of the app is reported once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirstOpenReportTest {
    @Test
    public void firstOpenIsReportedOnce() {
        StubServer.startAll();
        new LoginConfig.Builder().setDebugModel(true).setAppName("art_camera_android").setVersionName("1.0.0").build();
        Application app = RuntimeEnvironment.getApplication();
        FirstOpenAppStaManager.firstOpenApp(app, "art_camera_android", "1.0.0", "0", "device-1", null, null);
        long end = System.currentTimeMillis() + 5000;
        while (!app.getSharedPreferences("first_open_app_sta", 0).getBoolean("open", false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("device-1", PartD.REPORTS.get("firstOpenApp").getString("deviceCode"));
        PartD.REPORTS.clear();
        FirstOpenAppStaManager.firstOpenApp(app, "art_camera_android", "1.0.0", "0", "device-1", null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(PartD.REPORTS.isEmpty());
    }
}
