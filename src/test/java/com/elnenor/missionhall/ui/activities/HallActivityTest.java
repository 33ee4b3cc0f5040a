package com.elnenor.missionhall.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.missionhall.Await;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.common.HallCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pmix.server.PartH;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HallActivityTest {

    static Intent hallIntent(String userId) {
        Bundle data = new Bundle();
        data.putString("userId", userId);
        data.putString("appName", "art_camera");
        data.putString("appVersion", "1.0.0");
        return new Intent().putExtra("data", data);
    }

    @Before
    public void server() {
        StubServer.startAll();
    }

    @Test
    public void listsMissionsAndOpensTheOneTapped() {
        HallActivity hall = Robolectric.buildActivity(HallActivity.class, hallIntent("7")).setup().get();
        RecyclerView list = hall.findViewById(R.id.recycler_activity_hall);
        Await.until(() -> list.getAdapter().getItemCount() >= 4);
        assertTrue(PartH.requests.get(0).contains("\"appName\":\"art_camera\""));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(MissionInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getBundleExtra("data").getString("missionId"));
        assertEquals("7", next.getBundleExtra("data").getString("userId"));
        assertTrue(hall.isFinishing());
    }

    @Test
    public void guestAskingForTheRecordIsSentToTheHostsLogin() {
        List<String> logins = new ArrayList<>();
        HallCallBack.getInstance().setOnLoginListener((target, activity, poster) -> logins.add(target));
        HallActivity hall = Robolectric.buildActivity(HallActivity.class, hallIntent(null)).setup().get();
        hall.findViewById(R.id.hall_toolbar_right).performClick();

        assertEquals(Collections.singletonList("mission_hall_activity"), logins);
        assertNull(shadowOf(hall).getNextStartedActivity());
        HallCallBack.getInstance().mLoginResult.loginResult("12");
        assertEquals("12", hall.getUserId_2());
    }
}
