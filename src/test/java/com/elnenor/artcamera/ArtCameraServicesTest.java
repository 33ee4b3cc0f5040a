/*
 * Robolectric tests of the background services and the start-screen advert. Each test builds the
 * service or activity it needs and drives it by hand: the material unzip service on a zip made by
 * materialZip, the advert download followed by SplashActivity, and UpdateService through its
 * offer, download, install, "不再提示" and no-update paths. Replies come from the servers started by
 * StubServer.startAll and are set through static fields of ArtCameraServer and LegacyServer, whose
 * request lists the tests read back. Configure.mConfigInfo is replaced before every test, and
 * again mid-test to mimic a fresh start. waitFor and awaitDialog poll while idling the main
 * looper, because work finishes on other threads.
 */
package com.elnenor.artcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.beanMaterials.Materials;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.bean.beanMaterials.AdvertDB;
import com.elnenor.artcamera.resOprate.AdverDownloadService;
import com.elnenor.artcamera.resOprate.MaterialUnzipService;
import com.elnenor.artcamera.ui.Activities.MainActivity;
import com.elnenor.artcamera.ui.Activities.SplashActivity;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.artcamera.utils.upData.UpdateService;

import cn.garmevio.pMix.ConfigInfo;
import cn.garmevio.pMix.Configure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pmix.server.ArtCameraServer;
import pmix.server.LegacyServer;
import pmix.server.StubServer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The older copy's background services (I7) and the start-screen advert they feed (I1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
public class ArtCameraServicesTest {

