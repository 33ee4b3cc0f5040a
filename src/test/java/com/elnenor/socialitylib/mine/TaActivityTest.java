/*
 * Drives the other-user profile page under Robolectric against the stub servers. Each test seeds
 * user 902's profile on SocialServer and calls open, which signs in as 901, opens 902 by a route
 * and waits until the server's nickname is shown. The first test reports 902 through the more menu
 * and checks the report stored under 901. The second opens the page with match-card arguments and
 * checks that its like button finishes the page with a result. await advances the paused main
 * looper and sleeps in real time, so server replies that arrive on other threads can post back.
 */
package com.elnenor.socialitylib.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.garmevio.pMix.Finger;
import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaActivityTest {
    /**
     * Runs at most 200 rounds. Each round moves the main looper's clock 50 ms and sleeps 20 ms, so
     * a condition that never holds costs about 4 s of real time. It never fails by itself; the
     * caller's next assertion does.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Signed in as 901, opens 902's profile by the route with the arguments; waits for 902's name from the server. */
    private static TaActivity open(String route, Map<String, Object> args) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The login is saved before the activity is built, so the page created during setup runs
        // as user 901.
        PreferenceUtil.saveLoginInfo(app, "901", "", "tok-901");
        // user_id is written into the caller's map, so every call opens 902 whatever other
        // arguments are passed.
        args.put("user_id", "902");
        TaActivity a = Robolectric.buildActivity(TaActivity.class, RouteHelper.intentOf(app, route, args)).setup().get();
        TextView name = a.findViewById(R.id.tvName);
        // Waiting for the server's nickname ties open to the seeded profile: if the nickname is
        // not seeded or does not match, the wait runs out and the assertion below fails.
        await(() -> "小红".contentEquals(name.getText()));
        assertEquals("小红", name.getText().toString());
        return a;
    }

    @Test
    public void anotherUsersProfileShowsAndCanBeReported() throws Exception {
        StubServer.startAll();
        // Reset before seeding, so profiles and reports from earlier tests are not seen here.
        SocialServer.reset();
        SocialServer.user("902").profile.addProperty("nickname", "小红");
        SocialServer.user("902").profile.addProperty("signature", "今天也要开心");
        TaActivity a = open(ActivityRoutes.USER_PROFILE, new HashMap<>());
        Finger.tap(a.findViewById(R.id.ivTaMore));
        Finger.tap(a.getString(R.string.mine_report));
        // The reason list is shown only after the report entry is tapped, so the test waits for
        // the reason row before tapping it.
        await(() -> Finger.find("广告骚扰") != null);
        Finger.tap("广告骚扰");
        await(() -> "举报成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("举报成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Reading reports.get(0) relies on reset having left 901 with no earlier report.
        assertEquals("902", SocialServer.user("901").reports.get(0).get("report_user_id").getAsString());
        assertEquals("广告骚扰", SocialServer.user("901").reports.get(0).get("content").getAsString());
        // the rows below the photo are bound to the end and reached by dragging the page
        assertEquals(Finger.scrollTo("今天也要开心").getParent(), Finger.scrollTo(a.getString(R.string.f_profile_signature)).getParent());
    }

    /** Opened from a match card the page grows out of the card; its like button hands the like back. */
    @Test
    public void aProfileOpenedFromAMatchCardHandsItsLikeBack() throws Exception {
        StubServer.startAll();
        SocialServer.reset();
        SocialServer.user("902").profile.addProperty("nickname", "小红");
        MatchOppSexInfo.MatchUserInfo card = new MatchOppSexInfo.MatchUserInfo();
        // The card's nickname differs from the server's, and open still waits for the server's
        // name, so the page must show the loaded profile rather than the card.
        card.nickName = "卡片上的名字";
        card.media_images = new ArrayList<>(Collections.singletonList(new MediaData()));
        Map<String, Object> args = new HashMap<>();
        args.put("MATCH_TYPE", 1);
        args.put("MATCH_USERINFO", card);
        // The card size and status-bar height go in as plain ints, together with the card itself,
        // in the route arguments.
        args.put("MATCH_CARD_HEIGHT", 300);
        args.put("MATCH_CARD_WIDTH", 240);
        args.put("MATCH_CARD_STATUS_HEIGHT", 24);
        args.put("IS_FROM_MATCH", true);
        TaActivity a = open(ActivityRoutes.OTHER_USER_INFO, args);

        Finger.tap(a.findViewById(R.id.taLike));
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The like is handed back as BTN_TYPE 3 in the result intent; 0 is only the default used
        // if the extra is absent.
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("BTN_TYPE", 0));
    }
}
