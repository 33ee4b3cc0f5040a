package cn.garmevio.materialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.ui.aty.MaterialCenterActivity;
import pmix.server.PartI;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialCenterHomeTest {

    @Before
    public void setUp() {
        // Retrofit answers on the main thread only when it sees Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        StubServer.startAll();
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
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(PartI.requests.get(0).startsWith("Template/GetTemplateList {\"is_beta\":\"1\"}"));
        assertEquals(1, MaterialCenterConfiguration.getInstance().getAppMaterialInfos().size());
    }

    /** An item's app link opens its screen with the link's values as extras; an unknown link opens nothing. */
    @Test
    public void itemLinkOpensItsScreen() {
        MaterialInfo item = new MaterialInfo();
        item.setJumpUrl("mts://goto?type=inner_app&pid=100003&tid=7");
        assertTrue(RouterHelper.uJumpIJumpWeJump(RuntimeEnvironment.getApplication(), item));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.garmevio.materialcenter.ui.aty.MaterialThemeActivity", next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("tid"));
        assertEquals("false", next.getStringExtra("is_person"));

        item.setJumpUrl("mts://goto?type=inner_app&pid=999");
        assertFalse(RouterHelper.uJumpIJumpWeJump(RuntimeEnvironment.getApplication(), item));
    }
}
