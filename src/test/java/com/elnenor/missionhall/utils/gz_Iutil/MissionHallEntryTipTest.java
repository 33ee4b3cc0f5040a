/*
 * Checks the entry tip shown for the mission hall against the stub server, using the description,
 * title and gift flag passed to a callback. The callback records each call as "des|title|hasGift",
 * and a helper waits until at least one call has been recorded. A user with an advertised instance
 * gets the gift title. A guest with an empty id gets the "邀请好友" title only until a hall-open time
 * is stored.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import static org.junit.Assert.*;

import com.elnenor.missionhall.Await;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.utils.http.OkHttpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MissionHallEntryTipTest {
    /**
     * Each callback is added as one joined string, so a whole tip is checked with a single
     * equality.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void server() {
        // Runs before each test so both find the stub ready.
        StubServer.startAll();
    }

    private void showTips(String userId) {
        MissionHallEntryTip.showTips(RuntimeEnvironment.getApplication(), userId, "MISSIONHALL", "1", "art_camera", "ANDROID", "1.0.0",
                (des, title, hasGift) -> shown.add(des + "|" + title + "|" + hasGift));
        // The tip arrives asynchronously; shown.get(0) in the tests is valid only after this wait.
        Await.until(() -> !shown.isEmpty());
    }

    @Test
    public void rewardedUserSeesTheGiftBadge() throws Exception {
        // Mission 102 for user 9, followed by an advertise post for the instance, gives this user
        // a pending reward.
        OkHttpManager.getInstance().postSyncJson(HttpConstant.MISSION_INFO_CREATE_MISSION_INSTANCE, "{\"receiverId\":9,\"missionId\":102}").close();
        OkHttpManager.getInstance().postSyncJson(HttpConstant.MISSION_INFO_ADVERTISE, "{\"receiverId\":\"9\",\"missionInstanceId\":\"1\"}").close();
        showTips("9");
        assertEquals("4个任务进行中|你有新的奖励|true", shown.get(0));
    }

    @Test
    public void guestSeesTheNewMissionUntilTheHallWasOpenedAfterIt() {
        // An empty user id stands for a guest.
        showTips("");
        assertEquals("4个任务进行中|邀请好友|false", shown.get(0));
        // Cleared so the second call's tip lands at index 0 again.
        shown.clear();
        // Storing the current time as the hall's click time makes the second call return an empty
        // title.
        StoreTime.setClickTime(System.currentTimeMillis(), RuntimeEnvironment.getApplication());
        showTips("");
        assertEquals("4个任务进行中||false", shown.get(0));
    }
}
