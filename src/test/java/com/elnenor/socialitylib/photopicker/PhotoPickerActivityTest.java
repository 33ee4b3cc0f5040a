/*
 * Robolectric test that opening the photo picker with nothing selected and tapping the "发送" label
 * leaves the activity running and shows the expected toast text.
 */
package com.elnenor.socialitylib.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnenor.socialitylib.R;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickerActivityTest {
    @Test
    public void sendingWithNothingPickedKeepsThePickerOpen() {
        PhotoPickerActivity a = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        // Runs the main-thread work queued during setup, so it has finished before the tap looks
        // for the label.
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap("发送");
        assertFalse(a.isFinishing());
        assertEquals("请至少选择一张图片或一个视频", ShadowToast.getTextOfLatestToast());
    }
}
