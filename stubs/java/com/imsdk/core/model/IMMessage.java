/* Stand-in for the IM SDK (com.imsdk, not served by any registry): a message as the server pushes it. */
package com.imsdk.core.model;

import java.io.Serializable;

public class IMMessage implements Serializable {
    public String msgId;
    public String fromUserId;
    public String toUserId;
    /** "client" for a user's message, "system" for the server's. */
    public String fromType = "client";
    /** "text", "image", "sound", "video", "gift", "heart", "custom", "tips", "sysmsg", "system_notify", ... */
    public String msgType;
    /** "android_notify" for a notice to show as is, else empty. */
    public String notifyType;
    public String content;
    public String extra;
    /** For msgType "custom": what kind of custom message, e.g. "MediaAmend". */
    public String customType;
    public long time;
}
