package com.elnenor.missionhall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.fragment.SlideBarAssist;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;

import com.elnenor.missionhall.ui.activities.HallActivity;
import com.elnenor.missionhall.ui.activities.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home side menu's task-hall and wallet entries open the mission hall library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class SideMenuEntryTest {

    static SlideBar entry(int id, String title) {
        SlideBar bar = new SlideBar();
        bar.setId(id);
        bar.setPos(id);
        bar.setTitle(title);
        bar.setType(0);
        bar.setLocked(true);
        return bar;
    }

    @Test
    public void taskHallAndWalletEntriesOpenTheirPages() {
        SlideBarDao.getInstance().save(entry(1, SlideBarAssist.TAB_TASK));
        SlideBarDao.getInstance().save(entry(2, SlideBarAssist.TAB_WALLET));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        RecyclerView list = new RecyclerView(home);
        SlideBarAssist.getInstance().init(home, list, new FrameLayout(home));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).performClick();
        Intent hall = shadowOf(home).getNextStartedActivity();
        assertEquals(HallActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals("art_camera", hall.getBundleExtra("data").getString("appName"));
        list.getChildAt(1).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
