/*
 * Runs ShareUploader subclasses against stub servers. A share picture, and optionally a video, is
 * uploaded to the stub bucket, then the share service is asked for a link. Each Uploader is given
 * a ShareCallback that turns every outcome into a string in events, which awaitEvent polls while
 * draining the main looper. The tests construct an Uploader and then only wait, so construction
 * alone starts the run. The ShareInfoProvider is a dynamic proxy that answers each call by method
 * name.
 */
package com.elnenor.admasterlibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.async.HandlerHolder;

import com.elnenor.admasterlibs.data.AdUrlSet;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E11: a share picture (and video) is uploaded to the bucket, then the share service gives its link. */
@RunWith(RobolectricTestRunner.class)
public class ShareUploaderTest {
    /**
     * Base address of the stub storage server; the sts and share paths and the expected links are
     * built on it.
     */
    private static final String SERVER = "http://" + MaterialAdStorageServer.STORAGE_HOST;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each provider method returns the map value for its name, and any other method gets null.
     * getDefaultId is the stub's /share address that links start with.
     */
    private final ShareInfoProvider provider = (ShareInfoProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ShareInfoProvider.class}, (proxy, method, args) -> Map.of("getAppId", "pmix", "getHost", "1.0.0",
                    "getSecretKey", "share", "getSecret", "device", "getDefaultId", SERVER + "/share").get(method.getName()));

    /** The app's side of the uploader: who shares, and where upload tokens come from. */
    private static class Uploader extends ShareUploader {
        Uploader(Context context, AdUrlSet set, ShareInfoProvider provider, HandlerHolder<ShareCallback> callback) {
            super(context, set, provider, callback);
        }

        /**
         * The credential provider marks its requests with the share business code and fetches
         * tokens from the stub's /sts endpoint, with no callback URL or body.
         */
        protected BaseStsCredentialProvider buildRequest(Context context, AdUrlSet shareData) {
            return new BaseStsCredentialProvider(context, shareData) {
                public String getBusinessCode() { return "share"; }
                public String getCallbackType() { return SERVER + "/sts"; }
                public String getCallbackUrl() { return null; }
                public String buildCallbackBody(cn.garmevio.storagesystemlibs.CallbackParams params) { return null; }
                public String getAppId() { return "pmix"; }
                public String getSecret() { return "device"; }
                public String getHost() { return "1.0.0"; }
            };
        }

        /**
         * Fixed user u1 named Ann; phone and sex are left null.
         */
        protected String getUserId(Context context) { return "u1"; }
        protected String getUserName(Context context) { return "Ann"; }
        protected String getPhone(Context context) { return null; }
        protected String getSex(Context context) { return null; }
    }

    @Before
    public void setUp() {
        StubServer.startAll();
    }

    private Uploader upload(AdUrlSet set) {
        // The callback strings are link plus the URL, failed, or nothing for progress.
        return new Uploader(context, set, provider, new HandlerHolder<ShareUploader.ShareCallback>(new ShareUploader.ShareCallback() {
            public void onSuccess(String link) { events.add("link " + link); }
            public void onFailed() { events.add("failed"); }
            public void onProgress(int progress) { }
        }));
    }

    private String awaitEvent() throws InterruptedException {
        // Waits up to 500 rounds of 20 ms. It removes and returns the oldest event, or returns
        // null on timeout so the assertion shows the miss.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.isEmpty() ? null : events.remove(0);
    }

    private AdUrlSet set(String picture, String video) throws Exception {
        AdUrlSet set = new AdUrlSet();
        // urlSkinCover is reported to the share service as the channel, as the first test checks.
        set.urlSkinCover = "channel1";
        set.urlDlgImg = new File(context.getFilesDir(), picture).getPath();
        // Each file holds its own name's bytes, so a stored object can be matched to its source
        // file.
        Files.write(new File(set.urlDlgImg).toPath(), picture.getBytes());
        if (video != null) {
            set.urlBg = new File(context.getFilesDir(), video).getPath();
            Files.write(new File(set.urlBg).toPath(), video.getBytes());
        }
        return set;
    }

    @Test
    public void sharePictureIsUploadedAndLinked() throws Exception {
        upload(set("card.png", null));
        // The stub numbers shares from 1, so the first link ends in /share/1.
        assertEquals("link " + SERVER + "/share/1", awaitEvent());
        String img = MaterialAdStorageServer.SHARES.get(0).getString("img");
        assertEquals("channel1", MaterialAdStorageServer.SHARES.get(0).getString("channel"));
        // The object key is the text after .com/ in the shared picture's URL.
        assertArrayEquals("card.png".getBytes(), MaterialAdStorageServer.OBJECTS.get(img.substring(img.indexOf(".com/") + 5)));
    }

    @Test
    public void videoShareWaitsForBothUploadsAndKeepsItsLink() throws Exception {
        Uploader uploader = upload(set("cover.jpg", "clip.mp4"));
        assertEquals("link " + SERVER + "/share/1", awaitEvent());
        // A video share is flagged is_video 1, and both the cover and the clip are in the bucket.
        assertEquals(1, MaterialAdStorageServer.SHARES.get(0).getIntValue("is_video"));
        assertEquals(2, MaterialAdStorageServer.OBJECTS.size());
        // Running the same uploader again must give the same link without the stub recording a
        // second share.
        uploader.start();
        assertEquals("link " + SERVER + "/share/1", awaitEvent());
        assertEquals(1, MaterialAdStorageServer.SHARES.size());
    }

    @Test
    public void missingPictureFailsWithoutUpload() throws Exception {
        AdUrlSet set = set("gone.png", null);
        // The picture is deleted before the uploader is built, so the run starts with its file
        // missing.
        new File(set.urlDlgImg).delete();
        upload(set);
        assertEquals("failed", awaitEvent());
        assertTrue(MaterialAdStorageServer.OBJECTS.isEmpty());
    }

    /** A share service that gives no link ends the run with a failure, not an endless wait. */
    @Test
    public void shareServiceErrorIsReported() throws Exception {
        AdUrlSet set = set("card.png", null);
        // urlThumb points at a stub path that gives no link. The picture upload may still happen,
        // but no share is recorded.
        set.urlThumb = SERVER + "/no-share";
        upload(set);
        assertEquals("failed", awaitEvent());
        assertTrue(MaterialAdStorageServer.SHARES.isEmpty());
    }
}
