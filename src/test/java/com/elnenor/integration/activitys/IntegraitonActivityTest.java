/*
 * Drives the points page against the wallet stub server. Each test seeds a user's credit and
 * credit log, sets the user id the page reads, builds the activity and waits for the stub's
 * replies to show. The first test also checks which user id the log request carried. The second
 * opens the rules fragment with the next arrow and closes it with its own back arrow.
 */
package com.elnenor.integration.activitys;

import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pmix.server.WalletServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntegraitonActivityTest {
    /**
     * WALLETS is static, so it is emptied before each test to keep one test's seeded users out of
     * the next.
     */
    @Before
    public void server() {
        StubServer.startAll();
        WalletServer.WALLETS.clear();
    }

    /**
     * Builds one credit log entry as the stub returns it, for example log(1, 30, ...) for a change
     * of type 1 worth 30; every entry gets the same fixed time.
     */
    private static JSONObject log(int type, int value, String what) {
        JSONObject l = new JSONObject();
        l.put("changeCreditType", type);
        l.put("changeCreditValue", value);
        l.put("showCommon", what);
        l.put("formatAddTime", "2026-12-01 10:00:00");
        return l;
    }

    @Test
    public void pointsPageShowsTheUsersPointsAndTheirRecord() {
        WalletServer.wallet("48").credit = 25;
        WalletServer.wallet("48").creditLog.add(log(1, 30, "每日签到"));
        WalletServer.wallet("48").creditLog.add(log(2, 5, "兑换贴纸"));
        // as the settings menu opens it (IntegrationManager.showLogin)
        IntegrationConfig.setUserId(48L);
        IntegraitonActivity points = Robolectric.buildActivity(IntegraitonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegraitonActivity.class)).setup().visible().get();
        // The page fills in asynchronously, so the test waits for the balance view rather than
        // asserting right after setup.
        until(() -> text(points.findViewById(R.id.tv_my_integration), "25") != null);
        until(() -> text(points, "每日签到") != null && text(points, "兑换贴纸") != null);
        // LAST maps a request path to a body the stub received, showing the log was asked for user
        // 48.
        assertEquals("48", WalletServer.LAST.get("credit/inner/getUserCreditLogByDays").getString("userId"));
    }

    @Test
    public void nextOpensThePointsRulesAndBackReturnsToThePoints() {
        WalletServer.wallet("49").credit = 7;
        IntegrationConfig.setUserId(49L);
        IntegraitonActivity points = Robolectric.buildActivity(IntegraitonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegraitonActivity.class)).setup().visible().get();
        until(() -> text(points.findViewById(R.id.tv_my_integration), "7") != null);
        cn.garmevio.pMix.Finger.tap(points.findViewById(R.id.iv_next));
        until(() -> text(points, "每日签到得积分") != null && text(points, "积分一年后过期") != null);
        // The rules fragment is found by its tag, and the back arrow inside its own view is
        // tapped.
        cn.garmevio.pMix.Finger.tap(points.getSupportFragmentManager().findFragmentByTag("integrationRuleFragment").getView().findViewById(R.id.iv_back));
        until(() -> text(points, "每日签到得积分") == null);
        // Back removes the fragment from the manager rather than only hiding it.
        assertNull(points.getSupportFragmentManager().findFragmentByTag("integrationRuleFragment"));
    }
}
