/*
 * Exercises the material center's home, category, routing, detail and broadcast handling under
 * Robolectric against StubServer. setUp configures the MaterialCenterConfiguration singleton
 * before each test. Each test then opens a screen or calls a router, polls the main looper until
 * server data appears, and checks the UI along with the request log MaterialCenterServer keeps.
 * Later checks read the same singleton the screens update, such as its held-material list and
 * unlock provider.
 */
package cn.garmevio.materialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.router.McRouter;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.ui.aty.MaterialCenterActivity;
import cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity;
import pmix.server.MaterialCenterServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialCenterHomeTest {

    @Before
    public void setUp() {
        // Retrofit answers on the main thread only when it sees Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        StubServer.startAll();
        // Rebuilt before each test with debug data on and Activity as the target screen class.
        new MaterialCenterConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setDebug(true).setDebugData(true).setSchema("pmix").setTargetActivityClazz(Activity.class)
                .setAppName4ComeFrom("artcamera").setAppVer4ComeFrom("1.0").setPrjName4ComeFrom("artcamera").build();
    }

    /** The home screen asks the server for the features and lists them; the host's unlocked ids are kept. */
    @Test
    public void homeListsFeaturesFromServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialCenterActivity.class)
                .putExtra("ids", "[{\"id\":\"101\"}]");
        MaterialCenterActivity activity = Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.feature_list_frag_rv);
        // Polls up to 100 × 50 ms, about 5 s, until the list has items.
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rv.getAdapter().getItemCount());
        // The first request the server logged is the feature list, sent with is_beta set to "1".
        assertTrue(MaterialCenterServer.requests.get(0).startsWith("Template/GetTemplateList {\"is_beta\":\"1\"}"));
        // The one id passed in the ids extra.
        assertEquals(1, MaterialCenterConfiguration.getInstance().getAppMaterialInfos().size());
    }

    /** The category tab lists each tag the server's materials carry, once. */
    @Test
    public void categoryTabListsTags() throws Exception {
        MaterialCenterActivity activity = Robolectric.buildActivity(MaterialCenterActivity.class).setup().get();
        ((android.widget.RadioButton) activity.findViewById(R.id.mat_center_rb_cat)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.category_list_frag_rv);
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three distinct tags from the server's materials.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(MaterialCenterServer.requests.stream().anyMatch(r -> r.startsWith("Template/GetTypeList")));
    }

    /** An item's app link opens its screen with the link's values as extras; an unknown link opens nothing. */
    @Test
    public void itemLinkOpensItsScreen() {
        MaterialInfo item = new MaterialInfo();
        // pid picks the screen to open, and tid passes on as an extra.
        item.setJumpUrl("mts://goto?type=inner_app&pid=100003&tid=7");
        assertTrue(RouterHelper.uJumpIJumpWeJump(RuntimeEnvironment.getApplication(), item));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.garmevio.materialcenter.ui.aty.MaterialThemeActivity", next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("tid"));
        // is_person is not in the link, yet it arrives as the string "false".
        assertEquals("false", next.getStringExtra("is_person"));

        item.setJumpUrl("mts://goto?type=inner_app&pid=999");
        // pid 999 maps to no screen, so the call reports false.
        assertFalse(RouterHelper.uJumpIJumpWeJump(RuntimeEnvironment.getApplication(), item));
    }

    /** The detail route opens the detail screen, which loads that material from the server. */
    @Test
    public void detailRouteLoadsMaterial() throws Exception {
        // open returns true for a known route.
        assertTrue(McRouter.open(RuntimeEnvironment.getApplication(), "pmix://mcenter/detail?mid=102"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MaterialDetailActivity activity = Robolectric.buildActivity(MaterialDetailActivity.class, next).setup().get();
        TextView title = activity.findViewById(R.id.mat_detail_aty_tv_title);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("海浪", title.getText().toString());
        // The request log holds the call with the mid sent as art_id.
        assertTrue(MaterialCenterServer.requests.contains("Article/GetArticleInfo {\"art_id\":\"102\"}"));
    }

    /** The host's unzip-completed broadcast marks the material as held (unlocked) and is relayed inside the app. */
    @Test
    public void unzipCompletedMarksMaterialHeld() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        final java.util.List<String> relayed = new java.util.ArrayList<>();
        // Listens in-app for the relayed action so relays can be counted.
        android.support.v4.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                relayed.add(intent.getStringExtra("id"));
            }
        }, new android.content.IntentFilter("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unzip_completed_internal"));
        // setPackage limits the system broadcast to this app's receivers.
        app.sendBroadcast(new Intent("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unzip_completed")
                .setPackage(app.getPackageName()).putExtra("id", "103"));
        // Delivers both the system broadcast and the local relay.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<AppMaterialInfo> held = MaterialCenterConfiguration.getInstance().getAppMaterialInfos();
        // The new id is appended at the end of the held list.
        assertEquals("103", held.get(held.size() - 1).getId());
        assertEquals(java.util.Collections.singletonList("103"), relayed);
    }

    /** A share-locked material: the download button asks the host to share to WeChat Moments and stays locked without a share result. */
    @Test
    public void lockedMaterialAsksHostToShare() throws Exception {
        final java.util.List<String> asked = new java.util.ArrayList<>();
        // Replaces the unlock provider with one that only records, so no share result ever comes
        // back.
        MaterialCenterConfiguration.getInstance().setMaterialUnlockProvider((context, thumbUrl, text, url, network) -> asked.add(network + " " + url));
        McRouter.open(RuntimeEnvironment.getApplication(), "pmix://mcenter/detail?mid=104");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MaterialDetailActivity activity = Robolectric.buildActivity(MaterialDetailActivity.class, next).setup().get();
        TextView download = activity.findViewById(R.id.mat_detail_aty_tv_download);
        TextView title = activity.findViewById(R.id.mat_detail_aty_tv_title);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String before = download.getText().toString();
        Finger.tap(download);
        shadowOf(Looper.getMainLooper()).idle();
        // Asked once, for WeChat Moments, with the material's share page.
        assertEquals(java.util.Collections.singletonList("WECHAT_MOMENT http://tw.materialcenter.example/share/104"), asked);
        // The download text is unchanged, so the material is still locked.
        assertEquals(before, download.getText().toString());
        // No download statistics call reached the server, so nothing was counted.
        assertFalse(MaterialCenterServer.requests.toString().contains("StatisticsDownloads"));
    }
}
