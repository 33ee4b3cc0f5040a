/*
 * Keeps the preview views of the main editing screen in a singleton and builds the MainLayout over
 * them on demand, sharing chosen images with PlayAssist and the preview renderers. bind must come
 * before getMainLayout, because the layout is built from whatever views are bound at that moment,
 * and bind discards any earlier layout. applyMaterial and applySelection store the picked image in
 * PlayAssist, push it to the renderers and refresh the layout if one exists. handleBack turns a
 * back press into a discard prompt when the eraser has unsaved changes.
 */
package cn.garmevio.pMix.assist;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.preview.ImagePlug;
import cn.garmevio.pMix.mix.output.layout.bottom.MainLayout;
import cn.garmevio.pMix.play.model.PlayImg;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.util.LogUtils;

import frame.dialog.ConfirmDialog;

public class MainToolAssist {
    private ImageView previewImage;
    private View previewView;
    private ImageView secondImage;
    private FrameLayout container;
    private ConfirmDialog confirmDialog;
    private MainLayout mainLayout;
    /**
     * Passed to MainLayout only when it is constructed; after that, changes to it matter only
     * through resetPending.
     */
    private boolean pending;

    private static volatile MainToolAssist instance;
    /**
     * Remembered from the last getMainLayout call and used by handleBack as the dialog's host.
     */
    private FrameActivity activity;


    private MainToolAssist() {
    }

    public static MainToolAssist getInstance() {
        if (instance == null) {
            synchronized (MainToolAssist.class) {
                if (instance == null) {
                    instance = new MainToolAssist();
                }
            }
        }
        return instance;
    }

    public void bind(ImageView imageView, View maskView, FrameLayout container, ImageView secondImage) {
        this.previewImage = imageView;
        this.previewView = maskView;
        this.container = container;
        this.secondImage = secondImage;
        pending = false;
        // Forces the next getMainLayout call to create a fresh layout over the newly bound views.
        mainLayout = null;
    }

    public void resetPending() {
        if (pending && mainLayout != null) {
            mainLayout.showEditView(false);
        }
    }

    public void release() {
        previewImage = null;
        previewView = null;
        mainLayout = null;
        pending = false;
        container = null;
        secondImage = null;
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismissDialog();
        }
        confirmDialog = null;
        activity = null;
    }

    public MainLayout getMainLayout(FrameActivity activity) {
        this.activity = activity;
        // Later calls reuse the existing layout and ignore changes to the bound views or to
        // pending until bind or release clears it.
        if (mainLayout == null) {
            mainLayout = new MainLayout(activity, previewImage, previewView, container, secondImage, pending, PlayAssist.getInstance().getSecondaryItem(), PlayAssist.getInstance().getPrimaryItem());
        }
        return mainLayout;
    }

    public void applyMaterial(PlayImg item) {
        PlayAssist.getInstance().setSecondaryItem(item);
        updateMainLayout(true, item);
        int playMode = PlayAssist.getInstance().getPlayMode();
        // The layout is updated before the plug gets the item, and the play mode is read from
        // PlayAssist at this moment.
        ImagePlug.getInstance().apply(item,playMode,true);
    }

    public void updateMainLayout(boolean isFront,PlayImg item) {
        if (mainLayout != null) {
            mainLayout.setFrontPreSrc(isFront, item);
        }
    }

    public void applySelection(PlayImg item,boolean fullVersion) {
        PlayAssist.getInstance().setPrimaryItem(item);
        FilterPreviewRenderer.getInstance().setSource(item, true,fullVersion);
        int playMode = PlayAssist.getInstance().getPlayMode();
        if(playMode != 2){ // 初始化橡皮擦蒙版尺寸
            // The width and height are read after setSource has been given the new item.
            EraserPlug.getInstance().setMaskSize(FilterPreviewRenderer.getInstance().getWidth(),FilterPreviewRenderer.getInstance().getHeight(),false);
        }
        // Only play mode 1 also forwards the item's getSpare value to the color renderer.
        if (playMode == 1) {
            ColorPreviewRenderer.getInstance().setColor(item.getSpare());
        }
        if (mainLayout != null) {
            mainLayout.setFrontPreSrc(false, item);
        }
    }

    /**
     * Returns true when it has taken over the back press by showing the prompt, and false when the
     * caller should handle back as usual.
     */
    public boolean handleBack() {
        LogUtils.log("MainToolAssist","backMainTool: ");
        if (EraserSession.getInstance().hasChanges()){
            showDiscardDialog(activity );
            return true;
        }
        return false;
    }

    private void showDiscardDialog(Activity activity) {
        // The dialog is built once and reused, so its listener keeps the activity from the first
        // call until release drops the dialog.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setTitle("确定放弃修改？");
            confirmDialog.setLeftText("取消");
            confirmDialog.setRightText("确定");
            confirmDialog.setListener(eventCode -> {
                // Only the right button finishes the activity; any other event leaves the screen
                // open.
                if (eventCode == ConfirmDialog.BUTTON_RIGHT) {

                    activity.finish();
                }
            });
        }
        confirmDialog.show();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
