package com.elnenor.beautypaylibrary.views;

/** The "jane" theme's dialog builder: the same dialog, shown with PayDialog.show(Activity). */
public class JaneDialogFactory {
    public static class JaneDialogBuilder extends DialogFactory.DialogBuilder {
    }
}
