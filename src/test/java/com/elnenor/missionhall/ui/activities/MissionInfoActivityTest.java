/*
 * Drives the mission detail page against the mission stub: receiving an ad mission and reporting
 * it once its ad page has loaded, finishing a download mission and uploading a proof picture, the
 * same upload surviving a 408 and resend, and the repeat prompt when the mission was received
 * elsewhere first. Each test builds MissionInfoActivity from missionIntent for user 7, waits for
 * the mission name from the server, and taps buttons through click. uploadProof serves two tests
 * and returns once the stub has received an upload.
 */
package com.elnenor.missionhall.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.garmevio.pMix.Finger;
import com.elnenor.missionhall.Await;
import com.elnenor.missionhall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.elnenor.missionhall.missionInfo.dialog_info.InfoErrorPrompt;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.werb.pickphotoview.activity.PickPhotoActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpHandler;

import pmix.server.MissionServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MissionInfoActivityTest {

    /**
     * Arguments go in a Bundle under the data extra, with user 7 fixed for every test.
     */
    static Intent missionIntent(String missionId) {
        Bundle data = new Bundle();
        data.putString("userId", "7");
        data.putString("missionId", missionId);
        data.putString("appName", "art_camera");
        data.putString("appVersion", "1.0.0");
        data.putString("mission_activity_tag", "mission_hall_activity");
        return new Intent().putExtra("data", data);
    }

    /** Clicks as a person would: ClickUtil takes clicks less than a second apart for one. */
    static void click(Button button) {
        // Moves the looper's clock two seconds and the wall clock 1.1 seconds, so the tap lands
        // past the one-second gap on either clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // The interruption becomes a test failure, since click declares no checked exception.
            throw new AssertionError(e);
        }
        Finger.tap(button);
    }

    @Before
    public void setUp() {
        StubServer.startAll();
        // User 7 gets a phone on the stub; a user without one is sent to a bind page instead of
        // receiving.
        MissionServer.phones.put("7", "13800000000");
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the page need not ask for them before picking and reading the proof
        // picture.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void receivesAnAdTaskWatchesItAndItIsReported() {
        MissionInfoActivity info = Robolectric.buildActivity(MissionInfoActivity.class, missionIntent("102")).setup().get();
        Button receive = info.findViewById(R.id.btn_receive_domisson_missioninfo);
        TextView name = info.findViewById(R.id.tv_MissionName);
        Await.until(() -> "看广告赚积分".contentEquals(name.getText()));

        click(receive);
        Await.until(() -> "去完成".contentEquals(receive.getText()));
        // The create request carries missionId as a JSON number.
        assertTrue(MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/mission/createMissionInstance") && r.contains("\"missionId\":102")));

        click(receive);
        Await.until(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent ad = shadowOf(info).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), ad.getComponent().getClassName());
        AdvertiseActivity page = Robolectric.buildActivity(AdvertiseActivity.class, ad).setup().get();
        WebView web = page.findViewById(R.id.webView_Advertise);
        assertEquals("http://mission.openapi.example/ad/102", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView loads nothing, so full progress is reported by hand; the report
        // request is awaited after it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        Await.until(() -> MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/mission/invokeVideoMission")));
    }

    @Test
    public void finishedTaskUploadsProofPictures() throws Exception {
        MissionInfoActivity info = uploadProof();
        String upload = MissionServer.requests.stream().filter(r -> r.startsWith("/services/mission/uploadCredentials")).findFirst().get();
        // The multipart upload names the first picture image0.png.
        assertTrue(upload.contains("filename=\"image0.png\""));
        TextView status = info.findViewById(R.id.tv_status_desc_missioninfo);
        Await.until(() -> status.isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void proofSentAgainAfterARequestTimeoutCarriesThePictures() throws Exception {
        // the server times the first upload out (408); OkHttp sends the same request again
        Map<String, HttpHandler> routes = (Map<String, HttpHandler>) System.getProperties().get("pmix.server.routes.80");
        // The stub keeps its routes in a system property keyed by port, each under host and path
        // joined by a space; the handler is kept to serve the resend.
        HttpHandler upload = routes.get("mission.openapi.example /services/mission/uploadCredentials");
        AtomicInteger tries = new AtomicInteger();
        StubServer.route(80, "mission.openapi.example", "/services/mission/uploadCredentials", exchange -> {
            // getAndIncrement returns 0 only on the first try, so that one gets the 408 and every
            // later one goes to the kept handler.
            if (tries.getAndIncrement() > 0) {
                upload.handle(exchange);
                return;
            }
            // The body is read before replying, so the client has sent all of it when the 408
            // comes back.
            StubServer.body(exchange);
            StubServer.send(exchange, 408, "request timeout");
        });
        MissionInfoActivity info = uploadProof();
        // Exactly two tries reached the route: the timed-out one and one resend.
        assertEquals(2, tries.get());
        assertTrue(MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/mission/uploadCredentials") && r.contains("filename=\"image0.png\"")));
        TextView status = info.findViewById(R.id.tv_status_desc_missioninfo);
        Await.until(() -> status.isShown());
    }

    /** Mission 103 is received, done and its proof picture chosen; returns once the upload arrived. */
    static MissionInfoActivity uploadProof() throws Exception {
        // The controller is kept so the page can be paused and resumed after the market link
        // opens.
        ActivityController<MissionInfoActivity> controller = Robolectric.buildActivity(MissionInfoActivity.class, missionIntent("103")).setup();
        MissionInfoActivity info = controller.get();
        TextView name = info.findViewById(R.id.tv_MissionName);
        Await.until(() -> "下载应用".contentEquals(name.getText()));
        click(info.findViewById(R.id.btn_receive_domisson_missioninfo));
        Button go = info.findViewById(R.id.btn_upload_domission_missioninfo);
        // Receiving shows the upload button with its go label; the test waits for both.
        Await.until(() -> go.isShown() && "去完成".contentEquals(go.getText()));
        click(go);
        Await.until(() -> MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/mission/clickFinish")));
        // Finishing this mission starts an intent with a market: link.
        assertEquals("market://details?id=com.example.app", shadowOf(info).getNextStartedActivity().getDataString());
        // Coming back to the page makes it fetch the mission detail again, hence the wait for a
        // second detail request.
        controller.pause().resume();
        Await.until(() -> MissionServer.requests.stream().filter(r -> r.startsWith("/services/mission/getMissionDefineDetail")).count() >= 2);
        // upload is allowed once the refreshed detail has arrived: tap until the picker opens
        ShadowActivity.IntentForResult[] picked = new ShadowActivity.IntentForResult[1];
        // Each poll taps the upload button again through click, so every round takes over a second
        // of real time.
        Await.until(() -> {
            click(info.findViewById(R.id.btn_upload_missioninfo));
            // the market link was started through startActivityForResult too: skip it
            ShadowActivity.IntentForResult p;
            do { p = shadowOf(info).getNextStartedActivityForResult(); } while (p != null && p.intent.getComponent() == null);
            // The array carries the found intent out of the lambda.
            return (picked[0] = p) != null;
        });
        ShadowActivity.IntentForResult pick = picked[0];
        assertEquals(PickPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = File.createTempFile("proof", ".png");
        // Writes just the first four bytes of the PNG signature into the temp file.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // Answers the picker as it would, with the chosen paths as a string list under
        // intent_img_list_select.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_img_list_select", chosen));
        Await.until(() -> MissionServer.requests.stream().anyMatch(r -> r.startsWith("/services/mission/uploadCredentials")));
        return info;
    }

    @Test
    public void missionReceivedMeanwhileShowsTheRepeatPrompt() throws Exception {
        MissionInfoActivity info = Robolectric.buildActivity(MissionInfoActivity.class, missionIntent("102")).setup().get();
        TextView name = info.findViewById(R.id.tv_MissionName);
        Await.until(() -> "看广告赚积分".contentEquals(name.getText()));
        // Receives mission 102 for user 7 directly on the stub, so the page's own receive finds it
        // already taken; the response is closed to release it.
        OkHttpManager.getInstance().postSyncJson(HttpConstant.MISSION_INFO_CREATE_MISSION_INSTANCE, "{\"receiverId\":7,\"missionId\":102}").close();
        click(info.findViewById(R.id.btn_receive_domisson_missioninfo));
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof InfoErrorPrompt);
        ViewGroup panels = ShadowDialog.getLatestDialog().findViewById(R.id.rl_wrapper_error_type_info);
        // The prompt's error type constant doubles as its panel's child index; the repeat panel
        // shows while the first panel stays gone.
        assertEquals(View.VISIBLE, panels.getChildAt(InfoErrorPrompt.ERROR_RECEIVE_MISSION_REPEAT).getVisibility());
        assertEquals(View.GONE, panels.getChildAt(0).getVisibility());
    }
}
