/*
 * Bottom-bar panel for the front layer, with entries for distortion, alpha, eraser and turn. The
 * distortion, alpha and turn entries only switch the tool bar to another panel, and each of these
 * clicks is ignored while LockManager holds a token. The eraser entry takes a token itself and
 * asks the GL renderer for a bitmap. On the main thread it sets that bitmap as the block bitmap,
 * then 100 ms later starts the eraser, switches to the eraser panel and releases the token. A back
 * interceptor registered at that point stops the eraser when it is invoked for the eraser panel.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.gl.GLBlockController;
import cn.garmevio.pMix.gl.GLRenderManager;
import cn.garmevio.pMix.gl.GLTouchManager;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.PlayAssist;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.mix.gl.enumerate.TouchType;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.statistics.StatisticsManager;

import frame.TimingRecord;

import jp.co.cyberagent.android.gpuimage.h2;
import jp.co.cyberagent.android.gpuimage.SuperLocation;

public class FrontMainLayout extends ViewPanel {
    @BindView(R.id.ll_distortion)
    LinearLayout llDistortion;
    @BindView(R.id.ll_alpha)
    LinearLayout llAlpha;
    @BindView(R.id.ll_eraser)
    LinearLayout llEraser;
    @BindView(R.id.ll_turn)
    LinearLayout llTurn;
    /**
     * alphaTracker times this panel from focus loss to invisibility; eraserTracker times an eraser
     * session from applyEraser to finishEraser.
     */
    private TimingRecord alphaTracker = new TimingRecord("P320_B01_M02_P01_L15");
    private TimingRecord eraserTracker = new TimingRecord("P320_B01_M02_P01_L152");

    private View rootView;
    public FrontMainLayout(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_front_main, null);
        ButterKnife.bind(this, rootView);
        updateDistortionVisibility();
        bindClicks();
    }

    private void updateDistortionVisibility() {
        int playMode = PlayAssist.getInstance().getPlayMode();
        // The distortion entry is shown only in play mode 2; in any other mode it keeps the
        // visibility set in the layout.
        if (playMode == 2) {
            llDistortion.setVisibility(View.VISIBLE);
        }
    }

    private void bindClicks() {
        llDistortion.setOnClickListener(view ->{
            if (LockManager.getInstance().isLocked()) {
                return;
            }
            StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L15_F04");
            ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FRONT_DISTORTION);
        });
        llAlpha.setOnClickListener(view -> {
            if (LockManager.getInstance().isLocked()) {
                return;
            }
            StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L15_F01");
            ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FRONT_ALPHA);
        });
        llEraser.setOnClickListener(view -> {
            // 加锁
            if (!LockManager.getInstance().isLocked()) {
                LockManager.getInstance().pushToken();
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L15_F02");
                startEraser();
            }
        });

        llTurn.setOnClickListener(view -> {
            if (LockManager.getInstance().isLocked()) {
                return;
            }
            StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L15_F03");
            ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FRONT_TURN);
        });
        
    }

    private void applyEraser() {
        int playMode = PlayAssist.getInstance().getPlayMode();
        h2 gpuImageFilter = FilterPreviewRenderer.getInstance().getFilter();
        // Without a preview filter the eraser plugin is not started, but the panel switch and the
        // token release below still happen.
        if (gpuImageFilter != null) {
            SuperLocation superLocation = gpuImageFilter.r();
            int glSurfaceWidth = FilterPreviewRenderer.getInstance().getWidth();
            int glSurfaceHeight = FilterPreviewRenderer.getInstance().getHeight();
            EraserPlug.getInstance().startEraser(playMode, glSurfaceWidth, glSurfaceHeight, superLocation);
        }
        // Registers the interceptor that later calls finishEraser for FRONT_ERASER.
        ToolBarAssist.getInstance().addInterceptor(eraserCallback);
        ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FRONT_ERASER);

        GLBlockController.getInstance().resetBlockView();
        // Releases the token taken in the eraser click handler.
        LockManager.getInstance().popToken();
        eraserTracker.start();
        StatsReporter.resetPaintStats();
    }

    private void startEraser() {
        // The bitmap is handed to GLBlockController on the main thread through mainHandler, and
        // applyEraser runs 100 ms after the block bitmap is set.
        GLRenderManager.getInstance().renderWithCallback(bitmap -> {
            CoreApplication.getInstance().mainHandler.post(() -> {
                GLBlockController.getInstance().setBlockBitmap(bitmap);
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    applyEraser();
                }, 100);
            });
        }, true);
    }

    private boolean finishEraser() {
        EraserPlug.getInstance().stopEraser();
        // Removing the interceptor here means it runs at most once for each eraser session started
        // through applyEraser.
        ToolBarAssist.getInstance().removeInterceptor(eraserCallback);
        eraserTracker.stop();
        StatsReporter.reportPaintStats();
        // Always returns false, after stopping the eraser, stopping eraserTracker and reporting
        // the paint statistics.
        return false;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (!hasFocus) {
            // Losing focus switches touch handling to the front layer and starts alphaTracker.
            GLTouchManager.getInstance().setTouchType(TouchType.FRONT);
            alphaTracker.start();
        }
    }

    /**
     * Returns finishEraser's result for FRONT_ERASER and false for any other panel; since
     * finishEraser also returns false, the result is false in every case.
     */
    private ToolBarAssist.BackInterceptor eraserCallback = toolBar -> {
        if (toolBar == ToolBarEnum.FRONT_ERASER) {
            return finishEraser();
        }
        return false;
    };

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            alphaTracker.stop();
        }
    }

    private boolean canErase() {
        return false;
    }
}
