/*
 * Tests the update check that runs when MainActivity opens. HomeServer offers the releases in
 * RELEASES, and a newer one shows a ChooseDialog whose buttons the tests find by index. openHome
 * builds a home, keeps its controller in HOMES for tearDown, and waits for either the dialog or a
 * reply. The download tests register a downloads UI launcher, tap download, and read the
 * DownloadManager request. The first test then completes the download by writing the destination
 * file, marking it successful and broadcasting completion, and checks the install intent.
 */
package cn.garmevio.pMix.update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.garmevio.pMix.main.output.activity.MainActivity;

import com.alibaba.fastjson.JSONObject;

import frame.dialog.ChooseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pmix.server.HomeServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Before
    public void setUp() {
        StubServer.startAll();
    }

    /**
     * Static because openHome is static; tearDown empties it after every test.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<MainActivity>> HOMES = new java.util.ArrayList<>();

    /** The homes of a test close after it, and with them their update dialog. */
    @org.junit.After
    public void tearDown() {
        // Destroying each home means updateDialog in the next test cannot find a dialog left over
        // from this one.
        for (org.robolectric.android.controller.ActivityController<MainActivity> home : HOMES) home.pause().stop().destroy();
        HOMES.clear();
    }

    /** Opens home, as the program does, and waits for the update check to answer. */
    private static MainActivity openHome() throws InterruptedException {
        // The request count before opening lets the wait loop see that the update check was sent.
        int before = HomeServer.REQUESTS.size();
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        HOMES.add(home);
        MainActivity activity = home.get();
        // Stops as soon as a dialog shows; after round 20 (about 1 s) it also stops once a new
        // request is recorded, which ends the case where no dialog ever comes; otherwise it gives
        // up after 100 rounds, about 5 s.
        for (int i = 0; i < 100 && updateDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 20 && HomeServer.REQUESTS.size() > before) break;
        }
        // A last idle runs anything the reply posted after the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the first shown dialog that is a ChooseDialog and is still showing, or null.
     */
    private static ChooseDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ChooseDialog && d.isShowing()) return (ChooseDialog) d;
        }
        return null;
    }

    @Test
    public void newerReleaseIsOfferedAndItsDownloadedApkInstalled() throws Exception {
        HomeServer.RELEASES.add(new HomeServer.Release("99.0.0", 5, 1, "http://downloads.example/ArtCamera_99.apk"));
        MainActivity activity = openHome();
        ChooseDialog dialog = updateDialog();
        // View 0 is the ignore button, enabled for this release; the third test's release leaves
        // it disabled.
        assertTrue(dialog.findViewById(0).isEnabled());

        ComponentName downloads = new ComponentName("com.android.providers.downloads.ui",
                "com.android.providers.downloads.ui.DownloadList");
        // The downloads UI is registered as a launcher activity, so an intent for it resolves
        // before the download starts.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(downloads);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(downloads, launcher);
        // View 1 is the download button when ignore is offered.
        Finger.tap(dialog.findViewById(1));

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the one enqueued by the tap.
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://downloads.example/ArtCamera_99.apk", shadowOf(request).getUri().toString());

        // DownloadManager finishes the file and broadcasts; the installer opens it through a content URI
        java.nio.file.Files.write(new java.io.File(shadowOf(request).getDestination().getPath()).toPath(), new byte[]{1, 2, 3});
        // Marking the request successful makes a query of this download report success.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast runs the installer step, and the idle lets it start its intent.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named from the version, not from the URL: ArtCamera_99.apk is installed as
        // ArtCamera_99.0.0.apk through the app's file provider.
        assertEquals("content://cn.garmevio.pMix.fileprovider1/download/ArtCamera_99.0.0.apk", install.getData().toString());
        // from Android 8 the installer aborts for an app that doesn't ask for this
        String[] asked = activity.getPackageManager().getPackageInfo(activity.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.REQUEST_INSTALL_PACKAGES));
    }

    @Test
    public void aForcedUpdateWithNoIgnoreButtonCanBeDownloaded() throws Exception {
        HomeServer.Release release = new HomeServer.Release("99.0.0", 7, 2, "http://downloads.example/ArtCamera_99.apk");
        // Not ignorable, so the dialog leaves the ignore button out and download moves to index 0.
        release.ignorable = false;
        HomeServer.RELEASES.add(release);
        MainActivity activity = openHome();
        ComponentName downloads = new ComponentName("com.android.providers.downloads.ui",
                "com.android.providers.downloads.ui.DownloadList");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(downloads);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(downloads, launcher);
        // the download button is the first, as ignore is not offered
        Finger.tap(updateDialog().findViewById(0));
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The single tap enqueued a download of the release URL.
        assertEquals("http://downloads.example/ArtCamera_99.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void forcedUpdateCannotBeIgnoredAndNoNewerReleaseShowsNothing() throws Exception {
        HomeServer.RELEASES.add(new HomeServer.Release("99.0.0", 6, 2, "http://downloads.example/ArtCamera_99.apk"));
        openHome();
        // This release cannot be ignored, so its ignore button is disabled.
        assertFalse(updateDialog().findViewById(0).isEnabled());
        // Dismissed so the second openHome's check finds only a dialog that new home shows; the
        // first home stays until tearDown.
        updateDialog().dismiss();

        // With no releases, no dialog appears and openHome's loop ends through the request count.
        HomeServer.RELEASES.clear();
        openHome();
        assertNull(updateDialog());
        // The last recorded request is this home's update check, with os_type at its top level.
        JSONObject request = (JSONObject) HomeServer.REQUESTS.get(HomeServer.REQUESTS.size() - 1);
        assertEquals("android", request.getString("os_type"));
    }
}
