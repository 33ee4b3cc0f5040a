/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer is not
 * served by Maven Central): the playback error the social library's player reports.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
