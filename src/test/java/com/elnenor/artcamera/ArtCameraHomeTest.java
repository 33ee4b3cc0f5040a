package com.elnenor.artcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.greendao.IconsDao;
import com.elnenor.artcamera.ui.Activities.EditActivity;
import com.elnenor.artcamera.ui.Activities.MainActivity;
import com.elnenor.artcamera.ui.Activities.SampleShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import cn.garmevio.materialcenter.ui.aty.MaterialCenterActivity;

/** The older copy's home (I3): its material icons, the editor they open and the unlock flags it gives the material centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
public class ArtCameraHomeTest {

    private Application app;
    private IconsDao icons;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        icons = ArtCameraApplication.getDaoSession().getIconsDao();
        icons.insert(new Icons(5, 1, "经典合成", false, true, "icon/diy.png", "free", "null", "38062", false));
        icons.insert(new Icons(4, 2, "Tattoo", false, true, "icon/tattoo.png", "free", "null", "38078", false));
        icons.insert(new Icons(3, 3, "遮罩象限", true, true, "icon/quadrantmask.png", "share", "null", "38081", false));
    }

    /** The icons are laid out by position; tapping one opens the editor on its material. */
    @Test
    public void iconsOpenTheEditorOnTheirMaterial() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = home.findViewById(R.id.ll_icons);
        assertEquals(3, page.getChildCount());
        page.getChildAt(1).findViewById(R.id.iv_item_home).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("38078", next.getStringExtra("id"));
    }

    /** The sample button opens the sample page on the page's address. */
    @Test
    public void sampleButtonOpensTheSamplePage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.iv_sample_show).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SampleShowActivity sample = Robolectric.buildActivity(SampleShowActivity.class, next).setup().get();
        assertEquals("http://wap.studio.example/topic/photomixer/intro.php?appname=photomixer",
                shadowOf((WebView) sample.findViewById(R.id.wb_sample_show)).getLastLoadedUrl());
    }

    /** The material centre is told which materials need a share; an unlock broadcast lifts that for its material. */
    @Test
    public void materialCentreGetsUnlockFlagsAndUnlockIsKept() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.iv_material_center2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("ids").contains("{\"id\":\"38081\",\"isNeedUnlock\":true,\"isUnlocked\":false,\"unlockType\":\"share\"}"));

        app.sendBroadcast(new Intent("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unlock_success").putExtra("id", "38081"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("free", icons.load("38081").getIsFree());
        home.findViewById(R.id.iv_material_center2).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("ids").contains("{\"id\":\"38081\",\"isNeedUnlock\":false,\"isUnlocked\":true"));
    }
}
