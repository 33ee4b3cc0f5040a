/*
 * Holds what an open jump needs: the site class to open, whether the stack is kept, a parameter
 * map and an animator, plus the SiteJump context.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class OpenJump extends SiteJump {
    public boolean keepStack;
    public Class<? extends BaseSite> openSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    /**
     * Sets only jumpType; the other fields are filled in afterwards.
     */
    public OpenJump() {
        super(SiteJumpType.open);
    }

    public OpenJump(Context context, boolean keepStack, Class<? extends BaseSite> openSite, HashMap<String, Object> params, AnimatorHolder animator) {
        super(SiteJumpType.open);
        this.context = context;
        this.keepStack = keepStack;
        this.openSite = openSite;
        this.params = params;
        this.animator = animator;
    }
}
