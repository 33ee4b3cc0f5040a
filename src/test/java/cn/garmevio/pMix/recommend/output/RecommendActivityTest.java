package cn.garmevio.pMix.recommend.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Test
    public void recommendPageOpensAnAppsDownloadInTheBrowserWhenItIsNotInstalled() throws Exception {
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertEquals("应用推荐", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = activity.findViewById(R.id.wv_recommend);
        // getLastLoadedUrl gives the address last passed to the WebView's loadUrl.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://recommend.example/index.php?r=wap/recommend/page/index&"));
        assertTrue(page, page.contains("os_type=android") && page.contains("come_from=art_camera"));

        // A browser on the device.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Only the browser is registered with the package manager, so com.example.puzzle counts as
        // not installed, while an http VIEW intent still resolves to this browser.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, view);

        // Calling the client directly stands for the page following the link; the url parameter is
        // percent-encoded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "app://open?pkgname=com.example.puzzle&url=http%3A%2F%2Fdownloads.example%2Fpuzzle.apk");

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://downloads.example/puzzle.apk", opened.getDataString());
    }

    @Test
    public void withoutANetworkThePageSaysSoAndItsOkCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and this is set before the activity
        // is built so its start sees it.
        shadowOf(cm).setActiveNetworkInfo(null);
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertNotNull(Finger.find("没有网络"));

        Finger.tap("确定");
        // Runs main-looper work due within the next 500 ms before the notice is checked again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        assertNull(Finger.find("没有网络"));
        // Confirming removes only the notice; the page itself stays open.
        assertFalse(activity.isFinishing());
    }
}
