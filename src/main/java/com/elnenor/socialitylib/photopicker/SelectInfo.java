package com.elnenor.socialitylib.photopicker;

/** Whether a medium is picked, and its 1-based place in the picks (0 when not picked). */
public class SelectInfo {
    public boolean selected;
    public int index;
}
