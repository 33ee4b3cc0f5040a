package cn.garmevio.pMix.welcome.output.boot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.db.BootAdvertDao;
import cn.garmevio.pMix.advert.output.model.BootAdvert;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.welcome.output.WelcomeActivity;

import com.elnenor.admasterlibs.BootView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A4: on a cold start the stored boot ad is shown in the welcome screen instead of going home. */
@RunWith(RobolectricTestRunner.class)
public class BootAdControllerTest {

    @Test public void storedBootAdIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        LaunchPrefs.getInstance().setShowGuide(false);
        File img = new File(app.getFilesDir(), "boot_a1.img");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BootAdvert ad = new BootAdvert();
        ad.setAdvertId("a1");
        ad.setBeginTime("0");
        ad.setEndTime(String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        ad.setProbability("100");
        ad.setShowTime("3000");
        ad.setResourcePaths(new String[]{img.getPath()});
        ad.setShowMonitor("");
        ad.setClickMonitor("");
        BootAdvertDao.getInstance().insertOrUpdate(ad);

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        ViewGroup container = activity.findViewById(R.id.rl_advert_layout);
        assertTrue(container.getChildAt(0) instanceof BootView);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
