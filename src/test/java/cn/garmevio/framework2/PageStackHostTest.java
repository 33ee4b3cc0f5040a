/*
 * Checks the framework2 activity host's site stack with two tiny sites whose pages log what the
 * stack passes them. Host names its site class and a market name, each site builds a Page, and a
 * Page's Back goes through the host as SiteNavigator.finishSite. The test walks through pushing,
 * popping with a result to the page below, a for-result site tracked by getStackDepth, and Back on
 * the last page finishing the activity.
 */
package cn.garmevio.framework2;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageStackHostTest {
    public static class HostSite extends BaseActivitySite {
        public Class<? extends Activity> getActivityClass() { return Host.class; }
    }

    public static class Host extends BaseFrameworkActivity<HostSite> {
        protected String getMarketName(Context context) { return "test.market"; }
    }

    /** Records what the stack tells it; Back closes it through the host, as the app's pages do. */
    public static class Page extends IPage {
        /**
         * Static and shared by every page, so the test clears it first.
         */
        static final List<String> log = new ArrayList<>();
        public Page(Context c, BaseSite s) { super(c, s); }
        /**
         * The page's context is the hosting activity, which must implement SiteNavigator or the
         * cast fails.
         */
        public void onBack() { ((SiteNavigator) getContext()).finishSite(getContext(), null, new HashMap<>(), 0); }
        /**
         * Logs siteId:in:value of key k; with null params it logs null.
         */
        public void setParams(HashMap<String, Object> p) { log.add(site.id + ":in:" + (p == null ? null : p.get("k"))); }
        public void onPageResult(int siteId, HashMap<String, Object> p) { log.add(site.id + ":result-from:" + siteId); }
    }

    public static class SiteA extends BaseSite {
        public SiteA() { super(1); }
        public IPage createPage(Context c) { return new Page(c, this); }
    }

    public static class SiteB extends BaseSite {
        public SiteB() { super(2); }
        public IPage createPage(Context c) { return new Page(c, this); }
    }

    @Test public void opensPopsAndGoesBack() {
        Page.log.clear();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "v");
        host.startSite(host, SiteA.class, params);
        host.startSite(host, SiteB.class, null);
        // Site A with k=v, then B with no params: two sites, B on top.
        assertEquals(2, host.getSiteStack().size());
        assertEquals(2, host.getCurrentPage().getSite().id);

        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, host.getSiteStack().size());
        assertEquals(1, host.getCurrentPage().getSite().id);
        // Closing B handed A a result naming B's id.
        assertTrue(Page.log.contains("1:result-from:2"));

        host.startSiteForResult(host, SiteB.class, null, 0);
        // A site opened for a result counts in getStackDepth, here 1.
        assertEquals(1, host.getStackDepth());
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, host.getStackDepth());
        assertEquals(1, host.getCurrentPage().getSite().id);

        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the only remaining site finishes the host.
        assertTrue(host.isFinishing());
        // A's setParams entry is the first thing logged.
        assertEquals("1:in:v", Page.log.get(0));
    }
}
