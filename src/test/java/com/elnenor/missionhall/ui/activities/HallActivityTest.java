/*
 * Exercises the mission hall against the mission stub: loading the list and opening a tapped
 * mission, recovering after starting offline, and a guest's tap on the record button going to the
 * host's login callback. Tests build HallActivity from hallIntent and wait for the list to hold at
 * least four items.
 */
package com.elnenor.missionhall.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.Finger;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pmix.server.MissionServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HallActivityTest {

    /**
     * The hall reads its arguments from a Bundle under the data extra; the guest test passes a
     * null userId.
     */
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
        // The first request the stub logged carries appName as a JSON field.
        assertTrue(MissionServer.requests.get(0).contains("\"appName\":\"art_camera\""));
        Finger.tap("看广告赚积分");

        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(MissionInfoActivity.class.getName(), next.getComponent().getClassName());
        // The tapped mission's id and the same user id travel on in a data Bundle, and the hall
        // finishes behind the new page.
        assertEquals("102", next.getBundleExtra("data").getString("missionId"));
        assertEquals("7", next.getBundleExtra("data").getString("userId"));
        assertTrue(hall.isFinishing());
    }

    @Test
    public void hallOpenedOfflineLoadsOnceTheNetworkIsBackAndItsNoticeTapped() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back once the hall has started offline.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        HallActivity hall = Robolectric.buildActivity(HallActivity.class, hallIntent("7")).setup().get();
        shadowOf(net).setActiveNetworkInfo(online);
        // The network is back, but the list loads only after the retry notice is tapped.
        Finger.tap("网络不可用，点击重试");

        RecyclerView list = hall.findViewById(R.id.recycler_activity_hall);
        Await.until(() -> list.getAdapter().getItemCount() >= 4);
        assertNull(Finger.find("网络不可用，点击重试"));
        assertNotNull(Finger.find("看广告赚积分"));
    }

    @Test
    public void guestAskingForTheRecordIsSentToTheHostsLogin() {
        List<String> logins = new ArrayList<>();
        // The listener records the target tag it is called with.
        HallCallBack.getInstance().setOnLoginListener((target, activity, poster) -> logins.add(target));
        HallActivity hall = Robolectric.buildActivity(HallActivity.class, hallIntent(null)).setup().get();
        Finger.tap(hall.findViewById(R.id.hall_toolbar_right));

        assertEquals(Collections.singletonList("mission_hall_activity"), logins);
        assertNull(shadowOf(hall).getNextStartedActivity());
        // Plays the host's part: reporting a login result hands the new user id to the open hall.
        HallCallBack.getInstance().mLoginResult.loginResult("12");
        assertEquals("12", hall.getUserId_2());
    }
}
