/*
 * Opens MatchThreeActivity with two matched users and a thumbnail byte array as extras, then taps
 * the left user's start-chat button. The next started activity must be IMChatActivity, carrying
 * the left user's id, nickname and icon URL under "user_id", "nikeName" and "receiverIcon".
 */
package com.elnenor.socialitylib.routepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatchTwoActivityTest {
    @Test
    public void threeWayMatchOpensTheChatWithTheChosenUser() {
        MatchLikeInfo.UserInfo left = new MatchLikeInfo.UserInfo();
        left.user_id = "811";
        left.nickname = "左";
        left.icon_url = "http://img.example/811.jpg";
        MatchLikeInfo.UserInfo right = new MatchLikeInfo.UserInfo();
        right.user_id = "812";
        // The screen is started with "leftuser", "rightuser" and "thumb". The right user needs
        // only an id, since only the left user's chat is checked.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MatchThreeActivity.class)
                .putExtra("leftuser", left).putExtra("rightuser", right).putExtra("thumb", new byte[]{1});
        MatchThreeActivity a = Robolectric.buildActivity(MatchThreeActivity.class, start).setup().get();

        Finger.tap(a.findViewById(R.id.tvStartLeftChat));
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elnenor.socialitylib.chat.IMChatActivity", chat.getComponent().getClassName());
        assertEquals("811", chat.getStringExtra("user_id"));
        assertEquals("左", chat.getStringExtra("nikeName"));
        assertEquals("http://img.example/811.jpg", chat.getStringExtra("receiverIcon"));
    }
}
