/*
 * Writes a boot-screen ad list and its pictures into BootScreenAd's folders, then builds a
 * WelcomePage and checks which ad it shows. The ad's counter hit, recorded by the stub
 * MaterialAdStorageServer, is also checked. newProcess clears the cached ad info so that each test
 * reads its own list. folder reads BootScreenAd's static folder paths by reflection. The last test
 * lets the legacy host fetch the list from the stub server, and a second host start then shows it.
 */
package cn.garmevio.adBootScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.WelcomePage;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E16: the boot page shows the stored boot ad that is in its time window and reports its showing; the host fetches the list. */
@RunWith(RobolectricTestRunner.class)
public class BootScreenAdTest {
    /**
     * Builds one ad entry with probability 50 and show time 3; its time window comes from epoch
     * milliseconds in the default time zone.
     */
    private static String ad(String name, long from, long to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The counter URL ends in /tj/ plus the name, which is the key HITS records, as in
        // "/tj/now".
        return "<ad><pic>http://topics.example/img/boot/" + name + ".jpg</pic><tj_url>http://topics.example/tj/" + name
                + "</tj_url><probability>50</probability><show_time>3</show_time><begin_time>" + f.format(new Date(from))
                + "</begin_time><end_time>" + f.format(new Date(to)) + "</end_time></ad>";
    }

    /** The chosen ad and the folders are kept for the life of the process; each test is a new start. */
    @Before
    public void newProcess() {
        // Without this reset, a list cached by an earlier test would be shown instead of this
        // test's.
        ReflectionHelpers.setStaticField(BootScreenAd.class, "sBootScreenInfo", null);
    }

    /**
     * Returns the named static field's value, which the callers use as a folder path.
     */
    private static String folder(String name) {
        return ReflectionHelpers.getStaticField(BootScreenAd.class, name);
    }

    @Test
    public void welcomePageShowsTheCurrentAdAndPingsItsCounter() throws Exception {
        StubServer.startAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity);
        // Pictures go in the "boot" subfolder, named after the ad plus .img; the list file sits in
        // its parent.
        File dir = new File(folder("xmlFileDir") + "boot");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // "old" ran from two hours ago to one hour ago; "now" runs from an hour ago to an hour
        // ahead, so only "now" is in its window.
        Files.write(new File(dir.getParentFile(), "bootscreenad.xml").toPath(), ("<boot_screen>" + ad("old", now - 7200000, now - 3600000)
                + ad("now", now - 3600000, now + 3600000) + "</boot_screen>").getBytes());
        for (String name : new String[]{"old", "now"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".img"))) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        WelcomePage page = new WelcomePage(activity);
        assertEquals(1, page.getChildCount());
        assertTrue(((ImageView) page.getChildAt(0)).getDrawable() != null);
        // The counter ping is sent asynchronously; this polls up to 100 times at 20 ms.
        for (int i = 0; i < 100 && MaterialAdStorageServer.HITS.get("/tj/now") == null; i++) Thread.sleep(20);
        assertEquals(Integer.valueOf(1), MaterialAdStorageServer.HITS.get("/tj/now"));
        // The expired ad's counter is never pinged.
        assertNull(MaterialAdStorageServer.HITS.get("/tj/old"));
    }

    /** An ad the list gives probability 0 is never shown: the page keeps its own picture. */
    @Test
    public void anAdOfProbabilityZeroIsNotShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity);
        File dir = new File(folder("xmlFileDir") + "boot");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File list = new File(dir.getParentFile(), "bootscreenad.xml");
        // Turns probability 50 into 0 for the single, otherwise current ad.
        Files.write(list.toPath(), ("<boot_screen>"
                + ad("off", now - 3600000, now + 3600000).replace("<probability>50<", "<probability>0<") + "</boot_screen>").getBytes());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "off.img"))) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A show-until of 0 means the page shows no ad.
        assertEquals(0, new WelcomePage(activity).getShowUntil());
        // The folder outlives the test: the next test's start must not find this list as its own.
        list.delete();
    }

    /** The legacy host's start fetches the list and its pictures, the next start shows the current ad; an unchanged list fetches no picture again. */
    @Test
    @Config(application = Application.class)
    public void hostStartFetchesTheListThatTheNextStartShows() throws Exception {
        StubServer.startAll();
        // Only created, not set up, so this start does no more than begin fetching; the loop below
        // waits up to five seconds for the list file.
        Robolectric.buildActivity(MainActivity.class).create();
        File list = new File(folder("xmlFileDir") + "bootscreenad.xml");
        for (int i = 0; i < 250 && !list.exists(); i++) Thread.sleep(20);

        // The second start reads the list the first start stored.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        WelcomePage page = (WelcomePage) root.getChildAt(root.getChildCount() - 1);
        assertEquals(1, page.getChildCount());
        assertTrue(((ImageView) page.getChildAt(0)).getDrawable() != null);
        File temp = new File(folder("tempXmlFileDir"));
        // Waits until the topic list has been requested at least twice, once per start, and the
        // temporary folder is gone.
        for (int i = 0; i < 250 && (MaterialAdStorageServer.HITS.getOrDefault("/topic/interface/photomixer_topic_list_android.php", 0) < 2 || temp.exists()); i++) Thread.sleep(20);
        // Exactly two picture paths under /boot/, each requested exactly once, show that the
        // second start fetched no picture again.
        assertEquals(2, MaterialAdStorageServer.HITS.entrySet().stream().filter(e -> e.getKey().startsWith("/boot/") && e.getValue() == 1).count());
    }
}
