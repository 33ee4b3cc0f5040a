/*
 * Collects the context, layout id, rect id and parent through chained setters, and build passes
 * them unchanged to the PayDialog constructor. Any field that is not set reaches the constructor
 * as null or 0.
 */
package com.elnenor.beautypaylibrary.views;

import android.content.Context;
import android.view.ViewGroup;

/** Builds a PayDialog from its layout, the id of its box and the layout it covers. */
public class DialogFactory {
    public static class DialogBuilder {
        private Context context;
        private int layoutId;
        private int rectId;
        private ViewGroup parent;

        public DialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DialogBuilder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public DialogBuilder setRectId(int rectId) {
            this.rectId = rectId;
            return this;
        }

        public DialogBuilder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        /**
         * Each call builds a new PayDialog, which inflates a new view, so one builder can produce
         * several dialogs with the same settings.
         */
        public PayDialog build() {
            return new PayDialog(context, layoutId, rectId, parent);
        }
    }
}
