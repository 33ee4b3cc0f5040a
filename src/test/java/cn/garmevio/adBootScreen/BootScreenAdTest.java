package cn.garmevio.adBootScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.garmevio.pMix.WelcomePage;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.JniUtils;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pmix.server.PartE;
import pmix.server.StubServer;

/** E16: the boot page shows the stored boot ad that is in its time window and reports its showing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BootScreenAdTest.ShadowJniUtils.class)
public class BootScreenAdTest {
    /** Stand-in for the picture reader of the native library that JniUtils loads (not available here). */
    @Implements(JniUtils.class)
    public static class ShadowJniUtils {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static Bitmap readAlphaBitmap(byte[] path, int sampleSize) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(new String(path), opts);
        }
    }

    private static String ad(String name, long from, long to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return "<ad><pic>http://topics.example/img/boot/" + name + ".jpg</pic><tj_url>http://topics.example/tj/" + name
                + "</tj_url><probability>50</probability><show_time>3</show_time><begin_time>" + f.format(new Date(from))
                + "</begin_time><end_time>" + f.format(new Date(to)) + "</end_time></ad>";
    }

    @Test
    public void welcomePageShowsTheCurrentAdAndPingsItsCounter() throws Exception {
        StubServer.startAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity);
        File dir = new File(FileUtils.getSDPath() + "PhotoMix/appdata/bootscreenAd/boot");
        dir.mkdirs();
        long now = System.currentTimeMillis();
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
        for (int i = 0; i < 100 && PartE.HITS.get("/tj/now") == null; i++) Thread.sleep(20);
        assertEquals(Integer.valueOf(1), PartE.HITS.get("/tj/now"));
        assertNull(PartE.HITS.get("/tj/old"));
    }
}
