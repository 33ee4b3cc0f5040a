package cn.garmevio.pMix.welcome.output.boot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.db.BootAdvertDao;
import cn.garmevio.pMix.advert.output.model.BootAdvert;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.welcome.view.SkipBtn;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * A4: on a cold start the stored boot ad is shown in the welcome screen instead of going home, with
 * a skip countdown. Native graphics: the legacy shadow's decodeFile leaves outMimeType null, so
 * BootView would take the picture for a video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootAdControllerTest {

    /**
     * Starts the welcome screen with a stored 3 s ad and waits until the ad shows its skip button.
     * Once a process: the boot advert task keeps what it loaded for the process.
     */
    static SkipBtn startWithStoredAd() throws Exception {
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

        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.rl_advert_layout);
        for (int i = 0; i < 30 && find(container, SkipBtn.class) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof BootView);
        assertEquals(View.VISIBLE, container.getVisibility());
        return (SkipBtn) find(container, SkipBtn.class);
    }

    static WelcomeActivity activity;

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test public void skipCountsDownAndOpensHome() throws Exception {
        SkipBtn skip = startWithStoredAd();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Skip 3", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Skip 2", skip.getText().toString());

        skip.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
