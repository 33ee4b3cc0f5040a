/*
 * Exercises EditActivity of the blend editor against rows inserted into the app's database. setUp
 * adds material 38062 of type diy, one background and one foreground picture, and one parameter
 * row, with the pictures made as solid-colour PNGs by picture. The tests open the editor by
 * material id and check the slots, the blend and save path to ShowActivity, reopening the tools
 * after back, replacing a picture from the album, the strip's scroll after a swap, the first-time
 * tips, and an unknown id. Waits use waitFor, which sleeps in real time and advances the main
 * looper's clock.
 */
package com.elnenor.artcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.garmevio.pMix.Finger;

import com.elnenor.artcamera.bean.beanMaterials.Example;
import com.elnenor.artcamera.bean.beanMaterials.ImageA;
import com.elnenor.artcamera.bean.beanMaterials.ImageB;
import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;
import com.elnenor.artcamera.bean.beanMaterials.Materials;
import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.ui.Activities.EditActivity;
import com.elnenor.artcamera.ui.Activities.ShowActivity;
import com.elnenor.artcamera.views.SlideListenerImageView;
import com.elnenor.artcamera.views.TipsDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** The older copy's blend editor (I4). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArtCameraApplication.class)
public class ArtCameraEditTest {

    private Application app;

    @Before
    public void setUp() throws IOException {
        // Storage is reported mounted before any editor opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        DaoSession s = ArtCameraApplication.getDaoSession();
        String back = picture("back.img", 0xff3366cc), front = picture("front.img", 0xffcc6633);
        // The material row carries id 38062 and type diy. The picture rows link to it through diy,
        // and the parameter row through both diy and the id.
        s.getMaterialsDao().insert(new Materials(0, null, null, null, null, true, false, null, "38062", "diy", "0", null, null, null, null, null, null));
        s.getImageADao().insert(new ImageA(null, back, back, "diy"));
        s.getImageBDao().insert(new ImageB(null, front, front, "diy"));
        // The parameter row chooses the screen blend and effect3 for this material.
        s.getMaterialParamDao().insert(new MaterialParam("80", "60", "screen", "0", "effect3", 0, "diy", "38062"));
    }

