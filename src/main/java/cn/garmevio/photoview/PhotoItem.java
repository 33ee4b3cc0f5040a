/*
 * Plain mutable record for one photo: its path, full bitmap, thumbnail and four state flags, with
 * no logic of its own.
 */
package cn.garmevio.photoview;

import android.graphics.Bitmap;

public class PhotoItem {
    public String path;
    public Bitmap bitmap;
    public Bitmap thumbnail;
    public boolean visible;
    public boolean selected;
    public boolean locked;
    public boolean flipped;
}
