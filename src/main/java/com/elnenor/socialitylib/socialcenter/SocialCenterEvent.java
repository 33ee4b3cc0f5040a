package com.elnenor.socialitylib.socialcenter;

/**
 * An event between the social library and its host: a payload and a code (1000-2999 library to
 * host, 3000 and up host to library).
 */
public class SocialCenterEvent {
    public final Object data;
    public final int code;

    public SocialCenterEvent(Object data, int code) {
        this.data = data;
        this.code = code;
    }

    public Object getData() { return data; }

    public int getCode() { return code; }
}
