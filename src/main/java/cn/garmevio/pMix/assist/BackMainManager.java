/*
 * Singleton that, once init has bound the activity, container views and play type, renders the
 * current GL frame, writes it as a JPEG on a pool thread, and then shows a save dialog over a
 * blurred composite of the container. The render callback hands the bitmap to the pool thread,
 * whose finally block posts showBackDialog to the main thread and stores savedPath. The dialog's
 * save action calls applyResult, which resets blend, shade, filter and intensity state and loads
 * the saved file as the secondary item. blurScreenshot rebuilds the screen by drawing each visible
 * container child at its on-screen offset, with the GPU view's content replaced by the supplied
 * bitmap.
 */
package cn.garmevio.pMix.assist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.gl.GLRenderManager;
import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.preview.FilterPlug;
import cn.garmevio.pMix.preview.ImagePlug;
import cn.garmevio.pMix.preview.ImagePreviewManager;
import cn.garmevio.pMix.blend.FilterActionUtil;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.effect.model.data.MaskData;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.mix.output.dialog.SaveDialog;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.util.BitmapChecker;
import com.elnenor.frame.util.ScreenUtils;

import frame.util.BitmapUtils;
import frame.util.SavedImageNotifier;
import frame.view.BackGroundBlueView;
import frame.view.blurkit.BlurHelper;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class BackMainManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile BackMainManager instance;

    private BackMainManager() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static BackMainManager getInstance() {
        if (instance == null) {
            synchronized (BackMainManager.class) {
                if (instance == null) {
                    instance = new BackMainManager();
                }
            }
        }
        return instance;
    }

    private FrameActivity activity;
    private RelativeLayout container;

    private BackGroundBlueView blueBackground;
    private View topView;
    private View bottomView;
    private PlayType template;
    private int topInset;

    /**
     * Must run before saveAndShowDialog, because showBackDialog, blurScreenshot and applyResult
     * read these fields; the top inset is read from the activity once, here.
     */
    public void init(FrameActivity activity, RelativeLayout container, BackGroundBlueView blueBackground, View topView,
                     View bottomView, PlayType template) {
        this.activity = activity;
        this.container = container;
        this.blueBackground = blueBackground;
        this.topView = topView;
        this.bottomView = bottomView;
        this.template = template;
        topInset = ScreenUtils.getTopInset(activity);
    }

    /**
     * Written on the pool thread and read on the main thread by applyResult and getSavedPath,
     * hence volatile; null means there has been no successful save yet, or the last one failed.
     */
    private volatile String savedPath;

    /**
     * A pool thread writes the rendered bitmap to disk, and the dialog is shown on the main thread
     * once the write has finished, so savedPath is already set (or cleared on failure).
     */
    public void saveAndShowDialog() {
        GLRenderManager.getInstance().renderWithCallback(bitmap -> {
            CoreApplication.getInstance().threadPool.execute(() -> {
                String path = null;
                try {
                    File diskCacheDir = new File(Environment.getExternalStorageDirectory(), "ArtCamera");
                    // If the folder is missing and cannot be created, the task returns early, but
                    // the finally block still runs, so the dialog is shown and savedPath becomes
                    // null.
                    if (!diskCacheDir.exists() && !diskCacheDir.mkdir()) {
                        return;
                    }
                    // The millisecond timestamp gives each save a distinct name of the form
                    // ArtCamera_<millis>.jpg, so saves never overwrite one another.
                    String artCamera = "ArtCamera_" + System.currentTimeMillis() + ".jpg";
                    boolean savePic = BitmapChecker.saveBitmap(activity, bitmap, diskCacheDir.getAbsolutePath(), artCamera, 100);
                    if (savePic) {
                        path = diskCacheDir.getAbsolutePath() + File.separator + artCamera;
                        // These run only when saving succeeded.
                        SavedImageNotifier.onImageSaved(path);
                        StatsReporter.reportSave();
                        EraserSession.getInstance().markSaved();
                    }
                } catch (Exception e) {
                    // Any exception leaves path null, so the dialog still appears but applyResult
                    // will change nothing.
                    e.printStackTrace();
                } finally {
                    //blur bitmap
                    CoreApplication.getInstance().mainHandler.post(() -> showBackDialog(bitmap));
                    // Set once, to the new file or to null on failure; the dialog reads it when tapped.
                    savedPath = path;
                }
            });
        }, true);
    }

    //dialog
    private SaveDialog saveDialog;

    /**
     * Runs on the main thread and returns early if release has already cleared activity. The
     * dialog is created once and reused. A new blurred backdrop is built only when the dialog is
     * not already showing and a bitmap arrived, and the listener is rebound on every call.
     */
    private void showBackDialog(Bitmap bitmap) {
        if (activity == null) {
            return;
        }
        if (saveDialog == null) {
            saveDialog = new SaveDialog(activity);
        }
        if (!saveDialog.isShowing()) {
            if (bitmap != null) {
                // Copies the GL frame into a mutable ARGB_8888 bitmap so drawTo can paint the
                // overlay layers on top of it before blurring.
                Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outBitmap);
                canvas.drawBitmap(bitmap, 0.F, 0.F, null);
                GLRenderManager.getInstance().drawTo(canvas);

                // blurScreenshot places this composited frame among the container's other children
                // before blurring, so the backdrop matches the whole screen area, not just the GL
                // view.
                Bitmap blurBitmap = blurScreenshot(outBitmap, 25, 0.12F);
                saveDialog.setBlurBitmap(blurBitmap);
            }
            saveDialog.show();
        }
        saveDialog.setListener(new SaveDialog.SaveDialogListener() {
            @Override
            public void onSave() {
                // Dismisses first, then applies; if savedPath is empty, tapping save just closes
                // the dialog.
                saveDialog.dismiss();
                applyResult();
            }

            @Override
            public void onBackHome() {
                // Returns to MainActivity with a custom action string and finishes the current
                // activity, so back does not return here.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setAction("action_backmaim");
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Null until a save succeeds, and null again after release.
     */
    public String getSavedPath() {
        return savedPath;
    }

    //apply result
    private void applyResult() {
        // Guarded by savedPath, so without a saved file nothing changes. Otherwise a lock token is
        // pushed here and popped only when the next render completes, so touch stays locked while
        // the preview is rebuilt.
        if (!TextUtils.isEmpty(savedPath)) {
            LockManager.getInstance().pushToken();
            // Restores blend, shade config sized to the current GL frame (for example 1080x1440),
            // filter source and full intensity from the current selections; each of these calls
            // passes false.
            FilterPlug.getInstance().setLayer(BlendPresetManager.getInstance().getSelectedBlend(), false);
            int width = GLSizeManager.getInstance().getFrameWidth();
            int height = GLSizeManager.getInstance().getFrameHeight();
            ColorPreviewRenderer.getInstance().setConfig(ShadeManager.getInstance().getSelected(), width, height, false);
            ImagePreviewManager.getInstance().setSource(FilterManager.getInstance().getSelected(), false);
            ColorPreviewRenderer.getInstance().setIntensity(1.0F, false);
            //清除渐变mask
            List<MaskData> maskList = ShadeManager.getInstance().getShadeItems();
            // Only the second mask entry is cleared; a list with zero or one entries is left
            // alone.
            if (maskList != null && maskList.size() > 1) {
                MaskData maskData = maskList.get(1);
                maskData.setBitmap(null);
                maskData.setImgPath(null);
            }
            // The primary slot gets a fresh layer action built from the template given to init,
            // and the saved JPEG becomes the secondary item.
            PlayImg primaryAction = FilterActionUtil.createLayerAction(false, template);
            MainToolAssist.getInstance().applySelection(primaryAction, false);

            PlayImg secondaryAction = FilterActionUtil.createSimpleAction(savedPath);
            PlayAssist.getInstance().setSecondaryItem(secondaryAction);
            MainToolAssist.getInstance().updateMainLayout(true, secondaryAction);
            // The render listener posts to the main thread, so resetPending and the matching
            // popToken run on the UI thread once rendering finishes.
            GLRenderManager.getInstance().setRenderListener(() -> CoreApplication.getInstance().mainHandler.post(() -> {
                MainToolAssist.getInstance().resetPending();
                LockManager.getInstance().popToken();
            }));
            // Uses the play mode that PlayAssist derived in initPlayType.
            ImagePlug.getInstance().apply(secondaryAction, PlayAssist.getInstance().getPlayMode(), true);
        }
    }

    //release
    public void release() {
        // Clears every reference so the singleton does not keep the activity alive, and dismisses
        // a showing dialog; init must be called again before the next save.
        blueBackground = null;
        topView = null;
        bottomView = null;
        activity = null;
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismissDialog();
        }
        saveDialog = null;
        template = null;
        savedPath = null;
        container = null;
    }

    //render and blur
    private Bitmap blurScreenshot(Bitmap layeredBitmap, int radius, float size) {
        // The canvas matches the container size. Children before the GPU view are captured as-is,
        // the GPU view is drawn from layeredBitmap, and the later children are captured on top,
        // preserving their z-order.
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int gpuIndex = findGpuIndex(container);
        int[] refCoordinate = new int[2];
        container.getLocationOnScreen(refCoordinate);
        for (int i = 0; i < gpuIndex; i++) {
            View subView = container.getChildAt(i);
            drawView(canvas, subView, paint, null, refCoordinate);
        }
        //draw gpu view
        View gpuView = container.getChildAt(gpuIndex);
        drawView(canvas, gpuView, paint, layeredBitmap, refCoordinate);
        //draw other
        for (int i = gpuIndex + 1; i < container.getChildCount(); i++) {
            View subView = container.getChildAt(i);
            drawView(canvas, subView, paint, null, refCoordinate);
        }
        // The composite is passed to BlurHelper with the caller's radius and scale.
        return BlurHelper.getInstance().blur(bitmap, radius, size);
    }

    /**
     * Returns the index of the first GPUImageView, or 0 when there is none; in that case child 0
     * is drawn with the layered bitmap instead of its own capture.
     */
    private int findGpuIndex(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof GPUImageView) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Views that are not VISIBLE are skipped. View alpha maps to paint alpha, for example 0.5
     * gives 127. Without a supplied bitmap the view is captured, and a null capture draws nothing.
     * The offset is taken relative to the container's screen position, so each view lands where it
     * sits on screen.
     */
    private void drawView(Canvas canvas, View view, Paint paint, Bitmap bitmap, int[] refCoordinate) {
        if (view.getVisibility() == View.VISIBLE) {
            int[] coordinate = new int[2];
            view.getLocationOnScreen(coordinate);
            int alpha = (int) (255 * view.getAlpha());
            paint.setAlpha(alpha);
            if (bitmap == null) {
                bitmap = BitmapUtils.captureView(view);
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, coordinate[0] - refCoordinate[0], coordinate[1] - refCoordinate[1], paint);
            }
        }
    }
}
