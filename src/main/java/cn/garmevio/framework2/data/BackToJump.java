/*
 * Holds the data for a backTo jump: the site class to return to, a parameter map and an animator,
 * plus the context inherited from SiteJump.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class BackToJump extends SiteJump {
    public Class<? extends BaseSite> backSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    public BackToJump() {
        super(SiteJumpType.backTo);
    }

    /**
     * The site argument is stored in backSite.
     */
    public BackToJump(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animator) {
        super(SiteJumpType.backTo);
        this.context = context;
        this.backSite = site;
        this.params = params;
        this.animator = animator;
    }
}
