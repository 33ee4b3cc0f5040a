/*
 * Checks the profile-completion form against the stub server. With a fully seeded profile,
 * choosing an emotion and tapping complete stores emotion_id on the server and finishes with the
 * submitted MineInfo. With an empty profile the same taps send nothing, keep the page open and
 * turn the avatar hint red. waitFor sleeps 20 ms and then advances the main looper 100 ms per
 * round, up to 200 rounds, so the form's loading and the server replies can interleave.
 */
package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.mine.MineActivityTest;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.garmevio.pMix.Finger;
import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompletionInfoActvityTest {
    /**
     * Sleeps before idling so that work from background threads can post first. With 200 rounds
     * the wait costs at most about 4 s of real time and 20 s of looper time.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theMissingEmotionIsChosenAndTheProfileSubmitted() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "602", "", "tok-602");
        // Seeds a nickname, sex, orientation, birthday and one avatar served by the stub file
        // server on port 8086, so that, unlike the second test, nothing stops the submit.
        JsonObject profile = SocialServer.user("602").profile;
        profile.addProperty("nickname", "小红");
        profile.addProperty("sexual", 2);
        profile.addProperty("sex_orientation", 1);
        profile.addProperty("birthday_year", "1995");
        profile.addProperty("birthday_month", "5");
        profile.addProperty("birthday_day", "6");
        JsonObject avatar = new JsonObject();
        avatar.addProperty("photo_url", "http://" + SocialServer.HOST + ":8086/sociality/files/a");
        JsonArray media = new JsonArray();
        media.add(avatar);
        profile.add("media_images", media);

        final CompletionInfoActvity a = Robolectric.buildActivity(CompletionInfoActvity.class).setup().get();
        // the form slides in with the emotions the server offers
        waitFor(() -> Finger.find("单身") != null && "小红".contentEquals(((TextView) a.findViewById(R.id.tvUsername)).getText()));
        Finger.tap(Finger.scrollTo("单身"));
        Finger.tap(a.getString(R.string.completion_complete));
        waitFor(a::isFinishing);

        // Both the server state and the result intent are checked. A form that finishes without
        // saving, or saves without handing back the MineInfo, fails here.
        assertEquals("1", SocialServer.user("602").profile.get("emotion_id").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        MineInfo submitted = (MineInfo) shadowOf(a).getResultIntent().getSerializableExtra(SocialCenterKeys.KEY_MINE_INFO);
        assertEquals("单身", submitted.user_info.emotion_name);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aProfileWithFieldsMissingIsNotSubmitted() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        PreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), "603", "", "tok-603");
        final CompletionInfoActvity a = Robolectric.buildActivity(CompletionInfoActvity.class).setup().get();
        waitFor(() -> Finger.find("单身") != null);
        Finger.tap(Finger.scrollTo("单身"));
        Finger.tap(a.getString(R.string.completion_complete));
        // No finish is awaited. A fixed 200 ms sleep and one idle give any request time to reach
        // the server before the test asserts that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SocialServer.user("603").profile.has("emotion_id"));
        assertFalse(a.isFinishing());
        // The red avatar hint is the visible sign that the missing fields blocked the submit.
        assertEquals(android.graphics.Color.RED, ((TextView) a.findViewById(R.id.tvAvatarHint)).getCurrentTextColor());
    }
}
