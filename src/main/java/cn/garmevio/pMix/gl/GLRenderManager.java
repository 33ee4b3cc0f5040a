/*
 * Wires a GPUImageView and its helper singletons together for one editing session and builds the
 * filter chain it draws. init hands the views and data to the background, size, touch and preview
 * helpers, then refreshFilters builds the chain. It takes the background bitmap from ImagePlug,
 * fits the frame to it, and gathers the blend, mask, image and eraser bitmaps. BlendChain turns
 * these into a filter list, and fixed positions of that list go back to the plugs. Only after the
 * chain exists does GLBlockController add its loading cover. release clears the helpers it
 * initialized except BackgroundBlurManager and EraserSession, which it does not call.
 */
package cn.garmevio.pMix.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.garmevio.pMix.effect.model.data.BlendData;
import cn.garmevio.pMix.effect.model.data.FilterData;
import cn.garmevio.pMix.effect.model.data.MaskData;
import cn.garmevio.pMix.blend.ActionHolder;
import cn.garmevio.pMix.blend.BlendChain;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.preview.DistortionPlug;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.preview.FilterPlug;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.preview.ImagePlug;
import cn.garmevio.pMix.preview.ImagePreviewManager;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayType;

import frame.view.BackGroundBlueView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.data.em.BlendType;
import jp.co.cyberagent.android.gpuimage.h2;
import jp.co.cyberagent.android.gpuimage.o1;
import jp.co.cyberagent.android.gpuimage.u2.a_2;

public class GLRenderManager {

    private static volatile GLRenderManager instance;

    private GPUImageView gpuImageView;
    private PlayType playType;
    /**
     * In MODE_THIRD the front layer is chain entry 0 and the eraser bitmap is frame-sized; in the
     * other modes the front is entry 1 and the eraser matches the blend bitmap.
     */
    public final static int MODE_FIRST = 0;
    public final static int MODE_SECOND = 1;
    public final static int MODE_THIRD = 2;
    private int mode;
    /**
     * Null until a chain is built; it stays null when ImagePlug returns no bitmap.
     */
    private List<a_2> filterActions;

    public static GLRenderManager getInstance() {
        if (instance == null) {
            synchronized (GLRenderManager.class) {
                if (instance == null) {
                    instance = new GLRenderManager();
                }
            }
        }
        return instance;
    }

    private GLRenderManager() {
    }

    public void init(Context context, GPUImageView gpuImageView, View baseView,
                     BackGroundBlueView bgView, View containerView, PlayType type,
                     int mode, PlayImg bg, PlayImg mainImg, MaskData maskData,
                     FilterData filterData, BlendData blendData) {
        this.gpuImageView = gpuImageView;
        this.playType = type;
        this.mode = mode;

        // Order matters: GLSizeManager must know its views before buildFilterList calls
        // setBitmapSize, and BackgroundBlurManager needs its context before GLBlockController.init
        // asks for the gradient background.
        BackgroundBlurManager.getInstance().init(context, bgView);
        GLSizeManager.getInstance().init(context, gpuImageView, baseView, containerView, mode);
        GLTouchManager.getInstance().init(gpuImageView);
        FilterPreviewRenderer.getInstance().init(gpuImageView, type, bg);
        ImagePlug.getInstance().init(gpuImageView, mainImg);
        EraserPlug.getInstance().setView(gpuImageView);
        DistortionPlug.getInstance().init(gpuImageView);
        ColorPreviewRenderer.getInstance().attach(gpuImageView, maskData);
        ImagePreviewManager.getInstance().attach(gpuImageView, filterData);
        FilterPlug.getInstance().init(gpuImageView, mode, blendData);
        // Runs after every plug is initialized, since buildFilterList reads a bitmap or filter
        // from each of them.
        refreshFilters();

        GLBlockController.getInstance().init(gpuImageView, type);
        EraserSession.getInstance().init();
    }

    public PlayType getData() {
        return playType;
    }

    public void applyFilterList() {
        if (gpuImageView != null) {
            // A null or empty chain leaves the view's current filters as they are.
            if (filterActions != null && filterActions.size() > 0) {
                gpuImageView.setFilterActionList(filterActions);
            }
        }
    }

    // 无需重新生成 Filter 对象的渲染
    public void requestRender() {
        if (gpuImageView != null) {
            gpuImageView.e();
        }
    }

