package com.elnenor.missionhall.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.missionhall.Await;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.utils.http.OkHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MissionRecordActivityTest {

    @Test
    public void recordFromTheHallShowsTheUsersMissionsByDayAndOpensOne() throws Exception {
        StubServer.startAll();
        OkHttpManager.getInstance().postSyncJson(HttpConstant.MISSION_INFO_CREATE_MISSION_INSTANCE,
                "{\"receiverId\":8,\"missionId\":101,\"appName\":\"art_camera\"}").close();
        HallActivity hall = Robolectric.buildActivity(HallActivity.class, HallActivityTest.hallIntent("8")).setup().get();
        hall.findViewById(R.id.hall_toolbar_right).performClick();
        Intent toRecord = shadowOf(hall).getNextStartedActivity();
        assertEquals(MissionRecordActivity.class.getName(), toRecord.getComponent().getClassName());

        MissionRecordActivity record = Robolectric.buildActivity(MissionRecordActivity.class, toRecord).setup().get();
        RecyclerView list = record.findViewById(R.id.id_rv_recode_list);
        Await.until(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.id_rl_container_mission_recordmission).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent toInfo = shadowOf(record).getNextStartedActivity();
        assertEquals(MissionInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("1", toInfo.getBundleExtra("data").getString("missionInstanceId"));
        assertEquals("mission_record_activity", toInfo.getBundleExtra("data").getString("mission_activity_tag"));
    }
}
