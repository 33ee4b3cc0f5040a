package cn.garmevio.savePage;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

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

/** J5: mix, edit, then the save page mixes the photos at full size and writes the picture to DCIM/Camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SavePageTest {
	@Test
	public void savePageWritesTheMixedPicture() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(sd, 100000, 50000, 50000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(sd, "PhotoMix/bundle/dbl");
		dir.mkdirs();
		for (int i = 0; i < 2; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".img"))) {
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "dbl.json"))) {
			out.write(("{\"bundle\":{\"name\":\"dbl\",\"imgA\":[\"p0.jpg\"],\"imgB\":[\"p1.jpg\"],"
					+ "\"param\":[{\"blend\":\"screen\",\"a\":100,\"effect\":\"effect1\",\"b\":0}]}}").getBytes());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(DataOperate.ReadSubBundle("dbl"));
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

		activity.openMixPage("dbl");
		next(pages);
		next(pages);
		assertTrue(pages.getChildAt(pages.getChildCount() - 1) instanceof SavePage);
		File saved = null;
		for (int i = 0; i < 200 && (saved == null || !saved.exists()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			saved = new File(sd, "DCIM/Camera/" + Constant.SAVE_PIC_NAME);
		}
		assertTrue(saved.getPath(), saved.exists() && saved.length() > 0);
	}

	/** Taps the top page's next button once its work on other threads is done. */
	private static void next(ViewGroup pages) throws Exception {
		View top = pages.getChildAt(pages.getChildCount() - 1);
		Field f = top.getClass().getDeclaredField("nextBtn");
		f.setAccessible(true);
		int n = pages.getChildCount();
		for (int i = 0; i < 100 && pages.getChildCount() == n; i++) {
			ShadowLooper.idleMainLooper();
			((View) f.get(top)).performClick();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}
}
