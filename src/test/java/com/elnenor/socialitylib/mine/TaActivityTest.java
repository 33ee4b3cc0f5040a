package com.elnenor.socialitylib.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import pmix.server.PartF;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaActivityTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anotherUsersProfileShowsAndCanBeReported() throws Exception {
        StubServer.startAll();
        PartF.reset();
        PartF.user("902").profile.addProperty("nickname", "小红");
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "901", "", "tok-901");

        TaActivity a = Robolectric.buildActivity(TaActivity.class, new Intent(app, TaActivity.class).putExtra("user_id", "902")).setup().get();
        TextView name = a.findViewById(R.id.tvName);
        await(() -> "小红".contentEquals(name.getText()));
        assertEquals("小红", name.getText().toString());

        a.findViewById(R.id.ivTaMore).performClick();
        View root = a.getWindow().getDecorView();
        withText(root, app.getString(R.string.mine_report)).performClick();
        await(() -> withText(root, "广告骚扰") != null);
        withText(root, "广告骚扰").performClick();
        await(() -> !PartF.user("901").reports.isEmpty());
        assertEquals("902", PartF.user("901").reports.get(0).get("report_user_id").getAsString());
        assertEquals("广告骚扰", PartF.user("901").reports.get(0).get("content").getAsString());
    }
}
