package com.elnenor.missionhall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.fragment.SlideBarAssist;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.elnenor.missionhall.missionInfo.dialog_info.ShareDialog;
import com.elnenor.missionhall.ui.activities.HallActivity;
import com.elnenor.missionhall.ui.activities.MissionInfoActivity;
import com.elnenor.missionhall.ui.activities.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pmix.server.PartH;
import pmix.server.StubServer;

/** The home side menu's task-hall and wallet entries open the mission hall library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class SideMenuEntryTest {

    static SlideBar entry(int id, String title) {
        SlideBar bar = new SlideBar();
        bar.setId(id);
        bar.setPos(id);
        bar.setTitle(title);
        bar.setType(0);
        bar.setLocked(true);
        return bar;
    }

    @Test
    public void taskHallAndWalletEntriesOpenTheirPages() {
        SlideBarDao.getInstance().save(entry(1, SlideBarAssist.TAB_TASK));
        SlideBarDao.getInstance().save(entry(2, SlideBarAssist.TAB_WALLET));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        RecyclerView list = new RecyclerView(home);
        SlideBarAssist.getInstance().init(home, list, new FrameLayout(home));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).performClick();
        Intent hall = shadowOf(home).getNextStartedActivity();
        assertEquals(HallActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals("art_camera", hall.getBundleExtra("data").getString("appName"));
        list.getChildAt(1).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A logged-in user opens the hall from the side menu and taps the mission in the given row. */
    static MissionInfoActivity openMission(int row, String name) {
        StubServer.startAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User user = new User();
        user.setUserId(7);
        user.setAccessToken("token");
        UserManager.getInstance().setUserData(user, new UserInfo());
        SlideBarDao.getInstance().save(entry(1, SlideBarAssist.TAB_TASK));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        RecyclerView menu = new RecyclerView(home);
        SlideBarAssist.getInstance().init(home, menu, new FrameLayout(home));
        layout(menu);
        menu.getChildAt(0).performClick();
        HallActivity hall = Robolectric.buildActivity(HallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = hall.findViewById(R.id.recycler_activity_hall);
        Await.until(() -> list.getAdapter().getItemCount() >= 4);
        layout(list);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MissionInfoActivity info = Robolectric.buildActivity(MissionInfoActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        TextView title = info.findViewById(R.id.tv_MissionName);
        Await.until(() -> name.contentEquals(title.getText()));
        return info;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Clicks a second apart, as ClickUtil takes quicker ones for one. */
    static void click(View button) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1100);
        button.performClick();
    }

    @Test
    public void missionNeedingAPhoneOpensTheAppsBindPage() throws Exception {
        PartH.phones.clear();
        MissionInfoActivity info = openMission(1, "看广告赚积分");
        click(info.findViewById(R.id.btn_receive_domisson_missioninfo));
        Await.until(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent bind = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginV2Activity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bind", bind.getStringExtra("type"));
        assertTrue(info.isFinishing());
        assertFalse(PartH.requests.stream().anyMatch(r -> r.startsWith("/services/mission/createMissionInstance")));
    }

    @Test
    public void inviteMissionSharesToWeChatThroughTheAppsShare() throws Exception {
        MissionInfoActivity info = openMission(0, "邀请好友");
        PartH.phones.put("7", "13800000000");
        Button receive = info.findViewById(R.id.btn_receive_domisson_missioninfo);
        click(receive);
        Await.until(() -> "邀请分享".contentEquals(receive.getText()));
        click(receive);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat_share).performClick();

        assertEquals(1, ShareSDK.shared.size());
        Platform.ShareParams shared = ShareSDK.shared.get(0);
        assertEquals(Wechat.NAME, shared.platform);
        assertEquals("http://mission.openapi.example/share?missionInstanceId=1", shared.url);
    }
}
