/*
 * Checks what starting the application sets up: its singleton, its storage root, the slide-bar
 * database table and the framework's tracking of the front activity.
 */
package cn.garmevio.pMix;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.framework.PocoFramework;
import cn.garmevio.pMix.welcome.output.GuideActivity;

import com.elnenor.frame.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * No application is configured, so Robolectric creates the manifest's application, and the cast to
 * CoreApplication depends on that.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreApplicationTest {

    @Test public void appStartsWhole() {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        assertSame(app, CoreApplication.getInstance());
        assertEquals("ArtCamera", app.appCore.getName());
        assertNotNull(StorageManager.rootDir);
        // the slide-bar table was made at start and its version recorded
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ArtCamera").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // The cursor closes through try-with-resources and the database in finally, even when an
        // assert fails. The first row must hold version 4.
        try (Cursor c = db.rawQuery("select version from TableBean", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(4, c.getInt(0));
        } finally {
            db.close();
        }
        // the framework tracks the activity in front
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // After setup the guide activity is the one in front.
        assertSame(activity, PocoFramework.getFramework().getCurActivity());
    }
}
