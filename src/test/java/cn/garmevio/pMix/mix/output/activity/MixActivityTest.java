/*
 * Drives the mix editor end to end under Robolectric with native graphics. Before each test the
 * bundled plays are imported through MaterialService. MixActivity is then opened for a play id
 * from a bare host activity, and the test taps through its panels and checks renderer state, a
 * rendered frame or the saved file. The helpers share the mix controller field, which open sets
 * and leave destroys, and steps are followed by idling or advancing the main looper so posted work
 * finishes before the next assertion. Colours are compared channel by channel with a tolerance of
 * 3, and lerp predicts blended colours; saving and album loading are awaited with bounded
 * real-time sleep loops.
 */
package cn.garmevio.pMix.mix.output.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Objects;

import cn.garmevio.pMix.Finger;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.album.output.AlbumActivity;
import cn.garmevio.pMix.album.output.AlbumActivityTest;
import cn.garmevio.pMix.assist.BackMainManager;
import cn.garmevio.pMix.assist.MainToolAssist;
import cn.garmevio.pMix.assist.PlayAssist;
import cn.garmevio.pMix.effect.model.popup.GuidePopup;
import cn.garmevio.pMix.gl.GLTouchManager;
import cn.garmevio.pMix.gl.GLRenderManager;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.material.service.MaterialService;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.mix.distortion.view.GLDistortionView;
import cn.garmevio.pMix.mix.eraser.GLEraserView;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.preview.FilterPlug;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;

import cn.sharesdk.framework.ShareSDK;

