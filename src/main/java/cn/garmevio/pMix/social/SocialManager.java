package cn.garmevio.pMix.social;

import cn.garmevio.pMix.CoreApplication;

import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.util.PreferenceUtil;

/** The app's side of the social library: started before the social pages open, stopped on logout. */
public class SocialManager {
    private static final SocialManager INSTANCE = new SocialManager();

    public static SocialManager getInstance() {
        return INSTANCE;
    }

    /** Starts the social library's services (its contacts watcher). */
    public void prepare() {
        SocialCenterManager.getInstance().register(CoreApplication.getInstance());
    }

    /** Stops them and drops the login the social library kept. */
    public void onLogout() {
        SocialCenterManager.getInstance().unregister(CoreApplication.getInstance());
        PreferenceUtil.clearLoginInfo(CoreApplication.getInstance());
    }
}
