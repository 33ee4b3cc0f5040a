/*
 * Builds the main top bar of the mix screen with back, tip and save buttons, which ButterKnife
 * binds after inflation. Every click is ignored while LockManager is locked. Tip and save also
 * call lockDelayed and record a statistics event before acting. Back first notifies the optional
 * ActionCallback through onBack, then pops a fragment, and finishes the activity when popFragment
 * returns false. With no callback set, the back path skips the notification.
 */
package cn.garmevio.pMix.mix.output.layout.top;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.BackMainManager;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.mix.output.dialog.TipsDialog;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.activity.FrameActivity;

import frame.view.alpha.AlphaImageView;

public class TopNormalLayout extends ViewPanel {

    private View rootView;

    @BindView(R.id.iv_back)
    AlphaImageView ivBack;
    @BindView(R.id.iv_tip)
    AlphaImageView ivTip;
    @BindView(R.id.iv_save)
    AlphaImageView ivSave;

    private boolean tipVisible = true;
    private boolean saveEnabled = true;


    public TopNormalLayout(FrameActivity activity) {
        // The activity is kept so the back button can finish it and the tip button can use its
        // support fragment manager to show the dialog.
        this.activity = activity;

        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_top_main, null);
        ButterKnife.bind(this, rootView);
        refresh();
        initListeners();
    }

    private FrameActivity activity;
    private TipsDialog tipsDialog;

    private void initListeners() {
        ivBack.setOnClickListener(v -> {
            //返回
            if (!LockManager.getInstance().isLocked()) {
                if (callback != null) {
                    callback.onBack();
                }

                // The activity is finished only when popFragment returns false; otherwise the pop
                // itself handles the back press.
                if (!ToolBarAssist.getInstance().popFragment(true)) {
                    activity.finish();
                }
            }
        });

        ivTip.setOnClickListener(v -> {
            //玩法提示
            if (!LockManager.getInstance().isLocked()) {
                LockManager.getInstance().lockDelayed();
                tipsDialog = new TipsDialog();
                if (!tipsDialog.isAdded()) {
                    StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F04");
                    // The dialog is attached to the activity's support fragment manager under a
                    // fixed tag.
                    tipsDialog.show(activity.getSupportFragmentManager(), "mShowPlayDialog");
                }
            }
        });

        ivSave.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                LockManager.getInstance().lockDelayed();
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F05");
                BackMainManager.getInstance().saveAndShowDialog();
            }
        });
    }


    @Override
    public View createView() {
        return rootView;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
        ivSave.setEnabled(saveEnabled);
    }


    public void setTipVisible(boolean isVisible){
        this.tipVisible = isVisible;
        this.ivTip.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }


    private void refresh() {
        // Here tipVisible drives the tip button's enabled state, not its visibility; visibility
        // changes only through setTipVisible.
        ivTip.setEnabled(tipVisible);
        ivSave.setEnabled(saveEnabled);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }


    private ActionCallback callback;

    /**
     * Supplied through setCallback; a back click calls onBack only when no lock is held, and
     * always before the fragment pop.
     */
    public interface ActionCallback {
        void onCancel();

        void onReset();

        void onBack();
    }
}
