/*
 * Carries the data for a backAndOpen jump: a site to go back to, a site to open next, whether to
 * keep the stack, a parameter map and an animator, with the context held in the SiteJump base.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class BackAndOpenJump extends SiteJump {
    public Class<? extends BaseSite> backSite;
    public boolean keepStack;
    public Class<? extends BaseSite> openSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    /**
     * Sets only the jump type, leaving the other fields null or false until the caller assigns
     * them.
     */
    public BackAndOpenJump() {
        super(SiteJumpType.backAndOpen);
    }

    public BackAndOpenJump(
        Context context,
        Class<? extends BaseSite> backSite,
        boolean keepStack,
        Class<? extends BaseSite> openSite,
        HashMap<String, Object> params,
        AnimatorHolder animator) {
        super(SiteJumpType.backAndOpen);
        this.context = context;
        this.backSite = backSite;
        this.keepStack = keepStack;
        this.openSite = openSite;
        this.params = params;
        this.animator = animator;
    }
}
