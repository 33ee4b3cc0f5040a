/*
 * Stand-in for the native media library's com.elnenor.media.AVUtils (native code, not in the tree).
 * avInfo reads duration and size through the platform; avAudioWave gives one level (0-100) per
 * sample from 16-bit PCM WAV files and silence for other formats; avRemuxer copies the file;
 * avAudioMix writes the voice track alone (no mixing); avImageProcess returns a copy of the image.
 */
package com.elnenor.media;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class AVUtils {
    public static boolean avInfo(String path, AVInfo info, boolean fast) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            info.duration = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.videoRotation = info.rotation;
            info.videoDuration = info.duration;
            info.videoBitRate = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            return info.duration > 0;
        } catch (Exception e) {
            return false;
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
    }

    private static int parse(String s) {
        try { return Integer.parseInt(s); } catch (Exception e) { return 0; }
    }

    public static byte[] avAudioWave(String path, int samplesPerSecond, AVInfo info, Object listener) {
        int count = Math.max(0, info.duration * samplesPerSecond / 1000);
        byte[] wave = new byte[count];
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            if (count == 0 || data.length < 44 || data[0] != 'R' || data[8] != 'W') return wave;
            int samples = (data.length - 44) / 2, per = Math.max(1, samples / count);
            for (int i = 0; i < count; i++) {
                int peak = 0;
                for (int j = i * per; j < Math.min(samples, (i + 1) * per); j++) {
                    int v = (short) ((data[44 + 2 * j] & 0xff) | (data[45 + 2 * j] << 8));
                    peak = Math.max(peak, Math.abs(v));
                }
                wave[i] = (byte) (peak * 100 / 32768);
            }
        } catch (Exception ignored) {
        }
        return wave;
    }

    private static boolean copy(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The native filter chain is not available: the image is returned unchanged (a copy). */
    public static android.graphics.Bitmap avImageProcess(android.graphics.Bitmap src, String params) {
        return src == null ? null : src.copy(src.getConfig() == null ? android.graphics.Bitmap.Config.ARGB_8888 : src.getConfig(), true);
    }

    public static boolean avRemuxer(String input, String output) { return copy(input, output); }

    public static boolean avAudioMix(String voice, String ambient, float voiceVolume, float ambientVolume, boolean a,
                                     boolean b, boolean c, int fadeIn, boolean d, int fadeOut, String output) {
        return copy(voice, output);
    }
}
