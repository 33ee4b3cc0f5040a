package com.elnenor.datingwalletlib.wallet;

import static com.elnenor.datingwalletlib.WalletTests.startNext;
import static com.elnenor.datingwalletlib.WalletTests.text;
import static com.elnenor.datingwalletlib.WalletTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elnenor.socialitylib.util.WalletNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pmix.server.PartG;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletActivityTest {
    @Before
    public void server() {
        StubServer.startAll();
        PartG.WALLETS.clear();
    }

    @Test
    public void homeShowsTheUsersBalanceBudsAndPoints() {
        PartG.wallet("42").balance = 12.5;
        PartG.wallet("42").buds = 60;
        PartG.wallet("42").credit = 300;
        WalletNavigator.openWallet(RuntimeEnvironment.getApplication(), "42");
        WalletActivity wallet = startNext(WalletActivity.class);
        until(() -> text(wallet, "12.50") != null);
        dump(wallet.getWindow().getDecorView(), "");
        assertNotNull(text(wallet, "60"));
        assertEquals("42", PartG.LAST.get("wallet/show").getString("userId"));
        assertEquals("art_camera_android", PartG.LAST.get("wallet/show").getString("appChannel"));
    }

    static void dump(android.view.View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : "") + " vis=" + v.isShown()+" "+v.getTop()+" "+v.getHeight());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
