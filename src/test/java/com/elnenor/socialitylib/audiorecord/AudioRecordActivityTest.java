/*
 * Runs the voice-recording page under Robolectric against the servers started by StubServer, with
 * user 911 signed in and the microphone permission granted. One test waits for an ambient sound
 * listed by the server to appear on the page. The other plants a cached ambient file and a
 * recording file, holds the record button, picks the sound to mix in and destroys the page while
 * mixing runs, then checks that the mix file ends up as long as the recording. The helpers find
 * views by walking the tree for a text, and they advance the main looper in 20 ms steps while
 * sleeping in real time, so worker and network threads can progress.
 */
package com.elnenor.socialitylib.audiorecord;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.util.PreferenceUtil;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import pmix.server.SocialServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordActivityTest {
    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, with
     * children taken in index order; it returns null when nothing matches, so callers must check
     * before using the result.
     */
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

    /** The stand-ins run, user 911 is signed in and the microphone is allowed. */
    private static Application signedInWithMicrophone() {
        StubServer.startAll();
        // Reset follows startAll so each test begins from reset server state, whatever an earlier
        // test left behind.
        SocialServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so a permission check on the page finds RECORD_AUDIO allowed without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PreferenceUtil.saveLoginInfo(app, "911", "", "tok-911");
        return app;
    }

    /** Lets the page run until a view shows the text, for up to about 4 s. */
    private static void awaitText(View root, String text) throws InterruptedException {
        // The loop gives up silently after 200 passes and does not fail, so callers assert
        // afterwards; each pass moves the looper clock 20 ms and sleeps 20 ms of real time.
        for (int i = 0; i < 200 && withText(root, text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void theAmbientSoundsToMixComeFromTheServer() throws Exception {
        Application app = signedInWithMicrophone();
        AudioRecordActivity a = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        awaitText(root, "海浪");
        assertNotNull(withText(root, "海浪"));
    }

    /** A finger holds the view down for the given real time (the page's clock), then lifts. */
    private static void hold(View view, long millis) throws InterruptedException {
        // The event is dispatched to the root view, so the point must be the view's centre in
        // window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        // The same down time goes into both events, so the up ends the gesture the down began.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Bounded by the wall clock, not the looper clock; each pass also moves the looper 20 ms,
        // so a 3200 ms hold runs roughly 160 passes and fires the page's main-thread timers along
        // the way.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The up carries the advanced uptime, so by the view's own measure the press lasts about
        // the requested time.
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aMixStillRunningWhenThePageIsDestroyedEndsQuietly() throws Exception {
        Application app = signedInWithMicrophone();
        // the sea waves were downloaded on an earlier visit
        String url = "http://" + SocialServer.HOST + ":8086/sociality/files/ambient_2";
        // The cached file is named by AmbientLoader.hash of "2" followed by the URL, under the
        // ambient directory of the external files dir.
        File sea = new File(app.getExternalFilesDir(null) + AppConfig.AMBIENT_DIR, AmbientLoader.hash("2" + url));
        // The directory may not exist yet in a fresh sandbox, and Files.write would throw
        // NoSuchFileException without it.
        sea.getParentFile().mkdirs();
        Files.write(sea.toPath(), new byte[]{1, 2, 3});
        ActivityController<AudioRecordActivity> page = Robolectric.buildActivity(AudioRecordActivity.class).setup();
        View root = page.get().getWindow().getDecorView();
        awaitText(root, "海浪");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // about a minute of voice (the microphone's file), the record button above the hint held for over 3 s
        TextView hint = Finger.find("长按录音");
        ViewGroup parent = (ViewGroup) hint.getParent();
        File voice = new File(app.getExternalFilesDir(null) + AppConfig.AUDIO_RECORD_DIR, "audioRecord.m4a");
        // 1 << 20 = 1,048,576 zero bytes at the path used for the recording; the final assertion
        // compares the mix against this length.
        Files.write(voice.toPath(), new byte[1 << 20]);
        // Robolectric's media player needs MediaInfo registered for a data source; here it gets a
        // duration of 4000 ms and no preparation delay, for the recording and for the mix alike.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        File mix = new File(voice.getParent(), "mixAudioRecord.m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mix.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The record button is taken as the sibling just before the hint in its parent, held for
        // 3200 ms.
        hold(parent.getChildAt(parent.indexOfChild(hint) - 1), 3200);
        for (int i = 0; i < 200 && !(withText(root, "海浪").isShown() && withText(root, "海浪").getAlpha() == 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        // the waves are mixed in, and the system destroys the page meanwhile
        Finger.tap("海浪");
        // Destroyed straight after the tap, so the mix is still running as the page goes through
        // pause, stop and destroy.
        page.pause().stop().destroy();
        // Only real time passes here, with no looper idling, for up to 100 × 20 ms = 2 s, while
        // the background mix fills the file.
        for (int i = 0; i < 100 && mix.length() < voice.length(); i++) Thread.sleep(20);
        Thread.sleep(50);
        // A single idle after a short sleep runs any main-thread callbacks that the ending mix
        // posted, so an exception thrown in one of them would surface here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mix.length() == voice.length());
    }
}
