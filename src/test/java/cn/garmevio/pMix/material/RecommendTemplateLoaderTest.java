package cn.garmevio.pMix.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garmevio.pMix.i.playdb.RecommendPlayHelper;
import cn.garmevio.pMix.play.model.RecommendPlay;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E6: the recommended templates are fetched and stored once their icon and cover are on disk. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTemplateLoaderTest {
    @Test
    public void recommendedTemplatesAreStoredWithTheirPictures() throws Exception {
        StubServer.startAll();
        RecommendTemplateLoader.getInstance().requestTemplates();
        for (int i = 0; i < 400 && RecommendPlayHelper.getInstance().getAll().size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        List<RecommendPlay> plays = RecommendPlayHelper.getInstance().getAll();
        // the posted request: the recommended page, no group
        assertTrue(MaterialAdStorageServer.REQUESTS.stream().anyMatch(p -> p.getIntValue("page_type") == 2 && "-1".equals(p.getString("group"))));
        // the server recommends the two templates that need no unlock
        assertEquals(2, plays.size());
        for (RecommendPlay play : plays) {
            assertTrue(new File(play.getIconUrl()).length() > 0);
            assertTrue(new File(play.getCover()).length() > 0);
        }
    }
}
