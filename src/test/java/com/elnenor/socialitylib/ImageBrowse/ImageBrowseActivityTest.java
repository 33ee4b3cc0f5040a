/*
 * Checks that the picture viewer opens a local picture and reports a missing one. Each test starts
 * ImageBrowseActivity with an array of paths, makes it visible, and loops. Each pass idles the
 * main looper and draws the decor view onto an off-screen canvas, because the viewer decodes its
 * tiles during drawing. Two recursive helpers walk the view tree: one finds the first
 * NewPhotoView, and the other tests whether a visible TextView shows a given text.
 */
package com.elnenor.socialitylib.ImageBrowse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.elnenor.socialitylib.ui.widget.photoview.NewPhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageBrowseActivityTest {
    /**
     * Depth-first search that returns the first NewPhotoView in child order, or null when the tree
     * has none.
     */
    private static NewPhotoView find(android.view.View v) {
        if (v instanceof NewPhotoView) return (NewPhotoView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                NewPhotoView p = find(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void aPictureOpensInTheViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A 400×300 solid red PNG gives the viewer something to decode and tile.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One path at index 0, so the viewer opens on that picture.
        Intent start = new Intent(app, ImageBrowseActivity.class)
                .putExtra(ImageBrowseActivity.IMGS_EXTRA, new String[]{file.getPath()}).putExtra(ImageBrowseActivity.INDEX_EXTRA, 0);
        // visible() attaches the window, which the draw calls in the loop need.
        ImageBrowseActivity a = Robolectric.buildActivity(ImageBrowseActivity.class, start).setup().visible().get();
        NewPhotoView page = null;
        // The picture view draws its tiles as they are decoded; each pass draws the screen again.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // The view is looked up again each pass because it may be created only after the pager
        // lays out; the loop stops after 200 passes or once it reports loaded.
        for (int i = 0; i < 200 && (page == null || !page.isLoaded()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            a.getWindow().getDecorView().draw(canvas);
            page = find(a.getWindow().getDecorView());
        }
        assertTrue(page.isLoaded());
    }

    private static boolean shows(android.view.View v, String text) {
        // Only the view's own visibility is checked, not that of its parents, and the text must
        // match exactly.
        if (v instanceof android.widget.TextView && v.getVisibility() == android.view.View.VISIBLE && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aDeletedPictureIsReportedAsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The path points to a file never written, and no index extra is passed.
        Intent start = new Intent(app, ImageBrowseActivity.class).putExtra(ImageBrowseActivity.IMGS_EXTRA, new String[]{app.getCacheDir() + "/gone.png"});
        ImageBrowseActivity a = Robolectric.buildActivity(ImageBrowseActivity.class, start).setup().visible().get();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Up to 200 passes of about 20 ms each; each idles and redraws until the deleted notice
        // appears.
        for (int i = 0; i < 200 && !shows(a.getWindow().getDecorView(), "图片已删除！"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            a.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(shows(a.getWindow().getDecorView(), "图片已删除！"));
    }
}
