/*
 * Tests the bridge from the social library's event bus to the app's pages. After
 * SocialManager.prepare, posting a SocialCenterEvent with code 1001 and a map holding "context"
 * and "shareinfo" starts SocialShareActivity for result from that context. Code 1000 starts
 * SocialGateActivity with the logout action. The second test also runs each share page it started
 * and reads ShareSDK.shared to see which platform each share went to.
 */
package cn.garmevio.pMix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.garmevio.pMix.social.activity.SocialGateActivity;
import cn.garmevio.pMix.social.activity.SocialShareActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/** The app takes the social library's share (1001) and logout (1000) requests once the gate prepared it. */
@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {
    @Test
    public void shareOpensTheSharePageForResultAndLogoutOpensTheGate() {
        // prepare comes before any post, because the requests are taken only once it has run.
        SocialManager.getInstance().prepare();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo();
        info.share_channel = 3;
        HashMap<String, Object> args = new HashMap<>();
        // The activity under "context" is the one the share page is started from, which is why its
        // shadow is read below.
        args.put("context", page);
        args.put("shareinfo", info);
        SocialCenterManager.getInstance().post(new SocialCenterEvent(args, 1001));
        // The share page is started for result, with the event's code 1001 as the request code.
        ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(share);
        assertEquals(1001, share.requestCode);
        assertEquals(SocialShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // The share info travels as a serializable extra under KEY_SHARE_INFO, and the channel
        // survives the trip.
        assertEquals(3, ((ShareInfo) share.intent.getSerializableExtra(SocialCenterKeys.KEY_SHARE_INFO)).share_channel);

        // Logout is posted with the page itself as the payload, not a map.
        SocialCenterManager.getInstance().postEvent(new SocialCenterEvent(page, 1000));
        Intent logout = shadowOf(page).getNextStartedActivity();
        assertEquals(SocialGateActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals(SocialGateDataKey.Action.ACTION_OPEN_LOGOUT, logout.getAction());
    }

    /** The share page shares to the platform the library's channel number names (1 Weibo, 5 WeChat). */
    @Test
    public void theSharePageSharesToThePlatformOfTheLibrarysChannel() {
        SocialManager.getInstance().prepare();
        // Clearing the shared list makes the size and index checks below count only this test's
        // shares.
        ShareSDK.shared.clear();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        for (int channel : new int[]{1, 5}) {
            ShareInfo info = new ShareInfo();
            info.share_channel = channel;
            info.share_title = "invite";
            info.share_img = "http://social.example/invite.png";
            info.invite_page_url = "http://social.example/invite?uid=1";
            HashMap<String, Object> args = new HashMap<>();
            args.put("context", page);
            args.put("shareinfo", info);
            SocialCenterManager.getInstance().post(new SocialCenterEvent(args, 1001));
            // Builds the share page from the intent just started, so its setup performs the share
            // for that channel.
            Robolectric.buildActivity(SocialShareActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup();
        }
        // One share per channel, in posting order: index 0 comes from channel 1 and index 1 from
        // channel 5.
        assertEquals(2, ShareSDK.shared.size());
        assertEquals(SinaWeibo.NAME, ShareSDK.shared.get(0).platform);
        assertEquals(Wechat.NAME, ShareSDK.shared.get(1).platform);
        // The WeChat share carries invite_page_url as its link.
        assertEquals("http://social.example/invite?uid=1", ShareSDK.shared.get(1).url);
    }
}
