/*
 * Robolectric test that UserLevelActivity shows the signed-in user's level, like count and VIP
 * tier from the stub social server, and that its invite button opens InviteActivity. The server is
 * started and reset before user 502 is seeded, and the login is saved before the activity is built
 * so that the page loads data for that user.
 */
package com.elnenor.socialitylib.level;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.routepage.InviteActivity;
import com.elnenor.socialitylib.util.PreferenceUtil;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLevelActivityTest {
    @Test
    public void levelComesFromTheServerAndInviteOpens() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        // Seed values the page reads; with 12 and 9 the page is expected to show LV.3.
        SocialServer.user("502").likes = 12;
        SocialServer.user("502").liked = 9;
        PreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), "502", "", "tok-502");

        UserLevelActivity a = Robolectric.buildActivity(UserLevelActivity.class).setup().get();
        TextView level = a.findViewById(R.id.tvCurLevel);
        // Loads finish off the main thread, so this polls up to 200 times at 20 ms, about four
        // seconds, idling the main looper so posted UI updates run, until the text begins with
        // "LV.".
        for (int i = 0; i < 200 && !level.getText().toString().startsWith("LV."); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("LV.3", level.getText().toString());
        assertEquals("12", ((TextView) a.findViewById(R.id.tvLikeCount)).getText().toString());
        assertEquals("VIP0", ((TextView) a.findViewById(R.id.tvCurVipLevel)).getText().toString());

        Finger.tap("邀请好友，提升等级");
        // Returns the Intent the activity most recently started, which the tap should have
        // produced.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
    }
}
