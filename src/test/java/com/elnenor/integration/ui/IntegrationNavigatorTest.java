/*
 * Checks the two outcomes of IntegrationNavigator.navigate: with a user id it starts the points
 * page, which then shows that user's credit from the wallet stub; with id 0 it only calls the
 * action listener and starts nothing.
 */
package com.elnenor.integration.ui;

import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnenor.integration.R;
import com.elnenor.integration.activitys.IntegrationActivityOther;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pmix.server.WalletServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntegrationNavigatorTest {
    @Before
    public void server() {
        StubServer.startAll();
    }

    @Test
    public void navigateOpensTheUsersPointsPage() {
        WalletServer.wallet("63").credit = 40;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntegrationNavigator.getInstance().navigate(63, host);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // page itself from that very intent.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(IntegrationActivityOther.class.getName(), next.getComponent().getClassName());
        IntegrationActivityOther points = Robolectric.buildActivity(IntegrationActivityOther.class, next).setup().visible().get();
        until(() -> text(points.findViewById(R.id.tv_my_integration), "40") != null);
    }

    @Test
    public void navigateWithoutAUserOnlyTellsTheActionListener() {
        // A one-element array serves as a counter the lambda can change.
        int[] actions = new int[1];
        IntegrationNavigator.getInstance().setActionListener(() -> actions[0]++);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntegrationNavigator.getInstance().navigate(0, host);
        // Cleared before asserting, since the navigator is a shared instance and a failed assert
        // would otherwise leave the listener set.
        IntegrationNavigator.getInstance().clearActionListener();
        assertEquals(1, actions[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
