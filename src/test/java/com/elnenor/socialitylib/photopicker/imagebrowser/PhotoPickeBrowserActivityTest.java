/*
 * Checks that the image browser marks the shown picture when its check view is tapped, and hands
 * that one picture back to the picker on back. The browser is opened through the shared DataCache
 * on the second of two pictures. On back it must return RESULT_OK, with the checked list holding
 * only "/b.jpg". The check view has no id to look it up by, so checkView finds it by walking the
 * window's view tree.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.ui.widget.ContinueView;
import com.elnenor.socialitylib.util.DataCache;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickeBrowserActivityTest {
    /**
     * Depth-first search that returns the first ContinueView at or under v, visiting children in
     * index order; it returns null when the tree holds none.
     */
    private static ContinueView checkView(View v) {
        if (v instanceof ContinueView) return (ContinueView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ContinueView c = checkView(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void theShownPictureIsCheckedAndHandedBackToThePicker() {
        ArrayList<Media> all = new ArrayList<>();
        for (String name : new String[]{"/a.jpg", "/b.jpg"}) {
            Media m = new Media();
            m.path = name;
            all.add(m);
        }
        // Filled under the browser's own key constants: both pictures, an empty already-checked
        // list, the start index 1 (which points at "/b.jpg"), and the destroy-after-read flag set
        // to false.
        HashMap<String, Object> data = new HashMap<>();
        data.put(PhotoPickeBrowserActivity.KEY_IMGS, all);
        data.put(PhotoPickeBrowserActivity.KEY_CHECK_IMGS, new ArrayList<Media>());
        data.put(PhotoPickeBrowserActivity.KEY_INDEX, 1);
        data.put(PhotoPickeBrowserActivity.KEY_DESTORY_AFTER_READ, false);
        DataCache.getInstance().setData(data);
        PhotoPickeBrowserActivity a = Robolectric.buildActivity(PhotoPickeBrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Finger.tap(checkView(a.getWindow().getDecorView()));
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The checked list comes back as a serializable extra under the same key that carried the
        // input list.
        ArrayList<?> checked = (ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra(PhotoPickeBrowserActivity.KEY_CHECK_IMGS);
        assertEquals(1, checked.size());
        assertEquals("/b.jpg", ((Media) checked.get(0)).path);
    }
}
