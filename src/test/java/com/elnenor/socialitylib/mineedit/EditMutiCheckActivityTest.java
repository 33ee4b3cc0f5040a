/*
 * Opens the multi-check editor with the trade page title and waits until a trade served by the
 * stub server appears as a row. It then taps that row and checks that the single tap finishes the
 * page with RESULT_OK and the picked TradeInfo under TRADE.
 */
package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.util.PreferenceUtil;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditMutiCheckActivityTest {
    @Test
    public void aTradeFromTheServerIsPickedAndReturned() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "504", "", "tok-504");
        // With this title in PAGETITLE the page is expected to list trades loaded from the server.
        Intent start = new Intent(app, EditMutiCheckActivity.class).putExtra("PAGETITLE", app.getString(R.string.edit_trade_title));
        EditMutiCheckActivity a = Robolectric.buildActivity(EditMutiCheckActivity.class, start).setup().get();
        // Runs up to 200 rounds of 20 ms looper time plus a 20 ms sleep, about 4 s of real time.
        // If the row never shows, the loop simply ends and the taps and assertions below fail.
        for (int i = 0; i < 200 && Finger.find("金融") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        Finger.tap("金融");
        // the picked row closes the page with the trade
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("金融", ((TradeInfo) shadowOf(a).getResultIntent().getSerializableExtra("TRADE")).trade_name);
    }
}
