/*
 * Drives the edit page inside the real main activity under Robolectric. Each test writes a
 * two-item bundle JSON to external storage, loads it, then either sets the two source photos in
 * Global or clears them, and opens the page. The first test reads the page's private bitmaps, icon
 * row and render thread by reflection, waits for the background render to end and checks centre
 * pixels. The other two check that the page stack falls back to a lone MainPage with a toast.
 */
package cn.garmevio.editPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garmevio.pMix.Finger;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.garmevio.data.DataOperate;
import cn.garmevio.data.Global;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.mianPage.MainPage;
import cn.garmevio.pMix.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The edit page's own controls (effect icons, mix bar) render the picture anew. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditPageTest {
	@Test
	public void effectIconAndMixBarChangeThePicture() throws Exception {
		bundle();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Loads the file bundle() just wrote; a false here means the JSON was not read and the
		// rest of the test means nothing.
		assertTrue(DataOperate.ReadSubBundle("two"));
		// The two photos as the mix page hands them on.
		int[] colours = {Color.RED, Color.BLUE};
		Bitmap[] photos = new Bitmap[2];
		for (int i = 0; i < 2; i++) {
			photos[i] = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			photos[i].eraseColor(colours[i]);
		}
		Global.setImgA(photos[0]);
		Global.setImgB(photos[1]);
		activity.openEditPage("two", null);
		// The content view's first child holds the page container as its child 1; the edit page is
		// pushed last, so it is the final child.
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		EditPage edit = (EditPage) pages.getChildAt(pages.getChildCount() - 1);
		ViewGroup icons = (ViewGroup) field(edit, "buttomLin");
		awaitRender(edit, icons);
		// Screen blend at 100 of pure red and pure blue works channel by channel as 1-(1-a)(1-b),
		// giving R=255, G=0, B=255, which is magenta.
		assertEquals(Color.rgb(255, 0, 255), pixel(edit, "tmpMix"));
		// Kept so the second icon's effect can be shown to differ.
		int effect1 = pixel(edit, "tmpEff");

		// The second icon: its own blend at its own opacity, and its effect.
		Finger.tap(icons.getChildAt(1));
		awaitRender(edit, icons);
		SeekBar mixBar = (SeekBar) field(edit, "mixSeekBar");
		// The bar takes the second item's opacity, 40, from the bundle.
		assertEquals(40, mixBar.getProgress());
		int mix40 = pixel(edit, "tmpMix");
		// Multiply of red and blue is black; the range fits the red photo kept at 60%, 255 × 0.6 ≈
		// 153, with blue staying 0.
		assertTrue(Integer.toHexString(mix40), Color.red(mix40) > 140 && Color.red(mix40) < 160 && Color.blue(mix40) == 0);
		assertNotEquals(effect1, pixel(edit, "tmpEff"));

		// The mix bar, let go at full opacity: all of the multiply blend.
		mixBar.setProgress(100);
		// setProgress from code does not call onStopTrackingTouch, so the listener is called by
		// hand to act as a released finger.
		shadowOf(mixBar).getOnSeekBarChangeListener().onStopTrackingTouch(mixBar);
		awaitRender(edit, icons);
		// At 100 only the multiply result remains, which is 0 in every channel.
		assertEquals(Color.BLACK, pixel(edit, "tmpMix"));
	}

	/** With the photos gone, the edit page says so and returns to the menu. */
	@Test
	public void missingPhotosReturnToTheMenu() throws Exception {
		File dir = bundle();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(DataOperate.ReadSubBundle("two"));
		// Drops the in-memory photos so the page has to load them from the paths, which name files
		// never created.
		Global.recycleBitmap();
		Global.setImgAPath(new File(dir, "gone-a.jpg").getPath());
		Global.setImgBPath(new File(dir, "gone-b.jpg").getPath());
		activity.openEditPage("two", null);
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// The edit page has not stayed: the stack holds only the menu.
		assertEquals(1, pages.getChildCount());
		assertTrue(pages.getChildAt(0) instanceof MainPage);
		assertEquals("图片不存在，返回到首页", ShadowToast.getTextOfLatestToast());
	}

	/** With photos that no longer decode (an emptied file), the edit page says so and returns to the menu. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadablePhotosReturnToTheMenu() throws Exception {
		// Native graphics mode runs real image decoding, under which the zero-byte files below do
		// not decode.
		File dir = bundle();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(DataOperate.ReadSubBundle("two"));
		Global.recycleBitmap();
		File a = new File(dir, "empty-a.jpg"), b = new File(dir, "empty-b.jpg");
		a.createNewFile();
		b.createNewFile();
		Global.setImgAPath(a.getPath());
		Global.setImgBPath(b.getPath());
		Global.setShapeA(new ShapeEx());
		Global.setShapeB(new ShapeEx());
		activity.openEditPage("two", null);
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertTrue(pages.getChildAt(0) instanceof MainPage);
		assertEquals("图片不存在，返回到首页", ShadowToast.getTextOfLatestToast());
	}

	/** A bundle of two items: screen at 100 with effect1, multiply at 40 with effect2. */
	private static File bundle() throws Exception {
		// The result of mkdirs is ignored, so a folder left by an earlier test is fine.
		File dir = new File(Environment.getExternalStorageDirectory(), "PhotoMix/bundle/two");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "two.json"))) {
			// imgA and imgB name files never written; the tests supply photos through Global or
			// their own paths instead.
			out.write(("{\"bundle\":{\"name\":\"two\",\"imgA\":[\"p0.jpg\"],\"imgB\":[\"p1.jpg\"],\"param\":["
					+ "{\"blend\":\"screen\",\"a\":100,\"effect\":\"effect1\",\"b\":100},"
					+ "{\"blend\":\"multiply\",\"a\":40,\"effect\":\"effect2\",\"b\":100}]}}").getBytes());
		}
		// Returned so tests can place their own files beside the JSON.
		return dir;
	}

	private static void awaitRender(EditPage edit, ViewGroup icons) throws Exception {
		// Polls up to 200 times at 50 ms, about 10 s, while the render thread field is set or the
		// icon row has fewer than two icons; idling the main looper runs what the render posts
		// back.
		for (int i = 0; i < 200 && (field(edit, "mThread") != null || icons.getChildCount() < 2); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Fails the test if the render thread is still set after the wait.
		assertEquals(null, field(edit, "mThread"));
	}

	private static int pixel(EditPage edit, String name) throws Exception {
		Bitmap b = (Bitmap) field(edit, name);
		// Centre pixel, for example (10, 10) for the 20 × 20 photos.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static Object field(Object o, String name) throws Exception {
		// Only fields declared on EditPage itself are found; a renamed field throws
		// NoSuchFieldException.
		Field f = EditPage.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
