/*
 * Runs StorageService, subclassed as Transfers, against stub servers. Each test sends a command
 * made of an action and a ServiceStruct, then waits for a broadcast carrying the matching event.
 * setUp registers a receiver for the package's MYMSG2 action that collects every broadcast, and
 * builds the service. run clears the collected events, starts the command under a fresh start id
 * and drains the main looper until an intent of the wanted type arrives, returning its
 * ServiceStruct. The upload test then checks the stub bucket's stored bytes and the file a
 * download writes back.
 */
package cn.garmevio.storagesystemlibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E12: the transfer service uploads a file to the bucket with a fetched token, and fetches it back. */
@RunWith(RobolectricTestRunner.class)
public class StorageServiceTest {
    /** The app's side of the service: where its upload tokens come from. */
    public static class Transfers extends StorageService {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public StorageConfig getConfig() {
            // Upload tokens come from OssHelper.fetchOssCredentials using the transfer's own user
            // id and access token. The callback type points at the stub's /sts endpoint, and there
            // is no callback URL or body.
            return new StorageConfig() {
                public UploadToken requestToken(TransferInfo info, int stage) {
                    // this is the StorageConfig being built, passed along with the user's
                    // credentials.
                    return OssHelper.fetchOssCredentials(info.userId, info.accessToken, 1, false, this);
                }

                public String getCallbackType() {
                    return "http://" + MaterialAdStorageServer.STORAGE_HOST + "/sts";
                }

                public String getCallbackUrl() {
                    return null;
                }

                public String buildCallbackBody(CallbackParams params) {
                    return null;
                }

                public String getAppId() {
                    return "pmix";
                }

                public String getSecret() {
                    return "device";
                }

                public String getHost() {
                    return "1.0.0";
                }
            };
        }
    }

    /**
     * Filled by the receiver and scanned by run, which clears it before each command.
     */
    private final List<Intent> events = new CopyOnWriteArrayList<>();
    private ServiceController<Transfers> service;
    /**
     * Incremented before every command, so each startCommand call gets a new start id.
     */
    private int startId;

    @Before
    public void setUp() {
        StubServer.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // Only the package's message action, which carries the progress and failure events too.
        IntentFilter filter = new IntentFilter(app.getPackageName() + ".MYMSG2");
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, filter);
        service = Robolectric.buildService(Transfers.class).create();
    }

    /**
     * Returns the struct from the first event whose type equals event. Events of other types, such
     * as progress, are skipped.
     */
    private ServiceStruct run(int action, ServiceStruct struct, int event) throws InterruptedException {
        events.clear();
        // The action goes under type and the struct under str, the same keys the broadcast events
        // use.
        service.withIntent(new Intent().putExtra("type", action).putExtra("str", struct)).startCommand(0, ++startId);
        // Up to 500 rounds of 20 ms, about 10 s. Each round drains the main looper so that queued
        // broadcasts reach the receiver.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent e : events) {
                if (e.getIntExtra("type", 0) == event) return e.getParcelableExtra("str");
            }
            Thread.sleep(20);
        }
        // On timeout, the failure lists every event that did arrive.
        throw new AssertionError("no event " + event + " in " + events);
    }

    @Test
    public void uploadsToTheBucketAndDownloadsBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        byte[] bytes = "a photo's bytes".getBytes();
        Files.write(photo.toPath(), bytes);
        ServiceStruct up = new ServiceStruct();
        up.id = 7;
        up.path = photo.getPath();
        up.userId = "u1";
        up.accessToken = "t1";

        ServiceStruct done = run(StorageService.ACTION_START_UPLOAD, up, StorageService.EVENT_UPLOAD_SUCCESS);
        // The uploaded URL is this bucket host followed by the object key. The text after the
        // prefix is the key under which OBJECTS must hold the file's exact bytes.
        String prefix = "http://" + MaterialAdStorageServer.BUCKET + ".oss-cn-shenzhen.aliyuncs.com/";
        assertTrue(done.url, done.url.startsWith(prefix) && done.url.endsWith(".jpg"));
        assertArrayEquals(bytes, MaterialAdStorageServer.OBJECTS.get(done.url.substring(prefix.length())));

        ServiceStruct down = new ServiceStruct();
        down.id = 8;
        down.url = done.url;
        // The download request gives only the URL; the success event's path names the file the
        // service wrote.
        ServiceStruct fetched = run(StorageService.ACTION_START_DOWNLOAD, down, StorageService.EVENT_DOWNLOAD_SUCCESS);
        assertArrayEquals(bytes, Files.readAllBytes(new File(fetched.path).toPath()));
    }

    @Test
    public void refusesAnUploadWithoutUserOrFile() throws Exception {
        ServiceStruct noUser = new ServiceStruct();
        noUser.path = "/any.jpg";
        // A struct with no user id is refused with the invalid event, without a token being
        // fetched.
        run(StorageService.ACTION_START_UPLOAD, noUser, StorageService.EVENT_UPLOAD_INVALID);

        ServiceStruct noFile = new ServiceStruct();
        noFile.path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getPath();
        noFile.userId = "u1";
        // With a user but a missing file, the failed event carries the same path back, and nothing
        // reaches the bucket.
        ServiceStruct failed = run(StorageService.ACTION_START_UPLOAD, noFile, StorageService.EVENT_UPLOAD_FAILED);
        assertEquals(noFile.path, failed.path);
        assertTrue(MaterialAdStorageServer.OBJECTS.isEmpty());
    }
}
