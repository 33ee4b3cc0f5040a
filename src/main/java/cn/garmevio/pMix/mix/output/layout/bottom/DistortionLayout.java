/*
 * Bottom-toolbar panel for the distortion tool, with three checkable rows that switch
 * DistortionPlug between move, side and point editing. When the panel gains focus it backs up the
 * plug's bitmap and reads the plug's mode back to set the checks. It then enables the toolbar's
 * edit layout only if changes exist, wires the click listeners and registers a back interceptor
 * with ToolBarAssist. Hiding the panel removes that interceptor. The edit mode lives in
 * DistortionPlug, and the panel's own copy only drives the check marks.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.assist.ExitDialogAssist;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.assist.ToolBarController;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.preview.DistortionPlug;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.mix.distortion.bean.DistortionEditType;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.mix.view.CheckLinearLayout;

import com.elnenor.frame.activity.FrameActivity;

import frame.TimingRecord;

/**
 * 变形 子view
 */

public class DistortionLayout extends ViewPanel {

    private View rootView;
    /**
     * Local mirror of the plug's mode, used only to pick the checked row; refresh() overwrites it
     * from DistortionPlug on each focus gain.
     */
    private DistortionEditType editType;

    @BindView(R.id.ll_distortion_move)
    CheckLinearLayout llMove;
    @BindView(R.id.ll_stretch)
    CheckLinearLayout llStretch;
    @BindView(R.id.ll_distortion)
    CheckLinearLayout llDistortion;

    /**
     * Kept so handleFrontClick can show the exit dialog on this activity.
     */
    private FrameActivity activity;
    /**
     * Started on each focus gain and stopped when the panel is hidden.
     */
    private TimingRecord timingRecord = new TimingRecord("P320_B03_M02_P04_L1");

    public DistortionLayout(FrameActivity activity) {
        this.activity = activity;
        // Inflated with a null parent, so the view is not attached anywhere here; binding must
        // come after inflation because the @BindView fields are looked up inside rootView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_distortion, null);
        ButterKnife.bind(this, rootView);
    }

    private void bindClickListeners() {

        // All three rows share this guard: a tap is dropped while LockManager reports a lock, and
        // an accepted tap calls lockDelayed() before it changes the mode and records its event.
        llMove.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                LockManager.getInstance().lockDelayed();
                setEditType(DistortionEditType.MOVE);
                StatisticsManager.getInstance().recordEvent("P320_B03_M02_P04_L1_F02");
            }
        });
        llStretch.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                LockManager.getInstance().lockDelayed();
                setEditType(DistortionEditType.SIDE);
                StatisticsManager.getInstance().recordEvent("P320_B03_M02_P04_L1_F03");
            }
        });
        llDistortion.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                LockManager.getInstance().lockDelayed();
                setEditType(DistortionEditType.POINT);
                StatisticsManager.getInstance().recordEvent("P320_B03_M02_P04_L1_F04");
            }
        });

        // The plug's action flag drives the same edit-layout enabled state that refresh() sets
        // from hasChanges(), so whichever reports last wins.
        DistortionPlug.getInstance().setActionListener((actionEnable) -> {
            ToolBarController.getInstance().setEditLayoutEnabled(actionEnable);
        });
    }

    private void refresh() {
        // Runs first on every focus gain, before the mode is read or anything is edited through
        // this panel.
        DistortionPlug.getInstance().backupBitmap();

        // Takes the mode from the plug instead of keeping the panel's last value, so the checks
        // match the plug even if the mode was changed elsewhere.
        editType = DistortionPlug.getInstance().getEditType();
        updateCheckState();

        boolean hasChange = DistortionPlug.getInstance().hasChanges();

        ToolBarController.getInstance().setEditLayoutEnabled(hasChange);
    }

    /**
     * Clears all three checks, then checks only the row for editType; for example SIDE checks
     * llStretch, and any value not listed leaves every row unchecked.
     */
    private void updateCheckState() {
        llMove.setCheck(false);
        llStretch.setCheck(false);
        llDistortion.setCheck(false);
        switch (editType) {
            case MOVE:
                llMove.setCheck(true);
                break;
            case POINT:
                llDistortion.setCheck(true);
                break;
            case SIDE:
                llStretch.setCheck(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        // Only focus gain does work here; focus loss changes nothing, and the matching cleanup is
        // done in onVisibilityChanged when the panel is hidden.
        if (hasFocus) {
            refresh();
            bindClickListeners();
            ToolBarAssist.getInstance().addInterceptor(toolBarListener);
            timingRecord.start();
        }
    }

    @Override
    public View createView() {
        return rootView;
    }

    public void setEditType(DistortionEditType type) {
        editType = type;
        // The plug is written before the checks are updated, since the plug is the value refresh()
        // will read back later.
        DistortionPlug.getInstance().setEditType(type);
        updateCheckState();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        // Undoes the interceptor registration and stops the timer that onFocusChanged(true)
        // started.
        if (hidden) {
            ToolBarAssist.getInstance().removeInterceptor(toolBarListener);
            timingRecord.stop();
        }
    }

    private ToolBarAssist.BackInterceptor toolBarListener = tool -> {
        // Only the FRONT_DISTORTION back press is handled; any other tool returns false and is
        // left to other interceptors or handling.
        if (tool == ToolBarEnum.FRONT_DISTORTION) {
            return handleFrontClick();
        }
        return false;
    };

    private boolean handleFrontClick() {
        // With unsaved changes it shows the exit dialog and returns true to consume the press;
        // with none it calls exitDistortion(false) directly and returns false.
        boolean hasChanges = DistortionPlug.getInstance().hasChanges();

        if (hasChanges) {
            ExitDialogAssist.getInstance().showExitDialog(activity);
        } else {
            DistortionPlug.getInstance().exitDistortion(false);
        }
        return hasChanges;
    }

}
