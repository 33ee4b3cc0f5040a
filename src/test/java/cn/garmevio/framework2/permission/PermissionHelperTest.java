/*
 * Tests PermissionHelper's request flow against a plain Robolectric activity. A Recorder is the
 * callback: it lets every ask and rationale go ahead at once and keeps the names asked and the
 * results. For a denied permission the test reads the request code Robolectric captured and feeds
 * it back as the answer, while a granted one is reported without asking. Each test idles the main
 * looper before checking results.
 */
package cn.garmevio.framework2.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionHelperTest {
    static class Recorder implements PermissionCallback {
        String[] asked; int[] results;
        /**
         * Calling cb.request() at once lets the helper go on to ask the system.
         */
        public void request(Activity a, String[] names, RequestCallback cb) { asked = names; cb.request(); }
        public void showRationale(Activity a, String[] names, RationaleCallback cb) { cb.proceed(); }
        public void onResult(Activity a, String[] permissions, int[] grantResults) { results = grantResults; }
    }

    @Test public void deniedPermissionIsAskedAndItsResultReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper();
        Recorder rec = new Recorder();
        helper.request(activity, new String[]{Manifest.permission.CAMERA}, rec);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, rec.asked);
        // The code the helper used, read back so the answer matches its request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        helper.onPermissionsResult(code, rec.asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, rec.results);
    }

    @Test public void aRequestMadeWhileAnotherIsOutIsAskedOnceThatOneIsAnswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper();
        Recorder first = new Recorder(), second = new Recorder();
        helper.request(activity, new String[]{Manifest.permission.CAMERA}, first);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Made while the CAMERA request is still unanswered.
        helper.request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, second);
        helper.onPermissionsResult(code, first.asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, first.results);
        // By the time the first answer is handled and the looper idled, the queued request has
        // reached its callback.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, second.asked);
    }

    @Test public void grantedPermissionsAreReportedWithoutAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granting on the application makes the permission check report CAMERA as held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder rec = new Recorder();
        new PermissionHelper().request(activity, new String[]{Manifest.permission.CAMERA}, rec);
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the callback's request was never called.
        assertNull(rec.asked);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, rec.results);
    }
}
