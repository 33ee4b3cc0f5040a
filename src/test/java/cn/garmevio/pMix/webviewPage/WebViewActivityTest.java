/*
 * Starts WebViewActivity with a page address and a title in its intent, then uses Robolectric's
 * WebView shadow to check three things: the page was loaded, the title bar shows the title, and
 * the click bridge is registered as a JavaScript interface. It also checks that the back button
 * finishes the activity.
 */
package cn.garmevio.pMix.webviewPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.garmevio.pMix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheGivenPageWithItsTitleAndTheClickBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("loadUrl", "https://www.company.example/art_camera/wap/user_agreement.php")
                .putExtra("title", "用户协议");
        // setup() runs create, start and resume, so the page load and the title must already be in
        // place when it returns.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.wvMainContent);
        assertEquals("https://www.company.example/art_camera/wap/user_agreement.php",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The interface is looked up by the bridge's own constant, so the check follows that name
        // rather than a copy of it.
        assertNotNull(shadowOf(webView).getJavascriptInterface(JsClickBridge.JS_INTERFACE_NAME));

        Finger.tap(activity.findViewById(R.id.iv_sample_show_back));
        assertTrue(activity.isFinishing());
    }
}