import frame.view.check.CheckImageView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.SuperLocation;
import jp.co.cyberagent.android.gpuimage.data.em.BlendType;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixActivityTest {
    /**
     * Plain host activity, used as the Context that MixActivity.start launches from; open reads
     * back the intent it queued, and picture writes into its files directory.
     */
    private Activity home;
    /**
     * Controller of the editor under test: open sets it and leave destroys it. A test that
     * destroys the editor itself sets it to null so that leave skips it.
     */
    private ActivityController<MixActivity> mix;

    /**
     * Runs before each test, and handleIntent runs the import synchronously, so every test can ask
     * PlayManager for id 38766 right away.
     */
    @Before
    public void importBundledPlays() {
        // PlayManager starts MaterialService when the store is not initialised; it imports assets/bundle.
        Robolectric.buildIntentService(MaterialService.class, new Intent()).handleIntent();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the editor the way the app does. MixActivity.start queues an intent on home, which is
     * replayed through a controller that runs create, start and resume, and then the looper is
     * idled. The activity is returned even when it is already finishing.
     */
    private MixActivity open(String playId) {
        MixActivity.start(home, playId, MixChannel.NORMAL, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        mix = Robolectric.buildActivity(MixActivity.class, next).setup();
        idle();
        // the editor's first start shows its guide over the page; the person taps it away (one that closes at once takes it along)
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide is tapped only when it is a GuidePopup, it is still showing and the editor is
        // not leaving. An editor opened with an unknown id is therefore left untouched, and the
        // 300 ms advance lets the dismissal run on the looper clock.
        if (guide instanceof GuidePopup && guide.isShowing() && !mix.get().isFinishing()) {
            Finger.tap(guide.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        return mix.get();
    }

    @After
    public void leave() {
        // The editor's modules are process-wide; leaving the screen resets them.
        if (mix != null) {
            mix.destroy();
        }
    }

    /**
     * Runs the tasks that are due now on the main looper without moving its clock; delayed work
     * needs idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bundledPlayIsImportedFoundByItsIdAndDeleted() {
        // Relies on the import in importBundledPlays: id 38766 resolves with exactly one picture
        // and its bundle.json on disk, while id 1 is not known.
        PlayType play = PlayManager.getInstance().getPlayType("38766");
        assertEquals("经典合成", play.getName());
        assertEquals(1, PlayManager.getInstance().getPlayImgs(play.getId()).size());
        assertTrue(new File(play.getDirPath(), "bundle.json").exists());
        assertNull(PlayManager.getInstance().getPlayType("1"));

        // Deleting must remove the record, its picture list and its whole directory on disk.
        PlayManager.getInstance().deletePlayType(play);
        assertNull(PlayManager.getInstance().getPlayType("38766"));
        assertTrue(PlayManager.getInstance().getPlayImgs(play.getId()).isEmpty());
        assertFalse(new File(play.getDirPath()).exists());
    }

    @Test
    public void unknownPlaySendsTheUserHome() {
        // Id 404 is not among the imported plays, so the editor finishes at once and queues a
        // MainActivity intent instead of showing the guide.
        MixActivity activity = open("404");
        assertTrue(activity.isFinishing());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("action_backmaim", back.getAction());
    }

    @Test
    public void tipButtonOpensThePlayTips() {
        MixActivity activity = open("38766");
        Finger.tap(activity.findViewById(R.id.iv_tip));
        idle();
        // idle() first lets pending fragment work run, and then the tips dialog is found by its
        // tag mShowPlayDialog.
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mShowPlayDialog");
        assertNotNull(tips);
        assertNotNull(tips.getView().findViewById(R.id.vp_tips));
    }

    /** A tip that is a video with no readable frame opens and shows the video. */
    @Test
    public void videoTipWithoutAFrameOpensThePlayTips() {
        MixActivity activity = open("38766");
        // Points the first extra item at tip1.mp4 in the files directory, which this test never
        // writes, so no frame can be read from it; the tips must still open with the video view
        // visible.
        PlayAssist.getInstance().getExtraItems().get(0).setPath(new File(activity.getFilesDir(), "tip1.mp4").getPath());
        Finger.tap(activity.findViewById(R.id.iv_tip));
        idle();
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mShowPlayDialog");
        assertEquals(View.VISIBLE, tips.getView().findViewById(R.id.videoview).getVisibility());
    }

    @Test
    public void saveWritesAPictureFileThatTheSaveDialogSharesOrGoesHome() throws Exception {
        MixActivity activity = open("38766");
        Bitmap saved = save(activity);
        // Saved before Edit: the 3:4 frame fills the height between the top bar and the bottom panel.
        int height = activity.getContentView().getHeight() - activity.getResources().getDimensionPixelSize(R.dimen.xx_132)
                - activity.getResources().getDimensionPixelSize(R.dimen.xx_680);
        // Expected size: content height minus the top bar (xx_132) and the bottom panel (xx_680),
        // with a width of three quarters by integer division. A height of 1000 px gives 750 x
        // 1000.
        assertEquals(height * 3 / 4, saved.getWidth());
        assertEquals(height, saved.getHeight());
        File dir = new File(Environment.getExternalStorageDirectory(), "ArtCamera");
        // Only the first entry of ArtCamera is checked, so the directory must hold just this
        // save's file.
        assertTrue(dir.list()[0].startsWith("ArtCamera_"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // ShareSDK.shared is cleared first so that entry 0 is the share made by the next tap; it
        // must carry the saved file's path.
        ShareSDK.shared.clear();
        Finger.tap("微信好友");
        assertEquals(new File(dir, dir.list()[0]).getPath(), ShareSDK.shared.get(0).imagePath);
        // The dialog's other action must queue an intent for MainActivity.
        Finger.tap("返回首页");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1; props[1].id is set because both
     * PointerProperties default to id 0. Times, meta and button state, device, edge flags, source
     * and flags are all 0, and the x and y precision are 1.
     */
    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0; coords[0].y = y0; coords[1].x = x1; coords[1].y = y1;
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerTurnRotatesTheFrontPictureWithoutZooming() {
        open("38766");
        // front holds what r() returns on the renderer's filter; the test reads f() and g() on
        // that same object before and after the gesture.
        SuperLocation front = FilterPreviewRenderer.getInstance().getFilter().r();
        float scale = front.g();
        GLTouchManager touch = GLTouchManager.getInstance();
        // ACTION_POINTER_DOWN with index 1 shifted into the action bits marks the second pointer
        // going down; the fingers start at (200, 400) and (200, 600).
        touch.handleTouch(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400, 200, 600));
        touch.handleTouch(twoFingers(MotionEvent.ACTION_MOVE, 200, 400, 200, 600));
        // The span between the fingers goes from (0, 200) to (-100, 173.2). Its length stays 200
        // (sqrt of 10000 + 30000), but it is turned by atan(100 / 173.2), about 30 degrees, so f()
        // must read near 30 and g() must not change.
        touch.handleTouch(twoFingers(MotionEvent.ACTION_MOVE, 250, 413.4f, 150, 586.6f));
        assertEquals(30f, front.f(), 0.5f);
        assertEquals(scale, front.g(), 0.001f);
        // The session now has an unsaved edit, so the back key asks before leaving.
        assertTrue(MainToolAssist.getInstance().handleBack());
    }

    @Test
    public void maskPanelShowsEachMaskByItsPreview() {
        MixActivity activity = open("38766");
        tap(activity, R.id.ll_edit_btn);
        tap(activity, R.id.ll_mask);
        RecyclerView list = activity.findViewById(R.id.rv_main);
        // Row 0 is checked against mix_shade_pre_null and row 2 against mix_shade_pre_1, comparing
        // pixels with Bitmap.sameAs rather than drawable identity.
        for (int[] item : new int[][]{{0, R.drawable.mix_shade_pre_null}, {2, R.drawable.mix_shade_pre_1}}) {
            ImageView pic = list.findViewHolderForAdapterPosition(item[0]).itemView.findViewById(R.id.iv_item_pic);
            assertNotNull(pic.getDrawable());
            Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), item[1]);
            assertTrue(((BitmapDrawable) pic.getDrawable()).getBitmap().sameAs(expected));
        }
    }

    /**
     * Taps the row at adapter position item in rv_main; the row must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static void pick(Activity activity, int item) {
        RecyclerView list = activity.findViewById(R.id.rv_main);
        Finger.tap(list.findViewHolderForAdapterPosition(item).itemView);
    }

    /**
     * Sends one single-pointer event in view coordinates through dispatchTouchEvent, so the view's
     * own touch handling runs, and then recycles the event.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void frontPanelsEraseAndFadeTheFrontPicture() {
        MixActivity activity = open("38766");
        // Pixel (60, 80) of the front and back source pictures gives the reference colours for the
        // frame checks.
        int front = BitmapFactory.decodeFile(PlayAssist.getInstance().getPrimaryItem().getPath()).getPixel(60, 80);
        int back = BitmapFactory.decodeFile(PlayAssist.getInstance().getSecondaryItem().getPath()).getPixel(60, 80);
        tap(activity, R.id.ll_edit_btn);
        tap(activity, R.id.ll_front);
        tap(activity, R.id.ll_eraser);
        GPUImageView gl = activity.findViewById(R.id.gl_main);
        // The eraser view is taken as the last child of the GL view once the eraser panel has
        // opened.
        View eraser = gl.getChildAt(gl.getChildCount() - 1);
        assertTrue(eraser instanceof GLEraserView);
        touch(eraser, MotionEvent.ACTION_DOWN, 100, 100);
        touch(eraser, MotionEvent.ACTION_MOVE, 160, 160);
        // hasErased is true while the stroke is in progress and must turn false at ACTION_UP.
        assertTrue(EraserPlug.getInstance().hasErased());
        // The stroke made a step to undo.
        assertTrue(((CheckImageView) activity.findViewById(R.id.iv_eraser_back_step)).isChecked());
        touch(eraser, MotionEvent.ACTION_UP, 160, 160);
        assertFalse(EraserPlug.getInstance().hasErased());

        back(activity);
        // Where the stroke went the back shows; elsewhere the front still covers it.
        Bitmap frame = frame();
        // 130 px is the midpoint of the stroke from (100, 100) to (160, 160); dividing by the
        // frame size turns it into the fractions that assertColour expects.
        assertColour(back, frame, 130f / frame.getWidth(), 130f / frame.getHeight());
        assertColour(front, frame, 0.5f, 0.5f);
        tap(activity, R.id.ll_alpha);
        SeekBar alpha = activity.findViewById(R.id.sb_alpha);
        // The listener is called directly with half of the maximum and fromUser true. Intensity
        // must become 0.5, and the centre must show back and front mixed half and half.
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, alpha.getMax() / 2, true);
        assertEquals(0.5f, ColorPreviewRenderer.getInstance().getIntensity(), 0.01f);
        assertColour(lerp(back, front, 0.5f), frame(), 0.5f, 0.5f);
    }

    @Test
    public void eraserUndoBringsBackTheMaskFromBeforeTheStroke() {
        MixActivity activity = open("38766");
        int front = BitmapFactory.decodeFile(PlayAssist.getInstance().getPrimaryItem().getPath()).getPixel(60, 80);
        tap(activity, R.id.ll_edit_btn);
        tap(activity, R.id.ll_front);
        tap(activity, R.id.ll_eraser);
        GPUImageView gl = activity.findViewById(R.id.gl_main);
        View eraser = gl.getChildAt(gl.getChildCount() - 1);
        touch(eraser, MotionEvent.ACTION_DOWN, 100, 100);
        touch(eraser, MotionEvent.ACTION_MOVE, 160, 160);
        touch(eraser, MotionEvent.ACTION_UP, 160, 160);
        CheckImageView undo = activity.findViewById(R.id.iv_eraser_back_step);
        // One stroke gives one undo step. A single tap clears it and unchecks the button, and the
        // stroke's midpoint must show the front colour again.
        assertTrue(undo.isChecked());
        Finger.tap(undo);
        assertFalse(undo.isChecked());

        back(activity);
        Bitmap frame = frame();
        assertColour(front, frame, 130f / frame.getWidth(), 130f / frame.getHeight());
    }

    /** The editor is closed while the eraser's shape panel is still sliding in. */
    @Test
    public void closingWhileAPanelSlidesInDestroysTheEditor() {
        MixActivity activity = open("38766");
        tap(activity, R.id.ll_edit_btn);
        tap(activity, R.id.ll_front);
        tap(activity, R.id.ll_eraser);
        // frames come with the clock, as on a phone, not all at once when the looper idles
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Finger.tap(activity.findViewById(R.id.ll_brush_shade));
        // With frames held back by the paused Choreographer, the panel tap leaves the LockManager
        // locked. The controller then runs pause, stop and destroy in one go, and mix is set to
        // null so that leave does not destroy it a second time.
        assertTrue(LockManager.getInstance().isLocked());
        mix.pause().stop().destroy();
        mix = null;
        assertTrue(activity.isDestroyed());
    }

    /**
     * The one-slot array lets the lambda store the bitmap. The result is non-null only if the
     * callback has run by the time renderWithCallback returns.
     */
    private static Bitmap frame() {
        Bitmap[] frame = new Bitmap[1];
        GLRenderManager.getInstance().renderWithCallback(b -> frame[0] = b, true);
        return frame[0];
    }

    @Test
    public void distortionPanelWarpsTheFrontPictureAndConfirms() {
        MixActivity activity = open("38766");
        tap(activity, R.id.ll_edit_btn);
        tap(activity, R.id.ll_front);
        tap(activity, R.id.ll_distortion);
        // the panel's bar: back, its title in light letters and confirm on one row
        View confirm = activity.findViewById(R.id.iv_confirm);
        // The title is looked up under the confirm button's parent, so it is the one on the same
        // bar.
        android.widget.TextView title = ((View) confirm.getParent()).findViewById(R.id.tv_title);
        assertTrue(title.isShown() && "变形".contentEquals(title.getText()));
        int[] at = new int[2], to = new int[2];
        title.getLocationInWindow(at);
        confirm.getLocationInWindow(to);
        // The vertical centres of the title and the confirm button must agree within 2 px.
        assertEquals(at[1] + title.getHeight() / 2, to[1] + confirm.getHeight() / 2, 2);
        // A luminance above 0.8 means a near-white text colour.
        assertTrue(android.graphics.Color.luminance(title.getCurrentTextColor()) > 0.8f);
        GPUImageView gl = activity.findViewById(R.id.gl_main);
        View warp = null;
        // Scans every child and keeps the last GLDistortionView found.
        for (int i = 0; i < gl.getChildCount(); i++) {
            if (gl.getChildAt(i) instanceof GLDistortionView) warp = gl.getChildAt(i);
        }
        assertNotNull(warp);
        Bitmap before = FilterPreviewRenderer.getInstance().getBitmap();
        // In move mode a drag on the picture shifts it; confirm takes it.
        tap(activity, R.id.ll_distortion_move);
        touch(warp, MotionEvent.ACTION_DOWN, 100, 100);
        touch(warp, MotionEvent.ACTION_MOVE, 160, 160);
        touch(warp, MotionEvent.ACTION_UP, 160, 160);
        tap(activity, R.id.iv_confirm);
        // assertNotSame compares references: confirming must leave the renderer holding a
        // different Bitmap object.
        assertNotSame(before, FilterPreviewRenderer.getInstance().getBitmap());
        // once confirmed, the panel's picture no longer stands over the editor or takes its touches
        assertFalse(warp.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
    }

    /**
     * Opaque ARGB colours: BLUE is (16, 48, 224), RED is (255, 0, 0) and YELLOW is (255, 255, 0).
     */
    private static final int BLUE = 0xFF1030E0, RED = 0xFFFF0000, YELLOW = 0xFFFFFF00;

    /** A 120 x 160 picture in the gallery: its left half one colour, its right half another. */
    private File picture(String name, int left, int right) throws Exception {
        // Columns 0 to 59 take left and columns 60 to 119 take right. The picture is written as a
        // lossless PNG under the host's files directory in DCIM.
        Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                b.setPixel(x, y, x < 60 ? left : right);
            }
        }
        File file = new File(home.getFilesDir(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a thumbnail until its picker shows, opens the album there and picks the one picture in it. */
    private static void pickFromAlbum(MixActivity activity, int thumbnail, File picture) throws Exception {
        // The gallery provider is given only this path, so the album grid's position 0 is this
        // picture.
        AlbumActivityTest.Gallery.paths = new String[]{picture.getPath()};
        View thumb = activity.findViewById(thumbnail);
        // Taps the thumbnail again only while ll_album is absent from the hierarchy, at most
        // twice.
        for (int i = 0; i < 2 && activity.findViewById(R.id.ll_album) == null; i++) {
            tap(thumb);
        }
        Finger.tap(activity.findViewById(R.id.ll_album));
        Intent albumIntent = shadowOf(activity).getNextStartedActivity();
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup();
        RecyclerView grid = album.get().findViewById(R.id.rv_grid_photo);
        // Polls the grid for items, up to 50 rounds of a 20 ms real sleep plus a looper idle,
        // about 1 s, before tapping position 0.
        for (int i = 0; i < 50 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        Finger.tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_material_item));
        // The album is torn down after the pick, and 1 s of looper time lets work posted during
        // the pick and the close run before the caller checks PlayAssist.
        album.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Each tap through this helper advances the main looper clock by 1 s, so delayed posts and
     * animations scheduled within that time finish.
     */
    private static void tap(View view) {
        Finger.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void back(Activity activity) {
        // The back key goes straight to onKeyDown rather than through the window; 1 s of looper
        // time follows, as it does after a tap.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps save and reads back the picture the editor wrote. */
    private static Bitmap save(Activity activity) throws Exception {
        // Waits in real time, up to 100 rounds of 50 ms (5 s), for the saved path to change. The
        // looper is idled only afterwards, and the assertion fails if the path never changed.
        String before = BackMainManager.getInstance().getSavedPath();
        Finger.tap(activity.findViewById(R.id.iv_save));
        for (int i = 0; i < 100 && Objects.equals(before, BackMainManager.getInstance().getSavedPath()); i++) {
            Thread.sleep(50);
        }
        idle();
        assertNotEquals(before, BackMainManager.getInstance().getSavedPath());
        return BitmapFactory.decodeFile(BackMainManager.getInstance().getSavedPath());
    }

    /**
     * Decodes the drawable and returns its centre pixel; the callers use it for drawables of one
     * flat colour.
     */
    private static int colour(int resId) {
        Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Per channel: base * (1 - k) + over * k. */
    private static int lerp(int base, int over, float k) {
        // Alpha is forced to 0xFF, and shifts 0, 8 and 16 handle blue, green and red. For example,
        // lerp(0xFF1030E0, 0xFF100000, 0.5) gives red 16, green 24 and blue 112, which is
        // 0xFF101870.
        int c = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            c |= Math.round(((base >> shift) & 255) * (1 - k) + ((over >> shift) & 255) * k) << shift;
        }
        return c;
    }

    private static void assertColour(int expected, Bitmap picture, float x, float y) {
        // x and y are fractions of the size, truncated to a pixel. Alpha is ignored, and each
        // colour channel may differ by up to 3.
        int actual = picture.getPixel((int) (x * picture.getWidth()), (int) (y * picture.getHeight()));
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(expected) + " at " + x + "," + y + ": " + Integer.toHexString(actual),
                    (expected >> shift) & 255, (actual >> shift) & 255, 3);
        }
    }

    @Test
    public void editorMixesTwoAlbumPicturesWithBlendMaskTurnAndFilterIntoTheSavedPicture() throws Exception {
        // back is all BLUE; front is RED on its left half and YELLOW on its right.
        File back = picture("back.png", BLUE, BLUE);
        File front = picture("front.png", RED, YELLOW);
        // Registers AlbumActivityTest.Gallery under the MediaStore authority and grants read
        // access so the album can list the pictures.
        Robolectric.buildContentProvider(AlbumActivityTest.Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MixActivity activity = open("38766");
        pickFromAlbum(activity, R.id.siv_left_tool_main, back);
        pickFromAlbum(activity, R.id.siv_right_tool_main, front);
        // The left thumbnail must set the secondary item and the right thumbnail the primary item.
        assertEquals(back.getPath(), PlayAssist.getInstance().getSecondaryItem().getPath());
        assertEquals(front.getPath(), PlayAssist.getInstance().getPrimaryItem().getPath());

        tap(activity, R.id.ll_edit_btn);
        tap(activity, R.id.ll_blend);
        // Blend row 1 must select MULTIPLY_BLEND; mask row 2 is picked next.
        pick(activity, 1);
        assertEquals(BlendType.MULTIPLY_BLEND, FilterPlug.getInstance().getBlendType());
        back(activity);
        tap(activity, R.id.ll_mask);
        pick(activity, 2);
        back(activity);
        tap(activity, R.id.ll_front);
        tap(activity, R.id.ll_turn);
        // The horizontal turn is applied inside the front and turn panels, and the two back
        // presses climb out of both.
        tap(activity, R.id.ll_horizontal_turn);
        back(activity);
        back(activity);
        tap(activity, R.id.ll_filter);
        pick(activity, 1);
        // Tapping the chosen filter again opens its strength bar; the person sets it to half.
        pick(activity, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeekBar strength = activity.findViewById(R.id.sb_filter);
        shadowOf(strength).getOnSeekBarChangeListener().onProgressChanged(strength, strength.getMax() / 2, true);
        back(activity);
        back(activity);
        Bitmap saved = save(activity);

        // The mask's grey (Rec. 601 luma) is the front's alpha where the mask lies (the middle
        // square of the frame); the top strip is outside it, so only the back shows there.
        int mask = colour(R.drawable.mix_shade_s1);
        // For a grey of (128, 128, 128) the weights sum to 1, so the luma is 128 and alpha is 128
        // / 255, about 0.502.
        float alpha = Math.round(((mask >> 16) & 255) * 0.299f + ((mask >> 8) & 255) * 0.587f + (mask & 255) * 0.114f) / 255f;
        // The filter's table is one colour, so each pixel's lookup is that colour, mixed in by half.
        int table = colour(R.drawable.mix_filter_1chok1);
        // Multiply: blue (16, 48, 224) times red gives (16, 0, 0), times yellow (16, 48, 0).
        int blueTimesRed = 0xFF100000, blueTimesYellow = 0xFF103000;
        // The horizontal turn puts the front's yellow right half on the left.
        assertColour(lerp(lerp(BLUE, blueTimesYellow, alpha), table, 0.5f), saved, 0.25f, 0.5f);
        // The right half after the turn shows red over blue, which multiplies to (16, 0, 0).
        assertColour(lerp(lerp(BLUE, blueTimesRed, alpha), table, 0.5f), saved, 0.75f, 0.5f);
        assertColour(lerp(BLUE, table, 0.5f), saved, 0.5f, 0.05f);
    }

    @Test
    public void continuingAfterASaveMixesOnTheSavedPictureAndSavesAgain() throws Exception {
        MixActivity activity = open("38766");
        tap(activity, R.id.ll_edit_btn);
        // Edit unlocks the panels once the resized frame is drawn.
        assertFalse(LockManager.getInstance().isLocked());
        Bitmap first = save(activity);
        // The bundled play's front picture covers its back.
        assertColour(BitmapFactory.decodeFile(PlayAssist.getInstance().getPrimaryItem().getPath()).getPixel(60, 80), first, 0.5f, 0.5f);
        // The dialog's continue action is tapped by its label. Afterwards the panels must be
        // unlocked, and the saved file must be the new secondary item.
        Finger.tap("继续混图");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LockManager.getInstance().isLocked());
        assertEquals(BackMainManager.getInstance().getSavedPath(), PlayAssist.getInstance().getSecondaryItem().getPath());
        // The front is reset to an empty layer: save waits for a new front picture from the album.
        assertFalse(activity.findViewById(R.id.iv_save).isEnabled());
        // Album wiring as in the mixing test. The new front is all RED, so the next save's centre
        // must come out red.
        Robolectric.buildContentProvider(AlbumActivityTest.Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromAlbum(activity, R.id.siv_right_tool_main, picture("front.png", RED, RED));
        assertColour(RED, save(activity), 0.5f, 0.5f);
    }
}
