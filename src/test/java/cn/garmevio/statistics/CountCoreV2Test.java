/*
 * Checks that TongJi keeps a counted id as a row in the dyn_count table of the poco_count database
 * until a live ping uploads it to the stub statistics server, after which the row is removed. Each
 * step is awaited by polling that table through rows, and the stub's recorded events and pings are
 * then checked.
 */
package cn.garmevio.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.TongJi;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E13: a counted id is kept in the local stats table, then uploaded by the live ping and dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountCoreV2Test {
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms for up to 200 rounds, then evaluates once more so that a timeout fails
        // the assertion.
        for (int i = 0; i < 200 && !done.call(); i++) Thread.sleep(50);
        assertTrue(done.call());
    }

    /**
     * Counts the rows for the single id ad_banner_1. It returns -1 instead of 0 when the query
     * throws, so waiting for 0 right after init also waits until the table exists.
     */
    private static int rows(Activity a) {
        SQLiteDatabase db = a.openOrCreateDatabase("poco_count", 0, null);
        try (Cursor c = db.rawQuery("SELECT _id FROM dyn_count WHERE _id = 'ad_banner_1'", null)) {
            return c.getCount();
        } catch (RuntimeException e) {
            return -1; // the table is not made yet
        } finally {
            db.close();
        }
    }

    @Test
    public void countedIdIsStoredThenUploadedAndCleared() throws Exception {
        StubServer.startAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TongJi.init_TongJi(activity);
        // Init must have created the empty table before an id is counted, otherwise the later row
        // checks could not tell the stages apart.
        await(() -> rows(activity) == 0);
        TongJi.add_using_id_count("ad_banner_1");
        await(() -> rows(activity) == 1);

        // The live ping uploads the stored count, and the row goes back to zero only after that
        // upload.
        TongJi.iamlive();
        await(() -> rows(activity) == 0);
        // Exactly one event reached the stub, its body starting with the id followed by a time.
        // The first ping carried the client id and a run count of 1.
        assertEquals(1, MaterialAdStorageServer.STAT_EVENTS.size());
        assertTrue(MaterialAdStorageServer.STAT_EVENTS.get(0).startsWith("event_id=ad_banner_1&event_time="));
        assertEquals("119_3", MaterialAdStorageServer.STAT_PINGS.get(0).get("client_id"));
        assertEquals("1", MaterialAdStorageServer.STAT_PINGS.get(0).get("run_num"));
    }
}
