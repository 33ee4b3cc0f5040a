/*
 * Drives the eraser panel and forwards each choice to a Tool2Callback. Two choice groups pick
 * eraser or restore brush and an eraser mode, two seek bars set brush size and strength, and a
 * toggle view switches highlighting. onResume records an event and calls onShow. onPause calls
 * onHide and, only when a callback is set, puts both bars back to 100 and both groups to position
 * 0. resetViews does the same reset and also clears the highlight, checking each view for null so
 * it can run before the views exist. Both seek bars accept only user changes; any other change
 * snaps the bar to 100.
 */
package com.elnenor.artcamera.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.stats.AppInitializer;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.views.ChoseGroup;
import com.elnenor.artcamera.views.ChoseImageView;
import frame.view.SingleChoseImageView;

public class Tool2Fragment extends BaseFragment {
    private View rootView;

    private Context appContext;
    private ImageView backView;

    private ImageView typeAView;

    private ImageView typeBView;

    private ImageView typeCView;

    private ChoseImageView eraserView;

    private ChoseImageView eraserBackView;

    private SingleChoseImageView highlightView;

    private ChoseGroup eraserGroup2;

    private SeekBar brushSizeSeekBar;

    private SeekBar strengthSeekBar;

    /**
     * Receiver of the panel's events; every listener checks it for null, so events before
     * setCallback are dropped, though some still record events.
     */
    private Tool2Callback callback;

    private ChoseGroup eraserGroup1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.edit_tool_2, null);
        appContext = getContext();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public void initViews() {
        eraserGroup1 = (ChoseGroup) rootView.findViewById(R.id.cgp_eraser1);
        eraserGroup2 = (ChoseGroup) rootView.findViewById(R.id.cgp_eraser2);
        backView = (ImageView) rootView.findViewById(R.id.iv_edit_back);
        typeAView = (ChoseImageView) rootView.findViewById(R.id.civ_type_a);
        typeBView = (ChoseImageView) rootView.findViewById(R.id.civ_type_b);
        typeCView = (ChoseImageView) rootView.findViewById(R.id.civ_type_c);
        eraserView = (ChoseImageView) rootView.findViewById(R.id.iv_eraser);
        eraserBackView = (ChoseImageView) rootView.findViewById(R.id.iv_eraser_back);
        highlightView = (SingleChoseImageView) rootView.findViewById(R.id.iv_highlight);
        brushSizeSeekBar = (SeekBar) rootView.findViewById(R.id.sb_tool2_1);
        strengthSeekBar = (SeekBar) rootView.findViewById(R.id.sb_tool2_2);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        eraserGroup1.setOnChangedListener(new ChoseGroup.SelectionListener() {
            @Override
            public boolean onSelect(int position) {
                // Position 0 is the eraser and 1 the restore brush, sent to onEraserToggled as
                // true and false. Other positions, and any selection made while no callback is
                // set, do nothing, yet the selection is still accepted by returning true.
                if(callback != null){
                    if(position == 0){
                        AppInitializer.recordEvent(R.integer.前景调整界面_橡皮擦);
                        callback.onEraserToggled(true);
                    }else if(position == 1){
                        AppInitializer.recordEvent(R.integer.前景调整界面_恢复画笔);
                        callback.onEraserToggled(false);
                    }
                }
                return true;
            }
        });
        // Starts the group on position 0, the eraser entry.
        eraserGroup1.setCurrentPosition(0, false);
        eraserGroup2.setOnChangedListener(new ChoseGroup.SelectionListener() {
            @Override
            public boolean onSelect(int position) {
                AppInitializer.recordEvent(R.integer.前景调整界面_橡皮模式);
                if (callback != null) {
                    // The raw position is passed as the mode; the meaning of each position is left
                    // to the callback.
                    callback.onEraserModeChanged(position);
                }
                return true;
            }
        });
        eraserGroup2.setCurrentPosition(0, false);
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (callback != null) {
                        // Both values go out together, with the other one read from the other bar,
                        // so the receiver always gets the full pair: dragging size to 30 with
                        // strength at 100 sends (30, 100).
                        callback.onBrushChanged(progress, strengthSeekBar.getProgress());
                    }
                } else {
                    // Non-user changes land here and force 100. This includes the setProgress(100)
                    // calls made by resets, which come back as 100 and change nothing, but any
                    // other programmatic value is replaced by 100.
                    brushSizeSeekBar.setProgress(100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppInitializer.recordEvent(R.integer.前景调整界面_笔触大小);
            }
        });
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (callback != null) {
                        callback.onBrushChanged(brushSizeSeekBar.getProgress(), progress);
                    }
                } else {
                    // Same rule as the size bar: only the user moves this bar off 100.
                    strengthSeekBar.setProgress(100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 高亮设置
        highlightView.setIsBox(false);
        // Forwards the new chosen state on each toggle.
        highlightView.setOnMyClickListener(new SingleChoseImageView.OnChoseListener() {
            @Override
            public void onChosenChanged(boolean isChose) {
                if (callback != null) {
                    callback.onHighlightChanged(isChose);
                }
            }
        });
    }

    public void setCallback(Tool2Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppInitializer.recordEvent(R.integer.前景调整界面_橡皮擦);
        if (callback != null) {
            callback.onShow();
        }
        Logger.debug("shit", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callback != null) {
            callback.onHide();
            // Returns the panel to its defaults when it is hidden, so it reopens at 100/100 and
            // position 0; this is skipped when no callback is set.
            brushSizeSeekBar.setProgress(100);
            strengthSeekBar.setProgress(100);
            eraserGroup1.setCurrentPosition(0,true);
            eraserGroup2.setCurrentPosition(0,true);
        }
        Logger.debug("shit", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Can be called before onActivityCreated, while the views are still null, so each one is
     * checked; it restores the same defaults as onPause and also turns the highlight off.
     */
    public void resetViews() {
        if (highlightView != null) {
            highlightView.setIsChoose(false);
        }
        if(eraserGroup1 != null){
            eraserGroup1.setCurrentPosition(0, false);
        }
        if(eraserGroup2 != null) {
            eraserGroup2.setCurrentPosition(0,false);
        }

        if (brushSizeSeekBar != null) {
            brushSizeSeekBar.setProgress(100);
        }
        if (strengthSeekBar != null) {
            strengthSeekBar.setProgress(100);
        }
    }

    public interface Tool2Callback {
        void onShow();

        void onEraserModeChanged(int eraserMode);

        void onBrushChanged(int size, int alpha);

        void onHighlightChanged(boolean open);

        void onHide();

        void onEraserToggled(boolean drawable);
    }
}
