package com.elnenor.socialitylib.chat.playgift;

/** The end of a gift download: onSuccess gets the number the caller passed (a position or 0). */
public interface GiftPlayCallback {
    void onSuccess(int value);

    void onFailure(Exception e);
}
