/*
 * Runs ApkDownloader.download with a URL and an expected md5, and records the listener's outcome
 * in result. download first installs a package for the system download provider, maps apk to its
 * MIME type, and writes game.apk into the external cache with known bytes. It then waits up to 100
 * rounds of 20 ms, running UI tasks including delayed ones and draining the main looper, until a
 * callback fires. The two tests then check acceptance for a matching digest, and refusal and
 * deletion for a different one.
 */
package com.elnenor.admasterlibs.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import cn.garmevio.tianutils.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** E9: a downloaded APK is accepted for install only when its md5 matches the one the ad gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkDownloaderTest {
    /**
     * A one-slot array lets the anonymous listener store its result; null means no callback yet.
     */
    private final String[] result = new String[1];

    private void download(String md5) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's download provider and its apk type
        android.content.pm.PackageInfo provider = new android.content.pm.PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new android.content.pm.ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        shadowOf(app.getPackageManager()).installPackage(provider);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        File apk = new File(app.getExternalCacheDir(), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk bytes".getBytes(StandardCharsets.UTF_8));
        }
        ApkDownloader downloader = ApkDownloader.getInstance();
        downloader.addListener(new ApkDownloader.DownloadListener2() {
            public void onSuccess(String validFile) {
                // On success the callback carries the path of the file accepted for install.
                result[0] = "ok " + validFile;
            }

            public void onFailure() {
                result[0] = "failed";
            }
        });
        downloader.download(app, new ApkDownloader.Config().setDownloadUrl("http://tw.advert.example/apk/game.apk").setMd5(md5));
        // Delayed UI tasks are run as well as ready ones, so steps the downloader schedules for
        // later still happen within the wait.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void matchingApkIsAccepted() throws Exception {
        // The expected md5 is computed from the very bytes written to game.apk, so the check must
        // pass and report that file's path.
        download(AppUtils.getMd5(new ByteArrayInputStream("apk bytes".getBytes(StandardCharsets.UTF_8))));
        assertEquals("ok " + new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "game.apk").getPath(), result[0]);
    }

    @Test
    public void apkWithAnotherMd5IsRefusedAndDeleted() throws Exception {
        // A digest that is not that of the written bytes makes the download fail, and the file is
        // removed.
        download("0123456789abcdef0123456789abcdef");
        assertEquals("failed", result[0]);
        assertFalse(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "game.apk").exists());
    }
}
