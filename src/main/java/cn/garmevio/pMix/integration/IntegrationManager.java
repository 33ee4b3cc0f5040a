package cn.garmevio.pMix.integration;

import android.app.Activity;
import android.content.Intent;

import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.session.UserSession;

import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.activitys.IntegraitonActivity;
import com.elnenor.integration.sync.MyIntegrationSync;

/**
 * Joins home and the settings menu to the points library: the signed-in user's credit and the
 * points screen.
 */
public class IntegrationManager {

    private static IntegrationManager instance;

    public static synchronized IntegrationManager getInstance() {
        if (instance == null) {
            instance = new IntegrationManager();
        }
        return instance;
    }

    /** Hands the current user to the points library. */
    public void init() {
        IntegrationConfig.setUserId(UserManager.getInstance().getUserId());
    }

    public void destroy() {
        MyIntegrationSync.getInstance().clearListener();
    }

    /** The listener gets the cached credit at once, and the fetched one for a signed-in user. */
    public void registerListener(MyIntegrationSync.SyncListener listener, long userId) {
        MyIntegrationSync.getInstance().setListener(listener);
        if (UserSession.getInstance().isLogin()) {
            IntegrationConfig.setUserId(userId);
            MyIntegrationSync.getInstance().syncMyIntegration(userId);
        }
    }

    public void unregisterListener() {
        MyIntegrationSync.getInstance().clearListener();
    }

    /** Opens the points screen, or the login page when no user is signed in. */
    public void showLogin(Activity activity) {
        if (UserSession.getInstance().isLogin()) {
            IntegrationConfig.setUserId(UserManager.getInstance().getUserId());
            activity.startActivity(new Intent(activity, IntegraitonActivity.class));
        } else {
            LoginActivitySite.openLoginV2Activity(activity, "login_v2", null, "login_v2_slide_bar");
        }
    }
}
