/*
 * Shows a 480 by 480 pixel image loaded with Glide above one status line. setImageUrl loads the
 * picture, and showUploading, onUploadFailed and onUploadSuccess each replace the status text; a
 * success also loads the new URL into the image.
 */
package com.elnenor.socialitylib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** Shows the user's avatar that was not accepted, and the state of the new one's upload. */
public class AvatarDialog extends Dialog {
    private final ImageView imageView;
    private final TextView stateText;

    public AvatarDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(context);
        stateText = new TextView(context);
        stateText.setText("头像未通过审核，请更换头像");
        layout.addView(imageView, new LinearLayout.LayoutParams(480, 480));
        layout.addView(stateText);
        setContentView(layout);
    }

    public void setImageUrl(String url) { Glide.with(getContext()).load(url).into(imageView); }

    public void showUploading() { stateText.setText("上传中..."); }

    public void onUploadFailed() { stateText.setText("上传失败，请重试"); }

    /**
     * Loads the uploaded image before changing the text, so the dialog shows the new picture
     * together with the waiting status.
     */
    public void onUploadSuccess(String url) {
        setImageUrl(url);
        stateText.setText("上传成功，等待审核");
    }

}
