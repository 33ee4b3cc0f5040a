package cn.garmevio.materialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.garmevio.materialcenter.router.McRouter;
import cn.garmevio.materialcenter.ui.aty.MaterialAuthorActivity;
import cn.garmevio.materialcenter.ui.aty.MaterialCenterActivity;
import cn.garmevio.materialcenter.ui.aty.MaterialTagListActivity;
import cn.garmevio.materialcenter.ui.aty.MaterialThemeActivity;
import cn.garmevio.materialcenter.ui.aty.MaterialWebActivity;
import cn.garmevio.materialcenter.ui.frag.ThemeListFragment;
import cn.garmevio.materialcenter.ui.frag.WorkListFragment;
import cn.garmevio.materialcenter.widget.pullzoomrecyclerview.PullZoomRecyclerView;
import pmix.server.MaterialCenterServer;
import pmix.server.StubServer;

/** The test entry, the author, tag-list and web screens of the material centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialScreensTest {

    /**
     * The Robolectric application, fetched again in setUp for each test and used to start
     * activities and open links.
     */
    private Application app;

    @Before
    public void setUp() {
        // Set first, so any code that reads the VM name while the servers start or the
        // configuration is built sees Dalvik rather than the host JVM.
        System.setProperty("java.vm.name", "Dalvik");
        // The stub servers answer the screens' requests, and MaterialCenterServer.requests records
        // each one for the list tests to search afterwards.
        StubServer.startAll();
        app = RuntimeEnvironment.getApplication();
        // Debug data turns on the home screen's test entry, and the pmix schema matches the links
        // opened through McRouter below. The object build() returns is not kept.
        new MaterialCenterConfiguration.Builder(app).setDebug(true).setDebugData(true).setSchema("pmix")
                .setTargetActivityClazz(Activity.class).setAppName4ComeFrom("artcamera").setAppVer4ComeFrom("1.0")
                .setPrjName4ComeFrom("artcamera").build();
    }

    /**
     * Polls at most 100 times, so a wait lasts about 5 s (100 × 50 ms) at most. Each round sleeps
     * 50 ms of real time so background work can answer, then advances the main looper 50 ms to run
     * what that work posted. A timeout returns quietly and leaves the caller's asserts to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Clicks the button that follows the field in the test entry's form. */
    private static void clickAfter(View field) {
        // The button must be the field's next sibling in the same parent. If the field is the last
        // child, getChildAt yields null and the tap fails.
        ViewGroup form = (ViewGroup) field.getParent();
        Finger.tap(form.getChildAt(form.indexOfChild(field) + 1));
    }

    /** The home's test entry (debug data only) opens a material or an author by the id typed in; an empty material id is refused. */
    @Test
    public void testEntryOpensTypedIds() {
        MaterialCenterActivity home = Robolectric.buildActivity(MaterialCenterActivity.class).setup().get();
        Finger.tap(home.findViewById(R.id.mat_center_btn_test_entry));
        // Runs anything the tap posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TestEntryActivity.class.getName(), next.getComponent().getClassName());
        TestEntryActivity entry = Robolectric.buildActivity(TestEntryActivity.class, next).setup().get();

        EditText material = entry.findViewById(R.id.test_entry_aty_mat_et);
        // A blank id is refused with a toast, and no screen starts.
        material.setText(" ");
        clickAfter(material);
        assertEquals("作品ID不合法, 请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());

        // Spaces are removed throughout, not just trimmed: " 10 2" arrives as mid "102".
        material.setText(" 10 2");
        clickAfter(material);
        next = shadowOf(entry).getNextStartedActivity();
        assertEquals("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity", next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("mid"));

        EditText author = entry.findViewById(R.id.test_entry_aty_et);
        author.setText("7");
        clickAfter(author);
        next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MaterialAuthorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("author_id"));
    }

    /** The author screen lists the author's works and themes from the server. */
    @Test
    public void authorScreenListsWorksAndThemes() throws Exception {
        Intent intent = new Intent(app, MaterialAuthorActivity.class).putExtra("author_id", "7").putExtra("extra_author", "作者7");
        MaterialAuthorActivity activity = Robolectric.buildActivity(MaterialAuthorActivity.class, intent).setup().get();
        assertEquals("作者7", ((TextView) activity.findViewById(R.id.mat_author_aty_tv_author)).getText().toString());
        // Pages are found by fragment type, and each fragment's root view is its RecyclerView. A
        // missing page leaves its variable null and fails at getAdapter.
        RecyclerView works = null, themes = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof WorkListFragment) works = (RecyclerView) page.getView();
            if (page instanceof ThemeListFragment) themes = (RecyclerView) page.getView();
        }
        // The adapters are held in locals so the waitFor lambda can read them. The test waits
        // until both lists are non-empty, then asserts exact counts.
        RecyclerView.Adapter<?> workList = works.getAdapter(), themeList = themes.getAdapter();
        waitFor(() -> workList.getItemCount() > 0 && themeList.getItemCount() > 0);
        assertEquals(2, workList.getItemCount());
        assertEquals(1, themeList.getItemCount());
        // Each recorded request starts with its API path and carries a JSON body. The author_id
        // extra "7" must reach the server as user_id.
        assertTrue(MaterialCenterServer.requests.stream().anyMatch(r -> r.startsWith("Article/GetArticleFromUserId") && r.contains("\"user_id\":\"7\"")));
    }

    /** A theme link opens the theme screen: the theme's header and its materials in pairs, from the server. */
    @Test
    public void themeScreenListsItsMaterials() throws Exception {
        // The intent McRouter starts on the application is recorded rather than launched, so the
        // test builds the activity from it.
        McRouter.open(app, "pmix://mcenter/theme?tid=1&is_person=false");
        MaterialThemeActivity activity = Robolectric.buildActivity(MaterialThemeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The pull-zoom view wraps the RecyclerView that holds the rows.
        RecyclerView rows = ((PullZoomRecyclerView) activity.findViewById(R.id.mat_theme_aty_rv)).getRecyclerView();
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("风景专题", ((TextView) activity.findViewById(R.id.mat_theme_aty_tv_title)).getText().toString());
        // The link's tid=1 must reach the server as theme_id "1".
        assertTrue(MaterialCenterServer.requests.stream().anyMatch(r -> r.startsWith("Theme/GetThemeInfo") && r.contains("\"theme_id\":\"1\"")));
    }

    /** A category link opens the tag list, which shows that tag's materials. */
    @Test
    public void tagListShowsTaggedMaterials() throws Exception {
        McRouter.open(app, "pmix://mcenter/category?sort=sky");
        MaterialTagListActivity activity = Robolectric.buildActivity(MaterialTagListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.mat_cat_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The link's sort value, sky, is shown as the screen's title.
        assertEquals("sky", ((TextView) activity.findViewById(R.id.mat_cat_list_tv_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The web screen loads its page; an app link in it opens the material inside the app, a web link stays in the page. */
    @Test
    public void webScreenRoutesAppLinks() {
        McRouter.open(app, "pmix://mcenter/web?url=http://tw.materialcenter.example/share/101");
        MaterialWebActivity activity = Robolectric.buildActivity(MaterialWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The web screen's WebView is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The link's url parameter is loaded as given.
        assertEquals("http://tw.materialcenter.example/share/101", shadowOf(web).getLastLoadedUrl());

        // True means the client handled the link itself instead of letting the WebView load it.
        // Here an inner_app link with mid=103 starts the detail screen with that id.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mts://goto?type=inner_app&pid=100002&mid=103"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity", next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("mid"));
        // an in-app web link opens the web screen on its whole address, query and all
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "mts://goto?type=inner_web&url=http%3A%2F%2Ftw.materialcenter.example%2Fshare%2F101%3Fa%3D1%26b%3D2"));
        // The url value is percent-decoded before it is passed on: %3A, %2F, %3F, %26 and %3D
        // become :, /, ?, & and =.
        assertEquals("http://tw.materialcenter.example/share/101?a=1&b=2", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // False hands a plain http link back to the WebView, so no screen starts.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tw.materialcenter.example/share/102"));
    }
}
