/*
 * Provides a PopupWindow whose dismiss() only notifies the registered callback and leaves the
 * window showing. Callers close it through realDismiss, which calls PopupWindow.dismiss.
 */
package com.elnenor.missionhall.views;

import android.view.View;
import android.widget.PopupWindow;

@Deprecated
public class ShareFaceToFacePopupWindow extends PopupWindow {

    private OnDismissCallback onDismissListener;

    public ShareFaceToFacePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public interface OnDismissCallback {
        void onDismiss();
    }

    //只通知监听者，不真正关闭
    @Override
    public void dismiss() {
        // With no listener set, dismiss() does nothing at all.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    //真正关闭弹出框
    public void realDismiss() {
        super.dismiss();
    }

    public void setOnDismissListener(OnDismissCallback onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
