/*
 * Shows an opacity seek bar with a back button and reports changes to a Tool1Callback: onResume
 * and onPause send onShow and onHide, drags send onOpacityChanged with isEnd false, and a touch
 * release sends it with isEnd true. The last value is kept in progress and reapplied in initViews
 * when the view is rebuilt. setProgress is the only way a programmatic value sticks, because the
 * listener reverts any non-user change to the stored value. onActivityCreated finds the views
 * before it binds listeners to them.
 */
package com.elnenor.artcamera.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.utils.Logger;

public class Tool1Fragment extends BaseFragment {
    private View rootView;

    private ImageView backView;
    private SeekBar seekBar;

    private Tool1Callback callback;
    /**
     * Last known seek bar value; -1 means it was never set, in which case initViews leaves the bar
     * at its layout default.
     */
    private int progress = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.edit_tool_1, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("fuck", "onResume : onActivityCreated" + progress);
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public void initViews() {
        seekBar = (SeekBar) rootView.findViewById(R.id.sb_too1);
        if (progress != -1) {
            seekBar.setProgress(progress);
        }
        backView = (ImageView) rootView.findViewById(R.id.iv_edit_back);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            callback.onShow();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (callback != null) {
            callback.onHide();
        }
    }
    @Override
    public void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (callback != null) {
                        callback.onOpacityChanged(progress, false);
                    }
                    Tool1Fragment.this.progress = progress;

                } else {
                    // A change the user did not make is undone by writing the stored value back;
                    // that nested call arrives with the same value, so it settles after one round.
                    // Example: setProgress(40) stores 40 first, so the echo rewrites 40 and
                    // nothing changes.
                    Tool1Fragment.this.seekBar.setProgress(Tool1Fragment.this.progress);
                }
                Logger.debug("fuck", "setOnSeekBarChangeListener : curretProgress" + Tool1Fragment.this.progress);
                Logger.debug("fuck", "setOnSeekBarChangeListener : fromUser" + fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    // Reports the final value with isEnd true, so the receiver can tell a release
                    // apart from the stream of drag updates.
                    callback.onOpacityChanged(seekBar.getProgress(), true);
                }
                Tool1Fragment.this.progress = seekBar.getProgress();
            }
        });
    }

    public void setCallback(Tool1Callback callback) {
        this.callback = callback;
    }

    public void setProgress(int progress) {
        // Stored before the bar is touched, so the listener's revert step sees the new value and
        // keeps it.
        this.progress = progress;
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public int getProgress() {
        Logger.debug("fuck", "getSeekbarProgress : curretProgress" + progress);
        return this.progress;
    }

    public interface Tool1Callback {
        void onShow();

        void onOpacityChanged(int progress, boolean isEnd);

        void onHide();
    }
}
