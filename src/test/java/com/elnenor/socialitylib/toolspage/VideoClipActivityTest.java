/*
 * Tests the video clip screen with videos faked through ShadowMediaMetadataRetriever: a small file
 * with registered duration, size and one frame. One test confirms a clip and checks that the
 * screen finishes with RESULT_OK, returning the trimmed file's path and a second, non-empty file
 * path. The other checks that a video twice the mask's size in each dimension is shown at exactly
 * the mask's size with no offset. Each screen is opened with the video's path under VIDEO_URI_KEY.
 */
package com.elnenor.socialitylib.toolspage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.ui.widget.ClipMaskView;
import com.elnenor.socialitylib.ui.widget.cutvideoview.CutVideoView;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoClipActivityTest {
    /**
     * Default size of 320 by 240.
     */
    private static void addVideo(String path) {
        addVideo(path, 320, 240);
    }

    private static void addVideo(String path, int width, int height) {
        // Registers metadata under the path's DataSource, so a retriever pointed at that path
        // reads it back. The data is a 32×24 frame at time 0, a duration of "6000" ms, and the
        // given width and height, all stored as strings.
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
    }

    @Test
    public void aConfirmedClipIsTrimmedAndHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        addVideo(video.getPath());
        // opened as the media picker opens it for a picked video
        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, new Intent(app, VideoClipActivity.class)
                .putExtra(VideoClipActivity.VIDEO_URI_KEY, video.getPath())).setup().get();
        // the decoder's view of the clip the trim will write
        Field output = CutVideoView.class.getDeclaredField("outputPath");
        output.setAccessible(true);
        addVideo((String) output.get(clip.findViewById(R.id.cutviedeoview)));

        Finger.tap("完成");
        // Polls for up to 20 s of wall time, advancing the main looper 20 ms and sleeping 20 ms
        // each round, until the screen finishes after the trim.
        for (long end = System.currentTimeMillis() + 20000; !clip.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent result = shadowOf(clip).getResultIntent();
        // The returned video path must name a file of 8 bytes, the same size as the bytes written
        // to the input.
        assertEquals(8, Files.size(new File(result.getStringExtra(VideoClipActivity.VIDEO_PATH_KEY)).toPath()));
        assertTrue(new File(result.getStringExtra(VideoClipActivity.PATH_3_4_KEY)).length() > 0);
    }

    @Test
    public void aVideoOfTheMasksShapeFillsTheMask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "framed.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ClipMaskView mask = new ClipMaskView(app);
        // The video has the mask's aspect ratio at twice its size. For example, a mask of 300 by
        // 400 gives a 600 by 800 video, which must be shown at 300 by 400 with zero translation.
        addVideo(video.getPath(), mask.getvRectW() * 2, mask.getvRectH() * 2);
        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, new Intent(app, VideoClipActivity.class)
                .putExtra(VideoClipActivity.VIDEO_URI_KEY, video.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View shown = clip.findViewById(R.id.showimage);
        assertEquals(mask.getvRectW(), shown.getWidth());
        assertEquals(mask.getvRectH(), shown.getHeight());
        assertEquals(0f, shown.getTranslationX(), 0f);
        assertEquals(0f, shown.getTranslationY(), 0f);
    }
}
