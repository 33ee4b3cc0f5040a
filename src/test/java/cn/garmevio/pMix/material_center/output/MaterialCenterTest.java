/*
 * Walks the material centre under Robolectric at a phone's screen size. It covers the home's
 * server sections and pull-to-refresh, a section's more page, downloading a template bundle into
 * my plays and deleting it, cancelling a download, and a locked item. setUp starts the StubServer
 * servers, runs MaterialService once and builds a plain host Activity. It also hands the
 * FileDownloader separate-process service's binder to the application, so the library's bind
 * succeeds. Each screen is opened by reading the host's next started intent and building that
 * activity from it. Loading and downloads finish off the main thread, so waitFor polls a condition
 * while advancing the main looper.
 */
package cn.garmevio.pMix.material_center.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.cache.SettingCache;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.material.service.MaterialService;
import cn.garmevio.pMix.material_center.output.assist.TemplateManager;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E1-E5: the material centre, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MaterialCenterTest {
    /**
     * The activity whose started intents next() reads. Tests reassign it to the page they move on
     * to, because the following intent comes from that page.
     */
    private Activity home;

    @Before
    public void setUp() {
        StubServer.startAll();
        // Runs MaterialService's work synchronously before any screen opens.
        Robolectric.buildIntentService(MaterialService.class, new Intent()).handleIntent();
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // The download library binds its own service; the host hands it the service's binder.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Creates the service and takes its onBind binder. Robolectric returns that binder to any
        // bindService for the component.
        Class<? extends android.app.Service> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Default of 600 steps of 25 ms, about 15 s.
        waitFor(done, 600);
    }

    static void waitFor(java.util.function.BooleanSupplier done, int steps) throws InterruptedException {
        // Each step sleeps 25 ms of real time for background threads and moves the looper clock 25
        // ms so posted and delayed work runs. It returns when done holds or the steps run out,
        // without failing, so callers assert afterwards. waitFor(() -> false, n) is a fixed wait
        // of n steps.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    private <T extends Activity> T next(Class<T> type) {
        // Pops the host's next intent, checks that it targets type, and builds that activity from
        // it through setup.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void homeListsTheTemplateSectionsOfTheServer() throws Exception {
        MaterialCenterRouter.openHome(home);
        MaterialCenterHomeActivity page = next(MaterialCenterHomeActivity.class);
        // the server's sections show once it has answered (the manager may still hold an earlier page's)
        waitFor(() -> Finger.find("热门") != null);
        RecyclerView list = page.findViewById(R.id.rv_list_material);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // The home has sent exactly one page_type 1 request by now.
        assertEquals(1, MaterialAdStorageServer.REQUESTS.stream().filter(p -> p.getIntValue("page_type") == 1).count());

        // the refresh header stands above the list, out of sight, once the load has shown
        waitFor(() -> false, 40);
        // The refresh header is taken as child 1 of refreshLayout.
        android.view.View header = ((android.view.ViewGroup) page.findViewById(R.id.refreshLayout)).getChildAt(1);
        assertFalse(header.getGlobalVisibleRect(new Rect()));
        // a pull from the list's top shows it, over none of the list, while the sections are asked for again
        Finger.drag(list, 0, 500);
        Rect seen = new Rect(), hot = new Rect();
        assertTrue(header.getGlobalVisibleRect(seen));
        Finger.find("热门").getGlobalVisibleRect(hot);
        // The visible header's bottom must not pass the top of the 热门 title, so it covers none of
        // the list.
        assertTrue(seen.bottom <= hot.top);
        // Waits for the second page_type 1 request and for the header to hide again, then asserts
        // both, so a timeout fails here.
        waitFor(() -> MaterialAdStorageServer.REQUESTS.stream().filter(p -> p.getIntValue("page_type") == 1).count() == 2 && !header.getGlobalVisibleRect(new Rect()));
        assertEquals(2, MaterialAdStorageServer.REQUESTS.stream().filter(p -> p.getIntValue("page_type") == 1).count());
        assertFalse(header.getGlobalVisibleRect(new Rect()));

        // E2: "more" of the first section lists that section's templates
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View more = null;
        // Takes the first laid-out row that has a more button.
        for (int i = 0; more == null && i < list.getChildCount(); i++) {
            more = list.getChildAt(i).findViewById(R.id.ll_more_material);
        }
        // The more intent is started from the home page, so next() must read from it.
        home = page;
        Finger.tap(more);
        MaterialCenterMoreActivity morePage = next(MaterialCenterMoreActivity.class);
        assertEquals("热门", ((TextView) morePage.findViewById(R.id.tv_title_material_more)).getText().toString());
        // its heading stands below the title bar's close picture
        shadowOf(Looper.getMainLooper()).idle();
        Rect heading = new Rect(), bar = new Rect();
        ((RecyclerView) morePage.findViewById(R.id.rv_list_material_more)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_bigtittle_material_more).getGlobalVisibleRect(heading);
        morePage.findViewById(R.id.aiv_back_material_more).getGlobalVisibleRect(bar);
        assertTrue(heading.top >= bar.bottom);
        // Position 0 holds the heading, so the count is one heading row plus two templates.
        assertEquals(1 + 2, ((RecyclerView) morePage.findViewById(R.id.rv_list_material_more)).getAdapter().getItemCount());
    }

    private TextView openDetail(String artId) throws Exception {
        // Marks Wi-Fi as connected and opens the centre's home as the new host. It then launches
        // the details page for artId from an 8x8 bitmap with key "k" + artId. Returns the action
        // button once its text has been set.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MaterialCenterRouter.openHome(home);
        home = next(MaterialCenterHomeActivity.class);
        Bitmap blur = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // launchFromBitmap must return true.
        assertTrue(MaterialCenterDetailsActivity.launchFromBitmap(home, blur, artId, "k" + artId, MixChannel.NORMAL));
        MaterialCenterDetailsActivity page = next(MaterialCenterDetailsActivity.class);
        TextView action = page.findViewById(R.id.tv_action_detail_material);
        waitFor(() -> action.getText().length() > 0);
        return action;
    }

    @Test
    public void downloadedBundleIsImportedUsableAndDeletableInMyPlays() throws Exception {
        TextView action = openDetail("101");
        assertEquals("立即下载", action.getText().toString());
        Finger.tap(action);
        // The download counts as done once PlayManager knows 101 and the button reads 立即使用.
        waitFor(() -> PlayManager.getInstance().getPlayType("101") != null && "立即使用".equals(action.getText().toString()));
        assertNotNull(MaterialAdStorageServer.HITS.get("/bundle/101"));
        assertEquals("双重曝光", PlayManager.getInstance().getPlayType("101").getName());
        assertTrue(TemplateManager.getInstance().getIds().contains("101"));
        assertEquals("立即使用", action.getText().toString());

        // E4: back on the centre's home, my plays lists it, and deleting it there removes the play
        Finger.tap(action.getRootView().findViewById(R.id.iv_back_detail_material));
        Finger.tap(home.findViewById(R.id.aiv_playchange_material));
        MaterialCenterSettingActivity settings = next(MaterialCenterSettingActivity.class);
        RecyclerView list = settings.findViewById(R.id.rv_list_material_setting);
        shadowOf(Looper.getMainLooper()).idle();
        int row = -1;
        // Scans the rows through their view holders, which exist only for laid-out rows, and keeps
        // the last position titled 双重曝光.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View item = list.findViewHolderForAdapterPosition(i).itemView;
            if ("双重曝光".contentEquals(((TextView) item.findViewById(R.id.tv_material_setting)).getText())) row = i;
        }
        int before = list.getAdapter().getItemCount();
        Finger.tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.aiv_delete_material_setting));
        // tv_btn2 in the confirmation dialog confirms the delete.
        Finger.tap((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn2));
        waitFor(() -> PlayManager.getInstance().getPlayType("101") == null);
        assertNull(PlayManager.getInstance().getPlayType("101"));
        assertFalse(TemplateManager.getInstance().getIds().contains("101"));
        // The deleted row leaves the list as well.
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void downloadCancelledWhileItsDialogOpensDownloadsNothing() throws Exception {
        TextView action = openDetail("101");
        // frames come with the clock, as on a phone, not all at once when the looper idles
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Finger.tap(action);
        Finger.tap((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.atv_cancel_dialog_download));
        // A fixed 120 steps, 3 s of clock. Then the server must have had no bundle request, and
        // the button must still offer download.
        waitFor(() -> false, 120);
        assertNull(MaterialAdStorageServer.HITS.get("/bundle/101"));
        assertEquals("立即下载", action.getText().toString());
    }

    @Test
    public void lockedItemIsNotDownloadedWithoutAShare() throws Exception {
        TextView action = openDetail("102");
        assertEquals("解锁素材", action.getText().toString());
        Finger.tap(action);
        // Picks the dialog's use option without sharing. After a fixed 1 s the button must read
        // the same and the bundle must never have been requested.
        Finger.tap((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.atv_use_dialog_unlock));
        waitFor(() -> false, 40);
        assertEquals("解锁素材", action.getText().toString());
        assertFalse(SettingCache.getInstance().isPlayLocked("102"));
        assertNull(MaterialAdStorageServer.HITS.get("/bundle/102"));
    }
}
