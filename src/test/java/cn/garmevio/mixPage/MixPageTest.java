/*
 * Writes a two-picture bundle into Robolectric's external storage and loads it through the data
 * layer. The main activity then opens the mix page on it. The test checks that a mixed bitmap
 * exists and that the next button pushes an edit page on top of the page stack. Private MixPage
 * fields are read by reflection.
 */
package cn.garmevio.mixPage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.garmevio.pMix.Finger;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.data.DataOperate;
import cn.garmevio.editPage.EditPage;
import cn.garmevio.pMix.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The mix page opens on a bundle's two pictures, mixes them, and next opens the edit page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MixPageTest {
	@Test
	public void mixPageMixesTheBundlePicturesAndGoesOnToEdit() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "PhotoMix/bundle/dbl");
		dir.mkdirs();
		// Two 40×40 pictures in different solid colours, so the two inputs differ.
		int[] colours = {Color.RED, Color.BLUE};
		for (int i = 0; i < 2; i++) {
			Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			b.eraseColor(colours[i]);
			try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".img"))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "dbl.json"))) {
			out.write(("{\"bundle\":{\"name\":\"dbl\",\"imgA\":[\"p0.jpg\"],\"imgB\":[\"p1.jpg\"],"
					+ "\"param\":[{\"blend\":\"screen\",\"a\":100,\"effect\":\"effect1\",\"b\":0}]}}").getBytes());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The bundle is read by name before the mix page is opened on that same name.
		assertTrue(DataOperate.ReadSubBundle("dbl"));

		activity.openMixPage("dbl");
		ShadowLooper.idleMainLooper();
		// The pages sit in the second child of the activity's root layout, and the newest page is
		// the last child. The check after the tap reads the same container again.
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		MixPage mix = (MixPage) pages.getChildAt(pages.getChildCount() - 1);
		// Robolectric's legacy canvas draws no pixels, so only the mix's presence is checked.
		assertNotNull(field(mix, "mixBmp"));
		assertNotNull(((ImageView) field(mix, "mixImg")).getDrawable());

		Finger.tap(((android.view.View) field(mix, "nextBtn")));
		ShadowLooper.idleMainLooper();
		assertTrue(pages.getChildAt(pages.getChildCount() - 1) instanceof EditPage);
	}

	/**
	 * getDeclaredField looks only at MixPage itself, not its superclasses. A renamed or inherited
	 * field therefore throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = MixPage.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
