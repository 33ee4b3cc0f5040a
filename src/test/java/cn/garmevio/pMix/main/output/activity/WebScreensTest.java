/*
 * Checks three web screens under Robolectric: feedback, sample show and the generic web page. Each
 * check reads the URL its WebView was last asked to load through the WebView's shadow. The sample
 * and generic pages are then driven by calling their WebViewClient's shouldOverrideUrlLoading with
 * links. A photomixer share link must end in a recorded WeChat share. An .apk link must reach the
 * system DownloadManager and, once the download completes, start the package installer. setUp
 * starts the StubServer servers and empties ShareSDK.shared, the list the share asserts read, so
 * shares from earlier tests don't count.
 */
package cn.garmevio.pMix.main.output.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import cn.garmevio.pMix.R;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pmix.server.HomeServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void setUp() {
        StubServer.startAll();
        ShareSDK.shared.clear();
    }

    /**
     * Returns the last URL loaded into the WebView with this id. The cast makes shadowOf resolve
     * to the WebView shadow.
     */
    private static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void feedbackPageCarriesTheDeviceAndTheAddressTheServerSees() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("问题反馈", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        String url = loaded(activity, R.id.wb_feedback);
        // The extra parameters must follow FEEDBACK_URL after an ampersand, and the message shows
        // the whole URL on failure.
        assertTrue(url, url.startsWith(FeedbackActivity.FEEDBACK_URL + "&"));
        assertTrue(url, url.contains("appname=art_camera_android") && url.contains("os_type=android"));
        // The URL must end with an ip parameter holding a 127.0.0.x address. HomeServer.REQUESTS
        // must show that the app asked the server for it.
        assertTrue(url, url.matches(".*&ip=127\\.0\\.0\\.\\d+$"));
        assertTrue(HomeServer.REQUESTS.contains("ip"));
    }

    @Test
    public void sampleLinkToWeChatSharesTheSampleImage() throws InterruptedException {
        SampleShowActivity activity = Robolectric.buildActivity(SampleShowActivity.class).setup().get();
        assertEquals("样片展示", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = activity.findViewById(R.id.wb_sample);
        assertTrue(loaded(activity, R.id.wb_sample).contains("topic/photomixer/intro.php"));

        // Hands the share link to the page's client directly, as the page would on a tap.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "photomixer://share?platform=weixin");
        // The share images are saved on the application's executor first.
        for (int i = 0; i < 100 && ShareSDK.shared.isEmpty(); i++) {
            // Polls up to 100 rounds of 50 ms (about 5 s), idling the main looper each round so
            // work posted back from the executor runs. It stops as soon as a share is recorded.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Wechat.NAME, ShareSDK.shared.get(0).platform);
        assertTrue(ShareSDK.shared.get(0).imagePath.endsWith("shareIcon170.png"));
    }

    @Test
    public void webPageLoadsItsUrlAndDownloadsApkLinks() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // start only records an intent on the host. The activity is then built from that intent,
        // so title and URL reach it the way start packs them.
        WebShowActivity.start(host, "活动", "http://open.ad-platform.example/page.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebShowActivity activity = Robolectric.buildActivity(WebShowActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wb_main);
        assertEquals("http://open.ad-platform.example/page.html", loaded(activity, R.id.wb_main));

        // A device with the system downloader.
        ComponentName downloads = new ComponentName("com.android.providers.downloads.ui",
                "com.android.providers.downloads.ui.DownloadList");
        // Registers the downloads UI with a launcher filter, so a check for the system downloader
        // finds one, and the test then expects exactly one DownloadManager request.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(downloads);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(downloads, launcher);

        // The space arrives percent-encoded. The request URI must carry it decoded, and the
        // destination name must start with "mix tool_".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://downloads.example/mix%20tool.apk");

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://downloads.example/mix tool.apk", shadowOf(request).getUri().toString());

        // B6: the downloader writes the file under its name with the space, reports it done, and the installer opens.
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertTrue(apk.getName(), apk.getName().startsWith("mix tool_"));
        // Writes a few bytes at the request's destination and marks the request successful, so the
        // completion broadcast finds a finished file.
        Files.write(apk.toPath(), "apk".getBytes());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        // The install intent is started from the application rather than the activity, so it is
        // read from the application's shadow. Its MIME type marks an APK install.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
