package com.elnenor.socialitylib.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.audiorecord.AudioRecordActivity;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import pmix.server.PartF;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineActivityTest {

    /** Signed in as the user, opens their profile page by its route and waits until it has loaded. */
    public static MineActivity openOwnProfile(Application app, String userId) throws InterruptedException {
        PreferenceUtil.saveLoginInfo(app, userId, "", "tok-" + userId);
        Intent zone = RouteHelper.intentOf(app, ActivityRoutes.MY_ZONE, Collections.singletonMap("user_id", userId));
        MineActivity a = Robolectric.buildActivity(MineActivity.class, zone).setup().get();
        TextView name = a.findViewById(R.id.tvName);
        for (int i = 0; i < 200 && !("用户" + userId).contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("用户" + userId, name.getText().toString());
        return a;
    }

    @Test
    public void profileWithoutTagsTakesTheRecordedVoiceBack() throws Exception {
        StubServer.startAll();
        PartF.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MineActivity a = openOwnProfile(app, "601");

        a.findViewById(R.id.voiceEmptyLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult record = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AudioRecordActivity.class.getName(), record.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(record.intent, Activity.RESULT_OK,
                new Intent().putExtra("VOICE_PATH", "/sdcard/voice.aac").putExtra("VOICE_ID", 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.voiceLayout).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aProfileWithConstellationShowsItsLaterRowsWithoutAToast() throws Exception {
        StubServer.startAll();
        PartF.reset();
        Application app = RuntimeEnvironment.getApplication();
        PartF.user("602").profile.addProperty("constellation", "白羊座");
        PartF.user("602").profile.addProperty("signature", "签名");
        MineActivity a = openOwnProfile(app, "602");
        assertEquals("签名", ((TextView) a.findViewById(R.id.tvSignature)).getText().toString());
        assertEquals("白羊座", ((TextView) a.findViewById(R.id.tvConstellation)).getText().toString());
        assertEquals(View.GONE, ((View) a.findViewById(R.id.tvSchool).getParent()).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
