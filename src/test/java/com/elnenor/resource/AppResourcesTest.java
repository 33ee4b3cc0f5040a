/*
 * Checks that AppResources downloads a full-screen ad's pictures from the stub server into the
 * ad's folder, and marks the ad showable only when every picture arrives. A helper decodes an ad
 * from JSON with one page picture URL chosen by the test. A second helper queues the ad and polls
 * until the load listener reports success or failure. The two tests differ only in whether the
 * page picture's URL exists on the stub.
 */
package com.elnenor.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.garmevio.resource.Resource;
import cn.garmevio.resource.ResourceLoader;

import com.elnenor.admasterlibs.data.AbsFullscreenAdRes;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pmix.server.StubServer;

/** E14: an ad's pictures are fetched by the app's resource loader into the ad's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {
    /**
     * A one-element array lets the anonymous listener write the outcome; it stays null until a
     * callback runs, which ends the wait loop.
     */
    private final String[] result = new String[1];

    private AbsFullscreenAdRes ad(String page) throws Exception {
        // Pictures are saved under files/ads in the test application's storage.
        final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ads");
        AbsFullscreenAdRes res = new AbsFullscreenAdRes(4) {
            @Override
            public String GetSaveParentPath() {
                return dir.getPath();
            }

            @Override
            public void OnDownloadComplete(cn.garmevio.resource.DownloadManager2.DownloadTask task, boolean success) {
            }
        };
        String host = "http://tw.advert.example/";
        // org.json accepts the single quotes and unquoted keys used here; the ad has one main
        // picture, one cover, and one page whose picture is the given URL.
        assertTrue(res.Decode(new JSONObject("{type:'img-fullscreen',ad_id:'a1',pos:'home',data:{adm:['" + host
                + "img/a.png'],cover:'" + host + "img/c.png',title:'t',desc:'d',page:[{type:'p',show_monitor:[],"
                + "click_monitor:[],adm:['" + page + "'],click:'x'}]}}")));
        return res;
    }

    private void load(Resource res) throws Exception {
        // The instance is initialised on each load, bound to the test application.
        AppResources.initInstance(RuntimeEnvironment.getApplication());
        AppResources.getInstance().loadQueued(res, false, new ResourceLoader.LoadListener() {
            public void onLoadProgress(int taskId, Resource extra, int progress) {
            }

            public void onLoadSuccess(int taskId, Resource extra) {
                result[0] = "ok";
            }

            public void onLoadFailed(int taskId, Resource extra) {
                result[0] = "failed";
            }
        });
        // Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
        // pass so callbacks posted there can run.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void picturesAreDownloadedAndTheAdBecomesShowable() throws Exception {
        StubServer.startAll();
        AbsFullscreenAdRes res = ad("http://tw.advert.example/img/p.png");
        load(res);
        assertEquals("ok", result[0]);
        // After a successful load, the thumbnail, main and page picture fields each hold a path to
        // a non-empty local file.
        assertTrue(new File((String) res.m_thumb).length() > 0);
        assertTrue(new File(res.mAdm[0]).length() > 0);
        assertTrue(new File(res.mPageAdm[0]).length() > 0);
        assertTrue(res.mShowOk);
        assertEquals(2, res.m_type);
    }

    @Test
    public void aMissingPictureFailsTheLoadAndLeavesTheAdUnshown() throws Exception {
        StubServer.startAll();
        // Only the page picture's URL changes; the main and cover pictures are the same as in the
        // success case.
        AbsFullscreenAdRes res = ad("http://tw.advert.example/nothing/p.png");
        load(res);
        assertEquals("failed", result[0]);
        // One missing picture is enough for the whole load to fail and for the ad to stay
        // unshowable.
        assertFalse(res.mShowOk);
    }
}
