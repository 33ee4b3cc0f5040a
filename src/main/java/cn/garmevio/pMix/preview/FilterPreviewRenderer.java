/*
 * A lazily created singleton that previews a PlayImg through a GPU filter. init stores the view,
 * play type and source, publishes the source to MixManager and registers a GL size listener;
 * bindFilter and setOutput supply the filter and the action that receives bitmaps. setSource
 * decodes the image, computes its placement, updates the filter and output action and can reset
 * the ActionHolder and DistortionPlug state. pause and resume call ActionHolder and filter methods
 * and then notify EraserSession. release recycles the bitmap, clears all references and
 * unregisters the listener.
 */
package cn.garmevio.pMix.preview;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.gl.MixManager;
import cn.garmevio.pMix.blend.ActionHolder;
import cn.garmevio.pMix.blend.FilterActionUtil;
import cn.garmevio.pMix.blend.GpuImageFactory;
import cn.garmevio.pMix.mix.task.HardwareConfigTask;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayType;

import frame.util.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.d0;
import jp.co.cyberagent.android.gpuimage.h2;
import jp.co.cyberagent.android.gpuimage.SuperLocation;
import jp.co.cyberagent.android.gpuimage.u2.a_2;

public class FilterPreviewRenderer {
    private int width;
    private int height;
    private Bitmap bitmap;
    private GPUImageView view;
    /**
     * Changes only when setSource is asked to reset the filter, whereas displaySource follows
     * every setSource call.
     */
    private PlayImg currentSource;
    private PlayType config;
    private PlayImg displaySource;
    private a_2 outputAdapter;
    /**
     * Set through bindFilter; every method that uses it does nothing to it while it is null.
     */
    private h2 filter;

    private FilterPreviewRenderer() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void pause(boolean refresh) {
        ActionHolder.getInstance().applyFlipHorizontal();
        if (filter != null) {
            filter.v();
        }
        if (refresh) {
            refresh();
        }
        // Notification comes after the optional refresh, so listeners see the updated state.
        EraserSession.getInstance().notifyChanged();
    }

    public int getWidth() {
        return width;
    }

    public PlayImg getCurrentSource() {
        return currentSource;
    }

    public h2 getFilter() {
        return filter;
    }

    public void refresh() {
        if (view != null) {
            view.e();
        }
    }

    public void bindFilter(a_2 action) {
        if (action != null) {
            d0 filterAction = action.e();
            // Only an h2 is kept; any other result leaves the previous filter bound.
            if (filterAction != null && filterAction instanceof h2) {
                filter = ((h2) filterAction);
            }
        }
    }

    public void init(GPUImageView iView, PlayType type, PlayImg source) {
        view = iView;
        config = type;
        currentSource = source;
        displaySource = source;
        MixManager.getInstance().setFrontData(source);
        GLSizeManager.getInstance().addSizeListener(sizeListener);
    }

    public void resume(boolean isRefresh) {
        ActionHolder.getInstance().applyFlipVertical();
        if (filter != null) {
            filter.u();
        }
        if (isRefresh) {
            refresh();
        }
        EraserSession.getInstance().notifyChanged();
    }

    public int getHeight() {
        return height;
    }

    public void setSize(float w, float h) {
        if (filter != null) {
            filter.a(w, h);
        }
    }

    public void setSource(PlayImg source, boolean needResetFilter, boolean needRefresh) {
        displaySource = source;
        // A null play type is treated as not rotatable.
        Bitmap temp = decodeSource(source, config != null && config.isCanRotate());
        applyBitmap(source, temp, GLSizeManager.getInstance().getFrameWidth(), GLSizeManager.getInstance().getFrameHeight());
        if (outputAdapter != null) {
            outputAdapter.a(temp);
        }
        if (needResetFilter && filter != null) {
            currentSource = source;
            // Reinitializes the ActionHolder from the new bitmap and the filter's r() value, then
            // clears distortion points so old edits don't carry over to the new image.
            ActionHolder.getInstance().initAction(temp, filter.r());
            DistortionPlug.getInstance().resetPoints();
        }
        MixManager.getInstance().setFrontData(source);
        if (needRefresh) {
            refresh();
        }
    }

    public void setBitmap(Bitmap b, SuperLocation data, boolean needRefresh) {
        bitmap = b;
        if (outputAdapter != null) {
            outputAdapter.a(b);
        }
        if (filter != null) {
            filter.b(data);
        }
        if (needRefresh) {
            refresh();
        }
    }

    public void reloadBitmap(boolean needRefresh) {
        if (bitmap == null || bitmap.isRecycled()) {
            // Decodes again from displaySource only when the bitmap is missing or recycled; config
            // must be non-null because isCanRotate is called on it directly.
            bitmap = decodeSource(displaySource, config.isCanRotate());
        }
        if (outputAdapter != null) {
            outputAdapter.a(bitmap);
        }
        if (needRefresh) {
            refresh();
        }
    }

    public Bitmap decodeSource(PlayImg source, boolean canRotate) {
        // The longest edge allowed when decoding comes from HardwareConfigTask's maximum size.
        int edge = HardwareConfigTask.getInstance().getMaxSize();
        if (FilterActionUtil.hasImage(source)) {
            if (canRotate) {
                bitmap = BitmapUtils.decodeSafe(source.getPath(), edge);
            } else {
                bitmap = BitmapUtils.loadWithBorder(source.getPath(), edge);
            }
        } else {
            bitmap = createPlaceholderBitmap();
        }
        // Also guards a failed decode: whatever happens, the result is either the decoded image or
        // the transparent placeholder.
        if (!BitmapUtils.isValid(bitmap)) {
            bitmap = createPlaceholderBitmap();
        }
        return bitmap;
    }

    public void setOutput(a_2 adapter) {
        outputAdapter = adapter;
    }

    public void applyBitmap(PlayImg source, Bitmap b, int frameWidth, int frameHeight) {
        // width and height track the last bitmap placed here, not the frame size.
        width = b.getWidth();
        height = b.getHeight();
        // The fifth flag is true only when a play type is set and it disallows rotation.
        SuperLocation data = GpuImageFactory.createGpuImage(b, source, frameWidth, frameHeight, config != null && !config.isCanRotate(), false, true);
        MixManager.getInstance().setFrontLocation(data);
        if (filter != null) {
            filter.b(data);
        }
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        view = null;
        config = null;
        currentSource = null;
        displaySource = null;
        outputAdapter = null;
        filter = null;
        GLSizeManager.getInstance().removeSizeListener(sizeListener);
    }

    private Bitmap createPlaceholderBitmap() {
        // A fixed 100x100 transparent bitmap, used both when the source has no image and when
        // decoding fails.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.TRANSPARENT);
        return b;
    }

    /**
     * Forwards GL surface size changes to the bound filter, if any.
     */
    private GLSizeManager.SizeChangeListener sizeListener = (width, height) -> {
        if (filter != null) {
            filter.a(width, height);
        }
    };

    private volatile static FilterPreviewRenderer instance;

    /**
     * Double-checked locking over a volatile field, as in the other preview singletons.
     */
    public static FilterPreviewRenderer getInstance() {
        if (instance == null) {
            synchronized (FilterPreviewRenderer.class) {
                if (instance == null) {
                    instance = new FilterPreviewRenderer();
                }
            }
        }
        return instance;
    }
}
