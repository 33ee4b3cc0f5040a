package cn.garmevio.pMix.welcome.output.boot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.manager.BootAdvertTask;
import cn.garmevio.pMix.advert.service.BootAdvertService;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.welcome.view.SkipBtn;
import cn.garmevio.pMix.welcome.output.WelcomeActivity;

import com.elnenor.admasterlibs.BootView;
import com.elnenor.frame.util.AppStateUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import pmix.server.StubServer;

/**
 * A4, E10: a boot ad fetched in one start is shown at the next cold start in the welcome screen
 * instead of going home, with a skip countdown. Native graphics: the legacy shadow's decodeFile
 * leaves outMimeType null, so BootView would take the picture for a video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootAdControllerTest {

    /** The servers are up before the app starts, as on a device. */
    @BeforeClass
    public static void servers() {
        StubServer.startAll();
    }

    /**
     * A first start from the launcher, with the settings the app ships with: the welcome screen
     * starts the ad services and goes home; the boot ad service stores the boot ad (3 s) of the
     * release ad host. Then the next start (a new process: the app starts anew, no boot ad read
     * yet, a cold start again) shows that ad; this waits until its skip button is up.
     */
    static SkipBtn startWithStoredAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchPrefs.getInstance().setShowGuide(false);
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (BootAdvertService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(BootAdvertService.class, service).handleIntent();
            }
        }

        setStatic(AppStateUtils.class, "launched", false);
        setStatic(BootAdvertTask.class, "instance", null);
        app.onCreate();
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

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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
        assertEquals("跳过 3", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过 2", skip.getText().toString());

        Finger.tap(skip);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
