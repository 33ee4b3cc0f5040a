package cn.garmevio.pMix.mix.output.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.album.output.AlbumActivity;
import cn.garmevio.pMix.album.output.AlbumActivityTest;
import cn.garmevio.pMix.assist.FilterManager;
import cn.garmevio.pMix.assist.MainToolAssist;
import cn.garmevio.pMix.assist.PlayAssist;
import cn.garmevio.pMix.blend.ActionHolder;
import cn.garmevio.pMix.gl.GLTouchManager;
import cn.garmevio.pMix.gl.GLRenderManager;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.material.service.MaterialService;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.mix.output.layout.bottom.TurnLayout;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.mix.distortion.view.GLDistortionView;
import cn.garmevio.pMix.mix.eraser.GLEraserView;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.preview.FilterPlug;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.preview.ImagePreviewManager;

import cn.sharesdk.framework.ShareSDK;

import frame.view.check.CheckImageView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.SuperLocation;
import jp.co.cyberagent.android.gpuimage.data.em.BlendType;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MixActivityTest {
    private Activity home;
    private ActivityController<MixActivity> mix;

    @Before
    public void importBundledPlays() {
        // PlayManager starts MaterialService when the store is not initialised; it imports assets/bundle.
        Robolectric.buildIntentService(MaterialService.class, new Intent()).handleIntent();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MixActivity open(String playId) {
        MixActivity.start(home, playId, MixChannel.NORMAL, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        mix = Robolectric.buildActivity(MixActivity.class, next).setup();
        idle();
        return mix.get();
    }

    @After
    public void leave() {
        // The editor's modules are process-wide; leaving the screen resets them.
        if (mix != null) {
            mix.destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bundledPlayIsImportedFoundByItsIdAndDeleted() {
        PlayType play = PlayManager.getInstance().getPlayType("38766");
        assertEquals("经典合成", play.getName());
        assertEquals(1, PlayManager.getInstance().getPlayImgs(play.getId()).size());
        assertTrue(new File(play.getDirPath(), "bundle.json").exists());
        assertNull(PlayManager.getInstance().getPlayType("1"));

        PlayManager.getInstance().deletePlayType(play);
        assertNull(PlayManager.getInstance().getPlayType("38766"));
        assertTrue(PlayManager.getInstance().getPlayImgs(play.getId()).isEmpty());
        assertFalse(new File(play.getDirPath()).exists());
    }

    @Test
    public void playOpensAndItsChainRendersAFrame() {
        open("38766");
        assertEquals("经典合成", PlayAssist.getInstance().getPlayType().getName());
        Bitmap[] frame = new Bitmap[1];
        GLRenderManager.getInstance().renderWithCallback(b -> frame[0] = b, true);
        assertNotNull(frame[0]);
        assertTrue(frame[0].getWidth() > 0);
    }

    @Test
    public void unknownPlaySendsTheUserHome() {
        MixActivity activity = open("404");
        assertTrue(activity.isFinishing());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("action_backmaim", back.getAction());
    }

    @Test
    public void tipButtonOpensThePlayTips() {
        MixActivity activity = open("38766");
        activity.findViewById(R.id.iv_tip).performClick();
        idle();
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mShowPlayDialog");
        assertNotNull(tips);
        assertNotNull(tips.getView().findViewById(R.id.vp_tips));
    }

    @Test
    public void saveWritesAPictureFileThatTheSaveDialogSharesOrGoesHome() throws Exception {
        MixActivity activity = open("38766");
        activity.findViewById(R.id.iv_save).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "ArtCamera");
        for (int i = 0; i < 50 && (dir.list() == null || dir.list().length == 0); i++) {
            Thread.sleep(50);
        }
        idle();
        assertTrue(dir.list()[0].startsWith("ArtCamera_"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShareSDK.shared.clear();
        dialog.findViewById(R.id.rl_wechat_friend).performClick();
        assertEquals(new File(dir, dir.list()[0]).getPath(), ShareSDK.shared.get(0).imagePath);
        dialog.findViewById(R.id.tv_back_home).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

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
        SuperLocation front = FilterPreviewRenderer.getInstance().getFilter().r();
        float scale = front.g();
        GLTouchManager touch = GLTouchManager.getInstance();
        touch.handleTouch(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400, 200, 600));
        touch.handleTouch(twoFingers(MotionEvent.ACTION_MOVE, 200, 400, 200, 600));
        touch.handleTouch(twoFingers(MotionEvent.ACTION_MOVE, 250, 413.4f, 150, 586.6f));
        assertEquals(30f, front.f(), 0.5f);
        assertEquals(scale, front.g(), 0.001f);
        // The session now has an unsaved edit, so the back key asks before leaving.
        assertTrue(MainToolAssist.getInstance().handleBack());
    }

    @Test
    public void horizontalTurnMirrorsTheFrontPictureHorizontally() {
        MixActivity activity = open("38766");
        TurnLayout turn = new TurnLayout(activity);
        turn.createView().findViewById(R.id.ll_horizontal_turn).performClick();
        assertTrue(FilterPreviewRenderer.getInstance().getFilter().r().r());
        assertFalse(FilterPreviewRenderer.getInstance().getFilter().r().s());
        assertTrue(ActionHolder.getInstance().getFrontAction().isTurnHorizontal());
    }

    private static void pick(Activity activity, int item) {
        RecyclerView list = activity.findViewById(R.id.rv_main);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
        idle();
    }

    @Test
    public void blendAndFilterPanelsChangeTheChain() {
        MixActivity activity = open("38766");
        activity.findViewById(R.id.ll_blend).performClick();
        idle();
        pick(activity, 1);
        assertEquals(BlendType.MULTIPLY_BLEND, FilterPlug.getInstance().getBlendType());
        assertEquals(BlendType.MULTIPLY_BLEND, FilterPlug.getInstance().getLayer().getBlendType());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_filter).performClick();
        idle();
        pick(activity, 2);
        assertEquals(FilterManager.getInstance().getFilterItems().get(2), ImagePreviewManager.getInstance().getSource());
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void frontPanelsEraseAndFadeTheFrontPicture() {
        MixActivity activity = open("38766");
        activity.findViewById(R.id.ll_front).performClick();
        idle();
        activity.findViewById(R.id.ll_eraser).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GPUImageView gl = activity.findViewById(R.id.gl_main);
        View eraser = gl.getChildAt(gl.getChildCount() - 1);
        assertTrue(eraser instanceof GLEraserView);
        touch(eraser, MotionEvent.ACTION_DOWN, 100, 100);
        touch(eraser, MotionEvent.ACTION_MOVE, 160, 160);
        assertTrue(EraserPlug.getInstance().hasErased());
        // The stroke made a step to undo.
        assertTrue(((CheckImageView) activity.findViewById(R.id.iv_eraser_back_step)).isChecked());
        touch(eraser, MotionEvent.ACTION_UP, 160, 160);
        assertFalse(EraserPlug.getInstance().hasErased());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_alpha).performClick();
        idle();
        SeekBar alpha = activity.findViewById(R.id.sb_alpha);
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, alpha.getMax() / 2, true);
        assertEquals(0.5f, ColorPreviewRenderer.getInstance().getIntensity(), 0.01f);
    }

    @Test
    public void distortionPanelWarpsTheFrontPictureAndConfirms() {
        MixActivity activity = open("38766");
        activity.findViewById(R.id.ll_front).performClick();
        idle();
        activity.findViewById(R.id.ll_distortion).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GPUImageView gl = activity.findViewById(R.id.gl_main);
        boolean hasView = false;
        for (int i = 0; i < gl.getChildCount(); i++) {
            hasView |= gl.getChildAt(i) instanceof GLDistortionView;
        }
        assertTrue(hasView);
        Bitmap before = FilterPreviewRenderer.getInstance().getBitmap();
        activity.findViewById(R.id.iv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(before, FilterPreviewRenderer.getInstance().getBitmap());
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheFrontPicture() throws Exception {
        File picture = new File(home.getFilesDir(), "DCIM/mine.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        AlbumActivityTest.Gallery.paths = new String[]{picture.getPath()};
        Robolectric.buildContentProvider(AlbumActivityTest.Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MixActivity activity = open("38766");
        View left = activity.findViewById(R.id.siv_left_tool_main);
        left.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        left.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_album).performClick();
        Intent albumIntent = shadowOf(activity).getNextStartedActivity();
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup();
        RecyclerView grid = album.get().findViewById(R.id.rv_grid_photo);
        for (int i = 0; i < 50 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_material_item).performClick();
        album.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(picture.getPath(), PlayAssist.getInstance().getSecondaryItem().getPath());
    }
}
