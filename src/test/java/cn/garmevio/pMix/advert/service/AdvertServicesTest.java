package cn.garmevio.pMix.advert.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import cn.garmevio.pMix.advert.db.IconAdvertDb;
import cn.garmevio.pMix.advert.db.TextAdvertDb;
import cn.garmevio.pMix.advert.output.model.BannerAdvert;
import cn.garmevio.pMix.advert.output.model.IconAdvert;

import com.elnenor.frame.util.HexUtils;

import frame.prefs.AppPrefs;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pmix.server.PartE;
import pmix.server.StubServer;

/** E7: the ad fetch services store the ads the ad server lists for their position. */
@RunWith(RobolectricTestRunner.class)
public class AdvertServicesTest {
    @Before
    public void setUp() {
        StubServer.startAll();
        // The debug switch points the services at the test hosts (plain http).
        AppPrefs.getInstance().setDebugMode(true);
    }

    @Test
    public void textAdsInTheirTimeWindowAreStoredAndTheListIsReported() {
        Robolectric.buildIntentService(TextAdvertService.class, new Intent()).handleIntent();
        List<BannerAdvert> stored = TextAdvertDb.getInstance().getAll();
        assertEquals(1, stored.size());
        assertEquals("sidebar_txt_1", stored.get(0).getName());
        assertEquals("sidebar_txt", PartE.REQUESTS.get(PartE.REQUESTS.size() - 1).getString("pos"));
    }

    @Test
    public void iconAdsKeepTheirPageMonitorsForReporting() {
        Robolectric.buildIntentService(IconAdvertService.class, new Intent()).handleIntent();
        IconAdvert ad = null;
        for (IconAdvert a : IconAdvertDb.getInstance().getAll()) {
            if ("icon_1".equals(a.getAdvertId())) ad = a;
        }
        assertNotNull(ad);
        assertEquals("http://test-api.example/monitor/icon_1/page_show", HexUtils.split(ad.getPageShowMonitor())[0]);
    }
}
