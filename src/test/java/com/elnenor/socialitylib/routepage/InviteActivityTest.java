/*
 * Drives the invite page against the stub servers. User "503" is logged in and has four invites on
 * the server, and the test waits until the page's count shows "4". Tapping the "微信好友" share row
 * must then hand the host exactly one event, through a listener on SocialCenterManager. That event
 * has code 1001, and its data map carries a ShareInfo with channel 5 and an invite link ending in
 * "uid=503".
 */
package com.elnenor.socialitylib.routepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.socialcenter.BlacklistListener;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.util.PreferenceUtil;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteActivityTest {
    @Test
    public void shareGoesToTheHostWithTheInviteLink() throws Exception {
        StubServer.startAll();
        // Clears whatever earlier tests left on the shared social server before this user's invite
        // count is set.
        SocialServer.reset();
        SocialServer.user("503").invites = 4;
        PreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), "503", "", "tok-503");
        final List<SocialCenterEvent> events = new ArrayList<>();
        BlacklistListener host = new BlacklistListener() {
            @Override
            public void onEvent(SocialCenterEvent event) { events.add(event); }
        };
        SocialCenterManager.getInstance().addListener(host);

        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView count = a.findViewById(R.id.tvInviteCount);
        // The count arrives asynchronously, so this polls up to 200 times. Each round idles the
        // main looper and sleeps 20 ms, about four seconds at most, until the text reads "4".
        for (int i = 0; i < 200 && !"4".contentEquals(count.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("4", count.getText().toString());

        Finger.tap("微信好友");
        // Removed before the assertions, so the singleton manager drops this listener even when an
        // assertion below fails.
        SocialCenterManager.getInstance().removeListener(host);
        assertEquals(1, events.size());
        assertEquals(1001, events.get(0).code);
        ShareInfo share = (ShareInfo) ((Map<?, ?>) events.get(0).data).get("shareinfo");
        assertEquals(5, share.share_channel);
        assertTrue(share.invite_page_url.endsWith("uid=503"));
    }
}
