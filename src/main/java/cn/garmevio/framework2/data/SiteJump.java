/*
 * Base of every jump class here, holding its jump type and context.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

public class SiteJump {
    public SiteJump(SiteJumpType type) {
        this.jumpType = type;
    }
    public SiteJumpType jumpType;
    public Context context;
}
