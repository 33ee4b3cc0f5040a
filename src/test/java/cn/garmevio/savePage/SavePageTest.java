/*
 * Drives the app from a fake bundle on external storage through the mix and edit pages to the save
 * page, then checks three things: the file written under DCIM/Camera, the viewer opened from its
 * thumbnail, and recovery when the write fails. openSavePage prepares the storage state, the
 * bundle folder and its JSON, starts MainActivity and moves page by page through next. saveAMix
 * then polls for the saved file. The page stack is the second child of the content root, and its
 * top page is read as its last child. Background work is awaited by sleeping and draining the main
 * looper in bounded loops.
 */
package cn.garmevio.savePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.garmevio.pMix.Finger;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.ImageBrowserPage.ImageBrowserPage;
import cn.garmevio.ImageBrowserPage.PreviewImage;

import cn.garmevio.data.Constant;
import cn.garmevio.data.DataOperate;
import cn.garmevio.pMix.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Mix, edit, then the save page mixes the photos at full size and writes the picture to DCIM/Camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SavePageTest {
	@Test
	public void savePageWritesTheMixedPicture() throws Exception {
		// saveAMix has already asserted that the file exists and is not empty, so this only
		// restates the result for the test's own name.
		assertTrue(saveAMix().exists());
	}

	/** The saved picture's thumbnail opens the image viewer over the page; a tap closes it. */
	@Test
	public void thumbnailOpensTheSavedPictureInTheViewer() throws Exception {
		File saved = saveAMix();
		// root is the activity's content view. Its second child holds the pages, and later
		// children are overlays such as the viewer, which is why the viewer is read as root's last
		// child.
		ViewGroup root = (ViewGroup) ((ViewGroup) MainActivity.main.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup pages = (ViewGroup) root.getChildAt(1);
		// The view with id 4 inside the top save page is tapped as the saved picture's thumbnail;
		// findViewById searches that page's whole subtree.
		Finger.tap(pages.getChildAt(pages.getChildCount() - 1).findViewById(4));
		ImageBrowserPage viewer = (ImageBrowserPage) root.getChildAt(root.getChildCount() - 1);
		// The preview's ImageView is private, so it is read by reflection from the first
		// PreviewImage found depth first in the viewer.
		Field f = PreviewImage.class.getDeclaredField("m_img");
		f.setAccessible(true);
		ImageView shown = (ImageView) f.get(find(viewer, PreviewImage.class));
		// inJustDecodeBounds fills in only the file's width and height without decoding pixels, so
		// the check is that the viewer shows a bitmap as wide as the saved file.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), size);
		assertEquals(size.outWidth, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		// Tapping the preview closes the viewer: root drops back to its two children and the save
		// page is still on top.
		Finger.tap(find(viewer, PreviewImage.class));
		assertEquals(2, root.getChildCount());
		assertTrue(pages.getChildAt(pages.getChildCount() - 1) instanceof SavePage);
	}

	/** A picture that can't be written (a file stands where the Camera folder goes) still ends the save: back works again. */
	@Test
	public void backButtonWorksAgainWhenThePictureCannotBeWritten() throws Exception {
		// A plain file created where the Camera folder should be means the folder can't be made
		// there, so writing the picture fails.
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.getParentFile().mkdirs();
		assertTrue(camera.createNewFile());
		ViewGroup pages = openSavePage();
		View page = pages.getChildAt(pages.getChildCount() - 1);
		Field f = SavePage.class.getDeclaredField("backButton");
		f.setAccessible(true);
		// Taps back every 50 ms for up to 200 rounds, about 10 s, and stops as soon as the save
		// page is no longer on top. Taps made before the failed save ends may do nothing, which is
		// why it retries.
		for (int i = 0; i < 200 && pages.getChildAt(pages.getChildCount() - 1) == page; i++) {
			Thread.sleep(50);
			Finger.tap((View) f.get(page));
		}
		assertFalse(pages.getChildAt(pages.getChildCount() - 1) == page);
	}

	/** Mix, edit, then the save page; returns the picture it wrote. */
	private static File saveAMix() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		openSavePage();
		File saved = null;
		// Polls for up to about 10 s, draining the main looper each round so the save's posted
		// steps run. The loop ends once the file exists, and the assert below then also requires a
		// nonzero length.
		for (int i = 0; i < 200 && (saved == null || !saved.exists()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			saved = new File(sd, "DCIM/Camera/" + Constant.SAVE_PIC_NAME);
		}
		assertTrue(saved.getPath(), saved.exists() && saved.length() > 0);
		return saved;
	}

	/** Mix and edit a bundle, then go on to the save page; returns the page stack. */
	private static ViewGroup openSavePage() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		// Registers a block count and free and available block counts for the storage directory,
		// so space queries made through StatFs see room.
		ShadowStatFs.registerStats(sd, 100000, 50000, 50000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(sd, "PhotoMix/bundle/dbl");
		dir.mkdirs();
		// Writes the bundle's two source pictures, p0 and p1, each a blank 40 by 40 PNG.
		for (int i = 0; i < 2; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".img"))) {
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The bundle JSON names one picture for each side and a single parameter set using the
		// screen blend and effect1.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "dbl.json"))) {
			out.write(("{\"bundle\":{\"name\":\"dbl\",\"imgA\":[\"p0.jpg\"],\"imgB\":[\"p1.jpg\"],"
					+ "\"param\":[{\"blend\":\"screen\",\"a\":100,\"effect\":\"effect1\",\"b\":0}]}}").getBytes());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Reading the bundle must succeed before openMixPage can show it.
		assertTrue(DataOperate.ReadSubBundle("dbl"));
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

		// Two next steps move from the mix page through the edit page to the save page, as the
		// assertion below requires.
		activity.openMixPage("dbl");
		next(pages);
		next(pages);
		assertTrue(pages.getChildAt(pages.getChildCount() - 1) instanceof SavePage);
		return pages;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(ViewGroup g, Class<T> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (type.isInstance(c)) return (T) c;
			if (c instanceof ViewGroup && find((ViewGroup) c, type) != null) return find((ViewGroup) c, type);
		}
		return null;
	}

	/** Taps the top page's next button once its work on other threads is done. */
	private static void next(ViewGroup pages) throws Exception {
		// Reads the top page's private nextBtn by reflection. getDeclaredField looks only at the
		// page's own class, not its superclasses.
		View top = pages.getChildAt(pages.getChildCount() - 1);
		Field f = top.getClass().getDeclaredField("nextBtn");
		f.setAccessible(true);
		int n = pages.getChildCount();
		// Taps up to 100 times, 50 ms apart, until the stack's child count changes. Taps made
		// while the page is still busy have no effect, so they are repeated; the final idle lets
		// the new page's posted setup run.
		for (int i = 0; i < 100 && pages.getChildCount() == n; i++) {
			ShadowLooper.idleMainLooper();
			Finger.tap(((View) f.get(top)));
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}
}
