package com.elnenor.artcamera.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** Tells how the blend is played with: the editor shows it the first time it opens a material. */
public class ShowPlayDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("点选背景与前景图片，上滑图片可更换，拖动调整前景位置")
                .setPositiveButton("知道了", null)
                .create();
    }
}
