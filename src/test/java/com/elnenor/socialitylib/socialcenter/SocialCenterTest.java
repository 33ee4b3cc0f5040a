/*
 * Checks the host's entry point into the social center. Dispatching a SocialCenterEvent through
 * SocialCenterManager, with the app context, login info and token, must start SocialCenterActivity
 * and store the user id. That activity then routes by code: 3001 starts AppointmentActivity for a
 * result, and 3002 starts IMChatActivity with the given chat id as "user_id". hostOpens performs
 * the dispatch and returns the started intent, which each test builds the activity from.
 */
package com.elnenor.socialitylib.socialcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnenor.socialitylib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialCenterTest {
    /**
     * The chat id is added only when given. The returned intent is the one the manager really
     * started, so building the activity from it reproduces the host's launch with its extras.
     */
    private Intent hostOpens(int code, String chatId) {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> map = new HashMap<>();
        map.put(SocialCenterKeys.KEY_CONTEXT, app);
        map.put(SocialCenterKeys.KEY_LOGIN_INFO_FIRST, "601");
        map.put(SocialCenterKeys.KEY_LOGIN_INFO_SECOND, "13800000001");
        map.put(SocialCenterKeys.KEY_TOKEN, "tok-601");
        if (chatId != null) map.put(SocialCenterKeys.KEY_CHAT_ID, chatId);
        SocialCenterManager.getInstance().dispatch(new SocialCenterEvent(map, code));
        // Read from the application's shadow because the manager was handed the application as its
        // context.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SocialCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("601", PreferenceUtil.getUserId(app));
        return started;
    }

    @Test
    public void hostOpensTheMatchPage() {
        SocialCenterActivity a = Robolectric.buildActivity(SocialCenterActivity.class, hostOpens(3001, null)).setup().get();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.elnenor.socialitylib.appointment.AppointmentActivity", next.getComponent().getClassName());
    }

    @Test
    public void hostOpensAChat() {
        SocialCenterActivity a = Robolectric.buildActivity(SocialCenterActivity.class, hostOpens(3002, "777")).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elnenor.socialitylib.chat.IMChatActivity", next.getComponent().getClassName());
        assertEquals("777", next.getStringExtra("user_id"));
    }
}
