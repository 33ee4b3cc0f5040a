/* Stand-in for the native media library's com.elnenor.media.AVFrameInfo (not in the tree): size and time of a decoded frame. */
package com.elnenor.media;

public class AVFrameInfo {
    public int width;
    public int height;
    /** Milliseconds. */
    public int pts;
}
