/*
 * Reports how far this view's top edge sits above the bottom of the screen, in pixels. The screen
 * height is read once from the application context by every constructor, so getLocationY always
 * has it to compare against.
 */
package cn.garmevio.pMix.material_center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.CoreApplication;

import com.elnenor.frame.util.ScreenUtils;

public class LocationView extends View {
    /**
     * 屏幕高度
     */
    private int screenHeight;

    public LocationView(Context context) {
        super(context);
        initScreenHeight();
    }

    private void initScreenHeight() {
        screenHeight = ScreenUtils.getScreenHeight(CoreApplication.getInstance());
    }

    public LocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScreenHeight();
    }

    public LocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenHeight();
    }

    public int getLocationY() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);

        // A top edge at exactly 0, or one below the screen height, yields -1 instead of a
        // distance.
        if (location[1] == 0) {
            return -1;
        }
        if (location[1] > screenHeight) {
            return -1;
        }

        // Example: screen height 1920 and top at 1500 give 420.
        return screenHeight - location[1];
    }
}
