/*
 * Overlay for the eraser with an undo (back-step) button and a highlight toggle, whose checks are
 * restored from EraserPlug when the overlay is built. It registers itself as the plug's listener.
 * A touch-state change updates the undo check and, when a step exists, commits the EraserSession.
 * Erase start and end hide and show the whole overlay. attachIcon keeps a given view pinned to the
 * bottom of a reference view, using icon sizes read from dimension resources.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.mix.eraser.AbsEraserView;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.util.LogUtils;

import frame.view.check.CheckImageView;

/**
 * @describe 包裹在 frameLayout 中的子view
 */
public class EraserFrameLayout extends ViewPanel {

    /**
     * Also set as rootView's tag in the constructor.
     */
    public static final String TAG = "EraserFrameLayout";

    private View rootView;

    @BindView(R.id.iv_eraser_back_step)
    CheckImageView ivEraserBackStep;
    @BindView(R.id.iv_eraser_history)
    CheckImageView ivEraserHistory;

    /**
     * Pixel sizes read from R.dimen.xx_1080 and R.dimen.xx_180 and truncated to int; placeIcon
     * depends on them.
     */
    private int iconWidth;
    private int iconHeight;

    public EraserFrameLayout(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_frame_eraser, null);
        rootView.setTag(TAG);
        ButterKnife.bind(this, rootView);
        // Read before any placement can happen, because placeIcon uses these sizes.
        readDimens(activity);
        restoreCheckState();
        bindListeners();
    }

    /**
     * 按参照物 root 的位置和大小平移 icon，使其位于 root 底部
     *
     * @param icon 要平移的 view
     * @param root 参照物 view
     */
    private void placeIcon(View icon, View root) {
        // Example: rootTop 200, rootHeight 600 and iconHeight 180 give y = 620, and an icon laid
        // out at top 0 then ends at 800, root's bottom; iconWidth 1080 with rootWidth 1000 gives x
        // = 40.
        int rootHeight = root.getHeight();
        int rootWidth = root.getWidth();
        int rootTop = root.getTop();
        int x = (iconWidth - rootWidth) / 2;
        int y = rootTop + rootHeight - iconHeight;
        icon.setTranslationX(x);
        icon.setTranslationY(y);
    }

    private void restoreCheckState() {
        // The undo check mirrors the plug's touchable flag and the highlight check mirrors its
        // highlight flag, so a rebuilt overlay shows the state the previous one left.
        boolean touchable = EraserPlug.getInstance().isTouchable();
        ivEraserBackStep.setCheck(touchable);
        boolean highLight = EraserPlug.getInstance().isHighLight();
        ivEraserHistory.setCheck(highLight);
    }

    private void readDimens(Activity activity) {
        iconWidth = (int) activity.getResources().getDimension(R.dimen.xx_1080);
        iconHeight = (int) activity.getResources().getDimension(R.dimen.xx_180);
    }

    /**
     * 监听 root 大小变化将图标 icon 设置在 root 底部
     */
    public void attachIcon(View icon, View root) {
        // Re-places only when the root's top or bottom moved; a width-only change does not trigger
        // it. Each call replaces the listener that the previous call registered on root, which is
        // kept in icon's tag so it goes with the screen's views.
        root.removeOnLayoutChangeListener((View.OnLayoutChangeListener) icon.getTag());
        View.OnLayoutChangeListener listener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            LogUtils.log(TAG, "setIconPosition: ");
            if (bottom != oldBottom || top != oldTop) {
                if (icon == null) {
                    return;
                }
                placeIcon(icon, root);
            }
        };
        icon.setTag(listener);
        root.addOnLayoutChangeListener(listener);
        // Places once straight away, since the listener only fires on later layout passes; if root
        // is not laid out yet its height is 0, giving y = rootTop - iconHeight until a layout
        // change re-places it.
        placeIcon(icon, root);
    }

    private void bindListeners() {

        EraserPlug.getInstance().setListener(new AbsEraserView.EraserViewListener() {
            @Override
            public void onTouchStateChanged(boolean hasStep) {
                // hasStep is stored in the plug too, so restoreCheckState can show it again after
                // a rebuild.
                EraserPlug.getInstance().setTouchable(hasStep);
                ivEraserBackStep.setCheck(hasStep);

                if (hasStep) {
                    EraserSession.getInstance().commit();
                }
            }

            @Override
            public void onEraseStateChanged(boolean started) {
                // GONE takes the whole overlay out of layout while erasing, not only its buttons.
                rootView.setVisibility(started ? View.GONE : View.VISIBLE);// 擦除结束时显示按钮
            }
        });

        ivEraserBackStep.setOnClickListener(v -> {
            // Undo acts only while the button is checked, and that check tracks hasStep, so a tap
            // on the unchecked button does nothing.
            if (ivEraserBackStep.isChecked()) {
                EraserPlug.getInstance().resetEraser();
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F08");
                StatsReporter.countUndo();
            }
        });

        ivEraserHistory.setOnClickListener(v -> {
            // Toggles from the view's own check state, then writes the new value to both the plug
            // and the view so the two stay equal.
            boolean check = !ivEraserHistory.isChecked();
            EraserPlug.getInstance().setHighLight(check);
            ivEraserHistory.setCheck(check);
            StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F09");
            StatsReporter.countHighlight();
        });

    }

    @Override
    public View createView() {
        return rootView;
    }
}
