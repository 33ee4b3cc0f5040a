/*
 * Holds the data for closing a popup: a parameter map, an int request code and an animator, with
 * the context set on the SiteJump base.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;

import java.util.HashMap;

public class ClosePopupJump extends SiteJump {
    public HashMap<String, Object> params;
    public int requestCode;
    public AnimatorHolder animator;

    /**
     * Leaves requestCode at 0 and the object fields null.
     */
    public ClosePopupJump() {
        super(SiteJumpType.closePopup);
    }

    public ClosePopupJump(Context context, HashMap<String, Object> params, int requestCode, AnimatorHolder animator) {
        super(SiteJumpType.closePopup);
        this.context = context;
        this.params = params;
        this.requestCode = requestCode;
        this.animator = animator;
    }
}
