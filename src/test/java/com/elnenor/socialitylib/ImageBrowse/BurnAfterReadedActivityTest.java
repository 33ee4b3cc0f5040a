/*
 * Checks the burn-after-read picture screen. Opened as the chat opens it, it first shows a frosted
 * copy; holding a touch reveals the picture, and releasing it finishes the screen and posts one
 * destroy event on the default EventBus. A helper writes a small PNG to the cache, starts the
 * activity through the route helper, and polls until the frosted view has a drawable. Touches are
 * dispatched to the container, and the main looper's clock is advanced by fixed amounts so timed
 * steps run. The test object registers itself as subscriber only around the hold-and-release, to
 * count destroy events.
 */
package com.elnenor.socialitylib.ImageBrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.chatmodel.ReadImageDestroyEvent;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.util.RouteHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BurnAfterReadedActivityTest {
    /**
     * Collects destroy events; it is filled only while the test is registered with EventBus.
     */
    private final List<ReadImageDestroyEvent> destroyed = new ArrayList<>();

    /**
     * EventBus calls this for each posted ReadImageDestroyEvent while this object is registered.
     */
    @Subscribe
    public void onDestroyed(ReadImageDestroyEvent event) {
        destroyed.add(event);
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (10,10) with no meta state; the views
        // react only to the action.
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    /** Opens a burn-after-read picture as the chat does when it is tapped, and waits for its frosted copy. */
    private static BurnAfterReadedActivity openBurnPicture(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), name);
        // A 60×40 bitmap written as PNG gives the activity a real file to decode and frost.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the chat opens a tapped burn-after-read picture
        Intent start = RouteHelper.intentOf(app, ActivityRoutes.READ_DESTROY_IMAGE, Collections.singletonMap("img", file.getPath()));
        BurnAfterReadedActivity a = Robolectric.buildActivity(BurnAfterReadedActivity.class, start).setup().get();
        ImageView frosted = a.findViewById(R.id.blur_img);
        // Polls up to 200 times with 20 ms sleeps, about four seconds, for the frosted copy, which
        // is produced asynchronously.
        for (int i = 0; i < 200 && frosted.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(frosted.getDrawable());
        return a;
    }

    @Test
    public void aBurnPictureShowsFrostedThenOnceWhileHeld() throws Exception {
        BurnAfterReadedActivity a = openBurnPicture("burn.png");
        ImageView frosted = a.findViewById(R.id.blur_img);

        // Registering before the touch makes sure the event posted on release is caught.
        EventBus.getDefault().register(this);
        View screen = a.findViewById(R.id.burn_after_readed_container);
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // 1100 ms of looper time are held so timed steps reached by a held touch run before the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, frosted.getVisibility());
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        EventBus.getDefault().unregister(this);
        assertTrue(a.isFinishing());
        // Exactly one event shows that one hold and release destroys the picture once.
        assertEquals(1, destroyed.size());
    }

    @Test
    public void aCancelledTouchDoesNotRevealThePicture() throws Exception {
        BurnAfterReadedActivity a = openBurnPicture("burn2.png");
        ImageView frosted = a.findViewById(R.id.blur_img);

        // the system takes the touch away (e.g. a notification shade) before the second is up
        View screen = a.findViewById(R.id.burn_after_readed_container);
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // A 300 ms hold is shorter than the 1100 ms after which the first test finds the picture
        // revealed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
        // Advancing past 1100 ms after the cancel shows that the cancel stopped the reveal, not
        // just that too little time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, frosted.getVisibility());
        assertFalse(a.isFinishing());
    }
}