    /**
     * The Robolectric application; the broadcasts and service starts the tests inspect are read
     * through its shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        Configure.mConfigInfo = new ConfigInfo(); // each test is a fresh start of the app
    }

    /**
     * Encodes a blank 400×300 ARGB bitmap as PNG bytes; quality 100 has no effect on lossless PNG.
     * It is used for the zip's picture entries and for the served advert file, so both are
     * decodable images.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes tattoo.zip to the cache dir with one top folder, Tattoo, holding bundle.json and the
     * pictures it names. The id 40001 in the JSON is the one the assertions load by.
     */
    private File materialZip() throws IOException {
        File zip = new File(app.getCacheDir(), "tattoo.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            String json = "{\"bundle\":{\"name\":\"Tattoo\",\"id\":\"40001\",\"ico\":\"ico1.png\",\"imgA\":[\"a.png\"],\"imgB\":[\"b.jpg\"],"
                    + "\"expl\":[\"e.jpg\"],\"explTitle\":[\"Tip\"],\"explDesc\":[\"How\"],\"param\":[{\"blend\":\"screen\",\"effect\":\"effect3\","
                    + "\"firstValue\":\"80\",\"secondValue\":\"60\"}],\"skyColor\":{\"defaultColor\":\"ffffff\"}}}";
            // Entries with null content get PNG bytes, b.jpg included.
            String[][] entries = {{"Tattoo/bundle.json", json}, {"Tattoo/a.png", null}, {"Tattoo/b.jpg", null}, {"Tattoo/ico1.png", null}};
            // try-with-resources closes the stream, which writes the zip's central directory
            // before the file is returned.
            for (String[] e : entries) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1] != null ? e[1].getBytes(StandardCharsets.UTF_8) : png());
                out.closeEntry();
            }
        }
        return zip;
    }

    /** A material the material centre downloaded is handed by home to the unpacking service: it is unpacked, stored with its
     *  pictures and icon, the zip removed, the unpacking announced, and home shows the new icon. */
    @Test
    public void downloadedMaterialIsUnpackedStoredAndShown() throws IOException {
        File zip = materialZip();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sends the action and extras of a finished download from the centre's detail screen;
        // home's receiver must pass them to the unzip service.
        app.sendBroadcast(new Intent("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_download_success")
                .putExtra("zip_path", zip.getPath()).putExtra("id", "40001").putExtra("name", "纹身"));
        // Delivers the broadcast on the main looper so home's receiver runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        // Home also starts other services, such as the update check, so earlier starts are skipped
        // until the unzip service's intent appears.
        while (!MaterialUnzipService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // Runs the intent service's work synchronously on this thread.
        Robolectric.buildIntentService(MaterialUnzipService.class, intent).create().handleIntent().destroy();

        // The zip is deleted after a successful unpack.
        assertFalse(zip.exists());
        Materials material = DatabaseManager.getInstance().getMaterials("40001").get(0);
        assertEquals("Tattoo", material.getName());
        // Files land under RESOURCE_DIR in a folder named Tattoo, as in the zip and the bundle.
        String dir = AppConstants.RESOURCE_DIR + File.separator + "Tattoo" + File.separator;
        // Pictures are stored with an .img extension: a.png becomes a.img.
        assertEquals(dir + "a.img", DatabaseManager.getInstance().getImageAList("40001").get(0).getPath());
        // A reduced copy of the B picture is written, and the stored path must exist.
        assertTrue(new File(DatabaseManager.getInstance().getImageBList("40001").get(0).getReducePath()).exists());
        // The "blend" value of the bundle's param entry is stored for the material.
        assertEquals("screen", DatabaseManager.getInstance().getMaterialParams("40001").get(0).getBlend());
        Icons icon = ArtCameraApplication.getDaoSession().getIconsDao().load("40001");
        // The icon row, keyed "40001", points to the renamed ico1.img.
        assertEquals(dir + "ico1.img", icon.getPath());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The completion broadcast must be the last one sent, after the rows are stored.
        Intent done = sent.get(sent.size() - 1);
        assertEquals("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unzip_completed", done.getAction());
        assertEquals("40001", done.getStringExtra("id"));
        // Delivers that broadcast to home, which refreshes its icon row.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup page = home.findViewById(R.id.ll_icons);
        // The new icon comes first and shows the name from the download broadcast, 纹身, not the
        // bundle's "Tattoo".
        assertEquals("纹身", ((android.widget.TextView) page.getChildAt(0).findViewById(R.id.tv_item_home)).getText().toString());
    }

    /** New start-screen adverts are downloaded and stored; a later start shows one, counts it, and skip opens home. */
    @Test
    public void advertIsDownloadedThenShownOnALaterStart() throws InterruptedException {
        StubServer.startAll();
        // Dates use English day and month names. Begin is an hour ago and end an hour ahead, so
        // the advert is current for the start below.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.CANADA);
        Map<String, Object> advert = new HashMap<>();
        advert.put("picture", "http://sb.media.example/88_8_8/ad/spring.png");
        advert.put("tj_url", "http://sb.media.example/88_8_8/tj?ad=spring");
        advert.put("click_url", "http://www.share.example/spring");
        advert.put("probability", "1");
        advert.put("show_time", "3");
        advert.put("begin_time", format.format(new Date(System.currentTimeMillis() - 3600_000L)));
        advert.put("end_time", format.format(new Date(System.currentTimeMillis() + 3600_000L)));
        advert.put("ad_type", 0);
        // ADVERTS holds the list the server returns for advert requests.
        ArtCameraServer.ADVERTS.add(advert);
        // The served file's path matches the path of "picture", so the download receives the PNG.
        ArtCameraServer.FILES.put("/88_8_8/ad/spring.png", png());

        // The action string selects the download work; the stored row may appear only after
        // handleIntent returns, hence the wait.
        Robolectric.buildIntentService(AdverDownloadService.class, new Intent(app, AdverDownloadService.class).setAction("下载广告")).create().handleIntent();
        // Advert rows are keyed by the picture's file name, spring.png.
        waitFor(() -> ArtCameraApplication.getDaoSession().getAdvertDBDao().load("spring.png") != null);
        AdvertDB stored = ArtCameraApplication.getDaoSession().getAdvertDBDao().load("spring.png");
        assertTrue(new File(stored.getPath()).exists());

        // isFirst false makes this a later start, the case in which splash shows a stored advert.
        app.getSharedPreferences("spData", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time let splash pick and show the advert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.adver_picture).getVisibility());
        // Showing the advert requests its tj_url, which the server logs as "tj spring".
        waitFor(() -> ArtCameraServer.REQUESTS.contains("tj spring"));
        assertTrue(ArtCameraServer.REQUESTS.contains("tj spring"));
        // Skip leaves the advert for home at once.
        splash.findViewById(R.id.adver_skip_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Polls up to 100 rounds, each a 50 ms real sleep plus 50 ms of looper time. On timeout it
     * returns silently and the caller's assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Home's update check asks with the app's version; a newer release on the update server is offered on home, downloaded
     *  into the update folder in the app's own files, and its install offered through a content URI the installer may read. */
    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        StubServer.startAll();
        // Release version, notes and package bytes that the update server reports; the version
        // also names the download folder checked below.
        LegacyServer.releaseVer = "201501010000";
        LegacyServer.releaseInfo = "新增画风";
        LegacyServer.releaseApk = "a newer package".getBytes(StandardCharsets.UTF_8);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home's first started service is the update check.
        Intent check = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as on the service's first start.
        Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With null as before, any dialog counts as new.
        AlertDialog ask = awaitDialog(null);
        assertTrue(LegacyServer.REQUESTS.get(0).contains("&client_ver=1.0.088.8.8&")); // versionName and the shipped config's miniver
        // The offer ends with the release notes.
        assertTrue(shadowOf(ask).getMessage().toString().endsWith("新增画风"));
        // The dialog is built on home's context, so it shows over home.
        assertSame(home, ((ContextWrapper) ask.getContext()).getBaseContext());

        // Accepting starts the download; the next dialog appears once the package is saved.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the offer.
        AlertDialog install = awaitDialog(ask);
        assertEquals("更新已下载完毕，现在就安装吗?", shadowOf(install).getMessage().toString());
        // The package is saved under the app's files dir at
        // PhotoMix/appdata/update/<version>/pMix.apk.
        File apk = new File(app.getFilesDir(), "PhotoMix/appdata/update/201501010000/pMix.apk");
        assertEquals("a newer package", new String(java.nio.file.Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        // The install intent carries the package-archive type on a content URI with a read grant,
        // so the installer reads the file through the app.
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver shows that the URI resolves to the downloaded
        // bytes.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals("a newer package", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** "不再提示" stops the update service home started and keeps the version: a new start (config read anew) offers no
     *  dialog for it, and the check ends. */
    @Test
    public void dontRemindStopsTheServiceAndIsKeptForTheNextStart() throws Exception {
        StubServer.startAll();
        LegacyServer.releaseVer = "201501010000";
        LegacyServer.releaseInfo = "新增画风";
        // Home's setup starts the update check.
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<UpdateService> first = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog ask = awaitDialog(null);
        // The negative button is "不再提示".
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing it stops UpdateService through the app context.
        assertEquals(new ComponentName(app, UpdateService.class), shadowOf(app).getNextStoppedService().getComponent());
        first.destroy(); // as the system does with the service named

        // A fresh config object means any remembered choice has to come from what was stored, not
        // from the old object.
        Configure.mConfigInfo = new ConfigInfo();
        // Clears the first start's record so the next read returns the new start's intent.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<UpdateService> next = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ends on whichever comes first, a self-stop or a new dialog, so a wrongly shown offer is
        // caught rather than waited out.
        waitFor(() -> shadowOf(next.get()).isStoppedBySelf() || ShadowDialog.getLatestDialog() != ask);
        // No dialog follows the first offer.
        assertSame(ask, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(next.get()).isStoppedBySelf());
    }

    /** With no newer release the service stops itself and ends its process ("退出进程"): the manifest gives it one of its own. */
    @Test
    public void noUpdateEndsOnlyTheServiceProcess() throws Exception {
        StubServer.startAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent check = shadowOf(app).getNextStartedService();
        // One JVM runs every process here: the service gets a pid of its own when the app sees it in a process of its own.
        ServiceInfo service = app.getPackageManager().getServiceInfo(check.getComponent(), 0);
        int appPid = Process.myPid();
        // setPid changes what Process.myPid returns. A service in a process of its own is given
        // appPid + 1, so its kill must target that pid.
        ShadowProcess.setPid(service.processName.equals(app.getApplicationInfo().processName) ? appPid : appPid + 1);
        ServiceController<UpdateService> running = Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for the check to end with the service stopping itself.
        waitFor(() -> shadowOf(running.get()).isStoppedBySelf());
        assertTrue(shadowOf(running.get()).isStoppedBySelf());
        running.destroy(); // as the system does with a service that stopped itself
        // Only the service's pid was killed, not the app's.
        assertTrue(ShadowProcess.wasKilled(appPid + 1));
        assertFalse(ShadowProcess.wasKilled(appPid));
    }

    /**
     * Polls up to 100 rounds of 50 ms, idling the main looper, until the latest dialog is no
     * longer before. On timeout it returns before or null, so the caller's next step fails.
     */
    private static AlertDialog awaitDialog(Dialog before) throws InterruptedException {
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cast assumes the new dialog is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A zip that can't be read stores nothing, and the end of the work is still announced. */
    @Test
    public void unreadableZipStoresNothing() {
        // Points at a zip that was never written, so opening it fails.
        Intent intent = new Intent(app, MaterialUnzipService.class).setAction("下载完成")
                .putExtra("zip_path", new File(app.getCacheDir(), "missing.zip").getPath()).putExtra("id", "40002").putExtra("name", "x");
        Robolectric.buildIntentService(MaterialUnzipService.class, intent).create().handleIntent().destroy();
        // Neither material rows nor an icon row exist for 40002.
        assertTrue(DatabaseManager.getInstance().getMaterials("40002").isEmpty());
        assertNull(ArtCameraApplication.getDaoSession().getIconsDao().load("40002"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast still carries the id, so a listener learns that the work ended.
        assertEquals("40002", sent.get(sent.size() - 1).getStringExtra("id"));
    }
}
