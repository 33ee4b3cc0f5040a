/*
 * Bottom-bar panel with one seek bar that sets the preview filter's intensity. The constructor
 * inflates the layout, binds the seek bar, seeds it from the current intensity, and only then
 * installs the listener. Dragging pushes the intensity to ImagePreviewManager as progress divided
 * by 100, and releasing finishes the eraser session and records an event. A timing record starts
 * when the panel loses focus and stops when it becomes invisible.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.preview.ImagePreviewManager;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.statistics.StatisticsManager;

import frame.TimingRecord;

public class FilterAdjustLayout extends ViewPanel {
    @BindView(R.id.sb_filter)
    SeekBar sbFilter;
    public static final int MAX_PROGRESS = 100;
    private TimingRecord tracker = new TimingRecord("P320_B01_M02_P01_L131");

    private View rootView;
    public FilterAdjustLayout(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_filter_adjust, null);
        ButterKnife.bind(this, rootView);
        // Seeding runs before the listener is attached, so the initial setProgress cannot write
        // the intensity back to the preview.
        initProgress();
        setupSeekBar();
    }

    private void setupSeekBar() {
        sbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps 0..100 onto 0.0..1.0, e.g. progress 35 gives 0.35; changes not made by
                    // the user are ignored through fromUser.
                    float intensity = progress * 1.0f / MAX_PROGRESS;
                    ImagePreviewManager.getInstance().setIntensity(intensity, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The eraser session is finished once per drag, on release, rather than on every
                // progress step.
                EraserSession.getInstance().finishSession();
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L131_F01");
            }
        });
    }

    private void initProgress() {
        sbFilter.setMax(MAX_PROGRESS);
        float intensity = ImagePreviewManager.getInstance().getIntensity();
        // The cast truncates toward zero, e.g. an intensity of 0.355 becomes 35.5 and then
        // progress 35.
        sbFilter.setProgress((int) (intensity * MAX_PROGRESS));
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            tracker.stop();
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        if (!hasFocus) {
            tracker.start();
        }
    }
}
