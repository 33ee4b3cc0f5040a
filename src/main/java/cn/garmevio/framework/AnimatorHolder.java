package cn.garmevio.framework;

import android.view.View;

/**
 * Runs the change from one page to the next; a subclass animates, this one changes at once.
 * getAddType tells whether the new page goes above the old one (last) or below it (pre).
 */
public class AnimatorHolder {

    public enum AddType {
        pre, last
    }

    public interface Callback {
        default void onStart() {
        }

        void onFinish();
    }

    public AddType getAddType() {
        return AddType.last;
    }

    public void doAnimation(View oldPage, View newPage, Callback callback) {
        if (callback != null) callback.onFinish();
    }
}
