package cn.garmevio.pMix.integration;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.session.UserSession;

import com.elnenor.integration.sync.MyIntegrationSync;

import frame.toast.ToastUtils;

/** Tells the user about points the server gave for an action. */
public class IntegrationNetManager {
    private static final IntegrationNetManager INSTANCE = new IntegrationNetManager();

    public static IntegrationNetManager getInstance() {
        return INSTANCE;
    }

    /** Shows a points message such as "积分+5". */
    public void showToast(String message) {
        ToastUtils.show(CoreApplication.getInstance(), message);
    }

    /** A play of the recommended slot was downloaded: a signed-in user's credit is fetched again. */
    public void requestRecommendPlayDownload(String materialId) {
        shareToThirdParty();
    }

    /** A new play was downloaded: a signed-in user's credit is fetched again. */
    public void requestNewPlayDownload(String materialId) {
        shareToThirdParty();
    }

    /** Stops handing credit updates to the current listener. */
    public void clear() {
        MyIntegrationSync.getInstance().clearListener();
    }

    /** A picture was shared to another app: a signed-in user's credit is fetched again. */
    public void shareToThirdParty() {
        if (UserSession.getInstance().isLogin()) {
            MyIntegrationSync.getInstance().syncMyIntegration(UserManager.getInstance().getUserId());
        }
    }
}
