/*
 * Writes a bundle folder "sky" on external storage, holding small PNG pictures and a sky.json that
 * describes them. The legacy host then reads the bundle, opens its help page and checks how many
 * pictures the pager offers. find searches the view tree depth-first for the first ViewPager.
 */
package cn.garmevio.HelpPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.garmevio.data.DataOperate;
import cn.garmevio.pMix.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An unzipped bundle's help pictures are paged on the help page, opened over the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HelpPageTest {
	@Test
	public void helpPageShowsTheBundlesExplanationPictures() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "PhotoMix/bundle/sky");
		dir.mkdirs();
		// The description lists e1, e2 and e3, but only e1 and e2 are written, so the expected two
		// pages show that a listed picture without a file is left out.
		for (String n : new String[] {"e1", "e2", "btn"}) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, n + ".img"))) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The names in the description end in .png while the files end in .img, so two pages means
		// the pictures were found under the .img suffix.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "sky.json"))) {
			out.write("{\"bundle\":{\"name\":\"sky\",\"expl\":[\"e1.png\",\"e2.png\",\"e3.png\"],\"explBtn\":\"btn.png\",\"explBtn2\":\"btn.png\"}}".getBytes());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The bundle is read into the app's data before its help page is opened.
		assertTrue(DataOperate.ReadSubBundle("sky"));

		activity.openHelpPage("sky", 0);
		// The page stack is the second child of the content root: the menu sits at index 0 and the
		// help page is pushed at index 1.
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(2, pages.getChildCount());
		HelpPage help = (HelpPage) pages.getChildAt(1);
		ViewPager pager = find(help);
		assertEquals(2, pager.getAdapter().getCount());
	}

	/**
	 * Returns null when the subtree holds no ViewPager.
	 */
	private static ViewPager find(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof ViewPager) return (ViewPager) g.getChildAt(i);
			if (g.getChildAt(i) instanceof ViewGroup) {
				ViewPager p = find((ViewGroup) g.getChildAt(i));
				if (p != null) return p;
			}
		}
		return null;
	}
}
