/*
 * Checks that MyIntegrationSync fetches a user's credit from the wallet stub and hands it on: to
 * the listener when one is set, otherwise into IntegrationConfig.integrationData for the next
 * listener. The sync is a singleton, so the second test clears its listener and the shared field
 * itself.
 */
package com.elnenor.integration.sync;

import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;

import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.bean.MyIntegrationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pmix.server.WalletServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyIntegrationSyncTest {
    /** A listener that keeps what it is handed in got[0]. */
    private static MyIntegrationSync.SyncListener into(MyIntegrationBean[] got) {
        // The one-element array lets the anonymous listener store a result the test can read;
        // errors are ignored, so they leave got[0] null.
        return new MyIntegrationSync.SyncListener() {
            @Override
            public void onLoaded(MyIntegrationBean data) {
                got[0] = data;
            }

            @Override
            public void onError(String errorMsg) {
            }
        };
    }

    @Test
    public void syncHandsTheUsersPointsToTheListener() {
        StubServer.startAll();
        WalletServer.wallet("58").credit = 99;
        MyIntegrationBean[] got = new MyIntegrationBean[1];
        MyIntegrationSync.getInstance().setListener(into(got));
        MyIntegrationSync.getInstance().syncMyIntegration(58L);
        until(() -> got[0] != null);
        // The stub's int credit comes back to the listener as the free credit string.
        assertEquals("99", got[0].getData().getFreeCredit());
        assertEquals("58", WalletServer.LAST.get("credit/inner/getUserCreditWithRanking").getString("userId"));
    }

    /** Credit fetched while no page listens (e.g. after a share) is what the next page gets. */
    @Test
    public void creditFetchedWithoutListenerReachesTheNextListener() {
        StubServer.startAll();
        WalletServer.wallet("58").credit = 41;
        // With no listener, the result can only land in the shared field this test waits on.
        MyIntegrationSync.getInstance().clearListener();
        MyIntegrationSync.getInstance().syncMyIntegration(58L);
        until(() -> IntegrationConfig.integrationData != null
                && "41".equals(IntegrationConfig.integrationData.getData().getFreeCredit()));
        MyIntegrationBean[] got = new MyIntegrationBean[1];
        // No waiting follows, so the assertion below relies on setListener handing over the kept
        // data at once.
        MyIntegrationSync.getInstance().setListener(into(got));
        MyIntegrationSync.getInstance().clearListener();
        // Listener and field are reset before the assertion, so a failure does not leave them to
        // later tests.
        IntegrationConfig.integrationData = null;
        assertEquals("41", got[0].getData().getFreeCredit());
    }
}
