package com.elnenor.socialitylib.photopicker;

/** What a grid cell may still be picked as: nothing, only images, only videos, or either. */
public class PickMode {
    public static final int NONE = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int FULL = 3;
    /** The names the image browser uses for IMAGE and FULL. */
    public static final int PHOTO = IMAGE;
    public static final int MIXED = FULL;
}
