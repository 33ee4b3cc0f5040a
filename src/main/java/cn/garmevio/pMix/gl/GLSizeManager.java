/*
 * Fits the GL view inside the free screen area while keeping the image's aspect ratio.
 * setBitmapSize records the image size and setAvailableSize records the space below the top offset
 * and above the bottom panel. When either changes, updateVisibleSize recomputes frameWidth and
 * frameHeight and centers the view with margins. With reset it first reloads every preview plug
 * and notifies listeners. A layout listener on the container recomputes the available height,
 * always with reset, when the container moves vertically; the calls from init and buildFilterList
 * pass false.
 */
package cn.garmevio.pMix.gl;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.preview.FilterPlug;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.preview.ImagePlug;
import cn.garmevio.pMix.preview.ImagePreviewManager;

import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.ScreenUtils;

import frame.util.BangUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GLSizeManager {

    private static volatile GLSizeManager instance;

    private GPUImageView gpuImageView;
    private View containerView;
    private View baseView;
    /**
     * Zero until set; any zero input makes updateVisibleSize return without changes.
     */
    private int bitmapWidth, bitmapHeight;
    private int availableWidth, availableHeight;
    /**
     * release zeroes the inputs but not these, so the first size after a new init is compared
     * against the previous frame.
     */
    private int frameWidth, frameHeight;
    /**
     * Space taken above the drawing area: the xx_132 top space plus the notch height.
     */
    private int statusOffset;
    private int sizeMode;
    private List<SizeChangeListener> sizeListeners;

    public static GLSizeManager getInstance() {
        if (instance == null) {
            synchronized (GLSizeManager.class) {
                if (instance == null) {
                    instance = new GLSizeManager();
                }
            }
        }
        return instance;
    }

    private GLSizeManager() {
    }

    public void init(Context context, GPUImageView gpuImageView, View baseView, View containerView,
                     int mode) {
        this.gpuImageView = gpuImageView;
        this.baseView = baseView;
        this.containerView = containerView;
        sizeMode = mode;
        // E.g. if the screen is 2340 px high, xx_132 is 132, the notch 80 and xx_680 is 680, the
        // available height is 2340 - 212 - 680 = 1448.
        int topSpace = (int) context.getResources().getDimension(R.dimen.xx_132);
        statusOffset = topSpace + BangUtils.getBangHeight(context);
        setAvailableSize(ScreenUtils.getScreenWidth(context),
                ScreenUtils.getScreenHeight(context)
                        - statusOffset
                        - (int) context.getResources().getDimension(R.dimen.xx_680), false);
        // Added on each init; release removes it.
        containerView.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * Returns true only when the frame size changed; an unchanged bitmap size skips the work and
     * returns false.
     */
    public boolean setBitmapSize(int width, int height, boolean reset) {
        int lastWidth = frameWidth;
        int lastHeight = frameHeight;
        if (width != bitmapWidth || height != bitmapHeight) {
            bitmapWidth = width;
            bitmapHeight = height;
            updateVisibleSize(reset);
        }
        return lastWidth != frameWidth || lastHeight != frameHeight;
    }

    public boolean setAvailableSize(int width, int height, boolean reset) {
        LogUtils.log("GLSizeManager", "changeAvailableSize1: "
                + "availableHeight = "
                + height + " this.availableHeight = " + availableHeight
                + " availableWidth = " + width
                + " this.availableWidth = " + availableWidth);
        LogUtils.log("GLSizeManager", "changeAvailableSize11: =====================================");
        LogUtils.log("GLSizeManager", "changeAvailableSize11: "
                + "frameWidth = " + frameWidth
                + " frameHeight = " + frameHeight);
        int lastWidth = frameWidth;
        int lastHeight = frameHeight;
        // Same change check as setBitmapSize: equal sizes do nothing and the method returns false.
        if (width != availableWidth || height != availableHeight) {
            availableWidth = width;
            availableHeight = height;
            updateVisibleSize(reset);
        }
        LogUtils.log("GLSizeManager", "changeAvailableSize11: "
                + "frameWidth = " + frameWidth
                + " frameHeight = " + frameHeight);
        return lastWidth != frameWidth || lastHeight != frameHeight;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void release() {
        gpuImageView = null;
        if (containerView != null) {
            containerView.removeOnLayoutChangeListener(layoutListener);
        }
        containerView = null;
        baseView = null;
        sizeListeners = null;
        statusOffset = 0;
        bitmapWidth = 0;
        bitmapHeight = 0;
        availableWidth = 0;
        availableHeight = 0;
    }

    public void addSizeListener(SizeChangeListener listener) {
        if (sizeListeners == null) {
            sizeListeners = new ArrayList<>();
        }
        if (listener != null) {
            sizeListeners.add(listener);
        }
    }

    public void removeSizeListener(SizeChangeListener listener) {
        if (sizeListeners != null) {
            sizeListeners.remove(listener);
        }
    }

    public void requestRender() {
        if (gpuImageView != null) {
            gpuImageView.e();
        }
    }

    private void updateVisibleSize(boolean reset) {
        LogUtils.log("GLSizeManager", "changeVisibleSize: "
                + "bitmapWidth = " + bitmapWidth
                + " bitmapHeight = " + bitmapHeight
                + " availableWidth = " + availableWidth
                + " availableHeight = " + availableHeight);
        // Until both sizes are known nothing changes, so both setters return false.
        if (bitmapWidth == 0 || bitmapHeight == 0 || availableWidth == 0 || availableHeight == 0) {
            return;
        }
        float imgRatio = bitmapWidth * 1f / bitmapHeight;
        float available = availableWidth * 1f / availableHeight;
        // A wider image fills the width, otherwise the height; e.g. 1000x2000 (0.5) in 1080x1448
        // (about 0.746) gives 724x1448 with a left margin of (1080 - 724) / 2 = 178.
        if (imgRatio > available) {
            frameWidth = availableWidth;
            // The int cast truncates, so the derived side can be one pixel short of the exact
            // ratio.
            frameHeight = (int) (frameWidth / imgRatio);
        } else {
            frameHeight = availableHeight;
            frameWidth = (int) (frameHeight * imgRatio);
        }
        int left = (availableWidth - frameWidth) / 2;
        int top = (availableHeight - frameHeight) / 2;
        // Plug reloads and listener callbacks run before the new layout params are applied.
        if (reset) {
            resetGLData();
            if (sizeListeners != null) {
                for (SizeChangeListener listener : sizeListeners) {
                    listener.onSizeChanged(frameWidth, frameHeight);
                }
            }
        }
        // The cast requires the GPUImageView's parent to be a RelativeLayout, and the view must
        // still be set.
        RelativeLayout.LayoutParams gpuParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        gpuParams.width = frameWidth;
        gpuParams.height = frameHeight;
        gpuParams.setMargins(left, top, 0, 0);
        gpuImageView.setLayoutParams(gpuParams);
        LogUtils.log("GLSizeManager",
                "changeVisibleSize: "
                        + "frameWidth = " + frameWidth
                        + " frameHeight = " + frameHeight
                        + " left = " + left
                        + " top = " + top
        );
    }

    private void resetGLData() {
        ImagePlug.getInstance().updateBitmap(false);
        FilterPreviewRenderer.getInstance().reloadBitmap(false);
        ImagePreviewManager.getInstance().reloadFilters(false);
        ColorPreviewRenderer.getInstance().reloadBitmap(false);
        // FilterPlug reapplies its actions after the other plugs have reloaded their bitmaps.
        FilterPlug.getInstance().applyFilterActions();
        LogUtils.log("GLSizeManager", "resetGLData: onSurfaceChanged");
    }

    private View.OnLayoutChangeListener layoutListener = (view, l, t, r, b, oldL, oldT, oldR, oldB) -> {
        // Only vertical changes are handled; a width-only change does not trigger a recomputation.
        if (oldB != b || oldT != t) {
            // 最大背景布局发生了改变
            int height = 0;
            // E.g. a 2200 px container with a 212 px offset and a 680 px base view leaves 1308 px.
            height = containerView.getHeight() - statusOffset - baseView.getHeight();
            LogUtils.log("GLSizeManager",
                    ": availableHeight = " + height
            );
            setAvailableSize(baseView.getWidth(), height, true);
        }
    };

    /**
     * Called only from the reset path, with the new frame size.
     */
    public interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }
}
