/*
 * Describes a clearBack jump that names one site class and carries the SiteJump context, with no
 * parameters or animator.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.BaseSite;

public class ClearBackJump extends SiteJump{
    public Class<? extends BaseSite> backSite;
    public ClearBackJump() {
        super(SiteJumpType.clearBack);
    }

    public ClearBackJump(Context context, Class<? extends BaseSite> backSite) {
        super(SiteJumpType.clearBack);
        this.context = context;
        this.backSite = backSite;
    }
}
