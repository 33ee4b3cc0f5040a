/*
 * A lazily created singleton that drives a filter preview on a GPUImageView. attach records the
 * view and FilterData and reports the filter name and full density to MixManager. setSource and
 * reloadFilters build an overlay bitmap from the data's resource id, or a blank square, hand it to
 * BlendChain for a new action list and overlay action, and install that list on the view.
 * setIntensity clamps the value, applies it to the overlay action's filter when that filter is a
 * y0, and reports the density to MixManager.
 */
package cn.garmevio.pMix.preview;

import android.graphics.Bitmap;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.gl.MixManager;
import cn.garmevio.pMix.blend.BlendChain;
import cn.garmevio.pMix.effect.model.data.FilterData;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.d0;
import jp.co.cyberagent.android.gpuimage.u2.a_2;
import jp.co.cyberagent.android.gpuimage.y0;

public class ImagePreviewManager {
    private GPUImageView view;
    private FilterData source;
    private boolean useBlankBitmap;
    private float intensity;
    private a_2 currentAction;
    private List<a_2> filterList;

    public void attach(GPUImageView iView, FilterData data) {
        view = iView;
        source = data;
        intensity = 1;
        // With no data, an empty name is reported.
        MixManager.getInstance().setFilter(data != null ? data.getName() : "");
        MixManager.getInstance().setDensity(intensity);
    }

    /**
     * Allocates a new bitmap on each call and updates useBlankBitmap as a side effect; source must
     * be non-null. With resource id 0 it returns a blank square whose side is the xx_64 dimension
     * in pixels, truncated to int.
     */
    public Bitmap getBitmap() {
        Bitmap temp;
        int resId = source.getImgResId();
        useBlankBitmap = false;
        if (resId == 0) {
            useBlankBitmap = true;
            int dim = (int) CoreApplication.getInstance().getApplicationContext().getResources().getDimension(R.dimen.xx_64);
            temp = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        } else {
            temp = Utils.DecodeFinalImage(false, CoreApplication.getInstance(), resId, -1);
        }
        return temp;
    }

    public FilterData getSource() {
        return source;
    }

    public float getIntensity() {
        return intensity;
    }

    public boolean isBlankBitmap() {
        return useBlankBitmap;
    }

    public void refresh() {
        if (view != null) {
            view.e();
        }
    }

    public void setSource(FilterData data, boolean refresh) {
        source = data;
        MixManager.getInstance().setFilter(data.getName());
        // Java evaluates arguments left to right, so getBitmap runs and sets useBlankBitmap before
        // the flag is read.
        filterList = BlendChain.replaceOverlayAction(getBitmap(), useBlankBitmap);
        currentAction = BlendChain.getOverlayAction();
        if (view != null) {
            view.setFilterActionList(filterList);
        }
        // Only the field is reset; neither the new overlay filter nor MixManager's density is
        // updated here.
        intensity = 1;
        if (refresh) {
            refresh();
        }
    }

    /**
     * Rebuilds the chain for the current source but keeps the stored intensity.
     */
    public void reloadFilters(boolean refresh) {
        filterList = BlendChain.replaceOverlayAction(getBitmap(), useBlankBitmap);
        currentAction = BlendChain.getOverlayAction();
        if (view != null) {
            view.setFilterActionList(filterList);
        }
        if (refresh) {
            refresh();
        }
    }

    /**
     * Only stores the list; the view keeps its list until setSource or reloadFilters installs one.
     */
    public void setFilterList(List<a_2> list) {
        filterList = list;
    }

    public void setIntensity(float value, boolean refresh) {
        if (currentAction != null) {
            // the raw value is kept; only the applied value is clamped
            intensity = value;
            if (value < 0) {
                value = 0;
            } else if (value > 1) {
                value = 1;
            }
            d0 filter = currentAction.e();
            if (filter != null && filter instanceof y0) {
                ((y0) filter).a(value);
            }
            if (refresh) {
                refresh();
            }
            // Gets the clamped value after the optional refresh: for 1.3 the field keeps 1.3 while
            // the filter and density get 1.
            MixManager.getInstance().setDensity(value);
        }
    }

    public void release() {
        view = null;
        source = null;
        currentAction = null;
        filterList = null;
    }

    private ImagePreviewManager() {
    }

    private volatile static ImagePreviewManager instance;

    public static ImagePreviewManager getInstance() {
        if (instance == null) {
            synchronized (ImagePreviewManager.class) {
                if (instance == null) {
                    instance = new ImagePreviewManager();
                }
            }
        }
        return instance;
    }
}
