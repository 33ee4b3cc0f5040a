/*
 * Shows BootView in two ways: with an image URL served by the stub ad server, and with a local
 * video played through the shadow MediaPlayer. The image test waits for the FullScreenView child
 * to hold a decoded bitmap, sends a touch down and up, and checks the recorded touch area and the
 * order of the callbacks. The video test makes the surface ready by calling the holder's callbacks
 * by hand, then checks that playback survives a pause and a resume.
 */
package com.elnenor.admasterlibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pmix.server.StubServer;

/** E10: the boot view shows an ad picture fetched from the ad server and reports a tap with its place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootViewTest {
    @Test
    public void networkAdPictureIsDrawnAndTapIsReported() throws Exception {
        StubServer.startAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        BootView boot = new BootView(activity);
        activity.setContentView(boot);
        boot.show("http://tw.advert.example/img/boot_1.png", new BootView.BootCallback() {
            public void onStatus(int status) { events.add("status " + status); }
            public void onClick() { events.add("click"); }
            public View createView(Context context) { return new View(context); }
        });
        FullScreenView picture = (FullScreenView) boot.getChildAt(0);
        // The picture is loaded away from the test thread. This polls every 20 ms for up to 200
        // rounds, draining the main looper so posted results are applied.
        for (int i = 0; i < 200 && picture.bitmap == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(picture.bitmap);
        // The decoded width must equal that of the picture the stub serves, 64 pixels.
        assertEquals(64, picture.bitmap.getWidth());

        long t = SystemClock.uptimeMillis();
        // Touch down at (10, 20), then up 50 ms later at (12, 22). getTouchArea must give the down
        // point followed by the up point, and the callback must see status 0 before the click.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 22, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{10, 20, 12, 22}, boot.getTouchArea());
        assertEquals("[status 0, click]", events.toString());
    }

    /** A video ad paused with the screen (e.g. the home key) plays on when the screen comes back. */
    @Test
    public void videoAdPlaysOnAfterPauseAndResume() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getCacheDir(), "boot.mp4");
        // Four bytes are enough for the file to exist. The shadow player takes the 5000 ms
        // duration and zero preparation delay from the MediaInfo registered for this path.
        try (FileOutputStream out = new FileOutputStream(video)) { out.write(new byte[]{0, 0, 0, 24}); }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Keeps the player that BootView creates. ASSERT makes any call the player's current state
        // doesn't allow fail the test instead of being ignored.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            player[0] = mp;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        BootView boot = new BootView(activity);
        activity.setContentView(boot);
        boot.show(video.getPath(), new BootView.BootCallback() {
            public void onStatus(int status) { }
            public void onClick() { }
            public View createView(Context context) { return null; }
        });
        SurfaceHolder holder = ((SurfaceView) boot.getChildAt(0)).getHolder();
        // Every callback BootView added to the fake holder is told the surface was created;
        // playback is expected to start from here once the looper is idle.
        for (SurfaceHolder.Callback c : shadowOf((SurfaceView) boot.getChildAt(0)).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player[0].isPlaying());

        // pause and resume stand in for the screen going away and coming back, and the same player
        // must be playing afterwards.
        boot.pause();
        boot.resume();
        assertTrue(player[0].isPlaying());
    }
}
