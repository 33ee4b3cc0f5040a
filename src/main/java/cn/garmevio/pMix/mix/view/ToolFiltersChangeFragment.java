/*
 * Shows a seek bar for filter intensity and a back button, passes user drags of the bar to a
 * FilterChangeListener and keeps the last value. Callers use resetProgress to set the stored value
 * back to 100 and flag it, and the next onResume pushes that value into the bar once the views
 * exist. Pausing the page tells the listener through onFilterPaused.
 */
package cn.garmevio.pMix.mix.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.fragment.BaseFragment;

public class ToolFiltersChangeFragment extends BaseFragment {
    private ImageView backView;
    private SeekBar filterSeekBar;
    /**
     * Last intensity the user dragged to, or 100 after resetProgress; this is what getProgress
     * returns.
     */
    private int progress = 100;
    /**
     * Set by resetProgress and cleared in onResume only after the bar has been updated, so a reset
     * made before the views are bound waits for a later resume.
     */
    private boolean needsProgressRestore = false;
    private FilterChangeListener listener;

    public ToolFiltersChangeFragment() {
        trackPage("P320_B01_M02_P01_L131");
    }

    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateLayout(R.layout.fragment_tool_filterschange);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        initState();
        setListeners();
    }

    public void bindViews() {
        filterSeekBar = (SeekBar) rootView.findViewById(R.id.sb_filters_filterschange);
        backView = (ImageView) rootView.findViewById(R.id.iv_back_toolfilterschange);
    }

    public void initState() {
    }

    public void resetProgress() {
        needsProgressRestore = true;
        progress = 100;
    }

    public int getProgress() {
        return progress;
    }

    public void setListeners() {
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the setProgress call in onResume from echoing back to
                // the listener; with no listener attached, a drag is not stored either.
                if (fromUser && null != listener) {
                    listener.onIntensityChanged(progress);
                    ToolFiltersChangeFragment.this.progress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().recordAction("滤镜程度");
        // filterSeekBar stays null until onActivityCreated binds the views, so the restore stays
        // pending until then.
        if (needsProgressRestore && filterSeekBar != null) {
            filterSeekBar.setProgress(progress);
            needsProgressRestore = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("滤镜程度");
        if (null != listener) {
            listener.onFilterPaused();
        }
    }

    public void setListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner of this page to apply the intensity from the bar and to react when
     * the page is paused.
     */
    public interface FilterChangeListener {
        void onIntensityChanged(int intensity);

        void onFilterPaused();
    }
}
