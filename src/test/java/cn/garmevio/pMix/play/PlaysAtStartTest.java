/*
 * Checks that plays survive a restart. A first WelcomeActivity launch queues MaterialService,
 * which is run by hand to import the bundled plays. Play 103 is then downloaded from the material
 * centre's details page through a download service bound in-process. The application's onCreate is
 * rerun over the same storage, WelcomeActivity and MainActivity are set up again, and the home
 * icon pager must show both plays' names.
 */
package cn.garmevio.pMix.play;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.material.service.MaterialService;
import cn.garmevio.pMix.material_center.output.MaterialCenterDetailsActivity;
import cn.garmevio.pMix.material_center.output.MaterialCenterHomeActivity;
import cn.garmevio.pMix.material_center.output.MaterialCenterRouter;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.welcome.output.WelcomeActivity;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import pmix.server.StubServer;

/** C4, B1: the plays a person had, bundled and downloaded, are on home at every start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlaysAtStartTest {

    /**
     * Polls up to 600 rounds, each a 25 ms real sleep plus 25 ms of looper time, about 15 s. It
     * returns quietly on timeout, so callers assert the result afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void bundledAndDownloadedPlaysAreOnHomeAtTheNextStart() throws Exception {
        StubServer.startAll();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchPrefs.getInstance().setShowGuide(false);
        // The download library binds its own service; the host hands it the service's binder.
        Class<? extends Service> downloader = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, downloader),
                Robolectric.buildService(downloader).create().get().onBind(new Intent(app, downloader)));

        // First start: the launcher starts the import of the bundled plays.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent service;
        // The launch may start other services as well, so started services are drained until the
        // MaterialService intent comes up.
        do service = shadowOf(app).getNextStartedService();
        while (!MaterialService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildIntentService(MaterialService.class, service).handleIntent();

        // A play downloaded from the material centre.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one to any connectivity check made by
        // the material centre.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialCenterRouter.openHome(main);
        // Each screen is opened by replaying the intent its predecessor queued, as open does in
        // MixActivityTest.
        Activity host = Robolectric.buildActivity(MaterialCenterHomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MaterialCenterDetailsActivity.launchFromBitmap(host, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                "103", "k103", MixChannel.NORMAL);
        MaterialCenterDetailsActivity details = Robolectric.buildActivity(MaterialCenterDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView action = details.findViewById(R.id.tv_action_detail_material);
        // Waits until the action button shows any text, and then taps it.
        waitFor(() -> action.getText().length() > 0);
        Finger.tap(action);
        // Waits until PlayManager knows id 103; the assertion after it catches a timeout.
        waitFor(() -> PlayManager.getInstance().getPlayType("103") != null);
        assertNotNull(PlayManager.getInstance().getPlayType("103"));

        // The next start: the application starts again over the same storage, then home opens.
        app.onCreate();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Three seconds of looper time let the welcome screen's delayed work run before home is
        // built directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View icons = home.findViewById(R.id.vp_icons);
        // The two names checked are those of the bundled play 38766, the same one MixActivityTest
        // reads, and of the downloaded play.
        assertTrue(shows(icons, "经典合成"));
        assertTrue(shows(icons, "城市倒影"));
    }
}
