/*
 * Checks, against the stub server, the path from the mission hall through the mission record list
 * to a mission's detail screen and its reward dialog. It seeds a mission instance for receiver 8,
 * opens the hall, and follows the hall's toolbar button to the record screen. It then taps the
 * "邀请好友" row and hands each captured start intent to Robolectric to build the next activity. Each
 * step first waits for a view or a logged stub request, so no assertion runs before the screen it
 * reads has loaded.
 */
package com.elnenor.missionhall.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.Finger;
import com.elnenor.missionhall.Await;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.missionInfo.dialog_info.RewardPrompt;
import com.elnenor.missionhall.utils.http.OkHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pmix.server.MissionServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MissionRecordActivityTest {

    @Test
    public void recordFromTheHallOpensARewardedMissionWithItsReward() throws Exception {
        // The stub must be running before the seeding posts below, since they go to it
        // synchronously.
        StubServer.startAll();
        // The response is closed right away; only the server-side effect of creating the instance
        // is needed.
        OkHttpManager.getInstance().postSyncJson(HttpConstant.MISSION_INFO_CREATE_MISSION_INSTANCE,
                "{\"receiverId\":8,\"missionId\":101,\"appName\":\"art_camera\"}").close();
        // Refers to instance "1", the id that the record row later passes on in its intent extras.
        OkHttpManager.getInstance().postSyncJson(HttpConstant.MISSION_INFO_ADVERTISE, "{\"receiverId\":\"8\",\"missionInstanceId\":\"1\"}").close();
        HallActivity hall = Robolectric.buildActivity(HallActivity.class, HallActivityTest.hallIntent("8")).setup().get();
        // The red dot showing is the sign that the hall has loaded user 8's data, so the toolbar
        // tap below acts on a ready screen.
        Await.until(() -> hall.findViewById(R.id.remind_red).getVisibility() == View.VISIBLE);
        Finger.tap(hall.findViewById(R.id.hall_toolbar_right));
        // Waiting for the record request to reach the stub makes sure the record screen was
        // actually started before its intent is read.
        Await.until(() -> MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/appLog/readLogByLayerNew")));
        // getNextStartedActivity removes the intent from the queue, so it can be read once only.
        Intent toRecord = shadowOf(hall).getNextStartedActivity();
        assertEquals(MissionRecordActivity.class.getName(), toRecord.getComponent().getClassName());

        // Building from the captured intent carries the hall's extras into the record screen, as a
        // real start would.
        MissionRecordActivity record = Robolectric.buildActivity(MissionRecordActivity.class, toRecord).setup().get();
        RecyclerView list = record.findViewById(R.id.id_rv_recode_list);
        // The row count is polled because the adapter fills asynchronously from the stub response.
        Await.until(() -> list.getAdapter().getItemCount() >= 2);
        Finger.tap("邀请好友");

        Intent toInfo = shadowOf(record).getNextStartedActivity();
        assertEquals(MissionInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        // Both extras sit inside the bundle stored under "data", not directly on the intent.
        assertEquals("1", toInfo.getBundleExtra("data").getString("missionInstanceId"));
        assertEquals("mission_record_activity", toInfo.getBundleExtra("data").getString("mission_activity_tag"));
        // This request is already sent after the tap, before the detail screen below is created.
        Await.until(() -> MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/appLog/readMissionLog") && r.contains("\"missionInstanceId\":\"1\"")));

        // Both storage permissions are granted before the detail screen is created, so its setup
        // runs with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MissionInfoActivity.class, toInfo).setup();
        // The dialog appears asynchronously, so the latest dialog is polled until it is a
        // RewardPrompt.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RewardPrompt);
        TextView cash = ShadowDialog.getLatestDialog().findViewById(R.id.textView_cash_MissionInfo);
        assertEquals("现金+50元", cash.getText().toString());
    }
}
