/*
 * Works out where a remote file belongs in a folder and fetches it there on its own thread. target
 * builds the name, either the given one or a hash of the URL plus the given extension. download
 * checks that path, streams the body into a temporary file beside it, then renames it into place
 * and reports through a DownloadCallback.
 */
package com.elnenor.socialitylib.chat.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (voice, image, gif) into a folder on a background thread. The third argument
 * is a file name, or just an extension (up to 4 letters) for a name made from the URL. A file
 * already there is not fetched again. Callbacks come on the download thread.
 */
public class AudioDownloader {
    private static final AudioDownloader INSTANCE = new AudioDownloader();
    /**
     * One client is shared by every download of the single instance.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * onFailure has an empty default, so a caller may override only onSuccess.
     */
    public static abstract class DownloadCallback {
        public abstract void onSuccess(String path);

        public void onFailure(Exception e) { }
    }

    public static AudioDownloader getInstance() { return INSTANCE; }

    public static File target(String url, String dir, String nameOrExtension) {
        // Four letters or fewer with no dot counts as an extension: "amr" gives the URL hash in
        // hex plus ".amr", while "voice.amr" or "image" is used as the file name as it stands.
        String name = nameOrExtension.length() <= 4 && !nameOrExtension.contains(".")
                ? Integer.toHexString(url.hashCode()) + "." + nameOrExtension : nameOrExtension;
        return new File(dir, name);
    }

    public void download(final String url, final String dir, final String nameOrExtension, final DownloadCallback callback) {
        // Each call starts a new thread. Two calls for the same URL each write their own temporary
        // file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = target(url, dir, nameOrExtension);
                File tmp = null;
                try {
                    // A zero-length file counts as absent, so an empty leftover from an earlier
                    // attempt is fetched again.
                    if (!file.exists() || file.length() == 0) {
                        file.getParentFile().mkdirs();
                        // The temporary file sits in the target's own folder so the rename stays
                        // within one directory, and a half-written file never carries the final
                        // name.
                        tmp = File.createTempFile(file.getName() + ".", ".part", file.getParentFile());
                        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                            // A non-2xx status becomes an exception, so it reaches onFailure and
                            // the temporary file is deleted.
                            if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                                byte[] buf = new byte[8192];
                                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                            }
                        }
                        // A failed rename is only an error while the target is still empty. If
                        // another download already filled it, this one reports success.
                        if (!tmp.renameTo(file) && file.length() == 0) throw new java.io.IOException("Could not move " + tmp);
                    }
                    if (callback != null) callback.onSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e);
                } finally {
                    // After a successful rename the temporary path no longer exists, so this
                    // delete only removes leftovers from a failed attempt.
                    if (tmp != null) tmp.delete();
                }
            }
        }).start();
    }
}
