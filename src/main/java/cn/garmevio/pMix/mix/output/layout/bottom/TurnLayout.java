/*
 * Panel with two rows of buttons, each sending a statistics event and a flip count when clicked.
 * The horizontal row pauses FilterPreviewRenderer and the vertical row resumes it, both passing
 * true. Focus and visibility bracket a stay on the page: when the focus flag is false the page
 * timer starts and flip counts reset, and when the panel is hidden the timer stops and the counts
 * are reported. Views come from ButterKnife binding in the constructor, so bindListeners must run
 * after bind or the fields are still null.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.statistics.StatisticsManager;

import frame.TimingRecord;

public class TurnLayout extends ViewPanel {
    @BindView(R.id.ll_horizontal_turn)
    LinearLayout llHorizontalTurn;
    @BindView(R.id.ll_vertical_turn)
    LinearLayout llVerticalTurn;

    private View rootView;


    /**
     * 页面
     */
    private TimingRecord pageStat = new TimingRecord("P320_B01_M02_P01_L153");


    public TurnLayout(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_turn, null);
        ButterKnife.bind(this, rootView);
        bindListeners();
    }

    private void bindListeners() {
        llHorizontalTurn.setOnClickListener(v -> {
            StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L153_F01");
            // Pause is passed true here, while the vertical row calls resume with true.
            FilterPreviewRenderer.getInstance().pause(true);

            StatsReporter.countHorizontalFlip();
        });

        llVerticalTurn.setOnClickListener(v -> {
            StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L153_F02");
            FilterPreviewRenderer.getInstance().resume(true);

            StatsReporter.countVerticalFlip();
        });
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (!isVisible) {
            pageStat.stop();
            StatsReporter.reportFlip();
        }
    }

    @Override
    public void onFocusChanged(boolean isCurrent) {
        super.onFocusChanged(isCurrent);
        // Resetting here means the flips reported on hiding cover only this stay on the page.
        if (!isCurrent) {
            pageStat.start();
            StatsReporter.resetFlipStats();
        }
    }
}
