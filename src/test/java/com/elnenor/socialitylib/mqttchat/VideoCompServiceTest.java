/*
 * Checks VideoCompService in-process through its AIDL interface. The test binds to it and submits
 * two jobs: a small file that is not a real video, expected back with code 1 and a result file
 * holding identical bytes, and a missing file, expected to end with code 0. The callback pushes
 * each onResult into a blocking queue that the test polls, so results made on the service's
 * threads reach the test thread one at a time.
 */
package com.elnenor.socialitylib.mqttchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.elnenor.socialitylib.ICompressCallback;
import com.elnenor.socialitylib.IVideoCompService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCompServiceTest {
    /**
     * Holds one array per result in the form {id, code, path}; a LinkedBlockingQueue lets the
     * service's threads add while the test thread waits.
     */
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private final ICompressCallback callback = new ICompressCallback.Stub() {
        @Override
        public void onResult(long id, int code, String path, boolean needSoftComp) { results.add(new Object[]{id, code, path}); }

        @Override
        public void onProgress(long id, int progress, int maxProgress) { }
    };

    @Test
    public void aBoundClientGetsTheCompressedVideoAndAMissingFileFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        byte[] bytes = "not really a video".getBytes();
        Files.write(video.toPath(), bytes);
        VideoCompService service = Robolectric.buildService(VideoCompService.class).create().get();
        // onBind returns the service's own binder, and asInterface on a local binder gives back
        // the stub itself, so calls run directly without a separate process.
        IVideoCompService binder = IVideoCompService.Stub.asInterface(service.onBind(new Intent(VideoCompService.ACTION_VIDEO_COMP)));

        binder.startCompress(41, video.getPath(), callback);
        // poll returns null after 5 s, in which case indexing ok fails the test with a
        // NullPointerException instead of an assertion.
        Object[] ok = results.poll(5, TimeUnit.SECONDS);
        assertEquals(41L, ok[0]);
        assertEquals(1, ok[1]);
        // The output may be a new file, so its content rather than its path is compared with the
        // input bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File((String) ok[2]).toPath()));

        binder.startCompress(42, new File(app.getCacheDir(), "gone.mp4").getPath(), callback);
        Object[] failed = results.poll(5, TimeUnit.SECONDS);
        assertEquals(42L, failed[0]);
        assertEquals(0, failed[1]);
    }
}
