package com.elnenor.socialitylib.util;

/**
 * Hands one object (a bitmap, preview data) from one page to the next; the pages read it under
 * whichever name they use.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private Object data;

    public static DataCache getInstance() { return INSTANCE; }

    public void setData(Object data) { this.data = data; }
    public void putBitmap(Object bitmap) { this.data = bitmap; }
    public void setBackground(Object bitmap) { this.data = bitmap; }
    public Object getData() { return data; }
    public Object get() { return data; }
    public void clear() { data = null; }
}
