package cn.garmevio.pMix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.garmevio.pMix.social.activity.SocialGateActivity;
import cn.garmevio.pMix.social.activity.SocialShareActivity;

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
        SocialManager.getInstance().prepare();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo();
        info.share_channel = 3;
        HashMap<String, Object> args = new HashMap<>();
        args.put("context", page);
        args.put("shareinfo", info);
        SocialCenterManager.getInstance().post(new SocialCenterEvent(args, 1001));
        ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(share);
        assertEquals(1001, share.requestCode);
        assertEquals(SocialShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(3, ((ShareInfo) share.intent.getSerializableExtra(SocialCenterKeys.KEY_SHARE_INFO)).share_channel);

        SocialCenterManager.getInstance().postEvent(new SocialCenterEvent(page, 1000));
        Intent logout = shadowOf(page).getNextStartedActivity();
        assertEquals(SocialGateActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals(SocialGateDataKey.Action.ACTION_OPEN_LOGOUT, logout.getAction());
    }
}
