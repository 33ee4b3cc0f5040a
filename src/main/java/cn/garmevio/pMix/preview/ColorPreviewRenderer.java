/*
 * A lazily created singleton that drives a color-mask preview on a GPUImageView. attach stores the
 * view and mask data and registers a GL size listener; setSources supplies the input and effect
 * actions plus a hex color; setConfig decodes the mask image, computes its placement through
 * GpuImageFactory, publishes it to MixManager and feeds it to the input action. Intensity and
 * color go to the effect action's filter, with the call chosen by the filter's runtime type.
 * release recycles the bitmap, clears every reference and unregisters the listener, so attach and
 * setSources must run again before reuse.
 */
package cn.garmevio.pMix.preview;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.gl.MixManager;
import cn.garmevio.pMix.blend.GpuImageFactory;
import cn.garmevio.pMix.effect.model.data.MaskData;

import com.elnenor.frame.util.BitmapChecker;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.a1;
import jp.co.cyberagent.android.gpuimage.d0;
import jp.co.cyberagent.android.gpuimage.h2;
import jp.co.cyberagent.android.gpuimage.j0;
import jp.co.cyberagent.android.gpuimage.SuperLocation;
import jp.co.cyberagent.android.gpuimage.u2.a_2;

public class ColorPreviewRenderer {
    private Bitmap bitmap;
    private MaskData config;
    private GPUImageView view;
    private a_2 source;
    private a_2 filterAction;
    private h2 filter;
    /**
     * Set by decodeBitmap: true only when the config has no valid bitmap, no resource id and no
     * path, so a blank bitmap was created.
     */
    private boolean usingPlaceholder;
    /**
     * Last requested intensity, stored unclamped; attach resets it to 1.
     */
    private float intensity;

    public void attach(GPUImageView iView, MaskData c) {
        view = iView;
        config = c;
        intensity = 1;
        // Paired with removeSizeListener in release; both use the same listener instance.
        GLSizeManager.getInstance().addSizeListener(sizeListener);
    }

    public h2 getFilter() {
        return filter;
    }

    public MaskData getConfig() {
        return config;
    }

    public void refresh() {
        if (view != null) {
            view.e();
        }
    }

    /**
     * Only a j0 filter receives the flag; other filter types and a missing action leave the effect
     * untouched.
     */
    private void updateEffect(boolean value) {
        if (filterAction != null) {
            d0 filterValue = filterAction.e();
            if (filterValue instanceof j0) {
                ((j0) filterValue).a(value);
            }
        }
    }

    /**
     * Re-sends the stored raw intensity, which setIntensity clamps again, for example after the
     * effect action has been replaced.
     */
    public void reapplyIntensity(boolean refresh) {
        setIntensity(intensity, refresh);
    }

    public float getIntensity() {
        return intensity;
    }

    public void setConfig(MaskData c, int width, int height, boolean refresh) {
        config = c;
        // Decoding runs first because it also updates usingPlaceholder, which updateEffect reads
        // below; if it returns null (no config, or a failed decode), nothing else in this method
        // runs.
        Bitmap temp = decodeBitmap(width, height);
        if (temp != null) {
            applyBitmap(temp, width, height);
            if (source != null) {
                source.a(temp);
            }
            updateEffect(usingPlaceholder);
            MixManager.getInstance().setMaskData(c);
            if (refresh) {
                refresh();
            }
        }
    }

    public void reloadBitmap(boolean refresh) {
        if (source != null) {
            source.a(bitmap);
        }
        if (refresh) {
            refresh();
        }
    }

    /**
     * Tries sources in order: a valid in-memory bitmap, then the resource id, then the image path,
     * else a blank ARGB_8888 bitmap of width x height. The result is also kept in the bitmap
     * field, and a null config yields null.
     */
    public Bitmap decodeBitmap(int width, int height) {
        if (config != null) {
            usingPlaceholder = false;
            if (BitmapChecker.isValid(config.getBitmap())) {
                bitmap = config.getBitmap();
            } else if (config.getImgResId() != 0) {
                bitmap = Utils.DecodeFinalImage(false, CoreApplication.getInstance(), config.getImgResId(), -1);
            } else if (!TextUtils.isEmpty(config.getImgPath())) {
                bitmap = Utils.DecodeFinalImage(false, CoreApplication.getInstance(), config.getImgPath(), -1);
            } else {
                usingPlaceholder = true;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public void setSources(a_2 s, a_2 action, String code) {
        source = s;
        filterAction = action;
        // setColor reads filterAction, so action must be non-null here.
        setColor(code);
        updateEffect(usingPlaceholder);
    }

    public void setFilterAction(a_2 action) {
        if (action != null) {
            d0 filterAction = action.e();
            // The filter is replaced only when the action yields an h2; otherwise the previously
            // bound filter stays.
            if (filterAction != null && filterAction instanceof h2) {
                filter = ((h2) filterAction);
            }
        }
    }

    public void applyBitmap(Bitmap b, int frameWidth, int frameHeight) {
        SuperLocation data = GpuImageFactory.createGpuImage(b, null, frameWidth, frameHeight, false, false, false);
        // The computed location is published to MixManager even when no filter is bound.
        MixManager.getInstance().setMaskLocation(data);
        if (filter != null) {
            filter.b(data);
        }
    }

    public void setIntensity(float value, boolean refresh) {
        // With no effect action, the call is ignored and the stored intensity is not changed
        // either.
        if (filterAction != null) {
            // the raw value is kept; only the applied value is clamped
            intensity = value;
            if (value < 0) {
                value = 0;
            } else if (value > 1) {
                value = 1;
            }
            d0 filterValue = filterAction.e();
            if (filterValue != null) {
                if (filterValue instanceof j0) {
                    ((j0) filterValue).a(value);
                } else if (filterValue instanceof a1) {
                    ((a1) filterValue).c(0.5f + value * 1.0f / 2.0f);
                }
            }
            if (refresh) {
                refresh();
            }
        }
    }

    /**
     * Expects at least six hex digits as RRGGBB: "FF8000" becomes 255, 128, 0 and then about 1.0,
     * 0.502, 0.0. A shorter string throws StringIndexOutOfBoundsException and non-hex digits throw
     * NumberFormatException; only an a1 filter is touched.
     */
    public void setColor(String color) {
        d0 filterValue = filterAction.e();
        if (filterValue != null && filterValue instanceof a1) {
            String r = color.substring(0, 2);
            String g = color.substring(2, 4);
            String b = color.substring(4, 6);
            int rInt = Integer.parseInt(r, 16);
            int gInt = Integer.parseInt(g, 16);
            int bInt = Integer.parseInt(b, 16);
            ((a1) filterValue).a(rInt / 255f, gInt / 255f, bInt / 255f, 1.24f);
        }
    }

    public void release() {
        // The bitmap may come straight from the mask config, and it is recycled here too.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        config = null;
        view = null;
        source = null;
        filterAction = null;
        usingPlaceholder = false;
        filter = null;
        GLSizeManager.getInstance().removeSizeListener(sizeListener);
    }

    /**
     * Forwards GL surface size changes to the bound filter, if any.
     */
    private GLSizeManager.SizeChangeListener sizeListener = (width, height) -> {
        if (filter != null) {
            filter.a(width, height);
        }
    };

    private ColorPreviewRenderer() {
    }

    private volatile static ColorPreviewRenderer instance;

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully constructed
     * instance.
     */
    public static ColorPreviewRenderer getInstance() {
        if (instance == null) {
            synchronized (ColorPreviewRenderer.class) {
                if (instance == null) {
                    instance = new ColorPreviewRenderer();
                }
            }
        }
        return instance;
    }
}
