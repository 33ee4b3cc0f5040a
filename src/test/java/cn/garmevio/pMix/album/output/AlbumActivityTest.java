/*
 * Tests the photo album against a fake media store. Gallery is a content provider registered under
 * MediaStore's authority that answers every query with the rows in its static paths array.
 * MediaScanner and AlbumActivity therefore read a controlled gallery: two real files in the Cats
 * and Dogs folders, plus one row whose file was never created. The tests check how the scanner
 * groups photos, that a tapped photo reaches the AlbumLauncher callback and closes the album, and
 * that refusing storage permission closes the album with a toast.
 */
package cn.garmevio.pMix.album.output;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.media.MediaScanner;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File cat, dog, gone;

    /** The gallery: two pictures on disk in two folders, and one row whose file is gone. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; setup fills this before
         * registering it, and each query reads it afresh.
         */
        public static String[] paths;
        public boolean onCreate() { return true; }
        /** The columns asked for (path and type when none are named); columns other than those hold the row's number. */
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // With no projection, the cursor falls back to the path and MIME type columns.
            MatrixCursor c = new MatrixCursor(p != null ? p : new String[]{MediaStore.Images.Media.DATA, "mime_type"});
            for (int i = 0; i < paths.length; i++) {
                // One row per path, in array order, each typed image/jpeg, whether or not the file
                // exists.
                MatrixCursor.RowBuilder row = c.newRow().add(MediaStore.Images.Media.DATA, paths[i]).add("mime_type", "image/jpeg");
                // Any other requested column, such as an id, gets the row's index; for three paths
                // the values are 0, 1 and 2.
                for (String column : c.getColumnNames()) if (!column.equals(MediaStore.Images.Media.DATA) && !column.equals("mime_type")) row.add(column, i);
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void gallery() throws Exception {
        // Each picture sits in its own folder, so the folder names become album names.
        cat = new File(tmp.newFolder("Cats"), "a.jpg");
        dog = new File(tmp.newFolder("Dogs"), "b.jpg");
        // Only the path is built; the file is never created, so the scanner must drop it.
        gone = new File(tmp.getRoot(), "Cats/missing.jpg");
        assertTrue(cat.createNewFile() && dog.createNewFile());
        // The missing file sits between the two real ones, so skipping it has to work mid-list and
        // not just at the end.
        Gallery.paths = new String[]{cat.getPath(), gone.getPath(), dog.getPath()};
        // Registering under the MediaStore authority sends the app's media queries to Gallery
        // instead of a real provider.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void scanGroupsPicturesByFolderAndSkipsMissingFiles() {
        HashMap<String, List<String>> albums = new HashMap<>();
        List<String> names = new ArrayList<>();
        MediaScanner.getInstance().scanPhotos(Robolectric.buildActivity(Activity.class).get(), albums, names);
        // The all-photos album comes first, then each folder once, in the order the rows arrive.
        assertEquals(List.of(MediaScanner.ALL_PHOTOS, "Cats", "Dogs"), names);
        // The row whose file is gone shows up in no album, not even the all-photos list.
        assertEquals(List.of(cat.getPath(), dog.getPath()), albums.get(MediaScanner.ALL_PHOTOS));
        assertEquals(List.of(cat.getPath()), albums.get("Cats"));
    }

    @Test
    public void pickedPictureGoesToTheCallerAndClosesTheAlbum() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With the permission already granted, the album can load photos without asking.
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A one-element array, because the anonymous callback can only write to a final variable's
        // contents.
        String[] picked = new String[1];
        AlbumLauncher.getInstance().open(caller, new AlbumLauncher.AlbumCallback() {
            @Override public boolean onAction(String path, Activity activity) {
                picked[0] = path;
                return true;
            }
        });
        // open starts the album activity through the caller; the album is built from that intent
        // so it carries the callback's launch data.
        Intent next = shadowOf(caller).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, next).setup().get();
        RecyclerView grid = album.findViewById(R.id.rv_grid_photo);
        // Photos load asynchronously, so this sleeps and runs the main looper up to 50 times
        // (about one second) until the grid has items.
        for (int i = 0; i < 50 && (grid.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Taps the select view of the second grid cell, which the next assertion expects to be the
        // Dogs picture.
        cn.garmevio.pMix.Finger.tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select_material_item));
        assertEquals(dog.getPath(), picked[0]);
        assertTrue(album.isFinishing());
    }

    @Test
    public void refusedStorageClosesTheAlbumWithAHint() {
        // No permission was granted in this test, so creating the album triggers a permission
        // request.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Reuses the request code and permissions actually asked for, so the reply matches the
        // request the activity made.
        ShadowActivity.PermissionsRequest asked = shadowOf(album).getLastRequestedPermission();
        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Advances the main looper by one second, enough to run any delayed finish and toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(album.isFinishing());
        // The toast uses a custom layout, so the hint is read from its tv_msg view rather than its
        // plain text.
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals("请在设置中更改权限规", hint.getText().toString());
    }
}
