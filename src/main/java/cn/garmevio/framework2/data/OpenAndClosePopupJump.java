/*
 * Describes an openAndClosePopup jump: an int popup id, a site class to open, whether to keep the
 * stack, a parameter map and an animator, plus the inherited context.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class OpenAndClosePopupJump extends SiteJump {
    public boolean keepStack;
    public int popupId;
    public Class<? extends BaseSite> openSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    /**
     * With this constructor popupId stays 0 and keepStack stays false until the caller sets them.
     */
    public OpenAndClosePopupJump() {
        super(SiteJumpType.openAndClosePopup);
    }

    public OpenAndClosePopupJump(
        Context context,
        boolean keepStack,
        int popupId,
        Class<? extends BaseSite> openSite,
        HashMap<String, Object> params,
        AnimatorHolder animator) {
        super(SiteJumpType.openAndClosePopup);
        this.context = context;
        this.keepStack = keepStack;
        this.popupId = popupId;
        this.openSite = openSite;
        this.params = params;
        this.animator = animator;
    }
}
