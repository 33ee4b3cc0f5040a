/*
 * Shows a picture-chooser overlay inside the activity's content view. The constructor inflates the
 * layout and adds it to that container at once. show then aligns the chooser to an anchor view,
 * selects the starting index, hooks the back key and starts a timing record, and a layout listener
 * realigns the chooser whenever the container's bottom edge moves. The chooser group's callbacks
 * pass the result on with the hasTitle flag from the last show call and then call dismiss. dismiss
 * unhooks the back key and the layout listener, reports timing and removes the view 10 ms later;
 * show never re-adds it.
 */
package cn.garmevio.pMix.mix.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.callback2.Validator;

import java.util.List;

import frame.TimingRecord;

public class ChoosePopup {
    private FrameActivity activity;
    private View popupView;
    private ViewGroup container;
    private ChoosePicViewGroup choosePicGroup;
    private boolean hasTitle;
    private View bgView;
    private OnChooseListener chooseListener;
    /**
     * Kept from show so the layout listener can realign against the same view later.
     */
    private View anchorView;//关联的view

    /**
     * Started in show and ended and reported in dismiss, so it measures how long the popup stays
     * open.
     */
    private TimingRecord pageStat = new TimingRecord("P320_B01_M02_P01_L11");

    public ChoosePopup(FrameActivity context) {
        activity = context;
        // The cast requires the activity's content view to be a ViewGroup.
        container = (ViewGroup) activity.getContentView();
        // Inflated with attachToRoot false so the container's layout params apply, then added by
        // hand on the next line.
        popupView = LayoutInflater.from(activity).inflate(R.layout.mix_popup_chose, container, false);
        container.addView(popupView);
        initViews();
    }

    private void initViews() {
        choosePicGroup = popupView.findViewById(R.id.vg_choose_pic_main);
        bgView = popupView.findViewById(R.id.view_bg);
        choosePicGroup.setOnChooseClickListener(new ChoosePicViewGroup.ChooseListener() {
            @Override
            public void onChoose() {
                if (chooseListener != null) {
                    // onConfirm comes first; dismiss then calls onClose, so the listener sees
                    // onConfirm followed by onClose.
                    chooseListener.onConfirm(hasTitle);
                }
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L11_F01");
                dismiss();
            }

            @Override
            public void onCoverSelected(int nowIndex) {
                if (chooseListener != null) {
                    // Likewise onPicChosen with the chosen index, then onClose from dismiss.
                    chooseListener.onPicChosen(nowIndex, hasTitle);
                }
                dismiss();
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L11_F01");
            }
        });
        // Tapping the background dismisses without any choice, so the listener gets only onClose.
        bgView.setOnClickListener((View view) -> dismiss());
    }

    private void removePopupView() {
        container.removeView(popupView);
    }

    public void setPlayImages(List<PlayImg> list) {
        if (choosePicGroup != null) {
            choosePicGroup.setPlayImgList(list);
        }
    }

    public void refreshPlayImages(List<PlayImg> list) {
        if (choosePicGroup != null) {
            choosePicGroup.setPlayImgList(list);
        }
    }

    /**
     * Converts the anchor's screen position into container coordinates by subtracting the
     * container's screen origin. Example: a container at (0, 72) with height 1800 and an anchor at
     * (40, 300) with height 100 give left 40, top 228 and bottom 1800 - 228 - 100 = 1472.
     */
    private void alignToAnchor(View view) {
        if (view == null) {
            return;
        }
        int tabH = view.getHeight();
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        int containerX = location[0];
        int containerY = location[1];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        left -= containerX;
        top -= containerY;

        choosePicGroup.setTranslationX(left);
        // Space between the anchor's lower edge and the container's lower edge.
        int bottom = container.getHeight() - top - tabH;
        choosePicGroup.setIconLocation(top, bottom);
    }

    public void show(View view, boolean hasTitle, int moveIndex) {
        anchorView = view;

        this.hasTitle = hasTitle;
        // Registered before aligning, so a later change to the container's bottom, as when it
        // resizes, realigns the chooser against the anchor.
        container.addOnLayoutChangeListener(layoutChangeListener);
        alignToAnchor(view);
        setPosition(moveIndex);

        StatisticsManager.getInstance().recordAction("玩法选图页");
        pageStat.start();
        activity.addBackKeyListener(closeCallback);
    }

    private void setPosition(int moveIndex) {
        if (choosePicGroup != null) {
            choosePicGroup.setNowPosition(moveIndex);
        }
    }

    /**
     * Held in a field so the same instance goes to addBackKeyListener in show and to
     * removeBackKeyListener in dismiss.
     */
    private Validator closeCallback = () -> {
        dismiss();
        return true;
    };

    public void setChooseListener(OnChooseListener listener) {
        chooseListener = listener;
    }

    public void dismiss() {
        if (null != activity) {
            activity.removeBackKeyListener(closeCallback);
        }
        if (chooseListener != null) {
            chooseListener.onClose(hasTitle);
        }
        pageStat.end();
        pageStat.report();
        // View removal and release wait 10 ms on the main handler, so the popup view stays in the
        // container briefly after the statistics below are recorded.
        CoreApplication.getInstance().mainHandler.postDelayed(() -> {
            removePopupView();
            if (choosePicGroup != null) {
                choosePicGroup.release();
            }
        }, 10);
        container.removeOnLayoutChangeListener(layoutChangeListener);
        StatisticsManager.getInstance().recordPageView("玩法选图页");
        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L11_F00");
    }

    /**
     * Reacts only when the bottom coordinate changes; other layout changes leave the alignment as
     * it was.
     */
    private View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (bottom != oldBottom) {
            alignToAnchor(anchorView);
        }
    };

    public interface OnChooseListener {
        void onPicChosen(int position, boolean hasTitle);

        void onConfirm(boolean hasTitle);

        void onClose(boolean hasTitle);
    }

}
