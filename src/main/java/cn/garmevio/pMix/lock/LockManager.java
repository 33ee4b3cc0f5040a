/*
 * Counts pending lock tokens and mirrors whether any are pending into GLTouchManager's locked
 * flag, so touch on the GL view stays blocked while work is in flight. pushToken adds a token,
 * popToken removes one, and lockDelayed holds one for 150 ms. snapshotCover renders the GL frame,
 * composites it with the container's views below the cover ImageView, shows the result on that
 * cover, and runs a callback 100 ms later. bind must supply the container and cover first.
 */
package cn.garmevio.pMix.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.gl.GLRenderManager;
import cn.garmevio.pMix.gl.GLTouchManager;

import frame.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LockManager {

    private static volatile LockManager instance;

    /**
     * Only the count matters, since every entry is true; null until the first push and again after
     * release.
     */
    private List<Boolean> pendingTokens;
    //container
    private RelativeLayout container;
    private ImageView coverView;

    private LockManager() {

    }

    public static LockManager getInstance() {
        if (instance == null) {
            synchronized (LockManager.class) {
                if (instance == null) {
                    instance = new LockManager();
                }
            }
        }
        return instance;
    }

    public void bind(RelativeLayout container, ImageView coverView) {
        this.container = container;
        this.coverView = coverView;
    }

    /**
     * Discards pending tokens and hides the cover; GLTouchManager is not updated here.
     */
    public void release() {
        pendingTokens = null;
        container = null;
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        coverView = null;
    }

    /**
     * After two pushes and one pop the size is 1, so this returns true.
     */
    public boolean isLocked() {
        return pendingTokens != null && pendingTokens.size() != 0;
    }

    public void hideCover() {
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Popping with no tokens changes nothing but still resyncs GLTouchManager, for example to
     * unlocked.
     */
    public void popToken() {
        if (pendingTokens != null && pendingTokens.size() > 0) {
            pendingTokens.remove(0);
        }
        GLTouchManager.getInstance().setLocked(isLocked());
    }

    /**
     * Kept as a field so the same Runnable instance is posted for every delayed unlock.
     */
    private Runnable hideAction = this::popToken;

    /**
     * Each call holds its own token for 150 ms, so overlapping calls stack; two calls 50 ms apart
     * keep the lock until the second timer fires.
     */
    public void lockDelayed() {
        pushToken();
        CoreApplication.getInstance().mainHandler.postDelayed(hideAction, 150L);
    }

    public void pushToken() {
        if (pendingTokens == null) {
            pendingTokens = new ArrayList<>();
        }
        pendingTokens.add(true);
        GLTouchManager.getInstance().setLocked(true);
    }

    /**
     * A null render skips the cover and only posts the callback. Otherwise the overlay is drawn
     * onto a copy of the frame, and the cover is built and shown on the main thread. The callback
     * runs 100 ms after the cover becomes visible, even when the snapshot failed and only the
     * visibility changed.
     */
    public void snapshotCover(Runnable completedAction) {
        GLRenderManager.getInstance().renderWithCallback(bitmap -> {
            if (bitmap == null) {
                CoreApplication.getInstance().mainHandler.post(() -> {
                    if (completedAction != null) {
                        completedAction.run();
                    }
                });
                return;
            }
            Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outBitmap);
            canvas.drawBitmap(bitmap, 0.F, 0.F, null);
            GLRenderManager.getInstance().drawTo(canvas);
            CoreApplication.getInstance().mainHandler.post(() -> {
                Bitmap layeredBitmap = buildSnapshot(outBitmap);
                if (coverView != null) {
                    if (layeredBitmap != null) {
                        coverView.setImageBitmap(layeredBitmap);
                    }
                    coverView.setVisibility(View.VISIBLE);
                }
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    if (completedAction != null) {
                        completedAction.run();
                    }
                }, 100L);
            });
        }, true);
    }

    /**
     * Uses the same layering as the save blur but stops at the cover's index, leaving out the
     * cover itself and every view above it. Any exception or OutOfMemoryError is logged and
     * returns null, which leaves the cover's previous image in place.
     */
    private Bitmap buildSnapshot(Bitmap layeredBitmap) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            int gpuIndex = findGpuIndex(container);
            int coverIndex = findCoverIndex(container);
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
            for (int i = gpuIndex + 1; i < coverIndex; i++) {
                View subView = container.getChildAt(i);
                drawView(canvas, subView, paint, null, refCoordinate);
            }
            return bitmap;
        } catch (Exception e) {
            Log.e("LockManager", "getActivityBitmap: e = " + e);
        } catch (OutOfMemoryError error) {
            Log.e("LockManager", "getActivityBitmap: error = " + error);
        }
        return null;
    }

    /**
     * Index of the first GPUImageView, or 0 if there is none.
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
     * Index of the child with id iv_cover; when it is absent this returns 0, so the loop after the
     * GPU view draws nothing.
     */
    private int findCoverIndex(ViewGroup parent){
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if(child.getId() == R.id.iv_cover){
                return i;
            }
        }
        return 0;
    }

    private void drawView(Canvas canvas, View view, Paint paint, Bitmap bitmap, int[] refCoordinate){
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