    public void setVisible(boolean visible) {
        if (gpuImageView != null) {
            gpuImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRenderListener(o1.f listener) {
        if (gpuImageView != null) {
            gpuImageView.setOnRenderListener(listener);
        }
    }

    /**
     * The callback is handed to a() before e() is called when render is true; an
     * InterruptedException is only printed.
     */
    public void renderWithCallback(o1.d callback, boolean render) {
        try {
            if (gpuImageView != null) {
                gpuImageView.a(callback);
                if (render) {
                    gpuImageView.e();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void drawTo(Canvas canvas) {
        if (gpuImageView != null) {
            gpuImageView.a(canvas);
        }
    }

    public void release() {
        GLSizeManager.getInstance().release();
        FilterPreviewRenderer.getInstance().release();
        ImagePlug.getInstance().release();
        EraserPlug.getInstance().release();
        DistortionPlug.getInstance().release();
        ColorPreviewRenderer.getInstance().release();
        ImagePreviewManager.getInstance().release();
        FilterPlug.getInstance().release();
        BlendChain.clear();
        ActionHolder.getInstance().release();
        GLTouchManager.getInstance().release();
        GLBlockController.getInstance().release();
        // After this, every method here that checks gpuImageView does nothing and getData returns
        // null until the next init.
        gpuImageView = null;
        playType = null;
        filterActions = null;
    }

    private void refreshFilters() {
        // Without a play type nothing is rebuilt and filterActions keeps its previous value.
        if (playType != null) {
            filterActions = buildFilterList(playType.isCanRotate(), mode);
            applyFilterList();
        }
    }

    private List<a_2> buildFilterList(boolean canLoopSource, int mode) {
        // The background bitmap sets the frame size; without it the whole chain build is skipped.
        Bitmap bg = ImagePlug.getInstance().createBitmap();
        if (bg == null) {
            return null;
        }

        // 设置最新的图片大小
        GLSizeManager.getInstance().setBitmapSize(bg.getWidth(), bg.getHeight(), false);
        // Read after setBitmapSize so the mask, eraser and mesh match the on-screen frame; e.g. a
        // 2000x1000 image in a 1080x1200 area gives a 1080x540 frame.
        int outW = GLSizeManager.getInstance().getFrameWidth();
        int outH = GLSizeManager.getInstance().getFrameHeight();

        // isCanRotate from the play type is passed through as canLoopSource.
        Bitmap blend = FilterPreviewRenderer.getInstance().decodeSource(
                FilterPreviewRenderer.getInstance().getCurrentSource(), canLoopSource);
        Bitmap mask = ColorPreviewRenderer.getInstance().decodeBitmap(
                outW, outH);
        Bitmap mg = ImagePreviewManager.getInstance().getBitmap();
        boolean mgIsEmpty = ImagePreviewManager.getInstance().isBlankBitmap();
        BlendType type = FilterPlug.getInstance().getBlendType();

        Bitmap front = null;
        if (mode == MODE_THIRD) {
            front = EraserPlug.getInstance().createTransparentBitmap(outW, outH);
        } else {
            // Outside MODE_THIRD the blend bitmap from decodeSource must be non-null, since its
            // size is read.
            front = EraserPlug.getInstance().createTransparentBitmap(blend.getWidth(), blend.getHeight());
        }
        // distributeLayers reads entries 0, 1, 2, 4 and 5 of this list, so BlendChain.build must
        // return at least six entries in that fixed order.
        List<a_2> filterList = BlendChain.build(blend, bg, front, mask, mg, type, mode, mgIsEmpty);
        // 释放 filterList 中的 filter 对象
        for (a_2 filter : filterList) {
            // For each entry, releaseFilterPair walks its nested f() and g() entries and calls q()
            // on any h2 their e() returns; the top entry's own e() is not visited.
            releaseFilterPair(filter);
        }

        // 传递对应的 filter 对象到绑定的 view
        distributeLayers(filterList, blend, bg, mask, outW, outH, mode);

        // 创建扭曲需要的网格
        DistortionPlug.getInstance().createView(outW, outH);
        return filterList;
    }

    private void distributeLayers(List<a_2> filterList,
                                  Bitmap blend, Bitmap bg,
                                  Bitmap mask, int outW, int outH, int mode) {
        // In MODE_THIRD entry 0 is both output and front; the eraser below then takes entry 1,
        // while in other modes front and eraser swap to 1 and 0.
        a_2 front = (mode == MODE_THIRD ? filterList.get(0) : filterList.get(1));
        FilterPreviewRenderer.getInstance().setOutput(filterList.get(0));
        FilterPreviewRenderer.getInstance().bindFilter(front);
        FilterPreviewRenderer.getInstance().applyBitmap(FilterPreviewRenderer.getInstance().getCurrentSource(), blend, outW, outH);

        ActionHolder.getInstance().initAction(blend, FilterPreviewRenderer.getInstance().getFilter().r());

        ImagePlug.getInstance().setListener(filterList.get(5));
        ImagePlug.getInstance().setFilterFromAction(filterList.get(5));
        ImagePlug.getInstance().applyFilter(bg, outW, outH);

        // The mask preview gets entries 2 and 4 plus the color of the current filter source.
        ColorPreviewRenderer.getInstance().setSources(filterList.get(2), filterList.get(4), FilterPreviewRenderer.getInstance().getCurrentSource().getColor());
        ColorPreviewRenderer.getInstance().setFilterAction(filterList.get(2));
        ColorPreviewRenderer.getInstance().applyBitmap(mask, outW, outH);

        FilterPlug.getInstance().setFilterActions(filterList);
        // 添加橡皮擦的
        if (mode == MODE_THIRD) {
            EraserPlug.getInstance().setLayerListener(filterList.get(1));
        } else {
            EraserPlug.getInstance().setLayerListener(filterList.get(0));
        }

        ImagePreviewManager.getInstance().setFilterList(filterList);

    }

    /**
     * Recursion depth equals how deeply entries nest through f() and g(); a null child ends that
     * branch.
     */
    private void releaseFilterPair(a_2 filter) {
        if (filter == null) {
            return;
        }
        a_2 f1 = filter.f();
        a_2 f2 = filter.g();
        if (f1 != null) {
            if (f1.e() instanceof h2) {
                h2 bitmapListener = (h2) f1.e();
                bitmapListener.q();
            }
            releaseFilterPair(f1);
        }
        if (f2 != null) {
            if (f2.e() instanceof h2) {
                h2 bitmapListener = (h2) f2.e();
                bitmapListener.q();
            }
            releaseFilterPair(f2);
        }
    }

}
