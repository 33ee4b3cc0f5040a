/*
 * Downloads gift zips on a two-thread pool and unpacks each into the gift's folder under
 * AppConfig.ROOT. After the last entry is written, download records the URL in a .url file.
 * isGiftDownloaded compares that file with the current URL, so a failed download leaves no record
 * and a changed URL counts as not downloaded. preload and its two wrappers skip the download when
 * the record matches, and they report to the callback on the pool thread.
 */
package com.elnenor.socialitylib.chat.playgift;

import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.configure.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Gift animations: each gift's zip (frames with config.json, or a Lottie data.json with images/)
 * is downloaded once and unpacked into its own folder; a gift is ready when its folder holds the
 * unpacked files of the same URL.
 */
public class GiftPlayManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static File giftDir(String id) { return new File(AppConfig.ROOT + "/gift/" + id); }

    private static File marker(String id) { return new File(giftDir(id), ".url"); }

    public static boolean isLoaded(String id) { return marker(id).exists(); }

    public static boolean isGiftDownloaded(String id, String url) {
        File m = marker(id);
        if (!m.exists()) return false;
        try {
            // String.valueOf lets a null URL compare as "null" instead of throwing, and a record
            // written from a null URL holds the same text.
            return new String(java.nio.file.Files.readAllBytes(m.toPath()), "UTF-8").equals(String.valueOf(url));
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isGiftReady(String id, String url) { return isGiftDownloaded(id, url); }

    public static void preload(final String id, final String url, final int value, final GiftPlayCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure from the network, the zip or the disk goes to onFailure. On
                    // success the caller's value is passed back unchanged.
                    if (!isGiftDownloaded(id, url)) download(id, url);
                    if (callback != null) callback.onSuccess(value);
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e);
                }
            }
        });
    }

    public static void preloadGift(IMChatGiftsModel.GiftDetail gift, int value, GiftPlayCallback callback) {
        preload(gift.id, gift.zip_url, value, callback);
    }

    public static void downloadGift(IMChatGiftsModel.GiftDetail gift, int position, GiftPlayCallback callback) {
        preload(gift.id, gift.zip_url, position, callback);
    }

    /**
     * Synchronized on the class, so only one gift downloads at a time even though the pool has two
     * threads.
     */
    private static synchronized void download(String id, String url) throws IOException {
        File dir = giftDir(id);
        dir.mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + conn.getResponseCode());
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = zip.getNextEntry()) != null) {
                File f = new File(dir, e.getName());
                // Entries whose resolved path leaves the gift folder, such as "../x", are skipped.
                if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath())) continue;
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    int n;
                    while ((n = zip.read(buf)) > 0) out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        // Written last, so the gift counts as ready only after every entry was unpacked.
        try (OutputStream out = new FileOutputStream(marker(id))) {
            out.write(String.valueOf(url).getBytes("UTF-8"));
        }
    }
}
