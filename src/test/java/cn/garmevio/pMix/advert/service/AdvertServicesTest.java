/*
 * Checks what the ad fetch services store when the app runs with its shipped settings. The first
 * test drives AdvertManager.startAdvertServices, then runs every service it queued, in order, with
 * handleIntent. It then checks the first row of each ad table against what the stub servers hand
 * out. The other tests cover clearStatistics keeping only boot ads whose end time is still ahead,
 * and the icon service storing its page monitors and asking for position "icon".
 */
package cn.garmevio.pMix.advert.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import cn.garmevio.pMix.advert.db.BannerAdvertDao;
import cn.garmevio.pMix.advert.db.BootAdvertDao;
import cn.garmevio.pMix.advert.db.CommunityAdvertDb;
import cn.garmevio.pMix.advert.db.IconAdvertDb;
import cn.garmevio.pMix.advert.db.TextAdvertDb;
import cn.garmevio.pMix.advert.output.AdvertManager;
import cn.garmevio.pMix.advert.output.model.BootAdvert;
import cn.garmevio.pMix.advert.output.model.IconAdvert;

import com.elnenor.frame.util.HexUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/**
 * E7, B6, B1, E10: with the settings the app ships with (debug mode off), the ad fetch services
 * store the ads the release ad hosts (https) list for their position.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertServicesTest {
    /** The servers are up before the app starts, as on a device. */
    @BeforeClass
    public static void servers() {
        // Started once for the class, because every test here makes the services fetch from these
        // servers.
        StubServer.startAll();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void servicesStartedForTheAdsStoreEachKindFromTheReleaseHosts() throws Exception {
        // The services are only queued as started-service intents on the application; nothing is
        // fetched until the loop below runs them.
        AdvertManager.getInstance().startAdvertServices();
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        // Drains the shadow application's queue of started services. Each one is rebuilt from its
        // intent's class name and run synchronously, so its table is filled before the assertions.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(type, intent).handleIntent();
            started.add(type.getSimpleName());
        }
        // The exact order and count matter: four services, and the icon service is not among them.
        assertEquals(List.of("TextAdvertService", "BannerAdvertService", "CommunityAdvertService", "BootAdvertService"), started);
        // Each assertion reads the first stored row of one table, which must be the first ad the
        // stub lists for that position.
        assertEquals("sidebar_txt_1", TextAdvertDb.getInstance().getAll().get(0).getName());
        assertEquals("sidebar_banner_1", BannerAdvertDao.getInstance().getAll().get(0).getName());
        assertEquals("icon_click_1", CommunityAdvertDb.getInstance().getAll().get(0).getAdvertId());
        assertEquals("boot_1", BootAdvertDao.getInstance().getAll().get(0).getAdvertId());
        // A single boot ad stored shows the service kept only what the server sent, with no
        // duplicates.
        assertEquals(1, BootAdvertDao.getInstance().getAll().size());
    }

    /** A start clears the ads' tables but keeps the boot ads still in their time, to be shown. */
    @Test
    public void startDropsOnlyTheBootAdsPastTheirEndTime() {
        // End times are stored as seconds since the epoch, as strings.
        long now = System.currentTimeMillis() / 1000;
        // One boot ad ended 60 seconds ago and one ends 60 seconds from now, so the cut falls
        // between them.
        for (String[] row : new String[][]{{"boot_over", String.valueOf(now - 60)}, {"boot_on", String.valueOf(now + 60)}}) {
            BootAdvert ad = new BootAdvert();
            ad.setAdvertId(row[0]);
            ad.setEndTime(row[1]);
            ad.setResourcePaths(new String[]{"a.img"});
            BootAdvertDao.getInstance().insertOrUpdate(ad);
        }
        // After this call only the boot ad whose end time is still in the future should remain.
        AdvertManager.getInstance().clearStatistics();
        List<BootAdvert> kept = BootAdvertDao.getInstance().getAll();
        assertEquals(1, kept.size());
        assertEquals("boot_on", kept.get(0).getAdvertId());
    }

    @Test
    public void iconAdsKeepTheirPageMonitorsForReporting() {
        // Runs the icon service directly with an empty intent, since the first test shows
        // startAdvertServices never queues it.
        Robolectric.buildIntentService(IconAdvertService.class, new Intent()).handleIntent();
        IconAdvert ad = null;
        // Scans every stored icon ad and keeps the one with id icon_1, if any.
        for (IconAdvert a : IconAdvertDb.getInstance().getAll()) {
            if ("icon_1".equals(a.getAdvertId())) ad = a;
        }
        assertNotNull(ad);
        // The page show monitor is stored in an encoded form; HexUtils.split turns it back into
        // URLs, and the first must be on the https host.
        assertEquals("https://api.example/monitor/icon_1/page_show", HexUtils.split(ad.getPageShowMonitor())[0]);
        // The stub records each request body; the latest one must have asked for the icon
        // position.
        assertEquals("icon", MaterialAdStorageServer.REQUESTS.get(MaterialAdStorageServer.REQUESTS.size() - 1).getString("pos"));
    }
}
