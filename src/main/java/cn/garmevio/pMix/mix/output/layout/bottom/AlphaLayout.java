/*
 * Binds a 0–100 seek bar to the ColorPreviewRenderer intensity. The bar starts at the current
 * intensity, user drags set the intensity to progress/100, and releasing the thumb records an
 * event and finishes the current EraserSession. Timing starts when the panel loses top focus; it
 * stops when the panel is hidden, and the final progress is reported then.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;

import frame.TimingRecord;

/**
 * 前景透明度调节面板
 */
public class AlphaLayout extends ViewPanel {

    @BindView(R.id.sb_alpha)
    SeekBar sbAlpha;

    private View rootView;

    /**
     * Progress 37 maps to intensity 0.37, and initProgress uses the same scale to convert back.
     */
    public static final int MAX_PROGRESS = 100;

    private TimingRecord tracker = new TimingRecord("P320_B01_M02_P01_L151");

    public AlphaLayout(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_alpha, null);
        // ButterKnife must bind sbAlpha before initProgress and initListener use it.
        ButterKnife.bind(this, rootView);
        initProgress();
        initListener();
    }


    private void initListener() {
        sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the intensity, so the setProgress call in
                // initProgress does not write the value back.
                if (fromUser){
                    // 更新展示图
                    ColorPreviewRenderer.getInstance().setIntensity(progress * 1.0f / MAX_PROGRESS, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L151_F01");
                // 把当次的刷结束
                EraserSession.getInstance().finish();
            }
        });
    }

    private void initProgress() {
        sbAlpha.setMax(MAX_PROGRESS);
        float intensity = ColorPreviewRenderer.getInstance().getIntensity();
        // The cast truncates, e.g. intensity 0.456 shows as 45.
        sbAlpha.setProgress((int)(intensity * MAX_PROGRESS));
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible){
            tracker.stop();
            // 前景透明度调整，上报当前进度
            StatsReporter.reportFrontAlpha(sbAlpha.getProgress());
        }
    }

    @Override
    public void onFocusChanged(boolean isTopVisible) {
        super.onFocusChanged(isTopVisible);
        if (!isTopVisible){
            tracker.start();
        }
    }
}
