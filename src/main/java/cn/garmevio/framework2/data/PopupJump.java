/*
 * Describes a popup jump: the site class to show as a popup, a parameter map and an animator, with
 * the context held by SiteJump.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class PopupJump extends SiteJump {
    public Class<? extends BaseSite> popupSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    public PopupJump() {
        super(SiteJumpType.popup);
    }

    /**
     * The site argument is stored in popupSite.
     */
    public PopupJump(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animator) {
        super(SiteJumpType.popup);
        this.context = context;
        this.popupSite = site;
        this.params = params;
        this.animator = animator;
    }
}
