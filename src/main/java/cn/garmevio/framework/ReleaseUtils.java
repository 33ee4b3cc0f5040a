package cn.garmevio.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets go of a closed page: stops its animation and takes it out of its parent.
 */
public class ReleaseUtils {

    public static void release(Object obj) {
        if (obj instanceof View) {
            View view = (View) obj;
            view.clearAnimation();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
