/*
 * Checks that two web pages share one layout rule through assertLaidOut: this app's
 * WebViewActivity opened for the privacy policy, and the social library's WebViewActivity opened
 * through a route. Each test then checks the page's address and that back finishes it.
 * assertLaidOut needs the activity already set up, and it runs the main looper itself before
 * reading any size.
 */
package cn.garmevio.pMix.webviewPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.privacy.dialog.PrivacyAgreementHelper;

import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.util.RouteHelper;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B11 and the social library's explanation page: both lay out webview_main as a title bar above the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPagesTest {

    /** The back and title views sit in the title bar, and the web view fills the rest of the screen. */
    private static void assertLaidOut(Activity page, int backId, int titleId) {
        // Running the queued main-thread work first means the view tree has been measured and laid
        // out before any size below is read.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = page.findViewById(R.id.titleBar);
        View back = page.findViewById(backId);
        View title = page.findViewById(titleId);
        WebView web = page.findViewById(R.id.wvMainContent);
        View content = page.findViewById(android.R.id.content);
        // The bar must be visible yet short. With a content height of 800 px, 800 / 4 is 200, so
        // the bar has to be between 1 and 199 px tall.
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < content.getHeight() / 4);
        assertEquals(bar, back.getParent());
        assertEquals(bar, title.getParent());
        assertTrue(back.getHeight() > 0 && back.getWidth() > 0);
        // Robolectric's WebView measures nothing itself: it fills its frame, which fills the rest.
        View frame = (View) web.getParent();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().height);
        // Together these pin the frame between the bar's bottom edge and the content's bottom
        // edge, across the full content width.
        assertEquals(bar.getBottom(), frame.getTop());
        assertEquals(content.getHeight(), frame.getBottom());
        assertEquals(content.getWidth(), frame.getWidth());
    }

    @Test
    public void privacyPageShowsItsTitleBarAboveThePageAndBackCloses() {
        // As the consent dialog's policy link opens it.
        Intent intent = new Intent().setClassName("cn.garmevio.pMix", WebViewActivity.class.getName())
                .putExtra("loadUrl", PrivacyAgreementHelper.privacyPolicyUrl).putExtra("loadtitle", true);
        // The intent carries loadtitle instead of a title, so this test checks the layout and the
        // address but not the title text.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertLaidOut(page, R.id.iv_sample_show_back, R.id.tv_title);
        assertEquals(PrivacyAgreementHelper.privacyPolicyUrl,
                shadowOf((WebView) page.findViewById(R.id.wvMainContent)).getLastLoadedUrl());
        Finger.tap(page.findViewById(R.id.iv_sample_show_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void vipExplanationShowsItsTitleAndPageAndBackCloses() {
        // A bare Activity serves only as the context RouteHelper needs to build the route's
        // intent.
        Activity level = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("loadUrl", "http://social.example/vip_explain.html");
        params.put("title", "什么是VIP");
        // The page is built from this route intent, so the address and title checked below show
        // that the route's extras reach it.
        Intent intent = RouteHelper.intentOf(level, ActivityRoutes.VIP_EXPLAIN, params);
        com.elnenor.socialitylib.toolspage.WebViewActivity page = Robolectric.buildActivity(
                com.elnenor.socialitylib.toolspage.WebViewActivity.class, intent).setup().get();

        // The library page uses its own back and title ids, while its title bar and web view ids
        // are the same ones the app page uses.
        assertLaidOut(page, R.id.ivBack, R.id.tvTitle);
        assertEquals("什么是VIP", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("http://social.example/vip_explain.html",
                shadowOf((WebView) page.findViewById(R.id.wvMainContent)).getLastLoadedUrl());
        Finger.tap(page.findViewById(R.id.ivBack));
        assertTrue(page.isFinishing());
    }
}
