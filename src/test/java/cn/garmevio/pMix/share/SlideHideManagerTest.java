/*
 * Tests that requestSlideBars fetches side bar entries from HomeServer and replaces the stored
 * SlideBarDao contents with them. The request completes asynchronously, so each test polls the DAO
 * and idles the main looper between 50 ms sleeps, for at most 100 rounds (about 5 s). Each test
 * first stores an entry that must be gone afterwards, then shapes the reply through
 * HomeServer.BARS.
 */
package cn.garmevio.pMix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pmix.server.HomeServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SlideHideManagerTest {

    @Before
    public void setUp() {
        StubServer.startAll();
    }

    /**
     * Returns the stored bar with this title as soon as it appears, or null after 100 rounds;
     * idling before each lookup lets work posted to the main thread run first.
     */
    private static SlideBar awaitBar(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SlideBar bar = SlideBarDao.getInstance().getByTitle(title);
            if (bar != null) return bar;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void fetchedSideBarReplacesTheStoredEntries() throws Exception {
        SlideBar old = new SlideBar();
        old.setTitle("旧项");
        SlideBarDao.getInstance().save(old);
        // Changes the unlock field of the served entry at index 1 before the request, so the reply
        // carries that value.
        HomeServer.BARS.get(1).unlock = "no";

        SlideHideManager.getInstance().requestSlideBars();

        SlideBar mission = awaitBar("任务大厅");
        assertNotNull(mission);
        assertEquals(0, mission.getType());
        assertTrue(mission.isLocked());
        assertEquals(1, mission.getRemindForceState());
        assertFalse(SlideBarDao.getInstance().getByTitle("钱包").isLocked());
        assertEquals(1, SlideBarDao.getInstance().getByTitle("素材中心").getType());
        // The seeded entry is gone, so the fetch replaced the stored list rather than adding to
        // it.
        assertNull(SlideBarDao.getInstance().getByTitle("旧项"));
        JSONObject request = (JSONObject) HomeServer.REQUESTS.get(HomeServer.REQUESTS.size() - 1);
        // The last recorded request is the one this fetch sent, and its param object carries
        // user_id.
        assertTrue(request.getJSONObject("param").containsKey("user_id"));
    }

    @Test
    public void aReplyWithNoEntriesRemovesEveryStoredEntry() throws Exception {
        SlideBar old = new SlideBar();
        old.setTitle("钱包");
        SlideBarDao.getInstance().save(old);
        // With no served entries, the reply lists nothing.
        HomeServer.BARS.clear();
        // The count before the call lets the test show that a new request was actually sent.
        int before = HomeServer.REQUESTS.size();

        SlideHideManager.getInstance().requestSlideBars();

        // The loop stops once the DAO is empty or after 100 rounds; sleeping before each idle
        // gives the background reply time to arrive.
        for (int i = 0; i < 100 && !SlideBarDao.getInstance().getAll().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(HomeServer.REQUESTS.size() > before);
        assertTrue(SlideBarDao.getInstance().getAll().isEmpty());
    }
}
