package com.elnenor.socialitylib.callback;

/** What a dialog or picker view reports to whoever shows it; override what is needed. */
public abstract class ViewActionCallBack {
    /** The view's main action was taken. */
    public void onAction() { }

    /** The view asks to be closed. */
    public void onClose() { }

    /** The view was closed without its action. */
    public void onCancel() { }
}
