/*
 * Exercises SettingActivity against the stub social and wallet servers, with user "501" logged in
 * before each test. The shown sex is loaded, changed through SexChooseRangeActivity, and saved on
 * back. The wallet's bud count must appear when settings are reached from the user's own profile.
 * Without a login nothing is requested or shown, and a confirmed logout reaches the host as event
 * code 1000. await and settle let asynchronous replies land by idling the main looper between
 * short sleeps.
 */
package com.elnenor.socialitylib.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.mine.MineActivity;
import com.elnenor.socialitylib.mine.MineActivityTest;
import com.elnenor.socialitylib.socialcenter.BlacklistListener;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.toolspage.SexChooseRangeActivity;
import com.elnenor.socialitylib.util.PreferenceUtil;

import cn.garmevio.pMix.Finger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pmix.server.SocialServer;
import pmix.server.WalletServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {
    /**
     * Checks done up to 200 times, idling the main looper and sleeping 20 ms between checks, so it
     * gives up silently after about four seconds. The final idle runs anything posted by the work
     * that made done true. Callers assert afterwards.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void settle() {
        // A one-element array because the lambda may only capture effectively final locals. done
        // first turns true on the 26th check, so settle always spends 25 rounds, about half a
        // second, idling.
        int[] n = {0};
        await(() -> ++n[0] > 25);
    }

    @Before
    public void setUp() {
        StubServer.startAll();
        SocialServer.reset();
        PreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), "501", "13800000000", "tok-501");
    }

    @Test
    public void shownSexIsChosenAndSavedOnBack() {
        // The server holds "man", which the page must show as "男"; after "女" is chosen, the value
        // saved back must be "girl".
        SocialServer.user("501").settings.addProperty("show_sex", "man");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView sex = a.findViewById(R.id.tvSexText);
        await(() -> "男".contentEquals(sex.getText()));
        assertEquals("男", sex.getText().toString());

        Finger.tap("性别");
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(SexChooseRangeActivity.class.getName(), picker.getComponent().getClassName());
        SexChooseRangeActivity choose = Robolectric.buildActivity(SexChooseRangeActivity.class, picker).setup().get();
        Finger.tap("女");
        Finger.tap(choose.findViewById(R.id.ivBack));
        // Robolectric does not deliver the chooser's result by itself, so it is fed to the
        // settings page with the chooser's own result code and intent.
        shadowOf(a).receiveResult(picker, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("女", sex.getText().toString());

        Finger.tap(a.findViewById(R.id.ivBack));
        await(() -> "girl".equals(SocialServer.user("501").settings.get("show_sex").getAsString()));
        assertEquals("girl", SocialServer.user("501").settings.get("show_sex").getAsString());
    }

    /** 我的花蕾 shows the buds the user's wallet holds. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void budsShownAreTheWallets() throws InterruptedException {
        WalletServer.wallet("501").buds = 60;
        // the own profile's more menu opens the settings
        MineActivity mine = MineActivityTest.openOwnProfile(RuntimeEnvironment.getApplication(), "501");
        Finger.tap(mine.findViewById(R.id.ivMineMore));
        Finger.tap(mine.getString(R.string.f_profile_setting));
        // Builds the page from the intent the profile actually started, so it gets whatever extras
        // that path passes.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView buds = a.findViewById(R.id.tvFlowerConut);
        await(() -> "60".contentEquals(buds.getText()));
        assertEquals("60", buds.getText().toString());
    }

    @Test
    public void withoutLoginNothingIsShownOrSaved() {
        // With the login cleared, the page must send no request to user "501" and leave the sex
        // text empty. settle is used instead of await because there is no condition to wait for.
        PreferenceUtil.clearLoginInfo(RuntimeEnvironment.getApplication());
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        a.onBackPressed();
        settle();
        assertTrue(SocialServer.user("501").requests == 0);
        assertEquals("", ((TextView) a.findViewById(R.id.tvSexText)).getText().toString());
    }

    @Test
    public void confirmedLogoutIsHandedToTheHost() {
        final List<SocialCenterEvent> events = new ArrayList<>();
        BlacklistListener host = new BlacklistListener() {
            @Override
            public void onEvent(SocialCenterEvent event) { events.add(event); }
        };
        SocialCenterManager.getInstance().addListener(host);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the row stands below the fold: the person drags the page up to it
        Finger.tap(Finger.scrollTo("退出登录"));
        // The first tap only asks for confirmation; the event must not go out until "退出" is
        // tapped.
        assertEquals(0, events.size());
        Finger.tap("退出");
        SocialCenterManager.getInstance().removeListener(host);
        assertEquals(1, events.size());
        assertEquals(1000, events.get(0).code);
    }
}
