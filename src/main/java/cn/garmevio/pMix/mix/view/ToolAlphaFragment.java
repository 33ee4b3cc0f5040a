/*
 * Provides a seek bar that sets a foreground opacity value and forwards each user change to an
 * AlphaListener. The value lives in AlphaData, starts at 100 and is written back to the bar on
 * each resume, so it outlasts view recreation. onResume and onPause bracket statistics recording,
 * and onPause also reports the current value as a JSON event. onDestroyView tells the listener
 * that editing is finished.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前景透明度界面
 */

public class ToolAlphaFragment extends BaseFragment {
    private SeekBar alphaSeekBar;
    private ImageView backImage;

    private AlphaListener listener;
    private AlphaData alphaData;
    private AlphaStats alphaStats;

    public ToolAlphaFragment() {
        alphaData = new AlphaData();
        trackPage("P320_B01_M02_P01_L151");
    }

    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateLayout(R.layout.fragment_tool_alpha);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupData();
        setupListeners();
    }

    public void bindViews() {
        alphaSeekBar = (SeekBar) rootView.findViewById(R.id.sb_alpha_toolalpha);
        backImage = (ImageView) rootView.findViewById(R.id.iv_back_toolalpha);
    }

    public void setupData() {
        
    }

    public void setupListeners() {
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are stored and forwarded, so the setProgress call in onResume is
                // ignored. With no listener set, the change is not stored either, and getAlpha
                // keeps returning the old value.
                if(fromUser && listener != null) {
                    alphaData.alpha = progress;
                    listener.onAlphaChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops this fragment off the back stack.
                popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().recordAction("\u524d\u666f\u4e0d\u900f\u660e\u5ea6");
        // A new AlphaStats is created on each resume; onPause relies on it being set.
        alphaStats = new AlphaStats();
        // Restores the last stored value to the bar.
        alphaSeekBar.setProgress(alphaData.alpha);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("\u524d\u666f\u4e0d\u900f\u660e\u5ea6");
        alphaStats.reportAlpha();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onFinish runs when the view is torn down, which includes after popBackStack.
        if(listener != null) {
            listener.onFinish();
        }
    }

    public void setListener(AlphaListener listener) {
        this.listener = listener;
    }

    public int getAlpha() {
        return alphaData.alpha;
    }

    /**
     * Holds the current opacity; it is 100 until a user change arrives.
     */
    class AlphaData {
        int alpha = 100;
    }

    class AlphaStats {
        /**
         * Reads alphaData at call time, so it reports the latest stored value.
         */
        public void reportAlpha() {
            try {
                JSONObject jb = new JSONObject();
                jb.put("alpha", alphaData.alpha);
                StatisticsManager.getInstance().onJsonEvent("front_alpha", jb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public interface AlphaListener {
        void onAlphaChanged(int alpha);

        void onFinish();
    }
}
