/*
 * Robolectric tests of the recommend and about screens, with the servers started before every
 * test. The recommend list is filled from ArtCameraServer for each tab and cached. About has a
 * five-tap password dialog that sets a debug flag in the "spData" preferences, and a share bar.
 * waitFor polls a condition while advancing the main looper, because replies arrive from other
 * threads. tearDown clears ShareSDK's static share log so the share test reads its own entry at
 * index 0.
 */
package com.elnenor.artcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenor.artcamera.ui.Activities.AboutActivity;
import com.elnenor.artcamera.ui.Activities.RecommendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import pmix.server.ArtCameraServer;
import pmix.server.StubServer;

/** The older copy's recommend and about screens (I5), and about's hidden test-mode switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
public class ArtCameraScreensTest {

    @Before
    public void setUp() {
        // Every test runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Brings up the servers whose request log the recommend test reads.
        StubServer.startAll();
    }

    @After
    public void tearDown() {
        // The log is static; clearing it keeps index 0 in the share test this test's own entry.
        ShareSDK.shared.clear();
    }

    /**
     * Polls up to 100 rounds, each a 50 ms real sleep plus 50 ms of looper time, so both
     * cross-thread posts and timers advance. On timeout it returns silently and the caller's
     * assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Recommend lists the photo apps from the server, caches them, and the read tab lists the reading apps. */
    @Test
    public void recommendListsAppsOfEachTab() throws InterruptedException {
        RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list gets its adapter only after the server reply arrives.
        waitFor(() -> ((ListView) screen.findViewById(R.id.lv_recommend)).getAdapter() != null);
        ListView list = screen.findViewById(R.id.lv_recommend);
        // The photo tab shows the two entries the server returns for class 1.
        assertEquals(2, list.getAdapter().getCount());
        // Requests are logged in the form "app_list class=N"; the photo tab asks for class 1.
        assertTrue(ArtCameraServer.REQUESTS.contains("app_list class=1"));
        // The photo reply is also cached to recommendPhotoData.dat in the app's cache dir.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "recommendPhotoData.dat").exists());

        screen.findViewById(R.id.tv_recommend_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter check alone is already true from the photo tab, so the wait also needs the
        // class 3 request.
        waitFor(() -> ArtCameraServer.REQUESTS.contains("app_list class=3") && ((ListView) screen.findViewById(R.id.lv_recommend)).getAdapter() != null);
        ListView read = screen.findViewById(R.id.lv_recommend);
        // The read tab shows the single entry served for class 3.
        assertEquals(1, read.getAdapter().getCount());
        assertTrue(screen.findViewById(R.id.tv_recommend_read).isSelected());
    }

    /** Five taps on about's pictures ask for the test-mode password: a wrong one changes nothing, the stored one turns test mode on. */
    @Test
    public void aboutEasterEggSwitchesTestModeOnlyWithThePassword() {
        // About reads its password and writes its flag in the "spData" preferences.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spData", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the password is in place before about is built.
        prefs.edit().putString("SP_DEBUG_PASSWORD", "secret").commit();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The fifth tap opens the password dialog.
        for (int i = 0; i < 5; i++) about.findViewById(R.id.ll_about_tupian).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view is the password field itself.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("guess");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong password only shows this toast.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The flag stays at its default false.
        assertFalse(prefs.getBoolean("SP_DEBUG_FLAG", false));

        // A sixth tap on the same screen opens no new dialog, so the check below compares
        // identity.
        about.findViewById(R.id.ll_about_tupian).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        // A fresh about screen starts its own tap count, so five taps open a second dialog.
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int i = 0; i < 5; i++) again.findViewById(R.id.ll_about_tupian).performClick();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(second).getView()).setText("secret");
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The matching password turns the flag on.
        assertTrue(prefs.getBoolean("SP_DEBUG_FLAG", false));
    }

    /** About shows the version and shares the app's page to the platform tapped in its share bar. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aboutSharesTheAppPage() {
        // The version label starts with "v".
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("v"));
        // Opens the share bar.
        cn.garmevio.pMix.Finger.tap(about.findViewById(R.id.bt_about_share));
        // the share bar's buttons carry their network's word
        cn.garmevio.pMix.Finger.tap("朋友圈");
        // The 朋友圈 button maps to the WechatMoments platform.
        assertEquals("WechatMoments", ShareSDK.shared.get(0).platform);
        // About shares the same page address that the unlock share uses.
        assertEquals("http://www.share.example/art_camera/wap/", ShareSDK.shared.get(0).url);
    }
}
