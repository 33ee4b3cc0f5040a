package com.elnenor.socialitylib.socialcenter;

/**
 * Listener of the social centre's state; subclasses override what they need. The host receives
 * the library's events (1000 logout, 1001 share, 1002 camera, ...) through onEvent.
 */
public class BlacklistListener {
    public void onConnected() { }

    public void onBlacklistAdded() { }

    public void onBlacklistRemoved() { }

    public void onUnreadCountChanged(int unreadCount) { }

    public void onMediaIndexChanged(int index) { }

    public void onEvent(SocialCenterEvent event) { }
}