    /**
     * Writes a 120 by 90 PNG filled with one colour into the cache directory and returns its path;
     * the file's extension doesn't change its PNG content.
     */
    private String picture(String name, int color) throws IOException {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The editor opens on its material with the material's background and foreground in the two slots. */
    @Test
    public void editorOpensOnTheMaterialsPictures() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class).putExtra("id", "38062")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        // getIsNull false means a slot holds a picture.
        assertFalse(((SlideListenerImageView) edit.findViewById(R.id.sliv_back)).getIsNull());
        assertFalse(((SlideListenerImageView) edit.findViewById(R.id.sliv_front)).getIsNull());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.crossView).getVisibility());
    }

    /** Next blends the two pictures with the material's tools; next again saves the result into the output folder and shows it. */
    @Test
    public void blendIsSavedAndShown() throws InterruptedException {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class).putExtra("id", "38062")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first next opens the tools, and waitFor with a condition that is never true acts as
        // a fixed wait of all its rounds.
        edit.findViewById(R.id.iv_edit_next).performClick();
        waitFor(() -> false, 20);
        edit.findViewById(R.id.iv_edit_next).performClick();
        Intent[] shown = new Intent[1];
        // Waits up to 100 rounds for the editor to start ShowActivity. The mPath extra must be
        // inside the output folder and name a non-empty file.
        waitFor(() -> (shown[0] = shadowOf(edit).getNextStartedActivity()) != null, 100);
        assertEquals(ShowActivity.class.getName(), shown[0].getComponent().getClassName());
        String path = shown[0].getStringExtra("mPath");
        assertTrue(path.startsWith(AppConstants.outputDirPath));
        assertTrue(new File(path).length() > 0);
    }

    /** Back leaves the tools; next opens them again. */
    @Test
    public void toolsOpenAgainAfterBack() throws InterruptedException {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class).putExtra("id", "38062")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(edit.findViewById(R.id.iv_edit_next));
        waitFor(() -> false, 20);
        Finger.tap(edit.findViewById(R.id.iv_edit_back));
        waitFor(() -> false, 20);
        Finger.tap(edit.findViewById(R.id.iv_edit_next));
        waitFor(() -> false, 20);
        // A single back-stack entry after next, back and next shows the tools were opened once
        // more rather than stacked twice.
        assertEquals(1, edit.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(edit.findViewById(R.id.fl_edittool).isShown());
    }

    /**
     * Each round sleeps 50 ms of real time for background threads and advances the main looper by
     * 100 ms so delayed posts run. It stops early once done is true.
     */
    private static void waitFor(java.util.function.BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** The chosen slot's strip offers "+", which asks the album for a photo; the photo picked replaces that slot's picture. */
    @Test
    public void albumPhotoReplacesTheChosenPicture() throws IOException, InterruptedException {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class).putExtra("id", "38062")).setup().get();
        waitFor(() -> false, 10);
        SlideListenerImageView back = edit.findViewById(R.id.sliv_back);
        // Clicking the background slot opens its strip as a popup; the first item of the strip's
        // first row is the + entry.
        back.performClick();
        PopupWindow strip = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) strip.getContentView()).getChildAt(0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The album request code is checked exactly as the editor sends it.
        assertEquals(21793, pick.requestCode);
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList(picture("album.jpg", 0xff00ff00)));
        // The album's answer is a list of paths under intent_img_list_select, here a single green
        // picture. Green at pixel (1, 1) shows the slot now displays it.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", photos));
        Bitmap shown = ((BitmapDrawable) back.getDrawable()).getBitmap();
        assertEquals(0xff00ff00, shown.getPixel(1, 1));
    }

    /** A picture chosen far along the strip: after the slots swap, the slot's strip opens scrolled to it. */
    @Test
    public void stripOpensAtTheChosenPictureAfterASwap() throws IOException, InterruptedException {
        // Eleven more background pictures make the strip long enough to scroll.
        for (int i = 0; i < 11; i++) {
            String p = picture("back" + i + ".img", 0xff000000 + i);
            ArtCameraApplication.getDaoSession().getImageADao().insert(new ImageA(null, p, p, "diy"));
        }
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class).putExtra("id", "38062")).setup().get();
        waitFor(() -> false, 10);
        SlideListenerImageView back = edit.findViewById(R.id.sliv_back);
        Finger.tap(back);
        View strip = shadowOf(app).getLatestPopupWindow().getContentView();
        // Drags the strip left by 320 pixels, then picks its ninth item.
        Finger.drag(strip, -320, 0);
        Finger.tap(((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(8));
        waitFor(() -> false, 5);
        // An upward drag on the background slot swaps the two slots.
        Finger.drag(back, 0, -100);
        waitFor(() -> false, 10);
        Finger.tap(back);
        PopupWindow again = shadowOf(app).getLatestPopupWindow();
        // The reopened strip's horizontal scroll is compared against seven times the popup's
        // height.
        assertEquals(7 * again.getHeight(), again.getContentView().getScrollX());
    }

    /** A material's first opening shows its tips, later openings don't. */
    @Test
    public void tipsShowOnTheFirstOpeningOnly() throws IOException {
        DaoSession s = ArtCameraApplication.getDaoSession();
        String back = picture("b2.img", 0xff112233), front = picture("f2.img", 0xff445566), preview = picture("p2.img", 0xff778899);
        // A second material, 40001 of type Tattoo, with a preview picture and one Example row; the
        // tips dialog is found by the tag dialogFragment.
        s.getMaterialsDao().insert(new Materials(0, null, null, null, null, true, false, null, "40001", "Tattoo", "1", null, preview, null, null, null, null));
        s.getImageADao().insert(new ImageA(null, back, back, "Tattoo"));
        s.getImageBDao().insert(new ImageB(null, front, front, "Tattoo"));
        s.getMaterialParamDao().insert(new MaterialParam("80", "60", "multiply", "0", "effect5", 0, "Tattoo", "40001"));
        s.getExampleDao().insert(new Example(null, picture("e1.img", 0xffaabbcc), "Tip one", "How one", "Tattoo"));
        Intent intent = new Intent(app, EditActivity.class).putExtra("id", "40001");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.getSupportFragmentManager().findFragmentByTag("dialogFragment") instanceof TipsDialogFragment);
        // A second editor for the same material opens with no tips, so having shown them once is
        // remembered across activities.
        EditActivity again = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
    }

    /** A material the database doesn't hold closes the editor with a data error. */
    @Test
    public void unknownMaterialClosesTheEditor() {
        // Id 99999 has no rows, so the editor is already finishing by the end of setup and its
        // latest toast is the data-error message.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class).putExtra("id", "99999")).setup().get();
        assertTrue(edit.isFinishing());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}
