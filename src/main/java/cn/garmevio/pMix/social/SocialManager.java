package cn.garmevio.pMix.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.social.activity.SocialGateActivity;
import cn.garmevio.pMix.social.activity.SocialShareActivity;

import com.elnenor.socialitylib.socialcenter.BlacklistListener;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;

import java.util.Map;
import com.elnenor.socialitylib.util.PreferenceUtil;

/** The app's side of the social library: started before the social pages open, stopped on logout. */
public class SocialManager {
    private static final SocialManager INSTANCE = new SocialManager();

    public static SocialManager getInstance() {
        return INSTANCE;
    }

    /**
     * The library's requests that the gate's pages serve: 1000 logs out, 1001 shares (the result
     * goes back to the asking page under 1001). The gate does nothing for camera (1002) and
     * strategy (1003), and no page of the app reads 1008 or 2001.
     */
    private final BlacklistListener listener = new BlacklistListener() {
        @Override
        public void onEvent(SocialCenterEvent event) {
            if (event.code == 1000) {
                Context context = (Context) event.data;
                context.startActivity(new Intent(context, SocialGateActivity.class).setAction(SocialGateDataKey.Action.ACTION_OPEN_LOGOUT));
            } else if (event.code == 1001) {
                Map<?, ?> map = (Map<?, ?>) event.data;
                Activity activity = (Activity) map.get("context");
                activity.startActivityForResult(new Intent(activity, SocialShareActivity.class).setAction(SocialGateDataKey.Action.ACTION_OPEN_SHARE)
                        .putExtra(SocialCenterKeys.KEY_SHARE_INFO, (java.io.Serializable) map.get("shareinfo")), 1001);
            }
        }
    };

    /** Starts the social library's services (its contacts watcher) and takes its requests. */
    public void prepare() {
        SocialCenterManager.getInstance().addListener(listener);
        SocialCenterManager.getInstance().register(CoreApplication.getInstance());
    }

    /** Stops them and drops the login the social library kept. */
    public void onLogout() {
        SocialCenterManager.getInstance().unregister(CoreApplication.getInstance());
        PreferenceUtil.clearLoginInfo(CoreApplication.getInstance());
    }
}
