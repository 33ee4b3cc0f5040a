/*
 * Robolectric tests for MineActivity, the profile page, run against the stub social server. The
 * shared helper openOwnProfile saves a login, opens the page through its route with the user id
 * and waits until the name shows, and each test calls it after starting and resetting the server.
 * One test feeds a recorded voice back through an activity result, one seeds constellation,
 * signature and a tag category and checks the rows that appear, and one follows the more menu to
 * the wallet. Server data must be seeded after the reset and before the helper runs, because the
 * page loads when it is created.
 */
package com.elnenor.socialitylib.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineActivityTest {

    /** Signed in as the user, opens their profile page by its route and waits until it has loaded. */
    public static MineActivity openOwnProfile(Application app, String userId) throws InterruptedException {
        // The token is derived from the id, for example "tok-601" for user 601.
        PreferenceUtil.saveLoginInfo(app, userId, "", "tok-" + userId);
        // Builds the Intent the same way the app's route does, carrying user_id, rather than
        // naming the class directly.
        Intent zone = RouteHelper.intentOf(app, ActivityRoutes.MY_ZONE, Collections.singletonMap("user_id", userId));
        MineActivity a = Robolectric.buildActivity(MineActivity.class, zone).setup().get();
        TextView name = a.findViewById(R.id.tvName);
        // Polls up to 200 times at 20 ms, idling the main looper, until the name reads "用户" plus
        // the id; contentEquals compares against the CharSequence without converting it.
        for (int i = 0; i < 200 && !("用户" + userId).contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the calling test if loading did not finish within the polling window.
        assertEquals("用户" + userId, name.getText().toString());
        return a;
    }

    @Test
    public void profileWithoutTagsTakesTheRecordedVoiceBack() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // RECORD_AUDIO is granted before the page opens, so the tap below runs with the permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MineActivity a = openOwnProfile(app, "601");

        // The empty-voice prompt sits lower on the page, so it is scrolled into view before it is
        // tapped.
        Finger.tap(Finger.scrollTo(app.getString(R.string.f_profile_voice_empty)));
        // Returns the recorded start-for-result Intent, so the result below can be delivered to
        // the same request.
        ShadowActivity.IntentForResult record = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AudioRecordActivity.class.getName(), record.intent.getComponent().getClassName());
        // Delivers RESULT_OK with a voice path and id back into the page, as the recording screen
        // would.
        shadowOf(a).receiveResult(record.intent, Activity.RESULT_OK,
                new Intent().putExtra("VOICE_PATH", "/sdcard/voice.aac").putExtra("VOICE_ID", 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.voiceLayout).getVisibility());
        // The page must stay open after taking the result.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aProfileWithConstellationShowsItsLaterRowsAndTagsWithoutAToast() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        SocialServer.user("602").profile.addProperty("constellation", "白羊座");
        SocialServer.user("602").profile.addProperty("signature", "今天也要开心");
        // Gson's JsonParser is lenient, so single quotes and unquoted names are accepted; this is
        // one category holding one tag.
        SocialServer.user("602").profile.add("my_tags", com.google.gson.JsonParser.parseString(
                "[{cat_name:'性格',background_color:'#FF5A7E',font_color:'#FF5A7E',sub_tag_list:[{tag_name:'开朗',is_alike:1}]}]"));
        MineActivity a = openOwnProfile(app, "602");
        assertEquals("今天也要开心", ((TextView) a.findViewById(R.id.tvSignature)).getText().toString());
        assertEquals("白羊座", ((TextView) a.findViewById(R.id.tvConstellation)).getText().toString());
        // No school is seeded, so the row containing the school text must be hidden.
        assertEquals(View.GONE, ((View) a.findViewById(R.id.tvSchool).getParent()).getVisibility());
        // Counts toasts shown so far; loading this profile must show none.
        assertEquals(0, ShadowToast.shownToastCount());
        // the signature row comes into sight as the page is dragged up, its word beside it
        assertEquals(Finger.scrollTo("今天也要开心").getParent(), Finger.scrollTo(app.getString(R.string.f_profile_signature)).getParent());
        // and below them the tag under its category
        Finger.scrollTo("开朗");
        // The category label must be present alongside its tag.
        assertNotNull(Finger.find("性格"));
    }

    @Test
    public void theMoreMenuOpensTheWallet() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        MineActivity a = openOwnProfile(app, "603");
        // Opens the overflow menu; the wallet entry is then found by its text.
        Finger.tap(a.findViewById(R.id.ivMineMore));
        Finger.tap(app.getString(R.string.f_profile_wallet));
        Intent wallet = shadowOf(a).getNextStartedActivity();
        // Compared by class name string.
        assertEquals("com.elnenor.datingwalletlib.wallet.WalletActivity", wallet.getComponent().getClassName());
        // The user id travels inside a Bundle extra named "data", not as a top-level extra.
        assertEquals("603", wallet.getBundleExtra("data").getString("userId"));
    }
}
