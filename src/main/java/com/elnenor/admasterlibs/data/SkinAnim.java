/*
 * A tagged, center-aligned-by-default frame sequence; each frame has an image URL, a 100 ms
 * default duration, a play-once flag and an untyped payload.
 */
package com.elnenor.admasterlibs.data;

import java.util.ArrayList;

public class SkinAnim {
    public String tag;
    public String alignment = "center";
    public ArrayList<AnimFrame> frames = new ArrayList<>();

    public static class AnimFrame {
        public String imgUrl;
        public int durationMs = 100;
        public boolean playOnce = false;
        public Object payload;
    }
}
