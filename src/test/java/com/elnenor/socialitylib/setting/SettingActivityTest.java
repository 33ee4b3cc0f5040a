package com.elnenor.socialitylib.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.socialcenter.BlacklistListener;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.toolspage.SexChooseRangeActivity;
import com.elnenor.socialitylib.util.PreferenceUtil;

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

import pmix.server.PartF;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void settle() {
        int[] n = {0};
        await(() -> ++n[0] > 25);
    }

    @Before
    public void setUp() {
        StubServer.startAll();
        PartF.reset();
        PreferenceUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), "501", "13800000000", "tok-501");
    }

    @Test
    public void shownSexIsChosenAndSavedOnBack() {
        PartF.user("501").settings.addProperty("show_sex", "man");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView sex = a.findViewById(R.id.tvSexText);
        await(() -> "男".contentEquals(sex.getText()));
        assertEquals("男", sex.getText().toString());

        a.findViewById(R.id.rlShowSex).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(SexChooseRangeActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, 0, new Intent().putExtra("sex", "女"));

        a.onBackPressed();
        await(() -> "girl".equals(PartF.user("501").settings.get("show_sex").getAsString()));
        assertEquals("girl", PartF.user("501").settings.get("show_sex").getAsString());
    }

    @Test
    public void withoutLoginNothingIsShownOrSaved() {
        PreferenceUtil.clearLoginInfo(RuntimeEnvironment.getApplication());
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        a.onBackPressed();
        settle();
        assertTrue(PartF.user("501").requests == 0);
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
        a.findViewById(R.id.rlLogout).performClick();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(0, events.size());
        dialog.getContentView().findViewById(R.id.rlConfirm).performClick();
        SocialCenterManager.getInstance().removeListener(host);
        assertEquals(1, events.size());
        assertEquals(1000, events.get(0).code);
    }
}
