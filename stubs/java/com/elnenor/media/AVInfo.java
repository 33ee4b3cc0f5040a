/* Stand-in for the native media library's com.elnenor.media.AVInfo (not in the tree): what avInfo reads of a file. */
package com.elnenor.media;

public class AVInfo {
    /** Milliseconds. */
    public int duration;
    public int width;
    public int height;
    public int rotation;
    public int videoRotation;
    /** Milliseconds. */
    public int videoDuration;
    /** Bits per second. */
    public int videoBitRate;
}
