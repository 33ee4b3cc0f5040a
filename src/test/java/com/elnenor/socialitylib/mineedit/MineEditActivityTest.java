package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.socialcenter.BlacklistListener;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import pmix.server.PartF;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineEditActivityTest {
    private static MineInfo profile() {
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        info.user_info.nickname = "旧名字";
        MediaData avatar = new MediaData();
        avatar.photo_url = "http://" + PartF.HOST + ":8086/sociality/files/a";
        info.media_images = new ArrayList<>();
        info.media_images.add(avatar);
        return info;
    }

    @Test
    public void aNewNicknameIsSavedToTheServerAndHandedBack() throws Exception {
        StubServer.startAll();
        PartF.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveLoginInfo(app, "601", "", "tok-601");
        final List<SocialCenterEvent> events = new ArrayList<>();
        BlacklistListener host = new BlacklistListener() {
            @Override
            public void onEvent(SocialCenterEvent event) { events.add(event); }
        };
        SocialCenterManager.getInstance().addListener(host);
        MineEditActivity a = Robolectric.buildActivity(MineEditActivity.class,
                new Intent(app, MineEditActivity.class).putExtra("MINEINFO", profile())).setup().get();

        a.findViewById(R.id.usernameLayout).performClick();
        Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditNickNameActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("DEFAULT", "新名字"));
        a.findViewById(R.id.tvComplete).performClick();
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SocialCenterManager.getInstance().removeListener(host);

        assertEquals("新名字", PartF.user("601").profile.get("nickname").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新名字", ((MineInfo) shadowOf(a).getResultIntent().getSerializableExtra("MINEINFO")).user_info.nickname);
        assertEquals(1008, events.get(events.size() - 1).code);
        assertTrue(a.isFinishing());
    }
}
