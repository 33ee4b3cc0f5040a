/*
 * Shows a preview above two buttons and drives saving through a SaveCallback in two steps. start
 * shows the dialog and asks the caller for the full-size bitmap. The caller hands it back through
 * provideBitmap, which writes it, keeps its path and reports that path; tapping the preview
 * reports the kept path again.
 */
package com.elnenor.artcamera.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.artcamera.config.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The save step of the editor: start() shows the preview and asks for the full-size result;
 * provideBitmap writes it as a JPEG into the output folder and offers it to be viewed and shared.
 * "返回" goes back to editing, "完成" closes the editor.
 */
public class SaveDialog extends Dialog {
    private final Activity activity;
    private SaveCallback callback;
    /**
     * Stays null until a write gets past compress; while it is null, tapping the preview does
     * nothing.
     */
    private String savedPath;

    public SaveDialog(Activity activity, View anchor, Bitmap preview, Rect rect, boolean isFirstSave, String materialId) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(preview);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (savedPath != null && callback != null) callback.onShareReady(savedPath);
            }
        });
        // A height of 0 with weight 1 lets the image take whatever space the buttons leave.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button back = new Button(activity);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first and then call back; with no callback set they only
                // close the dialog.
                dismiss();
                if (callback != null) callback.onRestore();
            }
        });
        Button done = new Button(activity);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) callback.onFinish();
            }
        });
        root.addView(back);
        root.addView(done);
        setContentView(root);
        // The back key and outside taps do nothing, so the two buttons are the only way to close.
        setCancelable(false);
    }

    public void setSaveCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void start() {
        show();
        // The caller must answer with provideBitmap; until then the dialog shows only the preview.
        if (callback != null) callback.onRequestBitmap();
    }

    /** Writes the result and offers it for viewing; a failed write offers nothing. */
    public void provideBitmap(Bitmap bitmap) {
        File dir = new File(AppConstants.outputDirPath);
        dir.mkdirs();
        // Each save gets a new file named by the current milliseconds, so saves made in different
        // milliseconds don't replace each other.
        File file = new File(dir, "ArtCamera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            savedPath = file.getAbsolutePath();
        } catch (IOException e) {
            // A failure while opening the file leaves savedPath as it was and skips onShareReady.
            // A failure while closing comes after savedPath is set, so a later tap on the preview
            // still reports that path.
            return;
        }
        if (callback != null) callback.onShareReady(savedPath);
    }

    public interface SaveCallback {
        void onFinish();

        void onRestore();

        void onRequestBitmap();

        void onShareReady(String path);
    }
}
