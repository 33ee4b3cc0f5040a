package com.elnenor.missionhall.views.refresh;

/**
 * A content view of JanefreshLayout that tells whether it may be pulled.
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
