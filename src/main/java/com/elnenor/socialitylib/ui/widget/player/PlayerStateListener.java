/*
 * Empty callbacks for VideoPlayer events. VideoPlayer fires them in pairs, such as onPrepared then
 * onReady and onStarted then onPlayStart, so override one of each pair.
 */
package com.elnenor.socialitylib.ui.widget.player;

import com.google.android.exoplayer2.ExoPlaybackException;

/** States of a VideoPlayer; override what is needed. */
public abstract class PlayerStateListener {
    public void onPrepared() { }
    public void onReady() { }
    public void onBuffering() { }
    public void onStarted() { }
    public void onPlayStart() { }
    public void onPaused() { }
    public void onStopped() { }
    public void onCompleted() { }
    public void onPlayEnd() { }
    public void onError(ExoPlaybackException error) { }
}
