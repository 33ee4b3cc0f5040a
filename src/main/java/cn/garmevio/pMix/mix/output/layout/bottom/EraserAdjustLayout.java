/*
 * Sub-panel with two seek bars, for the eraser's brush size and opacity, plus a back button. Both
 * bars start at EraserPlug's current values. Every progress change goes straight to the plug with
 * its fromUser flag, and statistics are sent only when a drag ends. Back pops this panel through
 * ToolBarAssist unless LockManager is locked.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.activity.FrameActivity;

/**
 * @describe 局部微调
 */
public class EraserAdjustLayout extends ViewPanel {

    private View rootView;
    /**
     * Shared upper bound for both bars, so each runs from 0 to 100.
     */
    public static final int MAX_PROGRESS = 100;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.sb_brush_size)
    SeekBar sbBrushSize;
    @BindView(R.id.sb_alpha_size)
    SeekBar sbAlphaSize;

    public EraserAdjustLayout(FrameActivity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_eraser_adjust, null);
        ButterKnife.bind(this, rootView);
        // initProgress runs before bindListeners, so setting the starting progress cannot call
        // back into EraserPlug through the change listeners.
        initProgress();
        bindListeners();
    }

    private void bindListeners() {
        ivBack.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                ToolBarAssist.getInstance().popFragment(true);
            }
        });

        sbBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false for progress set from code, which lets the plug tell drags
                // apart from programmatic changes.
                EraserPlug.getInstance().setPenSize(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int p = seekBar.getProgress();
                // A release below 40 also counts as a magnifier use.
                if (p < 40) {
                    StatsReporter.countMagnifier();
                }
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F06");
                // The reported size is rescaled from 0..100 to 5..100 and truncated: progress 0
                // gives 5, 40 gives 38 + 5 = 43, and 100 gives 100.
                StatsReporter.reportEraseSize((int) (sbBrushSize.getProgress() * 0.95f + 5));
            }
        });

        sbAlphaSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EraserPlug.getInstance().setAlpha(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F07");
                // Opacity is reported as the raw 0..100 progress, with no rescaling, unlike the
                // size.
                StatsReporter.reportEraseAlpha(sbAlphaSize.getProgress());
            }
        });

    }

    private void initProgress() {
        sbBrushSize.setMax(MAX_PROGRESS);
        int size = EraserPlug.getInstance().getPenSize();
        // Values from the plug are passed as they are; SeekBar clamps anything outside
        // 0..MAX_PROGRESS.
        sbBrushSize.setProgress(size);
        sbAlphaSize.setMax(MAX_PROGRESS);
        int alphaPro = EraserPlug.getInstance().getAlpha();
        sbAlphaSize.setProgress(alphaPro);
    }

    @Override
    public View createView() {
        return rootView;
    }
}
