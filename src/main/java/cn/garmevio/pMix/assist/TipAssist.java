/*
 * Shows a guide popup anchored to a view only while MixToastManager's toast flag is enabled, and
 * keeps the popup so it can be dismissed later.
 */
package cn.garmevio.pMix.assist;

import android.view.View;

import cn.garmevio.pMix.effect.model.popup.GuidePopup;
import cn.garmevio.pMix.toast.MixToastManager;

import com.elnenor.frame.activity.FrameActivity;

public class TipAssist {
    private GuidePopup tipView;
    private static volatile TipAssist instance;

    private TipAssist() {
    }

    public static TipAssist getInstance() {
        if (instance == null) {
            synchronized (TipAssist.class) {
                if (instance == null) {
                    instance = new TipAssist();
                }
            }
        }
        return instance;
    }

    // 显示引导气泡（内部控制显示频率）
    public void showTip(FrameActivity activity, View anchor) {
        // Turning the flag off right after showing means later calls do nothing until other code
        // enables it again.
        if (MixToastManager.getInstance().isToastEnabled()) {
            tipView = new GuidePopup(activity);
            tipView.showAt(anchor);
            MixToastManager.getInstance().setToastEnabled(false);
        }
    }

    /**
     * Does nothing harmful when no popup is showing, and clears the reference either way.
     */
    public void dismissTip() {
        if (tipView != null) {
            tipView.dismissDialog();
        }
        tipView = null;
    }
}
