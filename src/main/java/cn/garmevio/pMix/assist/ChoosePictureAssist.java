/*
 * Lets the user pick a picture, either from a popup of already loaded images or from the album,
 * and reports the result to a single ChooseChangeListener. showPreview and showPicker store the
 * listener. When there are no images they open the album straight away; otherwise they build a
 * ChoosePopup wired by bindPictureView, whose confirm action also opens the album. When its isBack
 * flag is set, openAlbum's callback rejects pictures whose aspect ratio is out of range and shows
 * a message dialog. On release the callback reports either the chosen path or an exit. The
 * listener, popup and dialog are shared fields that release clears.
 */
package cn.garmevio.pMix.assist;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.garmevio.pMix.album.output.AlbumLauncher;
import cn.garmevio.pMix.mix.view.ChoosePopup;
import cn.garmevio.pMix.play.model.PlayImg;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.util.LogUtils;

import frame.dialog.MessageDialog;

import java.util.List;

public class ChoosePictureAssist {

    private volatile static ChoosePictureAssist instance;
    /**
     * The popup currently shown; cleared when it closes or on release.
     */
    private ChoosePopup popup;
    /**
     * One listener for all results. A later show call replaces it, so callbacks from an earlier
     * popup or album go to the newest caller.
     */
    private ChooseChangeListener chooseChangeListener;
    /**
     * The ratio error dialog, kept so that onRelease or release can dismiss it.
     */
    private MessageDialog messageDialog;

    private ChoosePictureAssist() {

    }

    public static ChoosePictureAssist getInstance() {
        if (instance == null) {
            synchronized (ChoosePictureAssist.class) {
                if (instance == null) {
                    instance = new ChoosePictureAssist();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the album was opened because imgList is null or empty, and false when the
     * popup was shown instead. The album is opened here without the ratio check.
     */
    public boolean showPreview(FrameActivity activity, List<PlayImg> imgList, View anchorView, ChooseChangeListener listener, int index) {
        this.chooseChangeListener = listener;
        if (imgList == null || imgList.size() == 0) {
            openAlbum(false, activity);
            return true;
        } else {
            this.popup = new ChoosePopup(activity);
            bindPictureView(this.popup, activity);
            this.popup.refreshPlayImages(imgList);
            this.popup.show(anchorView, false, index);
            return false;
        }
    }

    /**
     * Works like showPreview, with three differences: the album runs with the ratio check, the
     * popup receives its images through setPlayImages, and the popup is shown with true.
     */
    public boolean showPicker(FrameActivity activity, List<PlayImg> imgList, View anchorView, ChooseChangeListener listener, int index) {
        this.chooseChangeListener = listener;
        if (imgList == null || imgList.size() == 0) {
            openAlbum(true, activity);
            return true;
        } else {
            this.popup = new ChoosePopup(activity);
            bindPictureView(this.popup, activity);
            this.popup.setPlayImages(imgList);
            this.popup.show(anchorView, true, index);
            return false;
        }
    }

    public void clearListener() {
        this.chooseChangeListener = null;
    }

    /**
     * Forwards popup events to whichever listener is current when an event fires, not the one
     * present at bind time.
     */
    private void bindPictureView(ChoosePopup popup, Activity activity) {
        popup.setChooseListener(new ChoosePopup.OnChooseListener() {
            @Override
            public void onClose(boolean userModel) {
                if (chooseChangeListener != null) {
                    chooseChangeListener.onExit(userModel);
                }
                // The closed popup is forgotten; the next show call builds a new one.
                ChoosePictureAssist.this.popup = null;
            }

            @Override
            public void onPicChosen(int index, boolean userModel) {
                if (chooseChangeListener != null) {
                    chooseChangeListener.onChooseIndex(index, userModel);
                }
            }

            @Override
            public void onConfirm(boolean userModel) {
                // Opens the album with the popup's userModel as isBack, so the ratio check applies
                // only when that flag is true.
                openAlbum(userModel, activity);
            }
        });
    }

    private void openAlbum(boolean isBack, Activity activity) {
        AlbumLauncher.getInstance().open(activity, new AlbumLauncher.AlbumCallback() {
            // Set only when onAction accepts a path. Whether it is set in onRelease decides
            // between reporting a path and reporting an exit.
            private String chosenPath;

            @Override
            public boolean onAction(String path, Activity activity) {
                if (isBack) {
                    boolean canUse = isValidRatio(path);
                    LogUtils.log("ChoosePictureAssist", "onChoose: isCanUse = " + canUse);
                    if (!canUse) {
                        showInvalidDialog(activity);
                        return false;
                    }
                }
                chosenPath = path;
                return true;
            }

            @Override
            public void onRelease() {
                super.onRelease();
                if (!TextUtils.isEmpty(chosenPath)) {
                    Log.d("ChoosePictureAssist", "onExit: choosePath = " + chosenPath + " chooseChangeListener = " + chooseChangeListener + " isBack = " + isBack);
                    if (chooseChangeListener != null) {
                        chooseChangeListener.onPathChosen(chosenPath, isBack);
                    }
                } else {
                    if (chooseChangeListener != null) {
                        chooseChangeListener.onExit(isBack);
                    }
                }
                if (messageDialog != null) {
                    messageDialog.dismissDialog();
                    messageDialog = null;
                }
            }
        });
    }

    /**
     * Reads only the image bounds, not the pixels, then tests the width-to-height ratio in both
     * directions. Example: 1000x3000 gives 0.33, below 0.4, so it is rejected. 3000x1000 gives
     * 3.0, and 1/3.0 = 0.33, so it is also rejected. 1200x1600 gives 0.75 and 1.33, so it is
     * accepted.
     */
    private boolean isValidRatio(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float ratio = options.outWidth * 1.0f / options.outHeight;
        //判断比例是否在0.4 ~ 2.5之间
        if (ratio < 0.4f || (1.0f / ratio < 0.4f)) {
            return false;
        }
        return true;
    }

    private void showInvalidDialog(Activity activity) {
        messageDialog = new MessageDialog(activity);
        messageDialog.setTitle("出错啦");
        messageDialog.setMessage("您选择的图片，比例超出限制范围，请重新选择图片");
        messageDialog.show();
    }

    public void release() {
        this.popup = null;
        if (this.messageDialog != null) {
            this.messageDialog.dismissDialog();
        }
        this.messageDialog = null;
        clearListener();
    }


    /**
     * Every method does nothing by default, so callers override only the events they need.
     */
    public static abstract class ChooseChangeListener {

        public void onChooseIndex(int index, boolean userModel) {

        }

        public void onPathChosen(String path, boolean userModel) {

        }

        public void onExit(boolean userModel) {

        }

    }

}
