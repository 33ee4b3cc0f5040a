/*
 * Checks the full-screen ad page end to end against the stub servers. An ad object is decoded from
 * JSON naming monitor and landing URLs on a local host, and its page picture is pointed at a PNG
 * written to the test activity's files. The page is then opened through the intent that
 * AdvertActivity.start issues. Tapping the picture must start WebShowActivity with the landing URL
 * and make the stub server record exactly one hit on the page's click monitor.
 */
package cn.garmevio.pMix.advert.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.main.output.activity.WebShowActivity;

import com.elnenor.admasterlibs.data.AbsFullscreenAdRes;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E8: the full-screen ad page shows the ad and a tap opens its page and reports the click. */
@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {
    @Test
    public void tapOpensTheAdPageAndReportsTheClick() throws Exception {
        // The stub servers must be listening before the ad page runs, or the click monitor report
        // has nowhere to go.
        StubServer.startAll();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad page needs a real image on disk, so a 20×30 PNG is written into the files
        // directory.
        File picture = new File(home.getFilesDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AbsFullscreenAdRes ad = new AbsFullscreenAdRes(2) {
            // The ad's save directory is the same files directory that holds the picture.
            public String GetSaveParentPath() {
                return home.getFilesDir().getPath();
            }

            public void OnDownloadComplete(cn.garmevio.resource.DownloadManager2.DownloadTask task, boolean success) {
            }
        };
        String host = "http://tw.advert.example/";
        // The page entry carries both monitor URLs and the landing URL on the stub host; the
        // assertions below look for these exact paths.
        ad.Decode(new JSONObject("{type:'img-fullscreen',ad_id:'a1',data:{adm:[],cover:'',title:'t',desc:'d',page:[{type:'p',"
                + "show_monitor:['" + host + "monitor/a1/page_show'],click_monitor:['" + host + "monitor/a1/page_click'],"
                + "adm:[],click:'" + host + "landing/a1'}]}}"));
        // Set after Decode so the page's image list holds only the local picture path.
        ad.mPageAdm = new String[]{picture.getPath()};

        AdvertActivity.start(home, ad);
        // start only queues an intent on the home activity; the page is built from that captured
        // intent, so it gets the same extras.
        AdvertActivity page = Robolectric.buildActivity(AdvertActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Finger.tap(page.findViewById(R.id.iv_advert));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebShowActivity.class.getName(), next.getComponent().getClassName());
        // Only checks that the landing URL appears somewhere in the extras, whatever key it is
        // stored under.
        assertTrue(next.getExtras().toString().contains(host + "landing/a1"));
        // The click report may reach the server after the tap returns, so this polls up to 100 ×
        // 20 ms, about two seconds, before asserting.
        for (int i = 0; i < 100 && MaterialAdStorageServer.HITS.get("/monitor/a1/page_click") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(1), MaterialAdStorageServer.HITS.get("/monitor/a1/page_click"));
        // Runs whatever the tap left queued on the main looper, so nothing is left pending when
        // the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
