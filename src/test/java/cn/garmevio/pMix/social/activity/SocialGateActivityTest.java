/*
 * Each test launches SocialGateActivity with one intent action and checks what it started,
 * finished or changed. Login is checked with and without the stored privacy consent flag. Logout
 * is checked with a user held both in UserManager and in UserPrefs. The chat notice is checked
 * with the app not running, following the started WelcomeActivity to the pages it opens in turn.
 */
package cn.garmevio.pMix.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.garmevio.pMix.account.activity.LoginV2Activity;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.social.SocialGateDataKey;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.welcome.output.WelcomeActivity;

import com.elnenor.socialitylib.socialcenter.SocialCenterActivity;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;

import app.prefs.PrefsStorage;
import frame.storage.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The social library's requests to the app, by intent action: login, logout, a chat notice. */
@RunWith(RobolectricTestRunner.class)
public class SocialGateActivityTest {
    /**
     * Builds the gate for the action and idles the main looper, so work the gate posts has run
     * before the caller asserts.
     */
    private static SocialGateActivity start(String action) {
        SocialGateActivity gate = Robolectric.buildActivity(SocialGateActivity.class, new Intent(action)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gate;
    }

    @Test
    public void loginOpensTheLoginPagesOnlyAfterThePrivacyTerms() {
        // With no consent stored, the login request starts nothing and the gate just closes.
        SocialGateActivity refused = start(SocialGateDataKey.Action.ACTION_OPEN_LOGIN);
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(refused.isFinishing());

        // markSet stores the consent flag the gate checks, so the second login request goes
        // through.
        PrefsStorage.markSet(RuntimeEnvironment.getApplication(), "user_privacy_agreement_flag");
        SocialGateActivity gate = start(SocialGateDataKey.Action.ACTION_OPEN_LOGIN);
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LoginV2Activity.class.getName(), next.getComponent().getClassName());
        // The login page is told which flow to show through the "type" extra.
        assertEquals("login_v2", next.getStringExtra("type"));
    }

    @Test
    public void logoutSignsTheUserOut() {
        // The user is signed in both in memory and in the stored prefs, the two places logout must
        // clear.
        User user = new User();
        user.setUserId(400001);
        user.setAccessToken("token");
        UserManager.getInstance().setUserData(user, new UserInfo());
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "user_id", "400001");
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "accessToken", "token");

        SocialGateActivity gate = start(SocialGateDataKey.Action.ACTION_OPEN_LOGOUT);
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Reads the id back with "" as the default, so a removed key and an emptied one both
        // compare as "".
        assertEquals("", String.valueOf(UserPrefs.getStringOr(gate, "user_id", "")));
        assertTrue(gate.isFinishing());
        // The gate closes itself and reports RESULT_CANCELED to any caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
    }

    @Test
    public void chatNoticeTappedWhileTheAppIsClosedOpensThatChatOnceStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants these permissions up front, so the start path that follows already has them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // With the guide off and a stored user id and token, the start runs as for a returning
        // signed-in user.
        LaunchPrefs.getInstance().setShowGuide(false);
        UserPrefs.putString(app, "user_id", "400002");
        UserPrefs.putString(app, "accessToken", "token");

        SocialGateActivity gate = Robolectric.buildActivity(SocialGateActivity.class,
                new Intent(SocialGateDataKey.Action.ACTION_FROM_NOTICE_TO_OPEN_CHAT).putExtra(SocialCenterKeys.KEY_CHAT_ID, "902")).setup().get();
        // With the app closed, the gate starts WelcomeActivity rather than the chat, and finishes.
        Intent start = shadowOf(gate).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // Welcome is built from the gate's intent, so it still holds the chat id.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        // Runs three seconds of main-looper time so that welcome's delayed steps start their
        // pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the latest first: the chat over the home
        Intent chat = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SocialCenterActivity.class.getName(), chat.getComponent().getClassName());
        // The chat id reaches the social page as KEY_SKIP_TO: "902" in, "902" out.
        assertEquals("902", chat.getStringExtra(SocialCenterKeys.KEY_SKIP_TO));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
